/*
 * Opens or creates the SQLite file at the given path and, when the file is first created, builds
 * the purchase table with an auto-numbered id and four text columns.
 */
package com.norravia.sdkcall.tools.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the local purchase database that DBUtils reads and writes.
 */
public class SDKOpenHelper extends SQLiteOpenHelper {

    public static final int Version = 1;

    public SDKOpenHelper(Context context, String path, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, path, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps this from failing if the table is already there.
        db.execSQL("CREATE TABLE IF NOT EXISTS norravia_purchase ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "skuId TEXT, extraData TEXT, orderId TEXT, accessToken TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }
}
