/*
 * Runs HTTP requests on a ThreadPool by wrapping each submission in a PoolTask. That task calls
 * the HttpRequester when a pool thread runs it, so the request and all its callbacks happen on
 * that thread. Every instance shares one static HttpRequester.
 */
package com.selnenia.adsdk.net;

import java.io.Serializable;
import java.util.List;

public class TaskExecutor implements Serializable{
	private ThreadPool threadPool;
	private final static int DEFAULT_MIN_THREADS = 1;
	private final static int DEFAULT_MAX_THREADS = 5;
	private final static HttpRequester requestHelper = new HttpRequester();
	private static final long serialVersionUID = -6238911331306171590L;
	
	public TaskExecutor(int min, int max) {
		threadPool = null;
		threadPool = new ThreadPool();
		// A negative bound falls back to the default: 1 for the minimum and 5 for the maximum.
		// Zero is passed through unchanged.
		threadPool.setMinThreads(min < 0 ? DEFAULT_MIN_THREADS : min);
		threadPool.setMaxThreads(max < 0 ? DEFAULT_MAX_THREADS : max);
	}
	
	public void shutdown() {
		threadPool.shutdown();
	}

	public void submitRequest(final String url,
			final List headers, final List params,
			final int timeout, final String tag,
			final HttpRequester.ResponseCallback callback) {
		threadPool.submit(new PoolTask() {

			private static final long serialVersionUID = -7645127173093646153L;

			@Override
			public void execute() {
				requestHelper.execute(url, headers, params, timeout, tag,
						callback);
			}

		}

		);
	}

}
