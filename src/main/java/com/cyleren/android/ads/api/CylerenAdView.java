package com.cyleren.android.ads.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.cyleren.android.ads.common.BaseManager;
import com.cyleren.android.ads.common.vast.controller.VastAdController;
import com.cyleren.android.ads.common.vast.dto.VastDto;
import com.cyleren.android.ads.network.ConnectionManager;
import com.cyleren.android.ads.network.wrappers.ResponseHeaderWrapper;
import com.cyleren.android.ads.util.AsyncTask;
import com.cyleren.android.ads.vast.VastBillBoardActivity;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * The ad an app places: it asks the ad server for a VAST ad of its zone, in the background, and
 * shows it in VastBillBoardActivity on top of the activity it was made with.
 */
public class CylerenAdView extends View implements BaseManager.AdDownloadListener {
    public static final int UX_BANNER = 1;
    public static final int UX_INTERSTITIAL = 2;
    private static final String TAG = "Cyleren";

    /**
     * The ad server; the zone id and the ux type go in the query parameters "zone" and "ux".
     */
    public static String adServerUrl = "http://ads.cyleren.example/vast";

    /** Whether the app has the drawables cyleren_close_frame and cyleren_close_small_frame. */
    public boolean isCloseFramePresent;
    public boolean isCloseSmallFramePresent;

    private String zoneId;
    private int uxType;
    private AdLoadTask loadTask;
    private VastDto ad;
    private boolean showRequested;
    private int prevOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    /** A black screen over the host activity while the ad's activity is open. */
    private Dialog dummyPopup;

    public CylerenAdView(Context context, String zoneId, int uxType) {
        super(context);
        this.zoneId = zoneId;
        this.uxType = uxType;
        isCloseFramePresent = getResources().getIdentifier("cyleren_close_frame", "drawable", context.getPackageName()) != 0;
        isCloseSmallFramePresent = getResources().getIdentifier("cyleren_close_small_frame", "drawable", context.getPackageName()) != 0;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setUxType(int uxType) {
        this.uxType = uxType;
    }

    /**
     * Requests an ad from the ad server in the background; its VAST text is parsed by the
     * VastAdController, which hands the ad to onAdDownloaded.
     */
    public void loadAd() {
        String url = Uri.parse(adServerUrl).buildUpon().appendQueryParameter("zone", zoneId)
                .appendQueryParameter("ux", String.valueOf(uxType)).build().toString();
        loadTask = new AdLoadTask();
        loadTask.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR, url);
    }

    /**
     * Loads an ad to keep for showAd, unless one is already loaded or loading.
     */
    public void cacheAd() {
        if (loadTask == null) {
            loadAd();
        }
    }

    /**
     * Opens the ad now if it is there, else as soon as it arrives.
     */
    public void showAd() {
        showRequested = true;
        if (ad != null) {
            openBillboard();
        }
    }

    @Override
    public void onAdDownloaded(Object ad) {
        if (ad == null) {
            didFailedToLoadAd("No VAST ad in the response");
            return;
        }
        this.ad = (VastDto) ad;
        if (showRequested) {
            openBillboard();
        }
    }

    private void openBillboard() {
        Activity activity = (Activity) getContext();
        ResponseHeaderWrapper headers = VastAdController.getInstance().getHeaderWrapper();
        prevOrientation = activity.getRequestedOrientation();
        Intent intent = new Intent(activity, VastBillBoardActivity.class);
        intent.putExtra("video_url", ad.getAdUrl(activity));
        intent.putExtra("close_delay", headers.getCloseButtonDelay());
        intent.putExtra("screen_orientation", headers.getHeaderOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
        intent.putExtra("previous_orientation", prevOrientation);
        showRequested = false;
        ad = null;
        loadTask = null;
        willPresentOverLay();
        activity.startActivity(intent);
    }

    public void didFailedToLoadAd(String error) {
        Log.w(TAG, "Ad failed to load: " + error);
        showRequested = false;
        ad = null;
        loadTask = null;
    }

    public void dismissDummyPopupImmediat() {
        if (dummyPopup != null) {
            dummyPopup.dismiss();
            dummyPopup = null;
        }
    }

    /**
     * Gives the host activity back the orientation it asked for when the ad opened.
     */
    public void setPrevOrientation() {
        ((Activity) getContext()).setRequestedOrientation(prevOrientation);
    }

    public void willPresentOverLay() {
        Log.d(TAG, "Ad opens");
        dummyPopup = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dummyPopup.show();
    }

    public void willDismissOverLay() {
        Log.d(TAG, "Ad closes");
        dismissDummyPopupImmediat();
    }

    public void willLeaveApp() {
        Log.d(TAG, "Ad leaves the app");
    }

    /**
     * Fetches the ad text and its response headers (case-insensitive names) off the main thread,
     * then passes them to the VastAdController, or reports the failure.
     */
    private final class AdLoadTask extends AsyncTask {
        private final Map headers = new TreeMap(String.CASE_INSENSITIVE_ORDER);
        private String error;

        @Override
        protected Object doInBackground(Object... params) {
            try {
                return ConnectionManager.get((String) params[0], headers);
            } catch (IOException e) {
                error = e.toString();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object body) {
            if (body == null) {
                didFailedToLoadAd(error);
            } else {
                VastAdController.getInstance().init((String) body, headers, CylerenAdView.this, CylerenAdView.this);
            }
        }
    }
}
