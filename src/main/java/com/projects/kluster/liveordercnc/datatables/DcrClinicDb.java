/*
 * Lays out the DcrClinicDb table's name, its column names and the CREATE statement. It also gives
 * the connector static hooks that create the table or drop and rebuild it on upgrade. Most columns
 * are untyped, and two are declared TEXT.
 */
package com.projects.kluster.liveordercnc.datatables;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DcrClinicDb {
    public static final String SQLITE_TABLE = "DcrClinicDb";
    public static final String _ID = "_id";
    public static final String CLINIC_ID = "cl_id";
    public static final String CLINIC_DATE = "cl_date";
    public static final String CLINIC_TIME = "cl_time";
    public static final String CLINIC_REP = "cl_rep";
    public static final String CLINIC_STORE = "cl_store";
    public static final String CLINIC_AREA = "cl_area";
    public static final String CLINIC_WREP = "cl_wrep";
    public static final String CLINIC_DOC_ID = "cl_doc_id";
    public static final String CLINIC_DOC_NM = "cl_doc_nm";
    public static final String CLINIC_CL_ID = "cl_cl_id";
    public static final String CLINIC_CL_NM = "cl_cl_nm";
    public static final String CLINIC_SPEC_ID = "cl_spec_id";
    public static final String CLINIC_SPEC_NM = "cl_spec_nm";
    /**
     * This column and the product column below are declared TEXT in the table. A number bound to
     * either is stored as its text form, so 12 becomes '12'.
     */
    public static final String CLINIC_BRAND = "cl_brand";
    public static final String CLINIC_PROD = "cl_prod";
    public static final String CLINIC_REMARK = "cl_rem";
    public static final String CLINIC_LAT = "cl_lat";
    public static final String CLINIC_LONG = "cl_long";
    public static final String CLINIC_STAT = "cl_stat";
    public static final String CLINIC_LOGTIME = "cl_logtime";
    /**
     * The table's columns do not follow the order of the constants. The spec id and name come
     * after brand and product, and cl_store sits second to last, just before cl_logtime. Code that
     * reads a cursor by index or inserts without naming columns must follow this CREATE order.
     */
    private static final String DATABASE_CREATE = "CREATE TABLE if not exists "
            + SQLITE_TABLE + " ("
            + _ID + " integer PRIMARY KEY autoincrement,"
            + CLINIC_ID + ","
            + CLINIC_DATE + ","
            + CLINIC_TIME + ","
            + CLINIC_REP + ","
            + CLINIC_AREA + ","
            + CLINIC_WREP + ","
            + CLINIC_DOC_ID + ","
            + CLINIC_DOC_NM + ","
            + CLINIC_CL_ID + ","
            + CLINIC_CL_NM + ","
            + CLINIC_BRAND + " TEXT ,"
            + CLINIC_PROD + " TEXT ,"
            + CLINIC_SPEC_ID + ","
            + CLINIC_SPEC_NM + ","
            + CLINIC_REMARK + ","
            + CLINIC_LAT + ","
            + CLINIC_LONG + ","
            + CLINIC_STAT + ","
            + CLINIC_STORE + ","
            + CLINIC_LOGTIME + ");";

    private static final String LOG_TAG = "DcrClinicDb";

    public static void onCreate(SQLiteDatabase db) {
        Log.w(LOG_TAG, DATABASE_CREATE);
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(LOG_TAG, "Upgrading database from version " + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        // Drops the table with all its rows; nothing is copied into the rebuilt table.
        db.execSQL("DROP TABLE IF EXISTS " + SQLITE_TABLE);
        onCreate(db);
    }

}
