package com.cyleren.android.ads.common.vast.dto;

import java.util.List;

import org.a.a.d_2;
import org.a.a.f_2;
import org.a.a.o;

/**
 * Inline ad body; the lists are read by index, first entry only.
 */
@o(a = "Inline", b = false)
public class InlineElement {

	@d_2(a = "AdSystem")
	public String adSystem;

	@f_2(a = "Creatives")
	public List creatieves;

	@d_2(a = "Impression")
	public String impressionUrl;

	@d_2(a = "Error")
	public String errorUrl;

}
