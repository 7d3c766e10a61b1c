package com.telvovel.autobackgroundremover.image;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends the app-tracking event: one GET request to trackingUrl, made off the main thread.
 */
public class AnalyticsTracker {
	public static String trackingUrl = "http://tracking.example/apptracking.php";
	private static AnalyticsTracker instance = new AnalyticsTracker();

	public static AnalyticsTracker getInstance() {
		return instance;
	}

	/**
	 * A failed request is only logged; nothing reaches the user.
	 */
	public void sendAppTracking(final String appName, final String uuid) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(trackingUrl
							+ "?app=" + URLEncoder.encode(appName, "UTF-8")
							+ "&uuid=" + URLEncoder.encode(uuid, "UTF-8")).openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					Log.v("MBE", "tracking response " + connection.getResponseCode());
					connection.disconnect();
				} catch (Exception e) {
					Log.e("MBE", "tracking failed: " + e);
				}
			}
		}.start();
	}
}
