/*
 * Turns a bitmap background into a one-piece jigsaw. setBackgroundDrawable picks a random cell of
 * an n-by-n grid and copies it into the static subset bitmap. It paints that cell light grey on a
 * mutable copy used as the real background, and adds a view showing the cell at another random
 * cell. drag moves that view with the finger and, on release, compares its position with the
 * cell's. Within half a cell each way it snaps in, stops taking touches and broadcasts. piece and
 * subset are static, so each new picture first detaches and recycles the previous ones.
 */
package com.brisaza.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.talvalia.puzzle.Car.Gameeasy;
import com.brisaza.util.Puzzle_Life;

import java.util.Random;

/**
 * Board of the easy jigsaw. Each picture set as its background starts a puzzle: the picture is
 * cut into Puzzle_Life.getchoice() cells a side, one cell is cut out as the piece and its place
 * shows blank. The player drags the piece; dropped within half a cell of its place it snaps in
 * and Gameeasy.SHOW_PICKER is broadcast.
 */
public class PuzzleLayout extends FrameLayout {

	// 切出的那一块图片
	public static Bitmap subset;
	// 显示subset的可拖动的块
	public static View piece;

	private float targetX, targetY, cellWidth, cellHeight;
	private float downX, downY;

	public PuzzleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setBackgroundDrawable(Drawable background) {
		if (!(background instanceof BitmapDrawable)) {
			super.setBackgroundDrawable(background);
			return;
		}
		Bitmap picture = ((BitmapDrawable) background).getBitmap();
		int n = Puzzle_Life.getchoice();
		// Integer division drops leftover pixels: a 481-wide picture with n = 3 gives w = 160, and
		// the last pixel column never belongs to a cell.
		int w = picture.getWidth() / n;
		int h = picture.getHeight() / n;
		Random random = new Random();
		// The start adds 1 plus a value in 0..n*n-2 to the hole, modulo n*n, so it is any cell but
		// the hole; with n = 3, hole 8 and a draw of 0 the start is cell 0. This needs n of at
		// least 2, since nextInt needs a positive bound.
		int hole = random.nextInt(n * n);
		// 块的起始位置是另一个格子
		int start = (hole + 1 + random.nextInt(n * n - 1)) % (n * n);

		// The old piece is detached and loses its drawable before its bitmap is recycled.
		if (piece != null) {
			removeView(piece);
			piece.setBackgroundDrawable(null);
		}
		if (subset != null && !subset.isRecycled()) {
			subset.recycle();
		}
		cellWidth = w;
		cellHeight = h;
		// A cell index becomes a corner by column = index % n and row = index / n: with n = 3,
		// index 5 gives (2w, h).
		targetX = hole % n * w;
		targetY = hole / n * h;
		subset = Bitmap.createBitmap(picture, (int) targetX, (int) targetY, w, h);
		// Canvas needs a mutable bitmap, so the grey cell is drawn on an ARGB_8888 copy and the
		// picture itself stays whole.
		Bitmap board = picture.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(board);
		// The clip confines drawColor to the hole cell.
		canvas.clipRect(targetX, targetY, targetX + w, targetY + h);
		canvas.drawColor(Color.LTGRAY);
		super.setBackgroundDrawable(new BitmapDrawable(getResources(), board));

		piece = new View(getContext());
		piece.setBackgroundDrawable(new BitmapDrawable(getResources(), subset));
		addView(piece, new LayoutParams(w, h));
		piece.setX(start % n * w);
		piece.setY(start / n * h);
		piece.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return drag(v, event);
			}
		});
	}

	private boolean drag(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Stores where the finger sits inside the piece, so moves keep that offset instead of
			// jumping the piece's corner under the finger.
			downX = event.getRawX() - v.getX();
			downY = event.getRawY() - v.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			v.setX(event.getRawX() - downX);
			v.setY(event.getRawY() - downY);
			break;
		case MotionEvent.ACTION_UP:
			v.setX(event.getRawX() - downX);
			v.setY(event.getRawY() - downY);
			// 离原位不到半格时归位，拼图完成
			if (Math.abs(v.getX() - targetX) < cellWidth / 2
					&& Math.abs(v.getY() - targetY) < cellHeight / 2) {
				v.setX(targetX);
				v.setY(targetY);
				// Once placed the piece no longer reacts to touches.
				v.setOnTouchListener(null);
				getContext().sendBroadcast(new Intent(Gameeasy.SHOW_PICKER));
			}
			break;
		}
		// Consuming every event, ACTION_DOWN included, is what keeps the later MOVE and UP events
		// coming to this view.
		return true;
	}
}
