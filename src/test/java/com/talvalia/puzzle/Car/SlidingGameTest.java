/*
 * Robolectric tests of the sliding puzzle in its 3 by 3 form, Game, and its 4 by 4 form, Gamehard,
 * plus helpers that RecordTest and EasyGameTest reuse. The tests work directly on each game's
 * fields: index for the tile in each cell, blank_index for the empty cell and ib for the cell
 * buttons. solve rewrites index to one move from solved and clicks that move, which is how the
 * tests end a game. records and addRecord read and seed the Record table, so the tests can check
 * when a win adds, replaces or drops a row for a picture, style and type.
 */
package com.talvalia.puzzle.Car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brisaza.date.DataActivity;
import com.brisaza.util.Puzzle_Life;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.IntConsumer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlidingGameTest {

	/** From the app's start through the browser and its options: the sliding puzzle of that type. */
	static Intent gameIntent(int type) {
		// Only takes the intent the browser started; callers build the game from it, so one intent
		// can start several games.
		ForSelectPic browser = BrowserTest.open();
		BrowserTest.options(browser, type == 0 ? R.id.nomal : R.id.hard, R.id.btn_take_photo);
		return shadowOf(browser).getNextStartedActivity();
	}

	/** Puts the board one move from solved, the blank in the cell before last, and makes that move. */
	static void solve(int[] index, IntConsumer blankIndex, ImageButton[] cells) {
		// For a 3 by 3 board last is 8: index becomes 0..6, 8, 7 with the blank at cell 7, and
		// clicking cell 8 moves its tile across to finish. The arrays are the game's own, so the
		// click acts on the rewritten board.
		int last = index.length - 1;
		for (int i = 0; i < last; i++) {
			index[i] = i;
		}
		index[last - 1] = last;
		index[last] = last - 1;
		blankIndex.accept(last - 1);
		cells[last].performClick();
	}

	/** The Record table's rows as "picture,style,type,step". */
	static List<String> records() {
		// Opens the app's database helper at version 1 and lists rows by id, in insertion order,
		// so the tests can see where a replaced row lands.
		DataActivity data = new DataActivity(RuntimeEnvironment.getApplication(), null, null, 1);
		Cursor c = data.getReadableDatabase().rawQuery("select picture_id, style, type, step from Record order by id", null);
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext()) {
			rows.add(c.getInt(0) + "," + c.getInt(1) + "," + c.getInt(2) + "," + c.getInt(3));
		}
		c.close();
		data.close();
		return rows;
	}

	/** Adds a row to the Record table, as a game of that picture, style and type would. */
	static void addRecord(int picture, int style, int type, int step) {
		DataActivity data = new DataActivity(RuntimeEnvironment.getApplication(), null, null, 1);
		ContentValues values = new ContentValues();
		values.put("picture_id", picture);
		values.put("style", style);
		values.put("type", type);
		values.put("step", step);
		// Every seeded row gets time 9; the tests check only picture, style, type and step.
		values.put("time", 9);
		data.getWritableDatabase().insert("Record", null, values);
		data.close();
	}

	/** After Go on: Back to the browser, Previous to the played picture, drawn, and a new game on it. */
	static void backToPlayedPicture(Activity game) {
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ForSelectPic browser = App.follow(game, ForSelectPic.class);
		// lastch steps back to the previous picture, which is the one just played, since going on
		// moved forward by one.
		browser.findViewById(R.id.lastch).performClick();
		View screen = browser.getWindow().getDecorView();
		// Drawing the whole window into a throwaway bitmap renders the browser's shown picture
		// before its options are opened.
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
		// The option matches the left game's type, and the follow expects the same game class to
		// start again.
		BrowserTest.options(browser, game instanceof Game ? R.id.nomal : R.id.hard, R.id.btn_take_photo);
		App.follow(browser, game.getClass());
	}

	private static Bitmap tile(ImageButton cell) {
		return ((BitmapDrawable) cell.getDrawable()).getBitmap();
	}

	@Test
	public void boardIsSolvableAndMovesOnlyTilesBesideTheBlank() {
		Game game = Robolectric.buildActivity(Game.class, gameIntent(0)).setup().get();
		// The blank tile starts in the last cell.
		assertSame(game.blank, tile(game.ib[8]));
		int inversions = 0;
		// Counts inversions among the tiles in cells 0 to 7; with the blank in the last cell a 3
		// by 3 board is solvable only when that count is even.
		for (int i = 0; i < 8; i++) {
			for (int j = i + 1; j < 8; j++) {
				inversions += game.index[i] > game.index[j] ? 1 : 0;
			}
		}
		assertEquals(0, inversions % 2);

		Bitmap moved = tile(game.ib[7]);
		// Cell 7 is beside the blank, so its tile and the blank trade places.
		game.ib[7].performClick();
		assertSame(moved, tile(game.ib[8]));
		assertSame(game.blank, tile(game.ib[7]));
		// Cell 0 is not beside the blank at 7 and does nothing; cell 6 is, so the blank moves to
		// 6.
		game.ib[0].performClick();
		game.ib[6].performClick();
		// cell 5 ends the row above the blank's: no wrap
		game.ib[5].performClick();
		// Only the moves from cells 7 and 6 count, giving Step:2.
		assertEquals(6, game.blank_index);
		assertEquals("Step:2", ((TextView) game.findViewById(R.id.step)).getText().toString());

		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals("Time:3", ((TextView) game.findViewById(R.id.time)).getText().toString());
		game.findViewById(R.id.reback).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void stepSoundPlaysOnlyWithSoundOn() {
		// Every created player reports a 100 ms duration, and the listener collects each
		// MediaPlayer the game makes.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Game game = Robolectric.buildActivity(Game.class, gameIntent(0)).setup().get();
		game.ib[7].performClick();
		// A move with sound on creates exactly one player and starts it.
		assertEquals(1, players.size());
		assertTrue(players.get(0).isPlaying());

		// With music set to 0, moving the tile back creates no new player.
		Puzzle_Life.music = 0;
		game.ib[8].performClick();
		assertEquals(1, players.size());
	}

	@Test
	public void solvedGameSavesItsRecordAndGoesOn() {
		Intent intent = gameIntent(0);
		Game game = Robolectric.buildActivity(Game.class, intent).setup().get();
		// Moving tile 7 out and back costs two steps, so the solving move makes the count 3.
		game.ib[7].performClick();
		game.ib[8].performClick();
		solve(game.index, b -> game.blank_index = b, game.ib);
		assertEquals(List.of("0,0,0,3"), records());
		// After the win the cells take no more clicks.
		assertTrue(!game.ib[0].isClickable());

		// a better result for the same picture, style and type replaces the row; a worse one is dropped
		Game better = Robolectric.buildActivity(Game.class, intent).setup().get();
		// A one-move solve on the same intent beats 3 and replaces the 0,0,0,3 row.
		solve(better.index, b -> better.blank_index = b, better.ib);
		// even when a row of another style for the picture comes last
		addRecord(0, 1, 0, 5);
		Game worse = Robolectric.buildActivity(Game.class, intent).setup().get();
		// The worse game takes 3 steps again, more than the saved 1, so it adds no row.
		worse.ib[7].performClick();
		worse.ib[8].performClick();
		solve(worse.index, b -> worse.blank_index = b, worse.ib);
		assertEquals(List.of("0,0,0,1", "0,1,0,5"), records());

		// Going on sets point to 1 and resets the clock, step label, clickable cells and blank
		// cell for the next picture.
		App.press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, Puzzle_Life.point);
		assertEquals(0, worse.used_time);
		assertEquals("Step:0", ((TextView) worse.findViewById(R.id.step)).getText().toString());
		assertTrue(worse.ib[0].isClickable());
		assertSame(worse.blank, tile(worse.ib[8]));
		// Returning to the played picture sets point back to 0.
		backToPlayedPicture(worse);
		assertEquals(0, Puzzle_Life.point);
		// With point forced to 2, going on after a win shows the last-picture toast, and a
		// positive button press then returns to the browser.
		Puzzle_Life.point = 2;
		solve(worse.index, b -> worse.blank_index = b, worse.ib);
		App.press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("That was the last picture", ShadowToast.getTextOfLatestToast());
		App.press(DialogInterface.BUTTON_POSITIVE);
		App.follow(worse, ForSelectPic.class);
	}

	@Test
	public void hardGameMovesOnSixteenTilesAndSavesItsRecord() {
		Gamehard game = Robolectric.buildActivity(Gamehard.class, gameIntent(1)).setup().get();
		Bitmap blank = tile(game.ib[15]);
		// Cells 14, 13 and 12 are each beside the blank as it moves left along the bottom row,
		// giving three steps and the blank at 12.
		game.ib[14].performClick();
		game.ib[13].performClick();
		game.ib[12].performClick();
		// cell 11 ends the row above the blank's: no wrap
		game.ib[11].performClick();
		// Cell 0 is far from the blank at 12 and does nothing.
		game.ib[0].performClick();
		assertEquals(12, game.blank_index);
		assertSame(blank, tile(game.ib[12]));
		assertEquals("Step:3", ((TextView) game.findViewById(R.id.step1)).getText().toString());

		// The solving move is the fourth step: picture 0, style 0, type 1, step 4.
		solve(game.index, b -> game.blank_index = b, game.ib);
		assertEquals(List.of("0,0,1,4"), records());
		// another type for the same picture adds a row
		Game normal = Robolectric.buildActivity(Game.class, gameIntent(0)).setup().get();
		solve(normal.index, b -> normal.blank_index = b, normal.ib);
		assertEquals(List.of("0,0,1,4", "0,0,0,1"), records());
		// a worse result is dropped, though the last row is of another type
		Gamehard worse = Robolectric.buildActivity(Gamehard.class, gameIntent(1)).setup().get();
		// Clicks 14, 15, 14, 15 are four steps that leave the board as it began, so the solve
		// makes five, worse than 4.
		for (int i = 0; i < 4; i++) {
			worse.ib[14 + i % 2].performClick();
		}
		solve(worse.index, b -> worse.blank_index = b, worse.ib);
		assertEquals(List.of("0,0,1,4", "0,0,0,1"), records());

		Gamehard better = Robolectric.buildActivity(Gamehard.class, gameIntent(1)).setup().get();
		// One step beats 4: the old type 1 row goes, and the new one comes after the type 0 row in
		// id order.
		solve(better.index, b -> better.blank_index = b, better.ib);
		assertEquals(List.of("0,0,0,1", "0,0,1,1"), records());
		App.press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, Puzzle_Life.point);
		// Going on from picture 0 shows no last-picture toast.
		assertNull(ShadowToast.getTextOfLatestToast());
		// the clock starts at 0 and one clock runs
		assertEquals(0, better.used_time);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(2, better.used_time);
		// a first result of this type for the picture is added, though the last row is of this type
		addRecord(1, 1, 0, 5);
		addRecord(2, 0, 1, 5);
		solve(better.index, b -> better.blank_index = b, better.ib);
		assertEquals(List.of("0,0,0,1", "0,0,1,1", "1,1,0,5", "2,0,1,5", "1,0,1,1"), records());
		backToPlayedPicture(better);
	}

	@Test
	public void leftGamesStopTheirClocksAndLeaveTheSharedBlank() {
		// the blank as the resources share it, held as a screen that shows it holds it
		BitmapDrawable blank = (BitmapDrawable) RuntimeEnvironment.getApplication().getResources().getDrawable(R.drawable.blank);
		for (int type = 0; type < 2; type++) {
			Class<? extends Activity> screen = type == 0 ? Game.class : Gamehard.class;
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, gameIntent(type)).setup();
			Activity game = controller.get();
			Handler handler = game instanceof Game ? ((Game) game).handler : ((Gamehard) game).handler;
			Runnable task = game instanceof Game ? ((Game) game).task : ((Gamehard) game).task;
			game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// Back, then the rest of the lifecycle through to destroy.
			controller.pause().stop().destroy();
			// The clock task must no longer be queued on the game's handler, and the resources'
			// blank bitmap must survive the game's teardown.
			assertFalse(handler.hasCallbacks(task));
			assertFalse(blank.getBitmap().isRecycled());
		}
	}
}
