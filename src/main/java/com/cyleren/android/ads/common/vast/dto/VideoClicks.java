package com.cyleren.android.ads.common.vast.dto;

import java.util.List;

import org.a.a.d_2;
import org.a.a.f_2;

/**
 * Click-through URL plus an inline list of click tracking entries.
 */
public class VideoClicks {

    @d_2(a = "ClickThrough")
    public String clickUrl;

    @f_2(b = true)
    public List clickTrackingUrls;
}
