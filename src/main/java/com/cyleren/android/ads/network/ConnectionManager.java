package com.cyleren.android.ads.network;

import android.os.Handler;
import android.util.Log;

import com.cyleren.android.ads.util.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Does the SDK's HTTP requests, each off the main thread on AsyncTask's server-call executor.
 */
public class ConnectionManager {

    /**
     * GETs the URL on the calling thread and returns the body of a 200 answer, putting the response
     * headers (name to value) into headers when that is not null; any other answer throws.
     */
    public static String get(String url, Map headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            if (headers != null) {
                for (String name : connection.getHeaderFields().keySet()) {
                    if (name != null) {
                        headers.put(name, connection.getHeaderField(name));
                    }
                }
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Downloads the VAST document a wrapper points to: its body goes to success (as the message's
     * obj), a failure's text to error.
     */
    public void downloadVastRedirect(final Handler success, final Handler error, final String url) {
        AsyncTask.DUAL_THREAD_EXECUTOR.execute(new Runnable() {
            public void run() {
                try {
                    success.obtainMessage(0, get(url.trim(), null)).sendToTarget();
                } catch (IOException e) {
                    error.obtainMessage(0, e.toString()).sendToTarget();
                }
            }
        });
    }

    public void fireVastTrackEvent(List urls) {
        hit(urls);
    }

    public void fireVastImpression(List urls) {
        hit(urls);
    }

    public void fireVastErrorEvent(List urls) {
        hit(urls);
    }

    public void fireVastCLickTrack(List urls) {
        hit(urls);
    }

    /**
     * Requests each URL once; a failed request is only logged.
     */
    private static void hit(List urls) {
        final List copy = new ArrayList(urls);
        AsyncTask.DUAL_THREAD_EXECUTOR.execute(new Runnable() {
            public void run() {
                for (Object url : copy) {
                    try {
                        get(((String) url).trim(), null);
                    } catch (Exception e) {
                        Log.w("Cyleren", "Tracking request failed: " + e);
                    }
                }
            }
        });
    }
}
