package com.talvalia.puzzle.Car;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.brisaza.util.Puzzle_Life;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Drives the app as Android would: from its launcher, following each screen that is started. */
final class App {

	/** Launches Splash with external storage mounted, as on a phone, and returns the menu. */
	static FirstActivity start() {
		// A new process: the statics that the screens share start over.
		Puzzle_Life.point = 0;
		Puzzle_Life.type = 0;
		Puzzle_Life.music = 1;
		Record.picpath.clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return follow(Robolectric.buildActivity(Splash.class).setup().get(), FirstActivity.class);
	}

	/** Opens the screen that the given one started last, after checking that it is of the given type. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		// Taking the intent removes it, so each started screen can be followed only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Built with that intent so its extras reach onCreate.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Presses a button of the dialog shown last. */
	static void press(int which) {
		// Idling runs the work the click posted before the caller checks the result.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
