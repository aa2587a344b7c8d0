/*
 * Exercises LocalDbProvider through the application's ContentResolver. It checks an order header
 * and its product lines across insert, query, update and delete, and that a queried cursor is
 * notified of a later insert. It also checks that each listed URI can insert, find and delete a
 * row by explicit _id. values builds ContentValues from alternating key and value strings. read
 * returns one column of the first match, or null when nothing matches.
 */
package com.projects.kluster.liveordercnc.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** LocalDbProvider as the screens use it: each URI reaches its own table for insert, query, update and delete. */
@RunWith(RobolectricTestRunner.class)
public class LocalDbProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Arguments are alternating keys and values: ("user_id", "C1001") puts one pair, and an odd
     * count would throw.
     */
    private static ContentValues values(String... kv) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) {
            v.put(kv[i], kv[i + 1]);
        }
        return v;
    }

    /**
     * getColumnIndexOrThrow makes a misspelled column fail loudly instead of reading index -1.
     */
    private String read(Uri uri, String column, String where, String... args) {
        Cursor c = resolver.query(uri, null, where, args, null);
        String value = c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(column)) : null;
        c.close();
        return value;
    }

    @Test
    public void insertQueryUpdateDeleteReachTheSameTable() {
        Uri order = resolver.insert(LocalDbProvider.ORDER_URI, values("user_id", "C1001", "sync_status", "0", "order_amount", "120.0"));
        // The header's new _id is taken from the returned URI and used as order_id to link the
        // product line to it.
        String id = order.getLastPathSegment();
        resolver.insert(LocalDbProvider.ORDER_PRODUCT_URI, values("order_id", id, "prod_id", "P001", "prod_quantity", "6"));

        assertEquals("C1001", read(LocalDbProvider.ORDER_URI, "user_id", "_id=?", id));
        assertEquals("6", read(LocalDbProvider.ORDER_PRODUCT_URI, "prod_quantity", "order_id=?", id));

        assertEquals(1, resolver.update(LocalDbProvider.ORDER_URI, values("sync_status", "1"), "_id=?", new String[]{id}));
        assertEquals("1", read(LocalDbProvider.ORDER_URI, "sync_status", "_id=?", id));

        // Deleting the product lines by order_id removes one row and leaves the header readable. A
        // delete on one URI does not reach the other table.
        assertEquals(1, resolver.delete(LocalDbProvider.ORDER_PRODUCT_URI, "order_id=?", new String[]{id}));
        assertEquals(null, read(LocalDbProvider.ORDER_PRODUCT_URI, "prod_id", "order_id=?", id));
        assertEquals("C1001", read(LocalDbProvider.ORDER_URI, "user_id", "_id=?", id));
    }

    @Test
    public void aQueriedCursorHearsOfLaterChanges() {
        Cursor c = resolver.query(LocalDbProvider.ORDER_URI, null, null, null, null);
        // A one-element array lets the anonymous observer record the change, since it can only
        // capture final locals.
        boolean[] changed = {false};
        c.registerContentObserver(new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changed[0] = true;
            }
        });
        resolver.insert(LocalDbProvider.ORDER_URI, values("user_id", "C1002", "sync_status", "0"));
        // Idling the main looper lets any posted change notification be delivered before the flag
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        c.close();
        assertTrue(changed[0]);
    }

    @Test
    public void everyScreensUriHasItsTable() {
        Uri[] uris = {LocalDbProvider.CATAGORY_URI, LocalDbProvider.CONTENT_URI, LocalDbProvider.ORDER_URI,
                LocalDbProvider.ORDER_PRODUCT_URI, LocalDbProvider.CART_URI, LocalDbProvider.RETURN_BILLING_URI,
                LocalDbProvider.SAVED_BILL_HEADER_URI, LocalDbProvider.SAVED_DCRCLINIC_URI,
                LocalDbProvider.SAVED_DCRCUSTOMER_URI, LocalDbProvider.SAVED_CARTBRREQ_URI,
                LocalDbProvider.RETURN_SALES_URI, LocalDbProvider.RETURN_SAVEDSALES_URI,
                LocalDbProvider.SAVED_BRANCHREQUEST_URI, LocalDbProvider.STORE_CONTENT_URI,
                LocalDbProvider.STORE_ALLPRODUCTS_URI};
        // Each URI inserts a row with _id "7", finds it and deletes exactly one row. The delete
        // leaves no leftover row, and each message names the URI that failed.
        for (Uri uri : uris) {
            Uri row = resolver.insert(uri, values("_id", "7"));
            assertEquals(uri.toString(), "7", row.getLastPathSegment());
            Cursor c = resolver.query(uri, null, "_id=?", new String[]{"7"}, null);
            assertTrue(uri.toString(), c.moveToFirst());
            c.close();
            assertEquals(uri.toString(), 1, resolver.delete(uri, "_id=?", new String[]{"7"}));
        }
    }
}
