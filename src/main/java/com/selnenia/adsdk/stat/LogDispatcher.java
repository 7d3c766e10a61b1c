/*
 * Queues ad-reporting log entries in memory and sends them one at a time in the background. The
 * static addLog overloads fill a LogEntry and pass it to the shared dispatcher. Its enqueue puts
 * the entry on a blocking queue and starts a SendTask if none is active. Each SendTask takes one
 * entry and picks an AdApiClient call by the entry's action code. When it finishes, it clears
 * itself and starts the next task while entries remain, so sends run in sequence.
 */
package com.selnenia.adsdk.stat;

import android.content.Context;
import android.os.AsyncTask;

import com.selnenia.adsdk.request.AdApiClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 日志上报的搜集器
 *
 */
public class LogDispatcher {

    /**
     * Created lazily by getInstance; the Context given on that first call is the one every later
     * send uses, and later context arguments are ignored.
     */
    private static LogDispatcher instance = null;
    /**
     * Action codes stored in LogEntry.action; SendTask switches on them to pick the client call,
     * and any other value is dropped without sending.
     */
    public static final int setFirstAccLog = 1;
    public static final int setOptionLog = 2;
    public static final int setSilentDownload = 3;
    public static final int setShortcuts = 4;
    public static final int setUmSdkOptionLog = 5;
    public static final int setAppwallAccessLog = 6;
    private BlockingQueue queue;
    public Context context;
    /**
     * The task currently running, or null when idle; startSendTask starts a new task only while
     * this is null.
     */
    private SendTask sendTask;

    private LogDispatcher(Context context) {
        this.context = context;
        initQueue();
    }

    public static LogDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new LogDispatcher(context);
        }
        return instance;
    }

    private void initQueue() {
        queue = new LinkedBlockingQueue();
    }


    /**
     * Leaves key null and the four args empty; the setFirstAccLog branch reads only the type.
     */
    public static void addLog(Context context, int action, int type) {
        LogEntry entity = new LogEntry();
        entity.action = action;
        entity.type = type;
        LogDispatcher.getInstance(context).enqueue(entity);
    }
    public static void addLog(Context context, int action, int type, String key, String arg1, String arg2, String arg3, String arg4) {
        LogEntry entity = new LogEntry();
        entity.action = action;
        entity.type = type;
        entity.key = key;
        entity.arg1 = arg1;
        entity.arg2 = arg2;
        entity.arg3 = arg3;
        entity.arg4 = arg4;
        LogDispatcher.getInstance(context).enqueue(entity);
    }
    /**
     * Stores appid in detail and packs the map into data: each entry becomes "`key=value",
     * URL-encoded as UTF-8 and concatenated in HashMap iteration order. For {"a":"1"} data is
     * "%60a%3D1"; a null or empty map leaves data as "". Keys and values are cast to String.
     */
    public static void addLog(Context context, int action, int type, String appid, HashMap hashMap) throws UnsupportedEncodingException {
        LogEntry entity = new LogEntry();
        entity.action = action;
        entity.type = type;
        entity.detail = appid;
        StringBuffer sb = new StringBuffer();
        if (hashMap != null){
            for (Map.Entry<String, String> entry : ((HashMap<String, String>)hashMap).entrySet()) {
                sb.append(URLEncoder.encode("`" + entry.getKey() + "=" + entry.getValue(), "UTF-8"));
            }
        }
        entity.data = sb.toString();
        LogDispatcher.getInstance(context).enqueue(entity);
    }

    /**
     * Does nothing when the queue is empty or a task is already set, so repeated enqueue calls do
     * not start parallel tasks.
     */
    private void startSendTask() {
        if (queue != null && queue.size() > 0 && sendTask == null) {
            sendTask = new SendTask();
            sendTask.execute();
        }
    }


    /**
     * Holder for one log; string fields default to "" except key, which stays null unless set.
     */
    public static class LogEntry {
        public int action;
        public int type;
        public String key;
        public String arg1 = "";
        public String arg2 = "";
        public String arg3 = "";
        public String arg4 = "";
        public String data = "";
        public String detail = "";
    }


    class SendTask extends AsyncTask {
        private LogEntry entry;

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                // Blocks until an entry is available; if interrupted, entry stays null and nothing
                // is sent.
                entry = (LogEntry) queue.take();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Any exception from the client call is swallowed, so a failed send is lost rather
            // than retried.
            try {
                if (entry != null) {
                    AdApiClient client = new AdApiClient();
                    int type = entry.type;
                    String key = entry.key;
                    String arg1 = entry.arg1;
                    String arg2 = entry.arg2;
                    String arg3 = entry.arg3;
                    String arg4 = entry.arg4;
                    String data = entry.data;
                    String appid = entry.detail;

                    switch (entry.action) {
                        case setFirstAccLog:
                            client.sendGpLog(context,type);
                            break;
                        case setOptionLog:
                            client.sendDetailLog(context,type,key,arg1,arg2,arg3,arg4);
                            break;
                        case setSilentDownload:
                            client.sendDetailLogNoFlag(context,type,key,arg1,arg2,arg3,arg4);
                            break;
                        case setShortcuts:
                            client.sendActionDetailLog(context,type,key,arg1,arg2,arg3,arg4);
                            break;
                        case setUmSdkOptionLog:
                            client.sendFlaggedLog(context,type,key,arg1,arg2,arg3,arg4,data,appid);
                            break;
                        case setAppwallAccessLog:
                            client.sendRawLog(context,data,appid);
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            sendTask.cancel(true);
            // onPostExecute runs on the main thread after doInBackground returns; clearing the
            // reference first lets startSendTask launch the next task for entries still queued.
            sendTask = null;
            startSendTask();
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Recreates the queue if it is null, then tries to start a task, so each enqueue either joins
     * a running chain or begins one.
     */
    public void enqueue(LogEntry entity) {
        if (queue != null) {
            queue.add(entity);
        } else {
            queue = new LinkedBlockingQueue();
            queue.add(entity);
        }
        startSendTask();
    }
}
