/*
 * Maps an inline ad with required AdSystem, Creatives and Impression and an optional Error URL.
 * Strict mode is off, so unknown children are skipped.
 */
package com.cyleren.android.ads.common.vast.dto;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Inline", strict = false)
public class InlineElement {

	@Element(name = "AdSystem")
	public String adSystem;

	@ElementList(name = "Creatives")
	public List<Creative> creatieves;

	@Element(name = "Impression")
	public String impressionUrl;

	@Element(name = "Error", required = false)
	public String errorUrl;

}
