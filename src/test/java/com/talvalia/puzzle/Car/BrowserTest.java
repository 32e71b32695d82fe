/*
 * Drives the picture browser from the menu as a user would: walking the pictures, opening on a
 * folder that shrank or emptied, and starting games from the options popup. App.start resets the
 * shared statics for each test, and Splash copies the bundled pictures. The tests expect three
 * pictures, the first 480 pixels wide, with Puzzle_Life.point as the current index. Game choice
 * depends on the options' type and on which start button is pressed.
 */
package com.talvalia.puzzle.Car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.brisaza.util.Puzzle_Life;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

	/**
	 * Opens the browser from a freshly started app.
	 */
	static ForSelectPic open() {
		FirstActivity menu = App.start();
		menu.findViewById(R.id.playgame).performClick();
		return App.follow(menu, ForSelectPic.class);
	}

	/** Opens the game options and clicks the given controls in it. */
	static PopupWindow options(ForSelectPic browser, int... ids) {
		// The options exist only as the application's latest popup, so they are fetched from the
		// shadow.
		browser.findViewById(R.id.beggame).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		for (int id : ids) {
			popup.getContentView().findViewById(id).performClick();
		}
		return popup;
	}

	private static Bitmap shown(ForSelectPic browser) {
		// The bitmap actually on screen, so picture changes can be seen.
		return ((BitmapDrawable) ((ImageView) browser.findViewById(R.id.choimage)).getDrawable()).getBitmap();
	}

	@Test
	public void browserWalksThePicturesWithToastsAtEitherEnd() {
		ForSelectPic browser = open();
		Bitmap first = shown(browser);
		assertEquals(480, first.getWidth());
		View previous = browser.findViewById(R.id.lastch);
		View next = browser.findViewById(R.id.nextch);

		// At index 0, previous only toasts.
		previous.performClick();
		assertEquals("This is the first picture", ShadowToast.getTextOfLatestToast());
		next.performClick();
		assertEquals(1, Puzzle_Life.point);
		assertNotSame(first, shown(browser));
		// The first of these reaches index 2; the second stays there and toasts.
		next.performClick();
		next.performClick();
		assertEquals(2, Puzzle_Life.point);
		assertEquals("This is the last picture", ShadowToast.getTextOfLatestToast());

		// Back finishes the browser and starts the menu again.
		browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(browser.isFinishing());
		App.follow(browser, FirstActivity.class);
	}

	@Test
	public void browserOpensOnAShrunkenOrEmptyFolder() {
		FirstActivity menu = App.start();
		// Index 2 points past the two pictures left once the third is deleted.
		Puzzle_Life.point = 2;
		File[] pictures = new File(Splash.localpath).listFiles();
		pictures[2].delete();
		menu.findViewById(R.id.playgame).performClick();
		ForSelectPic browser = App.follow(menu, ForSelectPic.class);
		// The browser clamps the index to the last picture left.
		assertEquals(1, Puzzle_Life.point);
		assertEquals(480, shown(browser).getWidth());

		// Every picture deleted.
		pictures[0].delete();
		pictures[1].delete();
		menu.findViewById(R.id.playgame).performClick();
		browser = App.follow(menu, ForSelectPic.class);
		assertNull(((ImageView) browser.findViewById(R.id.choimage)).getDrawable());
		browser.findViewById(R.id.beggame).performClick();
		// With no picture, the options popup never opens.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		browser.findViewById(R.id.setwallpaper).performClick();
		// Nor does set wallpaper start anything.
		assertNull(shadowOf(browser).getNextStartedActivity());
	}

	@Test
	public void optionsStartTheChosenGame() {
		ForSelectPic browser = open();
		browser.findViewById(R.id.nextch).performClick();
		// Both option clicks take effect while the popup stays open.
		PopupWindow popup = options(browser, R.id.hard, R.id.novoice);
		assertTrue(popup.isShowing());
		assertEquals(0, Puzzle_Life.getmusic());
		// Take photo closes the popup and starts the hard game on the current picture.
		popup.getContentView().findViewById(R.id.btn_take_photo).performClick();
		assertFalse(popup.isShowing());
		Intent hard = shadowOf(browser).getNextStartedActivity();
		assertEquals(Gamehard.class.getName(), hard.getComponent().getClassName());
		assertEquals(ForSelectPic.picpath.get(1), hard.getStringExtra("url"));
		assertEquals(ForSelectPic.picpath, hard.getStringArrayListExtra("path"));
		assertEquals(1, hard.getIntExtra("poi", -1));

		// the popup shows the options as they are now
		popup = options(browser);
		assertTrue(((RadioButton) popup.getContentView().findViewById(R.id.hard)).isChecked());
		assertTrue(((RadioButton) popup.getContentView().findViewById(R.id.novoice)).isChecked());
		// Pick photo always opens Gameeasy; under hard the grid is 4.
		popup.getContentView().findViewById(R.id.btn_pick_photo).performClick();
		App.follow(browser, Gameeasy.class);
		assertEquals(4, Puzzle_Life.getchoice());

		// Normal with take photo starts Game, and pick photo then gives Gameeasy with a grid of 3.
		options(browser, R.id.nomal, R.id.btn_take_photo);
		App.follow(browser, Game.class);
		options(browser, R.id.btn_pick_photo);
		App.follow(browser, Gameeasy.class);
		assertEquals(3, Puzzle_Life.getchoice());
	}
}
