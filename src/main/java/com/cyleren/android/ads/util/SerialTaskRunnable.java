package com.cyleren.android.ads.util;

/**
 * A task queued on the SerialExecutor: runs it, then lets the executor start the next one, even
 * when the task threw.
 */
final class SerialTaskRunnable implements Runnable {
    private final AsyncTask.SerialExecutor executor;
    private final Runnable task;

    SerialTaskRunnable(AsyncTask.SerialExecutor executor, Runnable task) {
        this.executor = executor;
        this.task = task;
    }

    public final void run() {
        try {
            task.run();
        } finally {
            executor.scheduleNext();
        }
    }
}
