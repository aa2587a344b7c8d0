/*
 * Defines the saved sales-return header table, with the same column set as the saved bill header
 * table under its own table name. The constants supply names for queries, onCreate builds the
 * table, and onUpgrade drops it and rebuilds it. Neither method logs.
 */
package com.projects.kluster.liveordercnc.datatables;

import android.database.sqlite.SQLiteDatabase;

public class SavedSalesReturnHeaderDB {

    public static final String SQLITE_TABLE = "SAVEDSALESRETURNHEADERDb";
    public static final String _ID="_id";
    public static final String ORDER_NO="sync_status";
    public static final String ORDER_SYNC_STAT="order_sync";
    public static final String ORDER_DATE="order_date";
    public static final String CUS_NAME="exe_id";
    public static final String CUS_CODE="user_id";
    public static final String ORDER_SEESION_ID="order_seesion_id";
    public static final String ORDER_AMOUNT="order_amount";
    public static final String ORDER_BILLNO="order_billno";
    public static final String ORDER_DISCOUNT="order_discount";
    public static final String ORDER_STORE="order_store";
    public static final String ORDER_REMARK="order_remark";
    public static final String ORDER_CASH_TYPE="order_cash";
    public static final String ORDER_SIGNATURE="order_sign";

    private static final String LOG_TAG = "SAVEDSALESRETURNHEADERDb";

    /**
     * Apart from _id, the columns have no declared type, so values are stored as inserted. The
     * order here is only the physical column order and does not matter to callers that name their
     * columns.
     */
    private static final String DATABASE_CREATE =
            "CREATE TABLE if not exists " + SQLITE_TABLE+" ("+_ID+" integer PRIMARY KEY autoincrement,"+ORDER_SEESION_ID+","+ CUS_CODE + ","+ CUS_NAME+ ","+ ORDER_DATE + ","+ORDER_NO + ","+ ORDER_SYNC_STAT
                    +","+ ORDER_AMOUNT+","+ ORDER_BILLNO +","+ORDER_DISCOUNT+","+ORDER_STORE+","+ORDER_REMARK+","+ORDER_SIGNATURE+","+ ORDER_CASH_TYPE +");";


    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every saved return header is lost here, because the drop runs before onCreate recreates
        // the table empty.
        db.execSQL("DROP TABLE IF EXISTS " + SQLITE_TABLE);
        onCreate(db);
    }

}
