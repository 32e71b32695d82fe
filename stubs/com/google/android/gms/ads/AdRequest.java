/*
 * Stand-in for the Google Mobile Ads AdRequest: ad services are not rebuilt here. A request
 * carries nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
