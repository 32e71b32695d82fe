/*
 * Lists saved puzzle records from the "record" table of reco.db, each row showing a thumbnail,
 * style, difficulty, step count and time, and deletes a row after the user confirms. onCreate
 * scans Splash.localpath for image files into picpath, loads one bitmap per path through the
 * shared ImageDownLoader into thumbnails, and only then calls init, which reads tv, lv and
 * thumbnails. list, idlist and the adapter rows share positions, so a delete removes the same
 * position from each. Back returns to FirstActivity.
 */
package com.talvalia.puzzle.Car;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brisaza.ads.AdsActivity;
import com.brisaza.cash.ImageDownLoader;
import com.brisaza.date.DataActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Record extends AdsActivity {
    private SimpleAdapter simpleAdapter;
    private ListView lv;
    /**
     * One HashMap per record row, keyed by the adapter's from-names; idlist holds the matching
     * database id at the same position.
     */
    private List list = new ArrayList();
    ArrayList idlist = new ArrayList();
    private SQLiteDatabase db;
    private int myid;
    private int po;
    private TextView tv;
    /**
     * Static and only ever appended to by getImagePathFromSD; its order fixes the index that
     * thumbnails and the stored picture_id use.
     */
    static List picpath = new ArrayList();
    ImageDownLoader mImageDownLoader;
    private Cursor cursor;
    private DataActivity dataActivity;
    ArrayList thumbnails;
    int image_no;
    /**
     * Created in forcash and measured in bytes through sizeOf, not in entry count.
     */
    private LruCache mMemoryCache;
    Bitmap bitmap;
    Bitmap bmp;

    /**
     * Compares the text after the last dot, case-sensitively, with jpg, gif, png, jpeg and bmp, so
     * "a.JPG" is rejected; with no dot, lastIndexOf gives -1 and the whole path is compared.
     */
    private static boolean checkIsImageFile(String fName) {
        boolean isImageFile = false;
        String FileEnd = fName.substring(fName.lastIndexOf(".") + 1,
                fName.length());
        if (FileEnd.equals("jpg") || FileEnd.equals("gif")
                || FileEnd.equals("png") || FileEnd.equals("jpeg")
                || FileEnd.equals("bmp")) {
            isImageFile = true;
        } else {
            isImageFile = false;
        }
        return isImageFile;
    }

    /**
     * 获取存储卡的文件（图片）列表
     */
    public static List getImagePathFromSD() {
        // 获取目录中所有文件
        File file = new File(Splash.localpath);
        // listFiles returns null when the path is not a readable directory, and the check below
        // then leaves picpath unchanged; its order is not guaranteed, so thumbnail indexes follow
        // whatever order the file system returns.
        File[] tempList = file.listFiles();

        if (tempList != null) {
            for (int i = 0; i < tempList.length; i++) {
                // 判断是否为图片文件
                if (checkIsImageFile(tempList[i].getPath())) {
                    Log.v("local", tempList[i].getPath());
                    picpath.add(tempList[i].getPath());
                }
            }
        }
        return picpath;
    }

    //图片缓存技术
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // The first bitmap stored under a key is kept; a later put for the same key is ignored.
        if (getBitmapFromMemoryCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    /**
     * Must run before addBitmapToMemoryCache or getBitmapFromMemoryCache, which read mMemoryCache
     * and would hit a null field otherwise.
     */
    public void forcash() {

        // cache uses an eighth of the maximum memory
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // For example, a 256 MB heap limit gives a 32 MB cache.
        int mCacheSize = maxMemory / 8;
        mMemoryCache = new LruCache(mCacheSize) {
            @Override
            protected int sizeOf(Object key, Object bitmap) {
                // Bridges the raw-typed override to the typed helper so eviction is driven by
                // bitmap bytes.
                return sizeOf((String) key, (Bitmap) bitmap);
            }

            protected int sizeOf(String key, Bitmap bitmap) {
                // Bytes per row times rows; a 100x100 ARGB_8888 bitmap has 400-byte rows, so it
                // counts as 40,000.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    public Bitmap getBitmapFromMemoryCache(String key) {
        return (Bitmap) mMemoryCache.get(key);
    }

    /**
     * Puts the result in the bitmap field instead of returning it; onCreate reads that field right
     * after each call.
     */
    public void getbitmaps(int image_no) {
        bitmap = mImageDownLoader.showCacheBitmapforpuzzle((String) picpath.get(image_no));

    }

    // 初始化
    public void init() {


        dataActivity = new DataActivity(this, "reco.db", null, 1);
        // 创建或打开数据库
        db = dataActivity.getReadableDatabase();

        String[] columns = {"id", "picture_id", "style", "type", "step", "time"};
        // All rows, with no filter or ordering, so rows appear in the order SQLite returns them.
        cursor = db.query("record", columns, null, null, null, null, null);
        System.out.println("--28--------cursor--" + cursor);

        // The empty-list message stays visible only when no records exist.
        if (cursor.getCount() > 0) {
            tv.setVisibility(View.GONE);
        }

        for (int i = 0; i < cursor.getCount(); i++) {
            // The cursor starts before the first row, so moving first reaches rows 0 to count-1.
            cursor.moveToNext();
            HashMap map = new HashMap();
            map.put("id", cursor.getInt(cursor.getColumnIndex("id")) + "");
            System.out.println("----------------cursor.getColumnIndex()------------" + cursor.getInt(cursor.getColumnIndex("id")));
            idlist.add(cursor.getInt(cursor.getColumnIndex("id")));
            // picture_id is used as an index into thumbnails, which follows picpath order; an id
            // at or past thumbnails.size() throws.
            map.put("picture", thumbnails.get(cursor.getInt(cursor.getColumnIndex("picture_id"))));
            // A style of 0 shows R.string.old and any other value R.string.now; type below maps 0
            // and non-zero the same way.
            if (cursor.getInt(cursor.getColumnIndex("style")) == 0) {
                map.put("style", getResources().getString(R.string.old));
            } else {
                map.put("style", getResources().getString(R.string.now));
            }
            if (cursor.getInt(cursor.getColumnIndex("type")) == 0) {
                map.put("type", getResources().getString(R.string.nomals));
            } else {
                map.put("type", getResources().getString(R.string.hard));
            }
            // Stored as strings so SimpleAdapter can set them directly as TextView text.
            map.put("step", cursor.getInt(cursor.getColumnIndex("step")) + "");
            map.put("time", cursor.getInt(cursor.getColumnIndex("time")) + "");
            list.add(map);
        }

        simpleAdapter = new SimpleAdapter(this, list, R.layout.item,
                new String[]{"picture", "style", "type", "step", "time"},
                new int[]{R.id.jiluview, R.id.TextView05, R.id.TextView02,
                        R.id.TextView03, R.id.TextView04});
        // SimpleAdapter does not bind a Bitmap to an ImageView by itself, so MyViewBinder does
        // that.
        simpleAdapter.setViewBinder(new MyViewBinder());

        lv.setAdapter(simpleAdapter);
        lv.setOnItemClickListener(new OnItemClickListenerImpl());

    }

    // 初始化控件
    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.record);
        mImageDownLoader = ImageDownLoader.getShareImageDownLoader();
        // Must run before the loop below, whose length is picpath.size().
        getImagePathFromSD();
        forcash();
        tv = (TextView) this.findViewById(R.id.xianshi);
        lv = (ListView) this.findViewById(R.id.xianshiview);
        this.thumbnails = new ArrayList();

        // Adds one entry per path, keeping thumbnails index i matched to picpath index i.
        for (int index = 0; index < picpath.size(); index++) {
            getbitmaps(index);
            thumbnails.add(bitmap);
        }
        // Runs last because it uses tv, lv and thumbnails set above.
        init();

    }

    class MyViewBinder implements SimpleAdapter.ViewBinder {
        //在simpleAdapter中绑定Bitmap
        @Override
        public boolean setViewValue(View view, Object data,
                                    String textRepresentation) {
            // false lets SimpleAdapter handle text views itself.
            if (view instanceof ImageView && data instanceof Bitmap) {
                ImageView iv = (ImageView) view;
                // Only the most recently bound bitmap is kept here, and onDestroy recycles that
                // one.
                bmp = (Bitmap) data;
                iv.setImageBitmap(bmp);
                return true;
            } else
                return false;
        }
    }

    // 销毁
    protected void onDestroy() {
        // Both were opened in init.
        cursor.close();
        db.close();
        if (bmp != null && !bmp.isRecycled()) {
            Log.e("getbest", "bmp");
            bmp.recycle();
            bmp = null;
        }
        if (thumbnails != null) {
            thumbnails.clear();
        }
        Log.e("getbest", "ondestory");
        if (list != null) {
            list.clear();
        }
        if (idlist != null) {
            idlist.clear();
        }
        System.gc();
        finish();
        super.onDestroy();

    }

    // 按返回键销毁当前界面
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            db.close();
            // Back is consumed here and never passed to super; other keys get the default handling.
            mImageDownLoader.clearCache();
            Intent intent = new Intent(Record.this, FirstActivity.class);
            // Reuses an existing FirstActivity and finishes the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            System.gc();
            startActivity(intent);
            finish();

        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    public class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position,
                                long rowId) {
            // Saved in fields because the dialog's button listener reads po and myid later;
            // opening the dialog again for another row overwrites them.
            po = position;
            int myidindex = cursor.getColumnIndex("id");
            System.out.println("------myidindex--------" + myidindex);
            System.out.println(po);
            myid = ((Integer) idlist.get(po)).intValue();
            new AlertDialog.Builder(Record.this)
                    .setTitle(getResources().getString(R.string.alert_title))

                            .setPositiveButton(getResources().getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            System.out.println("--------96-myid-" + myid);
                                            // The same position is removed from idlist and list so
                                            // they stay aligned with the adapter rows; confirming
                                            // on row 2 whose id is 17 removes entry 2 from both
                                            // and deletes id=17.
                                            idlist.remove(po);
                                            // SQLite table names are case-insensitive, so "Record"
                                            // names the same table queried as "record" in init.
                                            db.delete("Record", "id=" + myid, null);
                                            list.remove(po);
                                            simpleAdapter.notifyDataSetChanged();
                                        }
                                    }
                    )
                            .setNegativeButton(getResources().getString(R.string.back), null).show();
        }
    }

}
