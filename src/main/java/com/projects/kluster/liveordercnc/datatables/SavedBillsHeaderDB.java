/*
 * Defines the SQLite table for saved bill headers. The public constants give the table and column
 * names that callers use in queries. The two static methods either create the table or rebuild it
 * when the schema version changes. Both methods work only on the database passed in and keep no
 * state, and onUpgrade relies on onCreate to bring the table back empty after the drop.
 */
package com.projects.kluster.liveordercnc.datatables;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class SavedBillsHeaderDB {

    private static final String LOG_TAG = "SAVEDBILLHEADERDb";

    public static final String SQLITE_TABLE = "SAVEDBILLHEADERDb";
    public static final String _ID="_id";
    public static final String ORDER_NO="sync_status";
    public static final String ORDER_SYNC_STAT="order_sync";
    public static final String ORDER_DATE="order_date";
    public static final String CUS_NAME="exe_id";
    public static final String CUS_CODE="user_id";
    public static final String ORDER_SEESION_ID="order_seesion_id";
    public static final String ORDER_AMOUNT="order_amount";
    public static final String ORDER_BILLNO="order_billno";
    public static final String ORDER_DISCOUNT="order_discount";
    public static final String ORDER_STORE="order_store";
    public static final String ORDER_REMARK="order_remark";
    public static final String ORDER_CASH_TYPE="order_cash";
    public static final String ORDER_SIGNATURE="order_sign";




    /**
     * Only _id has a declared type, so SQLite keeps every other value with the storage class it
     * was inserted with. The string values, not the constant names, are the real column names. "if
     * not exists" makes a repeat call harmless.
     */
    private static final String DATABASE_CREATE =
            "CREATE TABLE if not exists " + SQLITE_TABLE+" ("+_ID+" integer PRIMARY KEY autoincrement,"+ORDER_SEESION_ID+","+ CUS_CODE + ","+ CUS_NAME+ ","+ ORDER_DATE + ","+ORDER_NO + ","+ ORDER_SYNC_STAT
                    +","+ ORDER_AMOUNT+","+ ORDER_BILLNO +","+ORDER_DISCOUNT+","+ORDER_STORE+","+ORDER_REMARK+","+ORDER_SIGNATURE+","+ ORDER_CASH_TYPE +");";


    public static void onCreate(SQLiteDatabase db) {
        Log.w(LOG_TAG, DATABASE_CREATE);
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(LOG_TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + SQLITE_TABLE);
        onCreate(db);
    }

}
