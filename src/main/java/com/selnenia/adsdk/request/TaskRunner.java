/*
 * Runs one background job at a time for a ResponseListener on a shared pool of four threads.
 * execute creates a Worker, an AsyncTask, unless one already exists; the Worker checks the
 * network, calls the listener's execute off the main thread, and publishes the result or error as
 * progress so onSuccess or onError runs on the UI thread. running and task are cleared by
 * onProgressUpdate, onPostExecute or cancel, after which execute can start a new Worker.
 */
package com.selnenia.adsdk.request;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.selnenia.adsdk.utils.DeviceInfo;

import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池,多线程消息发送类
 *
 */
public class TaskRunner{
    private static final long serialVersionUID = 1L;
    private static final int MAX_CONCURRENT_TASK_COUNT = 4;
    /**
     * The pool is static, so all runners together run at most four workers at once; further tasks
     * wait in its queue.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(MAX_CONCURRENT_TASK_COUNT);
    private Context context;
    private ResponseListener callback;
    private Worker task;
    private int requestId;
    private final int progressError = 1;
    private final int progressSuccess = 2;
    private boolean running = false;
    public boolean checkNetwork = true;
    class Worker extends AsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object... params) {
            try{
                // -100 means no network connection
                if(checkNetwork && DeviceInfo.getNetworkType(context)==-100){
                    publishProgress(progressError,"Network is not connect!");
                    return null;
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            try {
                if (callback != null) {
                    Object event = callback.execute(requestId, params);
                    // After cancel, results and errors are dropped, so the listener hears nothing.
                    if (!isCancelled()) {
                        publishProgress(progressSuccess, event);
                    }
                }
            } catch (Exception e) {
               e.printStackTrace();
               // A timeout is reported by its toString, which names the exception class; other
               // exceptions by their message, which can be null.
               String msg = (e instanceof SocketTimeoutException)? e.toString():e.getMessage();
               if (!isCancelled()) {
                   publishProgress(progressError, msg);
               }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            if (task != null) {
              task.cancel(true);
              try {
                task.finalize();
            } catch (Throwable e) {
              e.printStackTrace();
            }
            }
            running = false;
            task = null;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            if (callback != null) {
                // values[0] is progressError (1) or progressSuccess (2); onSuccess receives the
                // whole array, so the result sits at values[1].
                switch (Integer.parseInt(values[0].toString())) {
                case progressError:
                String error = (values[1] != null) ? values[1].toString() : null;
                if (callback != null) {
                    callback.onError(requestId, error);
                }
                break;
                case progressSuccess:
                if (callback != null) {
                    callback.onSuccess(requestId, values);
                    
                }
                break;
            }
            }
            // running is cleared here, but isRunning stays true until onPostExecute sets task to
            // null.
            running = false;
        }
    }
    public void setContext(Context context) {
        this.context = context;
    }
    public void setCallback(ResponseListener callback) {
        this.callback = callback;
    }

    public boolean start() {
        boolean flg = true;
        try {
            this.execute(0);
        } catch (Exception e) {
            flg = false;
        }
        return flg;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean execute(Object... in_params) {
        boolean flg = true;
        try {
            // A call while a Worker exists is ignored and still returns true, so a second execute
            // before the first finishes starts nothing.
            if (this.isRunning())
                return flg;

            running = true;
            task = new Worker();
            // From Honeycomb on, executeOnExecutor uses the shared pool; older versions use
            // AsyncTask's own execute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(executor, in_params);
            }
            else {
                task.execute(in_params);
            }
        }
        catch (Exception e) {
            throw e;
        }
        return flg;
    }

    public boolean isRunning() {
        return running || task != null ;
    }

    public void cancel() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        running = false;
    }
}
