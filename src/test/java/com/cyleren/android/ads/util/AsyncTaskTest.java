/*
 * Tests the util AsyncTask. Background work runs off the main thread, its result is posted on the
 * main thread once, and a second execute fails. A cancelled task posts nothing. A full default
 * pool rejects new work without losing queued tasks, and SERIAL_EXECUTOR runs tasks one at a time.
 */
package com.cyleren.android.ads.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyleren.android.ads.Vast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncTaskTest {

    /**
     * Records its worker and posting threads. doInBackground blocks until go is released, the
     * thread is interrupted, or 5 s pass.
     */
    static class Task extends AsyncTask {
        /**
         * Shared by all Task instances: how many tasks are inside doInBackground now, and the
         * largest such count seen.
         */
        static final AtomicInteger running = new AtomicInteger();
        static final AtomicInteger most = new AtomicInteger();
        final CountDownLatch go = new CountDownLatch(1);
        Thread worker;
        Thread poster;
        Object posted;

        @Override
        protected Object doInBackground(Object... params) {
            worker = Thread.currentThread();
            // accumulateAndGet keeps the maximum atomically, since several workers can enter at
            // the same moment.
            most.accumulateAndGet(running.incrementAndGet(), Math::max);
            try {
                go.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // cancelled
            }
            running.decrementAndGet();
            return params[0];
        }

        @Override
        protected void onPostExecute(Object result) {
            poster = Thread.currentThread();
            posted = result;
        }
    }

    @Test
    public void runsInBackgroundPostsOnMainOnceAndNotWhenCancelled() throws Exception {
        Task task = new Task();
        task.go.countDown();
        // go is already released, so this task finishes without waiting.
        task.execute("r");
        Vast.idleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        assertNotSame(Looper.getMainLooper().getThread(), task.worker);
        assertSame(Looper.getMainLooper().getThread(), task.poster);
        assertEquals("r", task.posted);
        try {
            task.execute("again");
            fail();
        } catch (IllegalStateException expected) {
        }

        Task cancelled = new Task();
        cancelled.execute("c");
        Vast.idleUntil(() -> cancelled.worker != null);
        // cancel(true) interrupts the worker out of await, and no onPostExecute is expected.
        cancelled.cancel(true);
        Vast.idleUntil(() -> cancelled.getStatus() == AsyncTask.Status.FINISHED);
        assertNull(cancelled.poster);

        List<Runnable> held = new ArrayList<>();
        Task never = new Task();
        // This executor only stores the runnable, so the task is cancelled before it can start.
        never.executeOnExecutor(held::add, "n");
        never.cancel(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AsyncTask.Status.FINISHED, never.getStatus());
        // Running the held work after cancellation must not call doInBackground.
        held.get(0).run();
        assertNull(never.worker);
    }

    @Test
    public void fullPoolRejectsATaskAndDropsNoQueuedOne() throws Exception {
        // Tasks still running from other tests take slots, so fill until the first rejection:
        // at most 128 threads and 5 queued.
        List<Task> tasks = new ArrayList<>();
        RejectedExecutionException rejected = null;
        // 134 attempts is one more than 128 threads plus 5 queued, so a rejection must come by
        // then.
        while (rejected == null && tasks.size() <= 133) {
            Task task = new Task();
            try {
                task.execute(tasks.size());
                tasks.add(task);
            } catch (RejectedExecutionException e) {
                rejected = e;
            }
        }
        assertNotNull(rejected);
        tasks.forEach(t -> t.go.countDown());
        // Every accepted task, running or queued, must post its index, and the index is never
        // null.
        Vast.idleUntil(() -> tasks.stream().allMatch(t -> t.posted != null));
    }

    @Test
    public void serialExecutorRunsOneTaskAtATime() throws Exception {
        Task first = new Task();
        Task second = new Task();
        // Resets the shared maximum, which earlier tests raised.
        Task.most.set(0);
        first.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, 1);
        second.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, 2);
        Vast.idleUntil(() -> first.worker != null);
        // Gives the second task time to start, which it would do if the executor ran tasks in
        // parallel.
        Thread.sleep(100);
        assertNull(second.worker);
        first.go.countDown();
        second.go.countDown();
        Vast.idleUntil(() -> second.posted != null);
        assertEquals(1, Task.most.get());
    }
}
