/*
 * Runs the branch request flow end to end under Robolectric. A home menu click shows a store
 * picker dialog, and the picked store lands in preferences under brrequeststore and
 * brrequeststorenm. BranchRequestActivity is then built from the started intent or straight from
 * those preferences. Static helpers build the home screen, poll the main looper and fill quantity
 * dialogs, and SalesRequestTest reuses some of them. Instance helpers seed and read product and
 * cart rows through LocalDbProvider, so most assertions check the screen and the tables together.
 */
package com.projects.kluster.liveordercnc.branch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.StandIn;
import com.projects.kluster.liveordercnc.activirty.BranchRequestActivity;
import com.projects.kluster.liveordercnc.activirty.HomeActivity;
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;
import com.projects.kluster.liveordercnc.fragments.FragmentBranchRequest;
import com.projects.kluster.liveordercnc.model.BranchRequestCartModel;
import com.projects.kluster.liveordercnc.model.ProductModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** BRANCH REQUEST from the home menu: the store picker, the store's products, the request cart and saving it. */
@RunWith(RobolectricTestRunner.class)
public class BranchRequestTest {
    private Context ctx;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        prefs = StandIn.loggedIn(ctx);
        // commit writes the flag synchronously, so it is stored before any test builds
        // HomeActivity.
        prefs.edit().putBoolean("menu_itembr_req", true).commit();
    }

    /**
     * Polls up to 200 times with a 25 ms sleep, about 5 seconds in all. Each pass idles the main
     * looper, so callbacks posted by background work can run and change the condition. If the
     * condition still fails after the last pass, the final assertTrue fails the test instead of
     * letting it go on with a half-loaded screen.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * setup() takes HomeActivity through create, start and resume before the menu is read. The
     * menu adapter's items are compared as class names, and the first match is clicked with a null
     * view. The activity is returned so callers can inspect what it started. If no row matches,
     * the AssertionError names the missing class.
     */
    static HomeActivity clickHomeRow(String className) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView menu = home.findViewById(R.id.home_menu_list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (className.equals(menu.getAdapter().getItem(i))) {
                menu.performItemClick(null, i, 0);
                return home;
            }
        }
        throw new AssertionError("no home row " + className);
    }

    /** The store picker the home screen shows once GET_ALL_LOCATION has answered. */
    static AlertDialog storePicker() throws InterruptedException {
        // Both checks read getLatestDialog afresh on every poll, so a dialog that is already
        // dismissed or not yet shown does not end the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * peekNextStartedActivity only looks, so polling does not consume the intent.
     * getNextStartedActivity then takes it, and a second call would see the next start or null.
     */
    static Intent nextStarted(HomeActivity home) throws InterruptedException {
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    /** Enters a quantity in the dialog a list click opened, and presses Add. */
    static void enterQuantity(BranchRequestActivity br, String tag, String qty) {
        // Idling first runs the fragment transaction the click committed, otherwise
        // findFragmentByTag would return null. The tag is the one the screen showed the dialog
        // with: "Add To Branch Request" after a product click, "Edit Branch Request" after a cart
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) br.getSupportFragmentManager().findFragmentByTag(tag);
        EditText field = dialog.getView().findViewById(R.id.dialoguequantityfield);
        field.setText(qty);
        dialog.getView().findViewById(R.id.cart_addtocart_btn).performClick();
        // A second idle lets whatever the Add button posts finish before the caller asserts on the
        // cart.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * stat and orderId decide which set a line belongs to. These tests use "0" with an empty order
     * id for the open cart, and "1" with a header _id for a line of a saved request. The name is
     * always the code plus " NAME".
     */
    private void addCartLine(String code, String qty, String stat, String orderId) {
        ContentValues v = new ContentValues();
        v.put("prod_code", code);
        v.put("prod_name", code + " NAME");
        v.put("prod_quantity", qty);
        v.put("prod_barcode", "");
        v.put("prod_stat", stat);
        v.put("prod_orderid", orderId);
        ctx.getContentResolver().insert(LocalDbProvider.SAVED_CARTBRREQ_URI, v);
    }

    /** A product row with stock "1" and the fields the product list shows. */
    private void addProduct(android.net.Uri table, String code, String name) {
        ContentValues p = new ContentValues();
        p.put("ITEM_CODE", code);
        p.put("ITEM_NAME", name);
        p.put("ITEM_STOCK", "1");
        p.put("PM_BARCODE", "anyType{}");
        p.put("PM_SUP", "anyType{}");
        p.put("PM_BOX", "anyType{}");
        p.put("PM_GENERIC", "anyType{}");
        ctx.getContentResolver().insert(table, p);
    }

    /**
     * Asserting exactly one match makes a duplicate or missing line fail the test, rather than
     * returning whichever row came first. try-with-resources closes the cursor even when that
     * assertion throws.
     */
    private String cartQuantity(String selection, String... args) {
        try (Cursor c = ctx.getContentResolver().query(LocalDbProvider.SAVED_CARTBRREQ_URI, new String[]{"prod_quantity"}, selection, args, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void branchRequestFromHomeMenuPicksStoreAddsQuantitiesAndSaves() throws Exception {
        // Nothing is in the open cart here, so the home click shows the store picker instead of
        // opening the request screen.
        HomeActivity home = clickHomeRow(BranchRequestActivity.class.getName());
        AlertDialog stores = storePicker();
        ListView storeList = stores.getListView();
        // The picker lists two stores. Clicking index 1 selects "North Branch" before the positive
        // button confirms it.
        assertEquals(2, storeList.getCount());
        assertEquals("North Branch", storeList.getItemAtPosition(1));
        storeList.performItemClick(null, 1, 1);
        stores.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent next = nextStarted(home);
        assertEquals(BranchRequestActivity.class.getName(), next.getComponent().getClassName());
        // The pick is stored as both code and name: S02 and "North Branch".
        assertEquals("S02", prefs.getString("brrequeststore", ""));
        assertEquals("North Branch", prefs.getString("brrequeststorenm", ""));

        BranchRequestActivity br = Robolectric.buildActivity(BranchRequestActivity.class, next).setup().get();
        ListView products = br.findViewById(R.id.product_list_view);
        assertEquals(2, products.getAdapter().getCount()); // P001 and P004, the products of S02
        ((EditText) br.findViewById(R.id.id_brreq_search)).setText("vitamin");
        // The search filter applies asynchronously, so the test waits until "vitamin" narrows the
        // two products to one.
        waitFor(() -> products.getAdapter().getCount() == 1);
        products.performItemClick(null, 0, 0);
        enterQuantity(br, "Add To Branch Request", "5");
        ListView cart = br.findViewById(R.id.cart_list_view);
        assertEquals(1, cart.getAdapter().getCount());
        BranchRequestCartModel line = (BranchRequestCartModel) cart.getAdapter().getItem(0);
        assertEquals("VITAMIN C 500MG TAB", line.getPROD_NAME());
        assertEquals("5", line.getPROD_QUANTITY());
        // Cart lines are numbered from 1, so the first line has SLNO "1".
        assertEquals("1", line.getSLNO());

        br.findViewById(R.id.bill_save_btn).performClick();
        // Saving asks for confirmation first. Only the positive button commits the save.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, cart.getAdapter().getCount());
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        // The save leaves one header row for S02 with br_stat "0". The cart line now carries that
        // header's _id as prod_orderid and prod_stat "1". Saving therefore moves open lines into
        // the request instead of deleting them.
        try (Cursor h = ctx.getContentResolver().query(LocalDbProvider.SAVED_BRANCHREQUEST_URI,
                new String[]{"_id", "br_store_id", "br_store_nm", "br_stat"}, null, null, null)) {
            assertEquals(1, h.getCount());
            h.moveToFirst();
            assertEquals("S02", h.getString(1));
            assertEquals("North Branch", h.getString(2));
            assertEquals("0", h.getString(3));
            assertEquals("5", cartQuantity("prod_orderid=? AND prod_stat=? AND prod_code=?", h.getString(0), "1", "P004"));
        }
    }

    @Test
    public void openRequestOpensStraightAwaySavedLinesDoNot() throws Exception {
        // A line with stat "1" and order id "9" belongs to a saved request, not the open cart. The
        // picker still appears, and cancelling it starts nothing.
        addCartLine("P001", "2", "1", "9");
        HomeActivity home = clickHomeRow(BranchRequestActivity.class.getName());
        storePicker().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());

        // An open line (stat "0", empty order id) makes the home click start BranchRequestActivity
        // at once. reset clears the earlier dialog, so the null check proves that no new picker
        // was shown. The intent is read without waiting, so this start happens during the click
        // itself.
        addCartLine("P002", "4", "0", "");
        ShadowDialog.reset();
        home = clickHomeRow(BranchRequestActivity.class.getName());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BranchRequestActivity.class.getName(), next.getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void storePickerDefaultsToTheFirstStore() throws Exception {
        // With executive E02 the picker lists one store. Pressing positive without touching the
        // list still picks it, S02.
        prefs.edit().putString("registerd_executive", "E02").commit(); // one store only: North Branch
        HomeActivity home = clickHomeRow(BranchRequestActivity.class.getName());
        AlertDialog stores = storePicker();
        assertEquals(1, stores.getListView().getCount());
        stores.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(BranchRequestActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertEquals("S02", prefs.getString("brrequeststore", ""));
        // After the pick, the product table behind STORE_CONTENT_URI holds two rows.
        try (Cursor c = ctx.getContentResolver().query(LocalDbProvider.STORE_CONTENT_URI, new String[]{"ITEM_CODE"}, null, null, "ITEM_CODE")) {
            assertEquals(2, c.getCount());
        }
    }

    @Test
    public void cartAddsUpEditsOnlyTheWorkingLineAndRemoves() throws Exception {
        // Presetting the store preferences lets the test build BranchRequestActivity directly,
        // with no picker.
        prefs.edit().putString("brrequeststore", "S01").putString("brrequeststorenm", "Main Store").commit();
        addProduct(LocalDbProvider.STORE_CONTENT_URI, "P001", "PARACETAMOL 500MG TAB");
        addCartLine("P001", "7", "1", "3"); // a line of an already saved request

        BranchRequestActivity br = Robolectric.buildActivity(BranchRequestActivity.class).setup().get();
        ListView products = br.findViewById(R.id.product_list_view);
        // Adding the same product twice sums into a single line: 5 + 3 = 8. The value is compared
        // as a float, so "8" and "8.0" both pass.
        products.performItemClick(null, 0, 0);
        enterQuantity(br, "Add To Branch Request", "5");
        products.performItemClick(null, 0, 0);
        enterQuantity(br, "Add To Branch Request", "3");
        ListView cart = br.findViewById(R.id.cart_list_view);
        assertEquals(1, cart.getAdapter().getCount());
        assertEquals(8f, Float.parseFloat(((BranchRequestCartModel) cart.getAdapter().getItem(0)).getPROD_QUANTITY()), 0f);

        // Editing replaces the quantity, with 4 instead of 8, rather than adding to it. The saved
        // request's line with order id "3" keeps its 7.
        cart.performItemClick(null, 0, 0);
        enterQuantity(br, "Edit Branch Request", "4");
        assertEquals("4", ((BranchRequestCartModel) cart.getAdapter().getItem(0)).getPROD_QUANTITY());
        assertEquals("7", cartQuantity("prod_orderid=?", "3"));

        // The long-click listener is called directly with a null view. Its confirmation then
        // removes the open line only. cartQuantity's single-match check shows the saved line with
        // 7 is the only P001 row left.
        cart.getOnItemLongClickListener().onItemLongClick(cart, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, cart.getAdapter().getCount());
        assertEquals("7", cartQuantity("prod_code=?", "P001"));
    }

    @Test
    public void productRowRecycledFromATaxFreeProductShowsTheTax() throws Exception {
        // item_listtax turns on the tax line in product rows. P001 is given tax "0" and P003 tax
        // "18".
        prefs.edit().putString("brrequeststore", "S01").putString("brrequeststorenm", "Main Store").putBoolean("item_listtax", true).commit();
        addProduct(LocalDbProvider.STORE_CONTENT_URI, "P001", "PARACETAMOL 500MG TAB");
        addProduct(LocalDbProvider.STORE_CONTENT_URI, "P003", "COUGH SYRUP 100ML");
        for (String[] codeTax : new String[][]{{"P001", "0"}, {"P003", "18"}}) {
            ContentValues tax = new ContentValues();
            tax.put("ITEM_TAX", codeTax[1]);
            ctx.getContentResolver().update(LocalDbProvider.STORE_CONTENT_URI, tax, "ITEM_CODE=?", new String[]{codeTax[0]});
        }
        BranchRequestActivity br = Robolectric.buildActivity(BranchRequestActivity.class).setup().get();
        ListView products = br.findViewById(R.id.product_list_view);
        // The adapter's order is not assumed. taxFree is whichever position holds P001 (0 or 1),
        // and 1 - taxFree is the other product.
        int taxFree = "P001".equals(((ProductModel) products.getAdapter().getItem(0)).getITEM_CODE()) ? 0 : 1;
        // The row built for the tax-free product is passed back as convertView for the taxed one.
        // The tax view must come back visible with "Tax: 18", so binding has to reset what it did
        // for the zero tax.
        View recycled = products.getAdapter().getView(taxFree, null, products);
        TextView tax = products.getAdapter().getView(1 - taxFree, recycled, products).findViewById(R.id.producttax);
        assertEquals(View.VISIBLE, tax.getVisibility());
        assertEquals("Tax: 18", tax.getText().toString());
    }

    @Test
    public void cartQuantityThatIsNoNumberStopsTheAddAndIsEditedAway() throws Exception {
        prefs.edit().putString("brrequeststore", "S01").putString("brrequeststorenm", "Main Store").commit();
        addProduct(LocalDbProvider.STORE_CONTENT_URI, "P001", "PARACETAMOL 500MG TAB");
        // The open cart already holds P001 with quantity ".", which does not parse as a number.
        addCartLine("P001", ".", "0", "");

        BranchRequestActivity br = Robolectric.buildActivity(BranchRequestActivity.class).setup().get();
        ((ListView) br.findViewById(R.id.product_list_view)).performItemClick(null, 0, 0);
        enterQuantity(br, "Add To Branch Request", "3");
        // Adding 3 to that line stops with "Quantity is nil" and leaves "." in the table, instead
        // of writing a sum.
        assertEquals("Quantity is nil", ShadowToast.getTextOfLatestToast());
        assertEquals(".", cartQuantity("prod_code=?", "P001"));

        ((ListView) br.findViewById(R.id.cart_list_view)).performItemClick(null, 0, 0);
        // Editing through the cart replaces the unparsable value outright with 4.
        enterQuantity(br, "Edit Branch Request", "4");
        assertEquals("4", cartQuantity("prod_code=?", "P001"));
    }

    @Test
    public void quantityDialogsRestoredAfterRotationStillAdd() throws Exception {
        prefs.edit().putString("brrequeststore", "S01").putString("brrequeststorenm", "Main Store").commit();
        addProduct(LocalDbProvider.STORE_CONTENT_URI, "P001", "PARACETAMOL 500MG TAB");
        ActivityController<BranchRequestActivity> controller = Robolectric.buildActivity(BranchRequestActivity.class).setup();
        BranchRequestActivity br = controller.get();
        ((ListView) br.findViewById(R.id.product_list_view)).performItemClick(null, 0, 0);
        ProductModel product = new ProductModel();
        product.setITEM_CODE("P002");
        product.setITEM_NAME("COUGH SYRUP 100ML");
        FragmentBranchRequest.newInstance(product, "", 0).show(br.getSupportFragmentManager(), "Quantity");
        shadowOf(Looper.getMainLooper()).idle();

        // recreate() destroys and rebuilds the activity, as a rotation would. Both dialogs must
        // come back under their tags and still write their quantities to the cart.
        br = controller.recreate().get();
        enterQuantity(br, "Add To Branch Request", "5");
        assertEquals("5", cartQuantity("prod_code=?", "P001"));
        enterQuantity(br, "Quantity", "2");
        assertEquals("2", cartQuantity("prod_code=?", "P002"));
    }

    @Test
    public void stockRefreshUpdatesTheRequestStoresProduct() throws Exception {
        prefs.edit().putString("brrequeststore", "S02").putString("brrequeststorenm", "North Branch").commit();
        // P004 is put in both the request store's table and the CONTENT_URI table, each with stock
        // "1".
        addProduct(LocalDbProvider.STORE_CONTENT_URI, "P004", "VITAMIN C 500MG TAB");
        addProduct(LocalDbProvider.CONTENT_URI, "P004", "VITAMIN C 500MG TAB");
        BranchRequestActivity br = Robolectric.buildActivity(BranchRequestActivity.class).setup().get();
        ListView products = br.findViewById(R.id.product_list_view);
        // The row is built outside the ListView with no convertView. Its refresh button still
        // updates the adapter's item, then reports "Stock Updated!!" once the asynchronous fetch
        // returns.
        View row = products.getAdapter().getView(0, null, products);
        row.findViewById(R.id.download_products).performClick();
        waitFor(() -> "Stock Updated!!".equals(ShadowToast.getTextOfLatestToast()));

        // The new stock, "120.0", reaches the listed item and the STORE_CONTENT_URI row. The
        // CONTENT_URI row keeps "1".
        assertEquals("120.0", ((ProductModel) products.getAdapter().getItem(0)).getITEM_STOCK());
        try (Cursor store = ctx.getContentResolver().query(LocalDbProvider.STORE_CONTENT_URI, new String[]{"ITEM_STOCK"}, null, null, null);
             Cursor own = ctx.getContentResolver().query(LocalDbProvider.CONTENT_URI, new String[]{"ITEM_STOCK"}, null, null, null)) {
            store.moveToFirst();
            own.moveToFirst();
            assertEquals("120.0", store.getString(0));
            assertEquals("1", own.getString(0)); // the rep's own store's catalogue is not the request store's
        }
    }
}
