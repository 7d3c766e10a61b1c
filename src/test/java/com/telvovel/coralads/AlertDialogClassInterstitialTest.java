/*
 * Drives AlertDialogClassInterstitial against a live local server ("up") and a closed port
 * ("down"), and checks which of its loading, error and list panels is visible. Each test assigns
 * the static Updater.programListUrl before opening a dialog, so that URL is state shared by every
 * dialog and every test. Results reach the views only while the main looper is idled, which await
 * does repeatedly until its condition holds. The stored-programs test first opens a dialog against
 * "up" so that a later "down" dialog has an earlier list to fall back on.
 */
package com.telvovel.coralads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.TextView;

import com.telvovel.coralads.tools.Updater;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogClassInterstitialTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own server and
     * its hit count starts at zero.
     */
    private final TestServer server = new TestServer().answer("/programs", 200,
            "[{\"name\":\"Eraser\",\"description\":\"Cuts out\"},{\"name\":\"Paste\",\"description\":\"Sticks\"}]");
    private final String up = server.url("/programs");
    private final String down;

    /**
     * Binds a server only to learn a free port, then stops it, so requests to "down" find no
     * listener.
     */
    public AlertDialogClassInterstitialTest() throws Exception {
        TestServer closed = new TestServer();
        down = closed.url("/programs");
        closed.close();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Sets the shared URL first, then shows the dialog on a freshly set-up host activity.
     */
    private static AlertDialogClassInterstitial open(String url) {
        Updater.programListUrl = url;
        AlertDialogClassInterstitial d =
                new AlertDialogClassInterstitial(Robolectric.buildActivity(Activity.class).setup().get());
        d.show();
        return d;
    }

    /**
     * Checks the condition before each round, so it returns without idling if it already holds;
     * otherwise it asserts the 5000 ms deadline, idles the main looper and sleeps 10 ms.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
        }
    }

    private static boolean shown(AlertDialogClassInterstitial d, int id) {
        return d.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String error(AlertDialogClassInterstitial d) {
        return ((TextView) d.findViewById(R.id.tvErrorResultMAHAds)).getText().toString();
    }

    private static ListView list(AlertDialogClassInterstitial d) {
        return d.findViewById(R.id.lstMahAds);
    }

    @Test
    public void showsOneRowPerProgramTheServerSent() throws Exception {
        AlertDialogClassInterstitial d = open(up);
        // Right after show(), before any idling, only the loading panel is expected, with an
        // endlessly repeating animation.
        assertTrue(shown(d, R.id.lytLoadingMahAds));
        assertEquals(Animation.INFINITE, d.findViewById(R.id.ivLoadingMahAds).getAnimation().getRepeatCount());
        await(() -> shown(d, R.id.lstMahAds));
        assertFalse(shown(d, R.id.lytLoadingMahAds) || shown(d, R.id.lytErrorMAHAds));
        ListView list = list(d);
        assertEquals(2, list.getAdapter().getCount());
        // A null convertView makes the adapter inflate a new row; index 1 must hold the second
        // JSON entry, so server order is kept.
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("Paste", text(second, R.id.tvProgramName));
        assertEquals("Sticks", text(second, R.id.tvProgramDescription));
        assertEquals("Eraser", text(list.getAdapter().getView(0, null, list), R.id.tvProgramName));
    }

    @Test
    public void failedUpdateShowsErrorAndStillTheStoredPrograms() throws Exception {
        // With nothing loaded before, a failed load shows only the error panel, and its message is
        // not empty.
        AlertDialogClassInterstitial none = open(down);
        await(() -> shown(none, R.id.lytErrorMAHAds));
        assertFalse(shown(none, R.id.lstMahAds) || shown(none, R.id.lytLoadingMahAds));
        assertFalse(error(none).isEmpty());

        // A successful load here leaves a list that the next, failing dialog still shows: two
        // rows, a non-empty error text, and a hidden error panel.
        AlertDialogClassInterstitial stored = open(up);
        await(() -> shown(stored, R.id.lstMahAds));
        AlertDialogClassInterstitial d = open(down);
        await(() -> shown(d, R.id.lstMahAds));
        assertFalse(error(d).isEmpty());
        assertFalse(shown(d, R.id.lytErrorMAHAds));
        assertEquals(2, list(d).getAdapter().getCount());
    }

    @Test
    public void refreshUpdatesAgainOnceTheServerAnswers() throws Exception {
        AlertDialogClassInterstitial d = open(down);
        await(() -> shown(d, R.id.lytErrorMAHAds));
        // The URL is switched before the click so the refresh goes to the live server; the loading
        // panel must appear synchronously on click.
        Updater.programListUrl = up;
        d.findViewById(R.id.btnErrorRefreshMAHAds).performClick();
        assertTrue(shown(d, R.id.lytLoadingMahAds));
        assertFalse(shown(d, R.id.lytErrorMAHAds));
        await(() -> shown(d, R.id.lstMahAds));
        assertEquals(2, list(d).getAdapter().getCount());
        // Exactly one request reaches this server, because the first load went to the closed port.
        assertEquals(1, server.hits("/programs").size());
    }

    @Test
    public void cancelClosesThenCallsExitListener() throws Exception {
        AlertDialogClassInterstitial d = open(up);
        await(() -> shown(d, R.id.lstMahAds));
        // A one-element array lets the lambda record whether the dialog was already dismissed when
        // the exit listener ran.
        boolean[] closedFirst = {false};
        d.setExitListiner(() -> closedFirst[0] = !d.isShowing());
        d.findViewById(R.id.btnCancelMahAds).performClick();
        assertTrue(closedFirst[0]);

        // Without an exit listener, cancel must still close the dialog.
        AlertDialogClassInterstitial plain = open(up);
        await(() -> shown(plain, R.id.lstMahAds));
        plain.findViewById(R.id.btnCancelMahAds).performClick();
        assertFalse(plain.isShowing());
    }
}
