/*
 * Robolectric tests of util helpers, each after a real Splash launch, so the folders and copied
 * pictures exist. Native graphics mode makes bitmap pixels real, which the clip test reads. The
 * cases cover saving PackageInfos to "wall3" and reading it back, and the image cache's identity,
 * size variants and clearing. They also cover the middle clip of a wallpaper and the network and
 * wifi checks.
 */
package com.brisaza.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.brisaza.cash.ImageDownLoader;
import com.talvalia.puzzle.Car.Splash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpersTest {

	private Activity activity;

	@Before
	public void startTheApp() {
		// Set before Splash runs, as the folders it creates hang off Puzzle_Life.getSDPath().
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = Robolectric.buildActivity(Splash.class).setup().get();
	}

	@Test
	public void packageInfosAreSavedInTheFilesFolderAndReadBack() throws Exception {
		PackageInfos infos = new PackageInfos();
		infos.pkgVersion = "2.0";
		PackageInfos.SetShareADObject(infos);
		PackageInfos.SaveShareADObject();
		assertTrue(new File(activity.getFilesDir(), "wall3").exists());

		// With the in-memory object gone, the "2.0" checked next has to come from the saved file.
		PackageInfos.sharePackageInfos = null;
		assertEquals("2.0", PackageInfos.getShareAdObject().pkgVersion);
		// A folder with no such file yields null rather than an exception.
		assertNull(FileSerializabelUtil.ReadObject(activity.getFilesDir() + "/none", "wall3"));
	}

	@Test
	public void imageCacheKeepsABitmapUntilCleared() throws Exception {
		ImageDownLoader loader = ImageDownLoader.getShareImageDownLoader();
		// Any picture that Splash copied will do.
		String path = new File(Splash.localpath).listFiles()[0].getPath();
		Bitmap picture = loader.showCacheBitmap(path);
		// The same instance twice shows a cache hit rather than a new decode.
		assertSame(picture, loader.showCacheBitmap(path));
		assertNull(loader.showCacheBitmap(path + ".missing"));
		// the thumbnail and each width have entries of their own
		assertEquals(45, loader.showCacheBitmapforpuzzle(path).getWidth());
		assertEquals(120, loader.showCacheBitmapfordownbigpic(path, 120).getWidth());
		// Loading the thumbnail and the 120-wide copy left the full-size entry unchanged.
		assertSame(picture, loader.showCacheBitmap(path));

		// Clearing drops entries without recycling them.
		loader.clearCache();
		// a view may still show it
		assertFalse(picture.isRecycled());
		assertFalse(loader.showCacheBitmapfordownbigpic(path, picture.getWidth()).isRecycled());
		Bitmap thumbnail = loader.showCacheBitmapforpuzzle(path);
		// A new thumbnail object shows the cache was emptied and rebuilt it.
		assertNotSame(picture, thumbnail);
		assertEquals(45, thumbnail.getWidth());
		assertEquals(picture.getWidth(), loader.showCacheBitmap(path).getWidth());

		File broken = new File(Splash.tempcutpath, "broken.jpg");
		FileOutputStream out = new FileOutputStream(broken);
		out.write("no picture".getBytes());
		out.close();
		// An undecodable file gives null rather than an exception.
		assertNull(loader.showCacheBitmapforpuzzle(broken.getPath()));
	}

	@Test
	public void wallpaperClipTakesTheMiddleOfThePicture() {
		// Red 300x100 picture whose middle third, columns 100 to 199, is green.
		Bitmap picture = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		Paint green = new Paint();
		green.setColor(Color.GREEN);
		new Canvas(picture).drawRect(100, 0, 200, 100, green);
		Puzzle_Life.singleStatus = true;
		// Both edge pixels of the 60x60 clip being green shows it comes only from the middle
		// third.
		Bitmap clip = WallpaperUtil.AutoClipBitmap(picture, 60, 60);
		assertEquals(Color.GREEN, clip.getPixel(0, 30));
		assertEquals(Color.GREEN, clip.getPixel(59, 30));
	}

	@Test
	public void networkIsAvailableOnlyWhileConnected() throws Exception {
		// Robolectric's connectivity starts out connected.
		assertTrue(WifiUtil.isNetworkAvailable(activity));
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : manager.getAllNetworkInfo()) {
			// Every network marked disconnected, so no connection is left.
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		assertFalse(WifiUtil.isNetworkAvailable(activity));

		// an address whose last part is 128 or more is a negative int
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[] {10, 0, 0, (byte) 200}));
		shadowOf(wifi).setConnectionInfo(info);
		assertTrue(new WifiUtil(activity).wifiConnect());
		// No address counts as not connected.
		shadowOf(info).setInetAddress(null);
		assertFalse(new WifiUtil(activity).wifiConnect());
	}
}
