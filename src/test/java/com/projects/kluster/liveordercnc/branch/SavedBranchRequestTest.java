/*
 * Drives the saved branch request screens on two requests that setUp stores through
 * LocalDbProvider. North is an unsent request for S02 with two lines. Main is a sent request for
 * S01 with one line. Each line carries prod_stat "1" and its header's _id. The tests open a
 * request's lines, move it back into the open cart (prod_stat "0", empty order id) along with its
 * store preferences, and delete ticked requests with their lines.
 */
package com.projects.kluster.liveordercnc.branch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.StandIn;
import com.projects.kluster.liveordercnc.activirty.BranchRequestActivity;
import com.projects.kluster.liveordercnc.activirty.SavedBranchRequestActivity;
import com.projects.kluster.liveordercnc.activirty.ViewSavedBranchReqProducts;
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;
import com.projects.kluster.liveordercnc.model.BranchRequestCartModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** SAVED BRANCH REQUEST: the saved requests, one opened with its lines, deleted, or moved back into the cart. */
@RunWith(RobolectricTestRunner.class)
public class SavedBranchRequestTest {
    private Context ctx;
    private SharedPreferences prefs;
    /**
     * _id values of the two seeded headers, read from the insert URIs and later used to select
     * their lines.
     */
    private String north, main;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        prefs = StandIn.loggedIn(ctx);
        // br_stat "0" leaves North unsent, and "1" makes Main sent, which is shown as "Sent" in
        // the list.
        north = saveRequest("S02", "North Branch", "0", "P001", "2", "P004", "3");
        main = saveRequest("S01", "Main Store", "1", "P002", "1");
    }

    /** A saved request as BranchRequestActivity keeps it: a header and lines carrying its _id. */
    private String saveRequest(String store, String storeName, String stat, String... lines) {
        ContentValues h = new ContentValues();
        h.put("br_store_id", store);
        h.put("br_store_nm", storeName);
        h.put("br_date", "2026-12-01 10:00:00");
        h.put("br_stat", stat);
        // The new header's id is taken from path segment 1 of the URI that insert returns.
        String id = ctx.getContentResolver().insert(LocalDbProvider.SAVED_BRANCHREQUEST_URI, h).getPathSegments().get(1);
        // Lines arrive as code and quantity pairs. For example ("P001", "2", "P004", "3") gives
        // two lines, and an odd count would throw.
        for (int i = 0; i < lines.length; i += 2) {
            addLine(lines[i], lines[i + 1], "1", id);
        }
        return id;
    }

    private void addLine(String code, String qty, String stat, String orderId) {
        ContentValues v = new ContentValues();
        v.put("prod_code", code);
        v.put("prod_name", code + " NAME");
        v.put("prod_quantity", qty);
        v.put("prod_barcode", "");
        v.put("prod_stat", stat);
        v.put("prod_orderid", orderId);
        ctx.getContentResolver().insert(LocalDbProvider.SAVED_CARTBRREQ_URI, v);
    }

    /**
     * A null projection selects every column, and only the number of matching rows is returned.
     */
    private int count(android.net.Uri uri, String selection, String... args) {
        try (Cursor c = ctx.getContentResolver().query(uri, null, selection, args, null)) {
            return c.getCount();
        }
    }

    /**
     * The assertion checks where the click leads. The detail activity is then built from that same
     * intent, so it receives the intent's extras.
     */
    private ViewSavedBranchReqProducts open(SavedBranchRequestActivity saved, int row) {
        ListView list = saved.findViewById(R.id.bill_list_view);
        list.performItemClick(null, row, 0);
        Intent next = shadowOf(saved).getNextStartedActivity();
        assertEquals(ViewSavedBranchReqProducts.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ViewSavedBranchReqProducts.class, next).setup().get();
    }

    private void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the positive click lets work posted by the dialog finish before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openOneAndMoveItBackIntoTheCart() {
        ActivityController<SavedBranchRequestActivity> controller = Robolectric.buildActivity(SavedBranchRequestActivity.class, StandIn.fromHome(SavedBranchRequestActivity.class.getName())).setup();
        ListView list = controller.get().findViewById(R.id.bill_list_view);
        assertEquals(2, list.getAdapter().getCount());

        // Row 0 is North: its header reads "North Branch" and its two lines are numbered from 1,
        // so P004 is line "2".
        ViewSavedBranchReqProducts view = open(controller.get(), 0);
        assertEquals("North Branch", ((TextView) view.findViewById(R.id.text_header)).getText().toString());
        ListView lines = view.findViewById(R.id.product_list_view);
        assertEquals(2, lines.getAdapter().getCount());
        BranchRequestCartModel second = (BranchRequestCartModel) lines.getAdapter().getItem(1);
        assertEquals("P004", second.getPROD_CODE());
        assertEquals("3", second.getPROD_QUANTITY());
        assertEquals("2", second.getSLNO());

        // Moving North back into the cart needs confirmation. It then starts
        // BranchRequestActivity, finishes this screen and turns both lines into open lines. It
        // also deletes North's header and points the store preferences at S02.
        view.findViewById(R.id.bill_add_new).performClick();
        yes();
        assertEquals(BranchRequestActivity.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
        assertTrue(view.isFinishing());
        assertEquals(2, count(LocalDbProvider.SAVED_CARTBRREQ_URI, "prod_stat=? AND prod_orderid=?", "0", ""));
        assertEquals(0, count(LocalDbProvider.SAVED_BRANCHREQUEST_URI, "_id=?", north));
        assertEquals("S02", prefs.getString("brrequeststore", ""));
        assertEquals("North Branch", prefs.getString("brrequeststorenm", ""));

        // The list reloads on resume and shows only Main.
        controller.pause().resume();
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void deleteRemovesTheTickedRequestWithItsLines() {
        SavedBranchRequestActivity saved = Robolectric.buildActivity(SavedBranchRequestActivity.class).setup().get();
        ListView list = saved.findViewById(R.id.bill_list_view);
        // The row is built outside the ListView. Ticking it marks North, and rebinding the same
        // view to Main shows Main's own tick and its "Sent" status.
        View row = list.getAdapter().getView(0, null, list);
        CheckBox tick = row.findViewById(R.id.id_check_box_mark);
        tick.performClick();
        // the same row view bound to the other request shows that request's (unticked) state
        assertFalse(((CheckBox) list.getAdapter().getView(1, row, list).findViewById(R.id.id_check_box_mark)).isChecked());
        assertEquals("Sent", ((TextView) row.findViewById(R.id.id_sync_stat)).getText().toString());

        // Delete removes North's header and its lines. Main's line stays.
        saved.findViewById(R.id.bill_delete_btn).performClick();
        yes();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(0, count(LocalDbProvider.SAVED_BRANCHREQUEST_URI, "_id=?", north));
        assertEquals(0, count(LocalDbProvider.SAVED_CARTBRREQ_URI, "prod_orderid=?", north));
        assertEquals(1, count(LocalDbProvider.SAVED_CARTBRREQ_URI, "prod_orderid=?", main));
    }

    @Test
    public void moveClearsAnOpenCartAndSentRequestsStay() {
        // An open cart line P003 exists before North is moved.
        addLine("P003", "9", "0", "");
        SavedBranchRequestActivity saved = Robolectric.buildActivity(SavedBranchRequestActivity.class).setup().get();

        ViewSavedBranchReqProducts sent = open(saved, 1);
        // Main is already sent, so its move button is disabled.
        assertFalse(sent.findViewById(R.id.bill_add_new).isEnabled());

        ViewSavedBranchReqProducts view = open(saved, 0);
        view.findViewById(R.id.bill_add_new).performClick();
        // With an open cart, moving first asks "Clear Data". Yes deletes P003, and only North's
        // two lines remain with stat "0".
        assertEquals("Clear Data", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        yes();
        assertEquals(0, count(LocalDbProvider.SAVED_CARTBRREQ_URI, "prod_code=?", "P003"));
        assertEquals(2, count(LocalDbProvider.SAVED_CARTBRREQ_URI, "prod_stat=?", "0"));
        assertEquals(BranchRequestActivity.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
    }
}
