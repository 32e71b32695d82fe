/*
 * Downloads, decodes, saves and caches bitmaps through one shared LRU memory cache measured in KB.
 * Three showCacheBitmap variants first look up a key built from the file path and otherwise decode
 * the file, through WallpaperUtilss or the local 45x45 compressor, then store the result; the
 * "easy" variant always decodes. Separate keys keep sizes apart: the bare path, path plus "_" and
 * width, path plus "_45", and path plus "s". getBitmapFormUrl fetches over HTTP and savaBitmap
 * writes JPEG files, neither touching the cache.
 */
package com.brisaza.cash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片下载类
 */
public class ImageDownLoader {

	private static final int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 10;
	private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 1024 * 3;

	private MemoryLruCache mMemoryCache;

	private static ImageDownLoader shareImageDownLoader;

	public interface onImageLoaderListener {
		void onImageLoader(Bitmap bitmap, String url);

	}

	/**
	 * @return the shareImageDownLoader
	 */
	public static ImageDownLoader getShareImageDownLoader() {
		// Created lazily under the class lock so concurrent first calls share one instance; the
		// public constructor can still make separate instances, each with its own cache.
		synchronized (ImageDownLoader.class) {
			if (shareImageDownLoader == null) {
				shareImageDownLoader = new ImageDownLoader();
			}
			return shareImageDownLoader;
		}
	}

	/**
	 * 构造函数，按最大可用内存的1/8（至少3MB）创建内存缓存，单位KB
	 */
	public ImageDownLoader() {
		// Sizes are in KB to match MemoryLruCache.sizeOf: a 64 MB heap gives 65536 / 8 = 8192 KB,
		// while a 16 MB heap gives 2048, below the 3072 floor, so 3072 is kept.
		int cacheSize = 1024 * 3;
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		if (maxMemory / 8 > 1024 * 3) {
			cacheSize = maxMemory / 8;
		}
		Log.e("Cache", "cacheSize " + cacheSize);
		mMemoryCache = new MemoryLruCache(cacheSize);
		
	}

