/*
 * Runs a task's background work on an executor thread: it marks the task invoked, runs
 * doInBackground with the params set at execution, and posts the result.
 */
package com.cyleren.android.ads.util;

import android.os.Process;

final class InnerWorker
extends AsyncTask.WorkerCallable {
	private AsyncTask task;

	InnerWorker(AsyncTask task) {
		this.task = task;
	}

	@SuppressWarnings(value={"unchecked"})
	public final Object call() {
		this.task.taskInvoked.set(true);
		// Background priority keeps this work below the UI thread.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		return this.task.postResult(this.task.doInBackground(this.params));
	}
}
