/*
 * Opens a SQLite database whose file name is the package prefix plus "reco.db" and creates one
 * Record table the first time the file is made.
 */
package com.brisaza.date;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brisaza.util.Puzzle_Life;

public class DataActivity extends SQLiteOpenHelper {

	public static final String DATABASENAME = Puzzle_Life.pkgName+"reco.db";

	public DataActivity(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		// The name argument is not used, so the file is always DATABASENAME.
		super(context, DATABASENAME, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// Runs only when the database file does not yet exist; every Record column besides the key
		// is an integer.
		database.execSQL("create table Record (id integer primary key autoincrement," +
				"picture_id integer," +
				"style integer,type integer," +
				"step integer," +
				"time integer);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}

}
