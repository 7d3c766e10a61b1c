/*
 * Maps a Tracking element: the event attribute names the event and the text holds its URL.
 */
package com.cyleren.android.ads.common.vast.dto;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

public class TrackingEvent {

    @Attribute
    public String event;
    @Text
    public String trackingUrl;

}
