/*
 * Robolectric tests of the ordering screens, started the way the home menu and each previous
 * screen start them. Before each test, setUp logs in, turns on the order menu and runs the
 * product, customer and all-products downloads, so the catalog and customer tables are filled.
 * Helpers then drive the screens: products are added through the Add to Cart dialog, or cart rows
 * are inserted directly and saved as orders. Orders are uploaded, deleted, turned into PDFs and
 * shared. Expected stock is worked out from the rows StandIn.server() keeps, and results are
 * checked through LocalDbProvider tables, toasts and the PDF text.
 */
package com.projects.kluster.liveordercnc.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.StandIn;
import com.projects.kluster.liveordercnc.activirty.CartShowActivity;
import com.projects.kluster.liveordercnc.activirty.HomeActivity;
import com.projects.kluster.liveordercnc.activirty.OrderForShopsActivity;
import com.projects.kluster.liveordercnc.activirty.OrderedProductShowActivity;
import com.projects.kluster.liveordercnc.activirty.OutStandingsActivity;
import com.projects.kluster.liveordercnc.activirty.ProductAddActivity;
import com.projects.kluster.liveordercnc.activirty.ProductMainActivity;
import com.projects.kluster.liveordercnc.activirty.RecentOrderActivity;
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;
import com.projects.kluster.liveordercnc.model.ProductModel;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The order jobs, each started as the home menu starts it, against the SOAP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Only the returned preferences are used here. The tests rely on them holding the rep, the
        // store and the service URL.
        prefs = StandIn.loggedIn(app);
        prefs.edit().putBoolean("menu_itemorder", true).commit();
        // The three downloads run one after another. Each waits for its own sync_status flag, so
        // the later ones start only after the earlier ones report.
        sync(SyncProductService.class);
        sync(SyncCustomersService.class);
        sync(SyncAllProductsNew.class);
    }

    @Before
    public void forgetFileProviderRoots() {
        // Runs as a second @Before, separate from the login and downloads in setUp.
        StandIn.forgetFileProviderRoots();
    }

    private void sync(Class<? extends Service> service) throws InterruptedException {
        // Removing the flag first makes waitFor wait for this service's write, not for the
        // previous download's.
        prefs.edit().remove("sync_status").commit();
        // startCommand(0, 1) delivers an onStartCommand with no flags and start id 1, the way
        // Android starts a service.
        Robolectric.buildService(service).create().startCommand(0, 1);
        waitFor(() -> prefs.contains("sync_status"));
    }

    /**
     * Polls up to 200 times, 25 ms apart, so about 5 seconds, idling the main looper each time. A
     * timeout returns quietly, and the assertions after it report the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        // The main looper is idled after setup, so work the screen posts while starting has run
        // before the test reads its views.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    private <T extends Activity> T startNext(Activity from, Class<T> screen) {
        // Asserts that the last screen started from `from` is the expected class, then launches it
        // with that intent and its extras.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return start(screen, next);
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static void clickRow(ListView list, int position) {
        // Passes the adapter's own item id, so handlers that read the id see the same value as on
        // a real tap.
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
        idle();
    }

    private static SearchView searchView(View view) {
        // Depth-first search of the view tree that returns the first SearchView found, or null if
        // there is none. The loop only runs for ViewGroups.
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = searchView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int productRow(ListView list, String code) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Finds the row whose ProductModel has the code, since the list order depends on the
            // screen's sorting and filtering.
            if (((ProductModel) adapter.getItem(i)).getITEM_CODE().equals(code)) {
                return i;
            }
        }
        // The AssertionError carries the missing code, so a failing test names it.
        throw new AssertionError(code);
    }

    /** Taps a product and adds it through AddToCartFragment. */
    private static void addProduct(AppCompatActivity screen, String code, String qty, String loose) {
        ListView list = screen.findViewById(R.id.product_list_view);
        // A tap on the row shows the Add to Cart dialog fragment, which is found by its tag so its
        // fields can be filled.
        clickRow(list, productRow(list, code));
        View dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("Add to Cart")).getView();
        ((EditText) dialog.findViewById(R.id.dialoguequantityfield)).setText(qty);
        ((EditText) dialog.findViewById(R.id.dialogueloosequantityfield)).setText(loose);
        // The two fields are quantity in packs and loose pieces. An empty loose field is allowed,
        // as the P003 add in the first test shows.
        dialog.findViewById(R.id.cart_addtocart_btn).performClick();
        idle();
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private List<String> rows(Uri uri, String column, String selection, String... args) {
        List<String> values = new ArrayList<>();
        // Rows are sorted by _id, so the first is the oldest and the last is the newest.
        Cursor c = app.getContentResolver().query(uri, null, selection, args, "_id");
        while (c.moveToNext()) {
            values.add(c.getString(c.getColumnIndexOrThrow(column)));
        }
        c.close();
        return values;
    }

    private String value(Uri uri, String column, String selection, String... args) {
        List<String> values = rows(uri, column, selection, args);
        // Takes the first matching row's value, or null when no row matches.
        return values.isEmpty() ? null : values.get(0);
    }

    /** Fills the cart for a customer and saves it on the cart screen; returns the new order's number. */
    private String savedOrder(String customer, String... codeQtyLoose) {
        // The cart belongs to the customer in the cust_id preference, so that preference is set
        // before the lines are added.
        prefs.edit().putString("cust_id", customer).commit();
        // Arguments come in threes: code, packs and loose pieces. For example, ("P001", "3", "5")
        // adds one line of 3 packs and 5 loose.
        for (int i = 0; i < codeQtyLoose.length; i += 3) {
            ContentValues line = new ContentValues();
            line.put("prod_id", codeQtyLoose[i]);
            line.put("prod_quantity", codeQtyLoose[i + 1]);
            line.put("prod_loose_qty", codeQtyLoose[i + 2]);
            // The rate is copied from the catalog's ITEM_RATE for that code, as a line added on
            // screen would carry it.
            line.put("prod_rate", value(LocalDbProvider.CONTENT_URI, "ITEM_RATE", "ITEM_CODE=?", codeQtyLoose[i]));
            line.put("prod_freeitems", "0");
            line.put("prod_replacement", "0");
            line.put("prod_expiry", "");
            app.getContentResolver().insert(LocalDbProvider.CART_URI, line);
        }
        CartShowActivity cart = start(CartShowActivity.class, new Intent(app, CartShowActivity.class));
        // Saving on the cart screen turns the cart lines into an order and its product lines.
        cart.findViewById(R.id.cart_show_save).performClick();
        List<String> orders = rows(LocalDbProvider.ORDER_URI, "_id", null);
        // Because rows are ordered by _id, the last one is the order just saved.
        return orders.get(orders.size() - 1);
    }

    /**
     * Works out the stock the app should show after an upload. It takes the S01 Product row's
     * ITEM_STOCK from StandIn.server(), then subtracts the Qty of every S01 OrderLine for the code
     * whose Resend is 0. Callers subtract their own order's packs on top. For example, stock 250
     * with no such lines and an order of 3 expects 247.0.
     */
    private double standInStock(String code) {
        double stock = Double.parseDouble(StandIn.server().find("Product", "PM_STORE", "S01", "ITEM_CODE", code).get(0).get("ITEM_STOCK"));
        for (Map<String, String> line : StandIn.server().find("OrderLine", "StoreId", "S01", "ProdCode", code, "Resend", "0")) {
            stock -= Double.parseDouble(line.get("Qty"));
        }
        return stock;
    }

    private static String pdfText(File pdf) throws Exception {
        // Only page 1 is read, which holds the order details the tests look for.
        PdfReader reader = new PdfReader(pdf.getPath());
        String text = PdfTextExtractor.getTextFromPage(reader, 1);
        reader.close();
        return text;
    }

    @Test
    public void orderNowFromHomeSavesThePickedCustomersCartAsAnOrder() throws Exception {
        HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
        ListView menu = home.findViewById(R.id.home_menu_list);
        // Home menu items are activity class names, and the row naming OrderForShopsActivity is
        // clicked.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (OrderForShopsActivity.class.getName().equals(menu.getAdapter().getItem(i))) {
                clickRow(menu, i);
            }
        }
        OrderForShopsActivity shops = startNext(home, OrderForShopsActivity.class);
        ListView shopList = shops.findViewById(R.id.shop_list_view);
        // All three downloaded customers are listed before any search.
        assertEquals(3, shopList.getAdapter().getCount());
        ((EditText) shops.findViewById(R.id.shop_search_field)).setText("green");
        // The shop search filters asynchronously, so the test waits for the single GREEN row.
        waitFor(() -> shopList.getAdapter().getCount() == 1);
        clickRow(shopList, 0);
        // Picking a shop stores its code, name and address, and also the executive's name, in the
        // preferences used by later screens.
        assertEquals("C1002", prefs.getString("cust_id", ""));
        assertEquals("GREEN PHARMACY", prefs.getString("cust_name", ""));
        assertEquals("Beach Road", prefs.getString("cust_address", ""));
        assertEquals("Ravi Kumar", prefs.getString("name", ""));

        ProductMainActivity products = startNext(shops, ProductMainActivity.class);
        // P001 is added twice, 2 packs with 5 loose and then 1 pack with 0 loose. The cart ends
        // with one P001 line of 3 packs and 5 loose, as the total and the saved line below show.
        addProduct(products, "P001", "2", "5");
        addProduct(products, "P003", "1", "");
        addProduct(products, "P001", "1", "0");
        // The cart menu item opens the cart screen.
        shadowOf(products).clickMenuItem(R.id.action_cart);

        CartShowActivity cart = startNext(products, CartShowActivity.class);
        ListView cartList = cart.findViewById(R.id.cart_show_list_view);
        // 3 x 20 + 20/10 x 5 for P001, 1 x 80 for P003
        assertEquals("Total : 150.00", text(cart, R.id.cart_show_total));
        assertTrue(text(cart, R.id.orderproducts_custname).contains("GREEN PHARMACY"));
        // Row 1 is P003, priced at 1 pack of 80.
        View p003 = row(cartList, 1);
        assertTrue(((TextView) p003.findViewById(R.id.product_name)).getText().toString().startsWith("COUGH SYRUP 100ML"));
        assertEquals("80.00", ((TextView) p003.findViewById(R.id.product_price)).getText().toString());
        p003.findViewById(R.id.product_btn_delete).performClick();
        // Deleting the P003 line removes it from the cart table, leaving P001 alone, worth 60 plus
        // 10 for the loose pieces.
        assertEquals(List.of("P001"), rows(LocalDbProvider.CART_URI, "prod_id", null));
        assertEquals("Total : 70.00", text(cart, R.id.cart_show_total));

        clickRow(cartList, 0);
        // The Edit Cart dialog is a framework DialogFragment, unlike the support one behind Add to
        // Cart. Its transaction is run now so its view exists.
        cart.getFragmentManager().executePendingTransactions();
        View edit = ((android.app.DialogFragment) cart.getFragmentManager().findFragmentByTag("Edit Cart")).getView();
        ((EditText) edit.findViewById(R.id.dialoguequantityfield)).setText("4");
        ((EditText) edit.findViewById(R.id.dialoguefreefield)).setText("");
        edit.findViewById(R.id.cart_addtocart_btn).performClick();
        // Four packs and the same 5 loose give 4 x 20 + 10 = 90.
        assertEquals("Total : 90.00", text(cart, R.id.cart_show_total));
        // the line saved with no free items opens again, showing 0 free
        clickRow(cartList, 0);
        cart.getFragmentManager().executePendingTransactions();
        edit = ((android.app.DialogFragment) cart.getFragmentManager().findFragmentByTag("Edit Cart")).getView();
        // The emptied free field was saved as zero, so the dialog shows it back as a double.
        assertEquals("0.0", ((EditText) edit.findViewById(R.id.dialoguefreefield)).getText().toString());
        edit.findViewById(R.id.cart_cancel).performClick();

        ((EditText) cart.findViewById(R.id.cart_show_remark)).setText("deliver today");
        cart.findViewById(R.id.cart_show_save).performClick();
        // After the cart is saved the order table has just this one order, so the first row is it.
        String order = value(LocalDbProvider.ORDER_URI, "_id", null);
        assertEquals("C1002", value(LocalDbProvider.ORDER_URI, "user_id", "_id=?", order));
        assertEquals("E01", value(LocalDbProvider.ORDER_URI, "exe_id", "_id=?", order));
        assertEquals("S01", value(LocalDbProvider.ORDER_URI, "order_store", "_id=?", order));
        assertEquals("0", value(LocalDbProvider.ORDER_URI, "sync_status", "_id=?", order));
        assertEquals("deliver today", value(LocalDbProvider.ORDER_URI, "order_remark", "_id=?", order));
        // The saved amount is the cart total of 90 at the time of saving.
        assertEquals(90.0, Double.parseDouble(value(LocalDbProvider.ORDER_URI, "order_amount", "_id=?", order)), 0.001);
        assertEquals(List.of("P001"), rows(LocalDbProvider.ORDER_PRODUCT_URI, "prod_id", "order_id=?", order));
        assertEquals("4", value(LocalDbProvider.ORDER_PRODUCT_URI, "prod_quantity", "order_id=?", order));
        // The loose count is stored as a double, together with the pack size 10 and the rate of
        // 20.
        assertEquals("5.0", value(LocalDbProvider.ORDER_PRODUCT_URI, "prod_loose", "order_id=?", order));
        assertEquals("10", value(LocalDbProvider.ORDER_PRODUCT_URI, "prod_unit", "order_id=?", order));
        assertEquals("20.00", value(LocalDbProvider.ORDER_PRODUCT_URI, "prod_rate", "order_id=?", order));
        // Saving empties the cart and moves on to the order list.
        assertTrue(rows(LocalDbProvider.CART_URI, "prod_id", null).isEmpty());
        assertEquals("Order Saved", ShadowToast.getTextOfLatestToast());
        startNext(cart, RecentOrderActivity.class);
    }

    @Test
    public void orderListUploadsTheTickedOrdersThenMarksThemSentAndRefreshesStock() throws Exception {
        // The order holds P001, 3 packs, and P002, 1 pack with 5 loose pieces.
        String order = savedOrder("C1001", "P001", "3", "0", "P002", "1", "5");
        RecentOrderActivity list = start(RecentOrderActivity.class, StandIn.fromHome(RecentOrderActivity.class.getName()));
        View row = row(list.findViewById(R.id.recent_order_list_view), 0);
        assertEquals("CITY MEDICALS", ((TextView) row.findViewById(R.id.recent_order_details)).getText().toString());
        assertEquals("Pending", ((TextView) row.findViewById(R.id.recent_order_sync)).getText().toString());
        // The toast from saving is cleared, so the toasts checked later come from the upload
        // alone.
        ShadowToast.reset();

        // The expected local stock after upload is worked out before sending, from the server's
        // rows and this order's packs.
        double p001 = standInStock("P001") - 3;
        double p002 = standInStock("P002") - 1;
        list.findViewById(R.id.send_recent_order).performClick();
        // The upload runs in the background, so the success toast has not appeared yet when the
        // click returns.
        assertNotEquals("Order Sent!!", ShadowToast.getTextOfLatestToast());
        // The test waits until P002's local stock matches the expected value, as a sign that the
        // post-upload stock refresh has run. The later asserts rely on that wait.
        waitFor(() -> String.valueOf(p002).equals(value(LocalDbProvider.CONTENT_URI, "ITEM_STOCK", "ITEM_CODE=?", "P002")));

        assertEquals("1", value(LocalDbProvider.ORDER_URI, "sync_status", "_id=?", order));
        assertEquals("Order Sent!!", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(p001), value(LocalDbProvider.CONTENT_URI, "ITEM_STOCK", "ITEM_CODE=?", "P001"));
        // Among the server's order lines for this customer and product, the last one is the line
        // this upload sent.
        List<Map<String, String>> kept = StandIn.server().find("OrderLine", "CustCode", "C1001", "ProdCode", "P002", "Qty", "1");
        Map<String, String> line = kept.get(kept.size() - 1);
        assertEquals("E01", line.get("ExeCode"));
        assertEquals("5", line.get("LQty"));
        // The server line keeps the rep code, the loose quantity and P002's rate as a string with
        // two decimals.
        assertEquals("48.00", line.get("RATE"));
        View sent = row(list.findViewById(R.id.recent_order_list_view), 0);
        // The list is refreshed, and the uploaded order now shows as Sent.
        assertEquals("Sent", ((TextView) sent.findViewById(R.id.recent_order_sync)).getText().toString());
    }

    @Test
    public void orderListUploadThatFailsLeavesTheOrderPending() throws Exception {
        String order = savedOrder("C1001", "P001", "3", "0");
        // The URL is switched after the order is saved, so only the upload fails.
        prefs.edit().putString("URL", "127.0.0.1:9/DCRWEBSERVICE/webservice.asmx").commit();
        RecentOrderActivity list = start(RecentOrderActivity.class, StandIn.fromHome(RecentOrderActivity.class.getName()));
        ShadowToast.reset();
        list.findViewById(R.id.send_recent_order).performClick();
        // The wait ends on the first toast, which the test expects to be the connection error. The
        // order stays pending, with status 0.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Connection Error", ShadowToast.getTextOfLatestToast());
        assertEquals("0", value(LocalDbProvider.ORDER_URI, "sync_status", "_id=?", order));
    }

    @Test
    public void orderListDeletesOnlyTheTickedOrders() throws Exception {
        String first = savedOrder("C1001", "P001", "1", "0");
        String second = savedOrder("C1002", "P002", "2", "0");
        RecentOrderActivity list = start(RecentOrderActivity.class, StandIn.fromHome(RecentOrderActivity.class.getName()));
        // both pending orders come ticked; untick the second
        row(list.findViewById(R.id.recent_order_list_view), 1).findViewById(R.id.check_box_mark).performClick();

        list.findViewById(R.id.delete_recent_order).performClick();
        // The delete asks for confirmation, and pressing the positive button carries it out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(List.of(second), rows(LocalDbProvider.ORDER_URI, "_id", null));
        // Deleting an order also deletes its product lines, while the kept order's lines stay.
        assertTrue(rows(LocalDbProvider.ORDER_PRODUCT_URI, "prod_id", "order_id=?", first).isEmpty());
        assertEquals(List.of("P002"), rows(LocalDbProvider.ORDER_PRODUCT_URI, "prod_id", "order_id=?", second));
    }

    @Test
    public void orderListRowOfACustomerNoLongerListedDropsTheRecycledName() throws Exception {
        savedOrder("C1001", "P001", "1", "0");
        savedOrder("C1002", "P002", "2", "0");
        // C1002 is removed from the customer table, so the second order's customer cannot be found
        // by name.
        app.getContentResolver().delete(LocalDbProvider.CATAGORY_URI, "CUST_CODE=?", new String[]{"C1002"});
        RecentOrderActivity list = start(RecentOrderActivity.class, StandIn.fromHome(RecentOrderActivity.class.getName()));
        ListView orders = list.findViewById(R.id.recent_order_list_view);
        View first = row(orders, 0);
        assertEquals("CITY MEDICALS", ((TextView) first.findViewById(R.id.recent_order_details)).getText().toString());
        // Row 0's view is passed in to be reused for row 1. The name field must then be emptied,
        // not left showing the first customer's name.
        View second = orders.getAdapter().getView(1, first, orders);
        assertEquals("", ((TextView) second.findViewById(R.id.recent_order_details)).getText().toString());
    }

    @Test
    public void orderListWritesAndSharesOnePdfPerTickedOrder() throws Exception {
        // Writing the PDF needs the external storage permission, which is granted first.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String order = savedOrder("C1002", "P001", "3", "5");
        RecentOrderActivity list = start(RecentOrderActivity.class, StandIn.fromHome(RecentOrderActivity.class.getName()));
        list.findViewById(R.id.mail_recent_order).performClick();

        // One file is written per ticked order, named after the order's _id under LiveOrderCnc in
        // external storage.
        File pdf = new File(Environment.getExternalStorageDirectory(), "LiveOrderCnc/OrderList" + order + ".pdf");
        String text = pdfText(pdf);
        assertTrue(text, text.contains("Kluster Pharma Distributors"));
        assertTrue(text, text.contains("Name : GREEN PHARMACY"));
        assertTrue(text, text.contains("Executive : Ravi Kumar"));
        // 3 x 20 + 20/10 x 5
        assertTrue(text, text.contains("70.00"));
        // The files are shared through a chooser that wraps an ACTION_SEND_MULTIPLE intent. The
        // stream URIs come from the app's FileProvider authority.
        Intent chooser = shadowOf(list).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("com.projects.kluster.liveordercnc.provider", files.get(0).getAuthority());
    }

    @Test
    public void orderDetailShowsEditsPrintsAndSendsAnOrder() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String order = savedOrder("C1002", "P001", "3", "5");
        RecentOrderActivity list = start(RecentOrderActivity.class, StandIn.fromHome(RecentOrderActivity.class.getName()));
        // Tapping the row's details text opens the order detail. The tap is started from the
        // application context, so the intent is read from the app's shadow.
        row(list.findViewById(R.id.recent_order_list_view), 0).findViewById(R.id.recent_order_details).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(order, open.getStringExtra("order_id"));
        OrderedProductShowActivity detail = start(OrderedProductShowActivity.class, open);
        // The detail screen shows the customer's name and code on two lines, the customer's place,
        // and the order's total of 70.
        assertEquals("GREEN PHARMACY\nC1002", text(detail, R.id.cart_cust_id));
        assertEquals("Alappuzha", text(detail, R.id.cart_cust_place));
        assertEquals("70.00", text(detail, R.id.cart_grand_total2));

        detail.findViewById(R.id.recent_order_mail).performClick();
        // Printing from the detail screen writes the same file name as the list. It must show the
        // 70 that includes the loose pieces, not 60 for the packs alone.
        String pdf = pdfText(new File(Environment.getExternalStorageDirectory(), "LiveOrderCnc/OrderList" + order + ".pdf"));
        assertTrue(pdf, pdf.contains("70.00"));
        assertFalse(pdf, pdf.contains("60.00"));

        detail.findViewById(R.id.recent_order_addnew).performClick();
        ProductAddActivity add = startNext(detail, ProductAddActivity.class);
        ListView products = add.findViewById(R.id.product_list_view);
        SearchView search = searchView(add.getWindow().getDecorView());
        // Searching for cough filters the catalog to P003 alone. The filter runs asynchronously,
        // so the test waits for it.
        search.setQuery("cough", false);
        waitFor(() -> products.getAdapter().getCount() == 1);
        addProduct(add, "P003", "1", "0");
        // the add clears the search, which shows the whole list again
        waitFor(() -> products.getAdapter().getCount() == 3);
        assertEquals(3, products.getAdapter().getCount());
        assertEquals(List.of("P001", "P003"), rows(LocalDbProvider.ORDER_PRODUCT_URI, "prod_id", "order_id=?", order));
        // The added line carries pack size 1, and the order amount becomes 70 + 80 = 150.
        assertEquals("1", value(LocalDbProvider.ORDER_PRODUCT_URI, "prod_unit", "prod_id=?", "P003"));
        assertEquals(150.0, Double.parseDouble(value(LocalDbProvider.ORDER_URI, "order_amount", "_id=?", order)), 0.001);

        // The detail screen is asked to reload its lines, which the test waits for.
        detail.notifyDataSet();
        ListView lines = detail.findViewById(R.id.cart_listview);
        waitFor(() -> lines.getAdapter().getCount() == 2);
        assertEquals("80.00", text(detail, R.id.cart_grand_total));
        assertEquals(2, lines.getAdapter().getCount());
        // The row's delete button opens the Edit Cart dialog rather than deleting the line at
        // once.
        row(lines, 1).findViewById(R.id.product_btn_delete).performClick();
        detail.getFragmentManager().executePendingTransactions();
        View edit = ((android.app.DialogFragment) detail.getFragmentManager().findFragmentByTag("Edit Cart")).getView();
        ((EditText) edit.findViewById(R.id.dialoguequantityfield)).setText("2");
        edit.findViewById(R.id.cart_addtocart_btn).performClick();
        idle();
        assertEquals("2", value(LocalDbProvider.ORDER_PRODUCT_URI, "prod_quantity", "order_id=? AND prod_id=?", order, "P003"));
        // P003 at 2 packs makes 70 + 2 x 80 = 230.
        assertEquals(230.0, Double.parseDouble(value(LocalDbProvider.ORDER_URI, "order_amount", "_id=?", order)), 0.001);
        row(lines, 0).findViewById(R.id.product_btn_delete).performClick();
        detail.getFragmentManager().executePendingTransactions();
        edit = ((android.app.DialogFragment) detail.getFragmentManager().findFragmentByTag("Edit Cart")).getView();
        // The remove button in the same dialog deletes the P001 line, leaving 2 x 80 = 160.
        edit.findViewById(R.id.cart_remove_btn).performClick();
        idle();
        assertEquals(List.of("P003"), rows(LocalDbProvider.ORDER_PRODUCT_URI, "prod_id", "order_id=?", order));
        assertEquals(160.0, Double.parseDouble(value(LocalDbProvider.ORDER_URI, "order_amount", "_id=?", order)), 0.001);

        // Stock is expected to fall by the 2 packs of P003 now in the order.
        double p003 = standInStock("P003") - 2;
        detail.findViewById(R.id.recent_order_reorder).performClick();
        // The resend tap uploads the order, refreshes stock and shows Stock Updated, then starts
        // the order list.
        waitFor(() -> "Stock Updated!!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", value(LocalDbProvider.ORDER_URI, "sync_status", "_id=?", order));
        assertEquals(String.valueOf(p003), value(LocalDbProvider.CONTENT_URI, "ITEM_STOCK", "ITEM_CODE=?", "P003"));
        startNext(detail, RecentOrderActivity.class);
    }

    @Test
    public void orderDetailAndItsProductListStillWorkWhenRecreated() throws Exception {
        String order = savedOrder("C1002", "P001", "3", "5");
        // The order and customer are passed as extras, as the order list sends them.
        Intent open = new Intent(app, OrderedProductShowActivity.class).putExtra("order_id", order).putExtra("user_id", "C1002");
        ActivityController<OrderedProductShowActivity> detail = Robolectric.buildActivity(OrderedProductShowActivity.class, open).setup();
        // After a recreate, the screen must rebuild its customer header, its total and its single
        // line from the intent extras alone.
        detail.recreate();
        idle();
        assertEquals("GREEN PHARMACY\nC1002", text(detail.get(), R.id.cart_cust_id));
        assertEquals("70.00", text(detail.get(), R.id.cart_grand_total2));
        assertEquals(1, ((ListView) detail.get().findViewById(R.id.cart_listview)).getAdapter().getCount());

        detail.get().findViewById(R.id.recent_order_addnew).performClick();
        Intent next = shadowOf(detail.get()).getNextStartedActivity();
        ActivityController<ProductAddActivity> add = Robolectric.buildActivity(ProductAddActivity.class, next).setup();
        // The product screen opened from the detail is recreated as well, and its search must
        // still filter.
        add.recreate();
        idle();
        ListView products = add.get().findViewById(R.id.product_list_view);
        searchView(add.get().getWindow().getDecorView()).setQuery("cough", false);
        waitFor(() -> products.getAdapter().getCount() == 1);
        assertEquals(1, products.getAdapter().getCount());
    }

    @Test
    public void orderDetailSendThatFailsCanBeTappedAgain() throws Exception {
        String order = savedOrder("C1001", "P001", "3", "0");
        // As in the order list test, only the upload URL is broken.
        prefs.edit().putString("URL", "127.0.0.1:9/DCRWEBSERVICE/webservice.asmx").commit();
        OrderedProductShowActivity detail = start(OrderedProductShowActivity.class,
                new Intent(app, OrderedProductShowActivity.class).putExtra("order_id", order).putExtra("user_id", "C1001"));
        for (int i = 0; i < 2; i++) {
            // The toast is reset each time, so every loop waits for a new toast. A second tap must
            // fail the same way instead of being blocked.
            ShadowToast.reset();
            detail.findViewById(R.id.recent_order_reorder).performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Connection Error", ShadowToast.getTextOfLatestToast());
        }
        // Both failures leave the order unsent.
        assertEquals("0", value(LocalDbProvider.ORDER_URI, "sync_status", "_id=?", order));
    }

    @Test
    public void orderOfACustomerAndProductNoLongerListedStillOpensAndPrints() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String order = savedOrder("C1002", "P001", "3", "5");
        // The customer and product rows are removed after saving, so the detail and the PDF have
        // only the order's own rows to go on.
        app.getContentResolver().delete(LocalDbProvider.CATAGORY_URI, "CUST_CODE=?", new String[]{"C1002"});
        app.getContentResolver().delete(LocalDbProvider.STORE_ALLPRODUCTS_URI, "ITEM_CODE=?", new String[]{"P001"});
        app.getContentResolver().delete(LocalDbProvider.CONTENT_URI, "ITEM_CODE=?", new String[]{"P001"});
        OrderedProductShowActivity detail = start(OrderedProductShowActivity.class,
                new Intent(app, OrderedProductShowActivity.class).putExtra("order_id", order).putExtra("user_id", "C1002"));
        // With the customer gone, the place falls back to nil.
        assertEquals("nil", text(detail, R.id.cart_cust_place));
        // With the product gone, there is no pack size, and the total becomes 3 x 20 + 5 x 20 =
        // 160.
        assertEquals("160.00", text(detail, R.id.cart_grand_total));

        RecentOrderActivity list = start(RecentOrderActivity.class, StandIn.fromHome(RecentOrderActivity.class.getName()));
        list.findViewById(R.id.mail_recent_order).performClick();
        String text = pdfText(new File(Environment.getExternalStorageDirectory(), "LiveOrderCnc/OrderList" + order + ".pdf"));
        // no pack size known: each loose piece is priced as a pack, 3 x 20 + 5 x 20
        assertTrue(text, text.contains("160.00"));
    }

    @Test
    public void outstandingsListThePickedCustomersBillsWithBalanceAgeAndTotal() throws Exception {
        // Outstanding bills are downloaded on top of the data setUp loaded.
        sync(SyncOutStandingService.class);
        prefs.edit().putString("cust_id", "C1001").commit();
        ShadowToast.reset();
        ProductMainActivity products = start(ProductMainActivity.class, new Intent(app, ProductMainActivity.class));
        // The outstanding screen is opened from the product screen's menu, for the customer in
        // cust_id.
        shadowOf(products).clickMenuItem(R.id.action_outstanding);
        OutStandingsActivity outstandings = startNext(products, OutStandingsActivity.class);

        ListView bills = outstandings.findViewById(R.id.outstandinglist_view);
        // Customer C1001 has two bills.
        assertEquals(2, bills.getAdapter().getCount());
        View first = row(bills, 0);
        assertEquals("B101", ((TextView) first.findViewById(R.id.bill_code)).getText().toString());
        assertEquals("2026-10-01", ((TextView) first.findViewById(R.id.bill_date)).getText().toString());
        assertEquals("1500.00", ((TextView) first.findViewById(R.id.bill_amnt)).getText().toString());
        assertEquals("500.00", ((TextView) first.findViewById(R.id.bill_balance)).getText().toString());
        // The days column is the number of days from the bill date to today, so the expected value
        // is worked out at test time.
        assertEquals(String.valueOf(ChronoUnit.DAYS.between(LocalDate.parse("2026-10-01"), LocalDate.now())),
                ((TextView) first.findViewById(R.id.bill_days)).getText().toString());
        assertEquals("Total :2700.0", text(outstandings, R.id.totalViewText));
        // A normal load of the bills shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
