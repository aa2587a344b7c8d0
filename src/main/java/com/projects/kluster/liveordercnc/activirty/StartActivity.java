/*
 * Collects the executive code, company code, admin name and password, and sends them with the
 * device's ANDROID_ID through CustomSoapRequest on a background task. On a positive answer it
 * stores the returned settings in the shared preferences and opens HomeActivity. The button
 * handler first copies the fields into activity fields, and the task reads those copies off the
 * main thread. A failure to build or send the request shows a connection toast. A reply without a
 * single Table row shows a registration failure, and nothing is stored.
 */
package com.projects.kluster.liveordercnc.activirty;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.util.AppConstants;
import com.projects.kluster.liveordercnc.util.CustomSoapRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration and login of the rep: the web service's Register_Executives answers the executive's settings,
 * which are kept in prefs for the rest of the app; then the home menu opens.
 */
public class StartActivity extends AppCompatActivity {

    private EditText executiveField, comcodField, adminField, passwordField;
    private Button registerButton;
    private SharedPreferences preferences;
    ProgressDialog pDialog;
    /**
     * Copies of the form, taken on the main thread at each tap and read later by the background
     * task.
     */
    String executive, comcod, admin, password, imeno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        getSupportActionBar().setTitle("Register");

        preferences = getSharedPreferences(AppConstants.CLUSTER_PREFERENCES, Context.MODE_PRIVATE);
        // ANDROID_ID can be null; doInBackground sends an empty string in that case.
        imeno = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        executiveField = (EditText) findViewById(R.id.start_executive);
        comcodField = (EditText) findViewById(R.id.start_comcod);
        adminField = (EditText) findViewById(R.id.start_admin);
        passwordField = (EditText) findViewById(R.id.start_password);
        registerButton = (Button) findViewById(R.id.start_register);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                executive = executiveField.getText().toString().trim();
                comcod = comcodField.getText().toString().trim();
                // The executive and company codes are trimmed, but the admin name and password are
                // sent exactly as typed, spaces included.
                admin = adminField.getText().toString();
                password = passwordField.getText().toString();
                // Each tap creates its own task, since an AsyncTask instance can be executed only
                // once.
                new RegisterExecutive().execute();
            }
        });
    }

    private class RegisterExecutive extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            // Held in a field so onPostExecute can dismiss it; that happens on the success path
            // and on both failure paths.
            pDialog = new ProgressDialog(StartActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            pDialog.setIndeterminate(false);
            pDialog.setMessage("Registering...");
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(AppConstants.SIGNUP_EXECUTIVES, executive);
                jsonObject.put(AppConstants.SIGNUP_ADMIN, admin);
                jsonObject.put(AppConstants.SIGNUP_PWD, password);
                jsonObject.put(AppConstants.SIGNUP_COMCOD, comcod);
                jsonObject.put(AppConstants.SIGNUP_IMENO, imeno == null ? "" : imeno);
                jsonObject.put(AppConstants.SIGNUP_KTSUSER, "YOUR_WS_USER");
                jsonObject.put(AppConstants.SIGNUP_KTSPASS, "YOUR_WS_PASSWORD");
                // A null result from this call and a JSONException from the puts above both reach
                // onPostExecute as null.
                return CustomSoapRequest.sendSignupRequest(CustomSoapRequest.REGISTER_EXECUTIVES, jsonObject);
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject response) {
            pDialog.dismiss();
            if (response == null) {
                Toast.makeText(getApplicationContext(), "Connection Error", Toast.LENGTH_SHORT).show();
                return;
            }
            // a known executive comes back as one Table row; an unknown one as an empty NewDataSet
            JSONObject dataSet = response.optJSONObject("NewDataSet");
            // optJSONObject gives null when the key is missing or holds another type, so a reply
            // whose Table is an array of several rows is treated like no row at all.
            JSONObject table = dataSet == null ? null : dataSet.optJSONObject("Table");
            if (table == null) {
                Toast.makeText(getApplicationContext(), "Registration failed: check the executive and company codes", Toast.LENGTH_LONG).show();
                return;
            }

            // optString returns an empty string for an absent key, so a row with missing fields
            // stores empty values instead of failing.
            String exeCode = table.optString("EXECUTIVE");
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(AppConstants.REG_URL, table.optString("URL"));
            editor.putString(AppConstants.KTS_USER, table.optString("KT_USER"));
            editor.putString(AppConstants.KTS_PASS, table.optString("KT_PASS"));
            editor.putString(AppConstants.CONN_STR, table.optString("CONN_STR"));
            editor.putString(AppConstants.CRM_CONN_STR, table.optString("CRM_CONN_STR"));
            // The executive code is written under two keys with the same value.
            editor.putString(AppConstants.REG_EXECUTIVE, exeCode);
            editor.putString(AppConstants.PREFERENCES_EXE_ID, exeCode);
            editor.putString(AppConstants.STORE_ID, table.optString("STORE"));
            editor.putString(AppConstants.STORE_NM, table.optString("STORE_NAME"));
            editor.putString(AppConstants.PREFERENCES_EXE_NAME, table.optString("NAME"));
            editor.putString(AppConstants.REG_FM_NAME, table.optString("FM_NAME"));
            editor.putString(AppConstants.REG_FM_ADD, table.optString("FM_ADD"));
            editor.putString(AppConstants.REG_EMAIL, table.optString("EMAIL"));
            editor.putString(AppConstants.REG_ADMIN_PASSWORD, table.optString("ADMIN_PASSWORD"));
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the screen started next already sees these values.
            editor.apply();

            Toast.makeText(getApplicationContext(), "Registered", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(intent);
            // Finishing takes the registration screen off the back stack, so Back from the home
            // menu does not return to it.
            finish();
        }
    }
}
