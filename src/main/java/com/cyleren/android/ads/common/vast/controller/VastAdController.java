/*
 * Process-wide singleton that drives a VAST video ad. init stores the connection manager, download
 * listener and ad view, then starts an asynchronous parse. onParseComplete pulls tracking,
 * impression, click and error URLs from the first ad into lists that grow across parses. A Wrapper
 * ad triggers a download of its VASTAdTagURI through the redirect handlers, while any other result
 * is set and reported to the download listener. The will and did methods forward lifecycle
 * callbacks to the ad view only when one is attached.
 */
package com.cyleren.android.ads.common.vast.controller;

import android.text.TextUtils;

import com.cyleren.android.ads.api.CylerenAdView;
import com.cyleren.android.ads.common.BaseManager;
import com.cyleren.android.ads.common.vast.VastParserTask;
import com.cyleren.android.ads.common.vast.dto.ClickTracking;
import com.cyleren.android.ads.common.vast.dto.TrackingEvent;
import com.cyleren.android.ads.common.vast.dto.VastDto;
import com.cyleren.android.ads.common.vast.dto.VideoClicks;
import com.cyleren.android.ads.exception.CylerenException;
import com.cyleren.android.ads.network.ConnectionManager;
import com.cyleren.android.ads.util.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VastAdController extends BaseManager implements BaseManager.VastParseListener, Constants.VastTrackingEvents {
    /**
     * cleanUp resets this, so the next getInstance builds a fresh controller with empty lists.
     */
    private static VastAdController instance;
    /**
     * These raw lists are only ever appended to, and cleanUp clears trackingEvents alone among
     * them.
     */
    private List trackingEvents = new ArrayList();
    private List impressionUrls = new ArrayList();    
    private List clickTrackingUrls = new ArrayList();
    private List errorUrls = new ArrayList();
    private String clickVideoUrl;

    CylerenAdView adView;

    private VastAdController() {

    }

    public static synchronized VastAdController getInstance() {
        if (instance == null) {
            instance = new VastAdController();
        }
        return instance;
    }

    @Override
    public void cleanUp() {
        instance = null;
        adView = null;
        trackingEvents.clear();
        clearHeaders();

    }

    public void didFailedToLoadAd() {
        if (adView != null)
            adView.didFailedToLoadAd("Video Ad Error");

    }

    public void dismissDummyPopup() {
        if (adView != null) {
            adView.dismissDummyPopupImmediat();
            adView.setPrevOrientation();
        }
    }

    /**
     * This assumes the first ad has a wrapper, and onParseComplete calls it only in that case.
     */
    public void downloadRedirectAd(VastDto baseDto) {
        connectionManager.downloadVastRedirect(new RedirectSuccessHandler(this),
                new RedirectErrorHandler(this),
                baseDto.vastAds.get(0)
                        .wrapper.adTagUri);

    }

    public List getClickTrackingUrls() {
        return clickTrackingUrls;
    }

    public String getClickVideoUrl() {
        return clickVideoUrl;
    }

    public List getErrorUrls() {
        return errorUrls;
    }

    public List getImpressionUrls() {
        return impressionUrls;
    }

    /**
     * Returns the URL of each stored tracking event whose name matches, in stored order, and an
     * empty list when none match. An event with a null name throws, which is caught and leaves
     * only the links found so far.
     */
    public List getTrackingUrl(String event) {
        List links = new ArrayList();
        try {
            for (TrackingEvent trackingEvent : (List<TrackingEvent>) trackingEvents) {
                if (trackingEvent.event.equals(event)) {
                    links.add(trackingEvent.trackingUrl);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return links;
    }


    /**
     * This must run before the parse completes, since onParseComplete reads adDownloadListener and
     * the download path uses connectionManager.
     */
    public void init(String baseUrl, Map extras, AdDownloadListener listener, CylerenAdView cylerenAdView) {
        this.connectionManager = new ConnectionManager();
        this.adDownloadListener = listener;
        this.adView = cylerenAdView;
        invokeParser(baseUrl, extras);
    }

    @Override
    public void invokeParser(String data, Map extras) {
        new VastParserTask(this, extras).execute(new String[]{data});
    }

    @Override
    public void onParseComplete(VastDto vastDto, Map extras) {

        // Each extraction has its own try, so a missing element or a null vastDto only skips that
        // field. In every block the wrapper is preferred over the inline ad.
        try {
            List events = vastDto.vastAds.get(0).wrapper != null ? vastDto.vastAds.get(0).wrapper.creatieves.get(0).linear.trackingEvents :
                    vastDto.vastAds.get(0).inline.creatieves.get(0).linear.trackingEvents;
            trackingEvents.addAll(events);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String impr = vastDto.vastAds.get(0).wrapper != null ? vastDto.vastAds.get(0).wrapper.impressionUrl : vastDto.vastAds.get(0).inline.impressionUrl;
            impressionUrls.add(impr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            String videoClickUrl = vastDto.vastAds.get(0).wrapper != null ? vastDto.vastAds.get(0).wrapper.creatieves.get(0).linear.videoClick.clickUrl :
                    vastDto.vastAds.get(0).inline.creatieves.get(0).linear.videoClick.clickUrl;
            // Newlines are stripped, and an empty click-through leaves the previous clickVideoUrl
            // in place.
            if (!TextUtils.isEmpty(videoClickUrl)) {
                videoClickUrl = videoClickUrl.replace("\n", "");
                clickVideoUrl = videoClickUrl;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            VideoClicks clicks = vastDto.vastAds.get(0).wrapper != null ? vastDto.vastAds.get(0).wrapper.creatieves.get(0).linear.videoClick :
                    vastDto.vastAds.get(0).inline.creatieves.get(0).linear.videoClick;
            List clickTracking = new ArrayList();

            // A null click-tracking list throws inside the loop and is caught, so nothing is
            // added.
            if (clicks != null) {
                for (ClickTracking url : clicks.clickTrackingUrls) {
                    clickTracking.add(url.trackingUrl);
                }

                clickTrackingUrls.addAll(clickTracking);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the first non-empty error URL is added: the wrapper's or inline's Error, then the
        // root Error, then the Ad's Error. For example, an inline ad without Error under a root
        // that has one adds the root's URL.
        try {
            String errorUrl = null;
            
            if (vastDto.vastAds.get(0).wrapper != null) {
            	errorUrl = vastDto.vastAds.get(0).wrapper.errorUrl;
           }else if(vastDto !=null && vastDto.vastAds.get(0).inline!=null){
          		errorUrl = vastDto.vastAds.get(0).inline.errorUrl;
         	} 
            if (!TextUtils.isEmpty(errorUrl)){
                errorUrls.add(errorUrl);
            }else if (!TextUtils.isEmpty(vastDto.errorUrl)){
                errorUrls.add(vastDto.errorUrl);
            }else if (!TextUtils.isEmpty(vastDto.vastAds.get(0).errorUrl)){
            	errorUrls.add(vastDto.vastAds.get(0).errorUrl);
            }	     
         } catch (Exception e) {
            e.printStackTrace();
        }

        if (extras != null)
            invokeHeaderWrapper(extras);

        // a wrapper ad points to another VAST document that still has to be fetched
        if (vastDto != null && vastDto.vastAds != null &&
                vastDto.vastAds.get(0) != null && vastDto.vastAds.get(0).wrapper != null) {
            downloadRedirectAd(vastDto);
        } else {
            // A null vastDto from a failed parse also takes this branch and is passed to setAd and
            // to the listener.
            setAd(vastDto);
            adDownloadListener.onAdDownloaded(vastDto);
        }

    }

    @Override
    public void onParseFailed(String error) {
        // A parse failure becomes a CylerenException thrown to the caller instead of a callback.
        throw new CylerenException(error);


    }

    public void willDismissOverlay() {
        if (adView != null)
            adView.willDismissOverLay();

    }

    public void willLeaveApp() {
        if (adView != null)
            adView.willLeaveApp();

    }

    public void willPreasentOverlay() {
        if (adView != null)
            adView.willPresentOverLay();

    }

}
