package com.cyleren.android.ads.network.wrappers;

import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.cyleren.android.ads.api.CylerenAdView;
import com.cyleren.android.ads.util.Constants;

import java.util.Map;

/**
 * This class Wraps the Response headers for avoiding accessing them multiple times
 */
public class ResponseHeaderWrapper implements Constants.ResponseHeaderKeys, Constants.ResponseHeaderValues {
    /**
     * Values are read as String or CharSequence, so the map is expected to hold single string
     * values per header name; any other value type makes the getters throw ClassCastException.
     */
    private Map headers;
    /**
     * Static and overwritten by every wrapper built from a non-null map, so it holds the context
     * header of the most recently wrapped response, not of this instance.
     */
    public static String sCylerenContextHeader;

    /**
     * constructor for initializing ResponseHeaderWrapper
     *
     * @param headers Map containing header fields received
     */
    public ResponseHeaderWrapper(Map headers) {
        this.headers = headers;
        if (null != headers) {
            // A missing or empty context header is stored as "blank_header" here, while
            // getContextHeader returns "" for the same case.
            sCylerenContextHeader = TextUtils.isEmpty(((CharSequence) headers.get("X-CYLEREN-CONTEXT"))) ? "blank_header" : ((String) headers.get("X-CYLEREN-CONTEXT"));
        }
    }

