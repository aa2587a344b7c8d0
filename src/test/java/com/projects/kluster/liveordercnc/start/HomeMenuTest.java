/*
 * Drives HomeActivity under Robolectric on preferences from StandIn.loggedIn and checks the home
 * menu through its ListView. Each test finds a row by its visible label with row and presses it
 * with click. Click idles the main looper, then reads the next started activity, so a test can
 * assert the target screen or the toast and dialog the row showed instead. The shared state is the
 * preferences object: tests write flags such as menu_itemorder or admin_password and expect
 * HomeActivity, SyncActivity and AdminActivity to read or write the same keys.
 */
package com.projects.kluster.liveordercnc.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.StandIn;
import com.projects.kluster.liveordercnc.activirty.AboutUsActivity;
import com.projects.kluster.liveordercnc.activirty.AdminActivity;
import com.projects.kluster.liveordercnc.activirty.HomeActivity;
import com.projects.kluster.liveordercnc.activirty.OrderForShopsActivity;
import com.projects.kluster.liveordercnc.activirty.StartActivity;
import com.projects.kluster.liveordercnc.activirty.SyncActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home menu of a registered rep: its rows, the permission gates, DOWNLOAD, SETTINGS and EXIT. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

    private SharedPreferences prefs;
    private HomeActivity home;
    private ListView menu;

    /**
     * Runs before each test; the ListView is looked up only after setup(), once the activity's
     * layout exists.
     */
    @Before
    public void openHome() {
        prefs = StandIn.loggedIn(RuntimeEnvironment.getApplication());
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        menu = home.findViewById(R.id.home_menu_list);
    }

    /**
     * Builds each row with getView and no recycled view and returns the first position whose label
     * text matches exactly; a renamed or absent row fails the test with an AssertionError rather
     * than clicking a wrong position.
     */
    private int row(String label) {
        ListAdapter adapter = menu.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView text = adapter.getView(i, null, menu).findViewById(R.id.home_option_label);
            // contentEquals compares the characters of the CharSequence from getText, so a styled
            // label still matches its plain text.
            if (label.contentEquals(text.getText())) {
                return i;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** Clicks the row; gives the class name of the screen it started, or null. */
    private String click(String label) {
        int position = row(label);
        // Passes no row view, so only the position, given as both position and id, reaches the
        // list's item click listener.
        menu.performItemClick(null, position, position);
        // Runs work the click posted to the main thread, such as a toast, a dialog or a fragment
        // transaction, before anything is read back.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each click sees only what it
        // started; null means the row started no screen, as when it shows a toast or a dialog.
        Intent started = shadowOf(home).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void menuRowsAndTheirPermissionGates() {
        // Reads every row's label in adapter order, so the next assertion fixes both the set of
        // rows and their order.
        String[] labels = new String[menu.getAdapter().getCount()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = ((TextView) menu.getAdapter().getView(i, null, menu).findViewById(R.id.home_option_label)).getText().toString();
        }
        assertArrayEquals(new String[]{"ORDER NOW", "DOWNLOAD", "ORDER LIST", "BILLING", "SAVED BILLS", "DCR", "SHOW SAVED DCR",
                "DCR-CLINIC", "SHOW SAVED DCR-CLINIC", "SALES REQUEST", "BRANCH REQUEST", "SAVED BRANCH REQUEST", "SALES RETURN",
                "SAVED SALES RETURN", "ABOUT US", "SETTINGS", "Print Test", "EXIT"}, labels);
        assertEquals("Menu", home.getSupportActionBar().getTitle());

        // gated rows are denied until the admin allows them
        for (String gated : new String[]{"ORDER NOW", "BILLING", "DCR", "SHOW SAVED DCR", "DCR-CLINIC", "SHOW SAVED DCR-CLINIC", "BRANCH REQUEST", "SALES RETURN"}) {
            // Cleared before each click so the latest toast is this row's and not one left by the
            // row before.
            ShadowToast.reset();
            assertNull(gated, click(gated));
            assertEquals(gated, "Access Denied", ShadowToast.getTextOfLatestToast());
        }
        // commit writes synchronously, so the flag is stored before the next click; setting
        // menu_itemorder opens ORDER NOW, while ABOUT US opens with no flag at all.
        prefs.edit().putBoolean("menu_itemorder", true).commit();
        assertEquals(OrderForShopsActivity.class.getName(), click("ORDER NOW"));
        assertEquals(AboutUsActivity.class.getName(), click("ABOUT US"));
    }

    @Test
    public void downloadStartsTheFourServicesAndShowsTheLastSync() {
        // The stored sync_status text is expected verbatim after the "Last sync: " prefix on
        // SyncActivity.
        prefs.edit().putString("sync_status", "Sat Dec 12 10:00:00 UTC 2026").commit();
        String target = click("DOWNLOAD");
        assertEquals(SyncActivity.class.getName(), target);

        // Robolectric only records the intent from the click and starts no activity itself, so
        // SyncActivity is built here to test its screen.
        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class).setup().get();
        assertEquals("Last sync: Sat Dec 12 10:00:00 UTC 2026",
                ((TextView) sync.findViewById(R.id.sync_last_status)).getText().toString());
        // One tap must start four services in this order; getNextStartedService pops them one by
        // one, and a service that was not started gives null and fails the loop with a
        // NullPointerException.
        sync.findViewById(R.id.sync_start).performClick();
        String[] services = new String[4];
        for (int i = 0; i < 4; i++) {
            services[i] = shadowOf(sync).getNextStartedService().getComponent().getClassName();
        }
        assertArrayEquals(new String[]{SyncProductService.class.getName(), SyncAllProductsNew.class.getName(),
                SyncCustomersService.class.getName(), SyncOutStandingService.class.getName()}, services);
    }

    @Test
    public void settingsOpenOnlyWithTheAdminPasswordAndTheirBoxesOpenTheGates() {
        // SETTINGS starts no activity; it adds a DialogFragment tagged "Admin Login", which is
        // attached only after the pending fragment transactions are executed.
        assertNull(click("SETTINGS"));
        home.getSupportFragmentManager().executePendingTransactions();
        DialogFragment login = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Admin Login");
        EditText password = login.getView().findViewById(R.id.admin_password_field);

        // no password kept: an empty field does not open the settings
        prefs.edit().remove("admin_password").commit();
        login.getView().findViewById(R.id.admin_submit_password).performClick();
        assertEquals("Password not match", password.getError().toString());
        assertNull(shadowOf(home).getNextStartedActivity());
        // The stored password is written only after the empty-field check, so the next two submits
        // compare against it.
        prefs.edit().putString("admin_password", "admin123").commit();

        password.setText("wrong");
        login.getView().findViewById(R.id.admin_submit_password).performClick();
        assertEquals("Password not match", password.getError().toString());
        assertNull(shadowOf(home).getNextStartedActivity());

        password.setText("admin123");
        login.getView().findViewById(R.id.admin_submit_password).performClick();
        // Only the matching password starts AdminActivity; its intent is reused to build the
        // settings screen so any extras it carries reach it.
        Intent admin = shadowOf(home).getNextStartedActivity();
        assertEquals(AdminActivity.class.getName(), admin.getComponent().getClassName());

        AdminActivity settings = Robolectric.buildActivity(AdminActivity.class, admin).setup().get();
        CheckBox order = settings.findViewById(R.id.check_order);
        // Unchecked because menu_itemorder is unset; one click must write the flag straight into
        // the shared preferences, which the final ORDER NOW click depends on.
        assertFalse(order.isChecked());
        order.performClick();
        assertTrue(prefs.getBoolean("menu_itemorder", false));
        settings.findViewById(R.id.check_items_mrp).performClick();
        assertTrue(prefs.getBoolean("item_listmrp", false));

        // The HomeActivity built in openHome existed before the box was ticked, so opening ORDER
        // NOW now shows the gate reads the flag when the row is clicked, not when the activity was
        // created.
        assertEquals(OrderForShopsActivity.class.getName(), click("ORDER NOW"));
    }

    @Test
    public void exitLogsTheRepOut() {
        // EXIT only opens a confirmation AlertDialog; the logout runs when its positive button is
        // pressed.
        click("EXIT");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Logout writes the string "0" into exe_id instead of removing the key, and the last lines
        // show HomeActivity treats that value as logged out.
        assertEquals("0", prefs.getString("exe_id", null));
        assertTrue(home.isFinishing());
        // Besides finishing, the activity starts an intent with CATEGORY_HOME, which leaves for
        // the device's home screen.
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // A freshly built HomeActivity sends the user to StartActivity, proving the logout was
        // kept in preferences and not only in the finished activity.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(StartActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
