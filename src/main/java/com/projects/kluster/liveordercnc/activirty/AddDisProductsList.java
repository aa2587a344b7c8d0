/*
 * Lets the user build the product list for a clinic record: it shows a shared static list, adds
 * names picked from an autocomplete, and removes an entry after a long press and a confirmation.
 * AppConstants.clinicproduct decides whether the list edited is ClinicActivity.product_array (when
 * 0) or EditDcrClinic.product_array (otherwise). Each text change starts ProdService, an AsyncTask
 * that sends a SOAP search with the connection string and credentials read from preferences.
 * onPostExecute turns the returned rows into prodlist and opens the dropdown. The checkexecution
 * flag holds back new searches while one is running, and a finished search starts another if the
 * text changed meanwhile.
 */
package com.projects.kluster.liveordercnc.activirty;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import android.widget.ListView;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.adapter.CustomListProd;
import com.projects.kluster.liveordercnc.model.AutoModel;
import com.projects.kluster.liveordercnc.util.AppConstants;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AddDisProductsList extends AppCompatActivity {

    ListView listView_product;
    CustomListProd prodlist_adapter;

    String kts_user, kts_pass;
    /**
     * Holds the rows of the latest search and is replaced by a new list on each text change and
     * each result; a dropdown click looks its position up in whichever list is current.
     */
    public ArrayList<AutoModel> prodlist = new ArrayList<AutoModel>();
    private static String SOAP_ACTION = "http://tempuri.org/GET_DCRPROD_AUTOCOMPLETE";
    private static String METHOD_NAME = "GET_DCRPROD_AUTOCOMPLETE";
    private static String URL = "";
    private static String NAMESPACE = "http://tempuri.org/";
    AutoFilterAdapter adapter_product;
    AutoCompleteTextView autoCompleteTextView_prod;
    /**
     * Set in onPreExecute and cleared in onPostExecute; while it is true, typing only updates
     * searchText and starts no request.
     */
    boolean checkexecution;
    /**
     * searchText keeps the latest typed text with spaces turned into %, and ProdService compares
     * it with its own text once it finishes.
     */
    String searchText, autodata4, previous4;
    ProgressDialog pDialog;
    int prod_count;
    static final String KEY_ITEM = "Table";
    /**
     * Column names read from each returned row.
     */
    static final String KEY_PROD_CODE = "ITEM_CODE";
    static final String KEY_PROD_NAME = "ITEM_NAME";
    SharedPreferences preference;
    String connStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_products_list);


        preference = getSharedPreferences("kluster_app_preference_cnc",MODE_PRIVATE);
        // Connection string, host and credentials all default to "" when their preference keys are
        // absent, and each search request sends them.
        connStr =  preference.getString("CONN_STR_", "");
        getSupportActionBar().setTitle("Add Products");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        URL = "https://"+preference.getString("URL", "");
        kts_user=preference.getString("KT_USER", "");
        kts_pass=preference.getString("KT_PASS", "");

        autoCompleteTextView_prod = (AutoCompleteTextView) findViewById(R.id.id_auto_product);
        listView_product = (ListView) findViewById(R.id.rs_listdetail);

        // The adapter is only attached when the chosen list already has entries, so an empty or
        // null list leaves the ListView without an adapter.
        if(AppConstants.clinicproduct==0){
            if(ClinicActivity.product_array!=null && ClinicActivity.product_array.size()>0){
                prodlist_adapter = new CustomListProd(getApplicationContext(),ClinicActivity.product_array);
                listView_product.setAdapter(prodlist_adapter);
            }

        }else{
            if(EditDcrClinic.product_array!=null && EditDcrClinic.product_array.size()>0){
                prodlist_adapter = new CustomListProd(getApplicationContext(),EditDcrClinic.product_array);
                listView_product.setAdapter(prodlist_adapter);
            }
        }

        listView_product.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> a, View v, final int position, long id) {
                // The dialog's Yes handler removes the entry at this same position from the shared
                // list.
                RemoveItemAlert(position);
                return false;
            }
        });


        autoCompleteTextView_prod.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                hideKeyboard();

                // The position is an index into prodlist, which backs the adapter that the last
                // result attached.
                final AutoModel modelProd = prodlist.get(pos);

                // The name is appended to the same static list the caller reads, and the adapter
                // is rebuilt so the new entry appears.
                if(AppConstants.clinicproduct==0){
                    ClinicActivity.product_array.add(modelProd.getName());
                    prodlist_adapter = new CustomListProd(getApplicationContext(),ClinicActivity.product_array);

                }else{
                    EditDcrClinic.product_array.add(modelProd.getName());
                    prodlist_adapter = new CustomListProd(getApplicationContext(),EditDcrClinic.product_array);

                }


                listView_product.setAdapter(prodlist_adapter);

                // Clearing the text fires onTextChanged with empty text, which swaps in an empty
                // suggestion adapter instead of starting a search.
                autoCompleteTextView_prod.setText("");
                autoCompleteTextView_prod.requestFocus();

            }
        });

        autoCompleteTextView_prod.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When a suggestion is picked, the view writes the chosen text into itself;
                // skipping here keeps that write from starting a search for the chosen name.
                if (autoCompleteTextView_prod.isPerformingCompletion()) {
                    return;
                }

                searchText = autoCompleteTextView_prod.getText().toString();

                if (searchText.length() > 0) {
                    // spaces act as wildcards in the server-side search
                    searchText = searchText.replace(" ", "%");
                    // A fresh empty list and adapter hide stale suggestions while the new request
                    // runs.
                    prodlist = new ArrayList<AutoModel>();
                    adapter_product = new AutoFilterAdapter(getApplicationContext(), 0, 0, prodlist);
                    autoCompleteTextView_prod.setAdapter(adapter_product);
                    // If a search is already running, nothing starts here; the running task's
                    // onPostExecute sees the newer searchText and searches again.
                    if (!checkexecution) {
                        new ProdService(searchText)
                                .execute();
                    }
                } else if (s.length() == 0) {
                    prodlist = new ArrayList<AutoModel>();
                    adapter_product = new AutoFilterAdapter(getApplicationContext(), 0, 0, prodlist);
                    autoCompleteTextView_prod.setAdapter(adapter_product);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onBackPressed() {
        // Edits were made directly on the shared static list, so nothing needs to be handed back
        // when the screen closes.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId()== android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    public void hideKeyboard() {

        // The focused view supplies the window token; when nothing has focus the keyboard is left
        // as it is.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Asks for confirmation; Yes removes the entry at pos from the selected static list and
     * rebuilds the adapter, and No only closes the dialog.
     */
    public void RemoveItemAlert(final int pos) {

        new AlertDialog.Builder(AddDisProductsList.this)
                .setTitle("Remove")
                .setMessage("Are you really want to remove the item?")

                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(AppConstants.clinicproduct==0){
                            ClinicActivity.product_array.remove(pos);
                            prodlist_adapter = new CustomListProd(getApplicationContext(),ClinicActivity.product_array);
                        }else{
                            EditDcrClinic.product_array.remove(pos);
                            prodlist_adapter = new CustomListProd(getApplicationContext(),EditDcrClinic.product_array);

                        }


                        listView_product.setAdapter(prodlist_adapter);


                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }

    /**
     * Returns true only when the connectivity service exists and reports an active network that is
     * connected; every other case gives false.
     */
    public static boolean isNetworkStatusAvialable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();

            if (activeNetworkInfo != null) {
                if (activeNetworkInfo.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each instance runs one search, and the text it searched for is kept so that onPostExecute
     * can tell whether the user typed more in the meantime.
     */
    private class ProdService extends AsyncTask<Void, Void, SoapObject> {


        private String autotext_prod;


        public ProdService(String text_cl) {

            this.autotext_prod = text_cl;


        }


        protected void onPreExecute() {
            // Runs on the UI thread inside execute(), so the flag is already set before the next
            // keystroke is handled.
            checkexecution = true;


            adapter_product = new AutoFilterAdapter(
                    getApplicationContext(), 0, 0, prodlist);
            adapter_product.clear();


        }

        protected SoapObject doInBackground(Void... findUs) {
            System.out.println("In DoIn Background...outs");
            prodlist.clear();
            try {

                SoapObject Request = new SoapObject(NAMESPACE,
                        METHOD_NAME);
                // Properties are the connection string, the search text, and the stored user name
                // and password.
                Request.addProperty("Cs", connStr);
                Request.addProperty("txt", autotext_prod);
                Request.addProperty("Wsname", kts_user);
                Request.addProperty("Wspwd", kts_pass);
                SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                // dotNet makes ksoap2 format the request the way ASP.NET web services expect.
                soapEnvelope.dotNet = true;
                soapEnvelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
                soapEnvelope.setOutputSoapObject(Request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(
                        URL, 0);
                androidHttpTransport.call(SOAP_ACTION, soapEnvelope);
                SoapObject response = (SoapObject) soapEnvelope.getResponse();
                // The reply is read as a serialized .NET DataSet: its second property is the
                // diffgram, whose first child holds one child object per product row.
                SoapObject diffgram = (SoapObject) response.getProperty(1);
                SoapObject dataSet = (SoapObject) diffgram.getProperty(0);
                Log.e("fff",dataSet.toString());
                return dataSet;

            } catch (Exception e) {
                // Any failure, whether network, cast or missing property, returns null, and
                // onPostExecute treats that like an empty result.
                Log.e("asd",e.getMessage());

                return null;
            }
        }

        @Override
        protected void onPostExecute(SoapObject dataSet) {
            try {
                // On a null or empty result the empty adapter set in onTextChanged stays attached,
                // so no suggestions appear.
                prodlist = new ArrayList<AutoModel>();
                if (dataSet==null) {
                    checkexecution = false;
                    adapter_product = new AutoFilterAdapter(
                            getApplicationContext(), 0, 0, prodlist);

                    adapter_product.clear();
                }
                else if(dataSet.getPropertyCount()==0) {
                    checkexecution = false;
                    adapter_product = new AutoFilterAdapter(
                            getApplicationContext(), 0, 0, prodlist);

                    adapter_product.clear();
                }


                else {
                    for (int i = 0; i < dataSet.getPropertyCount(); i++) {
                        SoapObject oneProdObj = (SoapObject) dataSet.getProperty(i);
                        AutoModel model = new AutoModel();
                        // Appending "" turns each property value into text for the model.
                        model.setName(oneProdObj.getProperty(KEY_PROD_NAME)+"");
                        model.setCode(oneProdObj.getProperty(KEY_PROD_CODE)+"");

                        prodlist.add(model);
                    }
                    // The flag is cleared before the dropdown opens so that the next keystroke can
                    // start a search.
                    checkexecution = false;
                    adapter_product = new AutoFilterAdapter(
                            getApplicationContext(), 0, 0, prodlist);
                    autoCompleteTextView_prod
                            .setAdapter(adapter_product);

                    autoCompleteTextView_prod.showDropDown();
                }

            } catch (Exception e) {
                // A parsing failure still clears the flag, otherwise searches would stop for the
                // rest of the screen's life.
                checkexecution = false;
            }
            // Text typed while this search ran was skipped; search it now.
            if (!autotext_prod.equals(searchText) && searchText.length() > 0) {
                new ProdService(searchText).execute();
            }
        }
    }

}
