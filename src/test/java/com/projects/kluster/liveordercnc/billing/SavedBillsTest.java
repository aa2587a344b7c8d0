/*
 * Exercises SavedBillListActivity and ViewSavedBillList on bills saved through the billing screen:
 * ticking rows and uploading them, sharing a ticked bill as a PDF, deleting, and opening a bill to
 * reprint it or move it back into billing. savedBill seeds each bill through the MOVED_*
 * preferences and cartLine, saves it through the signature and confirmation dialogs, and returns
 * the newest header _id. header and sent read back the local header column and the StandIn
 * server's values for a bill. List positions 0, 1 and 2 are the bills in the order they were
 * saved.
 */
package com.projects.kluster.liveordercnc.billing;

import static com.projects.kluster.liveordercnc.billing.BillingRun.click;
import static com.projects.kluster.liveordercnc.billing.BillingRun.clickRow;
import static com.projects.kluster.liveordercnc.billing.BillingRun.count;
import static com.projects.kluster.liveordercnc.billing.BillingRun.dialog;
import static com.projects.kluster.liveordercnc.billing.BillingRun.idle;
import static com.projects.kluster.liveordercnc.billing.BillingRun.row;
import static com.projects.kluster.liveordercnc.billing.BillingRun.text;
import static com.projects.kluster.liveordercnc.billing.BillingRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.StandIn;
import com.projects.kluster.liveordercnc.activirty.BillingActivity;
import com.projects.kluster.liveordercnc.activirty.SavedBillListActivity;
import com.projects.kluster.liveordercnc.activirty.ViewSavedBillList;
import com.projects.kluster.liveordercnc.adapter.PrintActivity;
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** SAVED BILLS from the home menu, against the SOAP stand-in: upload, share as PDF, delete, open, move back, reprint. */
@RunWith(RobolectricTestRunner.class)
public class SavedBillsTest {

    /** Saves a bill on the billing screen (its customer, order no and discount moved into it) and gives its id. */
    private static String savedBill(BillingRun run, String customer, String name, String orderNo, String discount, String remark,
                                    boolean credit, String... codeQty) {
        // The MOVED_* values must be written before the billing screen starts, because it reads
        // them as it opens.
        run.prefs.edit().putString("MOVED_CUSCODE", customer).putString("MOVED_CUSNAME", name)
                .putString("MOVED_ORDERNO", orderNo).putString("MOVED_DISCOUNT", discount).commit();
        // codeQty is read as code, quantity pairs; every line gets no loose and no free items.
        for (int i = 0; i < codeQty.length; i += 2) {
            run.cartLine(codeQty[i], codeQty[i + 1], "0", "0");
        }
        BillingActivity billing = run.start(BillingActivity.class, new Intent(run.app, BillingActivity.class));
        click(billing, R.id.bill_save_btn);
        BillingRun.sign(billing, remark, credit);
        yes();
        // The last _id returned is taken as the bill just saved.
        List<String> ids = run.rows(LocalDbProvider.SAVED_BILL_HEADER_URI, "_id", null);
        return ids.get(ids.size() - 1);
    }

