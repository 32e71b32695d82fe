/*
 * Robolectric tests of the easy puzzle screen, where one piece is cut from the picture and must be
 * dragged onto the blank cell of the board. hole reads the board's background bitmap to find that
 * cell. drag gives the piece a down, move and up touch sequence. Both tests read the shared
 * statics PuzzleLayout.piece, PuzzleLayout.subset and Puzzle_Life.point. They check the clock, the
 * Record table and the fresh cut made after going on or choosing New puzzle.
 */
package com.talvalia.puzzle.Car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brisaza.ui.PuzzleLayout;
import com.brisaza.util.Puzzle_Life;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EasyGameTest {

	/**
	 * Reaches the easy game from a fresh app start: opens the picture browser, picks the photo
	 * option there and follows the activity it starts, which must be Gameeasy.
	 */
	private static Gameeasy open() {
		ForSelectPic browser = BrowserTest.open();
		BrowserTest.options(browser, R.id.btn_pick_photo);
		return App.follow(browser, Gameeasy.class);
	}

	/** The cell of the board that shows blank: the piece's place. */
	private static int hole(Gameeasy game) {
		Bitmap board = ((BitmapDrawable) game.findViewById(R.id.puzzle).getBackground()).getBitmap();
		int n = Puzzle_Life.getchoice();
		int w = board.getWidth() / n;
		int h = board.getHeight() / n;
		int found = -1;
		// Samples the centre pixel of each of the n*n cells, row by row; with n = 3 on a 300x300
		// board, cell 5 is sampled at (250, 150). A second light gray cell fails the assert at
		// once, and if none matches, -1 is returned.
		for (int cell = 0; cell < n * n; cell++) {
			if (board.getPixel(cell % n * w + w / 2, cell / n * h + h / 2) == Color.LTGRAY) {
				assertEquals(-1, found);
				found = cell;
			}
		}
		return found;
	}

	/** Drags the piece by the finger so that its top left lands at (x, y). */
	private static void drag(float x, float y) {
		// The events carry offsets from the touch-down point rather than screen positions: down at
		// (0, 0), a move halfway, then up at the full offset (dx, dy) from the piece's present top
		// left, all with one timestamp.
		View piece = PuzzleLayout.piece;
		long now = SystemClock.uptimeMillis();
		float dx = x - piece.getX(), dy = y - piece.getY();
		piece.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		piece.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, dx / 2, dy / 2, 0));
		piece.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, dx, dy, 0));
		App.idle();
	}

	@Test
	public void pieceDroppedOnItsPlaceEndsTheGame() {
		Gameeasy game = open();
		// The easy game is cut as a 3 by 3 grid, which every 3 below relies on.
		assertEquals(3, Puzzle_Life.getchoice());
		int hole = hole(game);
		View piece = PuzzleLayout.piece;
		float w = piece.getLayoutParams().width, h = piece.getLayoutParams().height;
		// Rounding the piece's position to whole cells gives its current cell; it must not be the
		// hole, so the game has not ended before the drags.
		assertNotEquals(hole, Math.round(piece.getY() / h) * 3 + Math.round(piece.getX() / w));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// Two seconds of main-looper time show as 2 on the clock, with the label's two leading
		// spaces.
		assertEquals("  Time: 2", ((TextView) game.findViewById(R.id.time)).getText().toString());

		// far from its place the piece stays where it is dropped and the game goes on
		float x = hole % 3 * w, y = hole / 3 * h;
		// One full cell right and one row down (or up, when the hole is on the top row) misses the
		// place by more than half a cell on both axes.
		drag(x + w, y < h ? y + h : y - h);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// within half a cell it snaps in
		drag(x + w / 3, y - h / 3);
		// Snapping sets the piece exactly on its place, so these comparisons allow no tolerance.
		assertEquals(x, piece.getX(), 0);
		assertEquals(y, piece.getY(), 0);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The win writes one row: picture 0, style 1, type 0, step 0.
		assertEquals(List.of("0,1,0,0"), SlidingGameTest.records());

		Bitmap subset = PuzzleLayout.subset;
		// The negative button goes on to the next picture: point moves to 1, the board and piece
		// are cut afresh and the clock restarts at 0.
		App.press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, Puzzle_Life.point);
		assertNotSame(subset, PuzzleLayout.subset);
		assertNotSame(piece, PuzzleLayout.piece);
		assertEquals(0, game.used_time);
		// the next picture's result is kept beside its row of another style and type
		SlidingGameTest.addRecord(1, 0, 1, 4);
		// The new cut may place the hole elsewhere, so it is found again before the new piece is
		// dropped exactly on it.
		hole = hole(game);
		drag(hole % 3 * PuzzleLayout.piece.getLayoutParams().width, hole / 3 * PuzzleLayout.piece.getLayoutParams().height);
		// Picture 1's win adds its own row after the seeded 1,0,1,4 row instead of replacing it,
		// since its style and type differ.
		assertEquals(List.of("0,1,0,0", "1,0,1,4", "1,1,0,0"), SlidingGameTest.records());
	}

	@Test
	public void newPuzzleMenuItemCutsTheSamePictureAnew() {
		Gameeasy game = open();
		Bitmap subset = PuzzleLayout.subset;
		View piece = PuzzleLayout.piece;
		// the Menu key opens the options menu and the clock goes on
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// One second after the Menu key still adds 1 to the clock.
		assertEquals(1, game.used_time);
		game.openOptionsMenu();
		Menu menu = shadowOf(game).getOptionsMenu();
		assertEquals(1, menu.size());
		assertEquals("New puzzle", menu.getItem(0).getTitle().toString());

		// Choosing the single item re-cuts the current picture: point stays 0, subset and piece
		// are replaced, and the board again shows exactly one hole.
		assertTrue(menu.performIdentifierAction(menu.getItem(0).getItemId(), 0));
		App.idle();
		assertEquals(0, Puzzle_Life.point);
		assertNotSame(subset, PuzzleLayout.subset);
		assertNotSame(piece, PuzzleLayout.piece);
		assertFalse(hole(game) < 0);
		// one clock runs again
		int time = game.used_time;
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// Two seconds add exactly 2; a second clock left running after the re-cut would add 4.
		assertEquals(time + 2, game.used_time);
	}
}
