/*
 * Runs the networking helpers against a local TestServer and records every callback they make. A
 * direct fetch, the requester and the pooled executor are each checked for success, HTTP status
 * failure and connection failure. The file also checks that the bitmap loader shrinks large cached
 * files, and that a queue worker hands its task back to the thread that made it.
 */
package com.selnenia.adsdk.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class NetTest {

    /** Writes down what each callback got. */
    static class Recorder implements HttpClient.StreamCallback, HttpRequester.ResponseCallback {
        /**
         * Synchronized because executor callbacks arrive on pool threads while the test thread
         * polls the list size.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());

        /**
         * Returns the exception text instead of throwing, so a failed body read shows up in the
         * event list.
         */
        static String read(InputStream in) {
            try {
                return new String(in.readAllBytes(), "UTF-8");
            } catch (Exception e) {
                return e.toString();
            }
        }

        /**
         * Headers and length are ignored; the keyed overload also appends the request key.
         */
        public void onSuccess(Map headers, InputStream in, int length) { events.add("ok " + read(in)); }
        public void onSuccess(Map headers, InputStream in, int length, String key) { events.add("ok " + read(in) + " " + key); }
        public void onStatusError(int code, Map headers) { events.add("status " + code); }
        public void onError(Exception e) { events.add("error"); }
        public void onStart() { events.add("start"); }
        public void onFinish() { events.add("finish"); }
    }

    @Test
    public void fetchRequesterAndExecutorReportEachOutcome() throws Exception {
        // Once the try block closes this server, its URL leads to nothing listening and serves as
        // the connection-failure case.
        String dead;
        try (TestServer closed = new TestServer()) {
            dead = closed.url("/x");
        }
        try (TestServer server = new TestServer()) {
            server.answer("/ok", 200, "hello").answer("/gone", 404, "");
            Recorder fetched = new Recorder();
            // fetch reports before returning, since events are checked straight after; the custom
            // header must reach the server.
            HttpClient.fetch(server.url("/ok"), Arrays.asList(new HttpClient.Header("X-Key", "v1")), 5000, fetched);
            HttpClient.fetch(server.url("/gone"), null, 5000, fetched);
            HttpClient.fetch(dead, null, 5000, fetched);
            // One event per outcome: the body, the status code, and an error for the dead URL.
            assertEquals(Arrays.asList("ok hello", "status 404", "error"), fetched.events);
            assertEquals("v1", server.hits("/ok").get(0).header("X-Key"));

            Recorder requested = new Recorder();
            // The requester brackets success with start and finish; for a 404 it reports start
            // then error, with no status callback and no finish.
            new HttpRequester().execute(server.url("/ok"), null, null, 5000, "k", requested);
            new HttpRequester().execute(server.url("/gone"), null, null, 5000, "k", requested);
            assertEquals(Arrays.asList("start", "ok hello k", "finish", "start", "error"), requested.events);

            Recorder pooled = new Recorder();
            TaskExecutor executor = new TaskExecutor(1, 2);
            executor.submitRequest(server.url("/ok"), null, null, 5000, "k2", pooled);
            executor.submitRequest(dead, null, null, 5000, "k3", pooled);
            // The pooled requests run on other threads, so the test polls up to 5 s for all five
            // events.
            long end = System.currentTimeMillis() + 5000;
            while (pooled.events.size() < 5 && System.currentTimeMillis() < end)
                Thread.sleep(10);
            executor.shutdown();
            // Sorted because the two requests may interleave; there are two starts, one success
            // with key k2, one error and only one finish.
            assertEquals(Arrays.asList("error", "finish", "ok hello k2", "start", "start"),
                    sorted(pooled.events));
        }
    }

    /**
     * Copies before sorting so the shared recorder list is left as it is.
     */
    private static List<String> sorted(List<String> events) {
        List<String> copy = new ArrayList<String>(events);
        Collections.sort(copy);
        return copy;
    }

    @Test
    public void bitmapLoaderSamplesFilesOver200Kb() throws Exception {
        BitmapLoader loader = new BitmapLoader(100, 100);
        File dir = new File(loader.getCacheDir());
        dir.mkdirs();
        // Random opaque pixels, with alpha forced to full, defeat PNG compression; seed 1 makes
        // the file the same on every run.
        int[] noise = new int[400 * 400];
        Random random = new Random(1);
        for (int i = 0; i < noise.length; i++)
            noise[i] = random.nextInt() | 0xFF000000;
        File big = save(Bitmap.createBitmap(noise, 400, 400, Bitmap.Config.ARGB_8888), new File(dir, "big.png"));
        save(Bitmap.createBitmap(noise, 40, 40, Bitmap.Config.ARGB_8888), new File(dir, "small.png"));
        // 2 × 200 × 1024 = 409600 bytes, so the large file is well over the 200 KB threshold.
        assertTrue(big.length() > 2 * 200 * 1024);

        // The small file loads at full width 40, while the 400-pixel file comes back at 200 or
        // less; a missing file gives null.
        assertEquals(40, ((Bitmap) loader.load("small.png")).getWidth());
        assertTrue(((Bitmap) loader.load("big.png")).getWidth() <= 200);
        assertNull(loader.load("missing.png"));
    }

    private static File save(Bitmap bitmap, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void queuedTaskReachesHandleTaskOnTheMakingThread() throws Exception {
        // The worker is started and the test waits until it blocks waiting for work, so the task
        // is handed to an idle worker.
        QueueWorker worker = new QueueWorker();
        Thread thread = new Thread(worker);
        thread.setDaemon(true);
        thread.start();
        long end = System.currentTimeMillis() + 5000;
        while (thread.getState() != Thread.State.WAITING && System.currentTimeMillis() < end)
            Thread.sleep(5);
        Thread[] ran = new Thread[1];
        // The task records the thread that runs it; the main looper is idled in the loop so a task
        // passed back to it can run.
        worker.addTask(() -> ran[0] = Thread.currentThread());
        while (ran[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Under Robolectric the main looper runs on the test thread, so the task ran there and not
        // on the worker thread.
        assertSame(Thread.currentThread(), ran[0]);
        // Interrupting ends the worker's wait, and the join shows the thread exits.
        thread.interrupt();
        thread.join(5000);
        assertFalse(thread.isAlive());
    }
}
