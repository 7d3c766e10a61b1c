package com.cyleren.android.ads.vast;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The billboard's video view. Errors go to its VideoErrorListener, which asks the listener set
 * here and, when that leaves an error unhandled, shows the view's own dialog.
 */
public class VastVideoView extends VideoView {
    MediaPlayer.OnCompletionListener completionListener;
    MediaPlayer.OnErrorListener errorListener;
    /** The player of the last error, which the error dialog hands to the completion listener. */
    MediaPlayer mediaPlayer;
    /** The quartiles (first, mid, third) already reported for this video, see VideoProgressTask. */
    final boolean[] quartilesFired = new boolean[3];

    public VastVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnErrorListener(new VideoErrorListener(this));
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
        super.setOnCompletionListener(listener);
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }
}
