package com.cyleren.android.ads.vast;

import android.content.Context;
import android.widget.MediaController;

/**
 * The billboard's playback controls.
 */
public class VastMediaController extends MediaController {

    public VastMediaController(Context context) {
        super(context);
    }

    /**
     * Lets these controls drive the video view.
     */
    public void setVideoView(VastVideoView videoView) {
        setMediaPlayer(videoView);
    }
}
