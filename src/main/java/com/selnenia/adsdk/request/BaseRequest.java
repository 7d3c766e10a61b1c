/*
 * Drives background work for a subclass through a TaskRunner whose callback is this object: the
 * constructor builds the runner, execute hands it parameters, and restart cancels the current
 * runner and makes a fresh one.
 */
package com.selnenia.adsdk.request;

import android.content.Context;

public abstract class BaseRequest implements ResponseListener {

    private Context context;
    private TaskRunner runner;

    public BaseRequest(Context context) {
        this.context = context;
        createRunner();
    }

    private void createRunner() {
        if (runner != null) {
            runner.setCallback(null);
        }

        runner = new TaskRunner();
        runner.setContext(context);
        runner.setCallback(this);
    }

    protected void restart() {
        if (runner != null) {
            runner.cancel();
            runner = null;
        }
        createRunner();
    }

    protected void execute(Object... params) {
        try {
            // Null or empty params go through start, which passes a single 0 to the runner
            // instead.
            if (params != null && params.length > 0) {
                runner.execute(params);
            } else {
                runner.start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
