/*
 * Holds the URL of one server action and sends HTTP requests to it through HttpClient. The URL is
 * either the server URL from NetworkUtils or a given base, with the action name appended, and the
 * action name is also passed on as the path. request fills requestBody from the Query before
 * sending the sorted parameters.
 */
package com.selnenia.adsdk.request;

import android.content.Context;

import com.selnenia.adsdk.AdSdkUtil;
import com.selnenia.adsdk.utils.HttpClient;
import com.selnenia.adsdk.utils.NetworkUtils;

/**
 * 
 *发送HTTP相关操作
 */
public class DefaultClient{

    private String serverUrl = "";
    private String path = "";
    private boolean flag = true;
    public String format = "json";//接口返回数据格式
    public String requestBody="";

    public DefaultClient(Context context,String actionName) {
    	this.path = actionName;
        serverUrl = NetworkUtils.getServerUrl(context) + actionName;
        AdSdkUtil.log("AD_SDK", "DefaultClient mServerUrl===" + serverUrl);
    }

    public DefaultClient(Context context, String requestUrl, String actionName) {
    	this.path = actionName;
        // requestUrl and actionName are joined with no separator, so any slash between them has to
        // be part of one of them.
        serverUrl = requestUrl + actionName;
        AdSdkUtil.log("AD_SDK", "DefaultClient mServerUrl===" + serverUrl);
    }

    /**
     * Synchronized because requestBody is a shared field set from q before the call; params must
     * not be null even when q is.
     */
    public synchronized String request(Context context, Query q, ParamsBuilder params) {
        if(q!=null) {
        	q.setParams(params);
        	requestBody = q.getRequestBody();
        }
        return HttpClient.sendRequest(context, serverUrl, path, params.getParams());
    }
    
    public String requestRaw(Context context, Query q,String body ,String action) {
        return HttpClient.sendRawRequest(context, serverUrl, path, body, action);
    }
}
