/*
 * Defines the SQLite table "Registeration" and its static create and rebuild hooks. Apart from
 * _id, its column names are written as literals inside the CREATE text, so callers must spell
 * FM_NAME, FM_DT, FM_ADD, FM_COD and URL themselves.
 */
package com.projects.kluster.liveordercnc.datatables;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class RegistrationDb {
    private static final String LOG_TAG = "RegisterationDb";
    public static final String SQLITE_TABLE = "Registeration";
    public static final String _ID = "_id";

    /**
     * UNIQUE on FM_COD allows at most one row per non-NULL code. A repeated code is rejected under
     * the default conflict handling.
     */
    private static final String DATABASE_CREATE =
            "CREATE TABLE if not exists "+ SQLITE_TABLE +" ("+
                    _ID+" integer PRIMARY KEY autoincrement,"+
                    "FM_NAME,"+
                    "FM_DT,"+
                    "FM_ADD,"+
                    "FM_COD,"+
                    "URL,"+
                    " UNIQUE (FM_COD));";


    public static void onCreate(SQLiteDatabase db)
    {
        Log.w(LOG_TAG, DATABASE_CREATE);
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(LOG_TAG, "Upgrading database from version " +
                oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        // Dropping the table on any version change also deletes the stored registration row.
        db.execSQL("DROP TABLE IF EXISTS " + SQLITE_TABLE);
        onCreate(db);
    }
}
