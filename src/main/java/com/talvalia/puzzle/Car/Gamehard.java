/*
 * Runs a 4x4 sliding-tile puzzle on a picture from the shared image cache, with a step counter, a
 * one-second clock and a button that shows the whole picture. onCreate reads the picture list and
 * the starting position from the intent, loads the picture through getbitmaps and calls ini. ini
 * cuts the picture into sixteen pieces, deals a solvable shuffle and starts the clock. Each button
 * click goes to jundge_and_swap, which moves a piece next to the blank and counts the step. Once
 * every piece is home, it stops the clock, saves the result in the record table and offers to exit
 * or go on to the next picture. The board state lives in index and blank_index, which ini and
 * jundge_and_swap share.
 */
package com.talvalia.puzzle.Car;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaza.ads.AdsActivity;
import com.brisaza.cash.ImageDownLoader;
import com.brisaza.date.DataActivity;
import com.brisaza.util.Puzzle_Life;
import com.brisaza.util.SoundPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Gamehard extends AdsActivity {
	Bitmap[] small_bitmap = new Bitmap[16];// 分割出来的小图片数组
	ImageButton[] ib = new ImageButton[16];// 拼图的各个按钮的引用数组
	/**
	 * Maps board position to piece number: index[p] is the piece shown at position p. The board is
	 * solved when index[p] == p at all sixteen positions.
	 */
	int[] index = new int[16];// 用于打乱图片编号的数组
	Bitmap bitmap;
	/**
	 * Board position, 0 to 15 in row order, that now holds the blank piece. ini sets it to 15, the
	 * bottom-right corner.
	 */
	int blank_index;// 作为空白图片的编号的下标
	int height, width;// 整个图片的宽和高
	int used_time, used_step;// 用户使用的时间和步数
	TextView time_view, step_view;
	int i, j;
	ViewGroup.LayoutParams lp;
	LinearLayout bigimage;
	ImageDownLoader mImageDownLoader;
	View mview;
	PopupWindow popupWindow;
	Button reback;
	int scwidth, scheight;
	DisplayMetrics dm;
	int type, style;// 记录的类型和风格
	// 用于存储游戏记录的数据库
	private DataActivity dataActivity;
	private Cursor cursor;
	private SQLiteDatabase db;

	/**
	 * Cache keys of the pictures that can be played, with Puzzle_Life.point as the position of the
	 * current one. onCreate replaces it with the intent's list and onDestroy empties it.
	 */
	static List<String> path = new ArrayList<String>();
	String url;
	final Handler handler = new Handler();
	/**
	 * Clock task built in onCreate. While run is true it schedules itself again every second.
	 */
	Runnable task;
	// 为1时表示已有同一局（图片、类型、风格）的记录
	int middle;

	String stepviewtext;
	String timeviewtext;
	// runnable 的开关
	boolean run;
	boolean flag = false;
	// 获得SD卡的路径
	public static String getSDPath() {
		File sdDir = new File(Puzzle_Life.filesDirPath);
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		// Without a mounted card the app's files folder takes its place.
		return sdDir.toString();

	}

	/**
	 * ini needs bitmap set before it runs, because it reads the picture's size and cuts it into
	 * pieces.
	 */
	public void getbitmaps() {

		bitmap = mImageDownLoader.showCacheBitmap(path.get(Puzzle_Life.point));

	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(task);
		if (small_bitmap != null) {
			// Clears each button's image before recycling its piece, so no view keeps drawing a
			// recycled bitmap. Piece 15 is the blank, which the resources share, and stays.
			for (int m = 0; m < 16; m++) {
				ib[m].setImageBitmap(null);
				if (m != 15 && small_bitmap[m] != null && !small_bitmap[m].isRecycled()) {
					small_bitmap[m].recycle();
				}
			}
		}
		System.gc();
		if (list != null) {
			list.clear();
		}
		if (path != null) {
			path.clear();
		}

		super.onDestroy();
	}

	/**
	 * Starts a round on the current bitmap. The caller must reset used_time and used_step first,
	 * because only the step label is refreshed from them here.
	 */
	public void ini() {
		// Reset each round so that a matching record found in an earlier win does not block saving
		// this round's result.
		middle = 0;

		run = true;
		stepviewtext = "Step:" + used_step;
		step_view.setText(stepviewtext);

		height = bitmap.getHeight();
		width = bitmap.getWidth();
		System.out.println(height + "-----295------" + width);
		bigimage = (LinearLayout) findViewById(R.id.bigimage);

		// 根据图片的大小计算高度
		// Height of the board scaled to screen width keeping the picture's aspect ratio. Example:
		// a 600x800 picture on a 480 px wide screen gives 800*480/600 = 640.
		int boardHeight = height * scwidth / width;
	
		lp = bigimage.getLayoutParams();
		lp.height = boardHeight;
		lp.width = Splash.SCREWIDTH;

		System.out.println("-----------294-bitmap是否存在--------"+bitmap);
		// 随机打乱前15张图片的编号
		do {
			// Draws 0 to 14 without repeats. Each pass picks one of the remaining numbers at
			// random and removes it, so after 15 passes index[0..14] holds a permutation.
			List<Integer> curr = new ArrayList<Integer>();
			for (i = 0; i < 15; i++) {
				curr.add(i);
			}
			for (i = 0; i < 15; i++) {
				int num = curr.size();
				Random rd = new Random();
				int index0 = rd.nextInt(num);
				int e = curr.get(index0);// 随机取出一个编号
				index[i] = e;
				curr.remove(index0);
			}
			// 判断得到的图片编号的数组是否有解（逆序对的个数为偶数则有解，否则重新打乱）
			int sum = 0;
			// Counts the pairs i < j with index[i] > index[j]. Starting j at i adds nothing, since
			// a number never exceeds itself. Example: 1,0,2,3,...,14 has one inversion, which is
			// odd, so the shuffle is drawn again. The parity test is enough here because the blank
			// stays fixed at the bottom-right.
			for (i = 0; i < 14; i++) {
				for (j = i; j < 15; j++) {
					if (index[i] > index[j]) {
						sum = sum + 1;
					}
				}
			}
			if (sum % 2 == 0) {
				break;
			}

		} while (true);
		index[15] = 15;// 最后一个图片为空白图片
		for (i = 0; i < 16; i++) {
			// Finds the buttons by adding i to R.id.ib0, so ib0 to ib15 must have consecutive ids
			// in row order.
			ib[i] = (ImageButton) findViewById(i + R.id.ib0);
		}
		// Piece k*4+s is row k, column s. Example: for a 600x800 picture, piece 6 (k=1, s=2)
		// starts at x=300, y=200 and is 150x200. Integer division drops any leftover pixels at the
		// right and bottom edges.
		for (int k = 0; k < 4; k++) {
			for (int s = 0; s < 4; s++) {
				small_bitmap[k * 4 + s] = Bitmap.createBitmap(bitmap, s
						* width / 4, k * height / 4, width / 4, height / 4);// 截取图片
			}
		}
		// The blank image replaces cut piece 15, so the bottom-right part of the picture is never
		// shown on the board.
		Bitmap blank1 = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.blank)).getBitmap();
		small_bitmap[15] = blank1;// 对空白图片的设置
		for (i = 0; i < 16; i++) {
			System.out.println("336是否存在这个图："+small_bitmap[index[i]]);
			ib[i].setImageBitmap(small_bitmap[index[i]]);
		}
		blank_index = 15;// 最后一张空白图片的下标
		// 开始计时，先去掉上一局还未执行的计时
		handler.removeCallbacks(task);
		handler.post(task);
	}

	// 交换函数和判断函数结合
	public void jundge_and_swap(int clicked) {
		// A move is legal only when the blank is directly above, below, left or right of the
		// clicked position. Left and right moves also need the same row, so position 3 (row 0)
		// cannot move into blank 4 (row 1) even though 3+1 == 4. Clicking the blank itself matches
		// nothing and does nothing.
		if ((clicked + 4 == blank_index) || (clicked - 4 == blank_index)
				|| ((clicked + 1 == blank_index) && (clicked / 4 == blank_index / 4))
				|| ((clicked - 1 == blank_index) && (clicked / 4 == blank_index / 4))) {
			// The two buttons swap images, then the same two entries of index swap, so what is
			// shown stays in step with the board state.
			ib[blank_index].setImageBitmap(small_bitmap[index[clicked]]);
			ib[clicked].setImageBitmap(small_bitmap[index[blank_index]]);
			int num = index[clicked];
			index[clicked] = index[blank_index];
			index[blank_index] = num;
			blank_index = clicked;
			used_step++;
			stepviewtext = "Step:" + used_step;
			step_view.setText(stepviewtext);
			// Advances only while each position holds its own piece. It reaches n == 15 only when
			// all sixteen match, which is the win; any earlier mismatch ends the loop with no
			// effect.
			for (int n = 0; n < 16 && index[n] == n; n++) {
				if (index[n] == n && n == 15) {// 所有图片都归位，游戏完成
					for (int m = 0; m < 16; m++) {
						ib[m].setClickable(false);
					}
					String log;
					log = getResources().getString(R.string.used_time)
							+ used_time
							+ "   "
							+ getResources().getString(R.string.used_step)
							+ used_step
							+ getResources()
									.getString(R.string.completed);
					// Reads every row of the record table. The rows drive both updating a matching
					// record and deciding below whether to insert a new one.
					db = dataActivity.getReadableDatabase();
					cursor = db.query("record", new String[] { "id",
							"picture_id", "style", "type", "step", "time" },
							null, null, null, null, null);
					if (cursor.getCount() > 0) {

						for (int m = 0; m < cursor.getCount(); m++) {
							// Walks all rows and adds each picture id to list. list is a field, so
							// ids from earlier wins in this activity stay in it. After the walk,
							// style and type hold the values of the last row read for this
							// picture.
							while (cursor.moveToNext()) {
								int id = cursor.getInt(cursor
										.getColumnIndex("id"));
								int pictureId = cursor.getInt(cursor
										.getColumnIndex("picture_id"));
								list.add(pictureId);
								// Style and type are read from this picture's rows only.
								if (Puzzle_Life.point == pictureId) {
									style = cursor.getInt(cursor
											.getColumnIndex("style"));
									type = cursor.getInt(cursor
											.getColumnIndex("type"));
								}
								int step = cursor.getInt(cursor
										.getColumnIndex("step"));
								int time = cursor.getInt(cursor
										.getColumnIndex("time"));
								System.out.println("====-----------===="
										+ id + pictureId + style + type + step
										+ time);
								// 相同的图片、类型和风格且步数更少时更新记录
								// Any row of the same game sets middle, so no second row is added.
								if (Puzzle_Life.point == pictureId
										&& type == Puzzle_Life.gettype()
										&& style == Puzzle_Life.getstyle()) {
									middle = 1;
								}
								// A lower step count for the same picture, type and style replaces
								// the old row: the old row is deleted by id and a row with this
								// round's steps and time is inserted. Example: a stored 80 steps
								// beaten with 60 is replaced, while an equal or higher count
								// leaves the old row.
								if (Puzzle_Life.point == pictureId
										&& type == Puzzle_Life.gettype()
										&& style == Puzzle_Life.getstyle()
										&& step > used_step) {
									middle = 1;
									db.delete("Record",
											"id=" + id, null);
									SQLiteDatabase db_add = dataActivity
											.getReadableDatabase();
									ContentValues values_add = new ContentValues();
									values_add.put("picture_id",
											Puzzle_Life.point);
									values_add.put("style",
											Puzzle_Life.getstyle());
									values_add.put("type",
											Puzzle_Life.gettype());
									values_add.put("step", used_step);
									values_add.put("time", used_time);
									db_add.insert("Record", null,
											values_add);

								}

							}
						}

					} else {
						// An empty table means this is the first result, so it is inserted
						// directly.
						SQLiteDatabase db_add1 = dataActivity
								.getReadableDatabase();
						ContentValues values_add1 = new ContentValues();
						values_add1.put("picture_id", Puzzle_Life.point);
						values_add1.put("style", Puzzle_Life.getstyle());
						values_add1.put("type", Puzzle_Life.gettype());
						values_add1.put("step", used_step);
						values_add1.put("time", used_time);
						db_add1.insert("Record", null, values_add1);
					}
					// 数据库中没有这张图片的记录时直接加入
					if (!list.contains(Puzzle_Life.point)
							&& cursor.getCount() > 0) {
						System.out
								.println("-------------------------------------------------------------------------");
						System.out
								.println("11111111111111111111111111111111111111111111111111111111111111111111111111111111111111");
						// 向数据库中插入数据
						SQLiteDatabase db_add1 = dataActivity
								.getReadableDatabase();
						ContentValues values_add1 = new ContentValues();
						values_add1.put("picture_id", Puzzle_Life.point);
						values_add1.put("style", Puzzle_Life.getstyle());
						values_add1.put("type", Puzzle_Life.gettype());
						values_add1.put("step", used_step);
						values_add1.put("time", used_time);
						db_add1.insert("Record", null, values_add1);

					} else if (list.contains(Puzzle_Life.point)
							&& type != Puzzle_Life.gettype() && middle == 0) {
						System.out
								.println("-------------------------------------------------------------------------");
						System.out
								.println("111111111111111111333333333333333333333333333111111111111111111111111111111111");
						// 向数据库中插入数据
						SQLiteDatabase db_add1 = dataActivity
								.getReadableDatabase();
						ContentValues values_add1 = new ContentValues();
						values_add1.put("picture_id", Puzzle_Life.point);
						values_add1.put("style", Puzzle_Life.getstyle());
						values_add1.put("type", Puzzle_Life.gettype());
						values_add1.put("step", used_step);
						values_add1.put("time", used_time);
						db_add1.insert("Record", null, values_add1);
					} else if (list.contains(Puzzle_Life.point)
							&& type == Puzzle_Life.gettype()
							&& style != Puzzle_Life.getstyle()
							&& middle == 0) {
						System.out
								.println("-------------------------------------------------------------------------");
						System.out
								.println("111111111111111111333333333333333333333333333111111111111111111111111111111111");
						// 向数据库中插入数据
						SQLiteDatabase db_add1 = dataActivity
								.getReadableDatabase();
						ContentValues values_add1 = new ContentValues();
						values_add1.put("picture_id", Puzzle_Life.point);
						values_add1.put("style", Puzzle_Life.getstyle());
						values_add1.put("type", Puzzle_Life.gettype());
						values_add1.put("step", used_step);
						values_add1.put("time", used_time);
						db_add1.insert("Record", null, values_add1);
					}
					cursor.close();
					// Ends the clock: the next tick refreshes the label once more and does not
					// schedule itself again.
					run = false;
					new AlertDialog.Builder(Gamehard.this)
							.setTitle(
									getResources().getString(
											R.string.nowrecord))
							.setMessage(log)
							.setPositiveButton(
									getResources().getString(
											R.string.exitnow),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Returns to FirstActivity. FLAG_ACTIVITY_CLEAR_TOP
											// closes the activities above it if it is already
											// running in the task.
											Intent intent = new Intent();
											intent.setClass(Gamehard.this,
													FirstActivity.class);
											intent.addFlags(
													Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(intent);

										}
									})
							.setNegativeButton(
									getResources().getString(
											R.string.goon),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Going on needs another picture after the current one
											// in path. On the last picture only a message is
											// shown, and the buttons stay disabled.
											if (Puzzle_Life.point < (path
													.size() - 1)) {
												for (int m = 0; m < 16; m++) {
													ib[m].setClickable(true);
												}
												Puzzle_Life.point++;
												used_time = -1;
												used_step = 0;

												// ini() posts the timer task again and sets run back
												// to true; its first run shows the clock at 0.
												getbitmaps();
												ini();

											} else {
												Toast.makeText(
														getApplicationContext(),
														getResources()
																.getString(
																		R.string.cometoend),
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									}).show();

				}
			}
		}

	}
	/**
	 * Picture ids collected from the record rows in jundge_and_swap. Only onDestroy empties it.
	 */
	ArrayList list = new ArrayList();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.playgame2);

		mImageDownLoader = ImageDownLoader.getShareImageDownLoader();
		// Helper for record.db, version 1, which holds the record table that each win reads and
		// writes.
		dataActivity = new DataActivity(this, "record.db", null, 1);

		// The intent must carry the picture list under path and the start position under poi. url
		// is only printed.
		Bundle extras = getIntent().getExtras();
		url = extras.getString("url");
		path = extras.getStringArrayList("path");
		Puzzle_Life.point = extras.getInt("poi");

		System.out.println("url:" + url + "  path:" + path + "  point:"
				+ Puzzle_Life.point);

		getbitmaps();

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// ini uses the screen width to scale the board height.
		scwidth = dm.widthPixels;
		scheight = dm.heightPixels;
		reback = (Button) findViewById(R.id.reback);
		reback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 构造布局
				ImageView fullview = new ImageView(Gamehard.this);
				// Shows the whole picture so the player can see the target. The dialog's only
				// button just closes it.
				fullview.setImageBitmap(bitmap);
				fullview.setPadding(0, 30, 0, 30);
				new AlertDialog.Builder(Gamehard.this)
						.setView(fullview)
						.setPositiveButton(
								getResources().getString(R.string.goon),
								null).show();
			}
		});

		time_view = (TextView) findViewById(R.id.time1);
		step_view = (TextView) findViewById(R.id.step1);
		// Starts at -1 so that the first tick, which ini posts at once, shows Time:0.
		used_time = -1;
		used_step = 0;
		// While run is true, each tick schedules the next one in 1000 ms and then counts a second.
		// Once run is false, the label is set one last time and the chain stops.
		task = new Runnable() {
			@Override
			public void run() {
				if (run) {
					handler.postDelayed(this, 1000);
					used_time++;
				}
				time_view.setText("Time:" + used_time);
			}
		};

		System.out.println("哪个先执行的");
		ini();

		// All sixteen listeners are the same except for the board position they pass. Each plays a
		// step sound when the music setting is 1, then tries the move.
		ib[0].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Puzzle_Life.getmusic() == 1) {
					SoundPlayer.sound_step(getBaseContext());
				}
				jundge_and_swap(0);
			}
		});

		ib[1].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Puzzle_Life.getmusic() == 1) {
					SoundPlayer.sound_step(getBaseContext());
				}
				jundge_and_swap(1);
			}
		});

		ib[2].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Puzzle_Life.getmusic() == 1) {
					SoundPlayer.sound_step(getBaseContext());
				}
				jundge_and_swap(2);
			}
		});

		ib[3].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Puzzle_Life.getmusic() == 1) {
					SoundPlayer.sound_step(getBaseContext());
				}
				jundge_and_swap(3);
			}
		});

		ib[4].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Puzzle_Life.getmusic() == 1) {
					SoundPlayer.sound_step(getBaseContext());
				}
				jundge_and_swap(4);
			}
		});

		ib[5].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Puzzle_Life.getmusic() == 1) {
					SoundPlayer.sound_step(getBaseContext());
				}
				jundge_and_swap(5);
			}
		});

		ib[6].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Puzzle_Life.getmusic() == 1) {
					SoundPlayer.sound_step(getBaseContext());
				}
				jundge_and_swap(6);
			}
		});

		ib[7].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Puzzle_Life.getmusic() == 1) {
					SoundPlayer.sound_step(getBaseContext());
				}
				jundge_and_swap(7);
			}
		});

		ib[8].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Puzzle_Life.getmusic() == 1) {
					SoundPlayer.sound_step(getBaseContext());
				}
				jundge_and_swap(8);
			}
		});

		ib[9].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Puzzle_Life.getmusic() == 1) {
					SoundPlayer.sound_step(getBaseContext());
				}
				jundge_and_swap(9);
			}
		});

		ib[10].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (Puzzle_Life.getmusic() == 1) {
					SoundPlayer.sound_step(getBaseContext());
				}
				jundge_and_swap(10);
			}
		});

		ib[11].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Puzzle_Life.getmusic() == 1) {
					SoundPlayer.sound_step(getBaseContext());
				}
				jundge_and_swap(11);
			}
		});

		ib[12].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Puzzle_Life.getmusic() == 1) {
					SoundPlayer.sound_step(getBaseContext());
				}
				jundge_and_swap(12);
			}
		});

		ib[13].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Puzzle_Life.getmusic() == 1) {
					SoundPlayer.sound_step(getBaseContext());
				}
				jundge_and_swap(13);
			}
		});

		ib[14].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Puzzle_Life.getmusic() == 1) {
					SoundPlayer.sound_step(getBaseContext());
				}
				jundge_and_swap(14);
			}
		});

		ib[15].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Puzzle_Life.getmusic() == 1) {
					SoundPlayer.sound_step(getBaseContext());
				}
				jundge_and_swap(15);
			}
		});

	}

	// 按返回键时回到选图界面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first press, not on key repeats. It returns to ForSelectPic, finishes
		// this activity and returns true so the default back handling does not also run.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			Intent intent = new Intent();
			intent.setClass(Gamehard.this,
					ForSelectPic.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

}
