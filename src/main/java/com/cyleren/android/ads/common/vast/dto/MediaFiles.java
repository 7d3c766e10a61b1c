/*
 * Maps one media file, whose text is the file URL. Delivery, height, width and type are required
 * attributes, while bitrate, scalable and maintainAspectRatio are optional. All values stay
 * strings, and VastDto parses bitrate as an int.
 */
package com.cyleren.android.ads.common.vast.dto;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

public class MediaFiles {

    @Attribute
    public String delivery;
    @Attribute
    public String height;
    @Attribute
    public String width;
    @Attribute
    public String type;
    @Attribute(required = false)
    public String bitrate;
    @Attribute(required = false)
    public String scalable;
    @Attribute(required = false)
    public String maintainAspectRatio;
    @Text
    public String url;
}
