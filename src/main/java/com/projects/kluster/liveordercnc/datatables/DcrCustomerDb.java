/*
 * Provides the DcrCustomerDb table's name, column names and CREATE statement, together with the
 * static create hook and the drop-and-recreate upgrade hook called by the connector. Most columns
 * carry no type, and brand and product are declared TEXT.
 */
package com.projects.kluster.liveordercnc.datatables;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DcrCustomerDb {
    public static final String SQLITE_TABLE = "DcrCustomerDb";
    public static final String _ID = "_id";
    public static final String PH_ID = "ph_id";
    public static final String PH_DATE = "ph_date";
    public static final String PH_TIME = "ph_time";
    public static final String PH_REP = "ph_rep";
    public static final String PH_STORE = "ph_store";
    public static final String PH_AREA = "ph_area";
    public static final String PH_WREP = "ph_wrep";
    public static final String PH_DES = "ph_des";
    public static final String PH_CUS_ID = "ph_cus_id";
    public static final String PH_CUS_NM = "ph_cus_nm";
    public static final String PH_PHARMACIST = "ph_pharma";
    /**
     * Declared TEXT in the table, as is the product column below. Numbers bound to them are
     * converted and stored as text, for example 7 is kept as '7'.
     */
    public static final String PH_BRAND = "ph_brand";
    public static final String PH_PROD = "ph_prod";
    public static final String PH_ORDER = "ph_order";
    public static final String PH_STATUS = "ph_status";
    public static final String PH_REMARK = "ph_rem";
    public static final String PH_LAT = "ph_lat";
    public static final String PH_LONG = "ph_long";
    public static final String PH_STAT = "ph_stat";
    public static final String PH_LOGTIME = "ph_logtime";
    /**
     * The table's column order differs from the constants. ph_brand and ph_prod follow ph_des
     * ahead of the customer id and name, and ph_store sits second to last, just before ph_logtime.
     * Positional cursor reads and inserts without a column list must follow this order.
     */
    private static final String DATABASE_CREATE = "CREATE TABLE if not exists "
            + SQLITE_TABLE + " ("
            + _ID + " integer PRIMARY KEY autoincrement,"
            + PH_ID + ","
            + PH_DATE + ","
            + PH_TIME + ","
            + PH_REP + ","
            + PH_AREA + ","
            + PH_WREP + ","
            + PH_DES + ","
            + PH_BRAND + " TEXT ,"
            + PH_PROD + " TEXT ,"
            + PH_CUS_ID + ","
            + PH_CUS_NM + ","
            + PH_PHARMACIST + ","
            + PH_ORDER + ","
            + PH_STATUS + ","
            + PH_REMARK + ","
            + PH_LAT + ","
            + PH_LONG + ","
            + PH_STAT + ","
            + PH_STORE + ","
            + PH_LOGTIME + ");";

    private static final String LOG_TAG = "DcrCustomerDb";

    public static void onCreate(SQLiteDatabase db) {
        Log.w(LOG_TAG, DATABASE_CREATE);
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(LOG_TAG, "Upgrading database from version " + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        // Removes every stored row before onCreate recreates the empty table.
        db.execSQL("DROP TABLE IF EXISTS " + SQLITE_TABLE);
        onCreate(db);
    }

}
