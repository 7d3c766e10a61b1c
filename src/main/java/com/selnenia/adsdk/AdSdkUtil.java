package com.selnenia.adsdk;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * Logging and cache-file helpers shared by the SDK.
 */
public class AdSdkUtil {

	public static void log(Object tag, String msg) {
		Log.d(String.valueOf(tag), msg);
	}

	/** The file in the app's cache folder that holds the cached result stored under key. */
	public static File getCacheFile(Context context, String key) {
		return new File(context.getCacheDir(), key);
	}
}
