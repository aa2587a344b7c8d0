/*
 * Robolectric tests that start each of the four download services the way Android would, then
 * check what the services leave in the local tables. Each test first logs in through
 * StandIn.loggedIn. It then calls run, which starts a service and polls until the service writes
 * the sync_status preference, idling the main looper so that work posted there can finish.
 * Assertions read the rows back through LocalDbProvider URIs or, for outstanding bills, straight
 * from the Liveout database. The last test points the URL preference at an address it expects to
 * fail, and checks that the earlier rows survive.
 */
package com.projects.kluster.liveordercnc.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.projects.kluster.liveordercnc.StandIn;
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;
import com.projects.kluster.liveordercnc.services.SyncAllProductsNew;
import com.projects.kluster.liveordercnc.services.SyncCustomersService;
import com.projects.kluster.liveordercnc.services.SyncOutStandingService;
import com.projects.kluster.liveordercnc.services.SyncProductService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The four downloads, each started as Android starts a service, against the SOAP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SyncServicesTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The returned preferences are the ones the services read and write, so run can watch them
        // for sync_status.
        prefs = StandIn.loggedIn(app);
    }

    /**
     * Starts a service and waits for its sync_status flag: at most 400 polls of 25 ms, about 10
     * seconds. A timeout ends the wait without failing, and the assertions that follow then report
     * the missing rows.
     */
    private void run(Class<? extends Service> service) throws InterruptedException {
        // Removing the flag first means the loop waits for this run's write, not for one left
        // behind by an earlier download.
        prefs.edit().remove("sync_status").commit();
        Robolectric.buildService(service).create().startCommand(0, 1);
        for (int i = 0; i < 400 && !prefs.contains("sync_status"); i++) {
            Thread.sleep(25);
            // Idling the main looper lets callbacks the service posts to the main thread run while
            // the test thread waits.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Collects one column from every row, in the cursor's order, and closes the cursor, so callers
     * must not use the cursor again.
     */
    private static List<String> column(Cursor c, String name) {
        List<String> values = new ArrayList<>();
        while (c.moveToNext()) {
            values.add(c.getString(c.getColumnIndexOrThrow(name)));
        }
        c.close();
        return values;
    }

    @Test
    public void productSyncFillsProductsWithTheRepsStoreOnly() throws Exception {
        // A billing row is put in before the download so the last assertion can show that a
        // successful product sync empties that table.
        ContentValues bill = new ContentValues();
        bill.put("prod_id", "P001");
        app.getContentResolver().insert(LocalDbProvider.RETURN_BILLING_URI, bill);

        run(SyncProductService.class);

        // Only three codes come back, sorted by ITEM_CODE, even though the all-products download
        // in the next test yields five rows. The product table keeps only the logged-in rep's
        // store.
        Cursor c = app.getContentResolver().query(LocalDbProvider.CONTENT_URI, null, null, null, "ITEM_CODE");
        assertEquals(List.of("P001", "P002", "P003"), column(c, "ITEM_CODE"));
        c = app.getContentResolver().query(LocalDbProvider.CONTENT_URI, null, "ITEM_CODE=?", new String[]{"P001"}, null);
        c.moveToFirst();
        // Unit and stock come from the downloaded row for P001 and are read back as strings.
        assertEquals("10", c.getString(c.getColumnIndexOrThrow("ITEM_UNIT")));
        assertEquals("250", c.getString(c.getColumnIndexOrThrow("ITEM_STOCK")));
        c.close();
        // a good download starts the bills afresh
        c = app.getContentResolver().query(LocalDbProvider.RETURN_BILLING_URI, null, null, null, null);
        assertFalse(c.moveToFirst());
        c.close();
    }

    @Test
    public void allProductsSyncKeepsEveryStoresRowOfACode() throws Exception {
        // Unlike the product sync, this one keeps one row per store and code, so P001 appears once
        // for S01 and once for S02.
        run(SyncAllProductsNew.class);

        Cursor c = app.getContentResolver().query(LocalDbProvider.STORE_ALLPRODUCTS_URI, null,
                "ITEM_CODE=?", new String[]{"P001"}, "PM_STORE");
        assertEquals(List.of("S01", "S02"), column(c, "PM_STORE"));
        c = app.getContentResolver().query(LocalDbProvider.STORE_ALLPRODUCTS_URI, null, null, null, null);
        // Five rows in total, counting both stores.
        assertEquals(5, c.getCount());
        c.close();
    }

    @Test
    public void customerSyncFillsTheRepsCustomers() throws Exception {
        run(SyncCustomersService.class);

        Cursor c = app.getContentResolver().query(LocalDbProvider.CATAGORY_URI, null, null, null, "CUST_CODE");
        assertEquals(List.of("C1001", "C1002", "C1003"), column(c, "CUST_CODE"));
    }

    @Test
    public void outstandingSyncFillsLiveoutForTheRep() throws Exception {
        run(SyncOutStandingService.class);

        // Outstanding bills live in a separate database named Liveout, which is opened directly
        // rather than through the content provider.
        SQLiteDatabase db = app.openOrCreateDatabase("Liveout", Context.MODE_PRIVATE, null);
        Cursor c = db.rawQuery("select * from OutStands where cuscode=? ORDER BY bill_date", new String[]{"C1001"});
        // Sorted by bill_date, customer C1001 has two bills, B101 before B115.
        assertEquals(List.of("B101", "B115"), column(c, "billno"));
        c = db.rawQuery("select * from OutStands", null);
        // Three rows in all for the rep, across every customer.
        assertEquals(3, c.getCount());
        c.close();
    }

    @Test
    public void aDownloadThatCannotReachTheServiceKeepsTheOldRows() throws Exception {
        // An existing customer row lets the test show that a failed download does not clear the
        // table.
        ContentValues customer = new ContentValues();
        customer.put("CUST_CODE", "OLD");
        app.getContentResolver().insert(LocalDbProvider.CATAGORY_URI, customer);
        // The URL carries no scheme and points at a port the test expects to refuse the
        // connection.
        prefs.edit().putString("URL", "127.0.0.1:1/DCRWEBSERVICE/webservice.asmx").commit();

        Robolectric.buildService(SyncCustomersService.class).create().startCommand(0, 1);
        // This download never writes sync_status on failure here, so the wait polls for the
        // Connection Error toast instead, again for at most about 10 seconds.
        for (int i = 0; i < 400 && !"Connection Error".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Connection Error", ShadowToast.getTextOfLatestToast());

        Cursor c = app.getContentResolver().query(LocalDbProvider.CATAGORY_URI, null, null, null, null);
        // Only the row inserted before the download is left, so nothing was deleted or added.
        assertEquals(List.of("OLD"), column(c, "CUST_CODE"));
    }
}
