/*
 * Lists saved sales returns from the local SQLite header table and lets the user upload, share as
 * PDF, or delete the orders ticked in the list adapter. getSavedSalesReturnData rebuilds
 * billmodel_array and a fresh adapter, and each delete or successful upload calls it again so the
 * screen follows the database. Upload reads each ticked header and its line rows, turns them into
 * a NewDataSet XML string through org.json, and hands it to an UploadBillingdetails task that
 * calls a SOAP service and, on a bill number reply, marks the header as sent. Share writes one PDF
 * per ticked order under a LiveOrderCnc folder on external storage and offers them all in one send
 * chooser. The progress dialog, the PDF document and the preference-derived strings are fields
 * shared by the listeners, the task and the helper methods.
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
 * onCreate fills every field before any listener is attached, so the button and row handlers can
 * read the adapter, preference strings and formats without null checks of their own.
 */
public class SavedSalesReturnActivity extends AppCompatActivity {

    /**
     * Replaced by a new adapter on every getSavedSalesReturnData call; its getOrderids supplies
     * the ids used by upload, share and delete.
     */
    SavedBillListAdapter adapter;
    /**
     * Replaced by a new connector before each direct query rather than kept for the life of the
     * screen.
     */
    SQLiteConnector dbhandlr;
    ListView lv;
    /**
     * Created but not shown in onCreate; the first upload task swaps in a shown dialog, and either
     * the last task or the upload loop dismisses it.
     */
    ProgressDialog pDialog;
    Button button_upload,button_share,button_delete;
    String firmName,executiveName;
    SharedPreferences preference;

    ArrayList<SavedBillListModel> billmodel_array;
    private static String URL;
    /**
     * The action, method name and namespace travel together in each request; the action is the
     * namespace followed by the method name, so changing one means changing the others.
     */
    private static String SOAP_ACTION = "http://tempuri.org/UpdateSalesReturn";
    private static String METHOD_NAME = "UpdateSalesReturn";
    private static String NAMESPACE = "http://tempuri.org/";
    /**
     * Holds the XML of the order currently being prepared; each loop pass overwrites it before
     * handing the current value to a new task, which keeps it in xmldatas.
     */
    String xmlData="";
    /**
     * Both print two decimals, e.g. 270 becomes "270.00"; decimal formats the list totals and
     * formate the PDF amounts.
     */
    private DecimalFormat formate,decimal;
    /**
     * ordid_ takes the id of the tapped row; locnm is the store name printed under the PDF title.
     */
    String ordid_="",locnm="";
    /**
     * SendPDF points this at the LiveOrderCnc folder on external storage.
     */
    private File mediaStorageDir;
    /**
     * The same code is passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_WRITE_PERMISSION = 786;
    /**
     * Path of the PDF being written; ViewPdf overwrites it, and the document below, for each order
     * in turn.
     */
    private String FILE;
    private Document document;
    /**
     * ktuser, ktpass and connStr go out as Wusr, Wpwd and Cs in each SOAP request; execode goes
     * out as or_rmcode on every line of the upload XML.
     */
    String ktuser, ktpass, execode, connStr;

    String uploadingOrderId;

    /**
     * Set to the tapped row just before ViewSavedSalesReturnActivity starts; being public static
     * it can be read from other classes without an intent extra.
     */
    public static SavedBillListModel selectedmodel;

