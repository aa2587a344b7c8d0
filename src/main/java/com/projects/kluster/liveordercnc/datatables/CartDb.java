/*
 * Describes the Cart table, which is keyed by product id. It supplies the static create hook and
 * the drop-and-rebuild upgrade hook the connector calls.
 */
package com.projects.kluster.liveordercnc.datatables;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class CartDb {
    public static final String SQLITE_TABLE = "Cart";
    public static final String _ID = "_id";
    public static final String PROD_ID = "prod_id";
    public static final String PROD_QUANTITY = "prod_quantity";
    public static final String PROD_RATE = "prod_rate";
    public static final String PROD_FREEITEMS = "prod_freeitems";
    public static final String PROD_REPLACEMENT = "prod_replacement";
    public  static  final String PROD_LOOSE_QUANTITY="prod_loose_qty";
    public  static  final String PROD_EXPIRY="prod_expiry";

    /**
     * The trailing table constraint UNIQUE (prod_id) limits the cart to one row per product id. A
     * plain insert of an existing prod_id fails with a constraint error, while an insert using the
     * replace conflict policy overwrites the old row. Under SQLite's UNIQUE rule, rows with a NULL
     * prod_id do not collide with each other.
     */
    private static final String DATABASE_CREATE = "CREATE TABLE if not exists "
            + SQLITE_TABLE + " ("
            + _ID + " integer PRIMARY KEY autoincrement,"
            + PROD_ID + ","
            + PROD_QUANTITY + ","
            + PROD_RATE + ","
            + PROD_FREEITEMS + ","
            + PROD_REPLACEMENT + ","
            + PROD_LOOSE_QUANTITY + ","
            + PROD_EXPIRY  + ","
            + " UNIQUE" + " (" + PROD_ID + "));";

    private static final String LOG_TAG = "CartDb";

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
