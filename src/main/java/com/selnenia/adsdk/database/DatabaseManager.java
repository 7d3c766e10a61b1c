/*
 * Wraps DatabaseAccessor so that every table operation runs under one static lock, and announces
 * changes to download data with app-wide broadcasts. update always sends a bare change broadcast
 * after writing. updateAndNotify, delete and insert broadcast only when a DownloadTask is given,
 * and they add its package name. updateAndNotify also sends the whole task as a serializable extra
 * on a second action.
 */
package com.selnenia.adsdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.selnenia.adsdk.download.DownloadTask;

public class DatabaseManager {

	static DatabaseManager instance;

	Context context;

	DatabaseAccessor accessor;
	
	/**
	 * Zero-length array used only as a monitor; because it is static, it serializes calls across
	 * every DatabaseManager instance.
	 */
	private  static  final byte[] lock = new byte[0];

	public static DatabaseManager getInstance(Context context) {
		if (instance == null)
			instance = new DatabaseManager(context);
		return instance;
	}

	public DatabaseManager(Context context) {
		this.context = context;
		// Takes the shared accessor, so all managers work on the same DatabaseHelper.
		accessor = DatabaseAccessor.getInstance(context);
	}

	public int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		synchronized (lock) {
			int result = accessor.update(table, values, whereClause, whereArgs);

			Intent intent = new Intent(DatabaseManager.Action_DownloadDataChanged);
			context.sendBroadcast(intent);
			return result;
		}
	}

	public int updateAndNotify(String table, ContentValues values,
			String whereClause, String[] whereArgs, DownloadTask task) {
		synchronized (lock) {
			int result = accessor.update(table, values, whereClause, whereArgs);

			if (task != null) {
				Intent intent = new Intent(Action_DownloadDataChanged);
				intent.putExtra("packageName", task.packageName);
				context.sendBroadcast(intent);

				Intent intent2 = new Intent(Action_DownloadDataChanged_Notification);
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", task);
				intent2.putExtras(bundle);
				context.sendBroadcast(intent2);
			}
			return result;
		}
	}

	public int delete(String table, String whereClause, String[] whereArgs,
					  DownloadTask task) {
		synchronized (lock) {

			// The broadcast is sent before the row is deleted, inside the same locked block;
			// insert below uses the same order.
			if (task != null) {
				Intent intent = new Intent(Action_DownloadDataChanged);
				intent.putExtra("packageName", task.packageName);
				context.sendBroadcast(intent);
			}

			return accessor.delete(table, whereClause, whereArgs);
		}
	}

	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String sortOrder) {
		// The lock covers only building the cursor; the caller reads its rows after the lock is
		// released.
		synchronized (lock) {
			return accessor.query(table, columns, selection, selectionArgs,
					sortOrder);
		}
	}

	public void insert(String table, ContentValues values, DownloadTask task) {
		synchronized (lock) {

			if (task != null) {
				Intent intent = new Intent(Action_DownloadDataChanged);
				intent.putExtra("packageName", task.packageName);
				context.sendBroadcast(intent);
			}

			accessor.insert(table, values);
		}
	}
	
	public static final String Action_DownloadDataChanged = "com.nineapps.android.db.update";
	
	public static final String Action_DownloadDataChanged_Notification = "com.nineapps.android.db.notification.update";

}
