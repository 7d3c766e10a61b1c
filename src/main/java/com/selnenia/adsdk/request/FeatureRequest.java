/*
 * A cached request for recommended apps: the constructor wires the handler, message type and the
 * fixed cache key "feature", and fetch, run on the background runner, asks AdApiClient for apps
 * matching the stored key, category, locale and channel.
 */
package com.selnenia.adsdk.request;

import android.content.Context;
import android.os.Handler;

import org.json.JSONException;

public class FeatureRequest extends CachedRequest {

    private String key = null;
    private String category = null;
    private String locale = null;
    private String channel = null;
    private static final String CACHE_KEY = "feature";
    public FeatureRequest(Handler handler,Context context,int type, String key, String category,
            String locale, String channel) {
        super(context);
        this.setHandler(handler,type);
        this.setCacheKey(CACHE_KEY);
        // enabled is static, so building any instance sets it true for all.
        enabled = true;
        this.key = key;
        this.category = category;
        this.channel = channel;
        this.locale = locale;
    }

    @Override
    public Object fetch(Object... params) throws JSONException {
        AdApiClient client = new AdApiClient();
        return client.getRecommendedApps(context, key, category, locale, channel);
    }

    public static boolean enabled = true;
}
