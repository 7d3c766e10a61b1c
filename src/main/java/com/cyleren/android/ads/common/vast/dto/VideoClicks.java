/*
 * Maps VideoClicks: an optional ClickThrough URL, stored by VastAdController as clickVideoUrl, and
 * zero or more ClickTracking entries placed directly inside.
 */
package com.cyleren.android.ads.common.vast.dto;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class VideoClicks {

    @Element(name = "ClickThrough", required = false)
    public String clickUrl;

    @ElementList(entry = "ClickTracking", inline = true, required = false)
    public List<ClickTracking> clickTrackingUrls;
}
