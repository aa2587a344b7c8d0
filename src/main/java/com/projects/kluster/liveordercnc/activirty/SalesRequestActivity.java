/*
 * Lets the logged-in rep choose a customer from server-side autocomplete, set a date and an
 * amount, and send a sales request to a SOAP web service. onCreate reads the host, credentials and
 * connection string from shared preferences, and both background tasks use them. Typing in the
 * customer box clears any earlier pick and starts a CusService search. checkexecution keeps only
 * one search running, and a finished search reruns with the latest searchText if the text changed
 * meanwhile. Picking a suggestion fills selectedCusCode, which the save button requires before
 * UploadData posts the form; a reply of "true" closes the screen.
 */
package com.projects.kluster.liveordercnc.activirty;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.model.AutoModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SalesRequestActivity extends AppCompatActivity {
    EditText editText_amt,editText_dt,editText_person;
    ProgressDialog pDialog;
    Button button_save;
    AutoCompleteTextView autoCompleteTextView_cus;
    private static String URL;
    private static String SOAP_ACTION = "http://tempuri.org/ADD_SALESREQUEST";
    private static String METHOD_NAME = "ADD_SALESREQUEST";
    private static String SOAP_ACTION_CUSTOMERS = "http://tempuri.org/GET_CUSMAS_AUTOCOMPLETE";
    private static String METHOD_NAME_CUSTOMERS = "GET_CUSMAS_AUTOCOMPLETE";
    private static String NAMESPACE = "http://tempuri.org/";

    SharedPreferences preference;
    String repcode,connStr,kts_user,kts_pass,searchText;
    public ArrayList<AutoModel> cuslist = new ArrayList<>();
    AutoFilterAdapter adapters;
    /**
     * True from CusService.onPreExecute until its onPostExecute, including the failure paths.
     * While it is set, the text watcher does not start another search.
     */
    boolean checkexecution = false;

    /**
     * An empty selectedCusCode means no customer has been picked from the dropdown. The text
     * watcher resets it on every edit that is not a completion.
     */
    String selectedCusCode = "",selectedCusName = "",selectedDate = "",enteredAmount = "",login_repname = "",login_repcode = "";

    /**
     * Property names read from each customer row in the autocomplete reply.
     */
    static final String KEY_NAME = "CU_NM";
    static final String KEY_CODE = "CU_COD";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sales_request_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        preference = getSharedPreferences("kluster_app_preference_cnc", Context.MODE_PRIVATE);
        editText_amt = findViewById(R.id.id_sales_amont);
        editText_dt = findViewById(R.id.id_sales_date);
        editText_person = findViewById(R.id.id_sales_person);
        button_save = findViewById(R.id.id_sales_upload);
        autoCompleteTextView_cus = findViewById(R.id.id_sales_cus);

        // Every setting defaults to an empty string when its key is missing, so a fresh install
        // sends empty credentials rather than failing here.
        URL = "https://" + preference.getString("URL", "");
        repcode = preference.getString("registerd_executive", "");
        connStr = preference.getString("CRM_CONN_STR_", "");
        kts_user = preference.getString("KT_USER", "");
        kts_pass = preference.getString("KT_PASS", "");
        login_repname = preference.getString("name", "");
        login_repcode = preference.getString("registerd_executive", "");

        editText_person.setText(login_repname);

        // Created before the listeners so the date dialog first opens on today and later reopens
        // on the last picked date.
        myCalendar = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        // Same yyyy-MM-dd pattern that updateLabel uses, so the field holds one format whether or
        // not the picker was used.
        SimpleDateFormat sm = new SimpleDateFormat("yyyy-MM-dd");
        String today = sm.format(c.getTime());
        editText_dt.setText(today);
        editText_dt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(SalesRequestActivity.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        button_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read at click time so the task sends what is on screen now, not
                // what was there when the screen opened.
                selectedDate = editText_dt.getText().toString();
                enteredAmount = editText_amt.getText().toString();

                // Typed text alone is not enough; only a dropdown pick sets the code, so a name
                // typed by hand without choosing still shows this message.
                if(selectedCusCode.equals(""))
                {
                    Toast.makeText(getApplicationContext(),"Select Any Customer",Toast.LENGTH_LONG).show();
                }
                else if(enteredAmount.length() == 0)
                {
                    // A blank amount is sent as "0.00" instead of blocking the upload.
                    enteredAmount = "0.00";
                    new UploadData().execute();
                }
                else {
                    new UploadData().execute();
                }
            }
        });

        autoCompleteTextView_cus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int positions, long id) {
                hideKeyboard();
                // positions indexes cuslist directly, which works because the adapter in use was
                // built over this same list in CusService.onPostExecute.
                final AutoModel userModel = cuslist.get(positions);
                // The text is changed before the code and name are stored because every text
                // change runs the watcher, which clears selectedCusCode. Storing them afterwards
                // keeps the pick, and append leaves the cursor at the end.
                autoCompleteTextView_cus.setText("");
                autoCompleteTextView_cus.append(userModel.getName());
                selectedCusCode = userModel.getCode();
                selectedCusName = userModel.getName();
            }
        });

        autoCompleteTextView_cus.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text placed by the dropdown itself is not treated as a new search and keeps the
                // selection.
                if (autoCompleteTextView_cus.isPerformingCompletion()) {
                    // On selecting a value from the dropdown.
                } else if (s.length() > 0) {
                    selectedCusCode = "";
                    selectedCusName = "";
                    searchText = autoCompleteTextView_cus.getText().toString();
                    int length = searchText.length();
                    if (length > 0) {
                        // Each space becomes a percent sign before sending, e.g. "ab cd" is sent
                        // as "ab%cd".
                        searchText = searchText.replace(" ","%");
                        // A new empty list and adapter drop the old suggestions at once, so stale
                        // rows cannot be picked while the new search runs.
                        cuslist = new ArrayList<>();
                        adapters = new AutoFilterAdapter(getApplicationContext(), 0, 0, cuslist);
                        autoCompleteTextView_cus.setAdapter(adapters);
                        // Skipped keystrokes are not lost: CusService.onPostExecute compares its
                        // text with searchText and searches again.
                        if (!checkexecution) {
                            new CusService(searchText).execute();
                        }
                    }
                } else if (s.length() == 0) {
                    selectedCusCode = "";
                    selectedCusName = "";
                    cuslist = new ArrayList<>();
                    adapters = new AutoFilterAdapter(getApplicationContext(), 0, 0, cuslist);
                    autoCompleteTextView_cus.setAdapter(adapters);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    Calendar myCalendar;
    /**
     * Copies the picked year, month and day into myCalendar, so the next dialog opens on that
     * date, then rewrites the field.
     */
    final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }
    };

    private void updateLabel() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        editText_dt.setText(sdf.format(myCalendar.getTime()));
    }


    /**
     * Posts the form off the UI thread. The progress dialog cannot be cancelled, so the user waits
     * for the reply or a failure.
     */
    private class UploadData extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            pDialog = new ProgressDialog(SalesRequestActivity.this, AlertDialog.THEME_HOLO_LIGHT);
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.setMessage("Uploading data...");
            pDialog.show();
        }
        protected String doInBackground(Void... unused) {
            System.out.println("In DoIn Background...outs");
            String st_result = "";
            try {
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                request.addProperty("req_id", "0");
                request.addProperty("req_dt", selectedDate);
                request.addProperty("req_person", login_repcode);
                request.addProperty("req_cus", selectedCusCode);
                request.addProperty("req_amt", enteredAmount);
                request.addProperty("edit", "0");
                request.addProperty("WsName", kts_user);
                request.addProperty("WsPwd", kts_pass);
                request.addProperty("Cs", connStr);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.encodingStyle = SoapEnvelope.ENC;
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 0);
                androidHttpTransport.call(SOAP_ACTION, envelope);
                Object sa = envelope.getResponse();
                // The reply is used as text. Any exception, including a null response, turns into
                // an empty string, which onPostExecute reports as a failed upload.
                st_result = sa.toString();
                Log.e("result", st_result);

            } catch (Exception e) {
                st_result = "";
            }
            return st_result;
        }

        protected void onPostExecute(String result) {
            try {
                // Only the exact text "true" counts as success. Success closes the screen; any
                // other reply keeps the form so it can be sent again.
                if (result.equals("true")) {
                    Toast.makeText(SalesRequestActivity.this, "Uploaded", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(SalesRequestActivity.this, "Failed to upload", Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e)
            {
                Toast.makeText(SalesRequestActivity.this, "Error In Network Connection", Toast.LENGTH_SHORT).show();
            }
            // Dismissed after both success and failure, because the dialog cannot be cancelled by
            // the user.
            pDialog.dismiss();
        }
    }

    public void hideKeyboard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // CUSTOMER SERVICE LOADING
    private class CusService extends AsyncTask<Void, Void, SoapObject> {
        /**
         * The text this search was started with, compared in onPostExecute with the current
         * searchText.
         */
        private String autotext_cus;
        public CusService(String text_cl) {
            autotext_cus = text_cl;
        }

        protected void onPreExecute() {
            // Set on the UI thread before the background work starts, so a keystroke right after
            // execute already sees the task as running.
            checkexecution = true;
            adapters = new AutoFilterAdapter(getApplicationContext(), 0, 0, cuslist);
            adapters.clear();
        }

        protected SoapObject doInBackground(Void... unused) {
            SoapObject userAutoCom = null;
            System.out.println("In DoIn Background...outs");
            cuslist.clear();
            try {
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_CUSTOMERS);
                request.addProperty("Cs", connStr);
                request.addProperty("txt", autotext_cus);
                request.addProperty("Wsname", kts_user);
                request.addProperty("Wspwd", kts_pass);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.encodingStyle = SoapEnvelope.ENC;
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 0);
                androidHttpTransport.call(SOAP_ACTION_CUSTOMERS, envelope);
                SoapObject result = (SoapObject) envelope.getResponse();
                // The reply's second property is taken as the diffgram and its first property as
                // the row list. Any missing property or type mismatch throws and yields null.
                SoapObject diffgram = (SoapObject) result.getProperty(1);
                userAutoCom = (SoapObject) diffgram.getProperty(0);
            } catch (Exception e) {
                return null;
            }

            return userAutoCom;
        }

        protected void onPostExecute(SoapObject result) {
            try {
                // A new list replaces the one the text watcher created, and any later dropdown
                // click indexes this one.
                cuslist = new ArrayList<>();
                // A failed call and an empty row list are handled alike: no suggestions are shown
                // and the flag is cleared.
                if (result == null) {
                    checkexecution = false;
                    adapters = new AutoFilterAdapter(getApplicationContext(), 0, 0, cuslist);
                    adapters.clear();
                } else if (result.getPropertyCount() == 0) {
                    checkexecution = false;
                    adapters = new AutoFilterAdapter(getApplicationContext(), 0, 0, cuslist);
                    adapters.clear();
                } else {
                    // Each row becomes one AutoModel holding its name and code, kept in reply
                    // order, so the dropdown index matches cuslist.
                    int length = result.getPropertyCount();
                    for (int i = 0; i < length; i++) {
                        SoapObject singleCustomerObject = (SoapObject) result.getProperty(i);
                        AutoModel autoModel = new AutoModel();
                        autoModel.setName(String.valueOf(singleCustomerObject.getProperty(KEY_NAME)));
                        autoModel.setCode(String.valueOf(singleCustomerObject.getProperty(KEY_CODE)));
                        cuslist.add(autoModel);
                    }
                    // Cleared before the dropdown is shown so the next keystroke can start a
                    // search.
                    checkexecution = false;
                    adapters = new AutoFilterAdapter(getApplicationContext(), 0, 0, cuslist);
                    autoCompleteTextView_cus.setAdapter(adapters);
                    autoCompleteTextView_cus.showDropDown();
                }
            }
            catch (Exception e)
            {
                checkexecution = false;
            }
            // Text typed while this search ran was skipped; search it now.
            if (!autotext_cus.equals(searchText) && autoCompleteTextView_cus.length() > 0) {
                // For example, if "ab" was searched while the user typed "abc", this starts a
                // search for "abc". The new task sets checkexecution again in onPreExecute.
                new CusService(searchText).execute();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen just as back does.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
