/*
 * Fills the statics that later screens read: screen size, the files folder, crop mode and the two
 * picture folders. It then copies bundled assets into the local folder and hands over to the menu.
 * Splash must run first in a process, since the other screens only read these values. Every launch
 * redoes this, so the values follow the stored crop mode and the current screen.
 */
package com.talvalia.puzzle.Car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.talvalia.puzzle.Car.crop.CropWallpaperActivity.CROP_MODE;
import com.brisaza.util.CropModeUtil;
import com.brisaza.util.Puzzle_Life;
import com.brisaza.util.ScreenSizeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Launcher: sets the process-wide paths and sizes that the other screens read, copies the
 * bundled pictures into the picture folder and opens the menu.
 */
public class Splash extends Activity {
	public static int SCREWIDTH;
	public static int SCREHEIGHT;
	// 本地图片文件夹
	public static String localpath;
	// 裁剪临时文件夹
	public static String tempcutpath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Puzzle_Life.setPkgName(getPackageName());
		Puzzle_Life.filesDirPath = getFilesDir().getPath();
		ScreenSizeUtil screenSizeUtil = new ScreenSizeUtil(this);
		SCREWIDTH = screenSizeUtil.getScreenWidth();
		SCREHEIGHT = screenSizeUtil.getScreenHeight();
		Puzzle_Life.desiredMinimumWidth = SCREWIDTH;
		Puzzle_Life.DesiredMinimumHeight = SCREHEIGHT;
		// Single mode comes from the stored crop mode, so a choice saved on the crop screen
		// survives a restart.
		Puzzle_Life.singleStatus = CropModeUtil.getCropMode(this) == CROP_MODE.SINGLE;

		// Both folders sit under the package's own folder beneath Puzzle_Life.getSDPath().
		String root = Puzzle_Life.getSDPath() + "/" + Puzzle_Life.getPkgName() + "/";
		localpath = root + Puzzle_Life.localcopypic;
		tempcutpath = root + Puzzle_Life.cuttemppic;
		new File(localpath).mkdirs();
		new File(tempcutpath).mkdirs();
		copyPictures();

		startActivity(new Intent(this, FirstActivity.class));
		finish();
	}

	// 把assets中自带的图片拷贝到本地图片文件夹
	private void copyPictures() {
		try {
			for (String name : getAssets().list("localpic")) {
				File target = new File(localpath, name);
				// Files already present are kept as they are, while a deleted one is copied back
				// on the next launch.
				if (target.exists()) {
					continue;
				}
				InputStream in = getAssets().open("localpic/" + name);
				OutputStream out = new FileOutputStream(target);
				byte[] buffer = new byte[8192];
				int n;
				// read returns -1 at the end, and only the n bytes read each time are written.
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
			}
		} catch (IOException e) {
			// One IOException ends the whole copy; assets not yet copied are tried again on the
			// next launch because their files still do not exist.
			e.printStackTrace();
		}
	}
}
