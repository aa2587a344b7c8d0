/*
 * Drives the saved sales return screens under Robolectric. Each test seeds returns through
 * LocalDbProvider, opens SavedSalesReturnActivity from the home menu, and then either acts on
 * ticked rows or opens a single return. setUp logs in and runs the product sync service until it
 * records sync_status. It then writes one pending return with two lines and one already-sent
 * return with one line, keeping their row ids in pending and sent for later queries. header and
 * line write the rows, tick and yes stand in for the user's taps, and sharedPdf reads back the PDF
 * that the share button writes.
 */
package com.projects.kluster.liveordercnc.returns;

import static com.projects.kluster.liveordercnc.returns.SalesReturnTest.column;
import static com.projects.kluster.liveordercnc.returns.SalesReturnTest.fromHome;
import static com.projects.kluster.liveordercnc.returns.SalesReturnTest.idle;
import static com.projects.kluster.liveordercnc.returns.SalesReturnTest.text;
import static com.projects.kluster.liveordercnc.returns.SalesReturnTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.ListView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.StandIn;
import com.projects.kluster.liveordercnc.activirty.SalesReturnActivity;
import com.projects.kluster.liveordercnc.activirty.SavedSalesReturnActivity;
import com.projects.kluster.liveordercnc.activirty.ViewSavedSalesReturnActivity;
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;
import com.projects.kluster.liveordercnc.services.SyncAllProductsNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

