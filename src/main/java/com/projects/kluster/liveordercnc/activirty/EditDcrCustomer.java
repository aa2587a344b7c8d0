/*
 * Loads one stored customer visit into the visit form, lets the user change it, and writes it back
 * to the same row. onCreate copies the row's columns into the fields and splits the stored product
 * text into the static product_array. The picker adds to that list while this screen waits, and
 * onResume redraws the product line from it. A save with a customer name runs UpdateCustomerVisit,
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
import com.projects.kluster.liveordercnc.datatables.DcrCustomerDb;
import com.projects.kluster.liveordercnc.util.AppConstants;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Edits the saved customer visit ViewSavedDcrCustomer.ordid_ in the form of PharmacyActivity; its
 * products are picked in AddPharmaDisPrd in edit mode.
 */
public class EditDcrCustomer extends AppCompatActivity {
    /**
     * The list is static and public so the picker screen can add to it. It is rebuilt in each
     * onCreate, so an edit session never carries products over from an earlier one. For example,
     * stored text A,B loads as [A, B].
     */
    public static ArrayList<String> product_array;

    EditText editText_date, editText_time, editText_area, editText_wrep, editText_des, editText_cusid,
            editText_cusnm, editText_pharmacist, editText_brand, editText_order, editText_status, editText_remark;
    TextView textView_prod;
    Button button_prod, button_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dcr_customer_layout);
        getSupportActionBar().setTitle("Edit Customer Visit");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        product_array = new ArrayList<String>();

        editText_date = (EditText) findViewById(R.id.id_ph_date);
        editText_time = (EditText) findViewById(R.id.id_ph_time);
        editText_area = (EditText) findViewById(R.id.id_ph_area);
        editText_wrep = (EditText) findViewById(R.id.id_ph_wrep);
        editText_des = (EditText) findViewById(R.id.id_ph_des);
        editText_cusid = (EditText) findViewById(R.id.id_ph_cusid);
        editText_cusnm = (EditText) findViewById(R.id.id_ph_cusnm);
        editText_pharmacist = (EditText) findViewById(R.id.id_ph_pharmacist);
        editText_brand = (EditText) findViewById(R.id.id_ph_brand);
        editText_order = (EditText) findViewById(R.id.id_ph_order);
        editText_status = (EditText) findViewById(R.id.id_ph_status);
        editText_remark = (EditText) findViewById(R.id.id_ph_remark);
        textView_prod = (TextView) findViewById(R.id.id_ph_prod);
        button_prod = (Button) findViewById(R.id.id_ph_add_prod);
        button_save = (Button) findViewById(R.id.id_ph_save);

        // The id is read from a static field, so it must be set before this screen starts. If no
        // row matches, the form and product list stay blank.
        Cursor cursor = getContentResolver().query(LocalDbProvider.SAVED_DCRCUSTOMER_URI, null, "_id=?",
                new String[]{ViewSavedDcrCustomer.ordid_}, null);
        if (cursor.moveToFirst()) {
            editText_date.setText(cursor.getString(cursor.getColumnIndexOrThrow(DcrCustomerDb.PH_DATE)));
            editText_time.setText(cursor.getString(cursor.getColumnIndexOrThrow(DcrCustomerDb.PH_TIME)));
            editText_area.setText(cursor.getString(cursor.getColumnIndexOrThrow(DcrCustomerDb.PH_AREA)));
            editText_wrep.setText(cursor.getString(cursor.getColumnIndexOrThrow(DcrCustomerDb.PH_WREP)));
            editText_des.setText(cursor.getString(cursor.getColumnIndexOrThrow(DcrCustomerDb.PH_DES)));
            editText_cusid.setText(cursor.getString(cursor.getColumnIndexOrThrow(DcrCustomerDb.PH_CUS_ID)));
            editText_cusnm.setText(cursor.getString(cursor.getColumnIndexOrThrow(DcrCustomerDb.PH_CUS_NM)));
            editText_pharmacist.setText(cursor.getString(cursor.getColumnIndexOrThrow(DcrCustomerDb.PH_PHARMACIST)));
            editText_brand.setText(cursor.getString(cursor.getColumnIndexOrThrow(DcrCustomerDb.PH_BRAND)));
            editText_order.setText(cursor.getString(cursor.getColumnIndexOrThrow(DcrCustomerDb.PH_ORDER)));
            editText_status.setText(cursor.getString(cursor.getColumnIndexOrThrow(DcrCustomerDb.PH_STATUS)));
            editText_remark.setText(cursor.getString(cursor.getColumnIndexOrThrow(DcrCustomerDb.PH_REMARK)));
            // products are kept as one comma-joined text (see PharmacyActivity)
            String prod = cursor.getString(cursor.getColumnIndexOrThrow(DcrCustomerDb.PH_PROD));
            // This check covers null and empty text. Without it, splitting an empty string on a
            // comma would yield one empty entry.
            if (!TextUtils.isEmpty(prod)) {
                product_array.addAll(Arrays.asList(prod.split(",")));
            }
        }
        cursor.close();

        button_prod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set to 1 before launching the picker, so it is in place when the
                // picker starts. PharmacyActivity sets it to 0 before the same launch.
                AppConstants.customerproduct = 1;
                startActivity(new Intent(getApplicationContext(), AddPharmaDisPrd.class));
            }
        });
        button_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The customer name is the only required field, and spaces alone count as empty
                // because of trim.
                if (editText_cusnm.getText().toString().trim().length() == 0) {
                    Toast.makeText(getApplicationContext(), "Enter Customer", Toast.LENGTH_SHORT).show();
                } else {
                    UpdateCustomerVisit();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on first show and again after the picker closes, so the product line refreshes
        // here. Entries are joined by comma and space; for example, [A, B] displays as A, B.
        textView_prod.setText(TextUtils.join(", ", product_array));
    }

    /**
     * Writes the form fields and the product list back to the row with the same _id. Products are
     * joined by a bare comma, so [A, B] is stored as A,B and splits back into the same entries in
     * onCreate. No upload-state or log-time column is among the values put.
     */
    public void UpdateCustomerVisit() {
        ContentValues values = new ContentValues();
        values.put(DcrCustomerDb.PH_DATE, editText_date.getText().toString());
        values.put(DcrCustomerDb.PH_TIME, editText_time.getText().toString());
        values.put(DcrCustomerDb.PH_AREA, editText_area.getText().toString());
        values.put(DcrCustomerDb.PH_WREP, editText_wrep.getText().toString());
        values.put(DcrCustomerDb.PH_DES, editText_des.getText().toString());
        values.put(DcrCustomerDb.PH_BRAND, editText_brand.getText().toString());
        values.put(DcrCustomerDb.PH_PROD, TextUtils.join(",", product_array));
        values.put(DcrCustomerDb.PH_CUS_ID, editText_cusid.getText().toString());
        values.put(DcrCustomerDb.PH_CUS_NM, editText_cusnm.getText().toString());
        values.put(DcrCustomerDb.PH_PHARMACIST, editText_pharmacist.getText().toString());
        values.put(DcrCustomerDb.PH_ORDER, editText_order.getText().toString());
        values.put(DcrCustomerDb.PH_STATUS, editText_status.getText().toString());
        values.put(DcrCustomerDb.PH_REMARK, editText_remark.getText().toString());
        getContentResolver().update(LocalDbProvider.SAVED_DCRCUSTOMER_URI, values, "_id=?",
                new String[]{ViewSavedDcrCustomer.ordid_});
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
