/*
 * Lists the customer visit records saved in the local DcrCustomerDb table and lets the user edit,
 * delete or upload them. getSavedCustomerData reads every row into models and a fresh
 * DcrCustomerDbAdapter, and the upload and delete actions act on the id list that adapter returns.
 * Upload builds one XML document per id with LoadXmlData and posts it through an UploadDcrCustomer
 * task, which sets that row's ph_stat to "1" through LocalDbProvider and reloads the list. The
 * field uploadingCusDbId must hold the row id before each task is constructed, because the task
 * copies it from there.
 */
package com.projects.kluster.liveordercnc.activirty;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;
import com.projects.kluster.liveordercnc.contentProvider.SQLiteConnector;
import com.projects.kluster.liveordercnc.model.DcrCustomerDbModel;
import com.projects.kluster.liveordercnc.model.SavedBillListModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ViewSavedDcrCustomer extends AppCompatActivity {


    ListView lv;
    Button button_share,button_upload,button_delete;
    /**
     * Replaced on every reload; upload and delete read their ids from whichever adapter is
     * current.
     */
    DcrCustomerDbAdapter adapter;
    private static final int REQUEST_WRITE_PERMISSION = 786;
    public static SavedBillListModel selectedmodel;
    /**
     * Row _id of the record last tapped, kept in a public static so other classes can read it
     * without intent extras.
     */
    public static String ordid_ = "";

    /**
     * Models in cursor order, so a list position indexes straight into this array.
     */
    ArrayList<DcrCustomerDbModel> dcrcustomer_model_array;

    SQLiteConnector dbhandlr;

    //---------------Upload Data---------------------

    String xmlData = "";
    /**
     * Hand-off slot for the task constructor; the upload loop overwrites it once per id.
     */
    String uploadingCusDbId;
    ProgressDialog pDialog;

    private static String URL;
    /**
     * Action, method name and namespace of the SOAP service; all three are used to build every
     * upload request.
     */
    private static String SOAP_ACTION = "http://tempuri.org/ADD_DCRPHARMA";
    private static String METHOD_NAME = "ADD_DCRPHARMA";
    private static String NAMESPACE = "http://tempuri.org/";

    /**
     * The user, password and connection string are sent as properties of every upload request.
     */
    String ktuser, ktpass, connStr, execode;
    SharedPreferences preference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saveddcr_customer_layout);

        lv = findViewById(R.id.bill_list_view);

        getSupportActionBar().setTitle("Saved Customer Visit");

        pDialog = new ProgressDialog(this);

        preference = getSharedPreferences("kluster_app_preference_cnc", Context.MODE_PRIVATE);

        URL = "https://" + preference.getString("URL", "");
        connStr = preference.getString("CONN_STR_", "");
        ktuser = "YOUR_WS_USER";
        ktpass = "YOUR_WS_PASSWORD";
        execode = preference.getString("registerd_executive", "0");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Loaded before the listeners are set so that adapter is already non-null when the upload
        // button reads it.
        getSavedCustomerData();

        button_share = findViewById(R.id.bill_share_btn);
        button_upload = findViewById(R.id.bill_upload_btn);
        button_delete = findViewById(R.id.bill_delete_btn);

        button_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemoveItemAlert();
            }
        });

        button_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty id list stops here, so the confirmation dialog is only shown when there
                // is something to send.
                ArrayList<String> orderids = adapter.getOrderids();
                if(orderids.size() > 0) {
                    UploadAlert();
                }else {
                    Toast.makeText(getApplicationContext(), "No data found", Toast.LENGTH_SHORT).show();
                }

            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Installs a VM policy built with no checks enabled, replacing any policy set
                // earlier.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                DcrCustomerDbModel model = dcrcustomer_model_array.get(position);
                ordid_ = model.get_ID();
                Intent i = new Intent(getApplicationContext(), EditDcrCustomer.class);
                // Request code 1 is matched in onActivityResult to refresh the list after editing.
                startActivityForResult(i, 1);
            }
        });
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);


        // Reloads whatever the result code is, so a cancelled edit also refreshes the list.
        if ((requestCode == 1)) {
            getSavedCustomerData();
        }
    }

    /**
     * Builds the upload XML for one row, or returns "" when that row's column 18 is "1", which the
     * upload loop reports as already uploaded.
     */
    public String LoadXmlData(String ordid) {

        String xml_ = "";

        JSONObject jsonobject = new JSONObject();
        JSONObject t_jsonobject = new JSONObject();

        try {

            JSONArray array = new JSONArray();

            // Reads the table directly through SQLiteConnector, while updates and deletes go
            // through LocalDbProvider.
            dbhandlr = new SQLiteConnector(getApplicationContext());
            SQLiteDatabase db = dbhandlr.getWritableDatabase();

            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            String dbTable = "DcrCustomerDb";
            builder.setTables(dbTable);
            String query = "SELECT * FROM " + dbTable + " WHERE _id=?";
            // Each matching row becomes one Table entry, and stat ends up as the last row's column
            // 18; with no match stat stays "0" and an empty table is still serialised.
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(ordid)});
            int count = cursor.getCount();
            Log.e("dfsd", Integer.toString(count));
            String stat = "0";
            if (cursor != null && count != 0) {

                cursor.moveToFirst();
                do {
                    JSONObject ob = new JSONObject();

                    // Column 10 is sent as PH_PHARMA, and column 11, which the list shows as
                    // customer name, is left out.
                    ob.put("PH_DATE", cursor.getString(2));
                    ob.put("PH_TIME", cursor.getString(3));
                    ob.put("PH_REP", cursor.getString(4));
                    ob.put("PH_AREA", cursor.getString(5));
                    ob.put("PH_WREP", cursor.getString(6));
                    ob.put("PH_DES", cursor.getString(7));
                    ob.put("PH_BRANDS", cursor.getString(8));
                    ob.put("PH_PROD", cursor.getString(9));
                    ob.put("PH_PHARMA", cursor.getString(10));
                    ob.put("PH_PHARMACIST", cursor.getString(12));
                    ob.put("PH_ORDER", cursor.getString(13));
                    ob.put("PH_REMARK", cursor.getString(15));
                    ob.put("PH_STATUS", cursor.getString(14));
                    ob.put("PH_LAT", cursor.getString(16));
                    ob.put("PH_LONG", cursor.getString(17));
                    ob.put("PH_STORE", cursor.getString(19));
                    ob.put("PH_LOGTIME", cursor.getString(20));
                    stat = cursor.getString(18);

                    array.put(ob);
                } while (cursor.moveToNext());
            }

            // For example, a row with column 18 "0" yields NewDataSet wrapping a single Table
            // element whose children are the PH_ fields; "1" yields "".
            if(stat.equals("1")) {
                xml_ = "";
            }
            else {
                t_jsonobject.put("Table", array);
                jsonobject.put("NewDataSet", t_jsonobject);
                xml_ = XML.toString(jsonobject);
            }
        } catch (JSONException e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return xml_;
    }

    /**
     * Runs one SOAP upload off the main thread and, on a non-empty reply, marks the row as sent.
     */
    private class UploadDcrCustomer extends AsyncTask<Void, Void, String> {

        private String xml_ = "";

        // Row id of the record this task uploads, captured when the task is created
        private String cusDbId;

        public UploadDcrCustomer(String text_xml) {
            xml_ = text_xml;
            // Copying here matters because the loop in UploadAlert moves uploadingCusDbId on to
            // the next id before this task finishes.
            cusDbId = uploadingCusDbId;
        }

        @Override
        protected void onPreExecute() {
            // When several tasks start in a row, only the first one creates a dialog; later tasks
            // reuse the one already showing.
            if (!pDialog.isShowing()) {
                pDialog = new ProgressDialog(ViewSavedDcrCustomer.this, AlertDialog.THEME_HOLO_LIGHT);
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
                pDialog.setMessage("Uploading data...");
                pDialog.show();
            }
        }

        @Override
        protected String doInBackground(Void... params) {

            System.out.println("In DoIn Background...outs");
            String re = "";

            try {
                // The request carries four string properties: the XML payload, the service user
                // and password, and the connection string.
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                request.addProperty("xmlData", xml_);
                request.addProperty("WsName", ktuser);
                request.addProperty("WsPwd", ktpass);
                request.addProperty("Cs", connStr);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
                // Makes ksoap2 write the envelope in the form .NET web services expect.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 0);

                androidHttpTransport.call(SOAP_ACTION, envelope);
                Object result = envelope.getResponse();
                // Any failure, including a null response making toString throw, falls through to
                // the catch and yields null.
                re = result.toString();

            } catch (Exception e) {
                re = null;
            }

            return re;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                pDialog.dismiss();

                // null means the call failed; "" or "anyType{}", which ksoap2 produces for an
                // empty reply, counts as no data; anything else counts as success.
                if (result == null) {
                    Toast.makeText(ViewSavedDcrCustomer.this, "Error In Network Connection", Toast.LENGTH_SHORT).show();
                } else if (result.equals("") || result.equals("anyType{}")) {
                    Toast.makeText(ViewSavedDcrCustomer.this, "No Data Found", Toast.LENGTH_SHORT).show();
                } else {

                    Toast.makeText(ViewSavedDcrCustomer.this, "Uploaded", Toast.LENGTH_SHORT).show();

                    ContentValues cv = new ContentValues();
                    // Flag value "1" makes LoadXmlData skip this row next time and makes the list
                    // show it as Sent.
                    cv.put("ph_stat", "1");

                    String where = "_id=?";
                    String[] params = new String[]{cusDbId};

                    // Only the row this task uploaded is marked, matched by the id captured in the
                    // constructor.
                    getContentResolver().update(LocalDbProvider.SAVED_DCRCUSTOMER_URI, cv, where, params);
                    getSavedCustomerData();
                }
            } catch (Exception e) {
                Toast.makeText(ViewSavedDcrCustomer.this, "Error In Network Connection", Toast.LENGTH_SHORT).show();
            }
            pDialog.dismiss();
        }
    }

    /**
     * Asks for confirmation, checks the network, then starts one upload task per id that still
     * needs sending.
     */
    public void UploadAlert() {
        new AlertDialog.Builder(ViewSavedDcrCustomer.this)
                .setTitle("Upload")
                .setMessage("Are you really want to upload the data?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {


                        ConnectivityManager connectivityManager;
                        boolean connected = false;
                        connectivityManager = (ConnectivityManager) getSystemService
                                (Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                        // isConnectedOrConnecting also accepts a link that is still coming up.
                        connected = networkInfo != null && networkInfo.isConnectedOrConnecting();

                        if (connected) {

                            ArrayList<String> orderids = adapter.getOrderids();
                            // Tasks started with execute run one after another on AsyncTask's
                            // default serial executor, in the order this loop starts them.
                            for (String id : orderids) {
                                uploadingCusDbId = id;
                                xmlData = LoadXmlData(uploadingCusDbId);

                                // Rows already flagged "1" and rows whose XML could not be built
                                // are skipped with a toast.
                                if(xmlData.equals("")) {
                                    Toast.makeText(getApplicationContext(), "Already Uploaded", Toast.LENGTH_SHORT).show();
                                    continue;
                                }
                                new UploadDcrCustomer(xmlData).execute();
                            }


                        } else {
                            Toast.makeText(ViewSavedDcrCustomer.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        }).show();
    }

    /**
     * Deletes, through LocalDbProvider, every row whose id the adapter returns, after the user
     * confirms.
     */
    public void RemoveItemAlert() {

        new AlertDialog.Builder(ViewSavedDcrCustomer.this)
                .setTitle("Remove")
                .setMessage("Are you really want to remove this?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The id list is taken once before the loop, so replacing the adapter
                        // inside the loop does not change which rows are deleted.
                        ArrayList<String> orderids = adapter.getOrderids();
                        for(String id: orderids) {
                            getContentResolver().delete(LocalDbProvider.SAVED_DCRCUSTOMER_URI,
                                    "_id=?", new String[]{id});
                            // The list is reloaded after each single delete, so it reflects the
                            // table at every step.
                            getSavedCustomerData();
                        }

                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        }).show();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow shown by setDisplayHomeAsUpEnabled closes this screen the same way back
        // does.
        if (item.getItemId() == android.R.id.home) {
            // Return to parent
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the model array and the adapter from every row of DcrCustomerDb.
     */
    public void getSavedCustomerData() {

        // A new list each time, so the old adapter keeps the data it was given.
        dcrcustomer_model_array = new ArrayList<>();

        dbhandlr = new SQLiteConnector(getApplicationContext());
        SQLiteDatabase db = dbhandlr.getWritableDatabase();

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        String dbTable = "DcrCustomerDb";
        builder.setTables(dbTable);
        String query = "SELECT * FROM " + dbTable;
        Cursor cursor = db.rawQuery(query, null);
        int count = cursor.getCount();
        Log.e("count", Integer.toString(count));
        if (cursor != null && count != 0) {
            cursor.moveToFirst();
            // Serial numbers count from 1 in cursor order, e.g. the third row read gets "3".
            int sno = 1;
            do {
                DcrCustomerDbModel bm = new DcrCustomerDbModel();

                bm.setSlNo(Integer.toString(sno));
                bm.set_ID(cursor.getString(0));
                bm.setPH_ID(cursor.getString(1));
                bm.setPH_DATE(cursor.getString(2));
                bm.setPH_TIME(cursor.getString(3));
                bm.setPH_REP(cursor.getString(4));
                bm.setPH_AREA(cursor.getString(5));
                bm.setPH_WREP(cursor.getString(6));
                bm.setPH_DES(cursor.getString(7));
                bm.setPH_BRAND(cursor.getString(8));
                bm.setPH_PROD(cursor.getString(9));
                bm.setPH_CUS_ID(cursor.getString(10));
                bm.setPH_CUS_NM(cursor.getString(11));
                bm.setPH_PHARMACIST(cursor.getString(12));
                bm.setPH_ORDER(cursor.getString(13));
                bm.setPH_STATUS(cursor.getString(14));
                bm.setPH_REMARK(cursor.getString(15));
                bm.setPH_LAT(cursor.getString(16));
                bm.setPH_LONG(cursor.getString(17));
                bm.setPH_STAT(cursor.getString(18));
                bm.setPH_STORE(cursor.getString(19));
                bm.setPH_LOGTIME(cursor.getString(20));

                // Only "0" shows as Pending; any other value in column 18 shows as Sent with its
                // check state set.
                if(cursor.getString(18).equals("0")) {
                    bm.setCheck_Stat(false);
                    bm.setTextSync("Pending");
                }
                else {
                    bm.setCheck_Stat(true);
                    bm.setTextSync("Sent");

                }

                dcrcustomer_model_array.add(bm);
                sno++;
            } while (cursor.moveToNext());

            adapter = new DcrCustomerDbAdapter(ViewSavedDcrCustomer.this, dcrcustomer_model_array);
            lv.setAdapter(adapter);
        } else {
            // An empty table still gets an adapter, so adapter is never null once onCreate has
            // run.
            adapter = new DcrCustomerDbAdapter(ViewSavedDcrCustomer.this, dcrcustomer_model_array);
            lv.setAdapter(adapter);

        }

    }
}
