/*
 * Maps a companion ad and keeps only its optional StaticResource text.
 */
package com.cyleren.android.ads.common.vast.dto;

import org.simpleframework.xml.Element;

public class Companion {
	@Element(name = "StaticResource", required = false)
	public String StaticResource;
}
