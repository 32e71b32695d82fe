/*
 * Crop screen for wallpapers: the picture named by the "data" extra is shown with a frame kept in
 * mCrop in picture pixels. fitFrame sizes and centres it for the aspect, moveFrame shifts it
 * inside the picture, and showFrame maps it through the ImageView's matrix onto the screen.
 * Because that matrix is only right after layout, showFrame runs again from a layout listener.
 * Save cuts mCrop out, scales it to the output size and writes it to the "output" uri; back
 * returns RESULT_CANCELED.
 */
package com.talvalia.puzzle.Car.crop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talvalia.puzzle.Car.R;
import com.brisaza.util.CropModeUtil;
import com.brisaza.util.Puzzle_Life;
import com.brisaza.util.ScreenSizeUtil;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Wallpaper crop screen. It shows the picture of the "data" extra with a frame of the aspect
 * aspectX:aspectY, as large as fits, that the player drags over it. Save writes that part,
 * scaled to outputX x outputY, to the "output" file in outputFormat and returns RESULT_OK.
 * The selector switches between a wallpaper two screens wide (scroll) and one screen wide
 * (single).
 */
public class CropWallpaperActivity extends Activity implements View.OnClickListener {

	/**
	 * SCROLL means a wallpaper two screens wide, SINGLE one screen wide.
	 */
	public enum CROP_MODE {
		SCROLL, SINGLE
	}

	protected TextView mTitleText;
	protected Button mBackImageBtn;

