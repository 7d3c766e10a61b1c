/*
 * Maps a Wrapper ad, whose required VASTAdTagURI is the next VAST document that VastAdController
 * downloads. It also carries a required Impression, an optional Error URL and optional Creatives
 * holding tracking data.
 */
package com.cyleren.android.ads.common.vast.dto;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Wrapper", strict = false)
public class WrappedElement {

	@Element(name = "VASTAdTagURI")
	public String adTagUri;
	
	@Element(name = "Error", required = false)
	public String errorUrl;
	
	@Element(name = "Impression")
	public String impressionUrl;

	@ElementList(name = "Creatives", required = false)
	public List<Creative> creatieves;

}
