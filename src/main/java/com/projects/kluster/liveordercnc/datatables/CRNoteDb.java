/*
 * Holds the CrNotes table's name, column names and CREATE statement, plus the static create and
 * drop-and-recreate hooks the connector calls.
 */
package com.projects.kluster.liveordercnc.datatables;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class CRNoteDb {
    public static final String SQLITE_TABLE = "CrNotes";
    public static final String _ID = "_id";
    public static final String ORDER_SEESION_ID = "order_seesion_id";
    public static final String USER_ID = "user_id";
    public static final String EXE_ID = "exe_id";
    public static final String PROD_SYNC_STATUS = "sync_status";
    public static final String ORDER_AMOUNT = "order_amount";
    public static final String ORDER_DATE = "order_date";

    /**
     * Expands to CREATE TABLE if not exists CrNotes (_id integer PRIMARY KEY
     * autoincrement,order_seesion_id,user_id,exe_id,sync_status,order_amount,order_date); the
     * if-not-exists clause turns a repeat call into a no-op instead of an error.
     */
    private static final String DATABASE_CREATE = "CREATE TABLE if not exists "
            + SQLITE_TABLE + " ("
            + _ID + " integer PRIMARY KEY autoincrement,"
            + ORDER_SEESION_ID + ","
            + USER_ID + ","
            + EXE_ID + ","
            + PROD_SYNC_STATUS + ","
            + ORDER_AMOUNT + ","
            + ORDER_DATE + ");";

    private static final String LOG_TAG = "CRNoteDb";

    public static void onCreate(SQLiteDatabase db) {
        Log.w(LOG_TAG, DATABASE_CREATE);
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(LOG_TAG, "Upgrading database from version " + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        // Discards every stored row before onCreate rebuilds the empty table.
        db.execSQL("DROP TABLE IF EXISTS " + SQLITE_TABLE);
        onCreate(db);
    }

}
