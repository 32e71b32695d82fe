/*
 * Stand-in for the Google Mobile Ads AdSize: ad services are not rebuilt here. It holds the
 * banner's size in dp.
 */
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
