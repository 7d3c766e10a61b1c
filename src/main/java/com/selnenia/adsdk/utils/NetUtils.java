/*
 * True when DeviceInfo reports any connected network, that is any type but -100.
 */
package com.selnenia.adsdk.utils;

import android.content.Context;

public class NetUtils {

	public static boolean isConnected(Context context) {
		return DeviceInfo.getNetworkType(context) != -100;
	}
}
