package com.telvovel.coralads.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The device's copy of the program list: one row per program, in the order the server sent them.
 */
class ProgramStore extends SQLiteOpenHelper {

    static final String TABLE = "programs";

    ProgramStore(Context context) {
        super(context, "coralads.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, name TEXT, description TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
