package com.selnenia.adsdk.download;

import java.io.Serializable;

/**
 * One app download: what DatabaseManager broadcasts and AdItem is built from.
 */
public class DownloadTask implements Serializable {
	private static final long serialVersionUID = 1L;

	public String url;
	public String iconUrl;
	public String packageName;
	public long size;
	public String title;
	/** Kept as text; AdItem parses it as an integer. */
	public String versionCode;
	public String sign;
}
