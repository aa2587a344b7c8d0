/*
 * Fills the form from the current date and time plus the values remembered from the last visit,
 * then waits for products to be picked. AddDisProductsList adds products to a static list that
 * this screen redraws on every resume. Save requires only a doctor name. It inserts one row with
 * the joined product list, the rep, the store and a log time, stores four fields back into prefs
 * and closes the screen.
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
import com.projects.kluster.liveordercnc.datatables.DcrClinicDb;
import com.projects.kluster.liveordercnc.util.AppConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Records one clinic visit (DCR-CLINIC): the doctor, clinic and speciality met, the brands and the
 * products discussed (picked in AddDisProductsList), kept in DcrClinicDb as pending ("0") until
 * ViewSavedDcrClinic uploads it. Area, worked-with and clinic are remembered for the next visit.
 */
public class ClinicActivity extends AppCompatActivity {
    /**
     * Static so the picker activity can add to it directly; it is replaced with an empty list in
     * each onCreate, so picks from an earlier visit are dropped.
     */
    public static ArrayList<String> product_array;

    EditText editText_date, editText_time, editText_area, editText_wrep, editText_docid, editText_docnm,
            editText_clid, editText_clnm, editText_specid, editText_specnm, editText_brand, editText_remark;
    TextView textView_prod;
    Button button_prod, button_save;
    SharedPreferences preference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dcr_clinic_layout);
        getSupportActionBar().setTitle("Clinic Visit");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        preference = getSharedPreferences(AppConstants.CLUSTER_PREFERENCES, MODE_PRIVATE);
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

        // Date and time come from one Date so they match; Locale.US keeps the digits ASCII.
        Date now = new Date();
        editText_date.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now));
        editText_time.setText(new SimpleDateFormat("HH:mm", Locale.US).format(now));
        // These four fields start as "" until a visit has been saved once.
        editText_area.setText(preference.getString(AppConstants.CLINIC_AREA, ""));
        editText_wrep.setText(preference.getString(AppConstants.CLINIC_WORKEDWITH, ""));
        editText_clid.setText(preference.getString(AppConstants.CLINIC_ID, ""));
        editText_clnm.setText(preference.getString(AppConstants.CLINIC_NM, ""));

        button_prod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConstants.clinicproduct = 0;
                startActivity(new Intent(getApplicationContext(), AddDisProductsList.class));
            }
        });
        button_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trim makes a whitespace-only name count as empty; no other field is checked.
                if (editText_docnm.getText().toString().trim().length() == 0) {
                    Toast.makeText(getApplicationContext(), "Enter Doctor", Toast.LENGTH_SHORT).show();
                } else {
                    SaveClinicVisit();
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

    public void SaveClinicVisit() {
        ContentValues values = new ContentValues();
        values.put(DcrClinicDb.CLINIC_DATE, editText_date.getText().toString());
        values.put(DcrClinicDb.CLINIC_TIME, editText_time.getText().toString());
        // The rep comes from prefs, not from a field on the form.
        values.put(DcrClinicDb.CLINIC_REP, preference.getString(AppConstants.REG_EXECUTIVE, ""));
        values.put(DcrClinicDb.CLINIC_AREA, editText_area.getText().toString());
        values.put(DcrClinicDb.CLINIC_WREP, editText_wrep.getText().toString());
        values.put(DcrClinicDb.CLINIC_DOC_ID, editText_docid.getText().toString());
        values.put(DcrClinicDb.CLINIC_DOC_NM, editText_docnm.getText().toString());
        values.put(DcrClinicDb.CLINIC_CL_ID, editText_clid.getText().toString());
        values.put(DcrClinicDb.CLINIC_CL_NM, editText_clnm.getText().toString());
        values.put(DcrClinicDb.CLINIC_BRAND, editText_brand.getText().toString());
        // Stored joined with "," while the screen shows ", "; picks A and B are stored as "A,B"
        // and shown as "A, B".
        values.put(DcrClinicDb.CLINIC_PROD, TextUtils.join(",", product_array));
        values.put(DcrClinicDb.CLINIC_SPEC_ID, editText_specid.getText().toString());
        values.put(DcrClinicDb.CLINIC_SPEC_NM, editText_specnm.getText().toString());
        values.put(DcrClinicDb.CLINIC_REMARK, editText_remark.getText().toString());
        values.put(DcrClinicDb.CLINIC_STAT, "0");
        values.put(DcrClinicDb.CLINIC_STORE, preference.getString(AppConstants.STORE_ID, ""));
        // The log time is the save moment, while the date and time fields hold the values set when
        // the form opened, or whatever the user typed over them.
        values.put(DcrClinicDb.CLINIC_LOGTIME, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        getContentResolver().insert(LocalDbProvider.SAVED_DCRCLINIC_URI, values);

        // Written after the insert; doctor, speciality, brand and remark are not remembered. apply
        // writes in the background.
        preference.edit()
                .putString(AppConstants.CLINIC_AREA, editText_area.getText().toString())
                .putString(AppConstants.CLINIC_WORKEDWITH, editText_wrep.getText().toString())
                .putString(AppConstants.CLINIC_ID, editText_clid.getText().toString())
                .putString(AppConstants.CLINIC_NM, editText_clnm.getText().toString())
                .apply();
        Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the form without saving; the item still goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
