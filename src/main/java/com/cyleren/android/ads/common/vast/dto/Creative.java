/*
 * Maps one Creative element with optional id and sequence, an optional Linear video part and
 * optional companion entries. The shown code reads only the first creative's linear part.
 */
package com.cyleren.android.ads.common.vast.dto;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class Creative {

	@Attribute(name = "id", required = false)
	public String id;
	@Attribute(name = "sequence", required = false)
	public String sequence;
	@Element(name = "Linear", required = false)
	public Linear linear;
	@ElementList(name = "CompanionAds", required = false)
	public List<Companion> companaionAds;

}
