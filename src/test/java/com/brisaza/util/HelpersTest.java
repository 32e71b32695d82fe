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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.brisaza.cash.ImageDownLoader;
import com.talvalia.puzzle.Car.Splash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	private Activity activity;

	@Before
	public void startTheApp() {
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

		PackageInfos.sharePackageInfos = null;
		assertEquals("2.0", PackageInfos.getShareAdObject().pkgVersion);
		assertNull(FileSerializabelUtil.ReadObject(activity.getFilesDir() + "/none", "wall3"));
	}

	@Test
	public void imageCacheKeepsABitmapUntilCleared() {
		ImageDownLoader loader = ImageDownLoader.getShareImageDownLoader();
		String path = new File(Splash.localpath).listFiles()[0].getPath();
		Bitmap picture = loader.showCacheBitmap(path);
		assertSame(picture, loader.showCacheBitmap(path));
		assertNull(loader.showCacheBitmap(path + ".missing"));

		loader.clearCache();
		Bitmap thumbnail = loader.showCacheBitmapforpuzzle(path);
		assertNotSame(picture, thumbnail);
		assertEquals(45, thumbnail.getWidth());
	}

	@Test
	public void networkIsAvailableOnlyWhileConnected() {
		assertTrue(WifiUtil.isNetworkAvailable(activity));
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : manager.getAllNetworkInfo()) {
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		assertFalse(WifiUtil.isNetworkAvailable(activity));
	}
}
