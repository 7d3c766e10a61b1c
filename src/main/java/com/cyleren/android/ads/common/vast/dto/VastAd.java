/*
 * Maps one Ad element holding a Wrapper that points onward, an InLine ad, or both. Its Error URL
 * is an empty string when absent.
 */
package com.cyleren.android.ads.common.vast.dto;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Ad", strict = false)
public class VastAd {

	@Element(name = "Wrapper", required = false)
	public WrappedElement wrapper;

	@Element(name = "InLine", required = false)
	public InlineElement inline;

	@Element(name = "Error", required = false)
	public String errorUrl = "";

}
