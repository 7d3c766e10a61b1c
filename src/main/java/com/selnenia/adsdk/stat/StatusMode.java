/*
 * Turns a JSON reply from the stat service into a response with a numeric code and a data string;
 * StatCollector treats a null result or a code other than 200 as a failed upload.
 */
package com.selnenia.adsdk.stat;

import android.text.TextUtils;

import com.selnenia.adsdk.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计服务的数据返回类
 *
 */
public class StatusMode extends BaseResponse {

    private String data;

    /**
     * Null or empty input gives null and bad JSON throws JSONException; missing fields become code
     * 0 and data "".
     */
    public static StatusMode parse(String rawData) throws JSONException {
        StatusMode result = null;
        if (!TextUtils.isEmpty(rawData)) {
            result = new StatusMode();
            JSONObject json = new JSONObject(rawData);
            result.setCode(json.optInt("code"));
            result.setData(json.optString("data"));
        }
        return result;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "StatusMode [data=" + data + ", getCode()=" + getCode() + ", getContext()=" + getContext() + "]";
    }


}
