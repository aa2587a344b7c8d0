/*
 * Runs the registration flow end to end: HomeActivity, built with no login, finishes and starts
 * StartActivity, whose form is filled and submitted against the server that StandIn.server()
 * gives. The register helper waits by sleeping and idling the main looper until the activity
 * finishes or a toast appears, because the result of the tap is not there when performClick
 * returns. One test checks the values registration keeps in preferences and that HomeActivity then
 * stays open; the other checks that a refused executive leaves the preferences empty.
 */
package com.projects.kluster.liveordercnc.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.StandIn;
import com.projects.kluster.liveordercnc.activirty.HomeActivity;
import com.projects.kluster.liveordercnc.activirty.StartActivity;
import com.projects.kluster.liveordercnc.util.CustomSoapRequest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Registration: the launcher sends a rep who is not logged in to StartActivity, which registers him. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @BeforeClass
    public static void pointAtStandIn() {
        // CustomSoapRequest.URL is read once, when the class loads: never let the test call the service's real address
        assertEquals("CustomSoapRequest was loaded before the stand-in's address was set",
                "https://" + StandIn.server().url(), CustomSoapRequest.URL);
    }

    /**
     * Only executive and comcod vary between calls; the admin and password fields always get
     * "admin" and "secret".
     */
    private StartActivity register(String executive, String comcod) throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With no login HomeActivity finishes during setup; the intent it started is passed on so
        // StartActivity gets any extras it carries.
        assertTrue(home.isFinishing());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());

        StartActivity start = Robolectric.buildActivity(StartActivity.class, next).setup().get();
        ((EditText) start.findViewById(R.id.start_executive)).setText(executive);
        ((EditText) start.findViewById(R.id.start_comcod)).setText(comcod);
        ((EditText) start.findViewById(R.id.start_admin)).setText("admin");
        ((EditText) start.findViewById(R.id.start_password)).setText("secret");
        start.findViewById(R.id.start_register).performClick();
        // Waits at most 200 rounds of 25 ms, about 5 seconds, idling the looper each round so
        // results posted to the main thread run; it stops early once the activity finishes or any
        // toast appears, the success and refusal outcomes.
        for (int i = 0; i < 200 && !start.isFinishing() && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return start;
    }

    @Test
    public void registersTheRepKeepsHisSettingsAndOpensHome() throws Exception {
        StartActivity start = register("E01", "C01");

        assertTrue(start.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences prefs = StandIn.prefs(start);
        assertEquals(StandIn.server().url(), prefs.getString("URL", null));
        // exe_id and registerd_executive both take the executive typed into the form, E01.
        assertEquals("E01", prefs.getString("exe_id", null));
        assertEquals("E01", prefs.getString("registerd_executive", null));
        assertEquals("ktuser", prefs.getString("KT_USER", null));
        assertEquals("ktpass", prefs.getString("KT_PASS", null));
        assertEquals("cs_main", prefs.getString("CONN_STR_", null));
        assertEquals("cs_crm", prefs.getString("CRM_CONN_STR_", null));
        assertEquals("S01", prefs.getString("exe_store", null));
        assertEquals("Main Store", prefs.getString("store_name", null));
        assertEquals("Ravi Kumar", prefs.getString("name", null));
        assertEquals("Kluster Pharma Distributors", prefs.getString("FM_NAME", null));
        assertEquals("12 Market Road, Kochi", prefs.getString("FM_ADD", null));
        assertEquals("ravi@example.com", prefs.getString("executive_email", null));
        // admin_password is taken from the server's reply, not from the "secret" typed into the
        // form; HomeMenuTest's settings dialog checks against this key.
        assertEquals("admin123", prefs.getString("admin_password", null));

        // logged in now: the launcher shows the menu
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertFalse(home.isFinishing());
    }

    @Test
    public void anUnknownExecutiveIsRefusedAndNothingIsKept() throws Exception {
        StartActivity start = register("E99", "C01");

        assertFalse(start.isFinishing());
        // Only the "Registration failed" prefix is checked, so any reason the app appends after it
        // still passes.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Registration failed"));
        assertNull(shadowOf(start).getNextStartedActivity());
        // No key at all, not even URL, may be written before the refusal is known.
        assertTrue(StandIn.prefs(start).getAll().isEmpty());
    }
}
