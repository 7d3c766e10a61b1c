/*
 * Defines the SQLite schema of the file adsdkfiledownload.db and builds it through the
 * SQLiteOpenHelper callbacks. There are five tables: downloads in progress, finished downloads,
 * download logs, per-thread download progress and ad records. onCreate runs the five CREATE
 * statements on a new file. onUpgrade drops all five tables and calls onCreate again, so raising
 * VERSION wipes the stored rows instead of migrating them.
 */
package com.selnenia.adsdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	public static final String DOWNLOADING_TABLE_NAME = "downloading";

	public static final String DOWNLOADED_TABLE_NAME = "downloaded";

	public static final String DOWNLOAD_TABLE_LOG = "downloadlog";

	public static final String DOWNLOAD_TABLE_THREAD_LOG = "downloadthreadstate";

	public static final String SDK_UM_DATA_TABLE_NAME = "umaddata";

	private static final String DATABASE_NAME = "adsdkfiledownload.db";
	/**
	 * Schema version handed to SQLiteOpenHelper; when it is higher than the stored value, the next
	 * open calls onUpgrade with both numbers.
	 */
	private static final int VERSION = 1000;

	/**
	 * Every insert must supply filestate, filetotalsize, filedownloadsize, filedownloadspeed and
	 * user_pause, the NOT NULL columns; _id is an INTEGER PRIMARY KEY, so SQLite assigns it when
	 * it is absent.
	 */
	private static final String CREATE_DOWNLOADING_TABLE = "CREATE TABLE "
			+ DOWNLOADING_TABLE_NAME
			+ " (_id INTEGER PRIMARY KEY,filename TEXT,fileurl TEXT,filestate INTEGER NOT NULL,"
			+ "filetotalsize INTEGER NOT NULL,filedownloadsize INTEGER NOT NULL,"
			+ "filedownloadspeed INTEGER NOT NULL,filetype TEXT,fileid INTEGER,icon_url TEXT,"
			+ "file_package_name TEXT,file_app_id TEXT,file_signature TEXT,user_pause INTEGER NOT NULL)";

	/**
	 * Same column layout as the downloading table, so ContentValues built for one table are valid
	 * for the other.
	 */
	private static final String CREATE_DOWNLOADED_TABLE = "CREATE TABLE "
			+ DOWNLOADED_TABLE_NAME
			+ " (_id INTEGER PRIMARY KEY,filename TEXT,fileurl TEXT,filestate INTEGER NOT NULL,"
			+ "filetotalsize INTEGER NOT NULL,filedownloadsize INTEGER NOT NULL,"
			+ "filedownloadspeed INTEGER NOT NULL,filetype TEXT,fileid INTEGER,icon_url TEXT,"
			+ "file_package_name TEXT,file_app_id TEXT,file_signature TEXT,user_pause INTEGER NOT NULL)";

	private static final String CREATE_DOWNLOAD_LOG_TABLE = "CREATE TABLE "
			+ DOWNLOAD_TABLE_LOG
			+ " (_id INTEGER PRIMARY KEY,appid TEXT,app_package_name TEXT,"
			+ "app_download_state INTEGER NOT NULL,app_download_url TEXT)";

	/**
	 * Rows pair a download URL with a thread id and a downloaded length; no unique constraint
	 * stops the same pair from being stored twice.
	 */
	private static final String CREATE_DOWNLOAD_THREAD_LOG_TABLE = "CREATE TABLE "
			+ DOWNLOAD_TABLE_THREAD_LOG
			+ " (_id INTEGER PRIMARY KEY,app_download_url TEXT,app_thread_id INTEGER,"
			+ "app_thread_downlength INTEGER)";

	private static final String CREATE_SDK_UM_DATA_TABLE = "CREATE TABLE "
			+ SDK_UM_DATA_TABLE_NAME
			+ " (_id INTEGER PRIMARY KEY,ad_type TEXT,mat_type TEXT,beacon_urls TEXT,img_url TEXT,"
			+ "click_url TEXT,campaign_id TEXT,impr_key TEXT,package_name TEXT,app_name TEXT,"
			+ "app_desc TEXT,pub TEXT,expire INTEGER)";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_DOWNLOADING_TABLE);
		db.execSQL(CREATE_DOWNLOADED_TABLE);
		db.execSQL(CREATE_DOWNLOAD_LOG_TABLE);
		db.execSQL(CREATE_DOWNLOAD_THREAD_LOG_TABLE);
		db.execSQL(CREATE_SDK_UM_DATA_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// SQLiteOpenHelper calls this only when the versions differ; the check limits the
		// drop-and-recreate to a version increase.
		if (newVersion > oldVersion) {
			db.execSQL("drop table if exists " + DOWNLOADING_TABLE_NAME);
			db.execSQL("drop table if exists " + DOWNLOADED_TABLE_NAME);
			db.execSQL("drop table if exists " + DOWNLOAD_TABLE_LOG);
			db.execSQL("drop table if exists " + DOWNLOAD_TABLE_THREAD_LOG);
			db.execSQL("drop table if exists " + SDK_UM_DATA_TABLE_NAME);
			onCreate(db);
		}
	}
}
