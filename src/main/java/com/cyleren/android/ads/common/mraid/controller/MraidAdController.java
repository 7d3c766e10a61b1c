package com.cyleren.android.ads.common.mraid.controller;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.cyleren.android.ads.api.CylerenAdView;

/**
 * The views of an MRAID ad that ResourceImageUpdater and CloseButtonUpdater arrange: the web view
 * with its close button, and the frame drawn around it.
 */
public class MraidAdController {
    CylerenAdView adView;
    ImageView closeButton;
    View webView;
    ImageView frameView;
    int framePaddingX;
    int framePaddingY;
    /** Size of the frame's layout, in dp. */
    int frameWidth;
    int frameHeight;

    /**
     * Redraws the view's image at width x height pixels and returns the view.
     */
    ImageView scaleFrameView(ImageView view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Drawable drawable = view.getDrawable();
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
            drawable.draw(new Canvas(bitmap));
        }
        view.setImageBitmap(bitmap);
        return view;
    }

    /**
     * Puts the close button over the web view, in the web view's container.
     */
    void addCloseButton(WebView webView) {
        ((ViewGroup) webView.getParent()).addView(closeButton);
    }
}
