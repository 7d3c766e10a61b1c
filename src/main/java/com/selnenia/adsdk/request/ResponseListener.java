package com.selnenia.adsdk.request;

import org.json.JSONException;

/**
 * What TaskRunner calls: execute on its background thread, then onSuccess or onError on the main
 * thread.
 */
public interface ResponseListener {

    Object execute(int requestId, Object... params) throws JSONException;

    /** values[0] is the progress code and values[1] what execute returned. */
    void onSuccess(int requestId, Object... values);

    void onError(int requestId, String error);
}
