/*
 * Root of a parsed VAST document: the list of Ad elements plus an optional root Error URL.
 * getAdUrl picks a video URL from the first inline creative's media files. It finds the highest
 * mp4 bitrate, gets the lowest from selectLowestBitrate and returns one of them by network state.
 * Any exception along the way yields an empty string.
 */
package com.cyleren.android.ads.common.vast.dto;

import android.content.Context;
import android.util.Log;

import com.cyleren.android.ads.util.Utility;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "VAST", strict = false)
public class VastDto {

	/**
	 * Because the list is inline, Ad elements sit directly under VAST without a wrapping list
	 * element.
	 */
	@ElementList(inline = true)
	public List<VastAd> vastAds;
	
	@Element(name = "Error", required = false)
	public String errorUrl = "";
	/**
	 * Returns the url of the highest bitrate mp4 on wifi, else of the lowest
	 * bitrate mp4, or an empty string.
	 */
	public String getAdUrl(Context context) {
		String url = "";
		try {
			Utility.getHeight(context);
			Utility.getWidth(context);

			// This chain guards null links, but an empty list still throws in get(0), and the
			// catch turns that into an empty string.
			if (vastAds != null && vastAds.get(0) != null
					&& vastAds.get(0).inline != null
					&& vastAds.get(0).inline.creatieves != null
					&& vastAds.get(0).inline.creatieves.get(0) != null
					&& vastAds.get(0).inline.creatieves.get(0).linear != null
					&& vastAds.get(0).inline.creatieves.get(0).linear.mediaFiles != null
					) {
				MediaFiles highestFile = null;

				// The search starts from the first file even if it is not an mp4, and each mp4
				// with a greater bitrate replaces it. For bitrates 300 (first), 800 and 500, all
				// mp4, the pick is 800. A missing bitrate on a compared file throws
				// NumberFormatException, which ends in an empty string.
				highestFile = vastAds.get(0).inline.creatieves
						.get(0).linear.mediaFiles.get(0);
				for (MediaFiles mediaFiles : vastAds.get(0).inline.creatieves
						.get(0).linear.mediaFiles) {
					if (mediaFiles.url.contains(".mp4"))
						if (Integer.parseInt(highestFile.bitrate) < Integer
								.parseInt(mediaFiles.bitrate)) {
							highestFile = mediaFiles;
						}
				}
				Log.d("FIRST", "" + highestFile.bitrate);

				// A non-video pick becomes an empty placeholder with no bitrate, which the
				// lowest-bitrate search replaces with the first mp4.
				if (!highestFile.type.contains("video") && !highestFile.type.contains("Video")) {
					highestFile = new MediaFiles();
					highestFile.url = "";
				}

				// Starting from the highest pick, this search ends at the smallest mp4 bitrate, so
				// the 300, 800 and 500 list gives 300.
				MediaFiles lowestFile = selectLowestBitrate(highestFile);

				Log.e("LOG VIDEO", "FIRST:" + highestFile.bitrate
						+ " Second:" + lowestFile.bitrate);
				String connection = Utility.getNetworkState(context);

				// A network state of 1 is labelled Wifi and gets the highest-bitrate URL, and any
				// other number gets the lowest. A non-numeric state throws and yields an empty
				// string.
				if (Integer.parseInt(connection) == 1) {
					
					int i = Integer.parseInt(connection);
					String connectionType = (i == 1) ? "Wifi" : "2G";
					Log.e("AdSdk", "Connection:" + connectionType + " URL:"
							+ highestFile.url);
					return highestFile.url;
				} else {
					
					int i = Integer.parseInt(connection);
					String connectionType = (i == 1) ? "Wifi" : "2G";
					Log.e("AdSdk", "Connection:" + connectionType + " URL:"
							+ lowestFile.url);
					return lowestFile.url;

				}

				
			}

		} catch (Exception e) {
			url = "";
		}
		return url;

	}

	/**
	 * Keeps the mp4 with the smallest bitrate, and a start without a bitrate is replaced by the
	 * first mp4. If there is no mp4, start is returned unchanged.
	 */
	private MediaFiles selectLowestBitrate(MediaFiles start) {
		MediaFiles lowest = start;
		for (MediaFiles mediaFile : vastAds.get(0).inline.creatieves
				.get(0).linear.mediaFiles) {
			if (mediaFile.url.contains(".mp4")) {
				if (lowest.bitrate == null || Integer.parseInt(lowest.bitrate) > Integer
						.parseInt(mediaFile.bitrate)) {
					lowest = mediaFile;
				}
			}
		}
		Log.d("FIRST", "" + lowest.bitrate);

		return lowest;
	}

}
