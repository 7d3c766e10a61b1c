/*
 * Maps a ClickTracking element, whose text content becomes trackingUrl.
 */
package com.cyleren.android.ads.common.vast.dto;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root
public class ClickTracking {

    @Text
    public String trackingUrl;
}
