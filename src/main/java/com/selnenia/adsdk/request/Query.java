package com.selnenia.adsdk.request;

/**
 * A request's own part: it adds its params to the builder and may give a request body.
 */
public interface Query {

    void setParams(ParamsBuilder params);

    String getRequestBody();
}
