package com.cyleren.android.ads.common.vast.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Gets the VAST document a wrapper pointed to, on the main thread, and parses it; the headers of
 * the first response stay.
 */
final class RedirectSuccessHandler extends Handler {
    private final VastAdController controller;

    RedirectSuccessHandler(VastAdController controller) {
        super(Looper.getMainLooper());
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        controller.invokeParser((String) msg.obj, null);
    }
}
