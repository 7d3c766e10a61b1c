/*
 * Runs the interstitial flow end to end against a TestServer. On Wi-Fi the billboard activity
 * starts with the highest-bitrate mp4, and its close delay and orientation come from the response
 * headers. On mobile the ad gives the lowest-bitrate mp4. A server error only logs a failure and
 * starts no activity.
 */
package com.cyleren.android.ads.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyleren.android.ads.Vast;
import com.cyleren.android.ads.common.vast.controller.VastAdController;
import com.cyleren.android.ads.common.vast.dto.VastDto;
import com.cyleren.android.ads.vast.VastBillBoardActivity;
import com.telvovel.autobackgroundremover.image.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class CylerenAdViewTest {

    /**
     * Makes the shadow connectivity manager report a connected network of the given type; the
     * bitrate choice depends on this type.
     */
    private static void network(Activity activity, int type) {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void interstitialOpensBillboardWithHeaderExtrasOrFailsQuietly() throws Exception {
        try (TestServer s = new TestServer()) {
            s.answer("/ad", 200, Vast.inline(s), "X-CYLEREN-DELAY", "5", "X-CYLEREN-AD-ORIENTATION", "landscape");
            // This is a static field, so every later request in this test goes to the server.
            CylerenAdView.adServerUrl = s.url("/ad");
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            network(activity, ConnectivityManager.TYPE_WIFI);
            AdManager.getInstance().loadCylerenInterstitial(activity);
            // show is called right after load, before any idling, and the test still expects the
            // billboard to start once the response arrives.
            AdManager.getInstance().showCylerenAd();
            Vast.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(VastBillBoardActivity.class.getName(), intent.getComponent().getClassName());
            // 800 is the highest of the three bitrates in Vast.inline, and it is the one chosen on
            // Wi-Fi.
            assertEquals("http://media.example/800.mp4", intent.getStringExtra("video_url"));
            assertEquals(5, intent.getIntExtra("close_delay", 0));
            // The default of -9 makes a missing extra fail instead of matching a real orientation
            // constant.
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, intent.getIntExtra("screen_orientation", -9));
            assertEquals("zone=YOUR_CYLEREN_ZONE_ID&ux=2", s.hits("/ad").get(0).query);
            network(activity, ConnectivityManager.TYPE_MOBILE);
            VastDto ad = (VastDto) VastAdController.getInstance().getAd();
            // This is the same loaded ad, now on mobile: the lowest bitrate, 300, is returned.
            assertEquals("http://media.example/300.mp4", ad.getAdUrl(activity));
            // A gif entry with the highest bitrate is put first in the list; the mobile pick still
            // returns the 300 kbit/s mp4.
            ad = (VastDto) Vast.load(Vast.inline(s).replace("<MediaFiles>", "<MediaFiles><MediaFile delivery=\"progressive\" "
                    + "type=\"image/gif\" bitrate=\"900\" width=\"1\" height=\"1\">http://media.example/a.gif</MediaFile>"));
            assertEquals("http://media.example/300.mp4", ad.getAdUrl(activity));

            s.answer("/ad", 500, "");
            Activity other = Robolectric.buildActivity(Activity.class).setup().get();
            AdManager.getInstance().loadCylerenInterstitial(other);
            AdManager.getInstance().showCylerenAd();
            // Waits for the failure log line rather than a fixed time, then checks that no
            // activity was started.
            Vast.idleUntil(() -> ShadowLog.getLogsForTag("Cyleren").stream().anyMatch(l -> l.msg.contains("failed to load")));
            assertNull(shadowOf(other).getNextStartedActivity());
        }
    }
}
