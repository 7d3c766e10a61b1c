package com.cyleren.android.ads.common.vast.dto;

import java.util.List;

import org.a.a.d_2;
import org.a.a.f_2;
import org.a.a.o;

/**
 * Points to another VAST document via the tag URI and carries its own impression and error URLs.
 */
@o(a = "Wrapper", b = false)
public class WrappedElement {

	@d_2(a = "VASTAdTagURI")
	public String adTagUri;
	
	@d_2(a = "Error")
	public String errorUrl;
	
	@d_2(a = "Impression")
	public String impressionUrl;

	@f_2(a = "Creatives")
	public List creatieves;

}
