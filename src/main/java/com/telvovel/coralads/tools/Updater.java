/*
 * updateProgramList starts a new thread that downloads the text at programListUrl and parses it as
 * a JSON array. It then replaces the stored rows in one transaction, with one row per element. Any
 * exception from either step goes to the listener's onError with its message; otherwise onSuccsess
 * follows. Both calls come on the worker thread. The listener is called without a null check, so
 * setUpdaterListiner must come first.
 */
package com.telvovel.coralads.tools;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the program list (a JSON array of {"name", "description"} objects) and replaces the
 * stored programs with it, off the main thread.
 */
public class Updater {

    /** Server address of the program list. */
    public static String programListUrl = "http://coralads.example/programs.json";

    private UpdaterListener updaterListener;

    public void setUpdaterListiner(UpdaterListener updaterListener) {
        this.updaterListener = updaterListener;
    }

    public void updateProgramList(Activity activity) {
        // Only the application context is kept, so the thread does not hold on to the activity.
        final Context context = activity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    store(context, new JSONArray(download()));
                } catch (Exception e) {
                    updaterListener.onError(e.getMessage());
                    return;
                }
                updaterListener.onSuccsess();
            }
        }).start();
    }

    private static String download() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(programListUrl).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            // The whole body is buffered and decoded as UTF-8, whatever charset the server states.
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static void store(Context context, JSONArray programs) throws Exception {
        ProgramStore store = new ProgramStore(context);
        SQLiteDatabase db = store.getWritableDatabase();
        db.beginTransaction();
        try {
            // Rows are cleared inside the transaction. If an element has no name, getString throws
            // and the transaction is never marked successful, so endTransaction brings back the
            // old list.
            db.delete(ProgramStore.TABLE, null, null);
            for (int i = 0; i < programs.length(); i++) {
                JSONObject program = programs.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("name", program.getString("name"));
                // A missing description is stored as an empty string.
                values.put("description", program.optString("description"));
                db.insert(ProgramStore.TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            store.close();
        }
    }
}
