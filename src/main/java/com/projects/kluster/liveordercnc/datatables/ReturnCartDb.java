/*
 * Defines the SQLite table "ReturnCart", holding return lines of product, quantity, salable flag,
 * batch, expiry, free, MRP and bill data, and offers static create and rebuild hooks. The product
 * id is unique, so the table holds at most one line per product.
 */
package com.projects.kluster.liveordercnc.datatables;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ReturnCartDb {
    private static final String LOG_TAG = "ReturnCartDb";
    public static final String SQLITE_TABLE = "ReturnCart";
    public static final String _ID = "_id";
    public static final String PROD_ID = "prod_id";
    public static final String PROD_QUANTITY = "prod_quantity";
    public static final String PROD_SALABLE = "prod_salable";
    public static final String PROD_BATCHNO = "prod_batchno";
    public static final String PROD_EXPDATE = "prod_expdate";
    public static final String PROD_FREE = "prod_free";
    public static final String PROD_MRP = "prod_mrp";
    public static final String PROD_BILLNO = "prod_bill_no";
    public static final String PROD_BILL_DATE = "prod_bill_date";
    /**
     * Because of UNIQUE on prod_id, adding prod_id 5 with batch B1 and then prod_id 5 with batch
     * B2 stores only the first. The second insert is rejected unless the caller replaces, and a
     * replace would drop the B1 batch data.
     */
    private static final String DATABASE_CREATE =
            "CREATE TABLE if not exists " + SQLITE_TABLE + " (" +
                    _ID + " integer PRIMARY KEY autoincrement," +
                    PROD_ID + "," +
                    PROD_QUANTITY + "," +
                    PROD_SALABLE + "," +
                    PROD_BATCHNO + "," +
                    PROD_EXPDATE + "," +
                    PROD_FREE + "," +
                    PROD_MRP + "," +
                    PROD_BILLNO + "," +
                    PROD_BILL_DATE + "," +
                    " UNIQUE (" + PROD_ID + "));";

    public static void onCreate(SQLiteDatabase db) {
        Log.w(LOG_TAG, DATABASE_CREATE);
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(LOG_TAG, "Upgrading database from version " +
                oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        // The drop discards any return lines not yet saved elsewhere. The table comes back empty.
        db.execSQL("DROP TABLE IF EXISTS " + SQLITE_TABLE);
        onCreate(db);
    }
}
