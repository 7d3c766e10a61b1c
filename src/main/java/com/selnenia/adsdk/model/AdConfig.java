/*
 * Serializable configuration holder with a name, a raw ad list, and list and pop flags that start
 * out true. Only the name and the ad list can be read back.
 */
package com.selnenia.adsdk.model;

import java.io.Serializable;
import java.util.List;

public class AdConfig implements Serializable {

	public static final int ISGP = 1;
	public static final int ISNOTGP = 0;
	public static final int listId =1;
	public static final int popId = 2;
	private static final long serialVersionUID = 1L;
	private String name;
	private List ads;
	private boolean listEnabled = true;
	private boolean popEnabled = true;
	private int displayType = 0;

	public String getName() {
		return name;
	}
	
	public List getAds(){
		return this.ads;
	}
}
