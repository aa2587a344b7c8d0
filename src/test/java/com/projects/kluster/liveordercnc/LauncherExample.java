/*
 * Walks the path from launch to the home screen under Robolectric against StandIn's SOAP server,
 * printing each step instead of asserting. It builds HomeActivity with no saved login and follows
 * the activity it redirects to. It then fills and submits the registration form, opens the intent
 * the registration screen starts, and lists the two labels of every home menu row.
 */
package com.projects.kluster.liveordercnc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.projects.kluster.liveordercnc.activirty.HomeActivity;
import com.projects.kluster.liveordercnc.activirty.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Example, not a test of the suite: starts the SOAP stand-in on 127.0.0.1 and the app's launcher under Robolectric,
 * registers rep E01 of company C01 on the registration screen the launcher sends him to, and prints what the home
 * screen then shows. Run: mvn -o -q test -Dtest=LauncherExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherExample {

    @Test
    public void registerAndShowTheHomeScreen() throws Exception {
        // StandIn.server() is called first, so the server, its certificate trust and the
        // registration address property all exist before any activity is built.
        System.out.println("SOAP stand-in: https://" + StandIn.server().url());

        HomeActivity launcher = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent redirect = shadowOf(launcher).getNextStartedActivity();
        System.out.println("Launcher (not logged in) opens: " + redirect.getComponent().getShortClassName());

        StartActivity start = Robolectric.buildActivity(StartActivity.class, redirect).setup().get();
        ((EditText) start.findViewById(R.id.start_executive)).setText("E01");
        ((EditText) start.findViewById(R.id.start_comcod)).setText("C01");
        start.findViewById(R.id.start_register).performClick();
        // Up to 200 rounds of 25 ms, about 5 seconds, draining the main looper so the
        // registration's callbacks run. The loop ends early once the screen finishes; a timeout
        // does not fail the run.
        for (int i = 0; i < 200 && !start.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent next = shadowOf(start).getNextStartedActivity();
        System.out.println("Registered E01/C01, then opens: " + next.getComponent().getShortClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        System.out.println("Screen title: " + home.getSupportActionBar().getTitle());
        ListView menu = home.findViewById(R.id.home_menu_list);
        ListAdapter rows = menu.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // Passing null as convertView makes the adapter inflate a fresh row for each position.
            android.view.View row = rows.getView(i, null, menu);
            System.out.println("  " + ((TextView) row.findViewById(R.id.home_option_label)).getText()
                    + " - " + ((TextView) row.findViewById(R.id.home_option_label2)).getText());
        }
    }
}
