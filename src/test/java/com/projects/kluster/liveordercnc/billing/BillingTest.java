/*
 * Drives BillingActivity under Robolectric through the whole billing flow: picking a customer,
 * scanning products and adding them from the product list, editing and removing lines, saving,
 * uploading and printing. Results are checked in the LocalDbProvider tables, the shared
 * preferences and the bill rows kept by StandIn.server(). Each test builds its own BillingRun,
 * which supplies the app, its preferences, cart seeding and the click, type, text, dialog and
 * waitFor helpers. pickCustomer and scanProduct wrap the two multi-step interactions the tests
 * reuse. Every expected amount follows one rule: rate times quantity plus rate over unit times
 * loose quantity, reduced by the line's own discount percent plus the bill discount.
 */
package com.projects.kluster.liveordercnc.billing;

import static com.projects.kluster.liveordercnc.billing.BillingRun.click;
import static com.projects.kluster.liveordercnc.billing.BillingRun.clickRow;
import static com.projects.kluster.liveordercnc.billing.BillingRun.count;
import static com.projects.kluster.liveordercnc.billing.BillingRun.dialog;
import static com.projects.kluster.liveordercnc.billing.BillingRun.idle;
import static com.projects.kluster.liveordercnc.billing.BillingRun.row;
import static com.projects.kluster.liveordercnc.billing.BillingRun.text;
import static com.projects.kluster.liveordercnc.billing.BillingRun.type;
import static com.projects.kluster.liveordercnc.billing.BillingRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.StandIn;
import com.projects.kluster.liveordercnc.activirty.BillingActivity;
import com.projects.kluster.liveordercnc.activirty.ProductListActivity;
import com.projects.kluster.liveordercnc.activirty.SimpleScannerActivity;
import com.projects.kluster.liveordercnc.adapter.PrintActivity;
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** BILLING from the home menu, against the SOAP stand-in: customer, scan, product list, save, upload, print. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * Types a fragment into the customer box and waits until the suggestions narrow to exactly one
     * entry, so tapping row 0 of the popup picks a known customer; with "city" that entry is CITY
     * MEDICALS.
     */
    private static void pickCustomer(BillingActivity billing, String typed) throws InterruptedException {
        AutoCompleteTextView customer = billing.findViewById(R.id.id_cus_auto);
        customer.requestFocus();
        customer.setText(typed);
        waitFor(() -> customer.getAdapter().getCount() == 1);
        // The suggestion list is read from the popup window Robolectric recorded last, which is
        // the drop-down this call has just shown.
        customer.showDropDown();
        // the suggestion tapped
        ListView suggestions = (ListView) shadowOf(billing.getApplication()).getLatestPopupWindow().getContentView();
        clickRow(suggestions, 0);
    }

    /**
     * The scanner button is clicked before the barcode is delivered, then the "Add Quantity"
     * dialog opened by the scan is filled. qty goes into the quantity field and loose into the
     * loose field, where an empty string leaves it blank.
     */
    private static void scanProduct(BillingRun run, BillingActivity billing, String barcode, String qty, String loose)
            throws InterruptedException {
        click(billing, R.id.id_scanner);
        run.scan(billing, barcode);
        // The dialog appears only after the barcode has been looked up, so it is polled for first
        // and fetched again once present.
        waitFor(() -> dialog(billing, "Add Quantity") != null);
        View add = dialog(billing, "Add Quantity");
        type(add, R.id.dialoguequantityfield, qty);
        type(add, R.id.dialogulooseqty, loose);
        click(add, R.id.cart_addtocart_btn);
    }

    @Test
    public void billScannedAndPickedFromTheListIsSavedWithTheSignature() throws Exception {
        BillingRun run = new BillingRun();
        BillingActivity billing = run.start(BillingActivity.class, run.fromHome(BillingActivity.class.getName()));

        // the customer's card scanned the first time: the camera is allowed, then the customer scanner opens
        click(billing, R.id.id_scanner_cus);
        // The first click on the customer scanner only asks for CAMERA. The request is answered
        // with its own code and permission list so the activity carries on as after a real grant;
        // only then does the scan of C1002 reach it.
        ShadowActivity.PermissionsRequest asked = shadowOf(billing).getLastRequestedPermission();
        shadowOf(run.app).grantPermissions(Manifest.permission.CAMERA);
        billing.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        run.scan(billing, "C1002");
        assertEquals("GREEN PHARMACY", text(billing, R.id.id_cus_auto));

        // a product scanned: GET_BARCODEBYLOC names it, the quantity dialog adds it
        scanProduct(run, billing, "8901000000011", "2", "5");

        // a product picked from the product list
        click(billing, R.id.id_add_products);
        // The intent the billing screen used to open the product list is kept so the list's result
        // can be delivered against that same intent further down.
        Intent listIntent = BillingRun.next(billing, ProductListActivity.class);
        ProductListActivity list = run.start(ProductListActivity.class, listIntent);
        ListView products = list.findViewById(R.id.product_list_view);
        // productRow finds P003's position by code, so the test does not depend on the order of
        // the list.
        clickRow(products, BillingRun.productRow(products, "P003"));
        View pick = dialog(list, "Add to Billing");
        type(pick, R.id.dialoguequantityfield, "1");
        click(pick, R.id.cart_addtocart_btn);
        // The list returns RESULT_CANCELED with no data. The line count of 2 below shows the
        // picked product reached billing anyway.
        shadowOf(billing).receiveResult(listIntent, Activity.RESULT_CANCELED, null);
        idle();

        type(billing.getWindow().getDecorView(), R.id.id_billing_ordno, "ORD-1");
        type(billing.getWindow().getDecorView(), R.id.id_billing_discount, "10");
        // Worked totals with P001 at rate 20 (its uploaded od_srt), 5 percent own discount and the
        // loose five priced at 2 each: (40 + 10) less 15 percent = 42.50. P003 at 80 with 10
        // percent own discount: 80 less 20 percent = 64.00. The sum is 106.50.
        assertEquals(2, count(billing.findViewById(R.id.product_list_view)));
        assertEquals("Total : 106.50", text(billing, R.id.id_text_total));

        click(billing, R.id.bill_save_btn);
        // Save opens the signature dialog, found by its empty title; its done button reads "Save"
        // here and "Upload" on the upload path.
        assertEquals("Save", text(dialog(billing, ""), R.id.id_sign_done));
        BillingRun.sign(billing, "Paid half", true);
        // Confirming the alert that follows the signature performs the save; idle lets the posted
        // work finish before the table is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // With no selection the value comes from the only saved header, whose _id keys the line
        // rows checked below.
        String header = run.value(LocalDbProvider.SAVED_BILL_HEADER_URI, "_id", null);
        // The columns hold more than their names say: user_id keeps the customer code, exe_id the
        // name and sync_status the order number. order_amount keeps 106.5 without a trailing zero,
        // order_sync 0 marks it not uploaded, and order_cash 1 comes from the true passed to sign.
        assertEquals(Arrays.asList("C1002", "GREEN PHARMACY", "ORD-1", "10", "106.5", "0", "Paid half", "1"), Arrays.asList(
                run.value(LocalDbProvider.SAVED_BILL_HEADER_URI, "user_id", null),
                run.value(LocalDbProvider.SAVED_BILL_HEADER_URI, "exe_id", null),
                run.value(LocalDbProvider.SAVED_BILL_HEADER_URI, "sync_status", null),
                run.value(LocalDbProvider.SAVED_BILL_HEADER_URI, "order_discount", null),
                run.value(LocalDbProvider.SAVED_BILL_HEADER_URI, "order_amount", null),
                run.value(LocalDbProvider.SAVED_BILL_HEADER_URI, "order_sync", null),
                run.value(LocalDbProvider.SAVED_BILL_HEADER_URI, "order_remark", null),
                run.value(LocalDbProvider.SAVED_BILL_HEADER_URI, "order_cash", null)));
        assertFalse(run.value(LocalDbProvider.SAVED_BILL_HEADER_URI, "order_sign", null).isEmpty());
        // Both lines are tied to the header through prod_orderid with prod_stat 1, in the order
        // scanned, then picked.
        assertEquals(Arrays.asList("P001", "P003"), run.rows(LocalDbProvider.RETURN_BILLING_URI, "prod_id", "prod_orderid=? AND prod_stat=?", header, "1"));
        // A successful save empties the screen: no lines and no customer.
        assertEquals(0, count(billing.findViewById(R.id.product_list_view)));
        assertEquals("", text(billing, R.id.id_cus_auto));
    }

    @Test
    public void billUploadedFromBillingIsPrintedFromTheStandIn() throws Exception {
        BillingRun run = new BillingRun();
        // CAMERA is granted before start, so the scanner opens without a permission request.
        shadowOf(run.app).grantPermissions(Manifest.permission.CAMERA);
        BillingActivity billing = run.start(BillingActivity.class, run.fromHome(BillingActivity.class.getName()));
        pickCustomer(billing, "city");
        assertEquals("CITY MEDICALS", text(billing, R.id.id_cus_auto));
        // Three of P001 with no loose and no bill discount: 60 less 5 percent = 57.0, the figure
        // the receipt shows.
        scanProduct(run, billing, "8901000000011", "3", "");
        type(billing.getWindow().getDecorView(), R.id.id_billing_ordno, "ORD-7");

        click(billing, R.id.bill_upload_btn);
        assertEquals("Upload", text(dialog(billing, ""), R.id.id_sign_done));
        // An empty remark and a false cash flag; the uploaded row carries or_cashtype 0.
        BillingRun.sign(billing, "", false);
        waitFor(() -> dialog(billing, "Print") != null);

        // LastBillNo holds the number used for the upload. It keys both the server rows (SH_NO)
        // and the local header (order_billno).
        String billNo = run.prefs.getString("LastBillNo", "");
        List<Map<String, String>> kept = StandIn.server().find("Bill", "SH_NO", billNo);
        assertEquals(1, kept.size());
        // od_dis 5.0 is P001's own discount alone, since no bill discount was typed.
        assertEquals(Arrays.asList("C1001", "ORD-7", "P001", "3", "5.0", "0"), Arrays.asList(kept.get(0).get("or_cucode"),
                kept.get(0).get("or_no"), kept.get(0).get("od_pc"), kept.get(0).get("od_qty"), kept.get(0).get("od_dis"),
                kept.get(0).get("or_cashtype")));
        // After upload the local header of that bill number is marked synced.
        assertEquals("1", run.value(LocalDbProvider.SAVED_BILL_HEADER_URI, "order_sync", "order_billno=?", billNo));

        // the bill just uploaded is offered for printing; GET_BILL gives the receipt PrintActivity prints
        View print = dialog(billing, "Print");
        assertEquals(billNo, text(print, R.id.id_print_billno));
        click(print, R.id.print_done);
        // The receipt is written to the "bill" preference only after the bill comes back, so the
        // key is polled for.
        waitFor(() -> run.prefs.contains("bill"));
        String receipt = run.prefs.getString("bill", "");
        assertTrue(receipt, receipt.contains("PartyCode : C1001\nCITY MEDICALS\nBill No : " + billNo));
        // Receipt line: truncated product name, loose 0, quantity 3, rate 20.00 and line amount
        // 57.0.
        assertTrue(receipt, receipt.contains("\nPARACETAMO..     0   3 20.00  57.0"));
        assertTrue(receipt, receipt.contains("Total Amount : 57.00"));
        // Confirms billing went on to start PrintActivity with the receipt.
        BillingRun.next(billing, PrintActivity.class);
    }

    @Test
    public void lineAndBillTotalsFollowEditsRemovalsAndTheBillDiscount() throws Exception {
        BillingRun run = new BillingRun();
        // cartLine seeds an open line from code, quantity, loose and free items; here that is P001
        // with 2, 5 loose and 1 free.
        run.cartLine("P001", "2", "5", "1");
        run.cartLine("P003", "1", "0", "0");
        run.cartLine("P002", "4", "0", "0");
        BillingActivity billing = run.start(BillingActivity.class, new Intent(run.app, BillingActivity.class));
        ListView lines = billing.findViewById(R.id.product_list_view);
        // (rate*qty + rate/unit*loose) less line discount plus bill discount
        type(billing.getWindow().getDecorView(), R.id.id_billing_discount, "10");
        // With bill discount 10: P001 (40 + 10) less 15 percent = 42.50; P003 80 less 20 percent =
        // 64.00. P002's 172.80 fits 4 at 48 less 10 percent, since it has no own discount. Total
        // 279.30.
        assertEquals("42.50", text(row(lines, 0), R.id.id_bill_amt));
        assertEquals("64.00", text(row(lines, 1), R.id.id_bill_amt));
        assertEquals("172.80", text(row(lines, 2), R.id.id_bill_amt));
        assertEquals("Total : 279.30", text(billing, R.id.id_text_total));

        // edit: the typed quantities replace the line's
        clickRow(lines, 0);
        // Tapping a line reopens "Add Quantity" filled with that line's quantity; the new value
        // replaces it rather than adding to it.
        View edit = dialog(billing, "Add Quantity");
        assertEquals("2", text(edit, R.id.dialoguequantityfield));
        type(edit, R.id.dialoguequantityfield, "4");
        click(edit, R.id.cart_addtocart_btn);
        // 4 × 20 + 10 = 90, less 15 percent = 76.50.
        assertEquals("76.50", text(row(lines, 0), R.id.id_bill_amt));

        // remove: a long press and yes
        lines.getOnItemLongClickListener().onItemLongClick(lines, row(lines, 2), 2, 0);
        // The long-click listener was invoked directly for row 2 (P002); confirming its alert
        // deletes the line.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, count(lines));
        // 76.50 + 64.00 = 140.50 once P002 is gone.
        assertEquals("Total : 140.50", text(billing, R.id.id_text_total));

        // a saved bill's lines survive Clear, the open ones go
        billing.SaveBillListData("ORD-2", "C1001", "CITY MEDICALS", "140.5", "", "10");
        // SaveBillListData, called directly without the signature dialog, has turned the two open
        // lines into a saved bill. A fresh P002 line is then added and getSavedBillData reloads,
        // so Clear meets one saved set and one open line.
        run.cartLine("P002", "1", "0", "0");
        billing.getSavedBillData();
        click(billing, R.id.bill_clear);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, count(lines));
        // Only the saved bill's P001 and P003 lines remain; the P002 line added after the save was
        // deleted.
        assertEquals(Arrays.asList("P001", "P003"), run.rows(LocalDbProvider.RETURN_BILLING_URI, "prod_id", null));
    }

    @Test
    public void productListRowRecycledFromATaxFreeProductShowsTheTax() throws Exception {
        BillingRun run = new BillingRun();
        // item_listtax makes product rows show a tax line. P001 is set tax free so its row hides
        // that line before it is reused.
        run.prefs.edit().putBoolean("item_listtax", true).commit();
        ContentValues taxFree = new ContentValues();
        taxFree.put("ITEM_TAX", "0");
        run.app.getContentResolver().update(LocalDbProvider.CONTENT_URI, taxFree, "ITEM_CODE=?", new String[]{"P001"});
        BillingActivity billing = run.start(BillingActivity.class, run.fromHome(BillingActivity.class.getName()));
        click(billing, R.id.id_add_products);
        ProductListActivity list = run.startNext(billing, ProductListActivity.class);
        ListView products = list.findViewById(R.id.product_list_view);
        View recycled = row(products, BillingRun.productRow(products, "P001"));
        // P001's row is passed as the convertView for P003, whose tax is 18, so the adapter must
        // make the hidden tax line visible again and refill it.
        TextView tax = products.getAdapter().getView(BillingRun.productRow(products, "P003"), recycled, products).findViewById(R.id.producttax);
        assertEquals(View.VISIBLE, tax.getVisibility());
        assertEquals("Tax: 18", tax.getText().toString());
    }

    @Test
    public void backedOutScansRescansAndTypedNumbersThatAreNoNumbers() throws Exception {
        BillingRun run = new BillingRun();
        shadowOf(run.app).grantPermissions(Manifest.permission.CAMERA);
        run.cartLine("P001", "2", "5", "1");
        // Starts with one open P001 line: quantity 2, loose 5, one free item.
        BillingActivity billing = run.start(BillingActivity.class, new Intent(run.app, BillingActivity.class));

        // both scanners backed out of: no result, nothing happens
        for (int scanner : new int[]{R.id.id_scanner_cus, R.id.id_scanner}) {
            click(billing, scanner);
            // Each scanner's started intent gets RESULT_CANCELED with no data; the cart stays as
            // seeded.
            shadowOf(billing).receiveResult(BillingRun.next(billing, SimpleScannerActivity.class), Activity.RESULT_CANCELED, null);
        }

        // the product scanned again: quantity and free items add to its line
        scanProduct(run, billing, "8901000000011", "3", "");
        // Rescanning P001 adds 3 to the existing 2 on the same line rather than making a new one;
        // free items stay at 1 because the dialog gave none.
        assertEquals(Arrays.asList("5", "1"), Arrays.asList(run.value(LocalDbProvider.RETURN_BILLING_URI, "prod_quantity", null),
                run.value(LocalDbProvider.RETURN_BILLING_URI, "prod_freeitems", null)));

        // a lone "." as the bill discount is no discount
        String total = text(billing, R.id.id_text_total);
        // A single "." cannot be read as a number, so the total is recomputed as if the discount
        // field were empty.
        type(billing.getWindow().getDecorView(), R.id.id_billing_discount, ".");
        assertEquals(total, text(billing, R.id.id_text_total));

        // a lone "." as the rate of a product picked from the list is refused like an empty rate
        click(billing, R.id.id_add_products);
        ProductListActivity list = run.start(ProductListActivity.class, BillingRun.next(billing, ProductListActivity.class));
        ListView products = list.findViewById(R.id.product_list_view);
        clickRow(products, BillingRun.productRow(products, "P003"));
        View pick = dialog(list, "Add to Billing");
        type(pick, R.id.dialoguequantityfield, "1");
        type(pick, R.id.dialogueratefield, ".");
        click(pick, R.id.cart_addtocart_btn);
        assertEquals("Rate is nil", ShadowToast.getTextOfLatestToast());
        // The refused pick adds no line; only the seeded P001 remains.
        assertEquals(Arrays.asList("P001"), run.rows(LocalDbProvider.RETURN_BILLING_URI, "prod_id", null));

        // uploaded with the "." still there: the line goes with its own discount alone
        pickCustomer(billing, "city");
        // A customer was picked so the upload can go ahead, and the "." is still in the discount
        // field.
        click(billing, R.id.bill_upload_btn);
        BillingRun.sign(billing, "", false);
        waitFor(() -> dialog(billing, "Print") != null);
        // 5.0 is P001's own discount with nothing added from the "." field.
        assertEquals("5.0", StandIn.server().find("Bill", "SH_NO", run.prefs.getString("LastBillNo", "")).get(0).get("od_dis"));
    }

    @Test
    public void uploadSendsOneRowPerLineWithTheBillsFields() throws Exception {
        BillingRun run = new BillingRun();
        // The MOVED_* preferences prefill the billing screen with customer C1003, order ORD-9 and
        // bill discount 2.5; the last assertion shows they are cleared once used.
        run.prefs.edit().putString("MOVED_CUSCODE", "C1003").putString("MOVED_CUSNAME", "LIFE CARE CLINIC")
                .putString("MOVED_ORDERNO", "ORD-9").putString("MOVED_DISCOUNT", "2.5").commit();
        run.cartLine("P001", "2", "5", "1");
        run.cartLine("P003", "1", "0", "0");
        BillingActivity billing = run.start(BillingActivity.class, new Intent(run.app, BillingActivity.class));
        click(billing, R.id.bill_upload_btn);
        // The remark carries <, > and &, characters XML escapes in transit, and must arrive on
        // every row exactly as typed.
        BillingRun.sign(billing, "Deliver <today> & call", true);
        waitFor(() -> dialog(billing, "Print") != null);

        List<Map<String, String>> kept = StandIn.server().find("Bill", "SH_NO", run.prefs.getString("LastBillNo", ""));
        // One server row per cart line, all under the same SH_NO.
        assertEquals(2, kept.size());
        for (int i = 0; i < 2; i++) {
            Map<String, String> line = kept.get(i);
            // The bill's fields repeat on every row, with or_rmcode E01 and od_store S01 on each;
            // od_slno numbers the lines from 1 in cart order.
            assertEquals(Arrays.asList("ORD-9", "C1003", "E01", "Deliver <today> & call", "1", Integer.toString(i + 1), "S01"),
                    Arrays.asList(line.get("or_no"), line.get("or_cucode"), line.get("or_rmcode"), line.get("or_rem"),
                            line.get("or_cashtype"), line.get("od_slno"), line.get("od_store")));
            assertFalse(line.get("or_sign").isEmpty());
            // or_dt is sent as yyyy-MM-dd HH:mm:ss.
            assertTrue(line.get("or_dt").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        }
        // od_dis adds the bill discount to each line's own: 5 + 2.5 = 7.5 for P001 and 10 + 2.5 =
        // 12.5 for P003; od_srt is the rate with two decimals.
        assertEquals(Arrays.asList("P001", "2", "5", "1", "20.00", "7.5"), Arrays.asList(kept.get(0).get("od_pc"), kept.get(0).get("od_qty"),
                kept.get(0).get("od_lqty"), kept.get(0).get("od_frq"), kept.get(0).get("od_srt"), kept.get(0).get("od_dis")));
        assertEquals(Arrays.asList("P003", "1", "0", "0", "80.00", "12.5"), Arrays.asList(kept.get(1).get("od_pc"), kept.get(1).get("od_qty"),
                kept.get(1).get("od_lqty"), kept.get(1).get("od_frq"), kept.get(1).get("od_srt"), kept.get(1).get("od_dis")));
        // the moved bill's values are used once
        assertEquals("", run.prefs.getString("MOVED_CUSCODE", ""));
    }
}
