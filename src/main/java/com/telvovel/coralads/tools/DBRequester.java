/*
 * readPrograms starts a thread that reads each stored program's name and description in _id order.
 * It passes the list to the listener on that same thread.
 */
package com.telvovel.coralads.tools;

import android.content.Context;
import android.database.Cursor;

import com.telvovel.coralads.types.Program;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the programs Updater stored, off the main thread.
 */
public class DBRequester {

    private final DBRequesterListener listener;

    public DBRequester(DBRequesterListener listener) {
        this.listener = listener;
    }

    public void readPrograms(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List programs = new ArrayList();
                ProgramStore store = new ProgramStore(context);
                try (Cursor c = store.getReadableDatabase().query(ProgramStore.TABLE,
                        new String[]{"name", "description"}, null, null, null, null, "_id")) {
                    // An empty table gives an empty list, and that list is still delivered.
                    while (c.moveToNext()) {
                        programs.add(new Program(c.getString(0), c.getString(1)));
                    }
                } finally {
                    // The helper is closed before the callback. If the query throws, the thread
                    // ends here and the listener is not called.
                    store.close();
                }
                listener.onReadPrograms(programs);
            }
        }).start();
    }
}
