/*
 * Defines the SQLite table "SalesReturnDb" of returned product lines and its static create and
 * rebuild hooks. The order of columns in the table follows the CREATE text, not the order of the
 * constants. Code that reads cursor columns by index must use the CREATE order.
 */
package com.projects.kluster.liveordercnc.datatables;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class SalesReturnDb {
    private static final String LOG_TAG = "SalesReturnDb";
    /**
     * The table name equals the log tag, including the "Db" suffix, so SQL must use
     * "SalesReturnDb" as the table name.
     */
    public static final String SQLITE_TABLE = "SalesReturnDb";
    public static final String _ID = "_id";
    public static final String PROD_ID = "prod_id";
    public static final String PROD_QUANTITY = "prod_quantity";
    public static final String PROD_RATE = "prod_rate";
    public static final String PROD_FREEITEMS = "prod_freeitems";
    public static final String PROD_NAME = "prod_name";
    public static final String PROD_DISCOUNT = "prod_disc";
    public static final String PROD_ORDERID = "prod_orderid";
    public static final String PROD_STAT = "prod_stat";
    public static final String PROD_EXPIRY = "prod_expiry";
    public static final String PROD_LOOSEQTY = "prod_lqty";
    public static final String PROD_STORE= "prod_store";

    /**
     * Column positions come from this order. Index 0 is _id, 1 is prod_id, 2 is prod_name and 3 is
     * prod_quantity, even though PROD_NAME is declared after PROD_FREEITEMS. There is no UNIQUE
     * clause, so the same prod_id can repeat within one prod_orderid.
     */
    private static final String DATABASE_CREATE =
            "CREATE TABLE if not exists "+ SQLITE_TABLE +" ("+
                    _ID+" integer PRIMARY KEY autoincrement,"+
                    PROD_ID + ","+
                    PROD_NAME+","+
                    PROD_QUANTITY+","+
                    PROD_RATE+","+
                    PROD_FREEITEMS+","+
                    PROD_DISCOUNT+","+
                    PROD_ORDERID+","+
                    PROD_STAT+","+
                    PROD_EXPIRY+","+
                    PROD_LOOSEQTY+","+
                    PROD_STORE+");";

    public static void onCreate(SQLiteDatabase db)
    {
        Log.w(LOG_TAG, DATABASE_CREATE);
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(LOG_TAG, "Upgrading database from version " +
                oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        // The drop removes every return line for every order id together.
        db.execSQL("DROP TABLE IF EXISTS " + SQLITE_TABLE);
        onCreate(db);
    }
}
