package com.brisaza.cash;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;

public class MemoryLruCache extends LruCache<String, Bitmap> {

	private static final String TAG = "MemoryLruCache";

	public MemoryLruCache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		// 以KB为单位计算大小
		Log.e(TAG, "存入对象的大小：" + value.getRowBytes() * value.getHeight()/1024);
		// Size in KB to match the KB capacity; a bitmap below 1 KB counts as 0 and never adds to
		// the total.
		return value.getRowBytes() * value.getHeight()/1024;
	}

	@Override
	protected void entryRemoved(boolean evicted, String key, Bitmap oldValue,
			Bitmap newValue) {
		// The old bitmap is never recycled here: a view may still draw it, and the garbage
		// collector frees it once nothing holds it.
		if (oldValue == null || oldValue.isRecycled()) {
			return;
		} else if (newValue != null) {
			Log.e(TAG, "当有相同key保存进来之后，新的会替换老的--->" + key + "--->oldValue:"
					+ oldValue + "--->newValue:" + newValue);
		} else {
			Log.e(TAG, "当缓存池满了之后回收最近最少使用的bitmap对象" + "--->" + key
					+ "--->oldValue:" + oldValue + "--->newValue:" + newValue);
			System.gc();
		}

	}
}
