package com.selnenia.adsdk.net.queue;

/**
 * A task for a queue worker; handle runs on the thread that made the worker.
 */
public interface QueuedTask {
	void handle();
}