    private static void yes() {
        // Confirms the latest alert; idle lets the work it posts finish before anything is
        // checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps a row's tick box; gives the row. */
    private static View tick(ListView bills, int position) {
        // The tick box itself is clicked, not the row, so the row's open-bill action is not
        // triggered.
        View row = row(bills, position);
        row.findViewById(R.id.id_check_box_mark).performClick();
        return row;
    }

    private static String header(BillingRun run, String column, String id) {
        return run.value(LocalDbProvider.SAVED_BILL_HEADER_URI, column, "_id=?", id);
    }

    /**
     * Returns one value per server row of the bill, in stored order, and an empty list when none
     * was kept.
     */
    private static List<String> sent(String billNo, String field) {
        List<String> values = new ArrayList<>();
        for (Map<String, String> line : StandIn.server().find("Bill", "SH_NO", billNo)) {
            values.add(line.get(field));
        }
        return values;
    }

    @Test
    public void tickedBillsAreUploadedSharedAsPdfAndDeleted() throws Exception {
        BillingRun run = new BillingRun();
        String a = savedBill(run, "C1001", "CITY MEDICALS", "ORD-21", "", "Call first", false, "P001", "2");
        String b = savedBill(run, "C1002", "GREEN PHARMACY", "ORD-22", "5", "", true, "P003", "1", "P002", "3");
        // Bill c keeps a lone "." as its discount and is left pending by the first upload.
        String c = savedBill(run, "C1003", "LIFE CARE CLINIC", "ORD-23", ".", "", false, "P002", "1");
        SavedBillListActivity saved = run.start(SavedBillListActivity.class, run.fromHome(SavedBillListActivity.class.getName()));
        ListView bills = saved.findViewById(R.id.bill_list_view);
        assertEquals(3, count(bills));
        assertEquals("Pending", text(row(bills, 0), R.id.id_sync_stat));

        View first = tick(bills, 0);
        tick(bills, 1);
        // a row reused for another bill shows that bill's tick, not the one it showed before
        assertFalse(((CheckBox) bills.getAdapter().getView(2, first, bills).findViewById(R.id.id_check_box_mark)).isChecked());

        // Bills a and b are ticked; confirming the upload sends only those two.
        click(saved, R.id.bill_upload_btn);
        yes();
        // The upload finishes in the background, so both sync flags are polled.
        waitFor(() -> "1".equals(header(run, "order_sync", a)) && "1".equals(header(run, "order_sync", b)));
        // Only the ticked bills are marked sent; c stays at 0.
        assertEquals(Arrays.asList("1", "1", "0"), run.rows(LocalDbProvider.SAVED_BILL_HEADER_URI, "order_sync", null));
        assertEquals("Sent", text(row(bills, 0), R.id.id_sync_stat));
        String billA = header(run, "order_billno", a);
        String billB = header(run, "order_billno", b);
        assertEquals(Arrays.asList("ORD-21"), sent(billA, "or_no"));
        assertEquals(Arrays.asList("Call first"), sent(billA, "or_rem"));
        assertEquals(Arrays.asList("0"), sent(billA, "or_cashtype"));
        assertEquals(Arrays.asList("P003", "P002"), sent(billB, "od_pc"));
        // Bill b's discount 5 is added to each line's own: P003 10 + 5 = 15.0, P002 0 + 5 = 5.0.
        assertEquals(Arrays.asList("15.0", "5.0"), sent(billB, "od_dis"));
        assertEquals(Arrays.asList("1", "1"), sent(billB, "or_cashtype"));

        // a pending bill saved with a lone "." as its discount (none), then a sent one ticked last:
        // the progress dialog closes all the same
        tick(bills, 2);
        // The second upload pairs pending bill c with bill a, which is already sent.
        tick(bills, 0);
        click(saved, R.id.bill_upload_btn);
        yes();
        waitFor(() -> "1".equals(header(run, "order_sync", c)));
        // The "." discount is sent as 0.0, P002 having no own discount.
        assertEquals(Arrays.asList("0.0"), sent(header(run, "order_billno", c), "od_dis"));
        // Every dialog shown so far must be closed, the progress dialog included.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }

        // the ticked bill shared as a PDF: the permission dialog dismissed first (no results); P002 has left
        // the store's products since, so its unit is taken as 1
        tick(bills, 1);
        click(saved, R.id.bill_share_btn);
        ShadowActivity.PermissionsRequest asked = shadowOf(saved).getLastRequestedPermission();
        // An empty results array stands for a permission dialog dismissed without an answer.
        saved.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[0]);
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        run.app.getContentResolver().delete(LocalDbProvider.STORE_ALLPRODUCTS_URI, "ITEM_CODE=?", new String[]{"P002"});
        shadowOf(run.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StandIn.forgetFileProviderRoots();
        click(saved, R.id.bill_share_btn);
        // The PDF file is named after the header _id of bill b, not its bill number.
        File pdf = new File(Environment.getExternalStorageDirectory(), "LiveOrderCnc/Bill" + b + ".pdf");
        PdfReader reader = new PdfReader(pdf.getPath());
        String pdfText = PdfTextExtractor.getTextFromPage(reader, 1);
        reader.close();
        assertTrue(pdfText, pdfText.contains("GREEN PHARMACY") && pdfText.contains("ORD-22") && pdfText.contains("Credit"));
        // 204.80 = P003 80 less 15 percent (68.00) plus P002 3 × 48 less 5 percent (136.80); with
        // no loose quantity the fallback unit of 1 does not change it.
        assertTrue(pdfText, pdfText.contains("204.80"));
        Intent chooser = shadowOf(saved).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // One ticked bill gives one attached file.
        assertEquals(1, files.size());

        // untick it, tick the third: only that one is deleted
        tick(bills, 1);
        // Bill b is unticked and c ticked, so the delete touches c alone.
        tick(bills, 2);
        click(saved, R.id.bill_delete_btn);
        yes();
        // Deleting c removes its header and its line rows; a and b stay.
        assertEquals(Arrays.asList(a, b), run.rows(LocalDbProvider.SAVED_BILL_HEADER_URI, "_id", null));
        assertEquals(Arrays.asList(), run.rows(LocalDbProvider.RETURN_BILLING_URI, "prod_id", "prod_orderid=?", c));
        assertEquals(2, count(bills));
    }

    @Test
    public void openedBillIsReprintedOrMovedBackToBilling() throws Exception {
        BillingRun run = new BillingRun();
        String pending = savedBill(run, "C1001", "CITY MEDICALS", "ORD-31", "", "", false, "P001", "2");
        String sent = savedBill(run, "C1002", "GREEN PHARMACY", "ORD-32", "5", "", true, "P003", "1");
        String later = savedBill(run, "C1003", "LIFE CARE CLINIC", "ORD-33", "", "", false, "P002", "1");
        SavedBillListActivity saved = run.start(SavedBillListActivity.class, run.fromHome(SavedBillListActivity.class.getName()));
        ListView bills = saved.findViewById(R.id.bill_list_view);
        tick(bills, 1);
        tick(bills, 2);
        click(saved, R.id.bill_upload_btn);
        yes();
        // Only the second and third bills are uploaded, leaving the first pending.
        waitFor(() -> "1".equals(header(run, "order_sync", sent)) && "1".equals(header(run, "order_sync", later)));
        String billNo = header(run, "order_billno", sent);

        // the sent bill (not the last one uploaded), its product P003 since gone from the products: its lines,
        // and a reprint of that bill from the stand-in
        run.app.getContentResolver().delete(LocalDbProvider.CONTENT_URI, "ITEM_CODE=?", new String[]{"P003"});
        // Position 1 is the sent bill. Its line still shows after P003 is removed from the
        // products, and its total 68.00 is 80 less 15 percent.
        clickRow(bills, 1);
        ViewSavedBillList view = run.startNext(saved, ViewSavedBillList.class);
        assertEquals(1, count(view.findViewById(R.id.product_list_view)));
        assertEquals("Total : 68.00", text(view, R.id.id_text_total));
        assertTrue(text(view, R.id.text_header).endsWith("Bill No. : " + billNo));
        // A sent bill can be printed but not moved back; for the pending one further down it is
        // the other way round.
        assertFalse(view.findViewById(R.id.bill_add_new).isEnabled());
        click(view, R.id.bill_print);
        View print = dialog(view, "Print");
        assertEquals(billNo, text(print, R.id.id_print_billno));
        click(print, R.id.print_done);
        waitFor(() -> run.prefs.contains("bill"));
        String receipt = run.prefs.getString("bill", "");
        // The reprinted receipt names the customer and bill number of the opened bill.
        assertTrue(receipt, receipt.startsWith("        RECEIPT\n") && receipt.contains("GREEN PHARMACY\nBill No : " + billNo));
        assertTrue(receipt, receipt.contains("Total Amount : 68.00"));
        BillingRun.next(view, PrintActivity.class);

        // the pending bill moved back into billing, with its customer, order no and lines; its product P001 has
        // left the products since, so billing takes its unit as 1
        run.app.getContentResolver().delete(LocalDbProvider.CONTENT_URI, "ITEM_CODE=?", new String[]{"P001"});
        // Position 0 is the pending bill; moving it back and confirming deletes its saved header.
        clickRow(bills, 0);
        ViewSavedBillList open = run.startNext(saved, ViewSavedBillList.class);
        assertFalse(open.findViewById(R.id.bill_print).isEnabled());
        click(open, R.id.bill_add_new);
        yes();
        // value gives null once no header row with that _id is left.
        assertEquals(null, header(run, "_id", pending));
        BillingActivity billing = run.startNext(open, BillingActivity.class);
        assertEquals("CITY MEDICALS", text(billing, R.id.id_cus_auto));
        assertEquals("ORD-31", text(billing, R.id.id_billing_ordno));
        assertEquals(1, count(billing.findViewById(R.id.product_list_view)));
        // 2 × 20 less P001's 5 percent = 38.00; with no loose quantity the unit of 1 makes no
        // difference.
        assertEquals("Total : 38.00", text(billing, R.id.id_text_total));
    }
}