    /**
     * Method to get the ad width from the headers
     *
     * @return int containing the ad width, or the default value (-2) if the header is missing or blank
     */
    public int getHeaderAdWidth() {
        // Integer.parseInt is not guarded, so a non-numeric width such as "320px" throws
        // NumberFormatException out of this getter.
        return (null != headers && headers.containsKey("X-CYLEREN-IMAGE-WIDTH") && !TextUtils.isEmpty((CharSequence) headers.get("X-CYLEREN-IMAGE-WIDTH")))
                ? (Integer.parseInt((String) (headers.get("X-CYLEREN-IMAGE-WIDTH")))) : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Method to get the ad height from the headers
     *
     * @return int containing the ad height, or the default value (-2) if the header is missing or blank
     */
    public int getHeaderAdHeight() {
        // Same parse rule as the width: a non-numeric value throws; missing or empty gives
        // WRAP_CONTENT.
        return (null != headers && headers.containsKey("X-CYLEREN-IMAGE-HEIGHT") && !TextUtils.isEmpty((CharSequence) headers.get("X-CYLEREN-IMAGE-HEIGHT")))
                ? (Integer.parseInt((String) (headers.get("X-CYLEREN-IMAGE-HEIGHT")))) : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Method to get the ad Type from the headers
     *
     * @return int containing the ad type like Banner, Billboard
     */
    public int getAdType() {
        // Only the exact, case-sensitive values "Banner" and "Billboard" map to a type; "banner"
        // or any other value falls through to 0.
        if (null != headers && headers.containsKey("X-CYLEREN-AD-TYPE") && !TextUtils.isEmpty((CharSequence) headers.get("X-CYLEREN-AD-TYPE"))) {
            if (((String) headers.get("X-CYLEREN-AD-TYPE")).equals("Banner")) {
                return CylerenAdView.UX_BANNER;
            } else if (((String) headers.get("X-CYLEREN-AD-TYPE")).equals("Billboard")) {
                return CylerenAdView.UX_INTERSTITIAL;
            }
        }
        // 0 means no recognised ad type, whether the header is absent, empty or unknown.
        return 0;
    }

    /**
     * Method to get the ad Type from the headers which tells which ad type to display
     * to user like Banner, Billboard
     *
     * @return int containing the ad type
     */
    public int getHeaderAdType() {
        // Any non-empty value other than exactly "Banner" counts as interstitial; only a missing
        // or empty header defaults to banner.
        return (null != headers && headers.containsKey("X-CYLEREN-ZONE-TYPE") && !TextUtils.isEmpty((CharSequence) headers.get("X-CYLEREN-ZONE-TYPE")))
                ? (((String) (headers.get("X-CYLEREN-ZONE-TYPE"))).equals("Banner") ? CylerenAdView.UX_BANNER : CylerenAdView.UX_INTERSTITIAL) : CylerenAdView.UX_BANNER;
    }

    /**
     * Method to get the ad orientation from the headers the orientation can be landscape or portrait
     *
     * @param orientation current orientation
     * @return int containing the orientation
     */
    public int getHeaderOrientation(int orientation) {
        // The passed orientation is returned untouched only when the header is absent or empty; an
        // unrecognised value overrides it with UNSPECIFIED.
        if (null != headers && !TextUtils.isEmpty((CharSequence) headers.get("X-CYLEREN-AD-ORIENTATION"))) {
            if (((String) (headers.get("X-CYLEREN-AD-ORIENTATION"))).equalsIgnoreCase("landscape")) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else if (((String) (headers.get("X-CYLEREN-AD-ORIENTATION"))).equalsIgnoreCase("portrait")) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            } else {
                orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            }
        }

        return orientation;
    }

    /**
     * Method to get the ads refresh rate from the headers
     *
     * @return int containing Refresh Rate
     */
    public int getHeaderRefreshRate() {
        // -1 marks a missing refresh rate; a non-numeric value throws NumberFormatException.
        return (null != headers && headers.containsKey("X-CYLEREN-AD-REFRESH-RATE") && !TextUtils.isEmpty((CharSequence) headers.get("X-CYLEREN-AD-REFRESH-RATE")))
                ? (Integer.parseInt((String) (headers.get("X-CYLEREN-AD-REFRESH-RATE")))) : -1;
    }

    /**
     * Method to disable the Media cache from the headers
     *
     * @return boolean containing true or false
     */
    public boolean getHeaderShouldDiableMediaCache() {
        // Only the numeric value 1 disables the cache; "true" throws from parseInt and other
        // numbers give false.
        return (null != headers && headers.containsKey("X-CYLEREN-DISABLE-MEDIACACHE") && !TextUtils.isEmpty((CharSequence) headers.get("X-CYLEREN-DISABLE-MEDIACACHE")))
                ? ((Integer.parseInt((String) (headers.get("X-CYLEREN-DISABLE-MEDIACACHE")))) == 1 ? true
                : false) : false;
    }

    /**
     * Method to get Store type from the headers
     *
     * @return String containing the store header or "" in case of blank
     */
    public String getStoreHeader() {
        return (null != headers && headers.containsKey("X-CYLEREN-STORE") && !TextUtils.isEmpty((CharSequence) headers.get("X-CYLEREN-STORE")))
                ? ((String) headers.get("X-CYLEREN-STORE")) : "";
    }

    /**
     * Method to get the market Place of the published app from the headers
     *
     * @return String containing the market Place name or null in case of blank
     */
    public String getHeaderMarketPlace() {
        return (null != headers && headers.containsKey("X-CYLEREN-MP") && !TextUtils.isEmpty((CharSequence) headers.get("X-CYLEREN-MP")))
                ? ((String) headers.get("X-CYLEREN-MP")) : null;
    }

    /**
     * Method to get the context object of the published app from the headers
     *
     * @return String containing the context object or "" in case of blank
     */
    public String getContextHeader() {
        return (null != headers && headers.containsKey("X-CYLEREN-CONTEXT") && !TextUtils.isEmpty((CharSequence) headers.get("X-CYLEREN-CONTEXT")))
                ? ((String) headers.get("X-CYLEREN-CONTEXT")) : "";
    }

    /**
     * Method to get the value corresponding to the mediation network name from the headers
     *
     * @return String containing the corresponding value or null in case of blank
     */
    public String getHeaderMediation() {
        return (null != headers && headers.containsKey("X-CYLEREN-MEDIATION") && !TextUtils.isEmpty((CharSequence) headers.get("X-CYLEREN-MEDIATION")))
                ? ((String) headers.get("X-CYLEREN-MEDIATION")) : null;
    }

    /**
     * Returns the delay as sent, 0 when the header is missing, empty or not a number; a negative
     * value passes through unchanged.
     */
    public int getCloseButtonDelay() {
        int delay = 0;
        if (null != headers && headers.containsKey("X-CYLEREN-DELAY") && !TextUtils.isEmpty((CharSequence) headers.get("X-CYLEREN-DELAY"))) {
            try {
                delay = Integer.parseInt((String) (headers.get("X-CYLEREN-DELAY")));
            } catch (NumberFormatException e) {
            }
        }
        return delay;
    }

    public String getImpressionHeader() {
        return (null != headers && headers.containsKey("X-CYLEREN-IMPRESSION") && !TextUtils.isEmpty((CharSequence) headers.get("X-CYLEREN-IMPRESSION")))
                ? ((String) headers.get("X-CYLEREN-IMPRESSION")) : "";
    }

    public Map getAllHeaders() {
        return headers;
    }
}
