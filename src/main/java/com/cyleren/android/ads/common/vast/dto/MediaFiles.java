package com.cyleren.android.ads.common.vast.dto;

import org.a.a.a_2;
import org.a.a.q;

/**
 * One media file; attributes are kept as strings and parsed as needed.
 */
public class MediaFiles {

    @a_2
    public String delivery;
    @a_2
    public String height;
    @a_2
    public String width;
    @a_2
    public String type;
    @a_2
    public String bitrate;
    @a_2
    public String scalable;
    @a_2
    public String maintainAspectRatio;
    @q
    public String url;
}
