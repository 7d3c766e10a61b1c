/*
 * Routes update, delete, query and insert calls to one of five SQLite tables declared in
 * DatabaseHelper, choosing the table by comparing the caller's name against the helper's
 * constants. Each public method first maps the name through tableId to an index from 1 to 5 and
 * then switches on it. A name that matches no constant takes the default branch: update returns
 * -1, delete returns 0 and insert writes nothing. All operations go through the one DatabaseHelper
 * built in the constructor, and getInstance hands out a single shared accessor.
 */
package com.selnenia.adsdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;

public class DatabaseAccessor {

	/**
	 * Shared accessor, created lazily by getInstance on its first call and reused afterwards, so
	 * the context passed on later calls is ignored.
	 */
	static DatabaseAccessor instance;

	/**
	 * Opens the database file on demand; each operation asks it for the writable database instead
	 * of keeping one in a field.
	 */
	private DatabaseHelper helper;

	// Maps a table name to the switch index used below; -1 for unknown tables.
	private int tableId(String table) {

		// Matching uses equals, so it is case-sensitive: "Downloading" falls through to -1.
		if (table.equals(DatabaseHelper.DOWNLOADING_TABLE_NAME)) {
			return 1;
		} else if (table.equals(DatabaseHelper.DOWNLOADED_TABLE_NAME)) {
			return 2;
		} else if (table.equals(DatabaseHelper.DOWNLOAD_TABLE_LOG)) {
			return 3;
		} else if (table.equals(DatabaseHelper.DOWNLOAD_TABLE_THREAD_LOG)) {
			return 4;
		} else if (table.equals(DatabaseHelper.SDK_UM_DATA_TABLE_NAME)) {
			return 5;
		}

		return -1;
	}

	public static DatabaseAccessor getInstance(Context context) {
		if (instance == null)
			instance = new DatabaseAccessor(context);

		return instance;
	}

	public DatabaseAccessor(Context context) {
		helper = new DatabaseHelper(context);
	}

	public int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {

		// Stays -1 for an unknown table, which separates that case from an update that matched
		// zero rows and returned 0.
		int result = -1;

		switch (tableId(table)) {
		case 1:
			result = helper.getWritableDatabase().update(DatabaseHelper.DOWNLOADING_TABLE_NAME, values, whereClause,
					whereArgs);
			break;
		case 2:
			result = helper.getWritableDatabase().update(DatabaseHelper.DOWNLOADED_TABLE_NAME, values, whereClause,
					whereArgs);
			break;
		case 3:
			result = helper.getWritableDatabase().update(DatabaseHelper.DOWNLOAD_TABLE_LOG, values, whereClause,
					whereArgs);
			break;
		case 4:
			result = helper.getWritableDatabase().update(DatabaseHelper.DOWNLOAD_TABLE_THREAD_LOG, values,
					whereClause, whereArgs);
			break;
		case 5:
			result = helper.getWritableDatabase().update(DatabaseHelper.SDK_UM_DATA_TABLE_NAME, values,
					whereClause, whereArgs);
			break;
		default:
			break;
		}
		return result;
	}

	public int delete(String table, String whereClause, String[] whereArgs) {

		// An unknown table returns 0, the same value as a delete that matched no rows.
		int result = 0;

		switch (tableId(table)) {
		case 1:
			result = helper.getWritableDatabase().delete(DatabaseHelper.DOWNLOADING_TABLE_NAME, whereClause,
					whereArgs);
			break;
		case 2:
			result = helper.getWritableDatabase().delete(DatabaseHelper.DOWNLOADED_TABLE_NAME, whereClause,
					whereArgs);
			break;
		case 3:
			result = helper.getWritableDatabase().delete(DatabaseHelper.DOWNLOAD_TABLE_LOG, whereClause,
					whereArgs);
			break;
		case 4:
			result = helper.getWritableDatabase().delete(DatabaseHelper.DOWNLOAD_TABLE_THREAD_LOG, whereClause,
					whereArgs);
			break;
		case 5:
			result = helper.getWritableDatabase().delete(DatabaseHelper.SDK_UM_DATA_TABLE_NAME, whereClause,
					whereArgs);
			break;
		default:
			break;
		}
		return result;
	}

	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

		switch (tableId(table)) {
		case 1:
			builder.setTables(DatabaseHelper.DOWNLOADING_TABLE_NAME);
			break;
		case 2:
			builder.setTables(DatabaseHelper.DOWNLOADED_TABLE_NAME);
			break;
		case 3:
			builder.setTables(DatabaseHelper.DOWNLOAD_TABLE_LOG);
			break;
		case 4:
			builder.setTables(DatabaseHelper.DOWNLOAD_TABLE_THREAD_LOG);
			break;
		case 5:
			builder.setTables(DatabaseHelper.SDK_UM_DATA_TABLE_NAME);
			break;
		default:
			break;
		}

		// Grouping and having are passed as null, so the cursor holds one row per matched record,
		// ordered by sortOrder; a null sortOrder leaves SQLite's own order.
		return builder.query(helper.getWritableDatabase(), columns, selection, selectionArgs, null, null, sortOrder);
	}

	public void insert(String table, ContentValues values) {

		switch (tableId(table)) {
		case 1:
			// With a null nullColumnHack, an empty ContentValues is passed on as it is; the row id
			// or -1 that insert returns is dropped, so callers cannot see the outcome.
			helper.getWritableDatabase().insert(DatabaseHelper.DOWNLOADING_TABLE_NAME, null, values);
			break;
		case 2:
			helper.getWritableDatabase().insert(DatabaseHelper.DOWNLOADED_TABLE_NAME, null, values);
			break;
		case 3:
			helper.getWritableDatabase().insert(DatabaseHelper.DOWNLOAD_TABLE_LOG, null, values);
			break;
		case 4:
			helper.getWritableDatabase().insert(DatabaseHelper.DOWNLOAD_TABLE_THREAD_LOG, null, values);
			break;
		case 5:
			helper.getWritableDatabase().insert(DatabaseHelper.SDK_UM_DATA_TABLE_NAME, null, values);
			break;
		default:
			break;
		}
	}
}