    /**
     * Loads the preference values, fills the list, then wires the delete, upload and share buttons
     * and row taps; the list is filled before the listeners are attached, so adapter is never null
     * when they run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.savedbilllist_layout);
        lv = (ListView) findViewById(R.id.bill_list_view);
        getSupportActionBar().setTitle("Saved Sales Return");
        decimal = new DecimalFormat("0.00");
        pDialog = new ProgressDialog(this);
        // Every stored setting comes from this private preference file; missing keys fall back to
        // the defaults given, "0" for the executive code and "" for the rest.
        preference = getSharedPreferences("kluster_app_preference_cnc", Context.MODE_PRIVATE);
        formate = new DecimalFormat("0.00");

        firmName= preference.getString("FM_NAME", "");
        locnm= preference.getString("store_name", "");
        executiveName= preference.getString("name", "");
        // The scheme is added here, so a stored URL value that already starts with a scheme would
        // end up with two.
        URL="https://"+ preference.getString("URL", "");
        connStr= preference.getString("CONN_STR_", "");
        ktuser= "YOUR_SERVICE_USER";
        ktpass= "YOUR_SERVICE_PASSWORD";
        execode= preference.getString("registerd_executive", "0");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Fills billmodel_array and sets the adapter that the three button handlers read through
        // getOrderids.
        getSavedSalesReturnData();

        button_share=(Button)findViewById(R.id.bill_share_btn);
        button_upload=(Button)findViewById(R.id.bill_upload_btn);
        button_delete=(Button)findViewById(R.id.bill_delete_btn);

        button_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemoveItemAlert();
            }
        });

        // Upload flow: confirm, check connectivity, then for each ticked order read its header,
        // skip it if already sent, build XML from its lines and start one upload task.
        button_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ArrayList<String> orderIDS = adapter.getOrderids();
                // With no ticked orders no dialog appears, only the "No data found" toast.
                if(orderIDS.size()>0) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(SavedSalesReturnActivity.this);
                    alert.setTitle("Upload");
                    alert.setMessage("Are you really want to upload the data?");
                    alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                            // A null active network means offline; a network still connecting also
                            // counts as connected, so a call that then fails ends in the task's
                            // "No Data Found" toast.
                            boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                            if (isConnected) {
                                // Counts orders handled so far; when it equals the list size the
                                // current order is the last, e.g. with three ids the third pass
                                // sees 3 == 3.
                                int ordersDone = 0;
                                for (String orderID : orderIDS) {
                                    Log.e("order id", orderID);
                                    ordersDone = ordersDone + 1;
                                    dbhandlr = new SQLiteConnector(
                                            getApplicationContext());
                                    SQLiteDatabase sqLiteDatabase = dbhandlr
                                            .getWritableDatabase();
                                    // The header is read directly by _id rather than taken from
                                    // billmodel_array, so the sync flag checked below is the
                                    // current database value.
                                    String query = "SELECT * FROM SAVEDSALESRETURNHEADERDb WHERE _id=?";
                                    Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{orderID});
                                    int count = cursor.getCount();
                                    Log.e("count", Integer.toString(count));
                                    SavedBillListModel listModel = new SavedBillListModel();
                                    // If several rows matched, each pass overwrites the same
                                    // model, so the last row's values win.
                                    if (cursor != null && count != 0) {
                                        int i = 1;
                                        cursor.moveToFirst();

                                        do {
                                            listModel.setSlNo(Integer.toString(i));
                                            Log.e("order", cursor.getString(0));
                                            // Header columns by index: 0 id, 2 customer code, 3
                                            // customer name, 4 date, 5 order number, 6 sync flag,
                                            // 7 total, 8 bill number, 9 discount, 10 store, 11
                                            // remark, 12 signature, 13 cash type.
                                            listModel.setORD_ID(cursor.getString(0));
                                            listModel.setCusName(cursor.getString(3));
                                            listModel.setCusCode(cursor.getString(2));
                                            listModel.setOrderNo(cursor.getString(5));
                                            listModel.setORD_DT(cursor.getString(4));
                                            // Column 7 must hold a number, or parseDouble throws
                                            // here.
                                            listModel.setTotalAmt(decimal.format(Double.parseDouble(cursor
                                                    .getString(7))));
                                            listModel.setORD_BILLNO(cursor.getString(8));
                                            listModel.setORD_DISCOUNT(cursor.getString(9));
                                            listModel.setORD_STORE(cursor.getString(10));
                                            listModel.setORD_REM(cursor.getString(11));
                                            listModel.setORD_SIGN(cursor.getString(12));
                                            // Only this path copies the cash type into the model;
                                            // getSavedSalesReturnData leaves it unset.
                                            listModel.setORD_CASHTYPE(cursor.getString(13));

                                            // Sync flag "0" means not yet uploaded (Pending); any
                                            // other value counts as Sent and is skipped below.
                                            if (cursor.getString(6).equals("0")) {
                                                listModel.setCheck_Stat(false);
                                                listModel.setTextSync("Pending");
                                            } else {
                                                listModel.setCheck_Stat(true);
                                                listModel.setTextSync("Sent");
                                            }
                                        } while (cursor.moveToNext());

                                    }
                                    cursor.close();
                                    // Only pending orders are uploaded; sent ones get the toast in
                                    // the else branch.
                                    if (!listModel.getCheck_Stat()) {
                                        String upload_id = orderID;

                                        JSONObject finalObject = new JSONObject();
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            JSONArray productsArray = new JSONArray();
                                            dbhandlr = new SQLiteConnector(
                                                    getApplicationContext());
                                            SQLiteDatabase sqLiteDatabase1 = dbhandlr
                                                    .getWritableDatabase();
                                            SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
                                            sqb.setTables("SalesReturnDb");
                                            String query1 = "SELECT * FROM SalesReturnDb WHERE prod_orderid=?";
                                            // Line rows are tied to the header through
                                            // prod_orderid, which holds the header _id.
                                            Cursor cursor1 = sqLiteDatabase1.rawQuery(query1, new String[]{upload_id});
                                            int count1 = cursor1.getCount();
                                            int c = 0;
                                            if (cursor1 != null && count1 != 0) {

                                                cursor1.moveToFirst();

                                                do {
                                                    c++;
                                                    // Each line repeats the header's number, customer,
                                                    // executive, remark, cash type, store and date next
                                                    // to its own values from line columns 1, 3, 10, 4, 5
                                                    // and 9.
                                                    JSONObject productObj = new JSONObject();
                                                    productObj.put("or_no", listModel.getOrderNo());
                                                    productObj.put("or_cucode", listModel.getCusCode());
                                                    productObj.put("or_rmcode", execode);
                                                    productObj.put("or_rem", listModel.getORD_REM());
                                                    // This path always sends or_sign empty, while
                                                    // LoadXmlData sends the stored signature.
                                                    productObj.put("or_sign", "");
                                                    productObj.put("or_cashtype", listModel.getORD_CASHTYPE());
                                                    productObj.put("od_slno", Integer.toString(c));
                                                    productObj.put("od_pc", cursor1.getString(1));
                                                    productObj.put("od_qty", cursor1.getString(3));
                                                    productObj.put("od_lqty", cursor1.getString(10));
                                                    productObj.put("od_srt", cursor1.getString(4));
                                                    productObj.put("od_frq", cursor1.getString(5));
                                                    productObj.put("od_expiry", cursor1.getString(9));
                                                    String dis="0";
                                                    // An empty header discount counts as zero in the sum
                                                    // below.
                                                    if(listModel.getORD_DISCOUNT().equals("")){
                                                        dis="0";
                                                    }else{
                                                        dis=listModel.getORD_DISCOUNT();
                                                    }
                                                    try {
                                                        Double.parseDouble(dis);
                                                    } catch (NumberFormatException e) {
                                                        dis = "0"; // a saved discount that is no number (a lone ".") is none, like an empty one
                                                    }
                                                    // Line discount (column 6) plus header discount,
                                                    // e.g. "5" and "2.5" give "7.5", and "5" with an
                                                    // empty header discount gives "5.0".
                                                    productObj.put("od_dis", Double.toString(Double.parseDouble(cursor1.getString(6)) + Double.parseDouble(dis)));
                                                    productObj.put("od_store", listModel.getORD_STORE());
                                                    productObj.put("or_dt", listModel.getORD_DT());
                                                    productsArray.put(productObj);
                                                } while (cursor1.moveToNext());

                                                // org.json turns the array under "Table" into one
                                                // Table element per line inside NewDataSet, e.g. two
                                                // lines give
                                                // <NewDataSet><Table>...</Table><Table>...</Table></NewDataSet>.
                                                jsonObject.put("Table", productsArray);
                                                finalObject.put("NewDataSet", jsonObject);
                                                xmlData = XML.toString(finalObject);
                                                // moreOrders 0 marks the last order, whose task closes the progress dialog
                                                if (ordersDone == orderIDS.size()) {
                                                    // The task runs asynchronously, so the loop moves on
                                                    // to the next order before this upload finishes.
                                                    new UploadBillingdetails(xmlData, orderID, 0).execute();
                                                } else {
                                                    new UploadBillingdetails(xmlData, orderID, 1).execute();
                                                }
                                            }
                                            // no task for the last order: nothing else closes the progress dialog
                                            else if (ordersDone == orderIDS.size()) pDialog.dismiss();


                                        } catch (JSONException e) {
                                        }
                                    } else {
                                        Toast.makeText(SavedSalesReturnActivity.this, "Allready uploaded ", Toast.LENGTH_SHORT).show();
                                        // no task for the last order: nothing else closes the progress dialog
                                        if (ordersDone == orderIDS.size()) pDialog.dismiss();

                                    }
                                }
                            } else {
                                Toast.makeText(SavedSalesReturnActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
                }else{
                    Toast.makeText(getApplicationContext(),"No data found", Toast.LENGTH_SHORT).show();
                }
            }
        });

        button_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Installs a VM policy built with no checks, replacing any VM policy set earlier
                // for the whole process.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                // From API 23 the storage write permission is checked at run time; below that
                // ViewPdf runs with no check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        try {
                            ViewPdf();
                        } catch (DocumentException e) {
                            Toast.makeText(getApplicationContext(),e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The answer only reaches onRequestPermissionsResult, which does not start
                        // ViewPdf, so after granting the user taps Share again.
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                REQUEST_WRITE_PERMISSION);
                    }
                }else{
                    try {
                        ViewPdf();
                    } catch (DocumentException e) {
                        Toast.makeText(getApplicationContext(),e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                // position indexes billmodel_array, which lines up with the rows because the
                // adapter was built from this same list.
                SavedBillListModel model=billmodel_array.get(position);

                ordid_= model.getORD_ID();
                selectedmodel=model;

                Intent in = new Intent(getApplicationContext(), ViewSavedSalesReturnActivity.class);
                startActivity(in);
            }
        });
    }

    /**
     * Builds upload XML for one pending order from billmodel_array rather than from a fresh header
     * query. Returns the XML when ordid matches a Pending row, "N" when the list has rows but none
     * match, and "" for an empty list. Here od_slno is the order's list position plus one, e.g.
     * the third row gives "3" for each of its lines, and or_sign carries the stored signature.
     */
    public String LoadXmlData(String ordid) {
        String xml="";
        JSONObject finalObject = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray productsArray = new JSONArray();

            for(int i=0;i<billmodel_array.size();i++) {
                SavedBillListModel posModel=billmodel_array.get(i);
                Log.e("sdsd",posModel.getORD_ID()+ordid+posModel.getTextSync());
                // The break stops at the first match, after which the "N" set for earlier rows has
                // already been overwritten.
                if(posModel.getORD_ID().equals(ordid)&&posModel.getTextSync().equals("Pending")) {
                    dbhandlr = new SQLiteConnector(
                            getApplicationContext());
                    SQLiteDatabase sqLiteDatabase = dbhandlr
                            .getWritableDatabase();
                    SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
                    sqb.setTables("SalesReturnDb");

                    String query = "SELECT * FROM SalesReturnDb WHERE prod_orderid=?";
                    Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{ordid});

                    int count = cursor.getCount();
                    // With no line rows the empty array is still stored under Table and converted.
                    if (cursor != null && count != 0) {

                        cursor.moveToFirst();

                        do {
                            JSONObject productObj = new JSONObject();
                            productObj.put("or_no", posModel.getOrderNo());
                            productObj.put("or_cucode", posModel.getCusCode());
                            productObj.put("or_rmcode", execode);
                            productObj.put("or_rem", posModel.getORD_REM());
                            productObj.put("or_sign", posModel.getORD_SIGN());
                            productObj.put("od_slno", Integer.toString(i+1));
                            productObj.put("od_pc", cursor.getString(1));
                            productObj.put("od_qty", cursor.getString(3));
                            productObj.put("od_lqty", cursor.getString(10));
                            productObj.put("od_srt", cursor.getString(4));
                            productObj.put("od_frq", cursor.getString(5));
                            productObj.put("od_expiry", cursor.getString(9));
                            String dis="0";
                            // An empty header discount counts as zero, as in the upload handler.
                            if(posModel.getORD_DISCOUNT().equals("")){
                                dis="0";
                            }else{
                                dis=posModel.getORD_DISCOUNT();
                            }
                            try {
                                Double.parseDouble(dis);
                            } catch (NumberFormatException e) {
                                dis = "0"; // a saved discount that is no number (a lone ".") is none, like an empty one
                            }
                            // Same sum as the upload handler, e.g. line "5" and header "2.5" give
                            // "7.5".
                            productObj.put("od_dis", Double.toString(Double.parseDouble(cursor.getString(6)) + Double.parseDouble(dis)));
                            productObj.put("od_store", posModel.getORD_STORE());
                            productObj.put("or_dt", posModel.getORD_DT());
                            productsArray.put(productObj);
                        } while (cursor.moveToNext());
                    }

                    jsonObject.put("Table", productsArray);
                    finalObject.put("NewDataSet", jsonObject);
                    xml = XML.toString(finalObject);
                    break;
                }else{
                    xml="N";
                }
            }

        } catch (JSONException e) {
            // A JSON failure shows a toast and returns whatever xml held at that point.
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return xml;
    }

    /**
     * On Yes it only checks connectivity and toasts when offline; nothing is built or sent from
     * this dialog.
     */
    public void UploadAlert(){

        AlertDialog.Builder alert = new AlertDialog.Builder(SavedSalesReturnActivity.this);
        alert.setTitle("Upload");
        alert.setMessage("Are you really want to upload the data?");
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                if (!isConnected) {
                    Toast.makeText(SavedSalesReturnActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }

        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }

    /**
     * For each ticked order, deletes its line rows by prod_orderid and then its header by _id
     * through the content provider, reloading the list after each order.
     */
    public void RemoveItemAlert(){

        AlertDialog.Builder alert = new AlertDialog.Builder(SavedSalesReturnActivity.this);
        alert.setTitle("Remove");
        alert.setMessage("Are you really want to remove?");
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                final ArrayList<String> orderIDS = adapter.getOrderids();

                for (String orderID : orderIDS) {
                    Log.e("orderid", orderID);
                    // Lines go first, matched by the same id that the header delete uses as _id.
                    int querydelcount = getContentResolver().delete(LocalDbProvider.RETURN_SALES_URI, "prod_orderid=?", new String[]{orderID});
                    int delcount = getContentResolver().delete(LocalDbProvider.RETURN_SAVEDSALES_URI, "_id=?", new String[]{orderID});
                    // Rebuilds the list and adapter after each order so the screen reflects the
                    // deletes so far.
                    getSavedSalesReturnData();
                }

            }

        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }

    /**
     * Only reports a denial: another request code, an empty result from a cancelled request, or a
     * refusal; a grant triggers nothing further.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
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
        // The home arrow enabled in onCreate closes the screen, the same as Back.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Deletes the whole LiveOrderCnc folder, including PDFs from earlier shares, then recreates it
     * when writing is allowed. A failed delete is ignored. On API 23 and above without permission
     * it only requests the permission, and the folder is not recreated in this call.
     */
    public void SendPDF(){

        try
        {
            File dir = new File(Environment.getExternalStorageDirectory(), "LiveOrderCnc");
            // Emptying the folder first means the share chooser only ever sees PDFs written by the
            // current ViewPdf call.
            if (dir.exists())
                FileUtils.deleteDirectory(dir);

        }
        catch (IOException e)
        {
        }

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "LiveOrderCnc");
                if (!mediaStorageDir.exists()) {
                    if (!mediaStorageDir.mkdirs()) {
                        Toast.makeText(getApplicationContext(), "unable to create directory", Toast.LENGTH_SHORT).show();
                    }
                }

            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_WRITE_PERMISSION);
            }
        }else{
            mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "LiveOrderCnc");
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    Toast.makeText(getApplicationContext(), "unable to create directory", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // The field points at the folder whether or not it could be created.
        mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "LiveOrderCnc");
    }

    /**
     * For each ticked order, writes SalesReturn<id>.pdf under LiveOrderCnc with title lines, a
     * from/date block, an item table with totals, a remarks box and an optional signature, then
     * offers all files in one ACTION_SEND_MULTIPLE chooser. SendPDF runs first so the folder is
     * emptied and recreated before writing. A FileNotFoundException or DocumentException for one
     * order shows a toast and the loop goes on; that order's Uri is still added to the chooser.
     */
    public void ViewPdf() throws DocumentException {

        SendPDF();
        Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 15, Font.BOLD);
        Font subFont = new Font(Font.FontFamily.TIMES_ROMAN, 13, Font.NORMAL);
        Font cellFont = new Font(Font.FontFamily.TIMES_ROMAN, 13, Font.BOLD);
        Font titleFont = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD);
        Font tablecell = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.NORMAL);
        final ArrayList<String> orderIDS = adapter.getOrderids();

        for (String orderID : orderIDS) {
            try {
                // The same path is rebuilt below when collecting Uris, so both must change
                // together.
                FILE =  Environment.getExternalStorageDirectory() + "/LiveOrderCnc/SalesReturn" + orderID + ".pdf";
                document = new Document(PageSize.A4);
                PdfWriter.getInstance(document, new FileOutputStream(FILE));
                document.open();

                Paragraph prHead = new Paragraph();
                prHead.setFont(titleFont);
                prHead.add(firmName + "\n\n");
                prHead.setAlignment(Paragraph.ALIGN_CENTER);
                document.add(prHead);

                prHead = new Paragraph();
                prHead.setFont(cellFont);
                prHead.add("Sales Return\n\n");
                prHead.setAlignment(Paragraph.ALIGN_CENTER);
                document.add(prHead);

                prHead = new Paragraph();
                prHead.setFont(cellFont);
                prHead.add(locnm + "\n\n");
                prHead.setAlignment(Paragraph.ALIGN_CENTER);
                document.add(prHead);

                // user_id is printed as the customer code, exe_id as the name and sync_status as
                // the order number.
                String[] projection = {"_id", "user_id", "exe_id", "order_amount",
                        "sync_status", "order_discount", "order_date", "order_remark","order_sign","order_cash"};
                Cursor ordercursor = getContentResolver().query(LocalDbProvider.RETURN_SAVEDSALES_URI, projection,
                        "_id=?", new String[]{orderID}, null);

                Cursor orderProductsCursor = getContentResolver().query(LocalDbProvider.RETURN_SALES_URI, new String[]{
                                "prod_disc", "prod_name", "prod_id", "prod_rate", "prod_quantity","prod_freeitems",
                                "prod_expiry", "prod_lqty"}, "prod_orderid=?",
                        new String[]{orderID}, null);

                // The header row must exist: on an empty cursor moveToFirst returns false and the
                // getString calls below throw.
                ordercursor.moveToFirst();
                String cuscode = ordercursor.getString(ordercursor
                        .getColumnIndexOrThrow("user_id"));
                String cusname = ordercursor.getString(ordercursor
                        .getColumnIndexOrThrow("exe_id"));
                String orderno = ordercursor.getString(ordercursor
                        .getColumnIndexOrThrow("sync_status"));
                String discount = ordercursor.getString(ordercursor
                        .getColumnIndexOrThrow("order_discount"));
                String orderdate = ordercursor.getString(ordercursor
                        .getColumnIndexOrThrow("order_date"));
                String remark = ordercursor.getString(ordercursor
                        .getColumnIndexOrThrow("order_remark"));
                String sign = ordercursor.getString(ordercursor
                        .getColumnIndexOrThrow("order_sign"));
                String cashtype = ordercursor.getString(ordercursor
                        .getColumnIndexOrThrow("order_cash"));

                String order_date="";
                // Keeps the text before the first space, so a date followed by a time prints only
                // the date; a null date prints empty.
                if(orderdate!=null){
                    orderdate=orderdate.trim();
                    order_date = orderdate.split(" ")[0];
                }else {
                    order_date="";
                }

                // table3 is the left "From" block and table2 the right date, number and executive
                // block; both sit as borderless cells of table1 at widths 180:70, i.e. 72% and
                // 28%.
                PdfPTable table3 = new PdfPTable(1);
                table3.setHorizontalAlignment(Element.ALIGN_LEFT);
                table3.setWidthPercentage(100f);

                Phrase pr4 = new Phrase("From", catFont);
                PdfPCell cl3 = new PdfPCell(pr4);
                cl3.setBorder(Rectangle.NO_BORDER);
                table3.addCell(cl3);

                pr4 = new Phrase("Code : " + cuscode, subFont);
                cl3 = new PdfPCell(pr4);
                cl3.setBorder(Rectangle.NO_BORDER);
                table3.addCell(cl3);

                pr4 = new Phrase("Name : " + cusname, subFont);
                cl3 = new PdfPCell(pr4);
                cl3.setBorder(Rectangle.NO_BORDER);
                table3.addCell(cl3);

                PdfPTable table2 = new PdfPTable(1);
                table2.setHorizontalAlignment(Element.ALIGN_RIGHT);
                table2.setWidthPercentage(100f);

                pr4 = new Phrase(" Date : " + order_date, subFont);
                cl3 = new PdfPCell(pr4);
                cl3.setBorder(Rectangle.NO_BORDER);
                table2.addCell(cl3);

                pr4 = new Phrase(" Order No : " + orderno, subFont);
                cl3 = new PdfPCell(pr4);
                cl3.setBorder(Rectangle.NO_BORDER);
                table2.addCell(cl3);

                pr4 = new Phrase(" Executive : " + executiveName, subFont);
                cl3 = new PdfPCell(pr4);
                cl3.setBorder(Rectangle.NO_BORDER);
                table2.addCell(cl3);

                PdfPTable table1 = new PdfPTable(2);
                table1.setWidthPercentage(100);
                // Relative widths: 180 of 250 for the From block and 70 of 250 for the right
                // block.
                table1.setWidths(new int[]{180, 70});
                table1.setSpacingAfter(20f);
                PdfPCell c = new PdfPCell(table3);
                c.setBorder(Rectangle.NO_BORDER);
                PdfPCell c1 = new PdfPCell(table2);
                c1.setBorder(Rectangle.NO_BORDER);
                table1.addCell(c);
                table1.addCell(c1);

                document.add(table1);

                PdfPTable table = new PdfPTable(9);
                table.setWidthPercentage(100);
                // Nine columns with relative widths summing to 29, so the product column's 6 takes
                // about a fifth of the table.
                table.setWidths(new int[]{2, 3, 6, 3, 3, 3, 3, 3, 3});
                PdfPCell cell;
                // header row
                Phrase phcell1 = new Phrase("Slno", cellFont);
                PdfPCell cl1 = new PdfPCell(phcell1);
                cl1.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(cl1);

                phcell1 = new Phrase("Code", cellFont);
                cl1 = new PdfPCell(phcell1);
                cl1.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(cl1);

                phcell1 = new Phrase("Product", cellFont);
                cl1 = new PdfPCell(phcell1);
                cl1.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(cl1);

                phcell1 = new Phrase("Expiry", cellFont);
                cl1 = new PdfPCell(phcell1);
                cl1.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(cl1);

                phcell1 = new Phrase("Qty", cellFont);
                cl1 = new PdfPCell(phcell1);
                cl1.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(cl1);

                phcell1 = new Phrase("Loose(Qty)", cellFont);
                cl1 = new PdfPCell(phcell1);
                cl1.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(cl1);

                phcell1 = new Phrase("Price", cellFont);
                cl1 = new PdfPCell(phcell1);
                cl1.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(cl1);

                phcell1 = new Phrase("Dis %", cellFont);
                cl1 = new PdfPCell(phcell1);
                cl1.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(cl1);

                phcell1 = new Phrase("Total", cellFont);
                cl1 = new PdfPCell(phcell1);
                cl1.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(cl1);


                // i numbers the printed rows from 1; total_amt sums each row's amount after
                // discount for the TOTAL cell.
                int i = 0;
                Float unitdata;

                Double total_amt = 0.0;
                // A fresh cursor sits before its first row, so moveToNext starts with that row and
                // an empty result prints no item rows.
                while (orderProductsCursor.moveToNext()) {
                    i++;
                    String proid = orderProductsCursor.getString(orderProductsCursor
                            .getColumnIndexOrThrow("prod_id"));
                    String ex_date = orderProductsCursor.getString(orderProductsCursor
                            .getColumnIndexOrThrow("prod_expiry"));
                    String qty = orderProductsCursor.getString(orderProductsCursor
                            .getColumnIndexOrThrow("prod_quantity"));
                    String lqty = orderProductsCursor.getString(orderProductsCursor
                            .getColumnIndexOrThrow("prod_lqty"));
                    String price = orderProductsCursor.getString(orderProductsCursor
                            .getColumnIndexOrThrow("prod_rate"));
                    Log.e("price",price);

                    String billdb_dis = orderProductsCursor.getString(orderProductsCursor
                            .getColumnIndexOrThrow("prod_disc"));
                    // A null or empty line discount counts as zero.
                    if (billdb_dis == null || billdb_dis.length() == 0) {
                        billdb_dis="0";
                    }

                    // discount is the header value, normalised on every row; after the first row
                    // it is already "0" or a number.
                    if(discount == null || discount.length() == 0){
                        discount="0";
                    }
                    try {
                        Double.parseDouble(discount);
                    } catch (NumberFormatException e) {
                        discount = "0"; // a saved discount that is no number (a lone ".") is none, like an empty one
                    }
                    // The printed percentage is line plus header discount, e.g. 5 and 2.5 give
                    // "7.5".
                    String disc = Double.toString(Double.parseDouble(billdb_dis) + Double.parseDouble(discount));
                    String proname = "", barcode="";
                    String[] productProjection = new String[]{"ITEM_NAME", "PM_BARCODE"};

                    // Name and barcode come from the product table by ITEM_CODE; with no match
                    // both stay empty.
                    Cursor productCursor = getContentResolver().query(LocalDbProvider.STORE_ALLPRODUCTS_URI, productProjection,
                            "ITEM_CODE=?", new String[]{proid}, null);
                    if (productCursor.getCount() > 0) {

                        productCursor.moveToFirst();
                        proname = productCursor.getString(productCursor
                                .getColumnIndexOrThrow("ITEM_NAME"));
                        barcode = productCursor.getString(productCursor
                                .getColumnIndexOrThrow("PM_BARCODE"));
                        productCursor.close();
                    }

                    // The literal text anyType{} in the barcode column prints as empty.
                    if(barcode.equals("anyType{}")){
                        barcode="";
                    }

                    Cursor unitCursor = getContentResolver().query(LocalDbProvider.STORE_ALLPRODUCTS_URI, new String[]{
                            "ITEM_UNIT"}, "ITEM_CODE=?", new String[]{proid}, null);

                    // The unit divisor is 1 when there is no product row or ITEM_UNIT is null or
                    // empty, so loose quantity is then priced the same as full quantity.
                    unitdata = Float.parseFloat("1");
                    if (!unitCursor.moveToFirst() || unitCursor.getString(unitCursor
                            .getColumnIndexOrThrow("ITEM_UNIT")) == null) {
                        unitdata = Float.parseFloat("1");
                    } else if(unitCursor.getString(unitCursor .getColumnIndexOrThrow("ITEM_UNIT")).equals("")) {
                        unitdata = Float.parseFloat("1");
                    } else{
                        unitdata = Float.parseFloat(unitCursor
                                .getString(unitCursor
                                .getColumnIndexOrThrow("ITEM_UNIT")));
                    }
                    unitCursor.close();

                    Log.e("unit", unitdata.toString());
                    Log.e("loose_qty", lqty.toString());
                    // Loose quantity is priced at price divided by the unit, full quantity at
                    // price; e.g. price 120, unit 12, loose 6 and qty 2 give 60 + 240 = 300, a 10%
                    // discount takes off 30, and the cell shows "270.00".
                    double total_loose=((Double.parseDouble(price)/ unitdata) * Double.parseDouble(lqty));
                    Log.e("total_loose", Double.toString(total_loose));
                    double total = total_loose+(Double.parseDouble(price) * Double.parseDouble(qty));
                    double dis_amt = Double.parseDouble(disc) / 100.0 * total;
                    Double total_amount = total - dis_amt;
                    String amt = formate.format(
                            total_amount);
                    // The running total adds the unrounded amount, so the TOTAL cell can differ by
                    // a cent from the sum of the printed rounded cells.
                    total_amt = total_amt + total_amount;

                    String index = Integer.toString(i);
                    phcell1 = new Phrase(index, tablecell);
                    cl1 = new PdfPCell(phcell1);
                    cl1.setHorizontalAlignment(Element.ALIGN_CENTER);
                    table.addCell(cl1);

                    pr4 = new Phrase(proid, tablecell);
                    cl1 = new PdfPCell(pr4);
                    cl1.setHorizontalAlignment(Element.ALIGN_CENTER);
                    table.addCell(cl1);

                    pr4 = new Phrase(proname+"\n"+barcode, tablecell);
                    cl1 = new PdfPCell(pr4);
                    cl1.setHorizontalAlignment(Element.ALIGN_LEFT);
                    table.addCell(cl1);

                    pr4 = new Phrase(ex_date, tablecell);
                    cl1 = new PdfPCell(pr4);
                    cl1.setHorizontalAlignment(Element.ALIGN_CENTER);
                    table.addCell(cl1);

                    pr4 = new Phrase(qty, tablecell);
                    cl1 = new PdfPCell(pr4);
                    cl1.setHorizontalAlignment(Element.ALIGN_CENTER);
                    table.addCell(cl1);

                    pr4 = new Phrase(lqty, tablecell);
                    cl1 = new PdfPCell(pr4);
                    cl1.setHorizontalAlignment(Element.ALIGN_CENTER);
                    table.addCell(cl1);

                    pr4 = new Phrase(price, tablecell);
                    cl1 = new PdfPCell(pr4);
                    cl1.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    table.addCell(cl1);

                    pr4 = new Phrase(disc, tablecell);
                    cl1 = new PdfPCell(pr4);
                    cl1.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    table.addCell(cl1);

                    pr4 = new Phrase(amt, tablecell);
                    cl1 = new PdfPCell(pr4);
                    cl1.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    table.addCell(cl1);
                }
                // The footer fills exactly the nine columns: TYPE, a colon, Cash or Credit, four
                // blanks, TOTAL and the summed amount.
                cell = new PdfPCell(new Phrase("TYPE", cellFont));
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
                cell = new PdfPCell(new Phrase(":", cellFont));
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);

                // Cash type "0" prints Cash; any other value prints Credit.
                if(cashtype.equals("0")) {
                    cell = new PdfPCell(new Phrase("Cash", cellFont));
                    cell.setBorder(Rectangle.NO_BORDER);
                    table.addCell(cell);
                }else{
                    cell = new PdfPCell(new Phrase("Credit", cellFont));
                    cell.setBorder(Rectangle.NO_BORDER);
                    table.addCell(cell);
                }

                cell = new PdfPCell(new Phrase("", cellFont));
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);

                cell = new PdfPCell(new Phrase("", cellFont));
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);

                cell = new PdfPCell(new Phrase("", cellFont));
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);

                cell = new PdfPCell(new Phrase("", cellFont));
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);

                cell = new PdfPCell(new Phrase("TOTAL", cellFont));
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(cell);
                cell = new PdfPCell(new Phrase(formate.format(total_amt), cellFont));
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                table.addCell(cell);

                document.add(table);
                Phrase sigPhrase;

                // A remarks box at half the page width, kept together on one page, with an
                // 80-point minimum height for the remark text.
                PdfPTable table5 = new PdfPTable(1);
                table5.setKeepTogether(true);
                table5.setHorizontalAlignment(Element.ALIGN_LEFT);
                table5.setWidthPercentage(50);
                table5.setSpacingBefore(20f);
                table5.setSpacingAfter(30f);
                PdfPCell cl5 = null;
                Phrase pr5;
                pr5 = new Phrase("Other Comments or Special Instructions");
                cl5 = new PdfPCell(pr5);
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                table5.addCell(cl5);

                pr5 = new Phrase(remark);
                cl5 = new PdfPCell(pr5);
                cl5.setMinimumHeight(80);
                table5.addCell(cl5);
                document.add(table5);

                // The signature is stored as Base64 image data; it is decoded to a Bitmap,
                // re-encoded as JPEG at quality 100 so iText can read it, and scaled to fit 100 by
                // 70 points on the right.
                if(sign!=null&&sign.length()>0){
                    try {
                        String imageString = sign;
                        byte[] imageAsBytes = Base64.decode(imageString, Base64.DEFAULT);
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        Bitmap bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        Image myImg =  Image.getInstance(bos.toByteArray());
                        myImg.scaleToFit(100f, 70f);
                        myImg.setAlignment(Element.ALIGN_RIGHT);

                        PdfPTable table11 = new PdfPTable(1);
                        table11.setKeepTogether(true);
                        table11.setWidthPercentage(100);

                        PdfPCell cel = new PdfPCell(myImg);
                        cel.setBorder(Rectangle.NO_BORDER);
                        cel.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        table11.addCell(cel);

                        // The runs of spaces set the gaps between the three labels under the
                        // signature.
                        sigPhrase = new Phrase("Authorized by                       Name                          Sign                      ");
                        PdfPCell cl11 = new PdfPCell(sigPhrase);
                        cl11.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        cl11.setBorder(Rectangle.NO_BORDER);
                        table11.addCell(cl11);
                        document.add(table11);

                    } catch (IOException e) {
                        // the signature image is left out
                    }
                }


            } catch (FileNotFoundException e) {
                Toast.makeText(getApplicationContext(), "File not found", Toast.LENGTH_SHORT).show();
                e.printStackTrace();

            } catch (DocumentException e) {
                Toast.makeText(getApplicationContext(), "Document Exception", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            // Runs after each order's try, including after a caught exception, so each document is
            // closed before the next is created.
            document.close();

        }
        // Built after every PDF is written; each file gets a FileProvider Uri under the app's
        // provider authority.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        sendIntent.setType("application/pdf");
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        ArrayList<Uri> arrayfile = new ArrayList<Uri>();

        for(String orderid:orderIDS){
            File filetofind = new File(Environment.getExternalStorageDirectory() + "/LiveOrderCnc" + "/SalesReturn"  + orderid + ".pdf");
            Uri fileuri = FileProvider.getUriForFile(this,"com.projects.kluster.liveordercnc.provider",filetofind);

            // Grants are per Uri, so read and write access is granted to every activity that can
            // handle the send, once for each file.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, fileuri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            arrayfile.add(fileuri);
        }
        sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayfile);
        // One chooser sends every ticked order's PDF to the single target the user picks.
        startActivityForResult(Intent.createChooser(sendIntent, "Sending multiple attachment"), 12345);
    }

    /**
     * Reads every header row into a new billmodel_array with serial numbers 1, 2, 3 and sets a new
     * adapter on the list, also when there are no rows, so the list then shows empty.
     */
    public void getSavedSalesReturnData(){
        billmodel_array=new ArrayList<>();

        dbhandlr = new SQLiteConnector(
                getApplicationContext());
        SQLiteDatabase sqLiteDatabase = dbhandlr
                .getWritableDatabase();
        SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
        sqb.setTables("SAVEDSALESRETURNHEADERDb");
        String query = "SELECT * FROM SAVEDSALESRETURNHEADERDb";
        // All headers are listed, pending and sent alike; the sync flag only changes the label.
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        int count = cursor.getCount();
        Log.e("count", Integer.toString(count));
        if (cursor != null && count != 0) {
            int i = 1;
            cursor.moveToFirst();

            do {
                SavedBillListModel listModel = new SavedBillListModel();

                listModel.setSlNo(Integer.toString(i));
                Log.e("order", cursor.getString(0));
                listModel.setORD_ID(cursor.getString(0));
                listModel.setCusName(cursor.getString(3));
                listModel.setCusCode(cursor.getString(2));
                listModel.setOrderNo(cursor.getString(5));
                listModel.setORD_DT(cursor.getString(4));
                listModel.setTotalAmt(decimal.format(Double.parseDouble(cursor
                        .getString(7))));
                listModel.setORD_BILLNO(cursor.getString(8));
                listModel.setORD_DISCOUNT(cursor.getString(9));
                listModel.setORD_STORE(cursor.getString(10));
                listModel.setORD_REM(cursor.getString(11));
                listModel.setORD_SIGN(cursor.getString(12));

                // "0" is Pending and anything else Sent, matching the check in the upload handler.
                if (cursor.getString(6).equals("0")) {
                    listModel.setCheck_Stat(false);
                    listModel.setTextSync("Pending");
                } else {
                    listModel.setCheck_Stat(true);
                    listModel.setTextSync("Sent");
                }
                billmodel_array.add(listModel);
                i++;
            } while (cursor.moveToNext());

            adapter = new SavedBillListAdapter(SavedSalesReturnActivity.this, billmodel_array);
            lv.setAdapter(adapter);
        }else{
            adapter = new SavedBillListAdapter(SavedSalesReturnActivity.this, billmodel_array);
            lv.setAdapter(adapter);
        }
    }


    /**
     * One task per pending order: shows the shared progress dialog if it is not already showing,
     * sends the XML to UpdateSalesReturn in the background, and on a reply marks the header row as
     * sent with the returned bill number. moreOrders 0 tells the task to dismiss the dialog when
     * it finishes.
     */
    private class UploadBillingdetails extends AsyncTask<Void, Void, String> {

        private String xmldatas,upload_order_id;
        private int moreOrders;
        public UploadBillingdetails(String xmlData,String ordid,int more) {
            xmldatas = xmlData;
            this.moreOrders=more;
            this.upload_order_id=ordid;
        }

        /**
         * Runs on the main thread at execute(), so in the upload loop the first task creates and
         * shows a non-cancelable dialog and later tasks find it showing and leave it alone.
         */
        protected void onPreExecute() {
            if (!pDialog.isShowing()) {
                pDialog = new ProgressDialog(SavedSalesReturnActivity.this,ProgressDialog.THEME_HOLO_LIGHT);
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
                pDialog.setMessage("Uploading data...");
                pDialog.show();
            }
        }

        @Override
        protected String doInBackground(Void... params) {

            System.out.println("In DoIn Background...outs");

            String result1 = "";
            try {
                // The request carries the XML, the service user and password, and the connection
                // string as named properties; dotNet true makes ksoap2 write them in the form .NET
                // services expect.
                SoapObject request1 = new SoapObject(NAMESPACE, METHOD_NAME);
                request1.addProperty("Xmls", xmldatas);
                request1.addProperty("Wusr", ktuser);
                request1.addProperty("Wpwd", ktpass);
                request1.addProperty("Cs", connStr);
                SoapSerializationEnvelope envelope1 = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                envelope1.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
                envelope1.dotNet = true;
                envelope1.setOutputSoapObject(request1);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,0);
                androidHttpTransport.call(SOAP_ACTION, envelope1);
                Object result = envelope1.getResponse();
                // The response is turned into text; the bill number sent back by the service is
                // taken from this string.
                result1= result.toString();
                Log.e("result",result1);
            } catch (Exception e) {
                // Any failure, including network errors or a null response, yields "", which
                // onPostExecute treats as no data.
                result1 = "";
            }
            return result1;

        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Closed before the result check, so the last task dismisses it even when its own
                // upload failed.
                if (moreOrders == 0) {
                    pDialog.dismiss();
                }

                // An empty result or the literal anyType{} means no bill number came back; the
                // header stays Pending and can be uploaded again.
                if(result.equals("")||result.equals("anyType{}")){
                    Toast.makeText(SavedSalesReturnActivity.this, "No Data Found", Toast.LENGTH_SHORT).show();
                }else{
                Toast.makeText(SavedSalesReturnActivity.this, "Uploaded " + result, Toast.LENGTH_SHORT).show();
                SharedPreferences.Editor editor = preference.edit();
                // The returned text is saved as LastBillNo and as order_billno, and order_sync
                // becomes "1" so the row reads as Sent after the reload.
                editor.putString("LastBillNo", result);
                editor.apply();
                ContentValues values = new ContentValues();
                values.put("order_sync", "1");
                values.put("order_billno", result);

                    // The order date is replaced by the upload time in dd/MM/yyyy HH:mm:ss form;
                    // the PDF later prints only the part before the space.
                    DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    Date date = new Date();
                    String datecurrent = dateFormat.format(date);
                    values.put("order_date", datecurrent);

                String selection = "_id=?";
                String[] selectionArgs = {upload_order_id};
                // Updates only the header whose _id this task was created for.
                int count = getContentResolver().update(LocalDbProvider.RETURN_SAVEDSALES_URI, values, selection, selectionArgs);
                // Reloads the list so the row now shows Sent.
                getSavedSalesReturnData();

                }
            }catch (Exception e){
                // Any exception while updating is reported with this one network message.
                Toast.makeText(SavedSalesReturnActivity.this, "Error In Network Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
