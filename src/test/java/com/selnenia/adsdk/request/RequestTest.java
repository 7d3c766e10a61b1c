/*
 * Tests the request layer against a local TestServer that stands in for the ad server. A cached
 * feature request is loaded several times while the server's answer changes, and the handler
 * messages it posts are checked for what, result code and cache flag. The default client's
 * parameter encoding and the cache file helpers are checked as well.
 */
package com.selnenia.adsdk.request;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selnenia.adsdk.AdSdkUtil;
import com.selnenia.adsdk.model.AdItem;
import com.selnenia.adsdk.utils.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        // The shared server URL is pointed at this test's server before each test.
        NetworkUtils.serverUrl = server.url("/");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void featureRequestLoadsCachesAndReportsFailure() throws Exception {
        server.answer("/recommend", 200, "[{\"package\":\"p\",\"campaign_id\":\"5\",\"app_name\":\"A\","
                + "\"icon\":\"i\",\"click_url\":\"u\",\"desc\":\"d\"}]");
        List<Message> got = new ArrayList<Message>();
        // Messages are copied with Message.obtain because the original is recycled after
        // handleMessage returns.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        };
        // The first argument, 9, comes back as every message's what.
        FeatureRequest request = new FeatureRequest(handler, app, 9, "k", "games", "en", "");
        // The first load posts one fresh result and writes the "feature" cache file; the request
        // body holds the parameters sorted by key.
        request.load(true);
        await(got, 1);
        assertEquals("category=games&key=k&locale=en", server.hits("/recommend").get(0).body);
        assertTrue(AdSdkUtil.getCacheFile(app, "feature").exists());
        // With a cache present, load(true) posts two more messages: first the cached list, then
        // the fresh one.
        request.load(true);
        await(got, 3);
        // With the server now answering 500, a non-cached load fails once the third request has
        // been served.
        server.answer("/recommend", 500, "");
        request.load(false);
        server.await("/recommend", 3, 5000);
        Thread.sleep(200);
        // After a short wait for the failure to be posted, running one main-looper task delivers
        // the error message.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // One more load brings the total to exactly five messages; only the first four are
        // checked.
        request.load(false);
        await(got, 5);

        // Expected cache flags in message order: fresh, cached, fresh, fresh.
        int[] cache = {CachedRequest.isNotCache, CachedRequest.isCache, CachedRequest.isNotCache, CachedRequest.isNotCache};
        for (int i = 0; i < 4; i++) {
            Message m = got.get(i);
            assertEquals(9, m.what);
            // The first three are normal results carrying the parsed ad list; the fourth is an
            // error.
            assertEquals(i < 3 ? CachedRequest.NORMAL_CODE : CachedRequest.ERROR_CODE, m.arg1);
            assertEquals(cache[i], m.arg2);
            if (i < 3)
                assertEquals("p", ((AdItem) ((List) m.obj).get(0)).getPackageName());
        }
    }

    /**
     * Polls for up to 5 s, idling the main looper so posted messages reach the handler.
     */
    private static void await(List<Message> got, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (got.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // An exact count, so extra messages fail as well.
        assertEquals(count, got.size());
    }

    @Test
    public void defaultClientPostsSortedNonEmptyParamsToTheAction() {
        server.answer("/act", 200, "done");
        // An empty value and a null value are both left out of the body, and putInt is sent as
        // text.
        ParamsBuilder params = new ParamsBuilder();
        params.put("b", "2");
        params.put("a", "x y");
        params.put("c", "");
        params.put("d", null);
        params.putInt("e", 5);
        // Putting a key that is already present throws instead of overwriting.
        assertThrows(IllegalArgumentException.class, () -> params.put("b", "3"));
        // The query adds its own parameter and supplies a body, which the client keeps in
        // requestBody.
        Query query = new Query() {
            public void setParams(ParamsBuilder p) { p.put("q", "1"); }
            public String getRequestBody() { return "qb"; }
        };
        DefaultClient client = new DefaultClient(app, "act");
        // The client posts to the path named when it was built, "act", and returns the response
        // body.
        assertEquals("done", client.request(app, query, params));
        assertEquals("qb", client.requestBody);
        assertEquals("done", client.requestRaw(app, null, "raw=1", "go"));
        // Parameters are sorted by key and URL-encoded, so "x y" becomes "x+y", and empty or null
        // values are absent.
        assertEquals("a=x+y&b=2&e=5&q=1", server.hits.get(0).body);
        // requestRaw sends the action as an action query parameter and the raw body unchanged.
        assertEquals("action=go raw=1", server.hits.get(1).query + " " + server.hits.get(1).body);
    }

    @Test
    public void cacheFilesRoundTripAndBadOnesReadAsNull() throws Exception {
        String dir = app.getCacheDir().getPath();
        // A file can be named as a directory plus a name, with or without a trailing slash on the
        // directory.
        CachedRequest.writeCache(dir, "a", "v1");
        assertEquals("v1", CachedRequest.readCache(dir + "/", "a"));
        List<String> list = Arrays.asList("x", "y");
        // Or with a null directory and the full path as the name; a list round-trips equal.
        CachedRequest.writeCache(null, dir + "/b", new ArrayList<String>(list));
        assertEquals(list, CachedRequest.readCache(null, dir + "/b"));
        // A missing file reads as null.
        assertNull(CachedRequest.readCache(dir, "missing"));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "bad"))) {
            out.write("not a cache".getBytes());
        }
        // A file that is not a valid cache also reads as null rather than throwing.
        assertNull(CachedRequest.readCache(dir, "bad"));
    }
}
