/*
 * Defines the SQLite table "ProductsSearch", whose column names and ITEM_CODE key match
 * ProductsDb's table "Products", and offers static create and rebuild hooks. The two schemas are
 * written out separately, so a column added to one does not appear in the other. Code that copies
 * rows between them must change both.
 */
package com.projects.kluster.liveordercnc.datatables;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ProductSearchDb {
    /**
     * The log tag and the table name are the same string, so logged statements and table names
     * match when searching the log.
     */
    private static final String LOG_TAG = "ProductsSearch";
    public static final String SQLITE_TABLE = "ProductsSearch";

    public static final String _ID = "_id";
    public static final String ITEM_UNIT = "ITEM_UNIT";
    public static final String ITEM_TAX = "ITEM_TAX";
    public static final String ITEM_SCHEME = "ITEM_SCHEME";
    public static final String ITEM_TAXON = "ITEM_TAXON";
    public static final String ITEM_STOCK = "ITEM_STOCK";
    public static final String ITEM_MRP = "ITEM_MRP";
    public static final String ITEM_PACK = "ITEM_PACK";
    public static final String ITEM_NAME = "ITEM_NAME";
    public static final String ITEM_CODE = "ITEM_CODE";
    public static final String ITEM_DIS = "ITEM_DIS";
    public static final String CM_NM = "CM_NM";
    public static final String ITEM_RATE = "ITEM_RATE";
    public static final String ITEM_PMBOX = "PM_BOX";
    public static final String ITEM_PMGENERIC = "PM_GENERIC";
    public static final String ITEM_SUP = "PM_SUP";
    public static final String ITEM_BARCODE = "PM_BARCODE";

    /**
     * The trailing comma before UNIQUE ends the column list and starts a table constraint. With
     * SQLite's default conflict handling, a second insert with an existing ITEM_CODE fails unless
     * the caller chooses another conflict algorithm. Rows whose ITEM_CODE is NULL never collide,
     * so they can repeat.
     */
    private static final String DATABASE_CREATE =
            "CREATE TABLE if not exists " + SQLITE_TABLE + " (" +
                    _ID + " integer PRIMARY KEY autoincrement," +
                    ITEM_UNIT + "," +
                    ITEM_TAX + "," +
                    ITEM_SCHEME + "," +
                    ITEM_TAXON + "," +
                    ITEM_STOCK + "," +
                    ITEM_MRP + "," +
                    ITEM_PACK + "," +
                    ITEM_NAME + "," +
                    ITEM_CODE + "," +
                    ITEM_DIS + "," +
                    CM_NM + "," +
                    ITEM_RATE + "," +
                    ITEM_PMBOX + "," +
                    ITEM_PMGENERIC + "," +
                    ITEM_SUP + "," +
                    ITEM_BARCODE + "," +
                    " UNIQUE (" + ITEM_CODE + "));";

    public static void onCreate(SQLiteDatabase db) {
        // The full CREATE text is logged at warning level each time, which shows the exact column
        // list that was run.
        Log.w(LOG_TAG, DATABASE_CREATE);
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(LOG_TAG, "Upgrading database from version " +
                oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        // Every cached search row is lost on a version change. The table is recreated empty.
        db.execSQL("DROP TABLE IF EXISTS " + SQLITE_TABLE);
        onCreate(db);
    }
}
