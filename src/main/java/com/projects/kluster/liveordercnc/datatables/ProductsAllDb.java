/*
 * Defines the SQLite table "ProductAllDb", which holds the same product columns as ProductsDb plus
 * a PM_STORE column. Its key combines code and store, so the table can hold one product code for
 * several stores. Static hooks create it or drop and rebuild it.
 */
package com.projects.kluster.liveordercnc.datatables;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ProductsAllDb {
    private static final String LOG_TAG = "ProductAllDb";
    /**
     * The table name is "ProductAllDb", without the "s" in the class name, so raw SQL must use
     * that exact spelling.
     */
    public static final String SQLITE_TABLE = "ProductAllDb";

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
     * Column "PM_STORE" is the second half of the composite key below. Leaving it NULL takes a row
     * out of conflict checks.
     */
    public static final String ITEM_STORE = "PM_STORE";

    /**
     * A row is unique per ITEM_CODE and store, so two stores holding the same code each keep a row.
     */
    private static final String DATABASE_CREATE =
            "CREATE TABLE if not exists "+ SQLITE_TABLE +" ("+
                    _ID+" integer PRIMARY KEY autoincrement,"+
                    ITEM_UNIT + ","+
                    ITEM_TAX+","+
                    ITEM_SCHEME+","+
                    ITEM_TAXON+","+
                    ITEM_STOCK+","+
                    ITEM_MRP +","+
                    ITEM_PACK +","+
                    ITEM_NAME +","+
                    ITEM_CODE +","+
                    ITEM_DIS+","+
                    CM_NM +","+
                    ITEM_RATE +","+
                    ITEM_PMBOX+","+
                    ITEM_PMGENERIC+","+
                    ITEM_SUP+","+
                    ITEM_BARCODE+","+
                    ITEM_STORE+","+
                    " UNIQUE ("+ITEM_CODE+","+ITEM_STORE+"));";

    /**
     * With codes and stores as pairs, rows ("A1","S1") and ("A1","S2") can both be inserted.
     * Adding ("A1","S1") again fails under the default conflict handling. ("A1",NULL) can be added
     * any number of times because NULLs never match in a UNIQUE check.
     */
    public static void onCreate(SQLiteDatabase db)
    {
        Log.w(LOG_TAG, DATABASE_CREATE);
        db.execSQL(DATABASE_CREATE);

    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(LOG_TAG, "Upgrading database from version " +
                oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        // The drop clears the rows of every store at once. onCreate then recreates the composite
        // key.
        db.execSQL("DROP TABLE IF EXISTS " + SQLITE_TABLE);
        onCreate(db);
    }
}
