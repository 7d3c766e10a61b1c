/*
 * Turns a JSON array of ad objects into AdItem instances, one per element in array order. Package,
 * campaign id, app name, icon, click URL and description are copied from each element. The
 * remaining numeric fields are fixed at 0, the version name at "1.0.0", and the rating is chosen
 * at random.
 */
package com.selnenia.adsdk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdListResponse extends BaseResponse implements
		Serializable {

	private static final long serialVersionUID = 1L;

	public static List parseAds(String jsonStr) throws JSONException {

		List ads = new ArrayList();
		final float[] nums = { 3.0f, 3.5f, 4.0f, 4.5f, 5.0f };
		JSONArray jsonArr = new JSONArray(jsonStr);
		Random r = new Random();
		for (int i = 0; i < jsonArr.length(); ++i) {
			// Any of the five scores, 3.0 to 5.0, may be picked.
			int scoreIndex = r.nextInt(nums.length);
			// getJSONObject and the getString calls throw JSONException for a non-object element
			// or any missing key, which aborts the whole list. parseInt throws
			// NumberFormatException for a non-numeric campaign_id.
			JSONObject obj = jsonArr.getJSONObject(i);

			AdItem ad = new AdItem();
			ad.setCategoryId(0);
			ad.setSize(0);
			ad.setPackageType(0);
			ad.setVersionCode(0);
			ad.setDownloadCount(0);
			ad.setRateNum(0);
			// The rating comes from nums, not from the JSON, so parsing the same text twice can
			// give different scores.
			ad.setRateScore(nums[scoreIndex]);
			ad.setTagId(0);

			ad.setPackageName(obj.getString("package"));
			ad.setPackageId(Integer.parseInt(obj.getString("campaign_id")));
			ad.setTitle(obj.getString("app_name"));
			ad.setIconUrl(obj.getString("icon"));
			ad.setVersionName("1.0.0");
			ad.setDownloadUrl(obj.getString("click_url"));
			ad.setSdkSummary(obj.getString("desc"));

			ads.add(ad);
		}

		return ads;
	}

}
