/*
 * Shows the bills saved in the local SAVEDBILLHEADERDb table as a selectable list and acts on the
 * ids the list adapter reports. It can delete those bills with their Billing lines, upload the
 * pending ones as XML to a SOAP Updatebill service, or draw each one as an A4 PDF invoice and hand
 * all the PDFs to a share chooser. getSavedBillData rebuilds billmodel_array and sets a fresh
 * adapter, and each delete and each successful upload calls it again so the list follows the
 * database. Each upload runs in an UploadBillingdetails task; all of them share the one pDialog
 * field, and the task built for the last order dismisses it. Tapping a row stores that bill in the
 * static selectedmodel and opens ViewSavedBillList.
 */
package com.projects.kluster.liveordercnc.activirty;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.adapter.SavedBillListAdapter;
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;
import com.projects.kluster.liveordercnc.contentProvider.SQLiteConnector;
import com.projects.kluster.liveordercnc.model.SavedBillListModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Keeps the screen's state in instance fields that several listeners and the inner upload task
 * read and write, so the order of assignments in onCreate matters.
 */
public class SavedBillListActivity extends AppCompatActivity {
    ListView lv;
    Button button_share, button_upload, button_delete;
    /**
     * execode is sent as or_rmcode on every uploaded line; ktuser, ktpass and connStr are sent as
     * the Wusr, Wpwd and Cs properties of each SOAP request.
     */
    String execode, ktuser, ktpass, uploadingOrderId, connStr;
    SharedPreferences preference;
    /**
     * One progress dialog shared by all upload tasks. onPreExecute can swap in a new instance, so
     * code should always reach it through this field rather than through a saved reference.
     */
    ProgressDialog pDialog;
    /**
     * Replaced by a new connector before each direct database read; the other reads and writes go
     * through the content resolver.
     */
    SQLiteConnector dbhandlr;
    private static String URL;
    /**
     * Request code passed to requestPermissions and checked in onRequestPermissionsResult, where
     * any other code counts as a denial.
     */
    private static final int REQUEST_WRITE_PERMISSION = 786;
    private String firmName, executiveName;
    private File mediaStorageDir;
    /**
     * Path of the PDF being written, set again for each order in ViewPdf as
     * LiveOrderCnc/Bill<id>.pdf under external storage. The share step builds the same path
     * separately, so the two must change together.
     */
    private String FILE;
    /**
     * The iText document for the current order; ViewPdf creates a new one for each order and
     * closes it at the end of that order's pass.
     */
    private Document document;
    /**
     * Both format to two decimals, so 243 becomes "243.00"; decimal formats the list totals and
     * formate formats the PDF amounts.
     */
    private DecimalFormat formate,decimal;
    /**
     * Id of the last tapped row, set together with selectedmodel in the item click listener.
     */
    String ordid_="";
    /**
     * SOAPAction sent with each upload: the namespace below followed by the method name.
     */
    private static String SOAP_ACTION = "http://tempuri.org/Updatebill";
    private static String METHOD_NAME = "Updatebill", NAMESPACE = "http://tempuri.org/";
    /**
     * Bills in table order. Row positions in the list view index straight into this list because
     * the adapter is built from it.
     */
    ArrayList<SavedBillListModel> billmodel_array;
    /**
     * Set to the tapped bill just before ViewSavedBillList starts; because it is static it
     * outlives this activity and holds the last tapped bill until the next tap.
     */
    public static SavedBillListModel selectedmodel;
    SavedBillListAdapter adapter;
    /**
     * XML of the order most recently built in the upload loop. Each task receives its string
     * through the constructor, so reassigning this field for the next order leaves earlier tasks'
     * data unchanged.
     */
    String xmlData = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.savedbilllist_layout);
        lv = (ListView) findViewById(R.id.bill_list_view);
        getSupportActionBar().setTitle("Saved Bills");
        // decimal must exist before getSavedBillData is called below, because that method formats
        // every bill total with it.
        decimal=new DecimalFormat("0.00");
        pDialog = new ProgressDialog(this);
        // All settings come from this private preference file. Missing keys give an empty firm
        // name, executive name, host and connection string, and an executive code of "0".
        preference = getSharedPreferences("kluster_app_preference_cnc", Context.MODE_PRIVATE);
        formate = new DecimalFormat("0.00");
        firmName = preference.getString("FM_NAME", "");
        executiveName = preference.getString("name", "");
        URL = "https://" + preference.getString("URL", "");
        connStr = preference.getString("CONN_STR_", "");
        ktuser = "YOUR_SERVICE_USER";
        ktpass = "YOUR_SERVICE_PASSWORD";
        execode = preference.getString("registerd_executive", "0");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Runs after lv and decimal are set and before the listeners are attached, because it
        // creates the adapter that the upload, delete and share handlers ask for ids.
        getSavedBillData();
        button_share=(Button)findViewById(R.id.bill_share_btn);
        button_upload=(Button)findViewById(R.id.bill_upload_btn);
        button_delete=(Button)findViewById(R.id.bill_delete_btn);
        button_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is deleted until the confirmation dialog in RemoveItemAlert is accepted.
                RemoveItemAlert();
            }
        });
        button_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ids come from the adapter; when there are none, only a toast appears and no
                // dialog opens.
                ArrayList<String>orderIDS=adapter.getOrderids();
                if(orderIDS.size()>0) {
                    new AlertDialog.Builder(SavedBillListActivity.this)
                            .setTitle("Upload")
                            .setMessage("Are you really want to upload the data?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only checks that an active network exists or is connecting.
                                    // Whether the server can be reached is not checked here; a
                                    // failed call shows up later as an empty response.
                                    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                                    boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                                    if (isConnected) {
                                        // XMLgeneration
                                        int j=0;
                                        for(String orderID:orderIDS){
                                            Log.e("order id",orderID);
                                            int c=0;
                                            SQLiteDatabase db;
                                            j++;
                                            // For each order the database is reopened through a
                                            // new connector and the header row is read again
                                            // instead of taken from billmodel_array, so the check
                                            // uses the sync flag currently stored.
                                            dbhandlr = new SQLiteConnector(getApplicationContext());
                                            db = dbhandlr.getWritableDatabase();
                                            // Fixed column positions follow: 0 id, 2 customer
                                            // code, 3 customer name, 4 date, 5 order number, 6
                                            // sync flag, 7 total, 8 bill number, 9 discount, 10
                                            // store, 11 remark, 12 signature, 13 cash type. Adding
                                            // or reordering table columns shifts every getString
                                            // below.
                                            String SELECT_bill_QUERY = "SELECT * FROM " + "SAVEDBILLHEADERDb" + " WHERE " + "_id" + "=?";
                                            Cursor cursor_bill = db.rawQuery(SELECT_bill_QUERY, new String[]{orderID});
                                            int count_bill = cursor_bill.getCount();
                                            Log.e("count",Integer.toString(count_bill));
                                            SavedBillListModel model = new SavedBillListModel();
                                            Integer sl = 1;
                                            String tot_amt;
                                            if (cursor_bill != null && count_bill != 0) {
                                                if (cursor_bill.moveToFirst()) {
                                                    do {
                                                        model.setSlNo(Integer.toString(sl));
                                                        Log.e("order",cursor_bill.getString(0));
                                                        model.setORD_ID(cursor_bill.getString(0));
                                                        model.setCusName(cursor_bill.getString(3));
                                                        model.setCusCode(cursor_bill.getString(2));
                                                        model.setOrderNo(cursor_bill.getString(5));
                                                        model.setORD_DT(cursor_bill.getString(4));
                                                        // For example, a stored "250" becomes "250.00"; the
                                                        // column has to hold text that parseDouble accepts.
                                                        tot_amt = decimal.format(Double.parseDouble(cursor_bill.getString(7)));
                                                        model.setTotalAmt(tot_amt);
                                                        model.setORD_BILLNO(cursor_bill.getString(8));
                                                        model.setORD_DISCOUNT(cursor_bill.getString(9));
                                                        model.setORD_STORE(cursor_bill.getString(10));
                                                        model.setORD_REM(cursor_bill.getString(11));
                                                        model.setORD_SIGN(cursor_bill.getString(12));
                                                        model.setORD_CASHTYPE(cursor_bill.getString(13));
                                                        // Only the exact text "0" counts as pending; any
                                                        // other value, such as the "1" a successful upload
                                                        // writes, marks the order as sent.
                                                        if (cursor_bill.getString(6).equals("0")) {
                                                            model.setCheck_Stat(false);
                                                            model.setTextSync("Pending");
                                                        } else {
                                                            model.setCheck_Stat(true);
                                                            model.setTextSync("Sent");
                                                        }
                                                    }while(cursor_bill.moveToNext());
                                                }

                                            }
                                            cursor_bill.close();
                                            // Only pending orders are sent; an order already
                                            // marked sent just gets the toast below.
                                            if (!model.getCheck_Stat()) {
                                                JSONObject finalObject = new JSONObject();
                                                JSONObject jsonObject = new JSONObject();
                                                try {
                                                    /************** BILLING *******************/
                                                    SQLiteDatabase database1;
                                                    Cursor cursor;
                                                    JSONArray productsArray = new JSONArray();
                                                    dbhandlr = new SQLiteConnector(getApplicationContext());
                                                    database1 = dbhandlr.getWritableDatabase();
                                                    String table = "Billing";
                                                    // Billing rows of this order, read by fixed column:
                                                    // 1 product code, 3 quantity, 4 rate, 5 free items,
                                                    // 6 line discount, 9 loose quantity.
                                                    String SELECT_QUERY = "SELECT * FROM " + table + " WHERE prod_orderid=?";
                                                    cursor = database1.rawQuery(SELECT_QUERY, new String[]{orderID});
                                                    int count = cursor.getCount();
                                                    if (cursor != null && count != 0) {
                                                        if (cursor.moveToFirst()) {
                                                            do {
                                                                // c starts again at 0 for each order, so od_slno
                                                                // runs 1, 2, 3 over that order's lines.
                                                                c++;
                                                                JSONObject jsonObject1 = new JSONObject();
                                                                // Every line repeats the header fields (order
                                                                // number, customer, executive, remark, cash type,
                                                                // store, date), so the XML is flat, with one Table
                                                                // element per line.
                                                                jsonObject1.put("or_no", model.getOrderNo());
                                                                jsonObject1.put("or_cucode", model.getCusCode());
                                                                jsonObject1.put("or_rmcode", execode);
                                                                jsonObject1.put("or_rem", model.getORD_REM());
                                                                // The signature is sent empty here, whereas
                                                                // LoadXmlData sends the saved one.
                                                                jsonObject1.put("or_sign","");
                                                                jsonObject1.put("or_cashtype",model.getORD_CASHTYPE());
                                                                jsonObject1.put("od_slno", Integer.toString(c));
                                                                jsonObject1.put("od_pc", cursor.getString(1));
                                                                jsonObject1.put("od_qty", cursor.getString(3));
                                                                jsonObject1.put("od_lqty", cursor.getString(9));
                                                                jsonObject1.put("od_srt", cursor.getString(4));
                                                                jsonObject1.put("od_frq", cursor.getString(5));
                                                                String dis;
                                                                // An empty header discount counts as 0; the try
                                                                // below does the same for any text parseDouble
                                                                // rejects.
                                                                if(model.getORD_DISCOUNT().equals(""))
                                                                {
                                                                    dis="0";
                                                                }
                                                                else{
                                                                    dis=model.getORD_DISCOUNT();
                                                                }
                                                                try {
                                                                    Double.parseDouble(dis);
                                                                } catch (NumberFormatException e) {
                                                                    dis = "0"; // a saved discount that is no number (a lone ".") is none, like an empty one
                                                                }
                                                                // od_dis adds the line discount to the header
                                                                // discount. A line "5" with header "2.5" gives
                                                                // "7.5"; with no header discount, "5" gives "5.0",
                                                                // because Double.toString writes 5 as 5.0. The line
                                                                // value must parse as a number.
                                                                Double total=Double.parseDouble(cursor.getString(6))+Double.parseDouble(dis);
                                                                jsonObject1.put("od_dis", Double.toString(total));
                                                                jsonObject1.put("od_store", model.getORD_STORE());
                                                                jsonObject1.put("or_dt", model.getORD_DT());
                                                                productsArray.put(jsonObject1);
                                                            } while (cursor.moveToNext());
                                                        }
                                                        // org.json writes the array under "Table" as
                                                        // repeated <Table> elements, so the result has the
                                                        // form
                                                        // <NewDataSet><Table>…</Table><Table>…</Table></NewDataSet>.
                                                        jsonObject.put("Table", productsArray);
                                                        finalObject.put("NewDataSet", jsonObject);
                                                        xmlData = XML.toString(finalObject);
                                                        // AsyncTask's default serial executor runs the tasks
                                                        // one after another in submission order, so the last
                                                        // order's task, the only one given 0, finishes after
                                                        // the others.
                                                        if(j==orderIDS.size())
                                                        {
                                                            new UploadBillingdetails(xmlData,orderID,0).execute();
                                                        }
                                                        else{
                                                            new UploadBillingdetails(xmlData, orderID,1).execute();
                                                        }
                                                    }
                                                    // no task for the last order: nothing else closes the progress dialog
                                                    else if (j == orderIDS.size()) pDialog.dismiss();
                                                } catch (JSONException ex) {

                                                }
                                            }
                                            else {
                                                Toast.makeText(SavedBillListActivity.this, "Allready uploaded ", Toast.LENGTH_SHORT).show();
                                                // no task for the last order: nothing else closes the progress dialog
                                                if (j == orderIDS.size()) pDialog.dismiss();
                                            }
                                        }
                                    } else {
                                        // Without a network, nothing is read or sent.
                                        Toast.makeText(SavedBillListActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).show();
                } else{
                    Toast.makeText(SavedBillListActivity.this.getApplicationContext(), "No data found", Toast.LENGTH_SHORT).show();
                }
            }
        });
        button_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Installs a VM policy with no checks enabled, replacing the process's current
                // policy; it stays in force after this activity ends.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                // From API 23, writing to external storage needs a runtime permission. If it is
                // granted, the PDFs are made at once. If not, the request is shown and nothing is
                // made; onRequestPermissionsResult only reports denials, so the user must tap
                // Share again after granting.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        try {
                            ViewPdf();
                        } catch (DocumentException e) {
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_PERMISSION);
                    }
                } else {
                    try {
                        ViewPdf();
                    } catch (DocumentException e) {
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView a, View v, int position, long id) {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                // position indexes billmodel_array directly, which works because the adapter set
                // in getSavedBillData wraps that same list.
                SavedBillListModel model=billmodel_array.get(position);
                ordid_=model.getORD_ID();
                selectedmodel=model;
                Intent intent=new Intent(getApplicationContext(),ViewSavedBillList.class);
                startActivity(intent);

            }
        });
    }
    /**
     * Builds the same NewDataSet/Table XML as the upload loop for one order, but from
     * billmodel_array instead of a fresh header read. It returns the XML when a pending bill with
     * that id is found, "N" when the list has bills but none is a pending match, and "" when the
     * list is empty. For example, with bills 7 (Sent) and 9 (Pending), ordid "9" returns the XML
     * and ordid "7" returns "N".
     */
    public String LoadXmlData(String ordid)
    {
        String xmlData1="";
        JSONObject finalObject = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            /************** BILLING *******************/
            SQLiteDatabase database1;
            Cursor cursor;
            JSONArray productsArray = new JSONArray();
            for(int i=0;i<billmodel_array.size();i++)
            {
                SavedBillListModel model=billmodel_array.get(i);
                Log.e("sdsd",model.getORD_ID()+ordid+model.getTextSync());
                // The method returns at the first pending bill with this id; a sent bill with the
                // same id is passed over like any non-matching bill.
                if(model.getORD_ID().equals(ordid)&&model.getTextSync().equals("Pending"))
                {
                    dbhandlr = new SQLiteConnector(getApplicationContext());
                    database1 = dbhandlr.getWritableDatabase();
                    String table = "Billing";
                    String SELECT_QUERY = "SELECT * FROM " + table + " WHERE prod_orderid=?";
                    // If the order has no Billing rows, the Table array stays empty and the XML is
                    // still returned, with no Table elements.
                    cursor = database1.rawQuery(SELECT_QUERY, new String[]{ordid});
                    int count = cursor.getCount();
                    if (cursor != null && count != 0) {
                        if (cursor.moveToFirst()) {
                            do {
                                JSONObject jsonObject1 = new JSONObject();
                                jsonObject1.put("or_no",model.getOrderNo());
                                jsonObject1.put("or_cucode",model.getCusCode());
                                jsonObject1.put("or_rmcode",execode);
                                jsonObject1.put("or_rem",model.getORD_REM());
                                jsonObject1.put("or_sign",model.getORD_SIGN());
                                // Here od_slno is the bill's list position plus one, the same
                                // value on every line of the order. Unlike the upload loop, these
                                // lines carry no od_lqty or or_cashtype.
                                jsonObject1.put("od_slno", Integer.toString(i + 1));
                                jsonObject1.put("od_pc", cursor.getString(1));
                                jsonObject1.put("od_qty", cursor.getString(3));
                                jsonObject1.put("od_srt", cursor.getString(4));
                                jsonObject1.put("od_frq", cursor.getString(5));
                                String dis;
                                if(model.getORD_DISCOUNT().equals(""))
                                {
                                    dis="0";
                                }
                                else{
                                    dis=model.getORD_DISCOUNT();
                                }
                                try {
                                    Double.parseDouble(dis);
                                } catch (NumberFormatException e) {
                                    dis = "0"; // a saved discount that is no number (a lone ".") is none, like an empty one
                                }
                                Double total=Double.parseDouble(cursor.getString(6))+Double.parseDouble(dis);
                                jsonObject1.put("od_dis", Double.toString(total));
                                jsonObject1.put("od_store", model.getORD_STORE());
                                jsonObject1.put("or_dt",model.getORD_DT());
                                productsArray.put(jsonObject1);
                            } while (cursor.moveToNext());
                        }
                    }
                    jsonObject.put("Table", productsArray);
                    finalObject.put("NewDataSet", jsonObject);
                    xmlData1 = XML.toString(finalObject);
                    return xmlData1;
                }
                // Set for each non-matching bill, so after the loop "N" means bills were present
                // but none matched.
                xmlData1 = "N";
            }
        } catch (JSONException e) {
            // On a JSON error the toast shows the message, and the method returns "" or "N",
            // whichever was set before the error.
            Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }
        return xmlData1;
    }
    public void UploadAlert() {
        new AlertDialog.Builder(this)
                .setTitle("Upload")
                .setMessage("Are you really want to upload the data?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                        if (!isConnected) {
                            Toast.makeText(SavedBillListActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }
    /**
     * On Yes, deletes each chosen order's lines through RETURN_BILLING_URI by prod_orderid, then
     * its header through SAVED_BILL_HEADER_URI by _id, and rebuilds the list. There is no undo; No
     * only cancels the dialog.
     */
    public void RemoveItemAlert() {
        new AlertDialog.Builder(this)
                .setTitle("Remove")
                .setMessage("Are you really want to remove the bills?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                            // The ids are fetched once, before any delete, so the adapters rebuilt
                            // inside the loop do not change which ids are removed.
                            ArrayList<String>orderIDS=adapter.getOrderids();
                            for(String orderID:orderIDS){
                                Log.e("orderid",orderID);
                                // Both deletes use the same id: the lines match it in prod_orderid
                                // and the header matches it in _id.
                                getContentResolver().delete(LocalDbProvider.RETURN_BILLING_URI,"prod_orderid=?",new String[]{orderID});
                                getContentResolver().delete(LocalDbProvider.SAVED_BILL_HEADER_URI,"_id=?",new String[]{orderID});
                                // Called once per id, so the list and adapter are rebuilt after
                                // each deletion; the final call leaves the list matching the
                                // database.
                                getSavedBillData();
                            }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }
     @Override
     public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults){
         // Only reports a denial; a grant does nothing here, so the PDF action has to be started
         // again. A different request code or an empty result, as after a cancelled request, is
         // also reported as a denial.
         if (requestCode != REQUEST_WRITE_PERMISSION || grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
             Toast.makeText(getApplicationContext(), "Permission Denied", Toast.LENGTH_SHORT).show();
         }
     }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Prepares the LiveOrderCnc folder in external storage. It first deletes the whole folder,
     * removing PDFs from an earlier share, then creates it again. The folder is made only when
     * write access is present; ViewPdf, its caller, is itself reached only with that access.
     */
    public void SendPDF() {
        try {
            mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "LiveOrderCnc");
            if (mediaStorageDir.exists()) {
                // A failed delete is ignored. Any old files then remain, and the per-order writes
                // overwrite them by name.
                FileUtils.deleteDirectory(mediaStorageDir);
            }
        } catch (IOException e) {
        }

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "LiveOrderCnc");

                if (!mediaStorageDir.exists()) {
                    // mkdirs returns false when the folder cannot be made; the toast is the only
                    // signal, and ViewPdf still tries to write into it.
                    if (!mediaStorageDir.mkdirs()) {
                        Toast.makeText(getApplicationContext(), "unable to create directory", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_PERMISSION);
            }
        } else {
            mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "LiveOrderCnc");
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    Toast.makeText(getApplicationContext(), "unable to create directory", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // The field ends up as the same folder on every path, including the one where permission
        // had to be requested.
        mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "LiveOrderCnc");
    }
    /**
     * Writes one A4 invoice PDF per chosen order, named Bill<id>.pdf in LiveOrderCnc, then opens a
     * chooser to send them all at once. For each order it reads the header row and the Billing
     * lines through the content provider, looks up each product's name, barcode and unit, and
     * computes line totals and a grand total. A caught failure in one order shows a toast and
     * moves on to the next; the chooser still lists every id.
     */
    public void ViewPdf() throws DocumentException {
        SendPDF();
        // Font sizes in points: 18 bold for the firm name, 15 bold for the From label, 13 bold for
        // column headers and totals, 13 normal for header details, and 10 normal for table cells.
        final Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 15, Font.BOLD);
        final Font subFont = new Font(Font.FontFamily.TIMES_ROMAN, 13,
                Font.NORMAL);
        final Font cellFont = new Font(Font.FontFamily.TIMES_ROMAN, 13,
                Font.BOLD);
        final Font titleFont = new Font(Font.FontFamily.TIMES_ROMAN, 18,
                Font.BOLD);
        final Font tablecell = new Font(Font.FontFamily.TIMES_ROMAN, 10,
                Font.NORMAL);
        ArrayList<String>orderIDS=adapter.getOrderids();
        for(String orderID:orderIDS) {
            try {
                // Must match the path the share step builds below and the folder SendPDF prepares.
                FILE = Environment.getExternalStorageDirectory() + "/LiveOrderCnc/Bill"
                        + orderID + ".pdf";
                document = new Document(PageSize.A4);
                // Binding the writer to a FileOutputStream creates or truncates the file; open
                // must be called before any add.
                PdfWriter.getInstance(document, new FileOutputStream(FILE));
                document.open();

                Paragraph prHead = new Paragraph();
                prHead.setFont(titleFont);
                prHead.add(firmName + "\n\n");
                prHead.setAlignment(Element.ALIGN_CENTER);
                document.add(prHead);
                Paragraph prHead1 = new Paragraph();
                prHead1.setFont(cellFont);
                prHead1.add("Sales Invoice\n\n");
                prHead1.setAlignment(Element.ALIGN_CENTER);
                document.add(prHead1);
                String orderid = orderID;
                String[] fields;
                fields = new String[]{
                        "_id",
                        "user_id",
                        "exe_id",
                        "order_amount",
                        "sync_status",
                        "order_discount",
                        "order_date",
                        "order_remark",
                        "order_sign",
                        "order_cash",
                };
                // Here the header and Billing rows are read by column name through the provider,
                // unlike the position-based reads elsewhere in this class.
                Cursor ordercursor = getContentResolver().query(
                        LocalDbProvider.SAVED_BILL_HEADER_URI,
                        fields, "_id=?",
                        new String[]{orderid}, null);
                Cursor orderProductsCursor = getContentResolver().query(
                        LocalDbProvider.RETURN_BILLING_URI,
                        new String[]{
                                "prod_disc",
                                "prod_name",
                                "prod_id",
                                "prod_rate",
                                "prod_quantity",
                                "prod_freeitems",
                                "prod_lqty",
                        }, "prod_orderid=?",
                        new String[]{orderid}, null);
                ordercursor.moveToFirst();
                String unitColumn="ITEM_UNIT";
                String barcodeColumn="PM_BARCODE";
                // The labels take these columns: Code shows user_id, Name shows exe_id, and Order
                // No shows sync_status.
                String cuscode = ordercursor.getString(ordercursor
                        .getColumnIndexOrThrow("user_id"));
                String cusname = ordercursor.getString(ordercursor
                        .getColumnIndexOrThrow("exe_id"));
                String orderno = ordercursor.getString(ordercursor
                        .getColumnIndexOrThrow("sync_status"));
                String discount_ = ordercursor.getString(ordercursor
                        .getColumnIndexOrThrow("order_discount"));
                String odDate = ordercursor.getString(ordercursor
                        .getColumnIndexOrThrow("order_date"));
                String remark_ = ordercursor.getString(ordercursor
                        .getColumnIndexOrThrow("order_remark"));
                String signature_ = ordercursor.getString(ordercursor
                        .getColumnIndexOrThrow("order_sign"));
                String cashtype_ = ordercursor.getString(ordercursor
                        .getColumnIndexOrThrow("order_cash"));
                // A missing or empty header discount counts as 0.
                if (discount_ == null || discount_.length() == 0) {
                    discount_ = "0";
                }
                try {
                    Double.parseDouble(discount_);
                } catch (NumberFormatException e) {
                    discount_ = "0"; // a saved discount that is no number (a lone ".") is none, like an empty one
                }
                String date = "";
                // Keeps the text before the first space, so a value in the dd/MM/yyyy HH:mm:ss
                // form that an upload stores prints only its day, month and year; a null date
                // prints empty.
                if (odDate != null) {
                    odDate = odDate.trim();
                    String[] split = odDate.split(" ");
                    date = split[0];
                }

                // Two one-column tables sit side by side in a borderless two-column table: the
                // From details on the left, and the date, order number and executive on the right.
                PdfPTable table3 = new PdfPTable(1);
                table3.setHorizontalAlignment(Element.ALIGN_LEFT);
                table3.setWidthPercentage(100);

                PdfPCell cellOne = new PdfPCell(new Phrase("From", catFont));
                cellOne.setBorder(Rectangle.NO_BORDER);
                table3.addCell(cellOne);

                PdfPCell cellThree = new PdfPCell(new Phrase("Code : " + cuscode,
                        subFont));
                cellThree.setBorder(Rectangle.NO_BORDER);
                table3.addCell(cellThree);

                PdfPCell cellFour = new PdfPCell(new Phrase("Name : " + cusname,
                        subFont));
                cellFour.setBorder(Rectangle.NO_BORDER);
                table3.addCell(cellFour);

                PdfPTable table = new PdfPTable(1);
                table.setHorizontalAlignment(Element.ALIGN_RIGHT);
                table.setWidthPercentage(100);

                PdfPCell cellSix = new PdfPCell(new Phrase(" Date : " + date,
                        subFont));
                cellSix.setBorder(Rectangle.NO_BORDER);
                table.addCell(cellSix);

                PdfPCell cellSeven = new PdfPCell(new Phrase(" Order No : "
                        + orderno, subFont));
                cellSeven.setBorder(Rectangle.NO_BORDER);
                table.addCell(cellSeven);

                PdfPCell cellEight = new PdfPCell(new Phrase(" Executive : "
                        + executiveName, subFont));
                cellEight.setBorder(Rectangle.NO_BORDER);
                table.addCell(cellEight);

                PdfPTable nestedTable = new PdfPTable(2);
                nestedTable.setWidthPercentage(100);
                // Relative widths of 180 to 70 give the left block 72% and the right block 28% of
                // the table width.
                int[] widths = new int[]{180, 70,};
                nestedTable.setWidths(widths);
                nestedTable.setSpacingAfter(20);

                PdfPCell catPdfPCell1 = new PdfPCell(table3);
                catPdfPCell1.setBorder(Rectangle.NO_BORDER);
                PdfPCell catPdfPCell2 = new PdfPCell(table);
                catPdfPCell2.setBorder(Rectangle.NO_BORDER);

                nestedTable.addCell(catPdfPCell1);
                nestedTable.addCell(catPdfPCell2);
                document.add(nestedTable);

                // Nine columns whose relative widths sum to 29, so Product gets 6/29 (about 21%)
                // and Slno 2/29 (about 7%). setWidths needs exactly one width per column, or it
                // throws DocumentException.
                PdfPTable table1 = new PdfPTable(9);
                table1.setWidthPercentage(100);
                int[] widths1 = new int[]{2, 3, 6, 3, 3, 3, 3, 3, 3};
                table1.setWidths(widths1);

                PdfPCell cellOne1 = new PdfPCell(new Phrase("Slno", cellFont));
                cellOne1.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
                table1.addCell(cellOne1);

                PdfPCell cellTwo1 = new PdfPCell(new Phrase("Code", cellFont));
                cellTwo1.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
                table1.addCell(cellTwo1);

                PdfPCell cellThree1 = new PdfPCell(
                        new Phrase("Product", cellFont));
                cellThree1.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
                table1.addCell(cellThree1);

                PdfPCell cellFour1 = new PdfPCell(new Phrase("Qty", cellFont));
                cellFour1.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
                table1.addCell(cellFour1);

                PdfPCell cellFive1 = new PdfPCell(
                        new Phrase("Loose(Qty)", cellFont));
                cellFive1.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
                table1.addCell(cellFive1);

                PdfPCell cellSix1 = new PdfPCell(new Phrase("Free", cellFont));
                cellSix1.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
                table1.addCell(cellSix1);

                PdfPCell cellSeven1 = new PdfPCell(new Phrase("Price", cellFont));
                cellSeven1.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
                table1.addCell(cellSeven1);

                PdfPCell cellEight1 = new PdfPCell(new Phrase("Dis %", cellFont));
                cellEight1.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
                table1.addCell(cellEight1);

                PdfPCell cellNine1 = new PdfPCell(new Phrase("Total", cellFont));
                cellNine1.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
                table1.addCell(cellNine1);

                // Sum of the line totals after discount, printed in the TOTAL cell.
                Double lastTotal = 0.0;
                int i = 0;
                Float unitdata=Float.parseFloat("1");
                // A new cursor starts before the first row, so moveToNext reads every line; i
                // numbers them from 1 for the Slno column.
                while (orderProductsCursor.moveToNext()) {

                    i++;

                    final String productcode = orderProductsCursor
                            .getString(orderProductsCursor
                                    .getColumnIndexOrThrow("prod_id"));
                    final String quantity = orderProductsCursor
                            .getString(orderProductsCursor
                                    .getColumnIndexOrThrow("prod_quantity"));
                    final String loosequantity = orderProductsCursor.getString(orderProductsCursor.getColumnIndexOrThrow("prod_lqty"));
                    final String freeItems = orderProductsCursor
                            .getString(orderProductsCursor
                                    .getColumnIndexOrThrow("prod_freeitems"));
                    final String price = orderProductsCursor
                            .getString(orderProductsCursor
                                    .getColumnIndexOrThrow("prod_rate"));
                    String billdb_dis = orderProductsCursor
                            .getString(orderProductsCursor
                                    .getColumnIndexOrThrow("prod_disc"));
                    if (billdb_dis == null || billdb_dis.length() == 0) {
                        billdb_dis = "0";
                    }
                    // The discount shown is the line discount plus the header discount, taken as a
                    // percentage of the line amount; for example, line "5" with header "2.5" shows
                    // as 7.5.
                    String dis = Double.toString(Double.parseDouble(billdb_dis) + Double.parseDouble(discount_));
                    String productname = "";
                    String productBarcode = "";
                    // Name and barcode come from the product table by code; with no match both
                    // stay empty and the cell shows only a line break.
                    Cursor productCursor = getContentResolver().query(
                            LocalDbProvider.CONTENT_URI,
                            new String[]{
                                    "ITEM_NAME",barcodeColumn},
                            "ITEM_CODE=?", new String[]{productcode}, null);
                    if (productCursor.getCount() > 0) {
                        productCursor.moveToFirst();
                        productname = productCursor
                                .getString(productCursor
                                        .getColumnIndexOrThrow("ITEM_NAME"));
                        productBarcode = productCursor
                                .getString(productCursor
                                        .getColumnIndexOrThrow(barcodeColumn));
                        productCursor.close();
                    }
                    // The literal text anyType{} is treated as no barcode.
                    if(productBarcode.equals("anyType{}"))
                    {
                        productBarcode="";
                    }
                    String[]projection ={unitColumn};
                    // The unit count per pack comes from the store product table. A missing row, a
                    // null or an empty value all fall back to 1, which prices a loose piece at the
                    // full pack price.
                    Cursor unitCursor = getContentResolver().query(
                            LocalDbProvider.STORE_ALLPRODUCTS_URI,
                            projection, "ITEM_CODE=?", new String[]{productcode}, null);
                    unitdata=Float.parseFloat("1");
                    if(!unitCursor.moveToFirst() || unitCursor.getString(unitCursor
                            .getColumnIndexOrThrow(unitColumn)) == null){
                        unitdata=Float.parseFloat("1");
                    } else if(unitCursor.getString(unitCursor
                            .getColumnIndexOrThrow(unitColumn)).equals("")){
                        unitdata=Float.parseFloat("1");
                    } else{
                        unitdata = Float.parseFloat(unitCursor.getString(unitCursor
                                .getColumnIndexOrThrow(unitColumn)));
                    }

                    unitCursor.close();

                    // Worked example: quantity 2, price 120, unit 12, loose 3, discount 10 gives
                    // 240 for packs, 120/12 = 10 per loose piece, 30 for the loose pieces, 270
                    // before discount, 27 off, and 243 shown as "243.00". Quantity, price and
                    // loose quantity must all parse as numbers.
                    double totlQtyAmt = Double.parseDouble(quantity) * Double.parseDouble(price);
                    double loose=Double.parseDouble(price)/unitdata;
                    double totalloose_amt = loose * Double.parseDouble(loosequantity);
                    double totlprice = totlQtyAmt + totalloose_amt;
                    double discountAmt = (Double.parseDouble(dis) / 100 * totlprice);

                    Double totalAmt = totlprice
                            - discountAmt;
                    String amt = formate.format(totalAmt );

                    lastTotal = lastTotal + totalAmt;

                    // Cells fill left to right and the table starts a new row after every ninth
                    // cell, so each line must add exactly nine cells in header order.
                    PdfPCell zCellOne1 = new PdfPCell(new Phrase(
                            Integer.toString(i), tablecell));
                    zCellOne1.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
                    table1.addCell(zCellOne1);

                    PdfPCell zCellTwo1 = new PdfPCell(new Phrase(productcode,
                            tablecell));
                    zCellTwo1.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
                    table1.addCell(zCellTwo1);

                    PdfPCell zCellThree1 = new PdfPCell(new Phrase(productname+"\n"+productBarcode,
                            tablecell));
                    zCellThree1.setHorizontalAlignment(Paragraph.ALIGN_LEFT);
                    table1.addCell(zCellThree1);

                    PdfPCell zCellFour1 = new PdfPCell(new Phrase(quantity,
                            tablecell));
                    zCellFour1.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
                    table1.addCell(zCellFour1);

                    PdfPCell zCellFive1 = new PdfPCell(new Phrase(loosequantity,
                            tablecell));
                    zCellFive1.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
                    table1.addCell(zCellFive1);

                    PdfPCell zCellSix1 = new PdfPCell(new Phrase(freeItems,
                            tablecell));
                    zCellSix1.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
                    table1.addCell(zCellSix1);

                    PdfPCell zCellSeven1 = new PdfPCell(new Phrase(price,
                            tablecell));
                    zCellSeven1.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
                    table1.addCell(zCellSeven1);

                    PdfPCell zCellEight1 = new PdfPCell(new Phrase(dis,
                            tablecell));
                    zCellEight1.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
                    table1.addCell(zCellEight1);

                    PdfPCell zCellNine1 = new PdfPCell(new Phrase(amt,
                            tablecell));
                    zCellNine1.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
                    table1.addCell(zCellNine1);

                }

                // The footer row reads TYPE, a colon, Cash or Credit, four blanks, then TOTAL and
                // the grand total in the last two columns.
                PdfPCell zaCellOne1 = new PdfPCell(new Phrase("TYPE", cellFont));
                zaCellOne1.setBorder(Rectangle.NO_BORDER);
                table1.addCell(zaCellOne1);

                PdfPCell zaCellTwo1 = new PdfPCell(new Phrase(":", cellFont));
                zaCellTwo1.setBorder(Rectangle.NO_BORDER);
                table1.addCell(zaCellTwo1);

                PdfPCell zaCellThree1;
                // Only the text "0" prints Cash; any other value prints Credit.
                if(cashtype_.equals("0")) {
                    zaCellThree1 = new PdfPCell(new Phrase("Cash", cellFont));
                    zaCellThree1.setBorder(Rectangle.NO_BORDER);
                    table1.addCell(zaCellThree1);
                }
                else{
                    zaCellThree1 = new PdfPCell(new Phrase("Credit", cellFont));
                    zaCellThree1.setBorder(Rectangle.NO_BORDER);
                    table1.addCell(zaCellThree1);
                }
                PdfPCell zaCellDesc = new PdfPCell(new Phrase("", cellFont));
                zaCellDesc.setBorder(Rectangle.NO_BORDER);
                table1.addCell(zaCellDesc);

                PdfPCell zaCellFour1 = new PdfPCell(new Phrase("", cellFont));
                zaCellFour1.setBorder(Rectangle.NO_BORDER);
                table1.addCell(zaCellFour1);

                PdfPCell zaCellFive1 = new PdfPCell(new Phrase("", cellFont));
                zaCellFive1.setBorder(Rectangle.NO_BORDER);
                table1.addCell(zaCellFive1);

                // fills the row to all nine columns so the total row is rendered
                PdfPCell zaCellSix1 = new PdfPCell(new Phrase("", cellFont));
                zaCellSix1.setBorder(Rectangle.NO_BORDER);
                table1.addCell(zaCellSix1);

                PdfPCell zaCellSeven1 = new PdfPCell(new Phrase("TOTAL", cellFont));
                zaCellSeven1.setBorder(Rectangle.NO_BORDER);
                zaCellSeven1.setHorizontalAlignment(Element.ALIGN_CENTER);
                table1.addCell(zaCellSeven1);

                // The grand total is summed from unrounded line totals and rounded once, so it can
                // differ from the sum of the printed amounts. Two lines of 0.125 each print as
                // "0.12" (DecimalFormat rounds half-even), yet the total prints "0.25".
                String lastAmt = formate.format(lastTotal);

                PdfPCell zaCellEight1 = new PdfPCell(new Phrase(lastAmt, cellFont));
                zaCellEight1.setBorder(Rectangle.NO_BORDER);
                zaCellEight1.setHorizontalAlignment(Element.ALIGN_RIGHT);
                table1.addCell(zaCellEight1);

                document.add(table1);

                // Remarks box: half the page width, kept on one page, with a label cell and a cell
                // of at least 80 points height holding the saved remark.
                PdfPTable last_table = new PdfPTable(1);
                last_table.setKeepTogether(true);
                last_table.setHorizontalAlignment(Element.ALIGN_LEFT);
                last_table.setWidthPercentage(50);
                last_table.setSpacingBefore(20);
                last_table.setSpacingAfter(30);

                Phrase remarkPhrase1 = new Phrase("Other Comments or Special Instructions");

                PdfPCell catPdfPCell3 = new PdfPCell(remarkPhrase1);

                catPdfPCell3.setHorizontalAlignment(Element.ALIGN_LEFT);
                last_table.addCell(catPdfPCell3);
                Phrase remarkPhrase2 = new Phrase(remark_);
                PdfPCell catPdfPCell4 = new PdfPCell(remarkPhrase2);
                catPdfPCell4.setMinimumHeight(80);
                last_table.addCell(catPdfPCell4);
                document.add(last_table);
                // The signature block appears only when a signature is stored. The text is Base64
                // image data; it is decoded to a bitmap and re-encoded as JPEG at quality 100
                // before iText embeds it.
                if (signature_ != null && signature_.length() > 0) {
                    PdfPTable last_table1 = new PdfPTable(1);
                    last_table1.setKeepTogether(true);
                    last_table1.setWidthPercentage(100);

                    byte[] imageBytes = Base64.decode(signature_,
                            Base64.DEFAULT);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0,
                            imageBytes.length);

                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    Image myImg = Image.getInstance(stream.toByteArray());
                    // Scaled to fit a 100 by 70 point box while keeping its aspect ratio.
                    myImg.scaleToFit(100,70);
                    myImg.setAlignment(Image.RIGHT);
                    PdfPCell catPdfPCell5 = new PdfPCell(myImg);
                    catPdfPCell5.setBorder(Rectangle.NO_BORDER);
                    catPdfPCell5.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    last_table1.addCell(catPdfPCell5);

                    Phrase sigPhrase2 = new Phrase(
                            "Authorized by                       Name                          Sign                      ");
                    PdfPCell sigPdfPCell5 = new PdfPCell(sigPhrase2);
                    sigPdfPCell5.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    sigPdfPCell5.setBorder(Rectangle.NO_BORDER);
                    last_table1.addCell(sigPdfPCell5);
                    document.add(last_table1);
                }
            } catch (FileNotFoundException e) {
                Toast.makeText(getApplicationContext(), "File not found", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } catch (DocumentException e) {
                Toast.makeText(getApplicationContext(), "Document Exception", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } catch (IOException e) {
            }
            // Closing writes out the PDF. It runs after every order, including after a caught
            // exception, and the next pass creates a new Document.
            document.close();
        }
        // One ACTION_SEND_MULTIPLE intent carries every PDF as a content URI from the app's
        // FileProvider authority, which has to match the provider declared for the app.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        sendIntent.setType("application/pdf");
        File externalStorageDirectory;
        File file;
        Uri uri;
        ArrayList<Uri> arrayfile = new ArrayList<Uri>();
        for (String orderid : orderIDS) {
            externalStorageDirectory = Environment.getExternalStorageDirectory();
            String pdfPath = "LiveOrderCnc/Bill" + orderid + ".pdf";
            file = new File(externalStorageDirectory,
                    pdfPath);
            // A URI is built for every chosen id, whether or not its PDF was written above.
            uri = FileProvider.getUriForFile(
                    this,
                    "com.projects.kluster.liveordercnc.provider", file);
            // Each activity that can handle the intent is granted read and write access to the
            // URI, because other apps cannot open a content URI without a grant.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            arrayfile.add(uri);
        }

        sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,arrayfile);
        startActivityForResult(Intent.createChooser(sendIntent, "Sending multiple attachment"), 12345);
    }
    /**
     * Reloads every saved bill header into a new billmodel_array and sets a new adapter on the
     * list, which is empty when the table has no rows. Rows are numbered from 1 in table order and
     * read at the same fixed column positions as the upload loop, except that the cash type in
     * column 13 is not read. The button handlers depend on this method to replace the adapter they
     * ask for ids.
     */
    public void getSavedBillData()
    {
        SQLiteDatabase database;
        billmodel_array=new ArrayList<SavedBillListModel>();
        dbhandlr = new SQLiteConnector(getApplicationContext());
        database = dbhandlr.getWritableDatabase();
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        String table_bill = "SAVEDBILLHEADERDb";
        queryBuilder.setTables(table_bill);
        String SELECT_bill_QUERY = "SELECT * FROM " + table_bill;
        Cursor cursor_bill = database.rawQuery(SELECT_bill_QUERY, null);
        int count_bill = cursor_bill.getCount();
        Log.e("count",Integer.toString(count_bill));
        Integer sl = 1;
        String tot_amt;
        if (cursor_bill != null && count_bill != 0) {
            if (cursor_bill.moveToFirst()) {
                do {
                    SavedBillListModel model = new SavedBillListModel();
                    model.setSlNo(Integer.toString(sl));
                    Log.e("order",cursor_bill.getString(0));
                    model.setORD_ID(cursor_bill.getString(0));
                    model.setCusName(cursor_bill.getString(3));
                    model.setCusCode(cursor_bill.getString(2));
                    model.setOrderNo(cursor_bill.getString(5));
                    model.setORD_DT(cursor_bill.getString(4));
                    // For example, a stored total "99.5" is listed as "99.50".
                    tot_amt = decimal.format(Double.parseDouble(cursor_bill.getString(7)));
                    model.setTotalAmt(tot_amt);
                    model.setORD_BILLNO(cursor_bill.getString(8));
                    model.setORD_DISCOUNT(cursor_bill.getString(9));
                    model.setORD_STORE(cursor_bill.getString(10));
                    model.setORD_REM(cursor_bill.getString(11));
                    model.setORD_SIGN(cursor_bill.getString(12));
                    // Pending or Sent follows the same rule as in the upload loop: only "0" is
                    // pending.
                    if (cursor_bill.getString(6).equals("0")) {
                        model.setCheck_Stat(false);
                        model.setTextSync("Pending");
                    } else {
                        model.setCheck_Stat(true);
                        model.setTextSync("Sent");
                    }
                    billmodel_array.add(model);
                    sl++;
                }while (cursor_bill.moveToNext());
                // The adapter is replaced rather than refreshed, so no state from the previous
                // adapter carries over.
                adapter = new SavedBillListAdapter(SavedBillListActivity.this, billmodel_array);
                lv.setAdapter(adapter);
            }
        }
        else{
            adapter = new SavedBillListAdapter(SavedBillListActivity.this, billmodel_array);
            lv.setAdapter(adapter);
        }
    }
    /**
     * Sends one order's XML to the Updatebill service off the main thread. When a bill number
     * comes back, it marks that header as sent and reloads the list. moreOrders is 0 only for the
     * last order in a batch, and that task dismisses the shared progress dialog.
     */
    private class UploadBillingdetails extends AsyncTask<Void, Void, String> {
        private String xmldatas;
        private int moreOrders;
        private String upload_order_id;

        public UploadBillingdetails(String xml,String ordid, int more) {
            xmldatas = xml;
            moreOrders = more;
            upload_order_id=ordid;
        }

        @Override
        protected void onPreExecute() {
            // All tasks in a batch are started from the loop on the main thread, and onPreExecute
            // runs inside execute. The first task therefore shows a new dialog, and the later ones
            // find it showing and leave it alone.
            if (!pDialog.isShowing()) {
                pDialog = new ProgressDialog(SavedBillListActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
                pDialog.setMessage("Uploading data...");
                pDialog.show();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            System.out.println("In DoIn Background...outs");
            HttpTransportSE androidHttpTransport;
            String response = "";
            try {
                // The request carries four string properties: the XML as Xmls, the service user
                // and password as Wusr and Wpwd, and the connection string as Cs.
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                request.addProperty("Xmls", xmldatas);
                request.addProperty("Wusr", ktuser);
                request.addProperty("Wpwd", ktpass);
                request.addProperty("Cs", connStr);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
                // dotNet makes ksoap2 serialize the request in the form .NET web services expect,
                // inside a SOAP 1.1 envelope.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                androidHttpTransport = new HttpTransportSE(URL, 0);
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // Any failure here, including a null response, leaves response empty, which
                // onPostExecute treats as no upload.
                Object result = envelope.getResponse();
                response = result.toString();
                Log.e("result",response);
            } catch (Exception e) {
                response = "";
            }
            return response;
        }

        @Override
        protected void onPostExecute(String billNo) {
            try {
                // Dismissed before the result check, so the last task closes the dialog whether or
                // not its own upload worked.
                if(moreOrders==0) {
                    pDialog.dismiss();
                }
                // An empty string means the call failed, and the literal anyType{} also counts as
                // no bill number; any other text is taken as the new bill number.
                if(!billNo.equals("") && !billNo.equals("anyType{}")) {
                    Toast.makeText(SavedBillListActivity.this, "Uploaded with billno " + billNo, Toast.LENGTH_SHORT).show();
                    // The newest bill number is stored under LastBillNo, overwritten by each
                    // successful upload in a batch.
                    SharedPreferences.Editor editor = preference.edit();
                    editor.putString("LastBillNo", billNo);
                    editor.apply();
                    ContentValues contentValues = new ContentValues();
                    // Marks the header as sent with "1", stores the bill number, and replaces the
                    // order date with the upload time in dd/MM/yyyy HH:mm:ss form, which the PDF
                    // later trims to its date part.
                    contentValues.put("order_sync", "1");
                    contentValues.put("order_billno", billNo);
                    DateFormat dateTimeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    Date dates = new Date();
                    String datecurrent = dateTimeFormat.format(dates);
                    contentValues.put("order_date", datecurrent);
                    String selction = "_id=?";
                    String[] selectionArgument = {upload_order_id};
                    getContentResolver().update(LocalDbProvider.SAVED_BILL_HEADER_URI, contentValues, selction, selectionArgument);
                    // After the reload the row shows Sent, so uploading it again only produces the
                    // already-uploaded toast.
                    getSavedBillData();
                }
                else{
                    Toast.makeText(SavedBillListActivity.this, "No Data Found", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(SavedBillListActivity.this, "Error In Network Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
