/*
 * Defines the Billing table's name, column names and CREATE statement, and gives the connector
 * static hooks that create the table or drop and rebuild it.
 */
package com.projects.kluster.liveordercnc.datatables;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class BillingDb {
    public static final String SQLITE_TABLE = "Billing";
    public static final String _ID = "_id";
    public static final String PROD_ID = "prod_id";
    public static final String PROD_NAME = "prod_name";
    public static final String PROD_QUANTITY = "prod_quantity";
    public static final String PROD_RATE = "prod_rate";
    public static final String PROD_FREEITEMS = "prod_freeitems";
    public static final String PROD_DISCOUNT = "prod_disc";
    public static final String PROD_ORDERID = "prod_orderid";
    public static final String PROD_STAT = "prod_stat";
   public static final String PROD_LOOSEQTY = "prod_lqty";
    /**
     * Only _id has a declared type. The other columns have none, so SQLite keeps each value in
     * whatever type it was bound with, and a rate bound as the string "12.50" stays a string.
     * AUTOINCREMENT stops _id values from being reused after rows are deleted.
     */
    private static final String DATABASE_CREATE = "CREATE TABLE if not exists "
            + SQLITE_TABLE + " ("
            + _ID + " integer PRIMARY KEY autoincrement,"
            + PROD_ID + ","
            + PROD_NAME + ","
            + PROD_QUANTITY + ","
            + PROD_RATE + ","
            + PROD_FREEITEMS + ","
            + PROD_DISCOUNT + ","
            + PROD_ORDERID + ","
            + PROD_STAT + ","
            + PROD_LOOSEQTY + ");";

    private static final String LOG_TAG = "BILLINGDb";

    public static void onCreate(SQLiteDatabase db) {
        // Writes the full statement to the device log at warning level each time the table is
        // created.
        Log.w(LOG_TAG, DATABASE_CREATE);
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(LOG_TAG, "Upgrading database from version " + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        // IF EXISTS keeps the drop from failing when the table is absent, so the rebuild that
        // follows always starts from an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + SQLITE_TABLE);
        onCreate(db);
    }

}
