/*
 * Loads an inline ad and checks each URL list the controller collects. Then it loads a wrapper
 * whose /inline tag URI the TestServer serves, and then a non-VAST page. cleanUp resets the
 * singleton between loads.
 */
package com.cyleren.android.ads.common.vast.controller;

import static org.junit.Assert.*;

import com.cyleren.android.ads.Vast;
import com.cyleren.android.ads.common.vast.dto.VastDto;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class VastAdControllerTest {

    @Test
    public void collectsInlineUrlsFollowsWrapperAndPassesNonVastAsNull() throws Exception {
        try (TestServer s = new TestServer()) {
            // Clears any state that other tests left in the singleton.
            VastAdController.getInstance().cleanUp();
            Vast.load(Vast.inline(s));
            VastAdController c = VastAdController.getInstance();
            assertEquals(List.of(s.url("/t/midpoint")), c.getTrackingUrl("midpoint"));
            assertEquals(List.of(s.url("/impression")), c.getImpressionUrls());
            // The line break inside the ClickThrough text has been removed.
            assertEquals("http://click.example/landing", c.getClickVideoUrl());
            assertEquals(List.of(s.url("/click")), c.getClickTrackingUrls());
            assertEquals(List.of(s.url("/error")), c.getErrorUrls());

            c.cleanUp();
            s.answer("/inline", 200, Vast.inline(s));
            VastDto dto = (VastDto) Vast.load(Vast.wrapper(s));
            c = VastAdController.getInstance();
            assertNotNull(dto.vastAds.get(0).inline);
            // After a wrapper, each list holds the wrapper's URL first and then the inline ad's
            // URL.
            assertEquals(List.of(s.url("/w/start"), s.url("/t/start")), c.getTrackingUrl("start"));
            assertEquals(List.of(s.url("/w/impression"), s.url("/impression")), c.getImpressionUrls());
            assertEquals(List.of(s.url("/w/click"), s.url("/click")), c.getClickTrackingUrls());
            assertEquals(List.of(s.url("/w/error"), s.url("/error")), c.getErrorUrls());

            c.cleanUp();
            // HTML is not VAST, so the listener receives null.
            assertNull(Vast.load("<html><body>no ad</body></html>"));
        }
    }
}