/** SAVED SALES RETURN from the home menu: upload, delete and share the ticked returns; open one and move it back. */
@RunWith(RobolectricTestRunner.class)
public class SavedSalesReturnTest {
    private Application app;
    private SharedPreferences prefs;
    /**
     * Row id of the unsent return, as text from the provider; later queries match _id and
     * prod_orderid against it.
     */
    private String pending;
    private String sent;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = StandIn.loggedIn(app);
        StandIn.forgetFileProviderRoots();
        // Removing sync_status first means the wait below can only end on the sync's own write,
        // not on a value left over from an earlier run.
        prefs.edit().putBoolean("menu_itemsale_return", true).remove("sync_status").commit();
        // Starts the product sync once with start id 1; returns are seeded only after it has
        // written sync_status.
        Robolectric.buildService(SyncAllProductsNew.class).create().startCommand(0, 1);
        waitFor(() -> prefs.contains("sync_status"));
        // a saved return (45.00 + 68.00 after the line and header discounts) and a sent one
        pending = header("C1001", "CITY MEDICALS", "R-1", "0", "", "5", "broken seal");
        // prod_stat 1 marks a line that belongs to a saved return; the open cart line in the move
        // test uses 0 instead.
        line(pending, "1", "P001", "2", "5", "20.00", "5", "01/27");
        line(pending, "1", "P003", "1", "0", "80.00", "10", "02/27");
        // An order_sync of 1 plus a bill number marks this return as already sent, with no header
        // discount or remark.
        sent = header("C1002", "GREEN PHARMACY", "R-2", "1", "SR0999", "", "");
        line(sent, "1", "P002", "1", "0", "48.00", "0", "03/27");
    }

    /**
     * Inserts a saved return header and returns its new row id, which is the second path segment
     * of the Uri the insert gives back. The customer code goes in user_id, the name in exe_id and
     * the order number in sync_status; sync is the order_sync flag, 0 for pending and 1 for sent.
     */
    private String header(String code, String name, String orderNo, String sync, String billNo, String discount, String remark) {
        ContentValues v = new ContentValues();
        v.put("user_id", code);
        v.put("exe_id", name);
        v.put("sync_status", orderNo);
        v.put("order_date", "2026-12-01 10:00:00");
        v.put("order_sync", sync);
        v.put("order_amount", "0");
        v.put("order_billno", billNo);
        v.put("order_discount", discount);
        v.put("order_store", "S01");
        v.put("order_remark", remark);
        v.put("order_sign", "");
        v.put("order_cash", "0");
        return app.getContentResolver().insert(LocalDbProvider.RETURN_SAVEDSALES_URI, v).getPathSegments().get(1);
    }

    /**
     * Inserts one return line under orderId: stat is prod_stat, loose is prod_lqty and disc is a
     * percent. For example, 10 on an 80.00 rate plus the pending return's 5 gives 80 less 15 %,
     * which is 68.00.
     */
    private void line(String orderId, String stat, String code, String qty, String loose, String rate, String disc, String expiry) {
        ContentValues v = new ContentValues();
        v.put("prod_id", code);
        v.put("prod_name", code + " NAME");
        v.put("prod_quantity", qty);
        v.put("prod_rate", rate);
        v.put("prod_freeitems", "0");
        v.put("prod_disc", disc);
        v.put("prod_orderid", orderId);
        v.put("prod_stat", stat);
        v.put("prod_expiry", expiry);
        v.put("prod_lqty", loose);
        v.put("prod_store", "S01");
        app.getContentResolver().insert(LocalDbProvider.RETURN_SALES_URI, v);
    }

    /**
     * Taps share for the ticked rows and reads page 1 of the PDF written to
     * LiveOrderCnc/SalesReturn<id>.pdf under external storage, so the id must be the shared
     * return's row id.
     */
    private static String sharedPdf(SavedSalesReturnActivity saved, String id) throws Exception {
        saved.findViewById(R.id.bill_share_btn).performClick();
        PdfReader reader = new PdfReader(new File(Environment.getExternalStorageDirectory(), "LiveOrderCnc/SalesReturn" + id + ".pdf").getPath());
        String text = PdfTextExtractor.getTextFromPage(reader, 1);
        reader.close();
        return text;
    }

    /**
     * Builds a fresh row view and clicks its check box. That view is never attached to the list,
     * so the tick only counts if the adapter keeps it in its own state.
     */
    private static void tick(ListView list, int row) {
        list.getAdapter().getView(row, null, list).findViewById(R.id.id_check_box_mark).performClick();
    }

    /**
     * Confirms the newest alert dialog, then idles the main looper so that work posted by the
     * click runs before the next assertion.
     */
    private static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void savedReturnsUploadDeleteAndShareTheTickedOnes() throws Exception {
        SavedSalesReturnActivity saved = fromHome(SavedSalesReturnActivity.class);
        ListView list = saved.findViewById(R.id.bill_list_view);
        // Row 0 is the pending return and row 1 the sent one, the order every test below relies
        // on.
        assertEquals(2, list.getAdapter().getCount());

        // upload the pending return and the sent one, the sent one ticked last
        tick(list, 0);
        tick(list, 1);
        saved.findViewById(R.id.bill_upload_btn).performClick();
        yes();
        // The sent return is refused with this toast, while the pending one goes on uploading.
        assertTrue(ShadowToast.showedToast("Allready uploaded "));
        // order_sync turns to 1 when the pending upload ends; the return number read next is what
        // order_billno holds after that.
        waitFor(() -> "1".equals(column(LocalDbProvider.RETURN_SAVEDSALES_URI, "order_sync", "_id=?", pending).get(0)));
        idle();
        String returnNo = column(LocalDbProvider.RETURN_SAVEDSALES_URI, "order_billno", "_id=?", pending).get(0);
        assertEquals("Uploaded " + returnNo, ShadowToast.getTextOfLatestToast());
        // Every dialog shown so far, the upload's progress dialog included, must be closed once
        // the upload is done.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }
        // The server keeps one row per line, in line order. od_dis is the line discount plus the
        // header discount (5+5 = 10.0, 10+5 = 15.0), and each row carries the header fields, which
        // are checked here on the second row.
        List<Map<String, String>> kept = StandIn.server().find("SalesReturn", "SR_NO", returnNo);
        assertEquals(2, kept.size());
        assertEquals("P001", kept.get(0).get("od_pc"));
        assertEquals("10.0", kept.get(0).get("od_dis"));
        assertEquals("5", kept.get(0).get("od_lqty"));
        assertEquals("15.0", kept.get(1).get("od_dis"));
        assertEquals("2", kept.get(1).get("od_slno"));
        assertEquals("C1001", kept.get(1).get("or_cucode"));
        assertEquals("R-1", kept.get(1).get("or_no"));
        assertEquals("broken seal", kept.get(1).get("or_rem"));
        assertEquals("2026-12-01 10:00:00", kept.get(1).get("or_dt"));
        assertEquals(returnNo, prefs.getString("LastBillNo", ""));

        // delete the other one, its lines too
        tick(list, 1);
        saved.findViewById(R.id.bill_delete_btn).performClick();
        yes();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(List.of(pending), column(LocalDbProvider.RETURN_SAVEDSALES_URI, "_id", null));
        assertTrue(column(LocalDbProvider.RETURN_SALES_URI, "_id", "prod_orderid=?", sent).isEmpty());

        // share the uploaded one as a PDF
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // After the delete the list holds only the pending return, at row 0.
        tick(list, 0);
        String text = sharedPdf(saved, pending);
        assertTrue(text, text.contains("Sales Return"));
        assertTrue(text, text.contains("Name : CITY MEDICALS"));
        // This product name is not the prod_name saved on the lines, which is the code followed by
        // NAME, so the PDF takes names from another source.
        assertTrue(text, text.contains("COUGH SYRUP 100ML"));
        assertTrue(text, text.contains("45.00"));
        assertTrue(text, text.contains("68.00"));
        // 45.00 + 68.00 = 113.00, the two line amounts after their discounts.
        assertTrue(text, text.contains("Cash TOTAL 113.00"));
        assertTrue(text, text.contains("broken seal"));
        // Share starts a chooser wrapping a send intent that has one stream per shared return,
        // here one.
        Intent chooser = shadowOf(saved).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(1, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void uploadEndingOnAReturnWithoutLinesClosesTheProgressDialog() throws Exception {
        // A third return with no lines lands at row 2. Ticking it last makes the upload end on a
        // return that has nothing to send.
        header("C1003", "LIFE CARE CLINIC", "R-3", "0", "", "", "");
        SavedSalesReturnActivity saved = fromHome(SavedSalesReturnActivity.class);
        ListView list = saved.findViewById(R.id.bill_list_view);
        tick(list, 0);
        tick(list, 2);
        saved.findViewById(R.id.bill_upload_btn).performClick();
        yes();
        // Waits for the pending return to be marked sent, then idles so the end-of-upload work
        // runs before the dialogs are checked.
        waitFor(() -> "1".equals(column(LocalDbProvider.RETURN_SAVEDSALES_URI, "order_sync", "_id=?", pending).get(0)));
        idle();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }
    }

    @Test
    public void savedReturnLineWithoutLooseQuantityOrWithADiscountThatIsNoNumberIsPriced() throws Exception {
        // A second line on the pending return with an empty loose quantity, which must still price
        // as 1 x 48.00.
        line(pending, "1", "P002", "1", "", "48.00", "0", "03/27");
        SavedSalesReturnActivity saved = fromHome(SavedSalesReturnActivity.class);
        ((ListView) saved.findViewById(R.id.bill_list_view)).performItemClick(null, 0, 0);
        // Built from the intent the row click started. The total adds the saved lines: 48.00 less
        // the return's 5 % is 45.60, so 113.00 + 45.60 = 158.60.
        ViewSavedSalesReturnActivity view = Robolectric.buildActivity(ViewSavedSalesReturnActivity.class,
                shadowOf(saved).getNextStartedActivity()).setup().get();
        // 113.00 and 1 x 48.00 less the return's 5 %
        assertEquals("Total : 158.60", text(view, R.id.id_text_total));

        // a return saved with a lone "." as its discount: none
        line(header("C1003", "LIFE CARE CLINIC", "R-3", "0", "", ".", ""), "1", "P002", "1", "0", "48.00", "0", "03/27");
        // The new return is row 2, after pending and sent. Its one line has no line discount, so
        // the total is the bare 48.00.
        saved = fromHome(SavedSalesReturnActivity.class);
        ((ListView) saved.findViewById(R.id.bill_list_view)).performItemClick(null, 2, 0);
        view = Robolectric.buildActivity(ViewSavedSalesReturnActivity.class, shadowOf(saved).getNextStartedActivity()).setup().get();
        assertEquals("Total : 48.00", text(view, R.id.id_text_total));
    }

    @Test
    public void openSavedReturnAndMoveItBackIntoTheReturnCart() throws Exception {
        // An open cart line, with an empty order id, prod_stat 0 and quantity 9, which Move must
        // clear rather than keep.
        line("", "0", "P002", "9", "0", "48.00", "0", "");
        SavedSalesReturnActivity saved = fromHome(SavedSalesReturnActivity.class);
        ListView list = saved.findViewById(R.id.bill_list_view);

        // a sent return can't be moved
        list.performItemClick(null, 1, 0);
        // Row 1 is the sent return, and its Move button must be disabled.
        ViewSavedSalesReturnActivity view = Robolectric.buildActivity(ViewSavedSalesReturnActivity.class,
                shadowOf(saved).getNextStartedActivity()).setup().get();
        assertFalse(view.findViewById(R.id.bill_add_new).isEnabled());

        list.performItemClick(null, 0, 0);
        view = Robolectric.buildActivity(ViewSavedSalesReturnActivity.class, shadowOf(saved).getNextStartedActivity()).setup().get();
        // The header shows the name from exe_id and the order number from sync_status.
        assertEquals("CITY MEDICALS\nOrder No :R-1\n", text(view, R.id.text_header));
        assertEquals(2, ((ListView) view.findViewById(R.id.product_list_view)).getAdapter().getCount());
        assertEquals("Total : 113.00", text(view, R.id.id_text_total));

        // Move: the open cart line is cleared first, then the return's lines become the cart
        view.findViewById(R.id.bill_add_new).performClick();
        assertEquals("Clear Data", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        yes();
        // After yes, the pending header is gone and the sent one stays. The cart (prod_stat 0)
        // holds only P001 and P003, so the earlier P002 cart line was dropped.
        assertTrue(column(LocalDbProvider.RETURN_SAVEDSALES_URI, "_id", null).contains(sent));
        assertFalse(column(LocalDbProvider.RETURN_SAVEDSALES_URI, "_id", null).contains(pending));
        assertEquals(List.of("P001", "P003"), column(LocalDbProvider.RETURN_SALES_URI, "prod_id", "prod_stat=?", "0"));
        // Move then opens SalesReturnActivity, built here from its intent, which must reload the
        // cart with the return's customer, order number, 5 % discount and the same 113.00 total.
        Intent next = shadowOf(view).getNextStartedActivity();
        assertEquals(SalesReturnActivity.class.getName(), next.getComponent().getClassName());
        SalesReturnActivity sra = Robolectric.buildActivity(SalesReturnActivity.class, next).setup().get();
        assertEquals("CITY MEDICALS", text(sra, R.id.id_cus_auto));
        assertEquals("R-1", text(sra, R.id.id_billing_ordno));
        assertEquals("5", text(sra, R.id.id_billing_discount));
        assertEquals(2, ((ListView) sra.findViewById(R.id.product_list_view)).getAdapter().getCount());
        assertEquals("Total : 113.00", text(sra, R.id.id_text_total));
    }

    @Test
    public void returnWhoseProductLeftTheStoreIsSharedOpenedAndMovedBack() throws Exception {
        // Removes P003 from the store product table. The totals below stay 113.00, so line amounts
        // come from the saved rates, not from the product table.
        app.getContentResolver().delete(LocalDbProvider.STORE_ALLPRODUCTS_URI, "ITEM_CODE=?", new String[]{"P003"});
        SavedSalesReturnActivity saved = fromHome(SavedSalesReturnActivity.class);
        ListView list = saved.findViewById(R.id.bill_list_view);

        // share: the permission dialog dismissed (no results), then granted
        tick(list, 0);
        saved.findViewById(R.id.bill_share_btn).performClick();
        // Share asks for the storage permission. An empty grant array, as when the dialog is
        // dismissed, must lead to the denial toast rather than a failure.
        ShadowActivity.PermissionsRequest asked = shadowOf(saved).getLastRequestedPermission();
        saved.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[0]);
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once the permission is granted, the same tap writes the PDF with the full total, P003
        // included.
        String text = sharedPdf(saved, pending);
        assertTrue(text, text.contains("Cash TOTAL 113.00"));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(saved).getNextStartedActivity().getAction());

        // opened, and moved back into the return cart
        list.performItemClick(null, 0, 0);
        ViewSavedSalesReturnActivity view = Robolectric.buildActivity(ViewSavedSalesReturnActivity.class, shadowOf(saved).getNextStartedActivity()).setup().get();
        assertEquals("Total : 113.00", text(view, R.id.id_text_total));
        // Move works for this return too, even though one of its products is no longer in the
        // store table.
        view.findViewById(R.id.bill_add_new).performClick();
        yes();
        SalesReturnActivity sra = Robolectric.buildActivity(SalesReturnActivity.class, shadowOf(view).getNextStartedActivity()).setup().get();
        assertEquals("Total : 113.00", text(sra, R.id.id_text_total));
    }
}
