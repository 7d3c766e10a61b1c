package com.cyleren.android.ads.common;

import com.cyleren.android.ads.common.vast.dto.VastDto;
import com.cyleren.android.ads.network.ConnectionManager;
import com.cyleren.android.ads.network.wrappers.ResponseHeaderWrapper;

import java.util.Map;

/**
 * Base of the ad controllers: holds the connection manager, the listener of the download, the
 * response headers of the ad and the ad itself.
 */
public abstract class BaseManager {

    protected ConnectionManager connectionManager;
    protected AdDownloadListener adDownloadListener;
    private ResponseHeaderWrapper headerWrapper;
    private Object ad;

    /**
     * Gets the parsed VAST document, or null when the text was no VAST.
     */
    public interface VastParseListener {
        void onParseComplete(VastDto vastDto, Map extras);

        void onParseFailed(String error);
    }

    /**
     * Gets the downloaded ad, or null when there is none.
     */
    public interface AdDownloadListener {
        void onAdDownloaded(Object ad);
    }

    public abstract void cleanUp();

    /**
     * Parses the ad text; extras are the response headers, or null to keep the ones held.
     */
    public abstract void invokeParser(String data, Map extras);

    public void invokeHeaderWrapper(Map headers) {
        headerWrapper = new ResponseHeaderWrapper(headers);
    }

    public ResponseHeaderWrapper getHeaderWrapper() {
        return headerWrapper;
    }

    public void clearHeaders() {
        headerWrapper = null;
    }

    public void setAd(Object ad) {
        this.ad = ad;
    }

    public Object getAd() {
        return ad;
    }
}
