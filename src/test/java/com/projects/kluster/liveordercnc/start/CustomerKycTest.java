/*
 * Exercises the customer KYC screens under Robolectric against the Kyc rows kept by
 * StandIn.server(). Before each test three customers are written to CATAGORY_URI. open then
 * filters Customerlist by search text, clicks the one match and builds Customer_detail_edit from
 * the intent that click started, waiting until loading has either filled the name or raised a
 * toast. The tests check the loaded fields and the image dialog, the order of the save checks, a
 * kept row with empty images, and a save with a camera picture that the next open reads back.
 */
package com.projects.kluster.liveordercnc.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.content.FileProvider;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.StandIn;
import com.projects.kluster.liveordercnc.activirty.Customer_detail_edit;
import com.projects.kluster.liveordercnc.activirty.Customerlist;
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Customers KYC: Customerlist opens Customer_detail_edit, which loads (Get_KYC) and saves (UPD_KYC) the KYC. */
@RunWith(RobolectricTestRunner.class)
public class CustomerKycTest {

    @Before
    public void downloadedCustomers() {
        Application app = RuntimeEnvironment.getApplication();
        StandIn.loggedIn(app);
        String[][] customers = {{"C1001", "CITY MEDICALS", "MG Road", "Kochi"}, {"C1002", "GREEN PHARMACY", "Beach Road", "Alappuzha"},
                {"C1003", "LIFE CARE CLINIC", "Temple Street", "Thrissur"}};
        for (String[] c : customers) {
            ContentValues values = new ContentValues();
            values.put("CUST_CODE", c[0]);
            values.put("CUST_NAME", c[1]);
            values.put("CUST_ADDRESS", c[2]);
            values.put("CUST_PLACE", c[3]);
            // Three rows, so open can assert that the unfiltered list has 3 and that each search
            // narrows it to one.
            app.getContentResolver().insert(LocalDbProvider.CATAGORY_URI, values);
        }
    }

