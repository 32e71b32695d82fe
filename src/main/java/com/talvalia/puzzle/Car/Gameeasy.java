/*
 * An activity that shows one image from a list of paths as a puzzle board, runs a one-second play
 * clock, and saves the finishing time in a SQLite "record" table. onCreate reads the path list and
 * the start index from the launch Intent and loads that image scaled to the screen width. init
 * then sizes the board and starts the clock. A SHOW_PICKER broadcast runs showPicker, which stores
 * the result and lets the player go back to the picker or move on to the next path. The static
 * path list and Puzzle_Life.point, an index into it, are the state shared across these steps.
 */
package com.talvalia.puzzle.Car;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaza.ads.AdsActivity;
import com.brisaza.cash.ImageDownLoader;
import com.brisaza.date.DataActivity;
import com.brisaza.ui.PuzzleLayout;
import com.brisaza.util.Puzzle_Life;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/*
 * 这个界面主要用于显示拼图界面
 * */
public class Gameeasy extends AdsActivity {

	/**
	 * Broadcast actions handled by the receiver below, but only while the activity is started;
	 * CREATE_NEW_PUZZLE is also sent by this activity's own menu item.
	 */
	public static final String CREATE_NEW_PUZZLE = "com.hallopello.puzzle.CREATE_NEW_PUZZLE";
	public static final String SHOW_PICKER = "com.hallopello.puzzle.SHOW_PICKER";
	/**
	 * Set by getbitmaps from the loaded bitmap; init copies them into the board container's layout
	 * size.
	 */
	public static int imageWidth;
	public static int imageHeight;
	private DataActivity dataActivity;

	private PuzzleLayout puzzle;
	Button reback;
	View mview;

	Bitmap[] back_bitmap = new Bitmap[3];
	// 计时响应，用于更新运行时间与参数
	final Handler handler = new Handler();
	String stepviewtext;
	String timeviewtext;

	TextView time_view;
	TextView step_view;
	int used_step;
	/**
	 * Seconds counted by the timer task; it starts at -1 so the task's first immediate run shows
	 * 0.
	 */
	int used_time;
	/**
	 * The timer task only reposts itself while this is true, so setting it false stops the clock
	 * after the current tick.
	 */
	boolean run;
	Runnable task;

	private SQLiteDatabase db;
	private Cursor cursor;
	private ImageView imageview;
	int id;
	int picture_id;
	int style ;
	int type ;
	int step;
	int time;
	int middle;
	ViewGroup.LayoutParams lp;
	  RelativeLayout juzhong;
		Button playleftcorner;
		PopupWindow popupWindow;
		int height;
	/**
	 * Image paths from the launch Intent; Puzzle_Life.point indexes into this list, and onDestroy
	 * empties it.
	 */
	static List<String> path = new ArrayList<String>();

	ImageDownLoader mImageDownLoader;

	Bitmap bitmap;

	DisplayMetrics dm;

	int scheight;
	int scwidth;

	String urls;
	String url;
	
	

	/**
	 * Writes a JPEG copy of the bitmap to a fixed file first; any IOException is printed and
	 * ignored. It then returns a dithered drawable that repeats the bitmap on both axes.
	 */
	public static Drawable convertBitmap2Drawable(Bitmap bitmap) {
		BitmapDrawable bmpDraw = new BitmapDrawable(bitmap);
		System.out.println();
		try {
			savePicss(bitmap, "/mnt/sdcard/tesssss.jpg");
		} catch (IOException e) {
			e.printStackTrace();
		}
		bmpDraw.setTileModeXY(Shader.TileMode.REPEAT,Shader.TileMode.REPEAT );
		bmpDraw.setDither(true);
		return bmpDraw;
	}

