package com.talvalia.puzzle.Car;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.brisaza.util.Puzzle_Life;

/**
 * Game options popup of the picture browser: type, sound and the two start buttons. Every
 * click goes to the listener that the browser hands in.
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		// Inflated without a parent, so the size comes from setWidth and setHeight below.
		View view = context.getLayoutInflater().inflate(R.layout.select_pic_popup, null);
		// 当前的类型和声音设置
		((RadioButton) view.findViewById(Puzzle_Life.gettype() == 0 ? R.id.nomal : R.id.hard)).setChecked(true);
		((RadioButton) view.findViewById(Puzzle_Life.music == 1 ? R.id.voice : R.id.novoice)).setChecked(true);
		// The popup handles none of these clicks itself. Each one, the radio buttons included,
		// goes to the browser's listener.
		int[] ids = { R.id.nomal, R.id.hard, R.id.voice, R.id.novoice, R.id.btn_pick_photo, R.id.btn_take_photo };
		for (int id : ids) {
			view.findViewById(id).setOnClickListener(itemsOnClick);
		}
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, together with a non-null background, lets an outside touch or Back dismiss
		// the popup.
		setFocusable(true);
		// 点击弹出框外部时关闭
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
