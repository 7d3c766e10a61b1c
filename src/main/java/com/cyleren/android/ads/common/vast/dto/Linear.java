/*
 * Maps a Linear video creative: tracking events, duration text, candidate media files and click
 * elements. Each is optional, so a missing child leaves its field null.
 */
package com.cyleren.android.ads.common.vast.dto;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class Linear {

    @ElementList(name = "TrackingEvents", required = false)
    public List<TrackingEvent> trackingEvents;

    @Element(name = "Duration", required = false)
    public String duration;
    @ElementList(name = "MediaFiles", required = false)
    public List<MediaFiles> mediaFiles;
    @Element(name = "VideoClicks", required = false)
    public VideoClicks videoClick;
}
