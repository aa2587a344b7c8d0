/*
 * Robolectric tests that open the sales-return screen from the home menu and drive it as a user
 * would: picking or scanning a customer, adding lines by barcode or from the product screen,
 * editing and removing lines, then saving, clearing or uploading. Each test starts with setUp,
 * which logs in, enables the menu row and runs the customer and product syncs one after the other.
 * The tests then read results in three places: on screen, in LocalDbProvider tables through
 * column, and in the rows StandIn.server() holds. The shared helpers waitFor and idle drive the
 * main looper so that background work and posted UI updates finish before any assertion runs.
 */
package com.projects.kluster.liveordercnc.returns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.StandIn;
import com.projects.kluster.liveordercnc.activirty.HomeActivity;
import com.projects.kluster.liveordercnc.activirty.SalesReturnActivity;
import com.projects.kluster.liveordercnc.activirty.SalesReturnProductActivity;
import com.projects.kluster.liveordercnc.activirty.SimpleScannerActivity;
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;
import com.projects.kluster.liveordercnc.model.ProductModel;
import com.projects.kluster.liveordercnc.services.SyncAllProductsNew;
import com.projects.kluster.liveordercnc.services.SyncCustomersService;
import com.projects.kluster.liveordercnc.util.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** SALES RETURN from the home menu, against the SOAP stand-in: customer, scan, add, lines, save, clear, upload. */
@RunWith(RobolectricTestRunner.class)
public class SalesReturnTest {
    /**
     * Application under test, read again from RuntimeEnvironment for each test.
     */
    private Application app;
    /**
     * Preferences returned by StandIn.loggedIn; setUp and sync write flags here, and the second
     * test reads LastBillNo_SALESRETURN from it.
     */
    private SharedPreferences prefs;

    /**
     * Runs before each test; the two syncs fill the customer and product tables that the scans,
     * suggestions and product list depend on.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = StandIn.loggedIn(app);
        // Committed before any HomeActivity is built, so fromHome sees the menu in this state when
        // it looks for the SalesReturnActivity row.
        prefs.edit().putBoolean("menu_itemsale_return", true).commit();
        // A static field outlives activity instances, so it is set back to 0 here rather than
        // keeping whatever an earlier test left.
        AppConstants.searchType = 0;
        // Customers sync first, then products; each call waits for its own completion flag before
        // the next one starts.
        sync(SyncCustomersService.class);
        sync(SyncAllProductsNew.class);
    }

    /**
     * Starts one sync service and blocks until it writes sync_status.
     */
    private void sync(Class<? extends Service> service) throws InterruptedException {
        // Removes the flag first so that a value left by the previous sync cannot end the wait
        // before this service has finished.
        prefs.edit().remove("sync_status").commit();
        // Calls onCreate and then onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(service).create().startCommand(0, 1);
        waitFor(() -> prefs.contains("sync_status"));
    }

