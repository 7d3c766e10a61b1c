package com.cyleren.android.ads.common.vast.dto;

import org.a.a.d_2;

/**
 * Holds only the static resource of a companion ad.
 */
public class Companion {
	@d_2(a = "StaticResource")
	public String StaticResource;
}
