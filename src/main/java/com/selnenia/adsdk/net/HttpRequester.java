/*
 * Runs one GET through HttpClient.fetch on the calling thread and maps its stream callbacks onto a
 * ResponseCallback. The caller's cache key is added to successful responses. A null callback is
 * replaced by a shared callback that does nothing except print errors.
 */
package com.selnenia.adsdk.net;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class HttpRequester {
	private static final ResponseCallback EMPTY_CALLBACK = new ResponseCallback() {

		@Override
		public void onError(Exception e) {
			e.printStackTrace();
		}

		@Override
		public void onSuccess(Map headerFields, InputStream bitstream,
				int length, String cacheKey) {
		}
		
		@Override
		public void onStart() {
		}

		@Override
		public void onFinish() {
		}
	};

	public void execute(String url, List headers, List params, int timeout,
			final String cacheKey, ResponseCallback callback) {
		if (callback == null) {
			callback = EMPTY_CALLBACK;
		}

		try {
			// onStart fires before the connection is opened, even when the request later fails.
			callback.onStart();
			final ResponseCallback target = callback;
			HttpClient.fetch(url, headers, timeout,
					new HttpClient.StreamCallback() {

						@Override
						public void onError(Exception e) {
							target.onError(e);
						}

						@Override
						public void onSuccess(Map headerFields,
								InputStream contentStream, int contentLength) {
							// HttpClient closes the stream once this returns, so the callback must
							// finish reading it first. If onSuccess throws, HttpClient calls
							// onError instead, and onFinish is skipped.
							target.onSuccess(headerFields, contentStream,
									contentLength, cacheKey);

							// onFinish runs only after a success. Errors and non-200 statuses
							// never reach it; a status is reported through onError.
							target.onFinish();
						}

						@Override
						public void onStatusError(int errorCode,
								Map headerFields) {
							// The status code survives only in the message text, for example "HTTP
							// status 404". The header fields are dropped.
							target.onError(new Exception("HTTP status " + errorCode));
						}
					});

		} catch (Exception e) {
			// Catches exceptions thrown by onStart. fetch reports its own failures through the
			// stream callback.
			callback.onError(e);
		}
	}

	public static interface ResponseCallback {
		public void onStart();

		public void onFinish();

		public void onError(Exception e);

		public void onSuccess(Map headerFields, InputStream bitstream,
				int length, String cacheKey);
	}

}
