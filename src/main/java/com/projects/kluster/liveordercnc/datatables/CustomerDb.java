/*
 * Defines the Customers table's name, column names and CREATE statement, and static hooks that
 * create it or drop and recreate it when the version changes.
 */
package com.projects.kluster.liveordercnc.datatables;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class CustomerDb {
    public static final String SQLITE_TABLE = "Customers";
    public static final String _ID = "_id";
    public static final String CUST_ID = "cust_id";
    public static final String CUST_NAME = "cust_name";
    public static final String CUST_LOCATION = "cust_location";
    public static final String CUST_PHONE = "cust_phone";
    public static final String CUST_EMAIL = "cust_email";
    public static final String CUST_ADDRESS = "cust_address";
    public static final String USER_MODE = "user_mode";
    public static final String CUST_TYPE_ID = "cust_type_id";
    public static final String CUST_GROUP_ID = "cust_group_id";

    /**
     * UNIQUE (cust_id) permits one row per customer id, so storing the same customer again needs
     * an update or a replace-style insert. The remaining columns, including user_mode and the type
     * and group ids, have no declared type and keep values as bound.
     */
    private static final String DATABASE_CREATE = "CREATE TABLE if not exists "
            + SQLITE_TABLE + " ("
            + _ID + " integer PRIMARY KEY autoincrement,"
            + CUST_ID + ","
            + CUST_NAME + ","
            + CUST_LOCATION + ","
            + CUST_PHONE + ","
            + CUST_EMAIL + ","
            + CUST_ADDRESS + ","+ USER_MODE + ","+CUST_TYPE_ID+","+CUST_GROUP_ID+","
            + " UNIQUE" + " (" + CUST_ID  + "));";

    private static final String LOG_TAG = "CustomerDb";

    public static void onCreate(SQLiteDatabase db) {
        Log.w(LOG_TAG, DATABASE_CREATE);
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(LOG_TAG, "Upgrading database from version " + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        // Every stored customer row is lost here; onCreate then builds an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + SQLITE_TABLE);
        onCreate(db);
    }

}
