/*
 * Shows the interstitial again and again on the main thread: start() posts showAd after the
 * interval of the scheduler made last, and each run shows the ad and posts itself again. A
 * scheduler must be made before start() or showAd first runs.
 */
package com.telvovel.autobackgroundremover.image;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Shows AdManager's interstitial after each interval, on the main thread. start() runs the
 * scheduler made last.
 */
public class AdScheduler {
	private static AdScheduler scheduler;
	private static Handler handler;
	private long interval;

	private static final Runnable showAd = new Runnable() {
		@Override
		public void run() {
			AdManager.getInstance().showInterstitial();
			// The interval is read on each run, so setInterval after start counts from the next
			// wait.
			handler.postDelayed(this, scheduler.interval);
		}
	};

	public AdScheduler(Context appContext, Activity activity) {
		scheduler = this;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public static void start() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		// Removing any pending post first keeps a single chain when start runs again.
		handler.removeCallbacks(showAd);
		handler.postDelayed(showAd, scheduler.interval);
	}
}
