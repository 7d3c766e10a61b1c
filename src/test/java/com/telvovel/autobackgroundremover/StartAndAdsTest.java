/*
 * Covers the launch path and the ad screens: the splash's tracking request and hand-off to
 * MainActivity, the main menu's buttons and back key, the app wall's web client, and the ad view
 * plus its daily interstitial. setUp points the tracking URL, the ad server and the app wall's URL
 * at one local TestServer, answering /track with 200, so tests can await the requests there.
 * launchSplash starts the splash from the package's launch intent, awaitStarted polls in real time
 * because the splash hands off from its own thread, and click finds a button by label among the
 * root's direct children.
 */
package com.telvovel.autobackgroundremover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.cyleren.android.ads.api.CylerenAdView;
import com.telvovel.autobackgroundremover.image.AnalyticsTracker;
import com.telvovel.autobackgroundremover.image.DeviceIdProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class StartAndAdsTest {
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // Only /track gets a registered answer.
        server = new TestServer().answer("/track", 200, "ok");
        AnalyticsTracker.trackingUrl = server.url("/track");
        CylerenAdView.adServerUrl = server.url("/ads");
        AppWall.adUrl = server.url("/wall");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void splashTracksTheInstallAndOpensMainActivityAfterThreeSeconds() throws Exception {
        Activity app = launchSplash();
        List<TestServer.Hit> hits = server.await("/track", 1, 5000);
        String uuid = new DeviceIdProvider(app).getDeviceUuid().toString();
        // The query carries the app name form-encoded and this device's UUID.
        assertEquals("app=Magic+Background+Eraser&uuid=" + uuid, hits.get(0).query);
        assertEquals(MainActivity.class.getName(), awaitStarted(app).getComponent().getClassName());
        assertTrue(app.isFinishing());

        launchSplash();
        // A second launch sends the same query, so the UUID stays stable across launches.
        assertEquals(hits.get(0).query, server.await("/track", 2, 5000).get(1).query);

        // With the server closed, tracking fails yet MainActivity still opens.
        server.close();
        assertEquals(MainActivity.class.getName(), awaitStarted(launchSplash()).getComponent().getClassName());
    }

    @Test
    public void mainMenuPicksImagesOpensGalleriesAndLeavesThroughTheAppWall() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.magiceraser).performClick();
        // Eraser and paste picks use distinct request codes.
        assertPick(shadowOf(main).getNextStartedActivityForResult(), 123);
        main.findViewById(R.id.pastephoto).performClick();
        assertPick(shadowOf(main).getNextStartedActivityForResult(), 124);
        click(main, "Edit");
        assertEquals(GalleryEditorActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main, "My Creations");
        assertEquals(Gallery.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Back leaves through the app wall and finishes the main screen.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(AppWall.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void appWallKeepsWebLinksOpensOtherSchemesAndClosesOnError() {
        AppWall wall = Robolectric.buildActivity(AppWall.class).setup().get();
        WebView web = wall.findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A progress dialog shows while the wall page loads and is dismissed once it finishes.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(server.url("/wall"), shadowOf(web).getLastLoadedUrl());
        assertTrue(progress.isShowing());
        client.onPageFinished(web, server.url("/wall"));
        assertFalse(progress.isShowing());
        // Returning false lets the WebView load web links itself.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://apps.example/page"));
        // An error for a page other than the wall's own does not close it.
        client.onReceivedError(web, -2, "lost", server.url("/next"));
        assertFalse(wall.isFinishing());
        // Other schemes are handed to an ACTION_VIEW intent and the wall finishes.
        assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=a.b"));
        Intent view = shadowOf(wall).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=a.b", view.getDataString());
        assertTrue(wall.isFinishing());

        // Makes starts fail when no activity matches, so the market link cannot open and the wall
        // shows a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        wall = Robolectric.buildActivity(AppWall.class).setup().get();
        web = wall.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=a.b");
        assertEquals("Not supported on your device.", ShadowToast.getTextOfLatestToast());
        assertTrue(wall.isFinishing());

        wall = Robolectric.buildActivity(AppWall.class).setup().get();
        web = wall.findViewById(R.id.webView);
        // An error loading the wall's own URL hides the web view and closes the screen.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "lost", server.url("/wall"));
        assertEquals(View.INVISIBLE, web.getVisibility());
        assertTrue(wall.isFinishing());

        wall = Robolectric.buildActivity(AppWall.class).setup().get();
        click(wall, "Close");
        assertTrue(wall.isFinishing());
    }

    @Test
    public void screensRunTheirAdsWithoutBlockingAndTheSchedulerShowsTheInterstitialDaily() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen requests an ad within 5 s and keeps running after it.
        server.await("/ads", 1, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        ShadowLog.clear();
        // Advancing a day runs the scheduler, which logs "show" under that tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));
        assertTrue(ShadowLog.getLogsForTag("showing admob").stream().anyMatch(log -> log.msg.equals("show")));
    }

    private Activity launchSplash() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.telvovel.autobackgroundremover");
        return Robolectric.buildActivity(Splash.class, launch).setup().get();
    }

    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 6000;
        // The splash thread starts MainActivity, then finishes.
        while ((shadowOf(activity).peekNextStartedActivity() == null || !activity.isFinishing())
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertPick(org.robolectric.shadows.ShadowActivity.IntentForResult pick, int requestCode) {
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(requestCode, pick.requestCode);
    }

    private static void click(Activity activity, String label) {
        // Searches only the direct children of the content root; nested buttons are not found.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof Button && label.equals(((Button) child).getText().toString())) {
                child.performClick();
                return;
            }
        }
        // Fails when no button has exactly that text.
        throw new AssertionError("no button " + label);
    }
}
