/*
 * Lets the player browse images found in a localpic folder on external storage, then either start
 * a puzzle with one or crop it into a wallpaper. On creation the folder is listed into the static
 * picpath, and the picture shown is the one at the shared index Puzzle_Life.point, which the
 * previous and next buttons move and setbitmap clamps. The start button opens a popup whose items
 * either set type or music flags in Puzzle_Life or launch a game screen with the path list and
 * index. The wallpaper button starts a crop screen for a result, and onActivityResult reads the
 * cropped file back and installs it as the wallpaper.
 */
package com.talvalia.puzzle.Car;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.talvalia.puzzle.Car.crop.CropWallpaperActivity;
import com.talvalia.puzzle.Car.crop.CropWallpaperActivity.CROP_MODE;
import com.brisaza.ads.AdsUtil;
import com.brisaza.cash.ImageDownLoader;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.brisaza.util.Puzzle_Life;
import com.brisaza.util.ScreenSizeUtil;
import com.brisaza.util.WallpaperUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ForSelectPic extends Activity implements View.OnClickListener {

	Button lastch, nextch, beggame, setwallpaper, choiceone, choicetwo;
	Bitmap bitmap;
	/**
	 * Static and filled in place, so every instance, and each game screen handed this list, sees
	 * the same paths; it is an ArrayList, which the casts in the popup listener rely on.
	 */
	static List<String> picpath = new ArrayList<String>();
	ImageDownLoader mImageDownLoader;
	SelectPicPopupWindow menuWindow; // 自定义的弹出框类
	// 判断图片的方法
	private static boolean checkIsImageFile(String fName) {
		// Compares the text after the last dot with five extensions, case-sensitively:
		// "/a/car.png" gives "png" and passes, while "/a/car.PNG" fails. A name without a dot is
		// compared whole.
		boolean isImageFile = false;
		String FileEnd = fName.substring(fName.lastIndexOf(".") + 1, fName.length());
		if (FileEnd.equals("jpg") || FileEnd.equals("gif") || FileEnd.equals("png") || FileEnd.equals("jpeg") || FileEnd.equals("bmp")) {
		isImageFile = true; } else { isImageFile = false; }
		return isImageFile; }
	
	// 得到图片的方法
	public static List<String> getImagePathFromSD() {
		// The list is cleared and refilled rather than replaced, so references held elsewhere see
		// the new contents; a missing folder makes listFiles return null and leaves the list
		// empty.
		if(picpath!=null){
			picpath.clear();
		}
		// 得到sd卡内localpic目录下所有文件的路径
		File mFile = new File(Puzzle_Life.getSDPath()+"/"+Puzzle_Life.getPkgName()+"/localpic/");
		File[] files = mFile.listFiles();
		if (files != null) {
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			if (ForSelectPic.checkIsImageFile(file.getPath())) {
				Log.v("local", file.getPath());
				picpath.add(file.getPath());
			}
			}
		}
		return picpath;
	}
	

	 private PhotoViewAttacher mAttacher;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// With no pictures there is nothing to browse, play or crop.
		if (picpath.isEmpty()) {
			return;
		}
		switch (v.getId()) {
		case R.id.lastch:
			System.out.println("point:" + Puzzle_Life.point);
			// The index can fall no lower than 0; pressing previous at 0 shows a toast saying this
			// is the first picture.
			if (Puzzle_Life.point >= 1) {
				System.out.println("有没有执行");
				Puzzle_Life.point--;
				setbitmap();
			} else {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.toppic), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.nextch:
			System.out.println("大小picpath：" + picpath);
			// With three pictures the index stops at 2, and pressing next there shows the end
			// toast instead.
			if (Puzzle_Life.point < picpath.size() - 1) {
				Puzzle_Life.point++;
				setbitmap();
			} else {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.endpic), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.beggame:

			// 实例化SelectPicPopupWindow
			menuWindow = new SelectPicPopupWindow(ForSelectPic.this, itemsOnClick);
			// 显示窗口
			menuWindow.showAtLocation((View) ForSelectPic.this.findViewById(R.id.main), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
			break;
		case R.id.setwallpaper:
			// The crop target path must be set before setClipWallpaper runs, since the crop intent
			// writes to it and onActivityResult decodes from it.
			tmpSavePath = Splash.tempcutpath+ "jjj.jpg";
			setClipWallpaper();
			break;
		default:
			break;
		}

	}


	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		// The launch items read the current index, so they rely on the list being non-empty; the
		// type and music items only change Puzzle_Life flags and leave the popup open.
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_pick_photo:
				// Easy path: style is set to 1, and the choice value follows the type, 3 for type
				// 0 and 4 otherwise, before Gameeasy starts.
				AdsUtil.setStr_Ads_ringSetWP(AdsUtil.strAds_puzzle);
				Intent easy = new Intent(ForSelectPic.this, Gameeasy.class);
				easy.putExtra("url", picpath.get(Puzzle_Life.point));
				easy.putStringArrayListExtra("path", (ArrayList<String>) picpath);
				easy.putExtra("poi", Puzzle_Life.point);
				easy.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Puzzle_Life.setstyle(1);
				if(Puzzle_Life.gettype()==0){
					Puzzle_Life.setchoice(3);
					startActivity(easy);
				}else{
					Puzzle_Life.setchoice(4);
					startActivity(easy);
				}
				menuWindow.dismiss();
				break;
			case R.id.btn_take_photo:
				AdsUtil.setStr_Ads_ringSetWP(AdsUtil.strAds_puzzle);
				// Both intents are built with the same extras, and the current type picks which
				// one starts: Game for type 0, Gamehard otherwise.
				Intent nomal = new Intent(ForSelectPic.this, Game.class);
				nomal.putExtra("url", picpath.get(Puzzle_Life.point));
				nomal.putStringArrayListExtra("path", (ArrayList<String>) picpath);
				nomal.putExtra("poi", Puzzle_Life.point);
				nomal.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Intent hard = new Intent(ForSelectPic.this, Gamehard.class);
				hard.putExtra("url", picpath.get(Puzzle_Life.point));
				hard.putStringArrayListExtra("path", (ArrayList<String>) picpath);
				hard.putExtra("poi", Puzzle_Life.point);
				hard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Puzzle_Life.setstyle(0);
				System.out.println("getResources().getString(R.string.nomals)="+getResources().getString(R.string.nomals));
				if(Puzzle_Life.gettype()==0){
					startActivity(nomal);
				}else{
					startActivity(hard);
				}
				menuWindow.dismiss();
				break;
			case R.id.nomal:
				Puzzle_Life.settype(0);
				break;
			case R.id.hard:
				Puzzle_Life.settype(1);
				break;
			case R.id.voice:
				Puzzle_Life.music=1;
				break;
			case R.id.novoice:
				Puzzle_Life.music=0;
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * 裁剪当前图片，用于制造壁纸的bitmap
	 */
	private void setClipWallpaper() {
		AdsUtil.setStr_Ads_ringSetWP(AdsUtil.strAds_setting);
		ScreenSizeUtil screenSizeUtil = new ScreenSizeUtil(this);
		int mWidth = screenSizeUtil.getScreenWidth();
		int mHeight = screenSizeUtil.getScreenHeight();
		// Scroll mode, used unless Puzzle_Life.singleStatus is set, doubles the width so the
		// wallpaper can span pages: a 720x1280 screen asks for 1440x1280, while single mode asks
		// for 720x1280. The same numbers are used as both the aspect ratio and the output size.
		CROP_MODE mode = CROP_MODE.SCROLL;
		if (Puzzle_Life.singleStatus)
			mode = CROP_MODE.SINGLE;
		// is scrollable
		boolean isScrollable = (mode == CROP_MODE.SCROLL);
		System.out.println("有没设置壁纸之前的图片绝对路径："+picpath.get(Puzzle_Life.point));
		Intent crop = cropImage(picpath.get(Puzzle_Life.point), tmpSavePath,
				isScrollable ? mWidth * 2 : mWidth, mHeight, isScrollable ? mWidth * 2 : mWidth, mHeight,
				mode);
		startActivityForResult(crop, CROP_WALLPAPER);
	}
	
	String tmpSavePath;
	protected static final int CROP_WALLPAPER = 2;

	public Intent cropImage(String imagePath, String savePath, int aspectX,
			int aspectY, int outputX, int outputY, CROP_MODE mode) {
		// Packs the source path, the sizes, a file Uri for the output, the JPEG format and the
		// crop mode into extras for the crop activity; it builds the intent but starts nothing.
		Intent intent = new Intent(this, CropWallpaperActivity.class);
		Bundle extras = new Bundle();
		extras.putString("data", imagePath);
		extras.putInt("aspectX", aspectX);
		extras.putInt("aspectY", aspectY);
		extras.putInt("outputX", outputX);
		extras.putInt("outputY", outputY);
		extras.putParcelable("output", Uri.fromFile(new File(savePath)));
		extras.putString("outputFormat", "JPEG");
		extras.putSerializable("crop_mode", mode);
		intent.putExtras(extras);
		return intent;
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Cancelled or failed results go to the default handling, and the wallpaper stays
		// unchanged.
		if (resultCode != RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		ScreenSizeUtil screenSizeUtil = new ScreenSizeUtil(this);
		switch (requestCode) {
		case CROP_WALLPAPER:
			try {
				// Single mode installs a clipped copy and recycles it, while scroll mode first
				// suggests the cropped size as the desired wallpaper dimensions. Any exception
				// while decoding or setting is printed and swallowed, so no toast appears.
				Bitmap cropped = BitmapFactory.decodeFile(tmpSavePath);
				WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
				if(Puzzle_Life.singleStatus){
					Bitmap single = WallpaperUtil.AutoClipSingleBitmapForCut(cropped);
					wallpaperManager.setBitmap(single);
					single.recycle();
				}else{
					wallpaperManager.suggestDesiredDimensions(cropped.getWidth(), cropped.getHeight());
					wallpaperManager.setBitmap(cropped);
				}
				if(cropped != null){
					Toast.makeText(ForSelectPic.this, R.string.setWallTitle, Toast.LENGTH_LONG).show();
					cropped.recycle();
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.choicepic);
		mImageDownLoader = ImageDownLoader.getShareImageDownLoader();
		// The path list is loaded, and choimage is found, before setbitmap runs, since it needs
		// both.
		getImagePathFromSD();
		
// 配置参数
		adView = new AdView(this);
		adView.setAdUnitId(AdsUtil.loctal);// 设置广告主键id
		adView.setAdSize(AdSize.BANNER); // 设置广告大小
		LinearLayout linearLayout = (LinearLayout) this.findViewById(R.id.linLayoutAds);
		linearLayout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build(); // 创建广告请求
		adView.loadAd(adRequest); // 加载广告

//初始化各组件		
		choimage = (ImageView) this.findViewById(R.id.choimage);
		lastch = (Button) this.findViewById(R.id.lastch); //上张
		lastch.setOnClickListener(this);
		nextch = (Button) this.findViewById(R.id.nextch); //下张
		nextch.setOnClickListener(this);
		beggame = (Button) this.findViewById(R.id.beggame); //开始
		beggame.setOnClickListener(this);
		setwallpaper = (Button) this.findViewById(R.id.setwallpaper); //设置壁纸
		setwallpaper.setOnClickListener(this);
		setbitmap(); //第一次进入这个页面时的图片

		System.out.println("GuidActivity.SCREHEIGHT:"+Splash.SCREHEIGHT+"---GuidActivity.SCREWIDTH:"+Splash.SCREWIDTH);	
	}
	private AdView adView;
	
	/**
	 * Back clears the image cache and goes home; other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(ForSelectPic.this, FirstActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mImageDownLoader.clearCache();
			startActivity(intent);
			finish();
		}
		// Back is reported as handled so the default handler does not act again after finish;
		// other keys fall through to it.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	public void setbitmap() {
		// An empty folder shows nothing; an index past a shrunken list shows its last picture.
		if (picpath.isEmpty()) {
			return;
		}
		if (Puzzle_Life.point >= picpath.size()) {
			Puzzle_Life.point = picpath.size() - 1;
		}
		System.out.println("picpath.get(point):" +picpath.get(Puzzle_Life.point));
		// The bitmap comes from the shared downloader's cache lookup, and each call attaches a new
		// PhotoViewAttacher so the new image can be zoomed and starts fitted to the center.
		bitmap =mImageDownLoader. showCacheBitmap(picpath.get(Puzzle_Life.point));
		
		choimage.setImageBitmap(bitmap);
		mAttacher = new PhotoViewAttacher(choimage);  
        mAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);  
        mAttacher.setOnPhotoTapListener(new PhotoTapListener());  
 	}

	
    private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {  
        public void onPhotoTap(View view, float x, float y) {  
        } 
    } 
    ImageView choimage;
}
