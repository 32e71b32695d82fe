/*
 * Holds the puzzle app's process-wide settings and shared state, mostly in public static fields
 * that screens read and write through plain getters and setters, plus a few values kept on the
 * Application object itself. onCreate records the running Application so getInstance can hand it
 * out. It also resolves a storage root for files and builds the Intent that opens the crop screen
 * with its options. The wallpaper size and singleStatus globals feed the clipping helpers in
 * WallpaperUtil.
 */
package com.brisaza.util;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.talvalia.puzzle.Car.crop.CropWallpaperActivity;

import java.io.File;

public class Puzzle_Life extends Application {
	public static String pkgName;

	public static int getPoint() {
		return point;
	}

	public static void setPoint(int point) {
		Puzzle_Life.point = point;
	}

	/**
	 * Public and static, so callers may change it directly as well as through setPoint; it starts
	 * at 0.
	 */
	public static int point = 0;// 积分
	public static final String tag = "com.gem.pingtu";
	private static Puzzle_Life mInstance;
	public static final String modeInfoName = "modeInfo.txt";// 图案位置信息文件
	public static final String paramObjectName = "wall3";// 图案位置信息对象名
	public static final String imageobjectName = "a1.c";// 图像对象的名字
	public static int type = 0;// 图像分块类型
	public static int style = 0;// 风格
	public static int music = 1;// 背景音乐
	public static final String cuttemppic = "pingtucut/";// 临时切图文件夹名字
	public static final String localcopypic = "localpic/";// 本地图像拷贝地址
	/**
	 * Unlike the static settings, image_no, choiceset and now live on the Application instance, so
	 * other code reaches them through getInstance().
	 */
	private int image_no = 0;// 图像序号
	private int choiceset = 0;
	private int now = 0;
	private static int choice = 3;// 等级
	private static int scheight = 800;//屏幕高度
	private static int scwidth = 480;//屏幕宽度

	public static int getchoice() {
		return choice;
	}

	public static int getmusic() {
		return music;
	}

	public static int getscheight() {
		return scheight;
	}

	public static int getscwidth() {
		return scwidth;
	}

	//SD卡根路径
	public static String getSDPath() {
		// External storage is chosen only when its state is exactly MEDIA_MOUNTED, so a read-only
		// mount also falls back to filesDirPath.
		boolean sdCardExist =Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); //判断sd卡是否存在
		File sdDir = new File(filesDirPath);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();//获取跟目录
		}
		// Without a mounted card the app's files folder, which the launcher sets, takes its place.
		return sdDir.toString();
	}

	public static int getstyle() {
		return style;
	}

	public int getchoiceset() {
		return choiceset;
	}

	public int getimage_no() {
		return image_no;
	}

	public int getnow() {
		return now;
	}

	//裁剪图像
	public Intent cropImage(String sImage, String tImage, int ax, int ay,
                            int outX, int outY, CropWallpaperActivity.CROP_MODE crop) {
		// Only builds the Intent, and the caller must start it. The source path travels as "data",
		// and the cropped JPEG is written to the file at tImage through EXTRA_OUTPUT.
		Intent intent = new Intent(this, CropWallpaperActivity.class);
		Bundle extras = new Bundle();
		extras.putString("data", sImage);
		extras.putInt("aspectX", ax);// 输出的图片的X，Y比例
		extras.putInt("aspectY", ay);
		extras.putInt("outputX", outX);// 输出的图片宽和高
		extras.putInt("outputY", outY);
		extras.putParcelable(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
				tImage)));
		extras.putString("outputFormat", "JPEG");
		extras.putSerializable("crop_mode", crop);
		intent.putExtras(extras);
		return intent;
	}

	public static void printErrorInfo(String str) {
		Log.e(tag, str);
	}

	public void setchoiceset(int set) {
		choiceset = set;
	}

	public void setimage_no(int no) {
		image_no = no;
	}

	public void setnow(int no) {
		now = no;
	}

	public static void setchoice(int value) {
		choice = value;
	}

	public static void setscheight(int value) {
		scheight = value;
	}

	public static void setPkgName(String name) {
		pkgName = name;
	}

	public static String getPkgName() {
		return pkgName;
	}

	/**
	 * Although it is an instance method, it writes the static music field, so the value is what
	 * every getmusic() call returns.
	 */
	public void setmusic(int value) {
		music = value;
	}

	public static void setscwidth(int value) {
		scwidth = value;
	}

	public static void setstyle(int value) {
		style = value;
	}

	public static void settype(int value) {
		type = value;
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static Puzzle_Life getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}

	public static int gettype() {
		return type;
	}
	/*
	 * 全局变量
	 */
	public static boolean singleStatus = false;

	/**
	 * WallpaperUtil's single-image clipping uses these as the output canvas size, and both start
	 * at 1 until real sizes are set.
	 */
	public static int desiredMinimumWidth = 1;
	public static int DesiredMinimumHeight = 1;

	public static String filesDirPath = "";
}
