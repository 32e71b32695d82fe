/*
 * Ad unit id strings kept as mutable statics; AdsActivity reads str_Ads_ringSetWP each time it
 * sets a layout.
 */
package com.brisaza.ads;

public class AdsUtil {

	public  static String loctal = "ca-app-pub-0000000000000000/0000000001";
	public  static String strAds_puzzle = "ca-app-pub-0000000000000000/0000000002";
	public  static String strAds_setting = "ca-app-pub-0000000000000000/0000000002";
	public  static String strAds_exit = "ca-app-pub-0000000000000000/0000000003";
	public  static String strAds_record = "ca-app-pub-0000000000000000/0000000001";

	public static String str_Ads_ringSetWP="ca-app-pub-0000000000000000/0000000004";

	public static String getStr_Ads_ringSetWP() {
		return str_Ads_ringSetWP;
	}

	/**
	 * Only ad views built after this call use the new id.
	 */
	public static void setStr_Ads_ringSetWP(String str_Ads_ringSetWP) {
		AdsUtil.str_Ads_ringSetWP = str_Ads_ringSetWP;
	}

}
