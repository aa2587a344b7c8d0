/*
 * Covers the sales request screen, opened from the home menu with BranchRequestTest's clickHomeRow
 * and waitFor. Customer suggestions arrive asynchronously into the activity's cuslist, and a
 * picked suggestion fills the customer field. Sending finishes the screen on success.
 * StandIn.server().find then looks up the SalesRequest record by a field value.
 */
package com.projects.kluster.liveordercnc.branch;

import static com.projects.kluster.liveordercnc.branch.BranchRequestTest.clickHomeRow;
import static com.projects.kluster.liveordercnc.branch.BranchRequestTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.StandIn;
import com.projects.kluster.liveordercnc.activirty.HomeActivity;
import com.projects.kluster.liveordercnc.activirty.SalesRequestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** SALES REQUEST: the customer picked through GET_CUSMAS_AUTOCOMPLETE, the request sent by ADD_SALESREQUEST. */
@RunWith(RobolectricTestRunner.class)
public class SalesRequestTest {
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        StandIn.loggedIn(ctx);
    }

    /**
     * The intent is read at once with no waiting, since this home row starts SalesRequestActivity
     * directly, with no picker.
     */
    private SalesRequestActivity openFromHome() {
        HomeActivity home = clickHomeRow(SalesRequestActivity.class.getName());
        Intent next = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(SalesRequestActivity.class, next).setup().get();
    }

    @Test
    public void pickCustomerAndSend() throws Exception {
        SalesRequestActivity sales = openFromHome();
        AutoCompleteTextView customer = sales.findViewById(R.id.id_sales_cus);
        customer.setText("green");
        // "green" must give exactly one suggestion and open the popup before a row can be chosen.
        waitFor(() -> customer.isPopupShowing() && sales.cuslist.size() == 1);
        // setListSelection followed by performCompletion mimics tapping the first suggestion,
        // which writes the customer name into the field.
        customer.setListSelection(0);
        customer.performCompletion();
        assertEquals("GREEN PHARMACY", customer.getText().toString());

        // The date field is read before sending because the record must carry that exact text as
        // req_dt.
        String date = ((EditText) sales.findViewById(R.id.id_sales_date)).getText().toString();
        sales.findViewById(R.id.id_sales_upload).performClick();
        waitFor(sales::isFinishing);
        assertEquals("Uploaded", ShadowToast.getTextOfLatestToast());
        // The record is found by the customer code C1002, not the shown name. The amount field was
        // never filled and arrives as "0.00".
        List<Map<String, String>> kept = StandIn.server().find("SalesRequest", "req_cus", "C1002");
        assertEquals(1, kept.size());
        assertEquals("E01", kept.get(0).get("req_person"));
        assertEquals("0.00", kept.get(0).get("req_amt"));
        assertEquals(date, kept.get(0).get("req_dt"));
    }

    @Test
    public void sendNeedsAPickedCustomer() throws Exception {
        SalesRequestActivity sales = openFromHome();
        AutoCompleteTextView customer = sales.findViewById(R.id.id_sales_cus);
        customer.setText("green");
        waitFor(() -> customer.isPopupShowing() && sales.cuslist.size() == 1);
        customer.setListSelection(0);
        customer.performCompletion();
        customer.setText("nobody"); // typed over the picked customer without picking another
        ((EditText) sales.findViewById(R.id.id_sales_amont)).setText("150");
        sales.findViewById(R.id.id_sales_upload).performClick();
        // A typed-over pick no longer counts. The send is refused with a toast, the screen stays
        // open, and no record with amount 150 exists.
        assertEquals("Select Any Customer", ShadowToast.getTextOfLatestToast());
        assertFalse(sales.isFinishing());
        assertTrue(StandIn.server().find("SalesRequest", "req_amt", "150").isEmpty());
    }
}
