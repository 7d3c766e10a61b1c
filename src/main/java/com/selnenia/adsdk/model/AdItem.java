/*
 * Describes one downloadable app ad with store, rating, category and tag data. An instance can be
 * built empty and filled by setters, as AdListResponse does. It can also be filled from a JSON
 * object by fillFromJson, or built from a database cursor row or a DownloadTask. Each source fills
 * a different subset of fields. The cursor and DownloadTask constructors set only a few
 * download-related fields and leave every other field at its Java default.
 */
package com.selnenia.adsdk.model;

import android.database.Cursor;

import java.io.Serializable;

import org.json.JSONObject;

import com.selnenia.adsdk.download.DownloadTask;

public class AdItem implements Serializable {
	public static final int ISGP = 1;
	public static final int NOTGP = 0;
	private static final long serialVersionUID = 1L;

	private int packageId;
	private String packageName;
	private String downloadUrl;
	private int size;
	private String title;
	private String gpUrl;
	private int versionCode;
	private String sdkSummary;
	private int packageType;
	private int downloadCount;
	private String publicTime;
	private float rateScore;
	private int rateNum;
	private String sign;
	private String jumpUrl;
	private String iconUrl;	
	private String versionName;
	
	/**
	 * No parser in this class fills position. It is set and read only through its accessors.
	 */
	private int position;
	private int categoryId;
	private String categoryName;
	
	private int tagId;
	private String tagName;
	
	private String extraInfo;
	private String sdkPopupPictureUrl;
	private boolean checked;

	public AdItem() {
	}
	
	/**
	 * Reads fixed cursor columns by index, so the column order of the query must match; when readCursor
	 * is false every field keeps its default.
	 */
	public AdItem(Cursor c,boolean readCursor) {
		if(readCursor){
			this.iconUrl=c.getString(9);
			this.packageName=c.getString(10);
			this.downloadUrl=c.getString(2);
			// Size and version code are read from the row as text and parsed. Null or non-numeric
			// text throws NumberFormatException out of the constructor.
			this.size=Integer.parseInt(c.getString(4));
			this.title=c.getString(1);
			this.versionCode=Integer.parseInt(c.getString(8));
		}
	}
	
	public AdItem(DownloadTask task){
		this.downloadUrl=task.url;
		this.iconUrl=task.iconUrl;
		this.packageName=task.packageName;
		// The long size is narrowed to int. A value above Integer.MAX_VALUE, about 2 GB, wraps
		// around to a wrong number.
		this.size=(int)task.size;
		this.title=task.title;
		// The task holds versionCode as a String. Non-numeric text throws NumberFormatException
		// here.
		this.versionCode=Integer.parseInt(task.versionCode);
		this.sign=task.sign;
	}

	public int getPackageId() {
		return packageId;
	}

	public void setRateScore(float rateScore) {
		this.rateScore = rateScore;
	}

	public void setPackageId(int packageId) {
		this.packageId = packageId;
	}
	

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}


	/**
	 * A null object leaves every field unchanged. Otherwise each field listed below is
	 * overwritten: absent keys read as 0 for ints and "" for strings, so earlier values are lost.
	 * Position, extraInfo and checked are not read here and keep whatever they held.
	 */
	public void fillFromJson(JSONObject obj) {
		if(obj != null) {
			categoryId = obj.optInt("categoryId");
			categoryName = obj.optString("categoryName");
			downloadCount = obj.optInt("downloadCount");
			downloadUrl = obj.optString("downloadUrl");
			gpUrl = obj.optString("gpUrl");
			iconUrl = obj.optString("iconUrl");
			sdkSummary = obj.optString("sdkSummary");
			sdkPopupPictureUrl = obj.optString("sdkPopupPictureUrl");
			jumpUrl = obj.optString("jumpUrl");
			packageId = obj.optInt("packageId");
			packageName = obj.optString("packageName");
			packageType = obj.optInt("packageType");
			publicTime = obj.optString("publicTime");
			rateNum = obj.optInt("rateNum");
			// rateScore keeps a fractional score such as 4.5; a missing one reads as 0.
			rateScore = (float) obj.optDouble("rateScore", 0);
			sign = obj.optString("sign");
			// optInt coerces numeric strings, so "1024" reads as 1024. Non-numeric text reads as
			// 0.
			size = obj.optInt("size");
			tagId = obj.optInt("tagId");
			tagName = obj.optString("tagName");
			title = obj.optString("title");
			versionCode = obj.optInt("versionCode");
			versionName = obj.optString("versionName");
		}
	}
	
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	
	public String getPackageName() {
		return packageName;
	}
	
	public void setPackageType(int packageType) {
		this.packageType = packageType;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle(){
		return this.title;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	
	public String getIconUrl(){
		return this.iconUrl;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public int getSize() {
		return size;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}


	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setRateNum(int rateNum) {
		this.rateNum = rateNum;
	}

	public String getSign() {
		return sign;
	}

	public void setGpUrl(String gpUrl) {
		this.gpUrl= gpUrl;
	}

	public void setTagId(int tagId) {
		this.tagId = tagId;
	}

	public float getRateScore() {
		return rateScore;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
	public String getGpUrl(){
		return this.gpUrl;
	}

	public void setSdkSummary(String sdkSummary) {
		this.sdkSummary = sdkSummary;
	}
	
	public String getJumpUrl(){
		return jumpUrl;
	}
	
	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}
	
	public int getPosition() {
		return position;
	}

	public String getSdkSummary() {
		return sdkSummary;
	}

}
