/*
 * Shared setup and actions for the billing tests, holding a logged-in rep's preferences. The
 * constructor logs in through StandIn and, by default, runs three download services, waiting on
 * each through its sync_status preference. The other methods drive screens under Robolectric: they
 * start or follow activities, tap rows and buttons, feed scanner results back, fill the signature
 * dialog, and write or read rows through the app's ContentResolver. Most taps end by idling the
 * main looper, so posted work finishes before the test checks anything.
 */
package com.projects.kluster.liveordercnc.billing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.StandIn;
import com.projects.kluster.liveordercnc.activirty.HomeActivity;
import com.projects.kluster.liveordercnc.activirty.SimpleScannerActivity;
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;
import com.projects.kluster.liveordercnc.model.ProductModel;
import com.projects.kluster.liveordercnc.services.SyncAllProductsNew;
import com.projects.kluster.liveordercnc.services.SyncCustomersService;
import com.projects.kluster.liveordercnc.services.SyncProductService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the billing tests share: a rep logged in with the stand-in's products and customers downloaded, and the taps. */
final class BillingRun {
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs;

    /** Logs rep E01 in (billing allowed) and runs the app's product, all-product and customer downloads. */
    BillingRun() throws InterruptedException {
        this(true);
    }

    BillingRun(boolean download) throws InterruptedException {
        prefs = StandIn.loggedIn(app);
        // Stored before any screen is started, so a screen reading this flag sees it from its
        // first lifecycle call.
        prefs.edit().putBoolean("menu_itembilling", true).commit();
        if (download) {
            // Runs products, then customers, then all products; each sync finishes or times out
            // before the next starts.
            sync(SyncProductService.class);
            sync(SyncCustomersService.class);
            sync(SyncAllProductsNew.class);
        }
    }

    private void sync(Class<? extends Service> service) throws InterruptedException {
        // Removed first, so waitFor cannot see the status left by the previous sync and return at
        // once.
        prefs.edit().remove("sync_status").commit();
        Robolectric.buildService(service).create().startCommand(0, 1);
        waitFor(() -> prefs.contains("sync_status"));
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 checks 25 ms apart, about 5 seconds. On timeout it just returns, so a
        // timeout shows up only in what the caller checks next.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() drives create, start, resume and visible; idle then runs whatever those steps
        // posted.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    <T extends Activity> T startNext(Activity from, Class<T> screen) {
        return start(screen, next(from, screen));
    }

    static Intent next(Activity from, Class<?> screen) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each started screen
        // can be followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails the test when a different screen was started.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Taps the home menu row that opens the given screen and gives the intent it started. */
    Intent fromHome(String screenClass) {
        HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
        ListView menu = home.findViewById(R.id.home_menu_list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // The home menu adapter's getItem yields a row's screen class name, which is what is
            // compared here.
            if (screenClass.equals(menu.getAdapter().getItem(i))) {
                clickRow(menu, i);
                Intent next = shadowOf(home).getNextStartedActivity();
                assertEquals(screenClass, next.getComponent().getClassName());
                return next;
            }
        }
        throw new AssertionError(screenClass);
    }

    static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row view, separate from the list's
        // own children.
        return list.getAdapter().getView(position, null, list);
    }

    static void clickRow(ListView list, int position) {
        // The adapter's own id is passed, so listeners that read the id get what a real tap would
        // give.
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
        idle();
    }

    static int productRow(ListView list, String code) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ProductModel) list.getAdapter().getItem(i)).getITEM_CODE().equals(code)) {
                return i;
            }
        }
        throw new AssertionError(code);
    }

    /** Runs the scanner screen the caller started: the code comes in as a keyboard-wedge scanner types it. */
    void scan(Activity caller, String code) {
        // The caller must already have started the scanner; its intent is taken from the caller
        // here and checked.
        Intent scanIntent = next(caller, SimpleScannerActivity.class);
        SimpleScannerActivity scanner = start(SimpleScannerActivity.class, scanIntent);
        EditText field = scanner.findViewById(R.id.scan_code);
        field.setText(code);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Robolectric does not pass results between activities on its own. The scanner's result
        // code and intent are delivered to the caller's onActivityResult here.
        shadowOf(caller).receiveResult(scanIntent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        idle();
    }

    static View dialog(AppCompatActivity screen, String tag) {
        Fragment fragment = screen.getSupportFragmentManager().findFragmentByTag(tag);
        // Null when no fragment has that tag, or when the fragment has no view yet.
        return fragment == null ? null : fragment.getView();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /** Fills the signature dialog (remark, cash or credit, a stroke on the pad) and confirms it. */
    static void sign(AppCompatActivity billing, String remark, boolean credit) {
        View sign = dialog(billing, "");
        type(sign, R.id.id_sign_remark, remark);
        click(sign, credit ? R.id.id_sign_credit : R.id.id_sign_cash);
        View pad = ((ViewGroup) sign.findViewById(R.id.id_sign_pad)).getChildAt(0);
        // The pad is given a 300 by 150 size by hand, since toBase64 returns "" for a pad of zero
        // width or height.
        pad.layout(0, 0, 300, 150);
        // Down at (20,20), a move to (200,120) and up at (250,60) make one stroke of two segments,
        // which marks the pad as signed.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 120, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 250, 60, 0));
        click(sign, R.id.id_sign_done);
    }

    /** An open bill line as the add dialogs write it. */
    void cartLine(String code, String qty, String loose, String free) {
        ContentValues line = new ContentValues();
        line.put("prod_id", code);
        // Name, rate and discount are copied from the product row with that ITEM_CODE. Each is
        // null when no product has the code.
        line.put("prod_name", value(LocalDbProvider.CONTENT_URI, "ITEM_NAME", "ITEM_CODE=?", code));
        line.put("prod_quantity", qty);
        line.put("prod_lqty", loose);
        line.put("prod_rate", value(LocalDbProvider.CONTENT_URI, "ITEM_RATE", "ITEM_CODE=?", code));
        line.put("prod_disc", value(LocalDbProvider.CONTENT_URI, "ITEM_DIS", "ITEM_CODE=?", code));
        line.put("prod_freeitems", free);
        line.put("prod_stat", "0");
        line.put("prod_orderid", "");
        // Written through RETURN_BILLING_URI, the table this helper uses for the open bill's
        // lines.
        app.getContentResolver().insert(LocalDbProvider.RETURN_BILLING_URI, line);
    }

    List<String> rows(Uri uri, String column, String selection, String... args) {
        List<String> values = new ArrayList<>();
        // Sorted by _id, so value() takes the matching row with the lowest _id.
        Cursor c = app.getContentResolver().query(uri, null, selection, args, "_id");
        while (c.moveToNext()) {
            // getColumnIndexOrThrow fails on a misspelt column rather than reading index -1.
            values.add(c.getString(c.getColumnIndexOrThrow(column)));
        }
        c.close();
        return values;
    }

    String value(Uri uri, String column, String selection, String... args) {
        List<String> values = rows(uri, column, selection, args);
        // Null both when no row matches and when the first row's column is null.
        return values.isEmpty() ? null : values.get(0);
    }

    static int count(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A list with no adapter set yet counts as empty.
        return adapter == null ? 0 : adapter.getCount();
    }
}
