package com.cyleren.android.ads.vast;

import com.cyleren.android.ads.common.vast.controller.VastAdController;
import com.cyleren.android.ads.network.ConnectionManager;
import com.cyleren.android.ads.util.AsyncTask;

/**
 * Watches the video view (the first parameter) off the main thread and fires firstQuartile,
 * midpoint and thirdQuartile once each for the view, as the position passes a quarter, half and
 * three quarters; it ends when cancelled, when all three fired or when the view left its window.
 */
final class VideoProgressTask extends AsyncTask {
    private static final String[] QUARTILES = {"firstQuartile", "midpoint", "thirdQuartile"};

    @Override
    protected final Object doInBackground(Object... params) {
        VastVideoView videoView = (VastVideoView) params[0];
        ConnectionManager connectionManager = new ConnectionManager();
        try {
            while (!isCancelled() && !videoView.quartilesFired[2] && videoView.isAttachedToWindow()) {
                int duration = videoView.getDuration();
                int position = videoView.getCurrentPosition();
                for (int i = 0; i < QUARTILES.length; i++) {
                    if (duration > 0 && !videoView.quartilesFired[i] && position >= duration * (i + 1) / 4) {
                        videoView.quartilesFired[i] = true;
                        connectionManager.fireVastTrackEvent(VastAdController.getInstance().getTrackingUrl(QUARTILES[i]));
                    }
                }
                Thread.sleep(250);
            }
        } catch (InterruptedException e) {
            // cancelled while waiting
        }
        return null;
    }
}