    /**
     * Polls up to 200 times, sleeping 25 ms and draining the main looper each round, so it waits
     * about 5 s plus the looper work. A condition that is already true returns without sleeping,
     * and the final assert fails the test on timeout.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Runs the main-looper tasks that are already due, which delivers results that background
     * threads posted to the UI.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts a screen the way the home menu row of that class starts it. */
    static <T extends Activity> T fromHome(Class<T> screen) {
        // setup() takes the home screen through create, start, post-create and resume, so the menu
        // list is populated.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView menu = home.findViewById(R.id.home_menu_list);
        // Menu adapter items are compared with the class name as strings, and every matching row
        // is clicked.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (screen.getName().equals(menu.getAdapter().getItem(i))) {
                menu.performItemClick(null, i, 0);
            }
        }
        // The assert below fails if no row matched, because then no activity was started.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The new screen is built with the same intent the menu produced, so it receives that
        // intent's extras.
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        idle();
        return activity;
    }

    /** Reads a code in the scanner the screen started and hands its result back. */
    private static void scan(SalesReturnActivity sra, int requestCode, String code) {
        // Takes the most recent startActivityForResult made by the screen, which must be the
        // scanner; the customer scanner uses request code 2 and the product scanner uses 1.
        ShadowActivity.IntentForResult started = shadowOf(sra).getNextStartedActivityForResult();
        assertEquals(SimpleScannerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        SimpleScannerActivity scanner = Robolectric.buildActivity(SimpleScannerActivity.class, started.intent).setup().get();
        EditText field = scanner.findViewById(R.id.scan_code);
        field.setText(code);
        // The Done action on the code field is what makes the scanner set its result.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Passes the scanner's result code and data to the screen's onActivityResult under the
        // original request.
        shadowOf(sra).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /** Scans a product barcode and fills the line dialog GET_BARCODE's answer opened. */
    private static void scanProduct(SalesReturnActivity sra, String barcode, String qty, String expiry) throws InterruptedException {
        // The product scanner button is pressed before scan, which expects a started scanner with
        // request code 1.
        sra.findViewById(R.id.id_scanner).performClick();
        scan(sra, 1, barcode);
        // The line dialog appears only after the barcode lookup finishes, so the helper polls for
        // its fragment tag.
        waitFor(() -> sra.getSupportFragmentManager().findFragmentByTag("Add Quantity") != null);
        fillLine(sra, "Add Quantity", qty, null, expiry);
    }

    /**
     * Fills the quantity dialog found under the given tag and presses its add button. A null loose
     * value leaves that field as it is, while the expiry is always overwritten.
     */
    static void fillLine(android.support.v7.app.AppCompatActivity screen, String tag, String qty, String loose, String expiry) {
        View dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getView();
        ((EditText) dialog.findViewById(R.id.dialoguequantityfield)).setText(qty);
        if (loose != null) {
            ((EditText) dialog.findViewById(R.id.dialogueloose)).setText(loose);
        }
        ((EditText) dialog.findViewById(R.id.dialogueexpiry)).setText(expiry);
        // The same button either adds a new line or updates the one being edited; idle lets the
        // list and total refresh afterwards.
        dialog.findViewById(R.id.cart_addtocart_btn).performClick();
        idle();
    }

    /** Presses Save or Upload and confirms the signature dialog with a remark and Credit. */
    private static void sign(SalesReturnActivity sra, int button, String remark) {
        // Pressing Save or Upload opens the signature dialog fragment, which the next lines fill
        // in.
        sra.findViewById(button).performClick();
        idle();
        View dialog = ((DialogFragment) sra.getSupportFragmentManager().findFragmentByTag("")).getView();
        ((EditText) dialog.findViewById(R.id.id_sign_remark)).setText(remark);
        // Credit is chosen before Done; both the uploaded or_cashtype and the saved order_cash are
        // later expected to be 1.
        dialog.findViewById(R.id.id_sign_credit).performClick();
        dialog.findViewById(R.id.id_sign_done).performClick();
        idle();
    }

    /**
     * Casts the view to TextView, so the id must belong to a TextView or one of its subclasses.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns one column of every matching row as strings, in ascending _id order, so list order
     * follows insertion order. A null selection matches all rows, and an unknown column name
     * throws from getColumnIndexOrThrow.
     */
    static List<String> column(Uri uri, String column, String selection, String... args) {
        List<String> values = new ArrayList<>();
        // The null projection fetches all columns; try-with-resources closes the cursor even when
        // an assertion inside fails.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, selection, args, "_id")) {
            while (c.moveToNext()) {
                values.add(c.getString(c.getColumnIndexOrThrow(column)));
            }
        }
        return values;
    }

    /**
     * Returns the adapter position of the product with this item code, so clicks do not depend on
     * list order.
     */
    private static int row(ListView list, String code) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (code.equals(((ProductModel) list.getAdapter().getItem(i)).getITEM_CODE())) {
                return i;
            }
        }
        // Fails the test with the missing code in the message rather than returning an invalid
        // position.
        throw new AssertionError("not listed: " + code);
    }

    /**
     * Covers the full upload path, including line amounts, editing, live stock download and the
     * state the form and database are left in.
     */
    @Test
    public void returnFromHomeMenuScansAddsEditsAndUploadsWithSignature() throws Exception {
        // Granted before any scanner button is pressed, so the scanner opens without a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        SalesReturnActivity sra = fromHome(SalesReturnActivity.class);
        assertEquals("Sales Return", sra.getSupportActionBar().getTitle());

        // the customer by scanning the code
        sra.findViewById(R.id.id_scanner_cus).performClick();
        // The customer code selects a synced customer whose name must then fill the customer
        // field.
        scan(sra, 2, "C1002");
        assertEquals("GREEN PHARMACY", text(sra, R.id.id_cus_auto));

        // a product by its barcode: GET_BARCODE, then quantity and expiry
        scanProduct(sra, "8901000000035", "2", "06/27");

        // a product from the product screen: company search, live stock, quantity, loose and expiry
        app.getContentResolver().update(LocalDbProvider.STORE_ALLPRODUCTS_URI, stock("0"), "ITEM_CODE=? and PM_STORE=?", new String[]{"P002", "S01"});
        // Just before this, the local stock of P002 in store S01 was set to 0, so the later
        // download has to replace it with the value computed by standInStock.
        sra.findViewById(R.id.id_add_products).performClick();
        ShadowActivity.IntentForResult add = shadowOf(sra).getNextStartedActivityForResult();
        // The product screen is started for result with request code 5.
        assertEquals(5, add.requestCode);
        SalesReturnProductActivity products = Robolectric.buildActivity(SalesReturnProductActivity.class, add.intent).setup().get();
        idle();
        ListView list = products.findViewById(R.id.product_list_view);
        // Before any search, the list shows all five synced products.
        assertEquals(5, list.getAdapter().getCount());
        shadowOf(products).clickMenuItem(R.id.menu_company);
        assertEquals("Company Search Enabled", ShadowToast.getTextOfLatestToast());
        // The search view is taken from a menu built by calling onCreateOptionsMenu directly, not
        // from the action bar.
        MenuBuilder menu = new MenuBuilder(products);
        products.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // false sets the query without submitting it, so only the text-change filtering runs.
        search.setQuery("sun", false);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // A fresh row view for position 0 is built and its download button pressed, which fetches
        // live stock for the one remaining product.
        list.getAdapter().getView(0, null, list).findViewById(R.id.download_products).performClick();
        // Expected stock as standInStock derives it; the wait below ends once the listed item
        // shows this value.
        String live = String.valueOf(standInStock("P002"));
        waitFor(() -> live.equals(((ProductModel) list.getAdapter().getItem(0)).getITEM_STOCK()));
        // The download must also write the new stock to the local product row, replacing the 0 set
        // earlier.
        assertEquals(List.of(live), column(LocalDbProvider.STORE_ALLPRODUCTS_URI, "ITEM_STOCK", "ITEM_CODE=? and PM_STORE=?", "P002", "S01"));
        assertEquals("Stock Updated!!", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, row(list, "P002"), 0);
        idle();
        // Quantity 3, loose 5 and expiry 09/27 give the second return line.
        fillLine(products, "Add to Cart", "3", "5", "09/27");
        products.onBackPressed();
        // The product screen is closed with no result data, yet two lines are expected next, so
        // the added line has to reach the return screen by some means other than this result.
        shadowOf(sra).receiveResult(add.intent, Activity.RESULT_CANCELED, null);

        // lines: P003 2 x 80 less 10 + 5 %, P002 3 x 48 + 5 loose x 4.80 less 0 + 5 %
        ((EditText) sra.findViewById(R.id.id_billing_discount)).setText("5");
        ((EditText) sra.findViewById(R.id.id_billing_ordno)).setText("R-7");
        // With return discount 5: P003 is 2 × 80 = 160 less 10 + 5 = 15 %, giving 136. P002 is 3 ×
        // 48 + 5 × 4.80 = 168 less 5 %, giving 159.60. The total is 295.60, which shows the line
        // and return discounts are added, not applied one after the other.
        ListView lines = sra.findViewById(R.id.product_list_view);
        assertEquals(2, lines.getAdapter().getCount());
        View second = lines.getAdapter().getView(1, null, lines);
        assertEquals("AMOXICILLIN 250MG CAP | P002 | 8901000000028", ((TextView) second.findViewById(R.id.id_bill_name)).getText().toString());
        assertEquals("159.60", ((TextView) second.findViewById(R.id.id_bill_amt)).getText().toString());
        assertEquals("09/27", ((TextView) second.findViewById(R.id.id_bill_exp)).getText().toString());
        assertEquals("Total : 295.60", text(sra, R.id.id_text_total));

        // edit the scanned line: 1 x 80 less 15 %
        lines.performItemClick(null, 0, 0);
        idle();
        // Clicking a line reopens the Add Quantity dialog pre-filled with that line's quantity.
        View edit = ((DialogFragment) sra.getSupportFragmentManager().findFragmentByTag("Add Quantity")).getView();
        assertEquals("2", ((EditText) edit.findViewById(R.id.dialoguequantityfield)).getText().toString());
        // The quantity becomes 1: 80 less 15 % = 68, plus 159.60 gives 227.60.
        fillLine(sra, "Add Quantity", "1", null, "06/27");
        assertEquals("Total : 227.60", text(sra, R.id.id_text_total));

        // upload: the signature dialog, then UpdateSalesReturn answers the return's number
        sign(sra, R.id.bill_upload_btn, "damaged strips");
        // Upload runs in the background; the toast text carries the return number the server
        // issued.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Uploaded with billno "));
        String returnNo = ShadowToast.getTextOfLatestToast().substring("Uploaded with billno ".length());
        // All server rows filed under that return number; P003 comes first because it was added
        // first.
        List<Map<String, String>> kept = StandIn.server().find("SalesReturn", "SR_NO", returnNo);
        assertEquals(2, kept.size());
        Map<String, String> p003 = kept.get(0);
        assertEquals("P003", p003.get("od_pc"));
        assertEquals("1", p003.get("od_qty"));
        assertEquals("80.00", p003.get("od_srt"));
        // The uploaded discount is the line's 10 plus the return's 5.
        assertEquals("15.0", p003.get("od_dis"));
        assertEquals("06/27", p003.get("od_expiry"));
        assertEquals("C1002", p003.get("or_cucode"));
        assertEquals("E01", p003.get("or_rmcode"));
        assertEquals("R-7", p003.get("or_no"));
        assertEquals("damaged strips", p003.get("or_rem"));
        // The Credit choice made in sign is expected to arrive as 1.
        assertEquals("1", p003.get("or_cashtype"));
        assertEquals("S01", p003.get("od_store"));
        // The loose quantity 5 is sent separately in od_lqty; the second line's discount is 0 + 5.
        assertEquals("5", kept.get(1).get("od_lqty"));
        assertEquals("5.0", kept.get(1).get("od_dis"));

        // kept as a sent return; the form is empty again
        assertEquals(List.of("1"), column(LocalDbProvider.RETURN_SAVEDSALES_URI, "order_sync", null));
        assertEquals(List.of(returnNo), column(LocalDbProvider.RETURN_SAVEDSALES_URI, "order_billno", null));
        assertEquals(List.of("GREEN PHARMACY"), column(LocalDbProvider.RETURN_SAVEDSALES_URI, "exe_id", null));
        // Both lines are marked with prod_stat 1, and the screen's list and customer field are
        // empty.
        assertEquals(List.of("1", "1"), column(LocalDbProvider.RETURN_SALES_URI, "prod_stat", null));
        assertEquals(0, lines.getAdapter().getCount());
        assertEquals("", text(sra, R.id.id_cus_auto));
    }

    /**
     * Covers cancelled scans and a lone "." typed where a number is expected.
     */
    @Test
    public void backedOutScansAndTypedNumbersThatAreNoNumbers() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        SalesReturnActivity sra = fromHome(SalesReturnActivity.class);

        // both scanners backed out of: no result, nothing happens
        for (int scanner : new int[]{R.id.id_scanner_cus, R.id.id_scanner}) {
            sra.findViewById(scanner).performClick();
            // A RESULT_CANCELED with no data must add no customer and no line; the assertions that
            // follow would fail otherwise.
            shadowOf(sra).receiveResult(shadowOf(sra).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        }

        // a lone "." as the return discount is no discount
        scanProduct(sra, "8901000000035", "2", "06/27");
        String total = text(sra, R.id.id_text_total);
        ((EditText) sra.findViewById(R.id.id_billing_discount)).setText(".");
        // The total is unchanged, so "." counts as no return discount rather than causing an
        // error.
        assertEquals(total, text(sra, R.id.id_text_total));

        // a lone "." as the rate of a product picked from the list is refused like an empty rate
        sra.findViewById(R.id.id_add_products).performClick();
        SalesReturnProductActivity products = Robolectric.buildActivity(SalesReturnProductActivity.class,
                shadowOf(sra).getNextStartedActivityForResult().intent).setup().get();
        idle();
        ListView list = products.findViewById(R.id.product_list_view);
        // Opens the Add to Cart dialog for P002 so its rate field can be set to "." below.
        list.performItemClick(null, row(list, "P002"), 0);
        idle();
        ((EditText) ((DialogFragment) products.getSupportFragmentManager().findFragmentByTag("Add to Cart")).getView()
                .findViewById(R.id.dialogueratefield)).setText(".");
        fillLine(products, "Add to Cart", "3", null, "");
        // The line is refused with the same message as an empty rate, and only the scanned P003
        // line remains stored.
        assertEquals("Rate is nil", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("P003"), column(LocalDbProvider.RETURN_SALES_URI, "prod_id", null));

        // uploaded with the "." still there: the line goes with its own discount alone
        sra.findViewById(R.id.id_scanner_cus).performClick();
        // The upload needs a customer, so one is scanned after the earlier cancelled attempt.
        scan(sra, 2, "C1002");
        sign(sra, R.id.bill_upload_btn, "");
        // Waits for the stored last bill number instead of a toast, then uses it to find the
        // server rows.
        waitFor(() -> prefs.contains("LastBillNo_SALESRETURN"));
        // The "." return discount adds 0, so only the line's own 10 is sent.
        assertEquals("10.0", StandIn.server().find("SalesReturn", "SR_NO", prefs.getString("LastBillNo_SALESRETURN", "")).get(0).get("od_dis"));
    }

    /**
     * Values that hold only ITEM_STOCK, so an update with them leaves the product's other columns
     * untouched.
     */
    private static android.content.ContentValues stock(String stock) {
        android.content.ContentValues v = new android.content.ContentValues();
        v.put("ITEM_STOCK", stock);
        return v;
    }

    /**
     * Stock the download is expected to show: the server's S01 product stock less the Qty of each
     * S01 OrderLine for the code with Resend 0. For example, stock 100 with lines of 3 and 2 gives
     * 95.
     */
    private static double standInStock(String code) {
        double stock = Double.parseDouble(StandIn.server().find("Product", "PM_STORE", "S01", "ITEM_CODE", code).get(0).get("ITEM_STOCK"));
        for (Map<String, String> line : StandIn.server().find("OrderLine", "StoreId", "S01", "ProdCode", code, "Resend", "0")) {
            stock -= Double.parseDouble(line.get("Qty"));
        }
        return stock;
    }

    /**
     * Covers saving locally, the camera permission path, long-press removal and Clear.
     */
    @Test
    public void savePicksCustomerAndSignsWhileClearAndRemoveTouchOnlyOpenLines() throws Exception {
        SalesReturnActivity sra = fromHome(SalesReturnActivity.class);

        // nothing to save yet
        sra.findViewById(R.id.bill_save_btn).performClick();
        // Save on an empty return only shows this toast.
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());

        // the customer scanner asks for the camera first; once granted it scans a customer code
        sra.findViewById(R.id.id_scanner_cus).performClick();
        // The permission is granted after the click, so the click had to request it; the grant
        // result is then passed in by hand.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowActivity.PermissionsRequest asked = shadowOf(sra).getLastRequestedPermission();
        // Reporting the grant is what lets the screen start the scanner that scan expects with
        // request code 2.
        sra.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // An unknown customer code leaves the customer field empty.
        scan(sra, 2, "C9999");
        assertEquals("", text(sra, R.id.id_cus_auto));

        // two lines of one product, different expiries; a long-press removes the one pressed
        scanProduct(sra, "8901000000035", "1", "01/27");
        // The same barcode with a different expiry becomes a second line instead of merging into
        // the first.
        scanProduct(sra, "8901000000035", "4", "02/27");
        sra.findViewById(R.id.bill_save_btn).performClick();
        // Save with lines but no customer is refused with this toast.
        assertEquals("Choose Any Customer", ShadowToast.getTextOfLatestToast());
        ListView lines = sra.findViewById(R.id.product_list_view);
        // A long-press on position 1 (the 02/27 line), confirmed with the positive button, deletes
        // that line from storage.
        lines.getOnItemLongClickListener().onItemLongClick(lines, null, 1, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("01/27"), column(LocalDbProvider.RETURN_SALES_URI, "prod_expiry", null));

        // the customer picked from the suggestions
        AutoCompleteTextView customer = sra.findViewById(R.id.id_cus_auto);
        customer.requestFocus();
        customer.setText("city");
        // The suggestions filter asynchronously; "city" must leave exactly one customer.
        waitFor(() -> customer.getAdapter().getCount() == 1);
        customer.showDropDown();
        idle();
        assertTrue(customer.isPopupShowing());
        customer.setListSelection(0);
        // Completing the first suggestion puts the customer name into the field.
        customer.performCompletion();
        idle();
        assertEquals("CITY MEDICALS", customer.getText().toString());

        // save: signature, then Yes
        sign(sra, R.id.bill_save_btn, "");
        // After signing, saving also asks for confirmation; only Yes writes the header.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you really want to save the data?", shadowOf(confirm).getMessage());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The header stores the customer code under user_id, and order_sync 0 marks it as saved
        // but not sent.
        assertEquals(List.of("C1001"), column(LocalDbProvider.RETURN_SAVEDSALES_URI, "user_id", null));
        assertEquals(List.of("0"), column(LocalDbProvider.RETURN_SAVEDSALES_URI, "order_sync", null));
        assertEquals(List.of("1"), column(LocalDbProvider.RETURN_SAVEDSALES_URI, "order_cash", null));
        String saved = column(LocalDbProvider.RETURN_SAVEDSALES_URI, "_id", null).get(0);
        // Lines with prod_stat 1 point to the saved header through prod_orderid.
        assertEquals(List.of(saved), column(LocalDbProvider.RETURN_SALES_URI, "prod_orderid", "prod_stat=?", "1"));

        // Clear takes the open lines only, not the saved return's
        scanProduct(sra, "8901000000035", "3", "03/27");
        // The saved line is no longer listed, so only the newly scanned line appears.
        assertEquals(1, lines.getAdapter().getCount());
        sra.findViewById(R.id.bill_clear).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, lines.getAdapter().getCount());
        // Clear deletes only the open line; the saved return's 01/27 line stays in storage.
        assertEquals(List.of("01/27"), column(LocalDbProvider.RETURN_SALES_URI, "prod_expiry", null));
    }

    /**
     * Covers the product screen after a configuration change and a search that is cleared again.
     */
    @Test
    public void productScreenRebuiltAfterRotationListsAndClearedSearchShowsAll() throws Exception {
        SalesReturnActivity sra = fromHome(SalesReturnActivity.class);
        sra.findViewById(R.id.id_add_products).performClick();
        ActivityController<SalesReturnProductActivity> screen = Robolectric.buildActivity(SalesReturnProductActivity.class,
                shadowOf(sra).getNextStartedActivityForResult().intent).setup();
        // recreate destroys the activity and builds a new one from its saved state; get() below
        // returns the new instance.
        screen.recreate();
        SalesReturnProductActivity products = screen.get();
        ListView list = products.findViewById(R.id.product_list_view);
        assertEquals(5, list.getAdapter().getCount());

        MenuBuilder menu = new MenuBuilder(products);
        products.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // One product matches "amox", and an empty query brings back all five.
        search.setQuery("amox", false);
        waitFor(() -> list.getAdapter().getCount() == 1);
        search.setQuery("", false);
        waitFor(() -> list.getAdapter().getCount() == 5);
    }
}
