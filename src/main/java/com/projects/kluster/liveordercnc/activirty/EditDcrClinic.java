/*
 * Loads one stored clinic visit into the visit form, lets the user change it, and writes it back
 * to the same row. onCreate copies the row's columns into the fields and splits the stored product
 * text into the static product_array. The picker adds to that list while this screen waits, and
 * onResume redraws the product line from it. A save with a doctor name runs UpdateClinicVisit,
 * which writes under the same _id and closes with RESULT_OK.
 */
package com.projects.kluster.liveordercnc.activirty;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;
import com.projects.kluster.liveordercnc.datatables.DcrClinicDb;
import com.projects.kluster.liveordercnc.util.AppConstants;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Edits the saved clinic visit ViewSavedDcrClinic.ordid_ in the form of ClinicActivity; its
 * products are picked in AddDisProductsList in edit mode.
 */
public class EditDcrClinic extends AppCompatActivity {
    /**
     * The list is static and public so the picker screen can add to it. It is rebuilt in each
     * onCreate, so an edit session never inherits products from an earlier one. For example,
     * stored text A,B loads as [A, B].
     */
    public static ArrayList<String> product_array;

    EditText editText_date, editText_time, editText_area, editText_wrep, editText_docid, editText_docnm,
            editText_clid, editText_clnm, editText_specid, editText_specnm, editText_brand, editText_remark;
    TextView textView_prod;
    Button button_prod, button_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dcr_clinic_layout);
        getSupportActionBar().setTitle("Edit Clinic Visit");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        product_array = new ArrayList<String>();

        editText_date = (EditText) findViewById(R.id.id_cl_date);
        editText_time = (EditText) findViewById(R.id.id_cl_time);
        editText_area = (EditText) findViewById(R.id.id_cl_area);
        editText_wrep = (EditText) findViewById(R.id.id_cl_wrep);
        editText_docid = (EditText) findViewById(R.id.id_cl_docid);
        editText_docnm = (EditText) findViewById(R.id.id_cl_docnm);
        editText_clid = (EditText) findViewById(R.id.id_cl_clid);
        editText_clnm = (EditText) findViewById(R.id.id_cl_clnm);
        editText_specid = (EditText) findViewById(R.id.id_cl_specid);
        editText_specnm = (EditText) findViewById(R.id.id_cl_specnm);
        editText_brand = (EditText) findViewById(R.id.id_cl_brand);
        editText_remark = (EditText) findViewById(R.id.id_cl_remark);
        textView_prod = (TextView) findViewById(R.id.id_cl_prod);
        button_prod = (Button) findViewById(R.id.id_cl_add_prod);
        button_save = (Button) findViewById(R.id.id_cl_save);

        // The id comes from a static field, so it must be set before this screen starts. If no row
        // matches, the form and product list stay blank.
        Cursor cursor = getContentResolver().query(LocalDbProvider.SAVED_DCRCLINIC_URI, null, "_id=?",
                new String[]{ViewSavedDcrClinic.ordid_}, null);
        if (cursor.moveToFirst()) {
            editText_date.setText(cursor.getString(cursor.getColumnIndexOrThrow(DcrClinicDb.CLINIC_DATE)));
            editText_time.setText(cursor.getString(cursor.getColumnIndexOrThrow(DcrClinicDb.CLINIC_TIME)));
            editText_area.setText(cursor.getString(cursor.getColumnIndexOrThrow(DcrClinicDb.CLINIC_AREA)));
            editText_wrep.setText(cursor.getString(cursor.getColumnIndexOrThrow(DcrClinicDb.CLINIC_WREP)));
            editText_docid.setText(cursor.getString(cursor.getColumnIndexOrThrow(DcrClinicDb.CLINIC_DOC_ID)));
            editText_docnm.setText(cursor.getString(cursor.getColumnIndexOrThrow(DcrClinicDb.CLINIC_DOC_NM)));
            editText_clid.setText(cursor.getString(cursor.getColumnIndexOrThrow(DcrClinicDb.CLINIC_CL_ID)));
            editText_clnm.setText(cursor.getString(cursor.getColumnIndexOrThrow(DcrClinicDb.CLINIC_CL_NM)));
            editText_specid.setText(cursor.getString(cursor.getColumnIndexOrThrow(DcrClinicDb.CLINIC_SPEC_ID)));
            editText_specnm.setText(cursor.getString(cursor.getColumnIndexOrThrow(DcrClinicDb.CLINIC_SPEC_NM)));
            editText_brand.setText(cursor.getString(cursor.getColumnIndexOrThrow(DcrClinicDb.CLINIC_BRAND)));
            editText_remark.setText(cursor.getString(cursor.getColumnIndexOrThrow(DcrClinicDb.CLINIC_REMARK)));
            // products are kept as one comma-joined text (see ClinicActivity)
            String prod = cursor.getString(cursor.getColumnIndexOrThrow(DcrClinicDb.CLINIC_PROD));
            // This check covers null and empty text. Without it, splitting an empty string on a
            // comma would add one empty entry to the list.
            if (!TextUtils.isEmpty(prod)) {
                product_array.addAll(Arrays.asList(prod.split(",")));
            }
        }
        cursor.close();

        button_prod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before startActivity, so it is already in place when the picker
                // starts.
                AppConstants.clinicproduct = 1;
                startActivity(new Intent(getApplicationContext(), AddDisProductsList.class));
            }
        });
        button_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The doctor name is the only required field, and a name made only of spaces
                // counts as empty because of trim.
                if (editText_docnm.getText().toString().trim().length() == 0) {
                    Toast.makeText(getApplicationContext(), "Enter Doctor", Toast.LENGTH_SHORT).show();
                } else {
                    UpdateClinicVisit();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on first show and again on return from the picker, so the product line
        // refreshes here. Entries are shown joined by comma and space; for example, [A, B]
        // displays as A, B.
        textView_prod.setText(TextUtils.join(", ", product_array));
    }

    /**
     * Writes the form fields and the product list back to the row with the same _id. Products are
     * joined by a bare comma, so [A, B] is stored as A,B and splits back into the same two entries
     * in onCreate. No upload-state column is among the values put.
     */
    public void UpdateClinicVisit() {
        ContentValues values = new ContentValues();
        values.put(DcrClinicDb.CLINIC_DATE, editText_date.getText().toString());
        values.put(DcrClinicDb.CLINIC_TIME, editText_time.getText().toString());
        values.put(DcrClinicDb.CLINIC_AREA, editText_area.getText().toString());
        values.put(DcrClinicDb.CLINIC_WREP, editText_wrep.getText().toString());
        values.put(DcrClinicDb.CLINIC_DOC_ID, editText_docid.getText().toString());
        values.put(DcrClinicDb.CLINIC_DOC_NM, editText_docnm.getText().toString());
        values.put(DcrClinicDb.CLINIC_CL_ID, editText_clid.getText().toString());
        values.put(DcrClinicDb.CLINIC_CL_NM, editText_clnm.getText().toString());
        values.put(DcrClinicDb.CLINIC_BRAND, editText_brand.getText().toString());
        values.put(DcrClinicDb.CLINIC_PROD, TextUtils.join(",", product_array));
        values.put(DcrClinicDb.CLINIC_SPEC_ID, editText_specid.getText().toString());
        values.put(DcrClinicDb.CLINIC_SPEC_NM, editText_specnm.getText().toString());
        values.put(DcrClinicDb.CLINIC_REMARK, editText_remark.getText().toString());
        getContentResolver().update(LocalDbProvider.SAVED_DCRCLINIC_URI, values, "_id=?",
                new String[]{ViewSavedDcrClinic.ordid_});
        Toast.makeText(getApplicationContext(), "Updated", Toast.LENGTH_SHORT).show();
        // RESULT_OK reaches the caller only if it started this screen for a result. finish then
        // returns to that caller.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the form without saving, and the event still goes on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
