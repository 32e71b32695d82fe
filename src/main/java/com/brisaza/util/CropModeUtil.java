/*
 * Stores the crop mode as its enum string in a preference file and maps it back, with SCROLL as
 * the default.
 */
package com.brisaza.util;

import android.content.Context;

import com.talvalia.puzzle.Car.crop.CropWallpaperActivity.CROP_MODE;

public class CropModeUtil {

    private static final String PREF_NAME = "crop_mode_pref";
    private static final String PREF_KEY = "key_crop_mode";

    public static CROP_MODE getCropMode(Context context) {
        String lastModeString = PreferenceUtil.getString(context, PREF_NAME, PREF_KEY);
        // A missing value gives SCROLL, a case-insensitive match on "SCROLL" gives SCROLL, and any
        // other stored string gives SINGLE.
        if (lastModeString == null)
            return CROP_MODE.SCROLL;
        else if (CROP_MODE.SCROLL.toString().equalsIgnoreCase(lastModeString)) {
            return CROP_MODE.SCROLL;
        } else {
            return CROP_MODE.SINGLE;
        }
    }

    public static void setCropMode(Context context, CROP_MODE mode) {
        PreferenceUtil.putString(context, PREF_NAME, PREF_KEY,  mode.toString());
    }
}
