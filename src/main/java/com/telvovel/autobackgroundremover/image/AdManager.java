/*
 * Sets up and shows ads from several ad SDKs behind one shared instance. The AdMob flow needs a
 * set order: createInterstitial stores the interstitial that loadAdmobAd and showInterstitial both
 * use, and loadAdmobAd requests an ad that its listener shows once loaded. scheduleAds builds an
 * AdScheduler with a one-day interval and starts it. The Cyleren flow creates, loads and caches a
 * view in loadCylerenInterstitial so that showCylerenAd can display it later.
 */
package com.telvovel.autobackgroundremover.image;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.selnenia.adsdk.c_2;
import com.cyleren.android.ads.api.CylerenAdView;

public class AdManager {
	CylerenAdView cylerenAdView;
	private InterstitialAd interstitialAd;
	AdRequest adRequest;
	private AdScheduler scheduler;
	/**
	 * Created eagerly when the class loads and returned by getInstance; the public constructor
	 * still allows other instances.
	 */
	private static AdManager instance = new AdManager();
	private final String adUnitId = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
	/**
	 * Static, so it applies to every instance; when false, loadAdmobAd makes no request.
	 */
	private static boolean adsEnabled = true;
	public AdManager() {
	}

	public static AdManager getInstance() {
		return instance;
	}

	public void initAvocarrot(Activity activity){
		com.avocarrot.androidsdk.d configuration = new com.avocarrot.androidsdk.d(activity, "YOUR_AVOCARROT_API_KEY","YOUR_AVOCARROT_PLACEMENT_KEY");
	    configuration.a(false);
	    configuration.a(true, "ALL");
		configuration.c();
	}

	public void scheduleAds(Context appContext,Activity activity) {
		scheduler=new AdScheduler(appContext,activity);
		// one day in milliseconds
		scheduler.setInterval(DateUtils.DAY_IN_MILLIS);
		AdScheduler.start();
	}
	
	public void loadAdmobAd(){
		if(adsEnabled){
			adRequest = new AdRequest.Builder().build();
			Log.e("showing admob", "show it now");
			interstitialAd.loadAd(adRequest);
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					// Shows the ad as soon as loading finishes, with no separate show call needed.
					showInterstitial();
				}
			});
		}
	}

	public void createInterstitial(Activity activity) {
		interstitialAd = new InterstitialAd(activity);
		interstitialAd.setAdUnitId(adUnitId);
	}

	public void showInterstitial() {
		Log.e("showing admob", "show");
		// If no ad has loaded yet, the call does nothing.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	
	public void pauseAds(Activity activity){
	}
	
	public void resumeAds(Activity activity){
	}

	public void initSelneniaSdk(Activity activity){
		c_2.a().a("YOUR_SELNENIA_APP_ID");
		c_2.a().a((Context) activity);
	}

	public void startSelneniaAds(Activity activity){
		c_2.a().c();

		c_2.a().d();

		c_2.a().a(activity);

		c_2.a().b("YOUR_SELNENIA_PLACEMENT");

		c_2.a().a(false);
	}

	public void loadCylerenInterstitial(Activity activity) {

		cylerenAdView = new CylerenAdView(activity,
				"",
				CylerenAdView.UX_INTERSTITIAL);
		cylerenAdView.setZoneId("YOUR_CYLEREN_ZONE_ID");
	    cylerenAdView.setUxType(CylerenAdView.UX_INTERSTITIAL);
		cylerenAdView.loadAd();
		// Caching after loading lets showCylerenAd display the ad later without a new request.
		cylerenAdView.cacheAd();

	}

	/**
	 * Requires loadCylerenInterstitial to have created cylerenAdView first.
	 */
	public void showCylerenAd() {
		cylerenAdView.showAd();

	}

}
