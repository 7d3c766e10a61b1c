/*
 * Exercises the download-table database manager against the Robolectric application: a download
 * row is inserted, read back, updated and deleted. Along the way the same row is turned into an ad
 * item twice, once from the cursor and once from the task, to show the column mapping. Finally the
 * exact sequence of broadcast intents those calls produced is checked, including their
 * package-name extras.
 */
package com.selnenia.adsdk.database;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.selnenia.adsdk.download.DownloadTask;
import com.selnenia.adsdk.model.AdItem;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    /**
     * The download table under test.
     */
    private static final String TABLE = DatabaseHelper.DOWNLOADING_TABLE_NAME;

    @Test
    public void rowsChangeAndEachChangeIsBroadcast() {
        // Both singletons are cleared so the manager is rebuilt on this test's application and
        // database, not one left from another test.
        DatabaseManager.instance = null;
        DatabaseAccessor.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        DatabaseManager db = DatabaseManager.getInstance(app);
        DownloadTask task = new DownloadTask();
        task.url = "http://dl.example/x.apk";
        task.iconUrl = "http://dl.example/x.png";
        task.packageName = "com.x";
        task.size = 1234;
        task.title = "X";
        task.versionCode = "7";
        // Column names map task fields as filename to title, fileurl to url and fileid to
        // versionCode; the four state columns are set to zero.
        ContentValues row = new ContentValues();
        row.put("filename", task.title);
        row.put("fileurl", task.url);
        row.put("filetotalsize", task.size);
        row.put("fileid", task.versionCode);
        row.put("icon_url", task.iconUrl);
        row.put("file_package_name", task.packageName);
        for (String zero : new String[] {"filestate", "filedownloadsize", "filedownloadspeed", "user_pause"})
            row.put(zero, 0);
        db.insert(TABLE, row, task);

        String[] byUrl = {task.url};
        Cursor c = db.query(TABLE, null, "fileurl=?", byUrl, null);
        assertTrue(c.moveToFirst());
        // An item built from the cursor must match one built from the task field for field, which
        // proves the insert stored each value in the column the cursor reader expects.
        for (AdItem item : new AdItem[] {new AdItem(c, true), new AdItem(task)}) {
            assertEquals("http://dl.example/x.apk http://dl.example/x.png com.x 1234 X 7", item.getDownloadUrl() + " "
                    + item.getIconUrl() + " " + item.getPackageName() + " " + item.getSize() + " "
                    + item.getTitle() + " " + item.getVersionCode());
        }
        c.close();

        ContentValues state = new ContentValues();
        state.put("filestate", 2);
        // Both update calls return the number of matched rows; the plain update still returns 1
        // even though the value is already 2.
        assertEquals(1, db.updateAndNotify(TABLE, state, "fileurl=?", byUrl, task));
        assertEquals(1, db.update(TABLE, state, "fileurl=?", byUrl));
        // An unknown table gives -1 instead of throwing.
        assertEquals(-1, db.update("nosuchtable", state, null, null));
        c = db.query(TABLE, new String[] {"filestate"}, "fileurl=?", byUrl, null);
        assertTrue(c.moveToFirst());
        assertEquals(2, c.getInt(0));
        c.close();
        // Deleting with the task removes the single row, leaving the table empty.
        assertEquals(1, db.delete(TABLE, "fileurl=?", byUrl, task));
        assertEquals(0, db.query(TABLE, null, null, null, null).getCount());

        // Broadcasts are read in send order from the shadow application.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        String changed = DatabaseManager.Action_DownloadDataChanged;
        // Six broadcasts come from five calls, so at least one call sends more than one; the order
        // and the package-name extra on each are fixed.
        String[] actions = {changed, changed, DatabaseManager.Action_DownloadDataChanged_Notification, changed, changed, changed};
        String[] packages = {"com.x", "com.x", null, null, null, "com.x"};
        assertEquals(actions.length, sent.size());
        for (int i = 0; i < actions.length; i++) {
            assertEquals(actions[i], sent.get(i).getAction());
            assertEquals(packages[i], sent.get(i).getStringExtra("packageName"));
        }
        // The one notification broadcast carries the task itself as serializable data, identified
        // here by its package name.
        assertEquals("com.x", ((DownloadTask) sent.get(2).getSerializableExtra("data")).packageName);
    }
}
