/*
 * Test helpers that build VAST 2.0 documents whose tracking, impression, click and error URLs
 * point at a TestServer, so tests can count the hits. They also drive VastAdController.init and
 * idle the Robolectric main looper until its listener fires.
 */
package com.cyleren.android.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyleren.android.ads.common.vast.controller.VastAdController;

import java.util.concurrent.Callable;

import testsupport.TestServer;

/** VAST documents with URLs on a TestServer, and waits. */
public final class Vast {
    public static final String[] EVENTS = {"start", "firstQuartile", "midpoint", "thirdQuartile", "complete", "pause", "resume", "close"};

    private static String tracking(TestServer s, String prefix) {
        StringBuilder b = new StringBuilder("<TrackingEvents>");
        for (String e : EVENTS) {
            // Each URL is the prefix plus the event name, so the prefix /t/ gives /t/start,
            // /t/midpoint and so on.
            b.append("<Tracking event=\"").append(e).append("\"><![CDATA[").append(s.url(prefix + e)).append("]]></Tracking>");
        }
        return b.append("</TrackingEvents>").toString();
    }

    /**
     * Each media file is a 640x360 progressive mp4 named after its bitrate, so the chosen URL
     * shows which bitrate won.
     */
    private static String media(int bitrate) {
        return "<MediaFile delivery=\"progressive\" type=\"video/mp4\" bitrate=\"" + bitrate + "\" width=\"640\" height=\"360\">"
                + "<![CDATA[http://media.example/" + bitrate + ".mp4]]></MediaFile>";
    }

    /** VAST 2.0 InLine: mp4s of 500, 300, 800 kbit/s and a companion. */
    public static String inline(TestServer s) {
        // Bitrates are out of order (500, 300, 800), so a lowest or highest pick cannot simply
        // take the first entry. The ClickThrough text holds a line break that VastAdControllerTest
        // expects to be removed.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VAST version=\"2.0\"><Ad id=\"1\"><InLine>"
                + "<AdSystem version=\"1.0\">Cyleren</AdSystem><AdTitle>Test</AdTitle>"
                + "<Error><![CDATA[" + s.url("/error") + "]]></Error>"
                + "<Impression id=\"i\"><![CDATA[" + s.url("/impression") + "]]></Impression>"
                + "<Creatives><Creative AdID=\"1\" id=\"c1\" sequence=\"1\"><Linear><Duration>00:00:30</Duration>"
                + tracking(s, "/t/")
                + "<VideoClicks><ClickThrough><![CDATA[http://click.example/land\ning]]></ClickThrough>"
                + "<ClickTracking id=\"k\"><![CDATA[" + s.url("/click") + "]]></ClickTracking></VideoClicks>"
                + "<MediaFiles>" + media(500) + media(300) + media(800) + "</MediaFiles></Linear></Creative>"
                + "<Creative AdID=\"1\" sequence=\"1\"><CompanionAds><Companion id=\"co\" width=\"300\" height=\"250\">"
                + "<StaticResource creativeType=\"image/png\"><![CDATA[http://media.example/c.png]]></StaticResource>"
                + "<CompanionClickThrough>http://click.example</CompanionClickThrough></Companion></CompanionAds></Creative>"
                + "</Creatives></InLine></Ad></VAST>";
    }

    /** VAST 2.0 Wrapper of s's /inline, its URLs under /w/. */
    public static String wrapper(TestServer s) {
        // The VASTAdTagURI points at /inline, which tests answer with inline(s) before they load
        // this document.
        return "<VAST version=\"2.0\"><Ad id=\"2\"><Wrapper><AdSystem>Net</AdSystem>"
                + "<VASTAdTagURI><![CDATA[" + s.url("/inline") + "]]></VASTAdTagURI>"
                + "<Error><![CDATA[" + s.url("/w/error") + "]]></Error>"
                + "<Impression><![CDATA[" + s.url("/w/impression") + "]]></Impression>"
                + "<Creatives><Creative><Linear>" + tracking(s, "/w/")
                + "<VideoClicks><ClickTracking><![CDATA[" + s.url("/w/click") + "]]></ClickTracking></VideoClicks>"
                + "</Linear></Creative></Creatives></Wrapper></Ad></VAST>";
    }

    /** VastAdController.init on xml: what its listener got. */
    public static Object load(String xml) throws Exception {
        // got[1] is set to a non-null marker because the listener can receive a null ad; got[0]
        // alone could not show that the callback ran.
        Object[] got = new Object[2];
        VastAdController.getInstance().init(xml, null, ad -> {
            got[0] = ad;
            got[1] = got;
        }, null);
        // If the listener is not called within 10 s, the test fails through idleUntil's assertion.
        idleUntil(() -> got[1] != null);
        return got[0];
    }

    /** Idles the main looper until condition (10 s at most). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            // Runs the work posted to the main looper, then sleeps 10 ms so background threads can
            // move on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked again after the loop, so a timeout fails the test instead of
        // returning quietly.
        assertTrue(condition.call());
    }

    /** path got exactly n requests. */
    public static void assertHits(TestServer s, String path, int n) throws Exception {
        // The path is the assertion message, so a failure names the endpoint that was off.
        assertEquals(path, n, s.await(path, n, 5000).size());
    }
}
