/*
 * Defines the SQLite table of order line items, each row pairing an order_id with a prod_id and
 * its quantity, rate, free, replacement, loose, unit and expiry values, and offers static create
 * and rebuild hooks. No foreign key is declared, so the database does not tie these rows to the
 * Orders table: removing or dropping orders leaves line items behind, and the link depends only on
 * the values callers store.
 */
package com.projects.kluster.liveordercnc.datatables;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class OrderProductsDb {
    private static final String LOG_TAG = "OrderProductsDb";
    public static final String SQLITE_TABLE = "OrderProducts";
    public static final String _ID = "_id";
    public static final String ORDER_ID = "order_id";
    public static final String PROD_ID = "prod_id";
    public static final String PROD_QUANTITY = "prod_quantity";
    /**
     * The constant is named PROD_PRICE but the column is "prod_rate", so raw SQL must use the
     * column name "prod_rate".
     */
    public static final String PROD_PRICE = "prod_rate";
    public static final String PROD_FREEITEMS = "prod_freeitems";
    public static final String PROD_REPLACEMENT = "prod_replacement";
    public static final String PROD_LOOSE_QUANTITY = "prod_loose";
    public static final String PROD_UNIT = "prod_unit";
    public static final String PROD_EXPIRY = "prod_expiry";

    /**
     * The table has no UNIQUE clause, so the same prod_id can be inserted twice for one order_id
     * and both rows are kept.
     */
    private static final String DATABASE_CREATE =
            "CREATE TABLE if not exists "+ SQLITE_TABLE +" ("+
                    _ID+" integer PRIMARY KEY autoincrement,"+
                    ORDER_ID + ","+
                    PROD_ID+","+
                    PROD_QUANTITY+","+
                    PROD_PRICE+","+
                    PROD_FREEITEMS+","+
                    PROD_REPLACEMENT+","+
                    PROD_LOOSE_QUANTITY+","+
                    PROD_UNIT+","+
                    PROD_EXPIRY+");";

    public static void onCreate(SQLiteDatabase db)
    {
        Log.w(LOG_TAG, DATABASE_CREATE);
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(LOG_TAG, "Upgrading database from version " +
                oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        // Only this table is dropped and recreated. Orders rows survive an upgrade of this table,
        // and so do the order_id values they point to.
        db.execSQL("DROP TABLE IF EXISTS " + SQLITE_TABLE);
        onCreate(db);
    }
}
