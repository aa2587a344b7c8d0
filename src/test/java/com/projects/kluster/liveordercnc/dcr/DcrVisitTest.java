/*
 * Robolectric tests of the DCR screens, each started with the intent the home menu or the previous
 * screen would send. The clinic and customer visit screens open product pickers whose autocomplete
 * asks the service for suggestions. Picked names go back to the visit screen when it is resumed,
 * and are saved as comma-joined rows. Saved-visit lists show pending and sent rows, upload ticked
 * rows after a confirm dialog, mark them with status 1 and delete ticked rows. The edit screens
 * reuse the same pickers on the edited visit's own product list. Every screen's controller is kept
 * in screens, so that resume can drive a screen's lifecycle.
 */
package com.projects.kluster.liveordercnc.dcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.StandIn;
import com.projects.kluster.liveordercnc.activirty.AddDisProductsList;
import com.projects.kluster.liveordercnc.activirty.AddPharmaDisPrd;
import com.projects.kluster.liveordercnc.activirty.ClinicActivity;
import com.projects.kluster.liveordercnc.activirty.EditDcrClinic;
import com.projects.kluster.liveordercnc.activirty.EditDcrCustomer;
import com.projects.kluster.liveordercnc.activirty.PharmacyActivity;
import com.projects.kluster.liveordercnc.activirty.ViewSavedDcrClinic;
import com.projects.kluster.liveordercnc.activirty.ViewSavedDcrCustomer;
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;
import com.projects.kluster.liveordercnc.model.AutoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The DCR jobs: record clinic and customer visits, and list, upload, delete and edit the saved ones. */
@RunWith(RobolectricTestRunner.class)
public class DcrVisitTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Turns on the two DCR menu flags in the logged-in preferences, so the DCR screens are
        // available to the tests.
        StandIn.loggedIn(app).edit().putBoolean("menu_itemdcr", true).putBoolean("menu_itemdcr_clinic", true).commit();
    }

    /**
     * Polls up to 200 times, 25 ms apart, so about 5 seconds, idling the main looper between
     * polls. It returns quietly on timeout, and the asserts that follow then fail.
     */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Maps each started activity to its controller, because resume needs the controller to pause
     * and resume a screen that is already running.
     */
    private final Map<Activity, ActivityController<?>> screens = new HashMap<>();

    /** Starts a screen as the home menu or the screen before it starts it. */
    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        // A null intent means a plain explicit intent for the screen, as when no extras are
        // needed. setup runs the screen through create, start and resume.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent == null ? new Intent(app, screen) : intent).setup();
        screens.put(controller.get(), controller);
        return controller.get();
    }

    /** Brings a screen back to the front, as when the screen it started finishes. */
    private void resume(Activity a) {
        // Pausing and resuming runs the screen's onResume again. This is where the visit screens
        // show products the picker added, as the asserts after each resume show.
        screens.get(a).pause().resume();
    }

    /** Clicks a button of a screen and returns the screen it started. */
    private Intent open(Activity a, int button, Class<?> expected) {
        // The click must start exactly the expected screen. The returned intent, with its extras,
        // is what start then uses to launch it.
        a.findViewById(button).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Types into the picker's search, waits for the service's suggestions and picks the first one. */
    private static void pick(Activity picker, String typed, String expected) throws InterruptedException {
        // The autocomplete filters on a background request, so the picker waits until the popup
        // shows. It then expects exactly one suggestion with the given name, picks it, and expects
        // the field to be emptied for the next search.
        AutoCompleteTextView search = picker.findViewById(R.id.id_auto_product);
        search.setText(typed);
        settle(search::isPopupShowing);
        assertEquals(1, search.getAdapter().getCount());
        assertEquals(expected, ((AutoModel) search.getAdapter().getItem(0)).getName());
        search.setListSelection(0);
        search.performCompletion();
        // Idling after performCompletion lets the picker's item handler finish before the field is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", search.getText().toString());
    }

    private static void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Presses the positive button of the latest alert dialog, which upload and delete show before
     * acting, and idles so the action's posted work runs.
     */
    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null when no row has that _id, which the delete tests use to prove a row is gone.
     */
    private String value(Uri table, String id, String column) {
        try (Cursor c = app.getContentResolver().query(table, null, "_id=?", new String[]{id}, null)) {
            return c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(column)) : null;
        }
    }

    /**
     * Takes alternating column names and values. For example, insert(uri, "cl_doc_nm", "Dr Sen",
     * "cl_stat", "1") puts two columns. The new row's _id is read from the last segment of the
     * returned URI. An odd count of arguments throws ArrayIndexOutOfBoundsException.
     */
    private String insert(Uri table, String... columnValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnValues.length; i += 2) {
            values.put(columnValues[i], columnValues[i + 1]);
        }
        return app.getContentResolver().insert(table, values).getLastPathSegment();
    }

    /**
     * Builds a fresh row view from the adapter each time. A click on its check box therefore acts
     * through the listeners the adapter binds, not through a view on screen.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static void tick(ListView list, int position) {
        ((CheckBox) row(list, position).findViewById(R.id.id_check_box_mark)).performClick();
    }

    @Test
    public void recordsClinicVisitWithProductsPickedThroughTheAutocomplete() throws Exception {
        // The fields below are typed straight into the clinic form; only the products go through
        // the picker.
        ClinicActivity clinic = start(ClinicActivity.class, StandIn.fromHome(ClinicActivity.class.getName()));
        set(clinic, R.id.id_cl_area, "Kochi");
        set(clinic, R.id.id_cl_docid, "D01");
        set(clinic, R.id.id_cl_docnm, "Dr Mehta");
        set(clinic, R.id.id_cl_clid, "CL1");
        set(clinic, R.id.id_cl_specid, "GP");
        set(clinic, R.id.id_cl_remark, "samples given");

        AddDisProductsList picker = start(AddDisProductsList.class, open(clinic, R.id.id_cl_add_prod, AddDisProductsList.class));
        // a space is a wildcard, and a product kept in two stores is offered once
        pick(picker, "para 500", "PARACETAMOL 500MG TAB");
        // Each pick adds one row to the picker's list, so two picks leave two rows.
        pick(picker, "cough", "COUGH SYRUP 100ML");
        assertEquals(2, ((ListView) picker.findViewById(R.id.rs_listdetail)).getAdapter().getCount());
        picker.onBackPressed();
        resume(clinic);
        // The form shows the picked names joined with a comma and a space, while the saved column
        // below joins them with a bare comma.
        assertEquals("PARACETAMOL 500MG TAB, COUGH SYRUP 100ML", text(clinic, R.id.id_cl_prod));

        clinic.findViewById(R.id.id_cl_save).performClick();
        // Saving finishes the clinic screen.
        assertTrue(clinic.isFinishing());
        try (Cursor c = app.getContentResolver().query(LocalDbProvider.SAVED_DCRCLINIC_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("D01", c.getString(c.getColumnIndexOrThrow("cl_doc_id")));
            assertEquals("Dr Mehta", c.getString(c.getColumnIndexOrThrow("cl_doc_nm")));
            assertEquals("PARACETAMOL 500MG TAB,COUGH SYRUP 100ML", c.getString(c.getColumnIndexOrThrow("cl_prod")));
            // The rep and store come from the logged-in preferences, not from the form. Status 0
            // marks the visit as not yet uploaded.
            assertEquals("E01", c.getString(c.getColumnIndexOrThrow("cl_rep")));
            assertEquals("S01", c.getString(c.getColumnIndexOrThrow("cl_store")));
            assertEquals("0", c.getString(c.getColumnIndexOrThrow("cl_stat")));
        }
    }

    @Test
    public void recordsCustomerVisitWithProductsPickedThroughTheAutocomplete() throws Exception {
        // The customer visit flow mirrors the clinic one, with the ph_ fields and the pharmacy
        // picker.
        PharmacyActivity visit = start(PharmacyActivity.class, StandIn.fromHome(PharmacyActivity.class.getName()));
        set(visit, R.id.id_ph_cusid, "C1001");
        set(visit, R.id.id_ph_cusnm, "CITY MEDICALS");
        set(visit, R.id.id_ph_pharmacist, "Joseph");
        set(visit, R.id.id_ph_order, "Yes");

        AddPharmaDisPrd picker = start(AddPharmaDisPrd.class, open(visit, R.id.id_ph_add_prod, AddPharmaDisPrd.class));
        pick(picker, "vitamin", "VITAMIN C 500MG TAB");
        picker.onBackPressed();
        resume(visit);
        assertEquals("VITAMIN C 500MG TAB", text(visit, R.id.id_ph_prod));

        visit.findViewById(R.id.id_ph_save).performClick();
        try (Cursor c = app.getContentResolver().query(LocalDbProvider.SAVED_DCRCUSTOMER_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("C1001", c.getString(c.getColumnIndexOrThrow("ph_cus_id")));
            assertEquals("Joseph", c.getString(c.getColumnIndexOrThrow("ph_pharma")));
            assertEquals("VITAMIN C 500MG TAB", c.getString(c.getColumnIndexOrThrow("ph_prod")));
            // A new customer visit is saved as pending, with status 0.
            assertEquals("0", c.getString(c.getColumnIndexOrThrow("ph_stat")));
        }
    }

    @Test
    public void savedClinicVisitsAreListedUploadedOnceAndDeleted() throws Exception {
        Uri uri = LocalDbProvider.SAVED_DCRCLINIC_URI;
        // Three visits are prepared: two pending, and a third already marked sent with status 1.
        String first = insert(uri, "cl_date", "2026-12-01", "cl_doc_id", "D11", "cl_doc_nm", "Dr Rao", "cl_cl_id", "CL9",
                "cl_prod", "COUGH SYRUP 100ML", "cl_rep", "E01", "cl_stat", "0");
        String second = insert(uri, "cl_date", "2026-12-02", "cl_doc_id", "D12", "cl_doc_nm", "Dr Iyer", "cl_stat", "0");
        insert(uri, "cl_date", "2026-12-03", "cl_doc_id", "D13", "cl_doc_nm", "Dr Sen", "cl_stat", "1");
        // The server's DcrClinic rows are read through StandIn.server(). The test then reads the
        // list's size again after the upload and sees it grow, and the count before the upload is
        // the baseline.
        List<Map<String, String>> kept = StandIn.server().rows("DcrClinic");
        int before = kept.size();

        ViewSavedDcrClinic saved = start(ViewSavedDcrClinic.class, StandIn.fromHome(ViewSavedDcrClinic.class.getName()));
        ListView list = saved.findViewById(R.id.bill_list_view);
        // The clinic list's header names the doctor column.
        assertEquals("Doctor", text(saved, R.id.id_head_cus));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Dr Rao", ((TextView) row(list, 0).findViewById(R.id.id_cusname)).getText().toString());
        // Row 2 is the visit with status 1, shown as Sent.
        assertEquals("Sent", ((TextView) row(list, 2).findViewById(R.id.id_sync_stat)).getText().toString());

        // the ticked pending visit is sent and marked; the one sent before is not sent again
        tick(list, 0);
        // The sent row is ticked too, to check that the upload refuses it with a toast instead of
        // sending it twice.
        tick(list, 2);
        saved.findViewById(R.id.bill_upload_btn).performClick();
        confirm();
        // The upload runs in the background, so the test waits until the first visit's status
        // turns to 1.
        settle(() -> "1".equals(value(uri, first, "cl_stat")));
        assertEquals("1", value(uri, first, "cl_stat"));
        assertTrue(ShadowToast.showedToast("Already Uploaded"));
        // Exactly one row reached the server, the first visit's. Its fields are stored under the
        // server's column names.
        assertEquals(before + 1, kept.size());
        assertEquals("D11", kept.get(before).get("CL_DOC"));
        assertEquals("CL9", kept.get(before).get("CL_CLINIC"));
        assertEquals("COUGH SYRUP 100ML", kept.get(before).get("CL_PROD"));
        // The list is looked up again because the upload refreshes it; row 0 now reads Sent.
        list = saved.findViewById(R.id.bill_list_view);
        assertEquals("Sent", ((TextView) row(list, 0).findViewById(R.id.id_sync_stat)).getText().toString());

        // Row 1 is the second, still pending visit, which the test deletes.
        tick(list, 1);
        saved.findViewById(R.id.bill_delete_btn).performClick();
        confirm();
        assertEquals(null, value(uri, second, "cl_stat"));
        // The confirmed delete removes only that row, leaving the other two in the list.
        assertEquals(2, ((ListView) saved.findViewById(R.id.bill_list_view)).getAdapter().getCount());
    }

    @Test
    public void savedCustomerVisitsAreListedUploadedAndDeleted() throws Exception {
        Uri uri = LocalDbProvider.SAVED_DCRCUSTOMER_URI;
        // Two pending customer visits are prepared. Only the first is uploaded and only the second
        // is deleted.
        String first = insert(uri, "ph_date", "2026-12-01", "ph_cus_id", "C1002", "ph_cus_nm", "GREEN PHARMACY",
                "ph_pharma", "Mary", "ph_status", "Visited", "ph_stat", "0");
        String second = insert(uri, "ph_date", "2026-12-02", "ph_cus_id", "C1003", "ph_cus_nm", "LIFE CARE", "ph_stat", "0");
        List<Map<String, String>> kept = StandIn.server().rows("DcrPharma");
        int before = kept.size();

        ViewSavedDcrCustomer saved = start(ViewSavedDcrCustomer.class, StandIn.fromHome(ViewSavedDcrCustomer.class.getName()));
        ListView list = saved.findViewById(R.id.bill_list_view);
        assertEquals("GREEN PHARMACY", ((TextView) row(list, 0).findViewById(R.id.id_cusname)).getText().toString());
        // A visit with status 0 shows as Pending.
        assertEquals("Pending", ((TextView) row(list, 0).findViewById(R.id.id_sync_stat)).getText().toString());

        tick(list, 0);
        saved.findViewById(R.id.bill_upload_btn).performClick();
        confirm();
        // The upload is asynchronous; the wait ends when the first visit's ph_stat becomes 1.
        settle(() -> "1".equals(value(uri, first, "ph_stat")));
        assertEquals("1", value(uri, first, "ph_stat"));
        assertEquals(before + 1, kept.size());
        // the customer's code goes as PH_PHARMA, the pharmacist as PH_PHARMACIST
        assertEquals("C1002", kept.get(before).get("PH_PHARMA"));
        assertEquals("Mary", kept.get(before).get("PH_PHARMACIST"));
        assertEquals("Visited", kept.get(before).get("PH_STATUS"));

        list = saved.findViewById(R.id.bill_list_view);
        // After the refresh, row 1 is the second visit.
        tick(list, 1);
        saved.findViewById(R.id.bill_delete_btn).performClick();
        confirm();
        assertEquals(null, value(uri, second, "ph_stat"));
        // One visit is left, the uploaded one.
        assertEquals(1, ((ListView) saved.findViewById(R.id.bill_list_view)).getAdapter().getCount());
    }

    @Test
    public void uploadThatGetsNoReplyLeavesTheVisitPending() throws Exception {
        // The URL points where the test expects no reply, so the upload fails.
        StandIn.prefs(app).edit().putString("URL", "127.0.0.1:1/DCRWEBSERVICE/webservice.asmx").commit();
        String id = insert(LocalDbProvider.SAVED_DCRCLINIC_URI, "cl_doc_nm", "Dr Rao", "cl_stat", "0");

        // A null intent starts the list directly, with no menu extras.
        ViewSavedDcrClinic saved = start(ViewSavedDcrClinic.class, null);
        tick(saved.findViewById(R.id.bill_list_view), 0);
        saved.findViewById(R.id.bill_upload_btn).performClick();
        confirm();
        // The wait ends on either toast, so the assert after it can tell which one the screen
        // actually showed.
        settle(() -> ShadowToast.showedToast("Error In Network Connection") || ShadowToast.showedToast("No Data Found"));
        assertEquals("Error In Network Connection", ShadowToast.getTextOfLatestToast());
        // With no reply, the visit's status stays 0 and the visit can be sent again.
        assertEquals("0", value(LocalDbProvider.SAVED_DCRCLINIC_URI, id, "cl_stat"));
    }

    @Test
    public void savedClinicVisitIsEditedWithItsOwnProductList() throws Exception {
        Uri uri = LocalDbProvider.SAVED_DCRCLINIC_URI;
        // The pending visit carries two products, and a second row that is already sent sits after
        // it in the list.
        String id = insert(uri, "cl_doc_nm", "Dr Rao", "cl_prod", "COUGH SYRUP 100ML,AMOXICILLIN 250MG CAP", "cl_stat", "0");
        insert(uri, "cl_doc_nm", "Dr Sen", "cl_stat", "1");
        ViewSavedDcrClinic saved = start(ViewSavedDcrClinic.class, null);
        ListView list = saved.findViewById(R.id.bill_list_view);

        // Tapping a pending row starts the clinic edit screen, and the intent it sends is captured
        // and used to start the editor.
        list.performItemClick(row(list, 0), 0, 0);
        Intent edit = shadowOf(saved).getNextStartedActivity();
        EditDcrClinic editor = start(EditDcrClinic.class, edit);
        assertEquals("Dr Rao", text(editor, R.id.id_cl_docnm));
        // The stored list, with its commas, is shown with a comma and a space.
        assertEquals("COUGH SYRUP 100ML, AMOXICILLIN 250MG CAP", text(editor, R.id.id_cl_prod));

        // the picker opened from the edit screen works on the edited visit's products
        AddDisProductsList picker = start(AddDisProductsList.class, open(editor, R.id.id_cl_add_prod, AddDisProductsList.class));
        ListView products = picker.findViewById(R.id.rs_listdetail);
        // The picker opened from the editor lists the edited visit's two products, not a new
        // visit's list.
        assertEquals(2, products.getAdapter().getCount());
        // A long press on row 0, confirmed in the dialog, removes COUGH SYRUP from the list before
        // a new product is picked.
        products.getOnItemLongClickListener().onItemLongClick(products, null, 0, 0);
        confirm();
        pick(picker, "para", "PARACETAMOL 500MG TAB");
        picker.onBackPressed();
        resume(editor);
        set(editor, R.id.id_cl_remark, "follow up");
        editor.findViewById(R.id.id_cl_save).performClick();
        // The saved column holds the remaining product followed by the new pick.
        assertEquals("AMOXICILLIN 250MG CAP,PARACETAMOL 500MG TAB", value(uri, id, "cl_prod"));
        assertEquals("follow up", value(uri, id, "cl_rem"));
        // Hands the list screen the editor's OK result, as when the editor finishes, before a new
        // visit is started.
        shadowOf(saved).receiveResult(edit, Activity.RESULT_OK, null);

        // a new visit's picker goes back to the new visit's list
        ClinicActivity clinic = start(ClinicActivity.class, null);
        picker = start(AddDisProductsList.class, open(clinic, R.id.id_cl_add_prod, AddDisProductsList.class));
        // A fresh clinic visit's picker starts with no list adapter, so nothing carries over from
        // the edit.
        assertEquals(null, ((ListView) picker.findViewById(R.id.rs_listdetail)).getAdapter());
        pick(picker, "cough", "COUGH SYRUP 100ML");
        assertEquals(Arrays.asList("COUGH SYRUP 100ML"), ClinicActivity.product_array);
        // ClinicActivity and EditDcrClinic each keep their own static product_array. The new
        // visit's pick lands only in the first, and the edited list stays in the second.
        assertEquals(Arrays.asList("AMOXICILLIN 250MG CAP", "PARACETAMOL 500MG TAB"), EditDcrClinic.product_array);
    }

    @Test
    public void savedCustomerVisitIsEditedWithItsOwnProductList() throws Exception {
        Uri uri = LocalDbProvider.SAVED_DCRCUSTOMER_URI;
        // One pending customer visit with a single product.
        String id = insert(uri, "ph_cus_nm", "GREEN PHARMACY", "ph_prod", "COUGH SYRUP 100ML", "ph_stat", "0");
        ViewSavedDcrCustomer saved = start(ViewSavedDcrCustomer.class, null);
        ListView list = saved.findViewById(R.id.bill_list_view);
        list.performItemClick(row(list, 0), 0, 0);
        EditDcrCustomer editor = start(EditDcrCustomer.class, shadowOf(saved).getNextStartedActivity());
        assertEquals("GREEN PHARMACY", text(editor, R.id.id_ph_cusnm));

        AddPharmaDisPrd picker = start(AddPharmaDisPrd.class, open(editor, R.id.id_ph_add_prod, AddPharmaDisPrd.class));
        // The picker shows the edited visit's one product.
        assertEquals(1, ((ListView) picker.findViewById(R.id.rs_listdetail)).getAdapter().getCount());
        pick(picker, "amox", "AMOXICILLIN 250MG CAP");
        picker.onBackPressed();
        resume(editor);
        set(editor, R.id.id_ph_status, "Order taken");
        editor.findViewById(R.id.id_ph_save).performClick();
        // The new pick is appended after the existing product, joined by a bare comma.
        assertEquals("COUGH SYRUP 100ML,AMOXICILLIN 250MG CAP", value(uri, id, "ph_prod"));
        assertEquals("Order taken", value(uri, id, "ph_status"));
        // Saving the edit finishes the editor.
        assertTrue(editor.isFinishing());
    }
}
