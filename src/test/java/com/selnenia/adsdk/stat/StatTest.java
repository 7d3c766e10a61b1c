/*
 * Checks statistics and log uploading against a local TestServer. The stat collector counts
 * repeated keys, sends each to its endpoint and sends a wall record again after the server reports
 * a failure code. The log dispatcher sends queued actions to their endpoints in the order they
 * were added. A final test covers the status parser.
 */
package com.selnenia.adsdk.stat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.selnenia.adsdk.utils.NetworkUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class StatTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        // All log endpoints resolve against this test's server.
        NetworkUtils.serverUrl = server.url("/");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void statCollectorUploadsCountsAndResendsFailures() throws Exception {
        // A wall-log key, built from the wall constant plus a suffix, which is sent to the wall
        // endpoint instead of the client log.
        String wall = StatRecord.LOGSERVICE_UL_APPWALL_LOGKEY + "_home";
        // The first wall answer carries code 503, which the collector treats as a failure.
        server.answer("/clientlog", 200, "{\"code\":200}").answer("/walllog", 200, "{\"code\":503}");
        // A two-byte file is put in the files dir before the collector is created, so uploads must
        // still work with that file present.
        Files.write(new File(app.getFilesDir(), ".stat5.sdi").toPath(), new byte[2]);
        StatCollector stats = StatCollector.getInstance(app);
        // Each key is added twice; the expected bodies show that the download-start and
        // silent-download keys are counted once while "click" counts 2.
        for (String key : new String[] {StatRecord.ACT_DOWNLOADSTART + "_p", StatRecord.ACT_SLIENTDOWMLOAD_SUCCESS, "click"}) {
            stats.add(key);
            stats.add(key);
        }
        // The second wall add passes true; together the two adds are sent with count=2.
        stats.add(wall);
        stats.add(wall, true);
        // First wall upload, answered with 503.
        assertEquals("count=2&key=" + wall, server.await("/walllog", 1, 5000).get(0).body);
        // Once the server answers 200, the same count=2 body is sent again within 8 s.
        server.answer("/walllog", 200, "{\"code\":200}");
        assertEquals("count=2&key=" + wall, server.await("/walllog", 2, 8000).get(1).body);
        // Client-log bodies are compared as a set because their order is not fixed; there are
        // exactly three, one per key.
        HashSet<String> client = new HashSet<String>();
        for (TestServer.Hit hit : server.hits("/clientlog"))
            client.add(hit.body);
        assertEquals(new HashSet<String>(Arrays.asList("count=1&key=downloadstart_p", "count=2&key=click",
                "count=1&key=" + StatRecord.ACT_SLIENTDOWMLOAD_SUCCESS)), client);
        assertEquals(3, server.hits("/clientlog").size());
    }

    @Test
    public void logDispatcherSendsEachActionInQueueOrder() throws Exception {
        // Every log endpoint answers with empty JSON.
        for (String path : new String[] {"/gplog", "/detaillog", "/actionlog", "/rawlog"})
            server.answer(path, 200, "{}");
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("page", "wall");
        // Six actions are queued; the expected list shows they are sent one at a time, in the
        // order added.
        LogDispatcher.addLog(app, LogDispatcher.setFirstAccLog, 1);
        LogDispatcher.addLog(app, LogDispatcher.setOptionLog, 2, "k2", "a", "b", "c", "d");
        // Empty extra arguments are dropped from the body, and the option log's flag=1 does not
        // appear here.
        LogDispatcher.addLog(app, LogDispatcher.setSilentDownload, 3, "k3", "a", "", "", "");
        LogDispatcher.addLog(app, LogDispatcher.setShortcuts, 4, "k4", "a", "", "", "");
        // The data map is sent as a backtick-prefixed key=value string; the detail log encodes it
        // twice, so "`" becomes %2560.
        LogDispatcher.addLog(app, LogDispatcher.setUmSdkOptionLog, 5, "app5", data);
        // The wall access log goes to the raw endpoint with the app id as the action query and the
        // data encoded once.
        LogDispatcher.addLog(app, LogDispatcher.setAppwallAccessLog, 6, "app6", data);
        long end = System.currentTimeMillis() + 8000;
        // Polls until all six requests arrive or 8 s pass, idling the main looper meanwhile.
        while (server.hits.size() < 6 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> sent = new ArrayList<String>();
        for (TestServer.Hit hit : server.hits)
            sent.add(hit.path + (hit.query == null ? "" : "?" + hit.query) + " " + hit.body);
        // Body fields appear sorted by key.
        assertEquals(Arrays.asList("/gplog type=1",
                "/detaillog arg1=a&arg2=b&arg3=c&arg4=d&flag=1&key=k2&type=2",
                "/detaillog arg1=a&key=k3&type=3",
                "/actionlog arg1=a&key=k4&type=4",
                "/detaillog appid=app5&data=%2560page%253Dwall&flag=1&type=5",
                "/rawlog?action=app6 %60page%3Dwall"), sent);
    }

    @Test
    public void statusModeParsesCodeAndData() throws Exception {
        // Null or empty input gives null rather than an object.
        assertNull(StatusMode.parse(null));
        assertNull(StatusMode.parse(""));
        assertEquals(200, StatusMode.parse("{\"code\":200,\"data\":\"x\"}").getCode());
        assertEquals(404, StatusMode.parse("{\"code\":404}").getCode());
        // JSON without a code throws, with "0" as the message; text that is not JSON throws
        // JSONException.
        assertEquals("0", assertThrows(Exception.class, () -> StatusMode.parse("{\"data\":\"x\"}")).getMessage());
        assertThrows(JSONException.class, () -> StatusMode.parse("not json"));
    }
}
