package com.cyleren.android.ads.util;

import android.util.Log;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * The future an AsyncTask runs: when it ends without the worker having posted (cancelled before
 * it ran), done() posts the result, so the task still reaches FINISHED.
 */
final class WorkerFutureTask extends FutureTask {
    private final AsyncTask task;

    @SuppressWarnings(value={"unchecked"})
    WorkerFutureTask(AsyncTask task, AsyncTask.WorkerCallable worker) {
        super(worker);
        this.task = task;
    }

    @Override
    protected final void done() {
        try {
            AsyncTask.postResultIfNotInvoked(task, get());
        } catch (InterruptedException e) {
            Log.w("AsyncTask", e);
        } catch (ExecutionException e) {
            throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
        } catch (CancellationException e) {
            AsyncTask.postResultIfNotInvoked(task, null);
        }
    }
}
