/*
 * Drives the video billboard activity under Robolectric and checks its screen state and the
 * tracking requests it sends to a local TestServer, which serves the inline ad's tracking URLs.
 * Each test calls open() to reset the ad controller, load an inline ad and start the activity with
 * a video URL and a close delay. The test then fires the shadow video view's prepared, error and
 * completion listeners by hand and moves the main looper's clock. assertHits counts requests per
 * path, so repeated playback can be checked for duplicate tracking.
 */
package com.cyleren.android.ads.vast;

import static com.cyleren.android.ads.Vast.assertHits;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cyleren.android.ads.Vast;
import com.cyleren.android.ads.common.vast.controller.VastAdController;
import com.telvovel.autobackgroundremover.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowVideoView;

import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class VastBillBoardActivityTest {
    /**
     * Local server that the inline ad's tracking and click URLs point at; each test closes it in
     * tearDown.
     */
    private final TestServer s = new TestServer();
    private ActivityController<VastBillBoardActivity> controller;
    private VastBillBoardActivity a;
    private VastVideoView video;
    private ShadowVideoView player;

    public VastBillBoardActivityTest() throws Exception {
    }

    /**
     * Builds a fresh activity for one ad; the second test calls it several times in a row, so
     * every step here must start from a clean state.
     */
    private void open(String url, int delay) throws Exception {
        // The controller is reached through getInstance and so outlives each activity; it is
        // cleaned before loading so one open's ad state does not carry into the next.
        VastAdController.getInstance().cleanUp();
        Vast.load(Vast.inline(s));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VastBillBoardActivity.class)
                .putExtra("video_url", url).putExtra("close_delay", delay);
        // setup() takes the activity through create, start and resume, and the window is then
        // given focus; the first test later removes focus before pausing.
        controller = Robolectric.buildActivity(VastBillBoardActivity.class, intent).setup().windowFocusChanged(true);
        a = controller.get();
        video = a.findViewById(R.id.vv_vast_video);
        player = shadowOf(video);
    }

    private View view(int id) {
        return a.findViewById(id);
    }

    @After
    public void tearDown() {
        s.close();
    }

    @Test
    public void playsTracksEachEventOnceAndClosesAfterTheDelay() throws Exception {
        ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(browser);
        pm.addIntentFilterForActivity(browser, filter);
        open(s.url("/v.mp4"), 2);
        assertEquals(s.url("/v.mp4"), player.getVideoURIString());
        // The shadow video view never prepares on its own, so preparation is fired by hand; idling
        // the main looper then runs what the activity posted, such as the countdown text.
        player.getOnPreparedListener().onPrepared(null);
        shadowOf(Looper.getMainLooper()).idle();
        // A close delay of 2 shows as "Skip in 2" while the close button stays hidden.
        assertEquals("Skip in 2", ((TextView) view(R.id.tv_skip_text)).getText().toString());
        assertEquals(View.GONE, view(R.id.iv_close_button).getVisibility());
        // With a 4000 ms duration, seeking to 3000 ms is 75 % of the video, which is the third
        // quartile mark, so exactly one thirdQuartile request is expected.
        player.setDuration(4000);
        video.seekTo(3000);
        assertHits(s, "/t/thirdQuartile", 1);
        // A touch on the video counts as a click: it opens the landing page and sends one /click
        // request.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals("http://click.example/landing", shadowOf(a).getNextStartedActivity().getDataString());
        assertHits(s, "/click", 1);
        // 2100 ms is just past the 2 s delay, so the close button must now be visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(View.VISIBLE, view(R.id.iv_close_button).getVisibility());

        // Focus is lost before pausing, in the same order as a real activity leaving the screen,
        // and the pause event is tracked once.
        controller.windowFocusChanged(false).pause();
        assertHits(s, "/t/pause", 1);
        controller.resume();
        // After resuming, playback does not continue by itself; a replay button is shown, and
        // pressing it sends the resume event.
        assertEquals(View.VISIBLE, view(R.id.iv_replay_video).getVisibility());
        view(R.id.iv_replay_video).performClick();
        assertHits(s, "/t/resume", 1);
        // Preparing again restarts the countdown at the full delay, with the skip text shown and
        // the close button hidden once more.
        player.getOnPreparedListener().onPrepared(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Skip in 2", ((TextView) view(R.id.tv_skip_text)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.tv_skip_text).getVisibility());
        assertEquals(View.GONE, view(R.id.iv_close_button).getVisibility());
        // Back is ignored while the countdown runs.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(View.VISIBLE, view(R.id.iv_close_button).getVisibility());
        assertEquals(View.GONE, view(R.id.tv_skip_text).getVisibility());

        // Completion shows the replay button; the video is then replayed and completed a second
        // time before back closes the ad.
        player.getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, view(R.id.iv_replay_video).getVisibility());
        view(R.id.iv_replay_video).performClick();
        player.getOnCompletionListener().onCompletion(null);
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertHits(s, "/t/close", 1);
        // Although the video completed twice and was prepared twice, each tracking event still has
        // exactly one hit, so repeats must not resend.
        for (String path : new String[]{"/t/start", "/impression", "/t/firstQuartile", "/t/midpoint", "/t/thirdQuartile", "/t/complete", "/t/pause", "/t/resume"}) {
            assertHits(s, path, 1);
        }
    }

    @Test
    public void errorOrNoVideoClosesTheAdAndNegativeDelayHidesClose() throws Exception {
        // An empty video URL makes the activity finish at once and report one error.
        open("", 0);
        assertTrue(a.isFinishing());
        assertHits(s, "/error", 1);
        // Both ways of leaving the error dialog are checked: its positive button and cancelling
        // it.
        for (boolean ok : new boolean[]{true, false}) {
            // A negative close delay hides both the skip text and the close button.
            open(s.url("/v.mp4"), -1);
            player.getOnPreparedListener().onPrepared(null);
            assertEquals(View.GONE, view(R.id.tv_skip_text).getVisibility());
            assertEquals(View.GONE, view(R.id.iv_close_button).getVisibility());
            // A player error shows an "Error in Video" dialog, and leaving it by either path
            // finishes the activity.
            player.getOnErrorListener().onError(null, 1, 0);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Error in Video", shadowOf(dialog).getMessage().toString());
            if (ok) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            } else {
                dialog.cancel();
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(a.isFinishing());
        }
        // Three errors: one from the empty URL and one from each pass of the loop.
        assertHits(s, "/error", 3);
    }
}
