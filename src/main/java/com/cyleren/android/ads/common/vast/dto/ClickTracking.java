package com.cyleren.android.ads.common.vast.dto;

import org.a.a.o;
import org.a.a.q;

/**
 * XML text content of a click tracking element.
 */
@o
public class ClickTracking {

    @q
    public String trackingUrl;
}
