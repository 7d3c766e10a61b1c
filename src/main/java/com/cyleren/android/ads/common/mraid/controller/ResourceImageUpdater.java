package com.cyleren.android.ads.common.mraid.controller;

import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.cyleren.android.ads.util.Utility;

final class ResourceImageUpdater
		implements Runnable {
	private final int width;
	private final String drawableName;
	private final int height;
	private MraidAdController controller;
	ResourceImageUpdater(MraidAdController controller,
			String drawableName,
			int width, int height) {
		
		this.controller = controller;
		this.drawableName = drawableName;
		this.width = width;
		this.height = height;
	}

	@Override
	public final void run() {
		try {
			// A failed lookup or set is only logged, and scaling and layout still run afterwards.
			controller.frameView.setImageResource(controller.adView.getContext().getResources().getIdentifier(drawableName,
					"drawable", controller.adView.getContext().getPackageName()));
		} catch (Exception e) {
			Log.i("adsdk", "res excep : " + e);
			e.printStackTrace();

		}
		
		// large frames get the padding on both sides
		if (width >= 600){
			// For width 640, height 480 and padding 10 by 8, the view is scaled to 660 by 496.
			// Below 600, the padding is added only once.
			controller.frameView = controller.scaleFrameView(controller.frameView, width + controller.framePaddingX + controller.framePaddingX,
					height + controller.framePaddingY + controller.framePaddingY);	
		}else{
			controller.frameView = controller.scaleFrameView(controller.frameView, width + controller.framePaddingX,
					height + controller.framePaddingY);	
		}
		// These locals shadow the fields, so the layout size comes from frameWidth and frameHeight
		// converted from dp, not from the size passed in.
		int width = Utility.convertDpToPixel(controller.frameWidth);
		int height = Utility.convertDpToPixel(controller.frameHeight);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
		layoutParams.gravity = Gravity.CENTER;
		controller.frameView.setLayoutParams(layoutParams);
	}
}
