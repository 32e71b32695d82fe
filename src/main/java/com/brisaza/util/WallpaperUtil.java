/*
 * Static helpers that turn images into wallpaper-sized bitmaps, save a bitmap as JPEG, and swap
 * nibbles in a byte stream. The clipping methods work out a source strip whose aspect ratio
 * matches the target. They take that strip from the horizontal centre and draw it stretched onto a
 * new ARGB_8888 canvas. AutoClipBitmap reads Puzzle_Life.singleStatus, and the two single-image
 * methods size their canvas from Puzzle_Life's desired width and height, so those globals must be
 * set before these calls.
 */
package com.brisaza.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WallpaperUtil {

	public final static int NORMAL_SCREEN_WIDTH = 320;
	public final static int NORMAL_SCREEN_HEIGHT = 480;

	public final static int LARGE_SCREEN_WIDTH = 480;
	public final static int LARGE_SCREEN_HEIGHT = 800;

	// 读取全部数据并交换每个字节的高低四位
	public static byte[] encodeStream(InputStream in) {
		// Reads the stream to its end, then swaps the two 4-bit halves of every byte, e.g. 0x3A
		// becomes 0xA3; applying the same swap again restores the input. The stream is not closed
		// here, and a read failure is printed and yields null.
		byte[] result = null;
		try {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n = 0;
			while (-1 != (n = in.read(buffer))) {
				output.write(buffer, 0, n);
			}
			result = output.toByteArray();
			output.close();
			for (int i = 0; i < result.length; i++) {
				byte tmp = result[i];
				tmp = (byte) ((tmp & 0xF0) >> 4 & 0xF | (tmp & 0xF) << 4);
				result[i] = tmp;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void saveFile(Bitmap bm, String fileName) throws IOException {
		// Files go into a fixed revoeye folder under external storage. mkdir creates only that
		// last level, and an existing file with the same name is overwritten.
		String path = Environment.getExternalStorageDirectory() + "/revoeye/";

		File catchDir = new File(path);
		if (!catchDir.exists()) {
			catchDir.mkdir();
		}

		File myCaptureFile = new File(path + fileName);

		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));

		try {
			// JPEG at quality 80; the finally block closes the stream even when compress or flush
			// throws.
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
		} finally {
			bos.close();
		}
	}

	/**
	 * 图片缩放到屏幕宽高
	 * 
	 * @param bitmap
	 * @param width
	 * @param height
	 * @return
	 */
	public Bitmap ScaleBitmap(Bitmap bitmap, int width, int height) {

		// Stretches the whole source onto width by height without keeping its aspect ratio, so a
		// 640x480 image drawn at 480x800 is squeezed across and stretched down.
		Bitmap backgroundBitmap = Bitmap
				.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(backgroundBitmap);
		Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Rect dst = new Rect(0, 0, width, height);
		canvas.drawBitmap(bitmap, src, dst, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return backgroundBitmap;
	}

	// 智能裁切图像
	public static Bitmap AutoClipBitmap(Bitmap currentBitmap,
			int desiredMinimumWidth, int DesiredMinimumHeight) {

		int intHeight = currentBitmap.getHeight();
		// Width of a strip that has the target's aspect ratio at the source's full height: an
		// 800-high image with a 480x800 target gives 800*480/800 = 480. Integer division
		// truncates, and a zero height throws ArithmeticException.
		int sorceOutWidth = intHeight * desiredMinimumWidth
				/ DesiredMinimumHeight;

		// When singleStatus is false, both the strip and the output width are doubled, so 480
		// becomes 960 and the canvas is twice the target width.
		if (!Puzzle_Life.singleStatus) {
			sorceOutWidth = sorceOutWidth * 2;
			desiredMinimumWidth = desiredMinimumWidth * 2;
		}
		Bitmap backgroundBitmap = Bitmap.createBitmap(desiredMinimumWidth,
				DesiredMinimumHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(backgroundBitmap);
		// Any area the clip does not cover stays black.
		canvas.drawColor(Color.BLACK);
		Bitmap clipBitmap = ScaleClilpBitmap(currentBitmap, sorceOutWidth,
				desiredMinimumWidth, DesiredMinimumHeight);
		canvas.drawBitmap(clipBitmap, 0, 0, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return backgroundBitmap;
	}

	/*
	 * 对图片进行裁切
	 */
	public static Bitmap ScaleClilpBitmap(Bitmap bitmap, int sorceOutWidth,
			int desiredMinimumWidth, int DesiredMinimumHeight) {

		Bitmap backgroundBitmap = Bitmap.createBitmap(desiredMinimumWidth,
				DesiredMinimumHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(backgroundBitmap);

		// 剪切中间部分
		// 取图片的X方向的中间位置进行剪切
		int begin = (bitmap.getWidth() - sorceOutWidth) / 2;
		if (begin < 0) {
			begin = 0;
		}
		int end = begin + sorceOutWidth;
		Rect src = new Rect(begin, 0, end, bitmap.getHeight());
		Rect dst = new Rect(0, 0, desiredMinimumWidth, DesiredMinimumHeight);
		canvas.drawBitmap(bitmap, src, dst, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return backgroundBitmap;
	}

	/*
	 * 智能裁切单个图片
	 */
	public static Bitmap AutoClipSingleBitmap(Bitmap bitmap,
			int desiredMinimumWidth) {

		// A null bitmap is returned as null without drawing.
		Bitmap backgroundBitmap = bitmap;
		if (bitmap != null) {
			backgroundBitmap = Bitmap.createBitmap(
					Puzzle_Life.desiredMinimumWidth,
					Puzzle_Life.DesiredMinimumHeight, Bitmap.Config.ARGB_8888);
			int intHeight = bitmap.getHeight();
			int intWidth = desiredMinimumWidth;
			// The strip has the parameter width's ratio to the global height. With a global size
			// of 960x800, a parameter of 480 and a 1000x800 image, sorceOutWidth is 480 and margin
			// is 260, so the source spans x 260 to 740.
			int sorceOutWidth = intHeight * intWidth
					/ Puzzle_Life.DesiredMinimumHeight;
			int margin = (bitmap.getWidth() - sorceOutWidth) / 2;

			Canvas canvas = new Canvas(backgroundBitmap);

			Rect src = new Rect();
			Rect dst = new Rect();
			src.left = 0 + margin;
			src.top = 0;
			src.right = sorceOutWidth + margin;
			src.bottom = bitmap.getHeight();

			// The strip lands in a centred slot of the parameter's width: (960-480)/2 = 240, so
			// dst spans x 240 to 720 over the full height, and the pixels on either side stay
			// transparent.
			dst.left = (Puzzle_Life.desiredMinimumWidth - desiredMinimumWidth) / 2;
			dst.top = 0;
			dst.right = desiredMinimumWidth + dst.left;
			dst.bottom = Puzzle_Life.DesiredMinimumHeight;
			canvas.drawBitmap(bitmap, src, dst, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}

		return backgroundBitmap;
	}

	/*
	 * 智能裁切单个切图
	 */
	public static Bitmap AutoClipSingleBitmapForCut(Bitmap bitmap) {

		Bitmap backgroundBitmap = bitmap;
		if (bitmap != null) {
			backgroundBitmap = Bitmap.createBitmap(
					Puzzle_Life.desiredMinimumWidth,
					Puzzle_Life.DesiredMinimumHeight, Bitmap.Config.ARGB_8888);
			// The image keeps its own width and is only centred, so a 480-wide image on a 960-wide
			// canvas starts at x 240. Only its height is stretched to the global height.
			int margin = (Puzzle_Life.desiredMinimumWidth - bitmap.getWidth()) / 2;

			Canvas canvas = new Canvas(backgroundBitmap);

			Rect src = new Rect();
			Rect dst = new Rect();
			src.left = 0;
			src.top = 0;
			src.right = bitmap.getWidth();
			src.bottom = bitmap.getHeight();

			dst.left = margin;
			dst.top = 0;
			dst.right = bitmap.getWidth() + margin;
			dst.bottom = Puzzle_Life.DesiredMinimumHeight;
			canvas.drawBitmap(bitmap, src, dst, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}

		return backgroundBitmap;
	}
}
