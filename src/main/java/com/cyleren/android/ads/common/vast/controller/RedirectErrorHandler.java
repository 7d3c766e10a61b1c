package com.cyleren.android.ads.common.vast.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * Gets a failed download of a wrapper's VAST document, on the main thread: the ad failed to load.
 */
final class RedirectErrorHandler extends Handler {
    private final VastAdController controller;

    RedirectErrorHandler(VastAdController controller) {
        super(Looper.getMainLooper());
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        Log.w("Cyleren", "VAST redirect failed: " + msg.obj);
        controller.didFailedToLoadAd();
    }
}
