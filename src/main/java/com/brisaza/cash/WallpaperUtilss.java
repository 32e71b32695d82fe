/*
 * Static helpers that decode image files and shrink, crop or stretch bitmaps, either by drawing
 * onto a fresh ARGB_8888 canvas or through a scaling matrix. Most methods that build a new bitmap
 * recycle their source, so callers must keep only the returned one. ImageDownLoader uses the
 * path-based helpers to fill its memory cache.
 */
package com.brisaza.cash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Log;

import java.io.File;

public class WallpaperUtilss {

	/**
	 * A bitmap is halved when its height exceeds this or its width exceeds largeWidth; exactly
	 * 960x800 is kept as is.
	 */
	private static final int largeHeight = 800;
	private static final int largeWidth = 960;

	/**
	 * 自画压缩模型
	 */
	public static Bitmap ScaleBitmap(String path, int sx) {

		// Decodes the whole file at full size before drawing it down to sx wide.
		Bitmap bm = BitmapFactory.decodeFile(path);// 从文件中获取图片

		// Multiplying before dividing keeps precision: sx 200 on a 1000x750 image gives 200 * 750
		// / 1000 = 150.
		int sy = (sx * bm.getHeight()) / bm.getWidth();// 根据长宽比例计算新高度

		Bitmap resizeBmp = Bitmap.createBitmap(sx, sy, Bitmap.Config.ARGB_8888);
		// 接下来用这个bitmap来构造一个画布
		Canvas newcanvas = new Canvas(resizeBmp);
		// 接下来把原有的bitmap铺上去
		newcanvas.drawBitmap(bm, new Rect(0, 0, bm.getWidth(), bm.getHeight()),
				new Rect(0, 0, sx, sy), null);
		newcanvas.save(Canvas.ALL_SAVE_FLAG);
		newcanvas.restore();

		if (bm != null && !bm.isRecycled()) {

			bm.recycle();
		}

		return resizeBmp;
	}
	
	// 按宽度等比缩放生成小图
	public static Bitmap ScaleBitmapsss(String path,int sx) {

		BitmapFactory.Options opts=new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
		  

		Bitmap bm = BitmapFactory.decodeFile(path);
		// Integer division rounds down: sx 100 on 1920x1080 gives 100 * 1080 / 1920 = 56.
		int sy = (sx * bm.getHeight()) / bm.getWidth();// 根据长宽比例计算新高度

		Bitmap resizeBmp = Bitmap.createBitmap(sx, sy, Bitmap.Config.ARGB_8888);
		// 接下来用这个bitmap来构造一个画布
		Canvas newcanvas = new Canvas(resizeBmp);
		// 接下来把原有的bitmap铺上去
		newcanvas.drawBitmap(bm, new Rect(0, 0, bm.getWidth(), bm.getHeight()),
				new Rect(0, 0, sx, sy), null);
		newcanvas.save(Canvas.ALL_SAVE_FLAG);
		newcanvas.restore();

		if (bm != null && !bm.isRecycled()) {

			bm.recycle();
		}

		return resizeBmp;
	}

	/**
	 * 自画压缩模型,超过 largeWidth(960) 或 largeHeight(800) 时缩小一半
	 */

	public static Bitmap ScaleCacheBitmap(Bitmap bitmap) {

		if (bitmap == null) {
			return null;
		}

		Bitmap map = bitmap;

		// 如果大于largeWidth*largeHeight，缩小2倍
		if (bitmap.getHeight() <= largeHeight && bitmap.getWidth() <= largeWidth) {
			return map;
		}

		Matrix matrix = new Matrix();

		matrix.postScale(0.5f, 0.5f); // 长和宽放大缩小的比例,缩小2倍。

		map = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);

		if (bitmap != null && !bitmap.isRecycled()) {

			bitmap.recycle();
		}

