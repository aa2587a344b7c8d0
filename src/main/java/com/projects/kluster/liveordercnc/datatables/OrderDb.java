/*
 * Defines an SQLite table of order header rows as column-name constants plus one CREATE statement,
 * and offers two static hooks that build or rebuild it on a database the caller passes in. Callers
 * read and write rows through these same constants, so renaming a constant changes both the schema
 * and every query that uses it. onCreate must have run before any row access. onUpgrade drops the
 * table and then calls onCreate, so any version change empties it.
 */
package com.projects.kluster.liveordercnc.datatables;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class OrderDb {
    private static final String LOG_TAG = "OrderDb";
    public static final String SQLITE_TABLE = "Orders";
    public static final String _ID = "_id";
    public static final String ORDER_SEESION_ID = "order_seesion_id";
    public static final String USER_ID = "user_id";
    public static final String EXE_ID = "exe_id";
    public static final String PROD_SYNC_STATUS="sync_status";
    public static final String ORDER_AMOUNT="order_amount";
    public static final String ORDER_SIGN="order_sign";
    public static final String ORDER_REM="order_remark";
    public static final String ORDER_LAT="order_lat";
    public static final String ORDER_LONG="order_long";
    public static final String ORDER_DATE="order_date";
    public static final String ORDER_STORE="order_store";

    /**
     * Only _id has a declared type. The other columns have none, so SQLite stores each value as it
     * is bound, without conversion. With no UNIQUE clause, the same session id can appear in many
     * rows.
     */
    private static final String DATABASE_CREATE =
            "CREATE TABLE if not exists "+ SQLITE_TABLE +" ("+
                    _ID+" integer PRIMARY KEY autoincrement,"+
                    ORDER_SEESION_ID + ","+
                    USER_ID+","+
                    EXE_ID+","+
                    PROD_SYNC_STATUS+","+
                    ORDER_AMOUNT+","+
                    ORDER_SIGN+","+
                    ORDER_REM+","+
                    ORDER_LAT+","+
                    ORDER_LONG+","+
                    ORDER_DATE+","+
                    ORDER_STORE+");";

    /**
     * Because of "if not exists", a second call does nothing. It also means an edited
     * DATABASE_CREATE never reaches an existing table unless onUpgrade runs first.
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
        // The drop has to come first; otherwise the "if not exists" in onCreate would keep the old
        // table and its old columns.
        db.execSQL("DROP TABLE IF EXISTS " + SQLITE_TABLE);
        onCreate(db);
    }
}
