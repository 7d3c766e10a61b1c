package com.selnenia.adsdk.utils;

import android.content.Context;

public class NetworkUtils {

	/**
	 * The ad server's base URL; DefaultClient appends each action name to it, so it ends with "/".
	 */
	public static String serverUrl = "http://adsdk.example/api/";

	public static String getServerUrl(Context context) {
		return serverUrl;
	}
}