	/**
	 * 根据url获得一个bitmap
	 * 
	 * @param strurl
	 * @return
	 */
	public Bitmap getBitmapFormUrl(final String strurl) {
		HttpURLConnection urlConnection = null;
		InputStream in = null;
		try {
			final URL url = new URL(strurl);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setReadTimeout(30 * 1000);
			// On any status other than 200 the stream stays null and the body is never read.
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				in = urlConnection.getInputStream();
			}
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {

					e.printStackTrace();
				}

		}
	}

	/**
	 * 添加图片到缓存
	 * 
	 * @param key
	 * @param bitmap
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// The first bitmap stored under a key wins; later puts with the same key are ignored, and
		// null bitmaps are skipped since LruCache rejects null values.
		if (getBitmapFromMemCache(key) == null && bitmap != null) {
			mMemoryCache.put(key, bitmap);
		}

	}

	/**
	 * 从缓存中获取bitmap
	 * 
	 * @param key
	 * @return
	 */
	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	/**
	 * 保存图片到本地
	 * 
	 */
	public void savaBitmap(String path, Bitmap bitmap) throws IOException {
		if (bitmap == null) {
			return;
		}

		File file = new File(path);
		// An existing file is left untouched, so a second call with another bitmap does not
		// overwrite it.
		if (!file.exists()) {
			file.createNewFile();

			FileOutputStream fos = new FileOutputStream(file);
			try { // 将图片输出到路径中去
				// A compress failure is only logged; the stream is still flushed and closed.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				fos.flush();
			} finally {
				fos.close();
			}
		}
	}

	/**
	 * 将存放在缓存中的一张原图预览
	 * 
	 * @param path
	 *            缓存路径
	 * @return
	 */
	public Bitmap showCacheBitmap(String path) {
		 Bitmap bm = null;
		if (null != getBitmapFromMemCache(path)) {
			// 先从内存中找
			bm = getBitmapFromMemCache(path);

		} else {

			File image = new File(path);
			if (image.exists()) {
				// Images over 960x800 come back decoded at half size; a null result, from an
				// undecodable file or an out-of-memory decode, is not cached and is returned as
				// is.
				Bitmap bitmap = WallpaperUtilss.ScaleCacheBitmapForPath(path);

				addBitmapToMemoryCache(path, bitmap);
				bm = bitmap;
			}
		}
		return bm;
	}
	
	
	
	//获取大图
	public Bitmap showCacheBitmapfordownbigpic(String path ,int width) {
		 Bitmap bm = null;
		// Cached under the path and the width, apart from showCacheBitmap's bitmap of the path.
		String key = path + "_" + width;
		if (null != getBitmapFromMemCache(key)) {
			// 先从内存中找
			bm = getBitmapFromMemCache(key);

		} else {

			File image = new File(path);
			if (image.exists()) {
				System.out.println("bitmap:261");
				try
				{
				Bitmap bitmap = WallpaperUtilss.getBitmapFromLargeWidth(path, width);

				
				// If getBitmapFromLargeWidth returns null, this line throws and the catch leaves
				// bm null, so nothing is cached.
				System.out.println("bitmap:"+bitmap.getHeight()+"======="+bitmap.getWidth());
				addBitmapToMemoryCache(key, bitmap);
				bm = bitmap;
				
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bm;
		
	}

	/**
	 * 压缩缩略图，用于预览
	 * 
	 * @param path
	 * @param width
	 */
	public Bitmap showCacheBitmapforeasy(String path, int width) {
		Bitmap bitmap = null;
		File image = new File(path);
		if (image.exists()) {
			bitmap = WallpaperUtilss.ScaleBitmapsss(path, width);

			// Stored under the path plus "s" so the thumbnail does not replace the full image that
			// showCacheBitmap caches under the bare path.
			path += "s";
			addBitmapToMemoryCache(path, bitmap);
		}
		return bitmap;

	}

	/**
	 * 将存放在缓存中的一张原图预览,为拼图特意提供压缩的缩略图
	 * 
	 * @param path
	 *            缓存路径
	 * @return
	 */
	public Bitmap showCacheBitmapforpuzzle(String path ) {
		Bitmap bitmap = null;
		Bitmap bm = null;
		// Cached under its own key, so this 45x45 puzzle image stays apart from the full-size
		// lookups of the plain path.
		String key = path + "_45";
		if (null != getBitmapFromMemCache(key)) {
			// 先从内存中找
			bm = getBitmapFromMemCache(key);

		} else {

			File image = new File(path);
			if (image.exists()) {

				 // A file that cannot be decoded gives null, which is neither cached nor later
				 // found as a hit.
				 bitmap = compressImageFromFile(path);

				addBitmapToMemoryCache(key, bitmap);
				bm = bitmap;
			}
		}
		return bm;
	}

	/**
	 * 图片压缩
	 * 
	 * @param srcPath
	 *            文件地址
	 * @return 缩放到45x45的bitmap，文件无法解码时为null
	 */
	private Bitmap compressImageFromFile(String srcPath) {
		int puzzleHeigh = 800;
		int puzzleWidth = 480;

		BitmapFactory.Options newOpts = new BitmapFactory.Options();

		newOpts.inJustDecodeBounds = true;// 只读边,不读内容
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		int scal = 1;
		// Example: 1920x1080 is landscape and over 480 wide, so scal = (int)(1920 / 480f) = 4; a
		// square image matches neither branch and is decoded at full size.
		if (w > h && w > puzzleWidth) {
			scal = (int) (newOpts.outWidth / (float) puzzleWidth);
		} else if (w < h && h > puzzleHeigh) {
			scal = (int) (newOpts.outHeight / (float) puzzleHeigh);
		} else {
			scal = 1;
		}

		if (scal <= 0) {
			scal = 1;
		}
		newOpts.inSampleSize = scal;

		newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;// 该模式是默认的,可不设
		newOpts.inPurgeable = true;// 同时设置才会有效
		newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收

		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

		// An unreadable file decodes to null and has no thumbnail.
		return bitmap == null ? null : zoomImage(bitmap, 45, 45);// 缩放到45x45
	}

	// 图片缩放
	public static Bitmap zoomImage(Bitmap srcBitmap, int newWidth, int newHeight) {
		// 获取图片的宽和高
		int width = srcBitmap.getWidth();
		int height = srcBitmap.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		// Width and height scale separately, so aspect is not kept: 480x270 to 45x45 multiplies by
		// 0.09375 and 0.1667.
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(srcBitmap, 0, 0, width, height,
				matrix, true);

		// The source is recycled, so callers must only use the returned bitmap afterwards.
		if (srcBitmap != null && !srcBitmap.isRecycled()) {

			srcBitmap.recycle();
		}

		return newbm;

	}

	/**
	 * Get bitmap byte count
	 * @return
	 */
	private int getBitmapCount(Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight();
	}


	/**
	 * 清除缓存中的图片
	 */
	public void clearCache() {
		// Removes every entry; MemoryLruCache.entryRemoved does not recycle the removed bitmaps.
		if (mMemoryCache != null) {
		    mMemoryCache.evictAll();
		}
	}
}
