/*
 * Robolectric tests of start-up and the main menu. App.start runs the splash screen through to
 * FirstActivity, and the tests check the folder paths and screen sizes it leaves in Splash and
 * Puzzle_Life statics. They also cover the three menu buttons and the exit screen opened by Back.
 * The first test also reruns Splash without external storage to show where the pictures go then.
 */
package com.talvalia.puzzle.Car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.Button;

import com.brisaza.ads.AdsUtil;
import com.brisaza.util.Puzzle_Life;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void startPreparesTheFoldersAndShowsTheMenu() {
		FirstActivity menu = App.start();

		// After start the picture folder holds exactly three entries.
		assertEquals(3, new File(Splash.localpath).list().length);
		assertTrue(new File(Splash.tempcutpath).isDirectory());
		assertEquals(menu.getFilesDir().getPath(), Puzzle_Life.filesDirPath);
		assertEquals(Splash.SCREWIDTH, Puzzle_Life.desiredMinimumWidth);
		assertEquals(Splash.SCREHEIGHT, Puzzle_Life.DesiredMinimumHeight);
		assertEquals("Play", ((Button) menu.findViewById(R.id.playgame)).getText().toString());
		assertEquals("Records", ((Button) menu.findViewById(R.id.gamerecord)).getText().toString());
		assertEquals("More games", ((Button) menu.findViewById(R.id.moregame)).getText().toString());

		// without a card the pictures go to the app's files folder
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// Splash is built again after the storage state changes; localpath then lies under the
		// app's files folder and again holds three entries.
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		assertTrue(Splash.localpath.startsWith(menu.getFilesDir().getPath()));
		assertEquals(3, new File(Splash.localpath).list().length);
		// Splash still moves on to the menu in this case.
		App.follow(splash, FirstActivity.class);
	}

	@Test
	public void menuButtonsOpenTheirScreens() {
		FirstActivity menu = App.start();
		// Play opens the picture browser and Records opens the record list.
		menu.findViewById(R.id.playgame).performClick();
		App.follow(menu, ForSelectPic.class);
		menu.findViewById(R.id.gamerecord).performClick();
		App.follow(menu, Record.class);

		menu.findViewById(R.id.moregame).performClick();
		// More games starts no screen of the app but an ACTION_VIEW intent on the
		// market.android.com host.
		Intent store = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market.android.com", store.getData().getHost());
	}

	@Test
	public void backOpensTheExitScreen() {
		FirstActivity menu = App.start();
		// Back finishes the menu, starts ExitActivity and sets the shared ad string to the exit
		// one.
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(menu.isFinishing());
		ExitActivity exit = App.follow(menu, ExitActivity.class);
		assertEquals(AdsUtil.strAds_exit, AdsUtil.str_Ads_ringSetWP);

		// OK only finishes the exit screen.
		exit.findViewById(R.id.alert_ok_button).performClick();
		assertTrue(exit.isFinishing());

		// A second Back opens the exit screen again; Cancel finishes it and starts the menu anew.
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		exit = App.follow(menu, ExitActivity.class);
		exit.findViewById(R.id.btn_cancel).performClick();
		assertTrue(exit.isFinishing());
		App.follow(exit, FirstActivity.class);
	}
}
