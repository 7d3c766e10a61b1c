package com.cyleren.android.ads.common.vast.dto;

import java.util.List;

import org.a.a.d_2;
import org.a.a.f_2;

/**
 * Linear creative with media, tracking events and click data.
 */
public class Linear {

    @f_2(a = "TrackingEvents")
    public List trackingEvents;

    @d_2(a = "Duration")
    public String duration;
    @f_2(a = "MediaFiles")
    public List mediaFiles;
    @d_2(a = "VideoClicks")
    public VideoClicks videoClick;
}
