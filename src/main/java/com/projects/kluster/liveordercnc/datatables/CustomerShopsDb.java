/*
 * Supplies the CustomersList table's name, column names and CREATE statement, and the static
 * create and drop-and-rebuild hooks used by the connector.
 */
package com.projects.kluster.liveordercnc.datatables;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class CustomerShopsDb {
    public static final String SQLITE_TABLE = "CustomersList";
    public static final String _ID = "_id";
    /**
     * These column names are upper case, unlike the other tables. SQLite matches column names
     * without regard to case, so queries can spell them either way.
     */
    public static final String CUST_CODE = "CUST_CODE";
    public static final String CUST_NAME = "CUST_NAME";
    public static final String CUST_PLACE = "CUST_PLACE";
    public static final String CUST_ADDRESS = "CUST_ADDRESS";

    /**
     * UNIQUE (CUST_CODE) keeps at most one row per customer code; inserting an existing code fails
     * unless a conflict policy such as replace is used.
     */
    private static final String DATABASE_CREATE = "CREATE TABLE if not exists "
            + SQLITE_TABLE + " ("
            + _ID + " integer PRIMARY KEY autoincrement,"
            + CUST_CODE+ ","
            + CUST_NAME+ ","
            + CUST_PLACE+ ","
            + CUST_ADDRESS+ ","
            + " UNIQUE" + " (" + CUST_CODE + "));";

    private static final String LOG_TAG = "CatagoryDb";

    public static void onCreate(SQLiteDatabase db) {
        Log.w(LOG_TAG, DATABASE_CREATE);
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(LOG_TAG, "Upgrading database from version " + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + SQLITE_TABLE);
        onCreate(db);
    }

}
