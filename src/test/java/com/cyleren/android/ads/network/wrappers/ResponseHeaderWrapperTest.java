/*
 * Passes prefixed response headers to ResponseHeaderWrapper and checks each getter's parsed value,
 * along with its fallback for empty, unknown, non-numeric and absent values.
 */
package com.cyleren.android.ads.network.wrappers;

import static org.junit.Assert.*;

import android.content.pm.ActivityInfo;
import android.view.ViewGroup;

import com.cyleren.android.ads.api.CylerenAdView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseHeaderWrapperTest {

    @Test
    public void readsEachHeaderWithItsDefault() {
        Map<String, String> h = new HashMap<>();
        // The empty IMAGE-HEIGHT gives WRAP_CONTENT and the non-numeric DELAY gives 0, as the
        // asserts below show.
        String[] pairs = {"IMAGE-WIDTH", "320", "IMAGE-HEIGHT", "", "AD-TYPE", "Billboard", "ZONE-TYPE", "Video",
                "AD-ORIENTATION", "Portrait", "AD-REFRESH-RATE", "30", "DISABLE-MEDIACACHE", "1", "STORE", "play",
                "MP", "google", "CONTEXT", "ctx", "MEDIATION", "net", "DELAY", "x5", "IMPRESSION", "imp"};
        for (int i = 0; i < pairs.length; i += 2) {
            h.put("X-CYLEREN-" + pairs[i], pairs[i + 1]);
        }
        ResponseHeaderWrapper w = new ResponseHeaderWrapper(h);
        assertEquals(320, w.getHeaderAdWidth());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, w.getHeaderAdHeight());
        // AD-TYPE Billboard and ZONE-TYPE Video both map to interstitial.
        assertEquals(CylerenAdView.UX_INTERSTITIAL, w.getAdType());
        assertEquals(CylerenAdView.UX_INTERSTITIAL, w.getHeaderAdType());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, w.getHeaderOrientation(-1));
        assertEquals(30, w.getHeaderRefreshRate());
        assertTrue(w.getHeaderShouldDiableMediaCache());
        assertEquals("play", w.getStoreHeader());
        assertEquals("google", w.getHeaderMarketPlace());
        assertEquals("ctx", w.getContextHeader());
        // The constructor also sets a static field that all instances share, so the wrapper built
        // last decides its value.
        assertEquals("ctx", ResponseHeaderWrapper.sCylerenContextHeader);
        assertEquals("net", w.getHeaderMediation());
        assertEquals(0, w.getCloseButtonDelay());
        assertEquals("imp", w.getImpressionHeader());

        // h is changed after w was built and w sees the new values, so the getters read the map
        // each time they are called.
        h.put("X-CYLEREN-AD-TYPE", "banner");
        h.put("X-CYLEREN-ZONE-TYPE", "Banner");
        h.put("X-CYLEREN-AD-ORIENTATION", "sideways");
        h.put("X-CYLEREN-DELAY", "-1");
        // An unrecognised AD-TYPE gives 0, while ZONE-TYPE Banner maps to banner.
        assertEquals(0, w.getAdType());
        assertEquals(CylerenAdView.UX_BANNER, w.getHeaderAdType());
        // An unknown orientation word gives UNSPECIFIED, not the default that was passed in.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, w.getHeaderOrientation(-1));
        // A negative DELAY is returned unchanged.
        assertEquals(-1, w.getCloseButtonDelay());

        w = new ResponseHeaderWrapper(new HashMap());
        // An empty map resets the static field to its placeholder.
        assertEquals("blank_header", ResponseHeaderWrapper.sCylerenContextHeader);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, w.getHeaderAdWidth());
        assertEquals(CylerenAdView.UX_BANNER, w.getHeaderAdType());
        // With no orientation header, the result is the caller's default.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, w.getHeaderOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
        assertEquals(-1, w.getHeaderRefreshRate());
        assertFalse(w.getHeaderShouldDiableMediaCache());
        assertEquals("", w.getStoreHeader());
        assertNull(w.getHeaderMarketPlace());
        assertEquals(0, w.getCloseButtonDelay());
    }
}
