package com.cyleren.android.ads.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>
 * AsyncTask allows to perform background operations and publish results on
 * the UI thread without having to manipulate threads and/or handlers.
 * </p>
 * <p>
 * A subclass implements {@link #doInBackground(Object...)}, which runs on an
 * executor, and may override {@link #onPostExecute(Object)}, which receives the
 * result through a handler unless the task was cancelled.
 * </p>
 * <p>
 * The task can be executed only once (an exception will be thrown if a second
 * execution is attempted).
 * </p>
 */
public abstract class AsyncTask {
    
    /**
     * One factory shared by all three executors below.
     */
    private static final ThreadFactory sThreadFactory = new TaskThreadFactory();

    /**
     * Bounded to 5 waiting tasks; with 5 core threads, work beyond 5 running and 5 queued starts
     * extra threads up to 128, and beyond that execute throws RejectedExecutionException.
     */
    private static final BlockingQueue sPoolWorkQueue = new LinkedBlockingQueue(5);

    /**
     * An {@link Executor} that can be used to execute tasks in parallel.
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(5, 128, 1L, TimeUnit.SECONDS,
            sPoolWorkQueue, sThreadFactory);

    /**
     * An {@link Executor} that can be used to execute tasks in
     * serial.
     */
	public static final Executor SERIAL_EXECUTOR = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? new AsyncTask.SerialExecutor()
            : Executors.newSingleThreadExecutor(sThreadFactory);

    /**
     * An {@link Executor} that can be used to execute server call tasks in
     * parallel.
     */

    public static final Executor DUAL_THREAD_EXECUTOR = Executors.newFixedThreadPool(2, sThreadFactory);

    /**
     * Created during class initialisation, so it binds to the Looper of the thread that first
     * loads this class; call init() from the UI thread before any background use.
     */
    private static final InternalHandler sHandler = new InternalHandler();

    private static volatile Executor defaultExecutor;
    
    static {
        // Parallel pool by default; setDefaultExecutor can replace it process-wide.
        defaultExecutor = THREAD_POOL_EXECUTOR;
    }

    private volatile Status status;
    private final AtomicBoolean cancelled;
    final AtomicBoolean taskInvoked;
    private final FutureTask future;
    private final WorkerCallable worker;

    /**
     * Empty hook invoked for messages of type 2
     */
    protected static void emptyHook() {
    }

	/**
	 * Lazily built lookup from Status ordinal to 1 for PENDING, 2 for RUNNING, 3 for FINISHED; see
	 * getStatusOrdinals.
	 */
	private static int[] statusOrdinals;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    static final class SerialExecutor implements Executor {
        private ArrayDeque tasks;
        private Runnable active;

        private SerialExecutor() {
            this.tasks = new ArrayDeque();
        }

        /**
         * Pulls the next wrapped task; active becomes null when the deque is empty so the next
         * execute restarts the chain.
         */
        protected final synchronized void scheduleNext() {
            if ((this.active = (Runnable) this.tasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(this.active);
            }
        }

        /**
         * Tasks are only queued here; the wrapper is expected to call scheduleNext when it
         * finishes, which keeps at most one running at a time.
         */
        public final synchronized void execute(Runnable r) {
            this.tasks.offer(new SerialTaskRunnable(this, r));
            if (this.active == null) {
                this.scheduleNext();
            }
        }
    }

    abstract static class WorkerCallable
            implements Callable {
        /**
         * Set by executeOnExecutor before the future is submitted, and read by the worker thread
         * when it runs.
         */
        Object[] params;

        WorkerCallable() {
        }

    }

    private static final class InternalHandler
            extends Handler {
        private InternalHandler() {
        }

        /**
         * Runs on the handler's Looper thread, so onPostExecute and the FINISHED status change
         * happen there.
         */
        public final void handleMessage(Message msg) {
            PostedResult result = (PostedResult) msg.obj;
            switch (msg.what) {
                default: {
                    break;
                }
                case (2): {
                    emptyHook();
                    break;
                }
                case (1): {
                    // The cancelled flag is checked at delivery time, so cancelling after the
                    // result was posted but before it is handled still suppresses onPostExecute.
                    if (!result.task.isCancelled()) {
                        result.task.onPostExecute(result.params[0]);
                    }
                    // FINISHED is set even for a cancelled task, which blocks any later execute.
                    result.task.status = Status.FINISHED;
                    break;
                }
            }
        }
    }

    private static final class PostedResult<Data> {
    	final AsyncTask task;
        final Data[] params;

        PostedResult(AsyncTask task, Data ... data) {
            this.task = task;
            this.params = data;
        }
    }

    public static enum Status {
        PENDING, RUNNING, FINISHED;

        private Status() {
        }

    }

    /**
     * Creates a new asynchronous task.
     */
    public AsyncTask() {
        // The worker must exist before the future that wraps it.
        this.worker = new InnerWorker(this);
        this.future = new WorkerFutureTask(this, this.worker);
        this.status = Status.PENDING;
        this.cancelled = new AtomicBoolean();
        this.taskInvoked = new AtomicBoolean();
    }

    /**
     * Touches the internal handler so that it is created on the calling thread.
     */
    public static void init() {
        sHandler.getLooper();
    }

    /**
     * Changes the default executor.
     */
    public static void setDefaultExecutor(Executor executor) {
        defaultExecutor = executor;
    }

    /**
     * Override this method to perform a computation on a background thread. The
     * specified parameters are the parameters passed to {@link #execute} by the
     * caller of this task.
     * 
     * @param params
     *            The parameters of the task.
     * @return A result, defined by the subclass of this task.
     * @see #onPostExecute
     */
    protected abstract Object doInBackground(Object... params);

    /**
     * Runs on the handler's thread after {@link #doInBackground}. The specified result
     * is the value returned by {@link #doInBackground}.
     * 
     * This method won't be invoked if the task was cancelled.
     * 
     * @param result
     *            The result of the operation computed by
     *            {@link #doInBackground}.
     * 
     * @see #doInBackground
     */
    protected void onPostExecute(Object result) {
    }

    /**
     * Attempts to cancel execution of this task. This attempt will fail if the
     * task has already completed, already been cancelled, or could not be
     * cancelled for some other reason. If successful, and this task has not
     * started when <tt>cancel</tt> is called, this task should never run. If
     * the task has already started, then the <tt>mayInterruptIfRunning</tt>
     * parameter determines whether the thread executing this task should be
     * interrupted in an attempt to stop the task.
     * 
     * <p>
     * Calling this method guarantees that {@link #onPostExecute(Object)} is
     * never invoked.
     * </p>
     * 
     * @param mayInterruptIfRunning <tt>true</tt> if the thread executing this
     *            task should be interrupted; otherwise, in-progress tasks are
     *            allowed to complete.
     * 
     * @return <tt>false</tt> if the task could not be cancelled, typically
     *         because it has already completed normally; <tt>true</tt>
     *         otherwise
     * 
     * @see #isCancelled()
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The flag is set before the future is cancelled so that isCancelled is already true when
        // the handler checks it, even if future.cancel returns false.
        this.cancelled.set(true);
        return this.future.cancel(mayInterruptIfRunning);
    }

    /**
     * <p>
     * Executes the task with the specified parameters on the default executor.
     * The task returns itself (this) so that the caller can keep a reference to it.
     * </p>
     * 
     * @param params
     *            The parameters of the task.
     * 
     * @return This instance of AsyncTask.
     */
    @SuppressWarnings(value={"unchecked"})
    public final AsyncTask execute(Object... params) {
        return this.executeOnExecutor(this.defaultExecutor, params);
    }

    /**
     * <p>
     * Executes the task with the specified parameters. The task returns itself
     * (this) so that the caller can keep a reference to it.
     * </p>
     * 
     * @param exec
     *            The executor to use. {@link #THREAD_POOL_EXECUTOR} is
     *            available as a convenient process-wide thread pool for tasks
     *            that are loosely coupled.
     * @param params
     *            The parameters of the task.
     * 
     * @return This instance of AsyncTask.
     */
    @SuppressWarnings(value={"unchecked"})
    public final AsyncTask executeOnExecutor(Executor exec, Object ... params) {
        // Guards single use: a task that is RUNNING or FINISHED throws, so each instance runs at
        // most once.
        if (this.status != Status.PENDING) {
            switch (AsyncTask.getStatusOrdinals()[this.status.ordinal()]) {
                default: {
                    break;
                }
                case (2): {
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                }
                case (3): {
                    throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
                }
            }
        }
        // Status and params are set before submission so the worker thread sees them when it
        // starts.
        this.status = Status.RUNNING;
        this.worker.params = params;
        exec.execute(this.future);
        return this;
    }
   
    /**
     * Returns the current status of this task.
     * 
     * @return The current status.
     */
    public final Status getStatus() {
        return this.status;
    }

    /**
     * <p>
     * Awaits if necessary for the computation to complete, and then retrieves
     * its result.
     * </p>
     * <p>
     * This should not be called from the UI thread, since it will block until
     * the task completion.
     * </p>
     * 
     * @return The computed result.
     * 
     * @throws ExecutionException
     *             If the computation threw an exception.
     * @throws InterruptedException
     *             If the current thread was interrupted while waiting.
     */
    public final Object get() throws InterruptedException, ExecutionException {
        return this.future.get();
    }

    /**
     * <p>
     * Awaits if necessary for at most the given time for the computation to
     * complete, and then retrieves its result, if available.
     * </p>
     * <p>
     * This should not be called from the UI thread, since it will block until
     * the task completion.
     * </p>
     * 
     * @param timeout
     *            Time to wait before cancelling the operation.
     * @param unit
     *            The time unit for the timeout.
     * 
     * @return The computed result.
     * 
     * @throws ExecutionException
     *             If the computation threw an exception.
     * @throws InterruptedException
     *             If the current thread was interrupted while waiting.
     * @throws TimeoutException
     *             If the wait timed out.
     */
    public final Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException,
            TimeoutException {
        return this.future.get(timeout, unit);
    }

    /**
     * Returns <tt>true</tt> if this task was cancelled before it completed
     * normally.
     * 
     * @return <tt>true</tt> if task was cancelled before it completed
     * 
     * @see #cancel(boolean)
     */
    public final boolean isCancelled() {
        return this.cancelled.get();
    }

    @SuppressWarnings(value={"unchecked"})
    final Object postResult(Object result) {
        // Message code 1 is the result delivery handled by InternalHandler; the result is passed
        // as the only element of params.
        sHandler.obtainMessage(1, new PostedResult(this, result)).sendToTarget();
        return result;
    }

    /**
     * Posts the result only when the worker has not been invoked.
     */
    static void postResultIfNotInvoked(AsyncTask task, Object result) {
        // Stops a second post when the worker has already posted from call().
        if (!task.taskInvoked.get()) {
            task.postResult(result);
        }
    }

    private static int[] getStatusOrdinals() {
	    if (statusOrdinals != null) {
	    	return statusOrdinals;
	    }

        // Each slot is set in its own try so a missing enum constant leaves that entry at 0
        // instead of aborting the table.
        int[] ordinals = new int[Status.values().length];
        try {
            ordinals[Status.FINISHED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[Status.PENDING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[Status.RUNNING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        	// Not synchronised; concurrent first calls may each build the table, but all produce
        	// equal contents.
        	statusOrdinals = ordinals;
        return statusOrdinals;
    }

    public static void execute(Runnable command) {
    	// Runs a plain Runnable on the current default executor, with no status or result
    	// handling.
    	defaultExecutor.execute(command);
    }

}
