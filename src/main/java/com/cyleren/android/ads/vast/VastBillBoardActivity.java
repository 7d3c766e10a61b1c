/*
 * Plays a VAST video ad full screen from the "video_url" extra and reports events to
 * VastAdController URLs through ConnectionManager. Playback does not start in onCreate: onResume
 * calls handleResume, which sets resumeOnFocus when no pause is saved, and the next focus gain
 * runs playVideo. The intent's extras Bundle doubles as pause state: pauseVideo writes the
 * position and flags, and playVideo, handleResume and onClick read them to seek back or offer a
 * resume or replay button. onPrepared starts the close countdown and progress task, and
 * onCompletion unlocks closing. The flags completed, startFired and replayRequested stop start and
 * complete events from repeating.
 */
package com.cyleren.android.ads.vast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyleren.android.ads.common.vast.controller.VastAdController;
import com.cyleren.android.ads.common.vast.dto.VastDto;
import com.cyleren.android.ads.network.ConnectionManager;
import com.cyleren.android.ads.util.Constants;
import com.cyleren.android.ads.util.IntentUtils;
import com.cyleren.android.ads.util.Utility;

public class VastBillBoardActivity extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener,
                                                               View.OnTouchListener, Constants.MraidJsonKeys, Constants.VideoAdParameters {

    private VastVideoView       videoView;
    private VastMediaController mediaController;
    ImageView                   closeButton;
    private ImageView           replayButton;
    private ProgressBar         loadingBar;
    TextView                    skipText;
    private Bundle              extras;
    /**
     * Seconds before closing is allowed, read from "close_delay" and 0 when there are no extras;
     * onPrepared passes it to CloseDelayTimer in milliseconds, so 5 becomes a 5000 ms countdown
     * with 1000 ms ticks.
     */
    int                         closeDelay;
    private CountDownTimer      closeTimer;
    private FrameLayout         anchorView;
    /* Use this flag to check for resume */
    private boolean             resumeOnFocus;
    /**
     * True once playback reached the end; it suppresses a repeat "complete" event, and while it is
     * still true onPrepared skips the countdown, progress task and start event and simply clears
     * it.
     */
    private boolean             completed = false;
    /**
     * True means the back key is ignored; onBackPressed only closes while this
     * is false.
     */
    boolean                     closeBlocked = false;
    /**
     * Replaced in each onPrepared after the previous one is cancelled; pauseVideo cancels it and
     * cleanUp drops the reference.
     */
    private VideoProgressTask   progressTask;
    /**
     * Set by onBackPressed even while closing is blocked; after that pauseVideo no longer sends
     * the "pause" event.
     */
    private boolean             dismissed;
    /**
     * Set when a resumed playback sends "resume", so the following onPrepared does not also send
     * "start" and the impression URLs.
     */
    private boolean             startFired = false;
    /**
     * Set by the replay button; once true, a later completion never sends "complete" again.
     */
    private boolean             replayRequested= false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(6815872);
        if (Utility.isKitkatandAbove()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        // This Bundle is later written by pauseVideo and read back by playVideo, handleResume and
        // onClick as the saved pause state.
        extras = getIntent().getExtras();
        closeDelay = 0;
        if (extras != null) {
            closeDelay = extras.getInt("close_delay");
            int activityOrientation = extras.getInt("screen_orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            int parentOrientation = extras.getInt("previous_orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            // Orientation is forced only when the caller supplied one; the UNSPECIFIED default
            // leaves the activity's declared orientation in place.
            if (activityOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                setRequestedOrientation(activityOrientation);
            }

        }

        // Layout and view ids are resolved by name at runtime through getIdentifier, so these
        // resource names must exist in the application's package.
        setContentView(getResources().getIdentifier("cyleren_vast_bilboard_layout", "layout", getPackageName()));
        videoView = findViewById(getResources().getIdentifier("vv_vast_video", "id", getPackageName()));
        mediaController = new VastMediaController(this);
        anchorView = findViewById(getResources().getIdentifier("anchor_view", "id", getPackageName()));
        replayButton = findViewById(getResources().getIdentifier("iv_replay_video", "id", getPackageName()));
        videoView.setVisibility(View.VISIBLE);
        videoView.setMediaController(mediaController);
        loadingBar = findViewById(getResources().getIdentifier("pb_video_loading", "id", getPackageName()));
        // This activity is every listener; playback itself only begins when playVideo runs from
        // onWindowFocusChanged.
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        replayButton.setOnClickListener(this);
        mediaController.setAnchorView(anchorView);
    }

    /**
     * Loads "video_url" and starts it; with a saved pause it sends "resume" unless completed,
     * clears the paused flag and seeks to the saved position, such as 12000 ms. An empty or
     * missing URL reports a failed load, dismisses the overlay, sends the error URLs, cleans up
     * and finishes.
     */
    private void playVideo() {
        if (!TextUtils.isEmpty(extras.getString("video_url"))) {
            String path = extras.getString("video_url");
            Log.e("Billboard", path);
            videoView.setVideoURI(Uri.parse(path.trim()));
            Log.d("VIDEO", path);
            Log.d("Cyleren", "VideoPaused: " +extras.getBoolean("do_video_paused"));
            if (extras.getBoolean("do_video_paused")) {
                int playbackPosition = extras.getInt("video_paused_position");
                if (!completed) {
                    fireTrackingEvent("resume");
                    // Marking start as sent stops the following onPrepared from sending "start"
                    // and impressions for a resumed video.
                    startFired = true;
                }
                // Clearing the flag here keeps a later handleResume from treating the video as
                // paused again.
                extras.putBoolean("do_video_paused", false);
                videoView.seekTo(playbackPosition);
            }
            mediaController.setVideoView(videoView);
            videoView.start();
        } else {
            VastAdController.getInstance().didFailedToLoadAd();
            VastAdController.getInstance().willDismissOverlay();
            fireErrorEvent();
            cleanUp();
            finish();
        }
    }

    /**
     * Sends the controller's tracking URL for the named event, and for "start" also the impression
     * URLs; any exception from the lookup or the requests becomes a report to the VAST error URLs
     * instead of propagating.
     */
    private void fireTrackingEvent(String event) {
        ConnectionManager connectionManager = new ConnectionManager();
        try {
            connectionManager.fireVastTrackEvent((VastAdController.getInstance().getTrackingUrl(event)));
            if (event.equals("start")) {
                connectionManager.fireVastImpression(VastAdController.getInstance().getImpressionUrls());
            }
        } catch (Exception e) {
            fireErrorEvent();
        }
    }

    /**
     * Drops the progress task reference without cancelling it and clears the shared controller's
     * state; in this class it runs before each finish.
     */
    final void cleanUp() {
        progressTask = null;
        VastAdController.getInstance().cleanUp();
    }

    /**
     * Saves resume state before playback is stopped: cancels the close countdown, hides the
     * controller, stores the position and paused flag, and pauses the player if it is playing.
     */
    private void pauseVideo() {

        if (null != videoView) {
            if (null != closeTimer) {
                closeTimer.cancel();
            }

            mediaController.hide();
            int milliseconds = videoView.getCurrentPosition();
            // Rounds the position down to whole seconds: 12345 ms leaves remainder 345, so 12000
            // is stored.
            int remainder = milliseconds % 1000;
            milliseconds = milliseconds - remainder;
            extras.putInt("video_paused_position", milliseconds);
            extras.putBoolean("do_video_paused", true);
            // "video_play_completed" is refreshed only while a progress task exists; otherwise the
            // value stored earlier stays.
            if (null != progressTask) {
                progressTask.cancel(true);
                extras.putBoolean("video_play_completed", completed);
            }
            if (videoView.isPlaying()) {
                videoView.pause();

                try {
                    // No "pause" event is sent once the user has dismissed the ad.
                    if (!dismissed) {
                        fireTrackingEvent("pause");
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Decides how to return to the foreground: with no saved pause it sets resumeOnFocus so the
     * next focus gain plays the video; with a saved pause it sets the replay image when playback
     * had finished, or else shows the arrow button, hides the loader and waits for a tap.
     */
    private void handleResume() {
        // A return flagged "from_webview" dismisses the overlay and closes the ad.
        if (extras.getBoolean("from_webview")) {
            VastAdController.getInstance().willDismissOverlay();
            cleanUp();
            finish();
        }

        if (extras.getBoolean("do_video_paused")) {
            if (extras.getBoolean("video_play_completed")) {
                replayButton.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("cyleren_replay", "drawable", getPackageName())));
            } else {
                replayButton.setImageDrawable(getResources()
                        .getDrawable(getResources().getIdentifier("cyleren_browser_rightarrow", "drawable", getPackageName())));
                replayButton.setVisibility(View.VISIBLE);
                resumeOnFocus = false;
                loadingBar.setVisibility(View.GONE);
            }
        } else {
            Log.d("videoplay", "handle Resume called ");
            resumeOnFocus = true;
        }
    }

    @Override
    protected void onPause() {
        pauseVideo();
        super.onPause();
    }

    /**
     * Sends the VAST error URLs only while the controller still holds an ad.
     */
    private static void fireErrorEvent() {
        ConnectionManager connectionManager = new ConnectionManager();
        VastDto vastAd = (VastDto) VastAdController.getInstance().getAd();
        if (null != vastAd) {
            connectionManager.fireVastErrorEvent(VastAdController.getInstance().getErrorUrls());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 9999 closes the ad on return, through the same closeBlocked check as the
        // back key.
        if (requestCode == 9999) {
            onBackPressed();
        }
    }

    /**
     * When closing is allowed, sends "close", dismisses the controller's popup and overlay and
     * clears its state before finishing through the superclass.
     */
    @Override
    public void onBackPressed() {
        // While closeBlocked is true (close delay running) back does nothing except mark the ad
        // dismissed.
        if (!closeBlocked) {
            fireTrackingEvent("close");
            VastAdController.getInstance().dismissDummyPopup();
            VastAdController.getInstance().willDismissOverlay();
            cleanUp();
            super.onBackPressed();
        }
        dismissed = true;
    }

    /**
     * The close button takes the back-key path. The replay button resumes a saved unfinished
     * playback through playVideo with the loader shown; otherwise it clears completed, sets
     * replayRequested and restarts from 0 on the existing player.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == getResources().getIdentifier("iv_close_button", "id", getPackageName())) {
            mediaController.hide();
            onBackPressed();
        } else if (view.getId() == getResources().getIdentifier("iv_replay_video", "id", getPackageName())) {
            replayButton.setVisibility(View.GONE);
            replayButton.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("cyleren_replay", "drawable", getPackageName())));
            mediaController.show();
            if (extras.getBoolean("do_video_paused")) {
                if (!extras.getBoolean("video_play_completed")) {
                    loadingBar.setVisibility(View.VISIBLE);
                    playVideo();
                } else {

                    if (completed) {
                        completed = false;
                    }

                    // replayRequested keeps the next onCompletion from sending "complete" a second
                    // time.
                    replayRequested = true;
                    videoView.seekTo(0);
                    videoView.start();
                }
            } else {

                if (completed) {
                    completed = false;
                }

                replayRequested = true;
                videoView.seekTo(0);
                videoView.start();
            }
        }
    }

    /**
     * Sends "complete" only on the first natural end, then unlocks closing, shows the close and
     * replay buttons and hides the controller; closeButton is only assigned in onPrepared, so
     * preparation must have run first.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (!completed && !replayRequested) {
            fireTrackingEvent("complete");
            Log.d("cyleren", "VIDEO COMPLETED NOTIFIED ");
        }
        completed = true;
        closeBlocked = false;
        closeButton.setVisibility(View.VISIBLE);
        replayButton.setVisibility(View.VISIBLE);
        mediaController.hide();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Unlocks closing, reports the VAST error URLs and shows a cancelable dialog with this
     * activity's OK and cancel handlers; returning true marks the error handled, so MediaPlayer
     * does not also call onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        replayButton.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        closeBlocked = false;
        fireErrorEvent();
        AlertDialog.Builder builder = new AlertDialog.Builder(VastBillBoardActivity.this);
        builder.setMessage("Error in Video");
        builder.setCancelable(true);
        builder.setPositiveButton("OK", new BillboardErrorClickListener(this));
        builder.setOnCancelListener(new BillboardErrorCancelListener(this));
        builder.create().show();
        return true;
    }

    /**
     * Runs on every preparation, including after a resume. On a run that has not completed it
     * binds the close button and skip text, blocks closing and starts the countdown when the delay
     * is at least 0; a negative delay hides both, so back stays blocked until completion or error.
     * It then restarts the progress task and sends "start" unless a resume already did.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        videoView.setOnTouchListener(this);
        if (!completed) {
            int delay = closeDelay;
            closeButton = findViewById(getResources().getIdentifier("iv_close_button", "id", getPackageName()));
            skipText = findViewById(getResources().getIdentifier("tv_skip_text", "id", getPackageName()));
            closeButton.setOnClickListener(this);
            closeBlocked = true;
            if (delay >= 0) {
                Log.d("Cyleren", "Close Delay is greater than 0");
                closeTimer = new CloseDelayTimer(this, delay * 1000, 1000L).start();
            } else {
                closeBlocked = true;
                Log.d("Cyleren", "Close Delay is less than 0");
                skipText.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
            }

            if (null != progressTask) {
                progressTask.cancel(true);
            }
            progressTask = new VideoProgressTask();
            // Fire the Start event only if the start event is not fired before.
            if(!startFired ){
                fireTrackingEvent("start");
            }
            progressTask.execute(new VastVideoView[]{videoView});
        } else {
            // A preparation after completion skips all setup and only clears the flag.
            completed = false;
        }
        mediaController.show();
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handleResume();
    }

    /**
     * Only a press-down on the video view counts as a click: it sends the click-tracking URLs,
     * then opens the click-through URL when one is set and a browser is available. Returning true
     * consumes every touch, so the view's own touch handling never runs.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        Log.i("cyleren", "onTouch");
        if (view.getId() == getResources().getIdentifier("vv_vast_video", "id", getPackageName())) {

            if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                ConnectionManager connectionManager = new ConnectionManager();
                try {
                    connectionManager.fireVastCLickTrack(VastAdController.getInstance().getClickTrackingUrls());
                } catch (Exception e) {
                    fireErrorEvent();
                }
                String videoClickUrl = null;
                try {
                    videoClickUrl = VastAdController.getInstance().getClickVideoUrl();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(videoClickUrl)) {
                    if (IntentUtils.isBrowserAvailable(this)) {
                        Intent videoIntent = new Intent(Intent.ACTION_VIEW);
                        videoIntent.setData(Uri.parse(videoClickUrl));
                        startActivity(videoIntent);
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        /* Handle focus changes of the window */
        Log.d("videoplay", "on focus changed " + hasFocus);
        // Focus gain after handleResume set resumeOnFocus starts playback, focus loss saves state
        // and stops the player, and any other focus gain reruns handleResume.
        if (resumeOnFocus && hasFocus) {
            Log.d("videoplay", "focus is there and start playing");
            playVideo();
        } else if (!hasFocus) {
            Log.d("videoplay", "handlePausevideo called " + hasFocus);
            // pauseVideo saves the position before stopping playback discards the player, so
            // playVideo can seek back later.
            pauseVideo();
            videoView.stopPlayback();
        } else {
            handleResume();
        }
        // Always cleared, so one resume starts playback at most once.
        resumeOnFocus = false;
    }

}