	/**
	 * Compresses at JPEG quality 80; the finally block closes the stream even when compress or
	 * flush throws, while a failure to open the file propagates to the caller.
	 */
	public static void savePicss(Bitmap b, String strFileName)
			throws IOException {
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(new File(strFileName)));
		try {
			b.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
		} finally {
			bos.close();
		}
	}

	public static Bitmap output;
	private static final String ALBUM_PATH = Environment
			.getExternalStorageDirectory() + "/pingtu/";
	private LruCache<String, Bitmap> mMemoryCache;
	/**
	 * Picture ids read by showPicker; rows are appended on every call and kept for the life of the
	 * activity.
	 */
	ArrayList list=new ArrayList();
	
	// 完成拼图时保存成绩并显示结果对话框

	private void showPicker() {
		String message = getResources().getString(R.string.used_time)
				+ used_time + "   "
				+ getResources().getString(R.string.completed);

		// The readable handle is also used below for inserts and deletes.
		db = dataActivity.getReadableDatabase();
		cursor = db.query("record", new String[] { "id", "picture_id", "style",
				"type", "step", "time" }, null, null, null, null, null);
		System.out.println("-------------cursor---------" + cursor);
		if (cursor.getCount() > 0) {
			/*
			 * middle为0,没有相同的记录;middle为1,已有相同的记录(或已用更好的成绩替换了它)
			 */
			System.out.println("是否执行了低240行");
			// On the first pass the inner loop walks every row, so later passes find moveToNext
			// false and do nothing. After the break below, the next pass resumes from the row
			// after the replaced one. With 3 rows and no match, only pass 0 does any work.
			for (int i = 0; i < cursor.getCount(); i++) {

				while (cursor.moveToNext()) {
					System.out.println("是否执行了低243行");
					id = cursor.getInt(cursor.getColumnIndex("id"));
					picture_id = cursor.getInt(cursor.getColumnIndex("picture_id"));
					list.add(picture_id);
					// Style and type are only taken from rows of the current picture, so after the
					// scan they hold the last such row's values. Step and time are taken from
					// every row.
					if (Puzzle_Life.point==picture_id) {
						style = cursor.getInt(cursor.getColumnIndex("style"));
					}
					if (Puzzle_Life.point==picture_id) {
						type = cursor.getInt(cursor.getColumnIndex("type"));
					}
					step = cursor.getInt(cursor.getColumnIndex("step"));
					time = cursor.getInt(cursor.getColumnIndex("time"));
					System.out.println("====-----------===="+id+"--"+picture_id+"--"+style +"--"+type+"--"+step+"--"+time); 
					System.out.println("==================="+Puzzle_Life.point+"--"+Puzzle_Life.gettype()+"--"+Puzzle_Life.getstyle()+"--"+used_time); 
					if (Puzzle_Life.point==picture_id&&type==Puzzle_Life.gettype()&&style ==Puzzle_Life.getstyle()) {
						middle = 1;
					}
					// Example: the stored row took 50 s and this game took 42 s, so that row is
					// deleted by id and 42 s is inserted. At 40 s stored, the old row stays and
					// middle is still 1.
					if (Puzzle_Life.point==picture_id&&type==Puzzle_Life.gettype()&&style ==Puzzle_Life.getstyle()&&time>used_time) {
						// 库中
						System.out
								.println("222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222");
						middle = 1;
						db.delete("Record", "id=" + id, null);
						ContentValues values;
						SQLiteDatabase db = dataActivity.getReadableDatabase();
						values = new ContentValues();
						values.put("picture_id", Puzzle_Life.point);
						values.put("style", Puzzle_Life.getstyle());
						values.put("type", Puzzle_Life.gettype());
						values.put("step", used_step);
						values.put("time", used_time);
						db.insert("Record", null, values);
						break;
					}
				}
			}
		} else {
			SQLiteDatabase db = dataActivity.getReadableDatabase();
			ContentValues values = new ContentValues();
			values.put("picture_id", Puzzle_Life.point);
			values.put("style", Puzzle_Life.getstyle());
			values.put("type", Puzzle_Life.gettype());
			values.put("step", used_step);
			values.put("time", used_time);
			db.insert("Record", null, values);
			
		}
		
		for(int i=0;i<list.size();i++){
		System.out.println((list.get(i)));}
		System.out.println("--328-"+Puzzle_Life.point+"--"+list.contains(Puzzle_Life.point)+"--"+type+"--"+Puzzle_Life.gettype()+"--"+middle);
		//库中无此图
		if((!list.contains(Puzzle_Life.point))&&(cursor.getCount() > 0)){
			System.out.println("-------------------------------------------------------------------------");
			System.out.println("11111111111111111111111111111111111111111111111111111111111111111111111111111111111111");
			SQLiteDatabase db = dataActivity.getReadableDatabase();
			ContentValues values = new ContentValues();
			values.put("picture_id", Puzzle_Life.point);
			values.put("style", Puzzle_Life.getstyle());
			values.put("type", Puzzle_Life.gettype());
			values.put("step", used_step);
			values.put("time", used_time);
			db.insert("Record", null, values);
		}
		//同图，异形
		else if((list.contains(Puzzle_Life.point))&&(style!=Puzzle_Life.getstyle()&&middle==0)){
			System.out.println("-------------------------------------------------------------------------");
			System.out.println("111111111111111111333333333333333333333333333111111111111111111111111111111111");
				SQLiteDatabase db = dataActivity.getReadableDatabase();
				ContentValues values = new ContentValues();
				values.put("picture_id", Puzzle_Life.point);
				values.put("style", Puzzle_Life.getstyle());
				values.put("type", Puzzle_Life.gettype());
				values.put("step", used_step);
				values.put("time", used_time);
				db.insert("Record", null, values);
			}
		//同图，同形，不同难度
		else if(list.contains(Puzzle_Life.point)&&(style==Puzzle_Life.getstyle()&&type!=Puzzle_Life.gettype()&&middle==0)){

				SQLiteDatabase db = dataActivity.getReadableDatabase();
				ContentValues values = new ContentValues();
				values.put("picture_id", Puzzle_Life.point);
				values.put("style", Puzzle_Life.getstyle());
				values.put("type", Puzzle_Life.gettype());
				values.put("step", used_step);
				values.put("time", used_time);
				db.insert("Record", null, values);
			}
			
		
		
		
		cursor.close();
		// Stops the clock; the time shown in the dialog message was captured above.
		run = false;
		new AlertDialog.Builder(Gameeasy.this)
				.setTitle(getResources().getString(R.string.nowrecord))
				.setMessage(message)
				.setPositiveButton(
						getResources().getString(R.string.exitnow),
						new DialogInterface.OnClickListener() {

							public void onClick(
									DialogInterface dialoginterface, int i) {
								Intent intent = new Intent();
								intent.setClass(Gameeasy.this,
										ForSelectPic.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
						})
				.setNegativeButton(getResources().getString(R.string.goon),
						new DialogInterface.OnClickListener() {

							public void onClick(
									DialogInterface dialoginterface, int i) {
								// Moves on only while a later path exists. With 5 paths, point 3
								// becomes 4; at point 4 a toast is shown instead.
								if (Puzzle_Life.point < path.size() - 1) {

									// The previous image is released before the next one is loaded
									// into the same field.
									if (bitmap != null
											&& !bitmap.isRecycled()) {
										bitmap.recycle();
										bitmap = null;
									}

									Puzzle_Life.point += 1;
									getbitmaps();
									// init below replaces this background with a plain
									// BitmapDrawable of the same bitmap, so the tiled drawable
									// only lasts until then; its side effect of writing the JPEG
									// still happens.
									puzzle.setBackgroundDrawable(convertBitmap2Drawable(bitmap));
									
									// -1 again, so the restarted clock shows 0 on its first tick.
									used_time = -1;
									used_step = 0;
									init();
								} 
								else {
									Toast.makeText(getApplicationContext(),getResources().getString(R.string.cometoend),Toast.LENGTH_SHORT).show();
								}

							}
						}).show();

	}

	// 响应创建新的拼图

	public void createNewPuzzle() {
		init();
	}

	/**
	 * Reads the screen width and asks the shared downloader for the bitmap at path[point] sized to
	 * that width. An index outside the list throws, and a null bitmap would throw at getWidth.
	 */
	public void getbitmaps() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		System.out.println("screenWidth:" + screenWidth);
		
		Log.e("Gameeasy124:", path.get(Puzzle_Life.point));
		bitmap=mImageDownLoader.showCacheBitmapforeasy(path.get(Puzzle_Life.point),screenWidth);
		Log.e("tupiande1kuangdu:", bitmap.getWidth()+"");
		imageWidth = bitmap.getWidth();
		imageHeight = bitmap.getHeight();		 	

	}

	/**
	 * Resets the per-board state, sizes the container to the current bitmap and restarts the
	 * clock. Call it after getbitmaps, because it reads bitmap, imageWidth and imageHeight.
	 */
	public void init() {
		
		middle =0;
		run = true;
		stepviewtext = "   Step：" + null;
		step_view.setText(stepviewtext);
		
		juzhong = (RelativeLayout) findViewById(R.id.juzhong);
		ViewGroup.LayoutParams params = juzhong.getLayoutParams();
		params.height = imageHeight;
		params.width = imageWidth;
		puzzle.setBackgroundDrawable(new BitmapDrawable(bitmap));
		// Starts the timer; each run of the task reposts itself every 1000 ms while run is true.
		// A run still pending from the last board is dropped first, so one clock runs.
		handler.removeCallbacks(task);
		handler.post(task);

	}

	// 创建时操作的主函数
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.playgameeasy);
		mImageDownLoader = ImageDownLoader.getShareImageDownLoader();

		// Opens the helper for "record.db" at version 1; showPicker uses it for every read and
		// write.
		dataActivity = new DataActivity(Gameeasy.this, "record.db", null, 1);
		Intent i1 = getIntent();
		Bundle bundle = i1.getExtras();
		// The launch Intent must carry the "url", "path" and "poi" extras; poi becomes the
		// starting index into path.
		urls = bundle.getString("url");
		path = bundle.getStringArrayList("path");
		Puzzle_Life.point = bundle.getInt("poi");
		// Loaded before the views are looked up, so init can use its size.
		getbitmaps();

		puzzle = (PuzzleLayout) findViewById(R.id.puzzle);
		reback = (Button) findViewById(R.id.reback);
		reback.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Shows the whole current image in a dialog so the player can see the target
				// picture.
				ImageView image = new ImageView(Gameeasy.this);// 设置缩略图同样可以放大来查看原图。
				image.setImageBitmap(bitmap);
				image.setPadding(0, 30, 0, 30);
				new AlertDialog.Builder(Gameeasy.this)
				.setView(image)
				.setPositiveButton(getResources().getString(R.string.goon), null)
				.show();
			      



			}
		});

		time_view = (TextView) findViewById(R.id.time);
		step_view = (TextView) findViewById(R.id.step);
		step_view.setVisibility(View.GONE);
		used_time = -1;
		// When run is false the task only redraws the current value and does not repost, which is
		// how the clock stops.
		task = new Runnable() {
			public void run() {
				if (run) {
					handler.postDelayed(this, 1000);
					used_time++;
				}
				time_view.setText("  Time: " + used_time);

			}
		};

		// Called last because init uses puzzle, step_view and task, which are all assigned above.
		createNewPuzzle();

	}

	@Override
	protected void onDestroy() {
		System.out.println("-----------onDestroy-------------------");
		if (path != null) {
			path.clear();
		}
		// Releases the bitmap held in PuzzleLayout's static field and clears the piece's
		// background that still points to it.
		if (PuzzleLayout.subset != null && !PuzzleLayout.subset.isRecycled()) {
			PuzzleLayout.piece.setBackgroundDrawable(null);
			PuzzleLayout.subset.recycle();
			PuzzleLayout.subset = null;
		}
		super.onDestroy();
	}

	// 若按返回键，则退回选择界面

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		System.out.println("------------按返回键是否已经执行了返回键-------------");
		// Back returns to the picker, clearing activities above it, and finishes this one instead
		// of using the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The timer is stopped when the game is left.
			handler.removeCallbacks(task);
			Intent intent = new Intent(Gameeasy.this, ForSelectPic.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Gameeasy.this.startActivity(intent);
			Gameeasy.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, msg);

	}

	// 选项菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item has no id, so onOptionsItemSelected recognizes it by comparing its title with
		// the same string.
		menu.add(R.string.new_random);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (getResources().getString(R.string.new_random).equals(item.getTitle())) {
			// Sent as a broadcast, so it only reaches createNewPuzzle while the receiver is
			// registered between onStart and onStop.
			sendBroadcast(new Intent(CREATE_NEW_PUZZLE));
			return true;
		} 
		return super.onOptionsItemSelected(item);
	}

	// 生命周期响应函数

	@Override
	protected void onStart() {
		super.onStart();
		// register the broadcast receivers
		IntentFilter filter = new IntentFilter(CREATE_NEW_PUZZLE);
		// The same receiver is registered once per action; the single unregisterReceiver in onStop
		// removes both registrations.
		registerReceiver(receiver, filter);
		filter = new IntentFilter(SHOW_PICKER);
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onStop() {
		unregisterReceiver(receiver);
		super.onStop();
	}

	/**
	 * Sends each action to its handler on the main thread; any other action is ignored.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (CREATE_NEW_PUZZLE.equals(intent.getAction())) {
				createNewPuzzle();
			} else if (SHOW_PICKER.equals(intent.getAction())) {				
                   Log.e("sb", "---------------61------");
				showPicker();
			}

		}
	};

}
