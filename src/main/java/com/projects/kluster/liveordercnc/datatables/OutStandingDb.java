/*
 * Defines the SQLite table of outstanding bill rows (unit code, bill number, bill amount, customer
 * code, balance, bill date) and the static hooks that create it or drop and recreate it. The
 * column names are upper case and are used exactly as written in SQL.
 */
package com.projects.kluster.liveordercnc.datatables;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class OutStandingDb {
    private static final String LOG_TAG = "OutStandingDb";
    public static final String SQLITE_TABLE = "OutStanding";
    public static final String _ID = "_id";
    public static final String UNITCODE = "UNITCODE";
    public static final String BILLNO = "BILLNO";
    public static final String BILLAMT = "BILLAMT";
    public static final String CUSCODE = "CUSCODE";
    public static final String BALAMT = "BALAMT";
    public static final String BILLDATE = "BILLDATE";
    /**
     * BILLNO carries no UNIQUE clause, so inserting the same bill again adds a second row. A
     * reload that inserts without deleting first doubles the rows.
     */
    private static final String DATABASE_CREATE =
            "CREATE TABLE if not exists "+ SQLITE_TABLE +" ("+
                    _ID+" integer PRIMARY KEY autoincrement,"+
                    UNITCODE + ","+
                    BILLNO+","+
                    BILLAMT+","+
                    CUSCODE+","+
                    BALAMT+","+
                    BILLDATE+");";

    public static void onCreate(SQLiteDatabase db)
    {
        Log.w(LOG_TAG, DATABASE_CREATE);
        db.execSQL(DATABASE_CREATE);

    }

    /**
     * A version change discards every stored bill. The table comes back empty until it is filled
     * again.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(LOG_TAG, "Upgrading database from version " +
                oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + SQLITE_TABLE);
        onCreate(db);
    }
}
