package com.selnenia.adsdk.download;

/**
 * Names of the SDK's download settings.
 */
public class DownloadPrefs {

	/** The SharedPreferences file that holds the settings. */
	public static final String PREFS_NAME = "adsdk_download";
}
