/*
 * Reads the default display's metrics once, in the constructor; both getters return those stored
 * pixel sizes and do not follow later display changes.
 */
package com.brisaza.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels.
 */
public class ScreenSizeUtil {

	private DisplayMetrics dm = new DisplayMetrics();

	public ScreenSizeUtil(Activity activity) {
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	public int getScreenWidth() {
		return dm.widthPixels;
	}

	public int getScreenHeight() {
		return dm.heightPixels;
	}
}
