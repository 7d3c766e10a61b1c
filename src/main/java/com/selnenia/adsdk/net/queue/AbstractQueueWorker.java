package com.selnenia.adsdk.net.queue;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A worker thread's body that takes QueuedTasks from queue; subclasses decide where handleTask
 * runs. The worker waits on itself while the queue is empty.
 */
public abstract class AbstractQueueWorker implements Runnable {

	protected Queue queue = new ConcurrentLinkedQueue();

	/** Queues task and wakes the worker. */
	public void addTask(QueuedTask task) {
		queue.add(task);
		synchronized (this) {
			notify();
		}
	}

	protected void handleTask(QueuedTask task) {
		task.handle();
	}
}
