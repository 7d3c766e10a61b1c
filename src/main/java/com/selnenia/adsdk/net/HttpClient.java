package com.selnenia.adsdk.net;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public final class HttpClient {
	private static final int DEFAULT_TIMEOUT = 20000;

	/**
	 * @param uri
	 *            the resource uri for the GET request
	 * @param headers
	 *            the request headers, as {@link Header} items
	 * @param timeout
	 *            connect and read timeout, in milliseconds
	 * @param callback
	 *            {@link StreamCallback} receiving the response or the error
	 */
	public static void fetch(String uri, List headers, int timeout,
			StreamCallback callback) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(uri)
					.openConnection();
			connection.setRequestMethod("GET");
			connection.setUseCaches(false);
			connection.setInstanceFollowRedirects(true);
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			// A null or empty header list sends only the default request properties. Every element
			// must be a Header, or the cast throws.
			if ((headers != null) && (!headers.isEmpty())) {
				for (final java.util.Iterator iterator = headers
						.iterator(); iterator.hasNext();) {
					Header header = (Header) iterator
							.next();
					connection.setRequestProperty(
							header.getName(),
							header.getValue());
				}
			}

			connection.connect();

			int responseCode = connection.getResponseCode();
			Map headerFields = connection.getHeaderFields();
			// Only 200 counts as success; every other status, including other 2xx codes, goes to
			// onStatusError.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				if (callback != null) {
					int contentLength = connection.getContentLength();
					InputStream contentStream = connection.getInputStream();
					try {
						callback.onSuccess(headerFields, contentStream,
								contentLength);
					} catch (Exception e) {
						// An exception thrown by onSuccess is reported through onError after
						// onSuccess has already started, so both can fire for one request.
						callback.onError(e);
					}
					// The stream is closed after onSuccess returns, so the callback must finish
					// reading it synchronously.
					contentStream.close();
				}
			}else {
				if (callback != null) {
					try {
						callback.onStatusError(responseCode, headerFields);
					} catch (Exception e) {
						callback.onError(e);
					}
				}
			}
			connection.disconnect();
		} catch (Exception e) {
			if (callback != null) {
				callback.onError(e);
			}
		}
	}

	public static interface StreamCallback {
		public abstract void onSuccess(Map headerFields, InputStream bitstream,
				int length);

		public abstract void onStatusError(int errorCode, Map headerFields);

		public abstract void onError(Exception e);
	}
	public static class Header {
		private String name;
		private String value;

		public Header(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return this.name;
		}

		public String getValue() {
			return this.value;
		}

	}
}
