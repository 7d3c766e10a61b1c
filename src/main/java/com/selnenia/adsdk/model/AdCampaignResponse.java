/*
 * Parses a JSON array of campaign objects into AdCampaign instances and wraps them in a response.
 * Each array element yields one campaign, in order. String fields are read with optString, so a
 * missing key gives an empty string. The app package, name and description are stored together
 * only when StringUtils.areAllNotEmpty accepts all three. The finished list is attached with
 * setCampaigns and read back with getCampaigns.
 */
package com.selnenia.adsdk.model;

import com.selnenia.adsdk.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdCampaignResponse extends BaseResponse implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * Each response holds the list of its own parse.
	 */
	private ArrayList campaigns;
	private int count = 0;
	

	public static AdCampaignResponse parseCampaigns(String jsonStr) throws JSONException{
		
		AdCampaignResponse adCampaignResponse = new AdCampaignResponse();

		// Throws JSONException when the text is not a JSON array, and parseCampaigns passes that
		// to its caller.
		JSONArray jsonArr = new JSONArray(jsonStr);

		ArrayList campaigns = new ArrayList();
		if (jsonArr != null){
			for (int i=0;i<jsonArr.length();++i){
				JSONObject obj = jsonArr.optJSONObject(i);
				AdCampaign adCampaign = new AdCampaign();
				adCampaign.setCampaignId(obj.optString("campaign_id"));
				adCampaign.setClickUrl(obj.optString("click_url"));
				
				ArrayList beaconUrls = new ArrayList <String>();
				JSONArray jsonArray = obj.optJSONArray("beacon_urls");
				// An absent beacon_urls array leaves beaconUrls as an empty list rather than null.
				if (jsonArray != null){
					int len = jsonArray.length();
					for(int j=0;j<len;j++){
						beaconUrls.add(jsonArray.getString(j) );
					}
				}
				adCampaign.setBeaconUrls(beaconUrls);
				adCampaign.setAdType(obj.optString("ad_type"));
				adCampaign.setText(obj.optString("text"));
				adCampaign.setImgUrl(obj.optString("img_url"));
				adCampaign.setImprKey(obj.optString("impr_key"));
				adCampaign.setMatType(obj.optString("mat_type"));
				String pkg = obj.optString("package");
				String appName = obj.optString("app_name");
				String appDesc = obj.optString("app_desc");
				// For example, package "com.a" with name "A" and an empty description fails this
				// check, so all three fields stay null on the campaign.
				if (StringUtils.areAllNotEmpty(pkg, appName, appDesc)){
					adCampaign.setPackageName(pkg);
					adCampaign.setAppName(appName);
					adCampaign.setAppDesc(appDesc);
				}
				// fails on a non-numeric campaign id
				int cid = Integer.valueOf(adCampaign.getCampaignId()).intValue();
				campaigns.add(adCampaign);
			}
		}
		adCampaignResponse.setCampaigns(campaigns);

		return adCampaignResponse;
	}


	public void setCampaigns(ArrayList campaigns) {
		this.campaigns = campaigns;
	}

	public ArrayList getCampaigns() {
		return campaigns;
	}

}
