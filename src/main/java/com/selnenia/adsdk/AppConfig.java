package com.selnenia.adsdk;

import android.content.Context;

/**
 * The SDK's one configuration holder; context is the app's Context once the SDK is given one.
 */
public class AppConfig {

	public static Context context;

	private static AppConfig instance;

	public static AppConfig getInstance() {
		if (instance == null)
			instance = new AppConfig();
		return instance;
	}
}
