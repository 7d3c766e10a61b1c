package com.cyleren.android.ads.common.vast.dto;

import org.a.a.a_2;
import org.a.a.q;

/**
 * Event name attribute paired with its URL text.
 */
public class TrackingEvent {

    @a_2
    public String event;
    @q
    public String trackingUrl;

}
