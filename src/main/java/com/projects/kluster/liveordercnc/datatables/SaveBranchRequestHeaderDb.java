/*
 * Defines the SQLite table "SAVEDBRREQ_HEADERDb" of branch request headers (session id, store id
 * and name, date, status) and the static hooks that create it or drop and recreate it. No UNIQUE
 * clause is declared, so one session id can have several header rows.
 */
package com.projects.kluster.liveordercnc.datatables;

import android.database.sqlite.SQLiteDatabase;

/**
 * Like SavedSalesReturnHeaderDB, this one writes no log lines. LOG_TAG is declared but never used.
 */
public class SaveBranchRequestHeaderDb {
    private static final String LOG_TAG = "SAVEDBRREQ_HEADERDb";
    public static final String SQLITE_TABLE = "SAVEDBRREQ_HEADERDb";
    public static final String _ID = "_id";
    public static final String ORDER_SEESION_ID = "order_seesion_id";
    public static final String BR_STORE_ID= "br_store_id";
    public static final String BR_STORE_NM= "br_store_nm";
    public static final String BR_DATE= "br_date";
    /**
     * The constant is named ORDER_SYNC_STAT, but the status is stored in the column "br_stat".
     */
    public static final String ORDER_SYNC_STAT = "br_stat";

    private static final String DATABASE_CREATE =
            "CREATE TABLE if not exists "+ SQLITE_TABLE +" ("+
                    _ID+" integer PRIMARY KEY autoincrement,"+
                    ORDER_SEESION_ID + ","+
                    BR_STORE_ID+","+
                    BR_STORE_NM+","+
                    BR_DATE+","+
                    ORDER_SYNC_STAT+");";

    public static void onCreate(SQLiteDatabase db)
    {
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change deletes every saved header. Nothing is logged, so the loss leaves no
        // trace in the log.
        db.execSQL("DROP TABLE IF EXISTS " + SQLITE_TABLE);
        onCreate(db);
    }
}
