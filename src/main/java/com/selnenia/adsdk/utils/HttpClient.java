package com.selnenia.adsdk.utils;

import android.content.Context;

import com.selnenia.adsdk.AdSdkUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * Posts requests to the ad server (call it off the main thread). The answer is the response text,
 * or "" when the request fails or the status is not 200.
 */
public final class HttpClient {
	private static final int TIMEOUT = 20000;

	/** Posts params, in the map's order, form-encoded to url; path is the action name. */
	public static String sendRequest(Context context, String url, String path, Map params) {
		StringBuilder body = new StringBuilder();
		try {
			for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
			return post(url, path, body.toString());
		} catch (Exception e) {
			AdSdkUtil.log("AD_SDK", path + " failed: " + e);
			return "";
		}
	}

	/** Posts body as given to url, with action as the "action" query parameter. */
	public static String sendRawRequest(Context context, String url, String path, String body, String action) {
		try {
			return post(url + "?action=" + URLEncoder.encode(action, "UTF-8"), path, body);
		} catch (Exception e) {
			AdSdkUtil.log("AD_SDK", path + " failed: " + e);
			return "";
		}
	}

	private static String post(String url, String path, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				AdSdkUtil.log("AD_SDK", path + " answered " + code);
				return "";
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;)
				text.write(buf, 0, n);
			in.close();
			return text.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
