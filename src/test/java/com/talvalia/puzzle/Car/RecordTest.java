/*
 * Robolectric tests of the record list, reached from the main menu's Records button. One test
 * checks the empty state: the xianshi text shows and the xianshiview list has no rows. The other
 * fills the Record table by solving two sliding games, then checks a shown row and deletes it.
 */
package com.talvalia.puzzle.Car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {

	/**
	 * Opens the record list from the given menu and returns the Record screen the button started.
	 */
	private static Record open(FirstActivity menu) {
		menu.findViewById(R.id.gamerecord).performClick();
		return App.follow(menu, Record.class);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void emptyRecordsShowTheirText() {
		Record records = open(App.start());
		assertEquals(View.VISIBLE, records.findViewById(R.id.xianshi).getVisibility());
		assertEquals(0, ((ListView) records.findViewById(R.id.xianshiview)).getCount());

		records.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		App.follow(records, FirstActivity.class);
	}

	@Test
	public void solvedGamesAreListedAndCanBeDeleted() {
		// Solves picture 0, goes on with the negative button, then solves picture 1, so the table
		// gets a row for each.
		Game game = Robolectric.buildActivity(Game.class, SlidingGameTest.gameIntent(0)).setup().get();
		SlidingGameTest.solve(game.index, b -> game.blank_index = b, game.ib);
		App.press(DialogInterface.BUTTON_NEGATIVE);
		SlidingGameTest.solve(game.index, b -> game.blank_index = b, game.ib);

		Record records = open(App.start());
		assertEquals(View.GONE, records.findViewById(R.id.xianshi).getVisibility());
		ListView list = (ListView) records.findViewById(R.id.xianshiview);
		// populateItems makes the list create its row views so that getChildAt can reach them.
		shadowOf(list).populateItems();
		assertEquals(2, list.getChildCount());
		View row = list.getChildAt(0);
		// Row 0 is picture 0's sliding game of normal type; the 1 and 0 agree with solve's single
		// move and with no clock time having passed.
		assertEquals("Sliding", text(row, R.id.TextView05));
		assertEquals("Normal", text(row, R.id.TextView02));
		assertEquals("1", text(row, R.id.TextView03));
		assertEquals("0", text(row, R.id.TextView04));
		assertNotNull(((ImageView) row.findViewById(R.id.jiluview)).getDrawable());

		// Clicking the first row and confirming with the positive button deletes it from both list
		// and table, leaving only picture 1's row.
		shadowOf(list).performItemClick(0);
		App.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, list.getCount());
		assertEquals(List.of("1,0,0,1"), SlidingGameTest.records());
	}
}
