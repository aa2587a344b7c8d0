/*
 * Lists locally saved clinic visits from the DcrClinicDb SQLite table, and lets the user open one
 * for editing, delete the rows the adapter reports, or upload them to a SOAP service.
 * getSavedClinicData rebuilds dcrclinic_model_array and a fresh adapter whenever the table
 * changes: after editing returns, after each deletion, and after each successful upload. Uploading
 * turns each row into XML with LoadXmlData and sends it in its own UploadDcrClinic task. On a
 * non-empty reply the task sets the row's cl_stat to "1", so a later LoadXmlData for that row
 * yields "" and the row is skipped as already uploaded.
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
import android.widget.TextView;
import android.widget.Toast;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;
import com.projects.kluster.liveordercnc.contentProvider.SQLiteConnector;
import com.projects.kluster.liveordercnc.model.DcrClinicDbModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ViewSavedDcrClinic extends AppCompatActivity {
    /**
     * Holds the _id of the last tapped row. The intent that starts EditDcrClinic carries no
     * extras, so this field is the only link to that row, and being static it outlives this
     * activity instance.
     */
    public static String ordid_="";
    /**
     * Rows of the current list in cursor order, so a ListView position indexes straight into it.
     */
    ArrayList<DcrClinicDbModel> dcrclinic_model_array;
    private static String URL;
    ListView lv;
    ProgressDialog pDialog;
    SQLiteConnector dbhandlr;
    String xmlData="";
    DcrClinicDbAdapter adapter;
    TextView textView_head_cus;
    private static String SOAP_ACTION = "http://tempuri.org/ADD_DCRCLINIC";
    private static String METHOD_NAME = "ADD_DCRCLINIC";
    private static String NAMESPACE = "http://tempuri.org/";
    String execode;
    String ktuser;
    String ktpass;
    String connStr;
    SharedPreferences preference;
    /**
     * Set by UploadAlert just before each UploadDcrClinic is built; the constructor copies it, so
     * each task keeps its own row id even though the loop overwrites this field.
     */
    String uploadingClinicDbId;

    Button button_share, button_upload, button_delete;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saveddcr_customer_layout);
        lv = (ListView) findViewById(R.id.bill_list_view);
        getSupportActionBar().setTitle("Saved Clinic Visit");
        pDialog = new ProgressDialog(ViewSavedDcrClinic.this);
        // The host, connection string and executive code all come from this private preference
        // file; execode defaults to "0".
        preference=getSharedPreferences("kluster_app_preference_cnc", Context.MODE_PRIVATE);
        URL="https://"+preference.getString("URL", "");
        connStr=preference.getString("CONN_STR_", "");
        ktuser="YOUR_WS_USER";
        ktpass="YOUR_WS_PASSWORD";
        execode=preference.getString("registerd_executive", "0");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Runs before the buttons are wired, so adapter is already set when the upload or delete
        // handlers call getOrderids.
        getSavedClinicData();
        button_share=(Button)findViewById(R.id.bill_share_btn);
        button_upload=(Button)findViewById(R.id.bill_upload_btn);
        button_delete=(Button)findViewById(R.id.bill_delete_btn);
        textView_head_cus=(TextView)findViewById(R.id.id_head_cus);
        textView_head_cus.setText("Doctor");
        button_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemoveItemAlert();
            }
        });
        button_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking up front means the confirm dialog only appears when the adapter reports
                // at least one id.
                ArrayList<String> orderIDS = adapter.getOrderids();
                if (orderIDS.size()>0) {
                    UploadAlert();
                }
                else {
                    Toast.makeText(getApplicationContext(), "No data found", Toast.LENGTH_SHORT).show();
                }
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Installs a VM policy built with nothing enabled, replacing any earlier policy,
                // before the edit screen starts.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                DcrClinicDbModel model = dcrclinic_model_array.get(position);
                ordid_ = model.get_ID();
                // Request code 1 is the one onActivityResult checks before reloading the list.
                Intent intent = new Intent(getApplicationContext(),EditDcrClinic.class);
                startActivityForResult(intent, 1);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on any result code, so both saved edits and cancellations refresh the list from
        // the table.
        if (requestCode == 1) {
            getSavedClinicData();
        }
    }

    // Builds the upload XML for one saved visit; returns "" if it was already sent.
    public String LoadXmlData(String ordid) {
        // Stays "" if a JSONException is thrown, which UploadAlert treats the same as an already
        // uploaded row.
        String data="";
        JSONObject finalObject=new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try
        {

            JSONArray visitsArray = new JSONArray();
            dbhandlr=new SQLiteConnector(getApplicationContext());
            SQLiteDatabase db = dbhandlr.getWritableDatabase();
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            String dbTable="DcrClinicDb";
            qb.setTables(dbTable);
            String where_str=" WHERE _id=?";
            String query = "SELECT * FROM " + dbTable+where_str;
            // Filters on _id, so normally one row matches; the loop below still handles several.
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(ordid)});
            int count = cursor.getCount();
            // If no row matches, stat stays "0" and an empty Table array is wrapped and returned
            // as XML.
            String stat="0";
            if (cursor != null && count != 0)
            {
                cursor.moveToFirst();
                JSONObject visitObj;
                do {
                    visitObj = new JSONObject();
                    // Column positions match those read in getSavedClinicData: the record id at 1
                    // and the display names at 8, 10 and 14 are left out, and the log time at 20
                    // is sent after the time.
                    visitObj.put("CL_DATE",cursor.getString(2));
                    visitObj.put("CL_TIME",cursor.getString(3));
                    visitObj.put("CL_LOGTIME",cursor.getString(20));
                    visitObj.put("CL_REPCODE",cursor.getString(4));
                    visitObj.put("CL_AREA",cursor.getString(5));
                    visitObj.put("CL_WREP",cursor.getString(6));
                    visitObj.put("CL_DOC",cursor.getString(7));
                    visitObj.put("CL_CLINIC",cursor.getString(9));
                    visitObj.put("CL_BRAND",cursor.getString(11));
                    visitObj.put("CL_PROD",cursor.getString(12));
                    visitObj.put("CL_SPEC",cursor.getString(13));
                    visitObj.put("CL_REMARK",cursor.getString(15));
                    visitObj.put("CL_LAT",cursor.getString(16));
                    visitObj.put("CL_LONG",cursor.getString(17));
                    visitObj.put("CL_STORE",cursor.getString(19));
                    // With several rows, the last row's status decides the whole result.
                    stat=cursor.getString(18);
                    visitsArray.put(visitObj);
                } while (cursor.moveToNext());
            }
            // Example: a row saved with status "1" gives "", so UploadAlert shows Already Uploaded
            // instead of starting a task.
            if (stat.equals("1")) {
                data = "";
            }
            else {
                // Builds {"NewDataSet":{"Table":[...]}}, which org.json's XML.toString renders as
                // a NewDataSet element holding one Table element per visit.
                jsonObject.put("Table", visitsArray);
                finalObject.put("NewDataSet", jsonObject);
                data = XML.toString(finalObject);
            }
        } catch (JSONException e) {
            Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }
        return data;
    }

    public void UploadAlert() {
        new AlertDialog.Builder(this)
                .setTitle("Upload")
                .setMessage("Are you really want to upload the data?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ConnectivityManager cm =
                                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        // A null active network counts as offline.
                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                        boolean isConnected = activeNetwork != null &&
                                activeNetwork.isConnectedOrConnecting();
                        if (isConnected) {
                            ArrayList<String> orderIDS = adapter.getOrderids();
                            // Each id gets its own task. The id list is read once, so list reloads
                            // from finished uploads do not change this loop.
                            for (String OrderID : orderIDS) {
                                uploadingClinicDbId=OrderID;
                                xmlData=LoadXmlData(OrderID);
                                if(xmlData.equals("")){
                                       Toast.makeText(getApplicationContext(),"Already Uploaded",Toast.LENGTH_SHORT).show();
                                }else {
                                    new UploadDcrClinic(xmlData).execute();
                                }
                            }
                        }
                        else
                        {
                            Toast.makeText(ViewSavedDcrClinic.this,"Check your internet connection",Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }
    public void RemoveItemAlert() {
        new AlertDialog.Builder(this)
                .setTitle("Remove")
                .setMessage("Are you really want to remove this?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The id list is taken before any deletion. getSavedClinicData replaces
                        // adapter on each pass, but the loop keeps iterating this earlier list.
                        ArrayList<String> orderIDS = adapter.getOrderids();
                        for (String OrderID : orderIDS) {
                            // Deletes through the content provider, while the list is reread
                            // straight from SQLite via SQLiteConnector.
                            getContentResolver().delete(LocalDbProvider.SAVED_DCRCLINIC_URI, "_id=?", new String[]{OrderID});
                            getSavedClinicData();
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            finish();
        }
        // Falls through to super even after finish, so the return value comes from the base class.
        return super.onOptionsItemSelected(item);
    }


    public void getSavedClinicData(){
        // Every call makes a new list and a new adapter rather than refreshing the old ones.
        dcrclinic_model_array=new ArrayList<DcrClinicDbModel>();
        dbhandlr=new SQLiteConnector(getApplicationContext());
        SQLiteDatabase db = dbhandlr.getWritableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String dbTable="DcrClinicDb";
        qb.setTables(dbTable);
        String where_str="";
        String query = "SELECT * FROM " + dbTable+where_str;
        // Unfiltered, so both sent and pending rows are listed.
        Cursor cursor = db.rawQuery(query, null);
        int count = cursor.getCount();
        Log.e("count",Integer.toString(count));
        if (cursor != null && count != 0) {
            cursor.moveToFirst();
            int slno=1;
            do
            {
                DcrClinicDbModel model=new DcrClinicDbModel();
                // slno is a 1-based display counter in cursor order, e.g. the third row read shows
                // 3; it is not stored.
                model.setSlNo(Integer.toString(slno));
                model.set_ID(cursor.getString(0));
                model.setCLINIC_ID(cursor.getString(1));
                model.setCLINIC_DATE(cursor.getString(2));
                model.setCLINIC_TIME(cursor.getString(3));
                model.setCLINIC_REP(cursor.getString(4));
                model.setCLINIC_AREA(cursor.getString(5));
                model.setCLINIC_WREP(cursor.getString(6));
                model.setCLINIC_DOC_ID(cursor.getString(7));
                model.setCLINIC_DOC_NM(cursor.getString(8));
                model.setCLINIC_CL_ID(cursor.getString(9));
                model.setCLINIC_CL_NM(cursor.getString(10));
                model.setCLINIC_BRAND(cursor.getString(11));
                model.setCLINIC_PROD(cursor.getString(12));
                model.setCLINIC_SPEC_ID(cursor.getString(13));
                model.setCLINIC_SPEC_NM(cursor.getString(14));
                model.setCLINIC_REMARK(cursor.getString(15));
                model.setCLINIC_LAT(cursor.getString(16));
                model.setCLINIC_LONG(cursor.getString(17));
                model.setCLINIC_STAT(cursor.getString(18));
                model.setCLINIC_STORE(cursor.getString(19));
                model.setCLINIC_LOGTIME(cursor.getString(20));
                // Status "0" means the visit has not been uploaded yet
                if (cursor.getString(18).equals("0")){
                    model.setCheck_Stat(false);
                    model.setTextSync("Pending");
                }
                else {
                    model.setCheck_Stat(true);
                    model.setTextSync("Sent");
                }
                dcrclinic_model_array.add(model);
                slno=slno+1;
            } while (cursor.moveToNext());
            adapter=new DcrClinicDbAdapter(ViewSavedDcrClinic.this, dcrclinic_model_array);
            lv.setAdapter(adapter);
        }
        else {
            adapter=new DcrClinicDbAdapter(ViewSavedDcrClinic.this,dcrclinic_model_array);
            lv.setAdapter(adapter);
        }

    }
    /**
     * Sends one visit's XML to ADD_DCRCLINIC on a background thread and, on success, marks that
     * row sent and reloads the list.
     */
    private class UploadDcrClinic extends AsyncTask<Void, Void, String> {
        private String xml_;
        private String clinicDbId;

        public UploadDcrClinic(String text_xml) {
            xml_ = text_xml;
            // Copies the row id while the task is being built, on the UI thread inside
            // UploadAlert's loop.
            clinicDbId = uploadingClinicDbId;
        }

        @Override
        protected void onPreExecute() {
            // pDialog is shared by all tasks; when several uploads start together, later ones find
            // it showing and leave it as is.
            if (!pDialog.isShowing()){
                pDialog = new ProgressDialog(ViewSavedDcrClinic.this, AlertDialog.THEME_HOLO_LIGHT);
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
            try
            {
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                // The service receives the XML plus the web service user, password and connection
                // string as four named properties.
                request.addProperty("xmlData", xml_);
                request.addProperty("WsName", ktuser);
                request.addProperty("WsPwd", ktpass);
                request.addProperty("Cs", connStr);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
                // dotNet makes ksoap2 encode the request the way .NET ASMX services expect.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 0);
                androidHttpTransport.call(SOAP_ACTION, envelope);
                Object result = envelope.getResponse();
                re = result.toString();
            } catch (Exception e)
            {
                // null reports any failure, in the network call or in reading the response, to
                // onPostExecute.
                re = null;
            }
            return re;
        }

        @Override
        protected void onPostExecute(String response) {
            try
            {
                // The first task to finish dismisses the shared dialog.
                pDialog.dismiss();
                if(response == null){
                    Toast.makeText(ViewSavedDcrClinic.this, "Error In Network Connection", Toast.LENGTH_SHORT).show();
                }else if(response.equals("") || response.equals("anyType{}")){
                    Toast.makeText(ViewSavedDcrClinic.this, "No Data Found", Toast.LENGTH_SHORT).show();
                }else
                {
                    // Any other reply text counts as success; its content is not inspected.
                    Toast.makeText(ViewSavedDcrClinic.this, "Uploaded", Toast.LENGTH_SHORT).show();
                    ContentValues values=new ContentValues();
                    values.put("cl_stat", "1");
                    String sql_clse = "_id=?";
                    String[] clse_id={clinicDbId};
                    // Sets cl_stat to "1" only for the id this task was built with, so LoadXmlData
                    // returns "" for that row next time.
                    getContentResolver().update(LocalDbProvider.SAVED_DCRCLINIC_URI, values, sql_clse, clse_id);
                    getSavedClinicData();
                }
            }
            catch (Exception e)
            {
                Toast.makeText(ViewSavedDcrClinic.this, "Error In Network Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