		return map;
	}

	/**
	 * 自画压缩模型,超过 largeWidth(960) 或 largeHeight(800) 时按1/2采样解码
	 */

	public static Bitmap ScaleCacheBitmapForPath(String path) {
		Bitmap bm = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);

		// Sampling at decode time avoids holding full-size pixels: 1200x600 decodes at
		// inSampleSize 2 to about 600x300. An out-of-memory error is logged and null returned.
		if (opts.outHeight <= largeHeight && opts.outWidth <= largeWidth) {
			try {
				bm =BitmapFactory.decodeFile(path);
			} catch (OutOfMemoryError oom) {
				Log.e("oom", "neicunyichu");
			}

			return bm;
		} else {
			opts.inSampleSize = 2;
			opts.inJustDecodeBounds = false;
			try {
				bm =BitmapFactory.decodeFile(path, opts);
			} catch (OutOfMemoryError oom) {
				Log.e("oom", "neicunyichu");
			}
			

			return bm;
		}

	}

	// 自画压缩模型
	/**
	 * 剪裁后缩放到固定大小
	 * 
	 * @param bitmap
	 *            原始的bitmap
	 * @param bh
	 *            期望裁剪的高度
	 * @param nw
	 *            期望缩放到的宽度
	 * @param nh
	 *            期望缩放到的高度
	 * @return 新的bitmap，缩放后的高度、宽度为nw、nh
	 */
	public static Bitmap ScaleClip2Bitmap(Bitmap bitmap, int bh, int nw, int nh) {

		Bitmap resizeBmp = Bitmap.createBitmap(nw, nh, Bitmap.Config.ARGB_8888);
		Canvas newcanvas = new Canvas(resizeBmp);
		int bitmapHeight = bitmap.getHeight();

		// Takes a vertical band of height bh from the centre: height 1000 with bh 600 gives rows
		// 200 to 800; a bh taller than the bitmap clamps to the full height.
		int startHeight = (bitmapHeight - bh) / 2;
		if (startHeight < 0) {
			startHeight = 0;
		}
		int endHeight = Math.min(bitmapHeight, startHeight + bh);
		newcanvas.drawBitmap(bitmap, new Rect(0, startHeight,
				bitmap.getWidth(), endHeight), new Rect(0, 0, nw, nh), null);
		newcanvas.save(Canvas.ALL_SAVE_FLAG);
		newcanvas.restore();

		if (bitmap != null && !bitmap.isRecycled()) {

			bitmap.recycle();
		}

		return resizeBmp;
	}

	/**
	 * 剪裁后缩放到固定大小
	 * 
	 * @param bitmap
	 *            原始的bitmap
	 * @param bw
	 *            期望裁剪的宽度
	 * @param nw
	 *            期望缩放到的宽度
	 * @param nh
	 *            期望缩放到的高度
	 * @return 新的bitmap，缩放后的高度、宽度为nw、nh
	 */
	public static Bitmap ScaleClipBitmap(Bitmap bitmap, int bw, int nw, int nh) {

		Bitmap resizeBmp = Bitmap.createBitmap(nw, nh, Bitmap.Config.ARGB_8888);
		Canvas newcanvas = new Canvas(resizeBmp);
		int bitmapWidth = bitmap.getWidth();

		// Same centring across the width: width 1080 with bw 720 keeps columns 180 to 900, then
		// stretches that band to nw by nh.
		int startWidth = (bitmapWidth - bw) / 2;
		if (startWidth < 0) {
			startWidth = 0;
		}
		int endWidth = Math.min(bitmapWidth, startWidth + bw);
		newcanvas.drawBitmap(bitmap, new Rect(startWidth, 0, endWidth,
				bitmap.getHeight()), new Rect(0, 0, nw, nh), null);
		newcanvas.save(Canvas.ALL_SAVE_FLAG);
		newcanvas.restore();

		if (bitmap != null && !bitmap.isRecycled()) {

			bitmap.recycle();
		}
		return resizeBmp;
	}

	public static Bitmap getBitmapFromLargeWidth(String imgPath, int width) {
		// Rejects non-positive widths before they are used as a divisor.
		if (width <= 0) {
			return null;
		}
		File file = new File(imgPath);
		if (file.exists() && file.isFile()) {
			Bitmap bitmap = null;
			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imgPath, opts);

				opts.inJustDecodeBounds = false;

				Log.e("ss", "width = " + width + "IMG=h=" + opts.outHeight + ", w="
						+ opts.outWidth + ", img=" + imgPath);

				int w = opts.outWidth;
				int h = opts.outHeight;
				// 按目标宽度计算采样率，向上取整
				int scal = w / width;

				// Ceiling of w / width: 1080 wide to 500 gives 2 with a remainder, so 3; scal is 0
				// only when w is 0, which decodes at sample 1 and skips scaling.
				if (w % width != 0) {
					scal++;
				}

				if (scal == 0) {
					opts.inSampleSize = 1;
				} else {
					opts.inSampleSize = scal;
				}

				Log.i("ss", "scale=" + scal + ", sample=" + scal);
				Bitmap decoded = BitmapFactory.decodeFile(imgPath, opts);
				if (scal != 0) {
					// Height keeps the aspect ratio: 1080x1920 scaled to 500 wide gives (int)(1920
					// * 500 / 1080f) = 888.
					Bitmap m = Bitmap.createScaledBitmap(decoded, width,
							(int) ((float) h * width / w), true);
					// createScaledBitmap can return its input when no scaling is needed, so the
					// decoded bitmap is recycled only when a new one was made.
					if (decoded != null && decoded != m) {
						decoded.recycle();
					}
					bitmap = m;
				} else {
					bitmap = decoded;
				}
			} catch (Exception e) {
				// Any exception is logged and bitmap stays null, so the method returns null.
				Log.e("ss", e.getMessage());
			}
			return bitmap;
		}

		return null;
	}

	/**
	 * 自画缩放模型
	 */
	public Bitmap ScaleBitmap(Bitmap bm, int sx, int sy) {

		// Instance method, unlike the rest; stretches bm to exactly sx by sy regardless of aspect
		// ratio, then recycles bm.
		Bitmap resizeBmp = Bitmap.createBitmap(sx, sy, Bitmap.Config.ARGB_8888);
		// 接下来用这个bitmap来构造一个画布
		Canvas newcanvas = new Canvas(resizeBmp);
		// 接下来把原有的bitmap铺上去
		newcanvas.drawBitmap(bm, new Rect(0, 0, bm.getWidth(), bm.getHeight()),
				new Rect(0, 0, sx, sy), null);
		newcanvas.save(Canvas.ALL_SAVE_FLAG);
		newcanvas.restore();

		if (bm != null && !bm.isRecycled()) {

			bm.recycle();
		}

		return resizeBmp;
	}
}
