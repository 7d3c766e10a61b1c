/*
 * Checks the JSON parsers that turn campaign and ad feeds into model objects, including which
 * missing keys become null, which throw, and how a non-numeric campaign id fails. It also checks
 * which status codes the base response accepts.
 */
package com.selnenia.adsdk.model;

import static org.junit.Assert.*;

import java.util.List;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    @Test
    public void feedsBecomeCampaignsAndAds() throws Exception {
        // The second campaign has no click URL, beacons or description; parsing still succeeds.
        AdCampaignResponse first = AdCampaignResponse.parseCampaigns("[{\"campaign_id\":\"7\",\"click_url\":\"c\","
                + "\"beacon_urls\":[\"b\"],\"package\":\"p\",\"app_name\":\"n\",\"app_desc\":\"d\"},"
                + "{\"campaign_id\":\"8\",\"package\":\"q\",\"app_name\":\"m\"}]");
        List campaigns = first.getCampaigns();
        AdCampaign full = (AdCampaign) campaigns.get(0), part = (AdCampaign) campaigns.get(1);
        assertEquals("7 c p n d", full.getCampaignId() + " " + full.getClickUrl() + " "
                + full.getPackageName() + " " + full.getAppName() + " " + full.getAppDesc());
        // Absent package and app name keys read as null rather than failing.
        assertNull(part.getPackageName());
        assertNull(part.getAppName());

        // Feed keys map to item fields: campaign_id to package id, click_url to download URL and
        // desc to the summary.
        AdItem ad = (AdItem) AdListResponse.parseAds("[{\"package\":\"p\",\"campaign_id\":\"5\",\"app_name\":\"A\","
                + "\"icon\":\"i\",\"click_url\":\"u\",\"desc\":\"d\"}]").get(0);
        assertEquals("p 5 A i u d", ad.getPackageName() + " " + ad.getPackageId() + " " + ad.getTitle() + " "
                + ad.getIconUrl() + " " + ad.getDownloadUrl() + " " + ad.getSdkSummary());
        // The feed has no rating, yet the score falls between 3 and 5 inclusive.
        assertTrue(ad.getRateScore() >= 3f && ad.getRateScore() <= 5f);

        // A non-numeric campaign id fails with NumberFormatException.
        assertThrows(NumberFormatException.class, () -> AdCampaignResponse.parseCampaigns("[{\"campaign_id\":\"x\"}]"));
        // The failed parse leaves the earlier response's two campaigns untouched.
        assertEquals(2, first.getCampaigns().size());
        assertThrows(NumberFormatException.class, () -> AdListResponse.parseAds("[{\"package\":\"p\","
                + "\"campaign_id\":\"x\",\"app_name\":\"A\",\"icon\":\"i\",\"click_url\":\"u\",\"desc\":\"d\"}]"));
        // Unlike campaigns, an ad missing keys such as app_name throws JSONException.
        assertThrows(JSONException.class, () -> AdListResponse.parseAds("[{\"package\":\"p\",\"campaign_id\":\"5\"}]"));
    }

    @Test
    public void onlyKnownStatusCodesAreAccepted() {
        // 304 is accepted; each code in the loop is rejected with an exception whose message is
        // the code.
        BaseResponse response = new BaseResponse();
        response.setCode(304);
        assertEquals(304, response.getCode());
        for (int code : new int[] {0, 201, 302, 501}) {
            Exception e = assertThrows(Exception.class, () -> response.setCode(code));
            assertEquals(String.valueOf(code), e.getMessage());
            // After the rejection, getCode still reports the rejected code.
            assertEquals(code, response.getCode());
        }
    }
}
