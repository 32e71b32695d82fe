/*
 * Runs a 3x3 sliding-tile puzzle on one cached picture. The picture is cut into nine tiles, the
 * first eight are shuffled and the ninth is shown as a blank, and tapping a tile next to the blank
 * swaps the two. onCreate reads the path list and start position from the intent extras, loads the
 * bitmap through getbitmaps, and calls init, which builds the board and starts the one-second
 * timer task; the timer shares used_time and run with the rest of the class. Once every slot holds
 * its own tile, jundge_and_swap stops the timer, writes the result to the record table, and offers
 * either a return to picture selection or the next picture in path, which calls getbitmaps and
 * then init again.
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
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaza.ads.AdsActivity;
import com.brisaza.cash.ImageDownLoader;
import com.brisaza.date.DataActivity;
import com.brisaza.util.Puzzle_Life;
import com.brisaza.util.SoundPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Game extends AdsActivity {
	
	/**
	 * Set to 0 by init for each new board, and set to 1 when a record row already matches this
	 * picture, style and type; a value of 1 blocks the inserts that follow the cursor loop.
	 */
	int middle = 0;
	/**
	 * Image keys indexed by Puzzle_Life.point. The field is static, so onCreate replaces the list
	 * and onDestroy empties it.
	 */
	static List<String>path =new ArrayList<String>();
	public LinearLayout bigimage;
	Bitmap [] small_bitmap=new Bitmap[9];
	Bitmap blank;
	ImageButton []ib=new ImageButton[9];
	/**
	 * index[slot] is the number of the tile shown at that slot, and tile 8 is the blank. The board
	 * is solved when index[i]==i for every i from 0 to 8.
	 */
	int[] index=new int[9];
	int scwidth, scheight;
	private List<String> names;
	int used_time;
	int used_step;
	public int type;
	boolean run;
	int pos;
	int styles;
	int col;
	String url;
    final  Handler handler = new Handler();  
	ViewGroup.LayoutParams lp;
	 ImageDownLoader mImageDownLoader ;
	int endbitwidth;
	int endbitheight;
	Bitmap bitmap ;
    Button set;
	DisplayMetrics dm;
	TextView time_view;
	Runnable task;
	TextView step_view;
	String stepviewtext;
	String timeviewtext;
	Button reback;
	private SQLiteDatabase db;
	private DataActivity dataActivity;
	 /**
	  * Slot that currently holds the blank. Every successful move makes the tapped slot the new
	  * blank.
	  */
	 int blank_index; 
	 int style;
	 ArrayList list=new ArrayList();
     public void getbitmaps(){
         
         // Must run before init, which slices this bitmap and divides by endbitwidth to scale the
         // board.
         bitmap = mImageDownLoader.showCacheBitmap(Game.path.get(Puzzle_Life.point));
         
         endbitwidth =  bitmap.getWidth();
         endbitheight = bitmap.getHeight();
         
     }
     
	public void init(){
		middle = 0;
		run=true;
		 stepviewtext= "Step:"+used_step;
		 step_view.setText(stepviewtext);
		int inversions;
		bigimage=(LinearLayout)findViewById(R.id.bigimage);
		
		
		// Scales the height so the aspect ratio matches the full screen width, multiplying before
		// dividing so integer math keeps precision. For example, a 600x800 picture on a
		// 1080-pixel-wide screen gives 800*1080/600 = 1440.
		int height=endbitheight*scwidth/endbitwidth;
		// 图片按屏幕宽度等比缩放
		lp=bigimage.getLayoutParams();
		lp.height=height;
		lp.width=scwidth;
		// 随机打乱前8块，直到逆序数为偶数（保证有解）
		do{
			inversions=0;
			// index1 holds the tiles not yet placed. Each pass picks one of the 8-pos tiles that
			// remain and removes it, so every tile from 0 to 7 is placed exactly once.
			List<Integer> index1=new ArrayList<Integer>();
			 for (pos = 0; pos < 8; pos++)
		            index1.add(pos);
	        for (pos = 0; pos < 8; pos++)
	        {
	            int seed = new Random().nextInt(8-pos);
	            index[pos]= index1.get(seed);
	            index1.remove(seed);
	        }
	        // Counts pairs with pos<col whose tile numbers are out of order. Because col starts at
	        // pos, a tile is never compared with itself. For example, [1,0,2,3,4,5,6,7] has one
	        // inversion, which is odd, so the loop shuffles again.
	        for (pos= 0; pos < 7; pos++){
	        	for (col = pos; col < 8; col++){
	                if (index[pos]> index[col]){
	                    inversions++;
	        }
	    }
	}	
	} while(inversions%2!=0);
		         
            // The blank always starts at the bottom-right slot, which matches the parity check
            // above.
            index[8]=8;
		
		for (pos = 0; pos < 9; pos++){
			// Assumes the nine button ids in R are consecutive integers starting at button01.
			ib[pos] = (ImageButton)findViewById(R.id.button01+pos);
		}
           
	        for(pos=0;pos<3;pos++){
	        	for(col=0;col<3;col++){
	        		// Tile pos*3+col is cut from row pos, column col. Integer division drops any
	        		// remainder, so a width of 601 gives tiles 200 wide at x = 0, 200 and 400, and
	        		// the last pixel column is never shown.
	        		small_bitmap[pos*3+col]=Bitmap.createBitmap(bitmap, col*endbitwidth/3, pos*endbitheight/3, endbitwidth/3, endbitheight/3);
	        	}
	        }
	        
	        BitmapDrawable blank_bd=(BitmapDrawable)getResources().getDrawable(R.drawable.blank);
	        System.out.println("-------------------------354----------------------"+blank_bd);
	        blank=blank_bd.getBitmap();
	        // The tile cut for slot 8 is overwritten by the blank resource bitmap, which is why
	        // onDestroy must not recycle small_bitmap[8].
	        small_bitmap[8]=blank;

	        for(pos=0;pos<9;pos++){
	            ib[pos].setImageBitmap(small_bitmap[index[pos]]);
	            
	        }
	        // Matches index[8]=8, which init sets after every shuffle.
	        blank_index = 8;
	        // Starts the one-second timer. The task keeps rescheduling itself only while run is
	        // true; a run still pending from the last board is dropped first.
	        handler.removeCallbacks(task);
	        handler.post(task);
		}
	 
	   /**
	    * destination is the tapped slot, from 0 to 8. A tap on the blank itself or on a tile that
	    * is not next to it changes nothing.
	    */
	   public void jundge_and_swap(final int destination){
		   
		   // Vertical neighbours differ by 3. Horizontal neighbours differ by 1 but must also
		   // share a row (same slot/3), so slots 2 and 3, which sit in rows 0 and 1, are not
		   // treated as adjacent.
		   if(destination+3==blank_index||destination-3==blank_index||(destination+1==blank_index && destination/3==blank_index/3)||(destination-1==blank_index && destination/3==blank_index/3)){
			   	
				   // Both images are set from the old index values before the array is swapped, so
				   // the order of these steps matters.
				   ib[blank_index].setImageBitmap(small_bitmap[index[destination]]);
				   
				   ib[destination].setImageBitmap(small_bitmap[index[blank_index]]);
				   int temp_index=index[destination];
				   
				   
				   index[destination]=index[blank_index];
				   index[blank_index]=temp_index;
				   blank_index=destination;
				   Log.e("sb", "-----------------------376");
				   used_step++;
				     
				   stepviewtext = "Step:"+used_step;
				   step_view.setText(stepviewtext);
				   // Stops at the first slot whose tile is not its own, so the completion block
				   // runs only when i reaches 8 with every earlier slot matching.
				   for(int i=0;i<9;i++){
				   if(index[i]==i){
				    	
				   }else{
					    break;   
				   }
				   if (index[i]==i&&i==8){
					   for(int k=0;k<9;k++){
						   // No moves are possible while the result dialog is open; only the
						   // continue branch enables the buttons again.
						   ib[k].setClickable(false);
					   }
					String message = getResources().getString(R.string.used_time)+used_time+"   "+getResources().getString(R.string.used_step)+used_step+getResources().getString(R.string.completed);
				
					    // Reads every row of the record table. list collects the picture_id of
					    // each row read and is not cleared between boards, so ids from earlier
					    // wins in this activity stay in it.
					    db=dataActivity.getReadableDatabase();
					     cursor=db.query("record",new String[]{"id","picture_id","style","type","step","time"},null,null,null,null,null);
					    if(cursor.getCount()>0){
					    	// The inner while drains the cursor on the first outer pass, so later
					    	// passes read nothing. The break further down leaves only the while.
					    	for (int i1=0; i1<cursor.getCount();i1++){
					    		
					    		while (cursor.moveToNext()) {
									int columnIndex = cursor.getColumnIndex("id");
									int id =cursor.getInt(columnIndex);
									
									int columnIndex_picture = cursor.getColumnIndex("picture_id");
									int picture_id = cursor.getInt(columnIndex_picture);
									list.add(picture_id);
									
									
									int columnIndex_style = cursor.getColumnIndex("style");
									// styles and type keep the values of the last row read for the
									// current picture. The inserts after the loop compare against
									// those values.
									if(Puzzle_Life.point==picture_id){
										styles= cursor.getInt(columnIndex_style);
									}
									
									int columnIndex_type = cursor.getColumnIndex("type");
									if(Puzzle_Life.point==picture_id){
										type= cursor.getInt(columnIndex_type);
									}
									
									int columnIndex_step = cursor.getColumnIndex("step");
									int step = cursor.getInt(columnIndex_step);
									
									
									int columnIndex_time = cursor.getColumnIndex("time");
									int time = cursor.getInt(columnIndex_time);
									
									
									// An existing row for this picture, style and type that used
									// more steps is replaced by the new result. Setting middle = 1
									// for any such row keeps the later inserts from adding a
									// duplicate row.
									if(Puzzle_Life.point==picture_id&&type==Puzzle_Life.gettype()&&styles==Puzzle_Life.getstyle()){
										this.middle = 1;
									}
									if(Puzzle_Life.point==picture_id&&type==Puzzle_Life.gettype()&&styles==Puzzle_Life.getstyle()&&step>used_step){
									
										System.out.println("-------------------------youmeiyou499");
										// 用更少的步数替换原有记录
										this.middle = 1;
										
										// SQLite matches table names without regard to case, so
										// "Record" here and "record" in the query refer to the
										// same table. The deleted row is replaced by the insert
										// below, which stores the new step and time.
										db.delete("Record", "id" + "=" + id, null);
										SQLiteDatabase db= dataActivity.getReadableDatabase();
										//ContentValues 创建封装更改内容的列名和更改后的值
										ContentValues values=new ContentValues();
										// 把key/value放入values对象中
										values.put("picture_id",Puzzle_Life.point);
										values.put("style",Puzzle_Life.getstyle());
										values.put("type",Puzzle_Life.gettype());
										values.put("step",used_step);
										values.put("time",used_time);
										// 执行插入
										db.insert("Record", null, values);
										
										break;
										}
									
									}
									
					    	}
					    	
					    }else{
							// With an empty table the result is stored directly as the first
							// record.
							SQLiteDatabase db= dataActivity.getReadableDatabase();
							System.out.println("-----------youmeiyou516----");
							ContentValues values=new ContentValues();
							// 把key/value放入values对象中
							values.put("picture_id",Puzzle_Life.point);
							values.put("style",Puzzle_Life.getstyle());
							values.put("type",Puzzle_Life.gettype());
							values.put("step",used_step);
							values.put("time",used_time);
							// 执行插入
							db.insert("Record", null, values);
					    	}
					    
					    System.out.println("-playgame-527-:"+list.contains(Puzzle_Life.point)+Puzzle_Life.point+"--"+styles+"--"+Puzzle_Life.getstyle()+"--"+type+"--"+Puzzle_Life.gettype());
				
				     
					    // Inserts a new row when this picture has no row yet but others exist. The
					    // two branches below insert when a row for the picture exists but its
					    // style, or its type with an equal style, differs and no exact match set
					    // middle. For example, rows for picture 3 in style 1 only, played in style
					    // 2, give styles 1 != 2 with middle 0, so a row is inserted.
					    if(!list.contains(Puzzle_Life.point)&&cursor.getCount()>0){
					    	System.out.println("-------------------------------------------------------------------------");
					    	System.out.println("11111111111111111111111111111111111111111111111111111111111111111111111111111111111111");

					    	SQLiteDatabase db= dataActivity.getReadableDatabase();
							ContentValues values=new ContentValues();
							// 把key/value放入values对象中
							values.put("picture_id",Puzzle_Life.point);
							values.put("style",Puzzle_Life.getstyle());
							values.put("type",Puzzle_Life.gettype());
							values.put("step",used_step);
							values.put("time",used_time);
							// 执行插入
							db.insert("Record", null, values);
					    }else if(list.contains(Puzzle_Life.point)&&styles!=Puzzle_Life.getstyle()&&middle==0){
					    	System.out.println("-------------------------------------------------------------------------");
					    	System.out.println("111111111111111111333333333333333333333333333111111111111111111111111111111111");

					    	 SQLiteDatabase db= dataActivity.getReadableDatabase();
							  ContentValues values=new ContentValues();
								// 把key/value放入values对象中
								values.put("picture_id",Puzzle_Life.point);
								values.put("style",Puzzle_Life.getstyle());
								values.put("type",Puzzle_Life.gettype());
								values.put("step",used_step);
								values.put("time",used_time);
								// 执行插入
								db.insert("Record", null, values);
								
					    }else if(list.contains(Puzzle_Life.point)&&styles==Puzzle_Life.getstyle()&&type!=Puzzle_Life.gettype()&&middle==0){
					    	System.out.println("-------------------------------------------------------------------------");
					    	System.out.println("111111111111111111333333333333333333333333333111111111111111111111111111111111");

					    	 SQLiteDatabase db= dataActivity.getReadableDatabase();
							 ContentValues values=new ContentValues();
								// 把key/value放入values对象中
								values.put("picture_id",Puzzle_Life.point);
								values.put("style",Puzzle_Life.getstyle());
								values.put("type",Puzzle_Life.gettype());
								values.put("step",used_step);
								values.put("time",used_time);
								// 执行插入
								db.insert("Record", null, values);
					    	
					    }
					   
					    cursor.close();
					    // The pending timer run still executes once more: it redraws the time but
					    // neither increments it nor reposts itself.
					    run = false;
					 
						new AlertDialog.Builder(this)
						.setTitle(getResources().getString(R.string.nowrecord))
						.setMessage(message)
						.setPositiveButton(getResources().getString(R.string.exitnow), new DialogInterface.OnClickListener() {
							
							// CLEAR_TOP removes activities above an existing ForSelectPic from the
							// back stack.
							public void onClick(DialogInterface arg0, int arg1) {
								Intent temp=new Intent();
								temp.setClass(Game.this, ForSelectPic.class);
								temp
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								Game.this.startActivity(temp);
								
							}
						})
						.setNegativeButton(getResources().getString(R.string.goon), new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								// Continues only when another picture follows in path. Otherwise a
								// toast is shown and the buttons stay disabled.
								if(Puzzle_Life.point <Game.path.size()-1){
									
									for(int k=0;k<9;k++){
										ib[k].setClickable(true);
									}
									Puzzle_Life.point++;
									getbitmaps();

									// Set to -1 because the first timer run, posted by init,
									// increments before it displays, so the clock shows 0 and then
									// 1 a second later.
									used_time=-1;
									used_step=0;
									init();
								}else{
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.cometoend), Toast.LENGTH_SHORT).show();
								}
								
							}
						})
						
						.show();
				         
				   }
				   }
				  
				   
			   }
	   }

	   public void onCreate(Bundle savedInstanceState) {
	    	
	        super.onCreate(savedInstanceState);
	        // Must come before setContentView for the feature to take effect.
	        this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
	        setContentView(R.layout.playgame1);
	        
	         
	         mImageDownLoader = ImageDownLoader.getShareImageDownLoader();
	         
	         
	          // Opens record.db at version 1. jundge_and_swap reads and writes it when a board is
	          // solved.
	          dataActivity=new DataActivity(this, "record.db", null, 1);
			// 获取该Activity里面的intent对象
			Intent intent = this.getIntent();
			Bundle bundle =intent.getExtras();
			 url =  bundle.getString("url");
	       
	            // The extras must carry path and poi. getbitmaps below indexes path with poi.
	            path = bundle.getStringArrayList("path");
	            
	            Puzzle_Life.point = bundle.getInt("poi");
	         
	         // Loads the bitmap before the screen width is read, and init is called only after
	         // both are available.
	         getbitmaps();
	        
	        dm = new DisplayMetrics();  
		       getWindowManager().getDefaultDisplay().getMetrics(dm);  
		       scwidth = dm.widthPixels;  
		       scheight  = dm.heightPixels; 
				
				 reback = (Button)findViewById(R.id.reback);
				// Shows the whole unsliced picture in a dialog as a reference image.
				reback.setOnClickListener(new View.OnClickListener() {
					
		            public void onClick(View v) {
						ImageView iv = new ImageView(Game.this);
						iv.setImageBitmap(bitmap);
						iv.setPadding(0, 30, 0, 30);
						new AlertDialog.Builder(Game.this).setView(iv)
								.setPositiveButton(getResources().getString(R.string.goon), null)
								.show();
						
					}
				});
				
				time_view=(TextView)findViewById(R.id.time);
				step_view=(TextView)findViewById(R.id.step);
				used_time=-1;
				used_step=0;
				// Each run reposts itself after 1000 ms and adds one second while run is true, and
				// always refreshes the time text.
				task=new Runnable(){
					
				public void run() {  
					
					 if (run) {
		                 handler.postDelayed(this, 1000);  
		                 used_time++;
		                 
					}   
					 
		             time_view.setText("Time:"+used_time);    
		         }   
		     };
	        init();
	       
	        // The nine listeners differ only in the slot they pass. Each plays the step sound when
	        // the music setting equals 1.
	        ib[0].setOnClickListener(new View.OnClickListener() {
	        	
	        	public void onClick(View v) { 
	        		if(Puzzle_Life.getmusic()==1){
						 SoundPlayer.sound_step(getBaseContext());
					 }
	        		jundge_and_swap(0);
	        	}
	        });
	        
	        ib[1].setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) { 
	            	if(Puzzle_Life.getmusic()==1){
						 SoundPlayer.sound_step(getBaseContext());
					 }
	            	jundge_and_swap(1);
	            }
	        });
	  
	        ib[2].setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) { 
	            	if(Puzzle_Life.getmusic()==1){
						 SoundPlayer.sound_step(getBaseContext());
					 }
	            	jundge_and_swap(2);
	            }
	        });
	  
	        ib[3].setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) { 
	            	if(Puzzle_Life.getmusic()==1){
						 SoundPlayer.sound_step(getBaseContext());
					 }
	            	jundge_and_swap(3);
	            }
	        });
	  
	        ib[4].setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) { 
	            	if(Puzzle_Life.getmusic()==1){
						 SoundPlayer.sound_step(getBaseContext());
					 }
	           jundge_and_swap(4);
	            }
	        });
	  
	        ib[5].setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) { 
	            	if(Puzzle_Life.getmusic()==1){
						 SoundPlayer.sound_step(getBaseContext());
					 }
	            	jundge_and_swap(5);
       
	            }
	        });
	  
	        ib[6].setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) { 
	            	if(Puzzle_Life.getmusic()==1){
						 SoundPlayer.sound_step(getBaseContext());
					 }
	            	jundge_and_swap(6);
	  
	            }
	        });
	  
	        ib[7].setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) { 
	            	if(Puzzle_Life.getmusic()==1){
						 SoundPlayer.sound_step(getBaseContext());
					 }
	            	
	            	jundge_and_swap(7);
	            }
	        });
	  
	        ib[8].setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) { 
	            	if(Puzzle_Life.getmusic()==1){
						 SoundPlayer.sound_step(getBaseContext());
					 }
	            	jundge_and_swap(8);
	            }
	        });
	        
	        
	    }
	   
	   private Cursor cursor;
	  

	   protected void onDestroy() {

		   System.out.println("----是否调用ondestory为null--------");
		   // Stops the timer so no run touches views of the destroyed activity.
		   handler.removeCallbacks(task);
		  
	        // Clears every button before recycling the bitmaps, so no view keeps drawing a
	        // recycled bitmap. The blank belongs to the resources, which share it, and stays.
	        if (small_bitmap != null) {
	          
				// Assumes init has filled all nine buttons, which onCreate does before returning.
				for (int i = 0; i < 9; i++) {
					ib[i].setImageBitmap(null);
					if (small_bitmap[i] != null && small_bitmap[i] != blank && !small_bitmap[i].isRecycled()) {
						small_bitmap[i].recycle();
					}
				}
			}
            
			if (names!=null) {
				names.clear();
			}
	        if (Game.path!=null) {
				// path is static, so it is emptied here instead of carrying over to the next
				// instance.
				path.clear();
			}

	        super.onDestroy();

	   }//ondestroy
	   
	   public boolean onKeyDown(int keyCode, KeyEvent rEvent) {
			// The first press of back opens ForSelectPic and finishes this activity. Repeats from
			// a held key, and all other keys, go to the default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK && rEvent.getRepeatCount() == 0) {
				
				Intent temp = new Intent();
				temp.setClass(this, ForSelectPic.class);
				startActivity(temp);
				
				finish();
				return true;
			}
			return super.onKeyDown(keyCode, rEvent);
		}

	   protected void onResume() {
			
			super.onResume();
			
		}
	   
}
