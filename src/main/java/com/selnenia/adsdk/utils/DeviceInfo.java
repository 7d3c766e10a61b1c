package com.selnenia.adsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DeviceInfo {

	/**
	 * The ConnectivityManager type of the active network (TYPE_WIFI, TYPE_MOBILE, ...), or -100
	 * when there is no connection.
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return (info != null && info.isConnected()) ? info.getType() : -100;
	}
}
