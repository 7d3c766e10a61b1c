/*
 * Holds one parsed ad campaign as a serializable bean that a JSON parser fills through setters and
 * callers read through getters. Some fields have only a setter here, such as text, beaconUrls and
 * timestamp's partner count. A timestamp and a per-instance counter travel with the campaign data
 * and are kept when it is serialized.
 */
package com.selnenia.adsdk.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AdCampaign implements Serializable {

	/**
	 * A fixed serial version keeps serialized instances readable only while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String clickUrl;
	private String text;
	private String imgUrl;

	private String imprKey;

	private String campaignId;

	private String landingUrl;

	/**
	 * AdCampaignResponse fills this with String beacon URLs. The list is empty, not null, when the
	 * JSON has none.
	 */
	private ArrayList beaconUrls;

	private String matType;
	private String adType;
	
	private String packageName;
	private String appName;
	private String appDesc;
	
	/**
	 * Only setTimestamp assigns this, so it stays 0 until a caller sets it.
	 */
	private long timestamp;
	private int count = 0;
	


	public String getAdType() {
		return adType;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}

	

	public void setBeaconUrls(ArrayList beaconUrls) {
		this.beaconUrls = beaconUrls;
	}

	public String getMatType() {
		return matType;
	}

	public void setMatType(String matType) {
		this.matType = matType;
	}
	public String getClickUrl() {
		return clickUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}
	
	public String getLandingUrl() {
		return landingUrl;
	}
	
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	

	public String getImgUrl() {
		return imgUrl;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	public String getImprKey() {
		return imprKey;
	}
	
	public void setImprKey(String imprKey) {
		this.imprKey = imprKey;
	}

	public String getCampaignId() {
		return campaignId;
	}

	public void setCampaignId(String campaignId) {
		this.campaignId = campaignId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}
	
	public String getAppDesc() {
		return appDesc;
	}

	public void setAppDesc(String appDesc) {
		this.appDesc = appDesc;
	}
	
	public long getTimestamp(){
		return this.timestamp;
	}
	/**
	 * Pre-increments, so the first call on a new instance returns 1 and the second returns 2. The
	 * count is not transient, so a deserialized copy continues from the saved value.
	 */
	public int incrementCount() {
		return ++count;
	}

}
