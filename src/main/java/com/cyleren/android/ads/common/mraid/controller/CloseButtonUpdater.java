/*
 * Runnable that restyles the MRAID controller's close button and attaches it. It picks a drawable
 * by the given width and the ad view's frame flags. It then pins the button to the top-right of
 * its frame layout and hands it to the controller to add over the web view. It reads the
 * controller's shared closeButton, adView and webView fields, so these must be set before run is
 * called.
 */
package com.cyleren.android.ads.common.mraid.controller;

import android.view.Gravity;
import android.webkit.WebView;
import android.widget.FrameLayout;

final class CloseButtonUpdater
		implements Runnable {
	private final int width;
	private MraidAdController controller;
	CloseButtonUpdater(MraidAdController controller,int width) {
		this.controller = controller;
		this.width = width;
	}

	@Override
	public final void run() {		
		// Widths of 600 or more use the large frame drawable when the ad view reports one, and
		// narrower widths use the small frame. Either case falls back to the plain close drawable,
		// which is looked up by name in the app package at runtime.
		if (width >= 600) {
			if(controller.adView.isCloseFramePresent)
				controller.closeButton.setImageResource(controller.adView.getContext().getResources().getIdentifier("cyleren_close_frame",
					"drawable", controller.adView.getContext().getPackageName()));
			else
				controller.closeButton.setImageResource(controller.adView.getContext().getResources().getIdentifier("cyleren_close_advertisement",
						"drawable", controller.adView.getContext().getPackageName()));

		} else {
			if(controller.adView.isCloseSmallFramePresent)
				controller.closeButton.setImageResource(controller.adView.getContext().getResources().getIdentifier("cyleren_close_small_frame",
						"drawable", controller.adView.getContext().getPackageName()));
			else
				controller.closeButton.setImageResource(controller.adView.getContext().getResources().getIdentifier("cyleren_close_advertisement",
						"drawable", controller.adView.getContext().getPackageName()));

		}
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// With wrap-content sizing and top-right gravity, the button keeps its drawable's size and
		// sits in the frame's corner.
		layoutParams.gravity = Gravity.TOP
				| Gravity.RIGHT;
		controller.closeButton.setLayoutParams(layoutParams);
		controller.addCloseButton((WebView) controller.webView);
	}
}
