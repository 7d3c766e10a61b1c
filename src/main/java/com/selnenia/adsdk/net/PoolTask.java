package com.selnenia.adsdk.net;

import java.io.Serializable;

/**
 * A unit of work for ThreadPool; execute runs on one of the pool's threads.
 */
public abstract class PoolTask implements Serializable {
	private static final long serialVersionUID = 1L;

	public abstract void execute();
}