	private ImageView mImageView;
	private View mFrame;
	private Bitmap mBitmap;
	// 裁剪框在图片中的位置（图片像素）
	private RectF mCrop = new RectF();
	/**
	 * In this activity aspect and output are set together, so the frame's shape matches the saved
	 * size.
	 */
	private int mAspectX, mAspectY, mOutputX, mOutputY;
	/**
	 * Raw screen position of the previous touch event, used to turn each MOVE into a delta.
	 */
	private float mLastX, mLastY;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.crop_wallpaper);
		mTitleText = (TextView) findViewById(R.id.crop_title);
		mTitleText.setText(R.string.crop_wallpaper);
		mBackImageBtn = (Button) findViewById(R.id.crop_back);
		mBackImageBtn.setOnClickListener(this);
		findViewById(R.id.crop_save).setOnClickListener(this);
		findViewById(R.id.crop_mode_scroll).setOnClickListener(this);
		findViewById(R.id.crop_mode_single).setOnClickListener(this);
		mImageView = (ImageView) findViewById(R.id.crop_picture);
		mFrame = findViewById(R.id.crop_frame);

		Bundle extras = getIntent().getExtras();
		mBitmap = BitmapFactory.decodeFile(extras.getString("data"));
		mImageView.setImageBitmap(mBitmap);
		mAspectX = extras.getInt("aspectX");
		mAspectY = extras.getInt("aspectY");
		mOutputX = extras.getInt("outputX");
		mOutputY = extras.getInt("outputY");
		// A mode from the caller wins; otherwise the stored mode picks the radio button.
		CROP_MODE mode = (CROP_MODE) extras.getSerializable("crop_mode");
		if (mode == null) {
			mode = CropModeUtil.getCropMode(this);
		}
		((RadioButton) findViewById(mode == CROP_MODE.SCROLL ? R.id.crop_mode_scroll
				: R.id.crop_mode_single)).setChecked(true);
		// Sets the frame before layout; the position shown then may be off until the post-layout
		// showFrame runs.
		fitFrame();

		mImageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			public void onLayoutChange(View v, int left, int top, int right, int bottom,
					int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// 布局完成后再放置裁剪框
				mFrame.post(new Runnable() {
					public void run() {
						showFrame();
					}
				});
			}
		});
		mFrame.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
					float[] values = new float[9];
					mImageView.getImageMatrix().getValues(values);
					// Dividing screen movement by the image scale gives picture pixels: at scale
					// 0.5 a 10-pixel drag moves the crop 20 pixels.
					float scale = values[Matrix.MSCALE_X];
					moveFrame((event.getRawX() - mLastX) / scale, (event.getRawY() - mLastY) / scale);
				}
				// Updated on every event, ACTION_DOWN included, so the first MOVE is measured from
				// the press.
				mLastX = event.getRawX();
				mLastY = event.getRawY();
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.crop_back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.crop_save:
			save();
			break;
		case R.id.crop_mode_scroll:
			setMode(CROP_MODE.SCROLL);
			break;
		case R.id.crop_mode_single:
			setMode(CROP_MODE.SINGLE);
			break;
		}
	}

	// 选择模式：滚动为两屏宽，单屏为一屏宽
	private void setMode(CROP_MODE mode) {
		// Stored so later launches and Splash read the same mode.
		CropModeUtil.setCropMode(this, mode);
		Puzzle_Life.singleStatus = mode == CROP_MODE.SINGLE;
		ScreenSizeUtil screenSizeUtil = new ScreenSizeUtil(this);
		int width = screenSizeUtil.getScreenWidth();
		// With a 480x800 screen, scroll gives 960x800 and single gives 480x800.
		mAspectX = mOutputX = mode == CROP_MODE.SCROLL ? width * 2 : width;
		mAspectY = mOutputY = screenSizeUtil.getScreenHeight();
		fitFrame();
	}

	// 按比例取最大的裁剪框，居中
	private void fitFrame() {
		float width = mBitmap.getWidth();
		float height = mBitmap.getHeight();
		// Cross-multiplying compares the two ratios without division. A 480x640 picture with
		// aspect 480:800 gives 384000 > 307200, so width becomes 640*480/800 = 384, centred at
		// left 48.
		if (width * mAspectY > height * mAspectX) {
			width = height * mAspectX / mAspectY;
		} else {
			height = width * mAspectY / mAspectX;
		}
		float left = (mBitmap.getWidth() - width) / 2;
		float top = (mBitmap.getHeight() - height) / 2;
		mCrop.set(left, top, left + width, top + height);
		showFrame();
	}

	// 拖动裁剪框，不超出图片
	private void moveFrame(float dx, float dy) {
		// dx is kept in [-left, width - right]: with left 48, right 432 and width 480 it lies in
		// [-48, 48].
		dx = Math.max(-mCrop.left, Math.min(dx, mBitmap.getWidth() - mCrop.right));
		dy = Math.max(-mCrop.top, Math.min(dy, mBitmap.getHeight() - mCrop.bottom));
		mCrop.offset(dx, dy);
		showFrame();
	}

	// 把裁剪框从图片坐标映射到屏幕上
	private void showFrame() {
		RectF shown = new RectF(mCrop);
		// mapRect applies the ImageView's scale and translation; adding the view's left and top
		// then gives coordinates in the shared parent.
		mImageView.getImageMatrix().mapRect(shown);
		ViewGroup.LayoutParams lp = mFrame.getLayoutParams();
		lp.width = Math.round(shown.width());
		lp.height = Math.round(shown.height());
		mFrame.setLayoutParams(lp);
		mFrame.setX(mImageView.getLeft() + shown.left);
		mFrame.setY(mImageView.getTop() + shown.top);
	}

	private void save() {
		Bundle extras = getIntent().getExtras();
		Rect rect = new Rect();
		// Rounding gives whole pixels for createBitmap.
		mCrop.round(rect);
		Bitmap cropped = Bitmap.createBitmap(mBitmap, rect.left, rect.top, rect.width(), rect.height());
		// Scaled to the exact output size; the frame's aspect keeps this from stretching.
		Bitmap output = Bitmap.createScaledBitmap(cropped, mOutputX, mOutputY, true);
		Uri uri = extras.getParcelable(MediaStore.EXTRA_OUTPUT);
		try {
			FileOutputStream out = new FileOutputStream(uri.getPath());
			// outputFormat must name a Bitmap.CompressFormat constant, such as "JPEG", or valueOf
			// throws.
			output.compress(Bitmap.CompressFormat.valueOf(extras.getString("outputFormat")), 90, out);
			out.close();
			// Only a written file sets RESULT_OK; after an IOException the activity still
			// finishes, with Activity's default RESULT_CANCELED.
			setResult(RESULT_OK);
		} catch (IOException e) {
			e.printStackTrace();
		}
		finish();
	}
}
