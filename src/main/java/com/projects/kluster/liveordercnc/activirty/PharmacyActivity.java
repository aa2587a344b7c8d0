/*
 * Fills a new customer visit form, prefilled with the current date and time and the remembered
 * area and worked-with names, and saves it as a new row. The picker adds to the static
 * product_array while this screen waits, and onResume shows that list. A save with a customer name
 * runs SaveCustomerVisit, which inserts the form plus values from preferences and then closes the
 * screen.
 */
package com.projects.kluster.liveordercnc.activirty;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Records one customer (pharmacy) visit (DCR): the customer and pharmacist met, the brands and the
 * products discussed (picked in AddPharmaDisPrd), the order and status, kept in DcrCustomerDb as
 * pending ("0") until ViewSavedDcrCustomer uploads it. Area and worked-with are remembered.
 */
public class PharmacyActivity extends AppCompatActivity {
    /**
     * The list is static and public so the picker can add to it. It is recreated in every
     * onCreate, so each new visit starts with no products.
     */
    public static ArrayList<String> product_array;

    EditText editText_date, editText_time, editText_area, editText_wrep, editText_des, editText_cusid,
            editText_cusnm, editText_pharmacist, editText_brand, editText_order, editText_status, editText_remark;
    TextView textView_prod;
    Button button_prod, button_save;
    SharedPreferences preference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dcr_customer_layout);
        getSupportActionBar().setTitle("Customer Visit");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        preference = getSharedPreferences(AppConstants.CLUSTER_PREFERENCES, MODE_PRIVATE);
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

        Date now = new Date();
        // Locale.US keeps the digits Western whatever the device language. The date is
        // year-month-day, and the time uses the 24-hour clock with minutes.
        editText_date.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now));
        editText_time.setText(new SimpleDateFormat("HH:mm", Locale.US).format(now));
        // Both fields are empty text until the first visit has been saved.
        editText_area.setText(preference.getString(AppConstants.OUTLET_AREA, ""));
        editText_wrep.setText(preference.getString(AppConstants.OUTLET_WORKED, ""));

        button_prod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set to 0 for a new visit. EditDcrCustomer sets 1 before the same
                // launch.
                AppConstants.customerproduct = 0;
                startActivity(new Intent(getApplicationContext(), AddPharmaDisPrd.class));
            }
        });
        button_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The customer name is the only required field, and spaces alone count as empty.
                if (editText_cusnm.getText().toString().trim().length() == 0) {
                    Toast.makeText(getApplicationContext(), "Enter Customer", Toast.LENGTH_SHORT).show();
                } else {
                    SaveCustomerVisit();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the picker adds to product_array and returns no result
        textView_prod.setText(TextUtils.join(", ", product_array));
    }

    /**
     * Builds one new row from the form. Rep and store come from preferences and are empty text if
     * they were never stored. Products are joined by a bare comma, so [A, B] becomes A,B, the form
     * that EditDcrCustomer splits again.
     */
    public void SaveCustomerVisit() {
        ContentValues values = new ContentValues();
        values.put(DcrCustomerDb.PH_DATE, editText_date.getText().toString());
        values.put(DcrCustomerDb.PH_TIME, editText_time.getText().toString());
        values.put(DcrCustomerDb.PH_REP, preference.getString(AppConstants.REG_EXECUTIVE, ""));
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
        values.put(DcrCustomerDb.PH_STAT, "0");
        values.put(DcrCustomerDb.PH_STORE, preference.getString(AppConstants.STORE_ID, ""));
        // The log time is the moment of saving, kept apart from the editable visit date and time,
        // and it includes seconds.
        values.put(DcrCustomerDb.PH_LOGTIME, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        getContentResolver().insert(LocalDbProvider.SAVED_DCRCUSTOMER_URI, values);

        // These are written only after the insert, so a form left unsaved keeps the old remembered
        // values. The next new visit prefills its area and worked-with from them.
        preference.edit()
                .putString(AppConstants.OUTLET_AREA, editText_area.getText().toString())
                .putString(AppConstants.OUTLET_WORKED, editText_wrep.getText().toString())
                .apply();
        Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_SHORT).show();
        // No setResult is called here, unlike the edit screens.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the form and drops anything typed, and the event still goes on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
