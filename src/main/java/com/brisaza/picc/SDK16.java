/*
 * Calls View.postOnAnimation, which runs the runnable on the next animation frame and needs API
 * 16.
 */
package com.brisaza.picc;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable runnable) {
            view.postOnAnimation(runnable);
    }
}