    /**
     * Polls done up to 200 times, sleeping 25 ms and idling the main looper each time, about 5
     * seconds in all. It returns quietly on timeout and leaves the failure to the caller's next
     * assertion.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Searches the customer list, picks the one found and opens its KYC once Get_KYC has answered. */
    private Customer_detail_edit open(String search) throws InterruptedException {
        Customerlist list = Robolectric.buildActivity(Customerlist.class).setup().get();
        ListView customers = list.findViewById(R.id.customer_list_view);
        assertEquals(3, customers.getAdapter().getCount());
        ((EditText) list.findViewById(R.id.customer_search)).setText(search);
        // The filtered list only updates as the looper runs, so this waits for the single match
        // before clicking row 0.
        waitFor(() -> customers.getAdapter().getCount() == 1);
        customers.performItemClick(null, 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(Customer_detail_edit.class.getName(), next.getComponent().getClassName());

        // Toasts are cleared so that an earlier one can't end the wait below too soon.
        ShadowToast.reset();
        Customer_detail_edit kyc = Robolectric.buildActivity(Customer_detail_edit.class, next).setup().get();
        // A customer with no kept KYC gives a toast and no name, so either signal ends the wait.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null || text(kyc, R.id.cus_name).length() > 0);
        return kyc;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    @Test
    public void loadsThePickedCustomersKyc() throws Exception {
        Customer_detail_edit kyc = open("city");

        // The picked customer's code and name are stored in preferences as cust_id and cust_name.
        assertEquals("C1001", StandIn.prefs(kyc).getString("cust_id", null));
        assertEquals("CITY MEDICALS", StandIn.prefs(kyc).getString("cust_name", null));
        assertEquals("CITY MEDICALS", kyc.getSupportActionBar().getTitle());
        assertEquals("CITY MEDICALS", text(kyc, R.id.cus_name));
        assertEquals("MG Road", text(kyc, R.id.cus_ad1));
        // These values come from the Get_KYC answer held on the server for C1001, not from the
        // customer rows written in setUp.
        assertEquals("Kochi", text(kyc, R.id.cus_place));
        assertEquals("9847000001", text(kyc, R.id.mobile_no));
        assertEquals("0484-2300001", text(kyc, R.id.cus_telephone));
        assertEquals("32ABCDE1234F1Z5", text(kyc, R.id.cus_gst_regno));
        assertEquals("KL-EKM-20B-1001", text(kyc, R.id.cus_dl_no));
        assertEquals("KL-EKM-21B-1001", text(kyc, R.id.cus_dl_no1));
        assertEquals("2027-03-31", text(kyc, R.id.cus_valdate));

        // the kept document image opens in a dialog
        kyc.findViewById(R.id.texttakeimg1).performClick();
        // The document image kept for C1001 must decode, so the dialog's image view gets a
        // drawable.
        android.app.Dialog image = ShadowDialog.getLatestDialog();
        assertTrue(image.isShowing());
        assertNotNull(((ImageView) image.findViewById(R.id.goProDialogImage)).getDrawable());
    }

    @Test
    public void savingNeedsTheNumbersAndTheFirstImage() throws Exception {
        Customer_detail_edit kyc = open("green");
        // The second customer has no kept KYC, so loading ends in this toast with the fields left
        // empty.
        assertEquals("no data found", ShadowToast.getTextOfLatestToast());

        // Save stops at the first empty number and marks that field: the GST number comes before
        // the second DL number.
        kyc.findViewById(R.id.save_sel).performClick();
        assertEquals("Field required", ((EditText) kyc.findViewById(R.id.cus_gst_regno)).getError().toString());
        type(kyc, R.id.cus_gst_regno, "32GREEN0002F1Z1");
        type(kyc, R.id.cus_dl_no, "KL-ALP-20B-2");
        kyc.findViewById(R.id.save_sel).performClick();
        assertEquals("Field required", ((EditText) kyc.findViewById(R.id.cus_dl_no1)).getError().toString());
        type(kyc, R.id.cus_dl_no1, "KL-ALP-21B-2");
        // With all numbers filled, the first image is the last requirement, so the Save
        // confirmation must not appear.
        ShadowToast.reset();
        kyc.findViewById(R.id.save_sel).performClick();
        assertEquals("GST Certificate Image Required", ShadowToast.getTextOfLatestToast());
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // Passes when no dialog is showing or the one showing is not the Save confirmation.
        assertFalse(latest.isShowing() && "Save".contentEquals(shadowOf(latest).getTitle()));

        // the first image from the library, through a provider that gives no file path
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        StandIn.forgetFileProviderRoots();
        File picture = new File(Environment.getExternalStorageDirectory(), "gst.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Item 1 of the picker is the library, and the result comes back as a content Uri for the
        // JPEG written above.
        kyc.findViewById(R.id.image_upload1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult library = shadowOf(kyc).getNextStartedActivityForResult();
        shadowOf(kyc).receiveResult(library.intent, Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(kyc, "com.projects.kluster.liveordercnc.provider", picture)));
        kyc.findViewById(R.id.save_sel).performClick();
        assertEquals("Are you sure you want to Update details",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // an image that does not decode gives no bitmap, as on a device
    public void aKeptKycWithoutAnImageShowsNoImage() throws Exception {
        // Map.of gives an unmodifiable map, so the row is copied into a HashMap to keep it
        // changeable.
        Map<String, String> kept = new HashMap<>(Map.of("CODE", "C1003", "NAME", "LIFE CARE CLINIC", "DLIMG", "", "GSTIMG", ""));
        // The remove and add run under the list's lock, so other code that takes the same lock
        // never sees C1003 missing or doubled.
        synchronized (StandIn.server().rows("Kyc")) {
            StandIn.server().rows("Kyc").removeAll(StandIn.server().find("Kyc", "CODE", "C1003"));
            StandIn.server().rows("Kyc").add(kept);
        }
        Customer_detail_edit kyc = open("life");
        assertEquals("LIFE CARE CLINIC", text(kyc, R.id.cus_name));
        ShadowToast.reset();
        kyc.findViewById(R.id.texttakeimg1).performClick();
        // Empty image fields must give this toast instead of opening the image dialog.
        assertEquals("No Image Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savesTheKycWithACameraImageAndTheNextLoadShowsIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        Customer_detail_edit kyc = open("life");
        type(kyc, R.id.mobile_no, "9847000003");
        type(kyc, R.id.cus_telephone, "0487-2300003");
        type(kyc, R.id.cus_gst_regno, "32LIFE0003F1Z3");
        type(kyc, R.id.cus_dl_no, "KL-TSR-20B-3");
        type(kyc, R.id.cus_dl_no1, "KL-TSR-21B-3");

        // the first document from the camera: the camera app writes the picture where it was asked to
        kyc.findViewById(R.id.image_upload1).performClick();
        // Item 0 of the picker is the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(kyc).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The capture intent names its output file through EXTRA_OUTPUT, and the test writes a 40
        // x 30 JPEG there as a camera app would.
        File photo = new File(((android.net.Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera result carries no data intent, so the screen must read the file it named.
        shadowOf(kyc).receiveResult(camera.intent, Activity.RESULT_OK, null);

        kyc.findViewById(R.id.save_sel).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to Update details", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Saving finishes the screen when it is done, so the test waits on isFinishing before
        // checking the toast and the return to Customerlist.
        waitFor(kyc::isFinishing);
        assertEquals("Uploading completed", ShadowToast.getTextOfLatestToast());
        assertEquals(Customerlist.class.getName(), shadowOf(kyc).getNextStartedActivity().getComponent().getClassName());

        // A fresh open reads back what was saved.
        Customer_detail_edit again = open("life");
        assertEquals("LIFE CARE CLINIC", text(again, R.id.cus_name));
        assertEquals("9847000003", text(again, R.id.mobile_no));
        assertEquals("32LIFE0003F1Z3", text(again, R.id.cus_gst_regno));
        assertEquals("KL-TSR-21B-3", text(again, R.id.cus_dl_no1));
        // The first image is stored in DLIMG, while GSTIMG stays empty.
        assertFalse(StandIn.server().find("Kyc", "CODE", "C1003").get(0).get("DLIMG").isEmpty());
        assertTrue(StandIn.server().find("Kyc", "CODE", "C1003").get(0).get("GSTIMG").isEmpty());
    }
}
