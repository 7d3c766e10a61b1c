package com.cyleren.android.ads.common.vast.dto;

import java.util.List;

import org.a.a.a_2;
import org.a.a.d_2;
import org.a.a.f_2;

/**
 * One creative; code here reads only the linear part.
 */
public class Creative {

	@a_2(a = "id")
	public String id;
	@a_2(a = "sequence")
	public String sequence;
	@d_2(a = "Linear")
	public Linear linear;
	@f_2(a = "CompanionAds")
	public List companaionAds;

}
