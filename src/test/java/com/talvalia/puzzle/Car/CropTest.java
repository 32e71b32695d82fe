/*
 * Runs the wallpaper path end to end. The browser's set wallpaper starts a crop screen for a
 * result, which is run and clicked, and its result is handed back to the browser. The wallpaper is
 * then read from the shadow WallpaperManager. Native graphics gives real bitmap sizes and files.
 * The cases cover the scroll size, the stored single mode, back, dragging the frame inside the
 * picture, and the rectangle crop started by its action.
 */
package com.talvalia.puzzle.Car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talvalia.puzzle.Car.crop.CropRectActivity;
import com.talvalia.puzzle.Car.crop.CropWallpaperActivity;
import com.talvalia.puzzle.Car.crop.CropWallpaperActivity.CROP_MODE;
import com.brisaza.util.CropModeUtil;
import com.brisaza.util.Puzzle_Life;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Native graphics is needed so saved files decode with real widths.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {

	/** Set wallpaper in the browser: the crop screen's intent. */
	private static Intent setWallpaper(ForSelectPic browser) {
		// The crop screen is started for a result, so its intent is read from the
		// started-for-result record.
		browser.findViewById(R.id.setwallpaper).performClick();
		Intent crop = shadowOf(browser).getNextStartedActivityForResult().intent;
		assertEquals(CropWallpaperActivity.class.getName(), crop.getComponent().getClassName());
		return crop;
	}

	/** Runs the crop screen, clicking the given controls, and hands its result to the browser. */
	private static CropWallpaperActivity crop(ForSelectPic browser, Intent intent, int... ids) {
		// setup runs onCreate through onResume, as a real start would.
		CropWallpaperActivity crop = Robolectric.buildActivity(CropWallpaperActivity.class, intent).setup().get();
		for (int id : ids) {
			crop.findViewById(id).performClick();
		}
		assertTrue(crop.isFinishing());
		// Passing the result back lets the browser act on it, as Android would after the crop
		// screen closes.
		shadowOf(browser).receiveResult(intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		return crop;
	}

	private static Bitmap wallpaper() {
		// The system wallpaper as set, or null if nothing was set.
		return shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication()))
				.getBitmap(WallpaperManager.FLAG_SYSTEM);
	}

	@Test
	public void scrollWallpaperIsTwoScreensWide() {
		ForSelectPic browser = BrowserTest.open();
		Intent intent = setWallpaper(browser);
		// A fresh app defaults to scroll mode.
		assertEquals(CROP_MODE.SCROLL, intent.getSerializableExtra("crop_mode"));
		crop(browser, intent, R.id.crop_save);
		// Scroll produces a wallpaper twice the screen width and exactly the screen height.
		assertEquals(2 * Splash.SCREWIDTH, wallpaper().getWidth());
		assertEquals(Splash.SCREHEIGHT, wallpaper().getHeight());
		assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void singleModeIsStoredAndUsedNextTime() {
		ForSelectPic browser = BrowserTest.open();
		// Switching to single before saving changes the output size for this save.
		CropWallpaperActivity crop = crop(browser, setWallpaper(browser), R.id.crop_mode_single, R.id.crop_save);
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		// The crop screen wrote jjj.jpg in the temporary cut folder.
		Bitmap output = BitmapFactory.decodeFile(Splash.tempcutpath + "jjj.jpg");
		assertEquals(Splash.SCREWIDTH, output.getWidth());
		assertEquals(Splash.SCREHEIGHT, output.getHeight());
		assertEquals(Splash.SCREWIDTH, wallpaper().getWidth());
		// The mode is also persisted.
		assertEquals(CROP_MODE.SINGLE, CropModeUtil.getCropMode(crop));

		// Cleared by hand: App.start does not reset singleStatus, so only Splash reading the
		// stored mode can set it back to single.
		Puzzle_Life.singleStatus = false;
		browser = BrowserTest.open();
		Intent intent = setWallpaper(browser);
		assertEquals(CROP_MODE.SINGLE, intent.getSerializableExtra("crop_mode"));
		// Single mode yields an output one screen wide.
		assertEquals(Splash.SCREWIDTH, intent.getIntExtra("outputX", 0));
		crop = Robolectric.buildActivity(CropWallpaperActivity.class, intent).setup().get();
		// The crop screen preselects the mode it was given.
		assertTrue(((RadioButton) crop.findViewById(R.id.crop_mode_single)).isChecked());
	}

	@Test
	public void backCancelsAndSetsNothing() {
		ForSelectPic browser = BrowserTest.open();
		// Back alone: RESULT_CANCELED, and the browser sets no wallpaper and shows no toast.
		CropWallpaperActivity crop = crop(browser, setWallpaper(browser), R.id.crop_back);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
		assertNull(wallpaper());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void frameIsDraggedWithinThePicture() {
		ForSelectPic browser = BrowserTest.open();
		CropWallpaperActivity crop = Robolectric.buildActivity(CropWallpaperActivity.class, setWallpaper(browser))
				.setup().get();
		// Single gives a frame narrower than the picture but as tall.
		crop.findViewById(R.id.crop_mode_single).performClick();
		ImageView picture = (ImageView) crop.findViewById(R.id.crop_picture);
		View frame = crop.findViewById(R.id.crop_frame);
		float[] m = new float[9];
		picture.getImageMatrix().getValues(m);
		// single: the frame is as high as the picture, narrower, and centred
		assertEquals(640 * m[Matrix.MSCALE_Y], frame.getLayoutParams().height, 1);
		float centred = frame.getX();
		// A left edge inside the image shows the narrower frame was centred.
		assertTrue(centred > picture.getLeft() + m[Matrix.MTRANS_X]);

		long now = SystemClock.uptimeMillis();
		// The press only records the start; nothing moves.
		frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 95, 100, 0));
		// A 5-pixel move left is divided by the scale into picture pixels, then mapped back, so
		// the frame moves exactly 5 screen pixels.
		assertEquals(centred - 5, frame.getX(), 0.01);
		// A large jump left is clamped at the picture's left edge, so the frame sits at the
		// image's drawn left.
		frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, -500, 300, 0));
		assertEquals(picture.getLeft() + m[Matrix.MTRANS_X], frame.getX(), 0.01);
	}

	@Test
	public void rectangleCropIsStartedByItsActionAndHasNoSelector() {
		ForSelectPic browser = BrowserTest.open();
		// Same extras as the wallpaper crop, but started by the rectangle crop's action, with the
		// output redirected to rect.jpg.
		Intent intent = new Intent(CropRectActivity.ACTION).putExtras(setWallpaper(browser).getExtras());
		File output = new File(Splash.tempcutpath, "rect.jpg");
		intent.putExtra("output", Uri.fromFile(output));
		// The action resolves to CropRectActivity through the manifest.
		assertEquals(CropRectActivity.class.getName(),
				browser.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

		CropRectActivity crop = Robolectric.buildActivity(CropRectActivity.class, intent).setup().get();
		// The mode selector is hidden and the title differs.
		assertEquals(View.GONE, crop.findViewById(R.id.crop_mode_select_container).getVisibility());
		assertEquals("Crop image", ((TextView) crop.findViewById(R.id.crop_title)).getText().toString());
		crop.findViewById(R.id.crop_save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		// The extras came from scroll mode, so the saved width is twice the screen width.
		assertEquals(2 * Splash.SCREWIDTH, BitmapFactory.decodeFile(output.getPath()).getWidth());

		crop = Robolectric.buildActivity(CropRectActivity.class, intent).setup().get();
		// Back finishes it as well.
		crop.findViewById(R.id.crop_back).performClick();
		assertTrue(crop.isFinishing());
	}
}
