package com.brisaza.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

public class WifiUtil {

	private Activity activity;
	public static final String tag = "testtest";

	private WifiManager mWifiManager;
	
	public WifiUtil(Activity activity) {
		this.activity = activity;
		mWifiManager = (WifiManager) this.activity
				.getSystemService(Context.WIFI_SERVICE);
	}

	// 判断是否有已连接的网络
	public static boolean isNetworkAvailable(Activity act) {
		ConnectivityManager connectivityManager = (ConnectivityManager) act
				.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null)
			return false;
		// Returns true if any network reports CONNECTED, regardless of its type; a null list
		// counts as offline.
		NetworkInfo[] networkInfos = connectivityManager
				.getAllNetworkInfo();
		if (networkInfos != null) {
			for (int i = 0; i < networkInfos.length; i++) {
				if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED)
					return true;
			}
		}
		return false;
	}
	
	public static void LogInfo(String str){
		Log.e(tag, str);
	}

	// WIFI状态检测
	public boolean wifiConnect() {
		// The result is true only when Wi-Fi is enabled and the connection info reports an IP
		// address.
		boolean wifiState = mWifiManager.isWifiEnabled();
		
		if(mWifiManager.isWifiEnabled()){
			WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
			int ip = wifiInfo.getIpAddress();
			// A zero IP means Wi-Fi is enabled but not associated. An address with the high bit set
			// is a negative int and still counts as connected.
			if(ip == 0){
				wifiState=false;
			}
		}
		return wifiState;
	}
}
