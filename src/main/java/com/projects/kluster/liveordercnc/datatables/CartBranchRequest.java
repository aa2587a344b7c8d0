/*
 * Declares the CartBranchRequestTB table's name, column names and CREATE statement, and the static
 * hooks that create it or drop and rebuild it on upgrade.
 */
package com.projects.kluster.liveordercnc.datatables;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class CartBranchRequest {
    public static final String SQLITE_TABLE = "CartBranchRequestTB";
    public static final String _ID = "_id";
    public static final String PROD_BARCODE = "prod_barcode";
    public static final String PROD_CODE = "prod_code";
    public static final String PROD_NAME = "prod_name";
    public static final String PROD_QUANTITY = "prod_quantity";

    public static final String PROD_ORDERID = "prod_orderid";
    public static final String PROD_STAT = "prod_stat";

    /**
     * The table's column order is code, name, quantity, barcode, status, order id, which differs
     * from the order of the constants above. This matters to code that reads cursor columns by
     * position or inserts without a column list. No column is typed or unique, so one product code
     * can appear in many rows.
     */
    private static final String DATABASE_CREATE = "CREATE TABLE if not exists "
            + SQLITE_TABLE + " ("
            + _ID + " integer PRIMARY KEY autoincrement,"
            + PROD_CODE + ","
            + PROD_NAME + ","
            + PROD_QUANTITY + ","
            + PROD_BARCODE + ","
            + PROD_STAT + ","
            + PROD_ORDERID + ");";

    private static final String LOG_TAG = "CartBranchRequestTB";

    public static void onCreate(SQLiteDatabase db)
    {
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
