/*
 * Opens the app's local SQLite database and hands its schema work to the table helper classes. The
 * Android open helper calls onCreate once, when the database file does not exist yet, and calls
 * onUpgrade when the version stored in the file is lower than the one given here. Each table class
 * keeps its own CREATE and DROP statements behind static onCreate and onUpgrade methods, and this
 * class calls them in a fixed sequence. Every table helper shown here upgrades by dropping and
 * recreating its table, so raising the version clears the stored rows of those tables.
 */
package com.projects.kluster.liveordercnc.contentProvider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.projects.kluster.liveordercnc.datatables.BillingDb;
import com.projects.kluster.liveordercnc.datatables.CRNoteDb;
import com.projects.kluster.liveordercnc.datatables.CartBranchRequest;
import com.projects.kluster.liveordercnc.datatables.CartDb;
import com.projects.kluster.liveordercnc.datatables.CustomerShopsDb;
import com.projects.kluster.liveordercnc.datatables.DcrClinicDb;
import com.projects.kluster.liveordercnc.datatables.DcrCustomerDb;
import com.projects.kluster.liveordercnc.datatables.OrderDb;
import com.projects.kluster.liveordercnc.datatables.OrderProductsDb;
import com.projects.kluster.liveordercnc.datatables.OutStandingDb;
import com.projects.kluster.liveordercnc.datatables.ProductSearchDb;
import com.projects.kluster.liveordercnc.datatables.ProductsAllDb;
import com.projects.kluster.liveordercnc.datatables.ProductsDb;
import com.projects.kluster.liveordercnc.datatables.RegistrationDb;
import com.projects.kluster.liveordercnc.datatables.ReturnCartDb;
import com.projects.kluster.liveordercnc.datatables.SalesReturnDb;
import com.projects.kluster.liveordercnc.datatables.SaveBranchRequestHeaderDb;
import com.projects.kluster.liveordercnc.datatables.SavedBillsHeaderDB;
import com.projects.kluster.liveordercnc.datatables.SavedSalesReturnHeaderDB;
import com.projects.kluster.liveordercnc.datatables.StoreProductDb;

public class SQLiteConnector extends SQLiteOpenHelper {
    /**
     * File name of the database in the app's private database directory; a different name opens a
     * separate, empty database rather than renaming the existing one.
     */
    private static final String DATABASE_NAME = "LiveOrderCNC";
    /**
     * Kept in the file's user_version. Raising it from 5 to 6 makes the next open run
     * onUpgrade(db, 5, 6). Lowering it takes the open helper's downgrade path, which throws by
     * default.
     */
    private static final int DATABASE_VERSION =5 ;
    /**
     * The constructor does not open the file. Creation or upgrade happens lazily on the first
     * getReadableDatabase or getWritableDatabase call, and the null argument selects the default
     * cursor factory.
     */
    public SQLiteConnector(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The open helper runs this inside a transaction, so a failing CREATE rolls back every table
     * made before it and leaves no version recorded.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        ProductsDb.onCreate(database);
        ProductsAllDb.onCreate(database);
        CustomerShopsDb.onCreate(database);
        OrderDb.onCreate(database);
        OrderProductsDb.onCreate(database);
        CartDb.onCreate(database);
        OutStandingDb.onCreate(database);
        RegistrationDb.onCreate(database);
        SalesReturnDb.onCreate(database);
        ReturnCartDb.onCreate(database);
        CRNoteDb.onCreate(database);
        BillingDb.onCreate(database);
        SavedBillsHeaderDB.onCreate(database);
        DcrClinicDb.onCreate(database);
        DcrCustomerDb.onCreate(database);
        ProductSearchDb.onCreate(database);


        CartBranchRequest.onCreate(database);
        SalesReturnDb.onCreate(database);
        SavedSalesReturnHeaderDB.onCreate(database);


        SaveBranchRequestHeaderDb.onCreate(database);
        StoreProductDb.onCreate(database);

    }

    /**
     * Receives the version stored in the file and DATABASE_VERSION. The delegates shown ignore
     * both numbers and drop then recreate their tables, so an upgrade from 3 to 5 and one from 4
     * to 5 both end with those tables empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion,
                          int newVersion) {
        ProductsDb.onUpgrade(database, oldVersion, newVersion);
        ProductsAllDb.onUpgrade(database, oldVersion, newVersion);
        CustomerShopsDb.onUpgrade(database, oldVersion, newVersion);

        OrderDb.onUpgrade(database, oldVersion, newVersion);
        OrderProductsDb.onUpgrade(database, oldVersion, newVersion);

        CartDb.onUpgrade(database, oldVersion, newVersion);

        OutStandingDb.onUpgrade(database, oldVersion, newVersion);
        RegistrationDb.onUpgrade(database, oldVersion, newVersion);

        SalesReturnDb.onUpgrade(database, oldVersion, newVersion);
        ReturnCartDb.onUpgrade(database, oldVersion, newVersion);

        CRNoteDb.onUpgrade(database, oldVersion, newVersion);
        BillingDb.onUpgrade(database, oldVersion, newVersion);
        SavedBillsHeaderDB.onUpgrade(database, oldVersion, newVersion);
        DcrCustomerDb.onUpgrade(database, oldVersion, newVersion);
        DcrClinicDb.onUpgrade(database, oldVersion, newVersion);

        ProductSearchDb.onUpgrade(database, oldVersion, newVersion);


        CartBranchRequest.onUpgrade(database,oldVersion,newVersion);
        SalesReturnDb.onUpgrade(database,oldVersion,newVersion);

        SavedSalesReturnHeaderDB.onUpgrade(database,oldVersion,newVersion);

          SaveBranchRequestHeaderDb.onUpgrade(database,oldVersion,newVersion);

        StoreProductDb.onUpgrade(database,oldVersion,newVersion);
    }
}
