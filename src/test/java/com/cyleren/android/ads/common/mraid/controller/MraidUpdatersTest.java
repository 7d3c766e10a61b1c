/*
 * Checks how CloseButtonUpdater picks a close drawable from the width and the two frame flags, and
 * where it places the button. Also checks the frame bitmap size and layout that
 * ResourceImageUpdater produces.
 */
package com.cyleren.android.ads.common.mraid.controller;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyleren.android.ads.api.CylerenAdView;
import com.cyleren.android.ads.util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MraidUpdatersTest {

    /**
     * A new ImageView is made on each call, so each check starts with no drawable. The chosen
     * drawable's intrinsic width is returned because it identifies that drawable.
     */
    private static int closeWidth(MraidAdController c, int width) {
        c.closeButton = new ImageView(c.adView.getContext());
        new CloseButtonUpdater(c, width).run();
        return c.closeButton.getDrawable().getIntrinsicWidth();
    }

    private static String frameSize(MraidAdController c, String drawableName, int width, int height) {
        new ResourceImageUpdater(c, drawableName, width, height).run();
        Bitmap frame = ((BitmapDrawable) c.frameView.getDrawable()).getBitmap();
        return frame.getWidth() + "x" + frame.getHeight();
    }

    @Test
    public void pickLargeOrSmallFrameAtWidth600AndPadAndPlace() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MraidAdController c = new MraidAdController();
        // Interstitial ad view with its default frame flags, which the first two checks rely on.
        c.adView = new CylerenAdView(activity, "", CylerenAdView.UX_INTERSTITIAL);
        FrameLayout container = new FrameLayout(activity);
        c.webView = new WebView(activity);
        // The web view needs a parent because the close button is expected to land in that same
        // container.
        container.addView(c.webView);
        // drawables: close frame 60 px, small frame 36 px, plain close 48 px
        assertEquals(60, closeWidth(c, 600));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) c.closeButton.getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.RIGHT, params.gravity);
        assertSame(container, c.closeButton.getParent());
        // 599 is just below the 600 cut-over, so the small frame is used.
        assertEquals(36, closeWidth(c, 599));
        c.adView.isCloseFramePresent = false;
        c.adView.isCloseSmallFramePresent = false;
        assertEquals(48, closeWidth(c, 600));
        assertEquals(48, closeWidth(c, 599));

        c.frameView = new ImageView(activity);
        c.framePaddingX = 10;
        c.framePaddingY = 20;
        c.frameWidth = 300;
        c.frameHeight = 200;
        // At width 600 the padding is added twice on each axis: 600+2·10=620 and 400+2·20=440.
        assertEquals("620x440", frameSize(c, "cyleren_replay", 600, 400));
        // Below 600 it is added once: 500+10=510 and 400+20=420.
        assertEquals("510x420", frameSize(c, "cyleren_replay", 500, 400));
        c.framePaddingX = 14;
        // An unknown drawable name still gives a frame: 700+2·14=728 wide.
        assertEquals("728x440", frameSize(c, "no_such_frame", 700, 400));
        params = (FrameLayout.LayoutParams) c.frameView.getLayoutParams();
        // The layout size is frameWidth by frameHeight taken as dp, not the bitmap size, and the
        // frame is centred.
        assertEquals(Utility.convertDpToPixel(300), params.width);
        assertEquals(Utility.convertDpToPixel(200), params.height);
        assertEquals(Gravity.CENTER, params.gravity);
    }
}
