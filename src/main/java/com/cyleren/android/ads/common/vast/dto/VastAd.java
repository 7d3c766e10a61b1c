package com.cyleren.android.ads.common.vast.dto;

import org.a.a.d_2;
import org.a.a.o;

/**
 * Either wrapper or inline is expected to be set.
 */
@o(a = "Ad", b = false)
public class VastAd {

	@d_2(a = "Wrapper")
	public WrappedElement wrapper;

	@d_2(a = "InLine")
	public InlineElement inline;

	@d_2(a = "Error")
	public String errorUrl = "";

}
