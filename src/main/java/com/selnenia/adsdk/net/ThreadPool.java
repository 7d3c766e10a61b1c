package com.selnenia.adsdk.net;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs PoolTasks on up to maxThreads threads, minThreads of them started with the pool; further
 * tasks wait in line, and a thread idle for a minute ends. The pool is made at the first submit.
 */
public class ThreadPool {
	private int minThreads;
	private int maxThreads;
	private ThreadPoolExecutor executor;

	public void setMinThreads(int minThreads) {
		this.minThreads = minThreads;
	}

	public void setMaxThreads(int maxThreads) {
		this.maxThreads = maxThreads;
	}

	public synchronized void submit(final PoolTask task) {
		if (executor == null) {
			executor = new ThreadPoolExecutor(maxThreads, maxThreads, 60L, TimeUnit.SECONDS,
					new LinkedBlockingQueue());
			executor.allowCoreThreadTimeOut(true);
			for (int i = 0; i < minThreads; i++)
				executor.prestartCoreThread();
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				task.execute();
			}
		});
	}

	public synchronized void shutdown() {
		if (executor != null)
			executor.shutdown();
	}
}
