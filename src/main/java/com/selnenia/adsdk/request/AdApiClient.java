package com.selnenia.adsdk.request;

import android.content.Context;

import com.selnenia.adsdk.model.AdListResponse;
import com.selnenia.adsdk.stat.StatusMode;

import java.util.List;

import org.json.JSONException;

/**
 * The ad server's calls. Each posts its params to the server URL plus its action name through
 * DefaultClient; call them off the main thread.
 */
public class AdApiClient {

    private static final String ACTION_RECOMMEND = "recommend";
    private static final String ACTION_GP_LOG = "gplog";
    private static final String ACTION_DETAIL_LOG = "detaillog";
    private static final String ACTION_ACTION_LOG = "actionlog";
    private static final String ACTION_RAW_LOG = "rawlog";
    private static final String ACTION_CLIENT_LOG = "clientlog";
    private static final String ACTION_WALL_LOG = "walllog";

    /** The recommended apps as AdItems; a failed request gives an empty answer, which throws. */
    public List getRecommendedApps(Context context, String key, String category, String locale,
            String channel) throws JSONException {
        ParamsBuilder params = new ParamsBuilder();
        params.put("key", key);
        params.put("category", category);
        params.put("locale", locale);
        params.put("channel", channel);
        return AdListResponse.parseAds(request(context, ACTION_RECOMMEND, params));
    }

    public void sendGpLog(Context context, int type) {
        ParamsBuilder params = new ParamsBuilder();
        params.putInt("type", type);
        request(context, ACTION_GP_LOG, params);
    }

    /** A detail log with flag=1. */
    public void sendDetailLog(Context context, int type, String key, String arg1, String arg2,
            String arg3, String arg4) {
        ParamsBuilder params = detailParams(type, key, arg1, arg2, arg3, arg4);
        params.putInt("flag", 1);
        request(context, ACTION_DETAIL_LOG, params);
    }

    public void sendDetailLogNoFlag(Context context, int type, String key, String arg1,
            String arg2, String arg3, String arg4) {
        request(context, ACTION_DETAIL_LOG, detailParams(type, key, arg1, arg2, arg3, arg4));
    }

    public void sendActionDetailLog(Context context, int type, String key, String arg1,
            String arg2, String arg3, String arg4) {
        request(context, ACTION_ACTION_LOG, detailParams(type, key, arg1, arg2, arg3, arg4));
    }

    /** A detail log with flag=1 that also carries data and appid. */
    public void sendFlaggedLog(Context context, int type, String key, String arg1, String arg2,
            String arg3, String arg4, String data, String appid) {
        ParamsBuilder params = detailParams(type, key, arg1, arg2, arg3, arg4);
        params.putInt("flag", 1);
        params.put("data", data);
        params.put("appid", appid);
        request(context, ACTION_DETAIL_LOG, params);
    }

    /** data (already URL-encoded) is the body as it stands, appid the action. */
    public void sendRawLog(Context context, String data, String appid) {
        new DefaultClient(context, ACTION_RAW_LOG).requestRaw(context, null, data, appid);
    }

    /** Uploads one stat key's count; null when the server gave no answer. */
    public StatusMode fetchClientLog(Context context, String key, int count) throws JSONException {
        return StatusMode.parse(request(context, ACTION_CLIENT_LOG, countParams(key, count)));
    }

    /** As fetchClientLog, for the app wall's page-view keys. */
    public StatusMode fetchWallLog(Context context, String key, int count) throws JSONException {
        return StatusMode.parse(request(context, ACTION_WALL_LOG, countParams(key, count)));
    }

    private static ParamsBuilder detailParams(int type, String key, String arg1, String arg2,
            String arg3, String arg4) {
        ParamsBuilder params = new ParamsBuilder();
        params.putInt("type", type);
        params.put("key", key);
        params.put("arg1", arg1);
        params.put("arg2", arg2);
        params.put("arg3", arg3);
        params.put("arg4", arg4);
        return params;
    }

    private static ParamsBuilder countParams(String key, int count) {
        ParamsBuilder params = new ParamsBuilder();
        params.put("key", key);
        params.putInt("count", count);
        return params;
    }

    private static String request(Context context, String action, ParamsBuilder params) {
        return new DefaultClient(context, action).request(context, null, params);
    }
}
