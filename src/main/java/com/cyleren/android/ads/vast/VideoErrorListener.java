package com.cyleren.android.ads.vast;

import android.app.AlertDialog;
import android.media.MediaPlayer;

/**
 * The video view's error handling: the view's error listener goes first; an error it does not
 * handle gets a dialog whose OK ends the video as a completion.
 */
final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    final VastVideoView videoView;

    VideoErrorListener(VastVideoView videoView) {
        this.videoView = videoView;
    }

    public final boolean onError(MediaPlayer mp, int what, int extra) {
        videoView.mediaPlayer = mp;
        if (videoView.errorListener != null && videoView.errorListener.onError(mp, what, extra)) {
            return true;
        }
        new AlertDialog.Builder(videoView.getContext())
                .setMessage("Can't play this video.")
                .setPositiveButton("OK", new ErrorDialogClickListener(this))
                .setCancelable(false)
                .show();
        return true;
    }
}
