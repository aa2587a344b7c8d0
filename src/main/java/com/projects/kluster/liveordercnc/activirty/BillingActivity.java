/*
 * Runs the billing screen, where a bill is built from pending rows in the local Billing table
 * (prod_stat '0') and then saved locally or uploaded to a SOAP service. A customer is picked
 * through an autocomplete fed from CustomersList or by scanning a customer code. Products are
 * added from ProductListActivity or by scanning a barcode, which is looked up on the server before
 * a quantity dialog opens. getSavedBillData is the single refresh point: every add, edit, removal,
 * discount change and save calls it to rebuild productBillArray, the list and total_amt. Uploading
 * turns the pending rows into XML, records the returned bill number in a saved header and offers
 * to fetch that bill back as a text receipt for printing. Several values pass between steps
 * through fields and through static fields of BillingSignatureFragment and PrintFragment, so the
 * order of calls matters.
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
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.adapter.BillListAdapter;
import com.projects.kluster.liveordercnc.adapter.CusSpinAdapter;
import com.projects.kluster.liveordercnc.adapter.PrintActivity;
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;
import com.projects.kluster.liveordercnc.contentProvider.SQLiteConnector;
import com.projects.kluster.liveordercnc.fragments.AddBillingCartFragment;
import com.projects.kluster.liveordercnc.fragments.BillingSignatureFragment;
import com.projects.kluster.liveordercnc.fragments.PrintFragment;
import com.projects.kluster.liveordercnc.model.CustomerModel;
import com.projects.kluster.liveordercnc.model.ProductModel;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Keeps the in-progress bill in the database rather than in memory, so leaving and reopening the
 * screen shows the same pending lines.
 */
public class BillingActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private Button button_add_products,button_save,button_upload,button_getbill,button_clearall;
    private AutoCompleteTextView autocomplete_Customer;
    private SQLiteConnector dbhandlr;
    private ArrayList<CustomerModel> customerArray;
    private CusSpinAdapter arrayAdapter;
    private ArrayList<String> arrayCusName;
    /**
     * Request code for the product-scan camera permission; the customer scan uses this value plus
     * 2 so onRequestPermissionsResult can tell the two apart.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 100;
    private ImageView imageView_scanner,imageView_cus_scanner;
    /**
     * productBillArray is replaced by a new list on every getSavedBillData call, and list
     * positions index into it directly, so it must always match the adapter currently on listView.
     */
    private ArrayList<ProductModel> productArray, productBillArray;
    private EditText editText_OrderNo, editText_Discount;
    BillListAdapter dataAdapter;
    ListView listView;
    TextView textView_Total;
    /**
     * Sum of the discounted line totals computed in getSavedBillData; it is passed as a string to
     * the save and upload paths.
     */
    double total_amt = 0;
    private DecimalFormat decimal;
    /**
     * barcode is written on the UI thread from the scanner result and read by getbarcodedata on
     * its background thread, so it must be set before that task starts.
     */
    String barcode = "", selectedcustomercode = "", selectedcustomername="";
    String cus_barcode="";
    /**
     * Set to 0 before the save signature dialog and to 1 before the upload one; it is public and
     * static, so it is visible outside this activity.
     */
    public static int buttonFlag = 0;
    SharedPreferences preference;
    String execode;
    /**
     * xmlData holds the request body for Updatebill; it must be filled by LoadXmlData before
     * UploadBillingdetails runs, because the task only reads the field.
     */
    String repcodepass, xmlData = "";
    LinearLayout lin_total;
    /**
     * Order number captured from the order field when a save or upload is confirmed, and reused by
     * LoadXmlData and by the post-upload save.
     */
    String orderNos="";
    private static String URL;
    private static String SOAP_ACTION = "http://tempuri.org/GET_BARCODEBYLOC";
    private static String METHOD_NAME = "GET_BARCODEBYLOC";
    private static String SOAP_ACTION_UPLOAD = "http://tempuri.org/Updatebill";
    private static String METHOD_NAME_UPLOAD = "Updatebill";
    private static String SOAP_ACTION_GET_BILL = "http://tempuri.org/GET_BILL";
    private static String METHOD_NAME_GET_BILL = "GET_BILL";
    private static String NAMESPACE = "http://tempuri.org/";
    /**
     * One progress dialog field shared by all three background tasks; each onPreExecute replaces
     * it, and each onPostExecute dismisses whatever it holds at that moment.
     */
    ProgressDialog pDialog;
    String connStr;

    // XML node keys
    static final String KEY_ITEM = "Table"; // parent node
    /**
     * Child element names read from each Table row in the barcode lookup response.
     */
    static final String KEY_NAME = "ITEM_NAME";
    static final String KEY_CODE = "ITEM_CODE";
    static final String KEY_RATE = "ITEM_RATE";
    static final String KEY_DIS = "ITEM_DIS";
    /**
     * Discount typed by the user, kept as text; LoadXmlData turns empty or unparsable text into
     * "0" before adding it to each item discount.
     */
    String entred_discount="0";
    /**
     * Store or location id; it is sent as Loc in the barcode lookup and as od_store on each
     * uploaded row.
     */
    String store_id="";
    String ktuser,ktpass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billinglayout);
        //Sets toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Billing");
        //associating views
        autocomplete_Customer = (AutoCompleteTextView) findViewById(R.id.id_cus_auto);
        button_add_products=(Button)findViewById(R.id.id_add_products);
        button_upload=(Button)findViewById(R.id.bill_upload_btn);
        button_clearall=(Button)findViewById(R.id.bill_clear);
        button_getbill=(Button)findViewById(R.id.bill_showbill);
        button_save=(Button)findViewById(R.id.bill_save_btn);
        imageView_scanner = (ImageView) findViewById(R.id.id_scanner);
        imageView_cus_scanner = (ImageView) findViewById(R.id.id_scanner_cus);
        editText_OrderNo = (EditText) findViewById(R.id.id_billing_ordno);
        editText_Discount = (EditText) findViewById(R.id.id_billing_discount);
        lin_total=(LinearLayout)findViewById(R.id.id_lin_total);
        textView_Total=(TextView)findViewById(R.id.id_text_total);
        decimal = new DecimalFormat("0.00");

        // All configuration and the restored draft come from one private preferences file.
        preference = getSharedPreferences("kluster_app_preference_cnc", Context.MODE_PRIVATE);
        store_id=preference.getString("exe_store", "");
        URL= "https://" + preference.getString("URL", "");
        repcodepass = preference.getString("registerd_executive", "");
        connStr = preference.getString("CONN_STR_", "");
        execode= preference.getString("registerd_executive", "0");
        // The MOVED_* keys restore a customer, order number and discount left in the preferences;
        // SaveAlert and a successful upload clear them.
        autocomplete_Customer.setText(preference.getString("MOVED_CUSNAME", ""));
        selectedcustomercode=preference.getString("MOVED_CUSCODE","");
        selectedcustomername=preference.getString("MOVED_CUSNAME","");
        editText_OrderNo.setText(preference.getString("MOVED_ORDERNO", ""));
        // Setting the discount text here happens before its TextWatcher is attached, so it does
        // not trigger a reload by itself.
        editText_Discount.setText(preference.getString("MOVED_DISCOUNT", ""));

        // These are sent as Wusr and Wpwd in every SOAP request made by this screen.
        ktuser="YOUR_SERVICE_USER";
        ktpass="YOUR_SERVICE_PASSWORD";

        listView=(ListView)findViewById(R.id.product_list_view);

        //getting customers and billing products
        getCustomerData();
        getSavedBillData();


        // Picking a suggestion is the only way, besides a customer scan or a restored draft, to
        // set selectedcustomercode.
        autocomplete_Customer.setOnItemClickListener(onItemClickListener);



        //save button click
        button_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saving needs at least one pending line but, unlike upload, does not require a
                // selected customer, so a header can be saved with an empty customer code.
                if (productBillArray.size()>0) {
                    buttonFlag=0;
                    BillingSignatureFragment signatureFragment=BillingSignatureFragment.newInstance();
                    signatureFragment.setOnClickListener(new BillingSignatureFragment.OnClickListener() {
                        @Override
                        public void onClickListener(String resourceId) {

                            // Order number and discount are read only after the signature dialog
                            // is confirmed, so edits made while the dialog was open are included.
                            orderNos = editText_OrderNo.getText().toString().trim();
                            entred_discount=editText_Discount.getText().toString().trim();
                            // Double.toString gives the raw total, for example 277.5 becomes
                            // "277.5", not the two-decimal text shown on screen.
                            SaveAlert(orderNos,selectedcustomercode,selectedcustomername,Double.toString(total_amt));

                        }
                    });
                    FragmentManager fm = getSupportFragmentManager();
                    signatureFragment.show(fm, "");


                } else {
                    Toast.makeText(getApplicationContext(), "No data found", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //add button click
        button_add_products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Request code 5 is handled in onActivityResult only by reloading the pending
                // lines, whatever result the product list returns.
                Intent switchActivityIntent = new Intent(getApplicationContext(), ProductListActivity.class);
                startActivityForResult(switchActivityIntent, 5);

            }
        });

        //upload button click
        button_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Upload is refused with no lines or with no selected customer; a customer typed
                // into the box but not picked from the list leaves selectedcustomercode empty.
                if (productBillArray.size() == 0) {
                    Toast.makeText(getApplicationContext(), "No Item Found", Toast.LENGTH_SHORT).show();
                } else if (selectedcustomercode.length()>0) {
                    buttonFlag=1;
                    // Captured before the dialog opens, because LoadXmlData reads orderNos and
                    // entred_discount from the fields once the signature is confirmed.
                    orderNos = editText_OrderNo.getText().toString().trim();
                    entred_discount=editText_Discount.getText().toString().trim();

                    BillingSignatureFragment signatureFragment=BillingSignatureFragment.newInstance();
                    signatureFragment.setOnClickListener(new BillingSignatureFragment.OnClickListener() {
                        @Override
                        public void onClickListener(String resourceId) {

                            //calling loaddata function
                            xmlData=LoadXmlData();
                            Log.e("ddd",xmlData);
                            // No connectivity check is made on this path; a failed call yields an
                            // empty response and shows "No Data Found".
                            new UploadBillingdetails().execute();
                        }
                    });
                    FragmentManager fm = getSupportFragmentManager();
                    signatureFragment.show(fm, "");



                }else {
                    Toast.makeText(getApplicationContext(), "Select any customer", Toast.LENGTH_SHORT).show();
                }


            }
        });

        //click clear button
        button_clearall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing asks for confirmation and only deletes pending rows; rows already saved
                // under a header keep prod_stat '1' and stay.
                if (productBillArray.size() == 0) {
                    Toast.makeText(getApplicationContext(), "No Item Found", Toast.LENGTH_SHORT).show();
                } else {
                    DeleteAlert();
                }

            }
        });

        //click show button
        button_getbill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opened with an empty bill number; the fragment's static newbill holds the number
                // the user enters, and GetBilletails reads it.
                PrintFragment printfragment=PrintFragment.newInstance("");
                FragmentManager fm = getSupportFragmentManager();
                printfragment.show(fm, "Print");
                printfragment.setOnClickListener(new PrintFragment.OnClickListener() {
                    @Override
                    public void onClickListener(String resourceId) {

                        // An empty newbill means nothing was entered, so no request is made.
                        if (PrintFragment.newbill.length() > 0) {

                            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                            boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                            if (isConnected) {
                                //fetch bill details from server
                                new GetBilletails().execute();
                            } else {
                                Toast.makeText(BillingActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
                            }

                        }

                    }
                });

            }
        });

        //Discount text changed listener
        editText_Discount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Every keystroke in the discount field re-queries and recomputes all lines, since
                // the entered discount is applied to each line total.
                getSavedBillData();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //product list item click
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position maps straight into productBillArray because the adapter was built
                // from that same list in the last getSavedBillData call.
                ProductModel tempData = productBillArray.get(position);
                // The list path passes 1 along with the line's current quantity, scheme and loose
                // quantity, while the barcode path passes 0 and empty strings.
                AddBillingCartFragment billingfragment = AddBillingCartFragment.newInstance(tempData.getITEM_NAME(), tempData.getITEM_CODE(), tempData.getITEM_RATE(),tempData.getITEM_DIS(),1,tempData.getITEM_QTY(),tempData.getITEM_SCHEME(),tempData.getITEM_LQTY());
                FragmentManager fm = getSupportFragmentManager();
                billingfragment.show(fm, "Add Quantity");
                billingfragment.setOnClickListener(new AddBillingCartFragment.OnClickListener() {
                    @Override
                    public void onClickListener(String resourceId) {

                        // The dialog writes to the database, so the list is reloaded to show the
                        // new quantities and totals.
                        getSavedBillData();
                    }
                });

            }
        });

        //product long item click
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                ProductModel tempData = productBillArray.get(position);
                // Removal is by item code, so every pending row with that code is deleted, not
                // only the one pressed; returning true consumes the long press so no normal click
                // follows.
                RemoveItemAlert(tempData.getITEM_CODE());
                return true;
            }
        });


        // A VmPolicy built from an empty builder enables no detections, so this replaces any VM
        // policy with one that checks nothing, from API 24 up.
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        //scanner product button click
        imageView_scanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Cleared so that a cancelled scan cannot leave an old code to be looked up.
                barcode = "";
                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // When permission is missing the scan is started later from
                    // onRequestPermissionsResult, which maps this request code to scan request 1.
                    ActivityCompat.requestPermissions(BillingActivity.this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                } else {
                    Intent intent = new Intent(getApplicationContext(), SimpleScannerActivity.class);
                    startActivityForResult(intent, 1);
                }

            }
        });


        //scanner customer button click
        imageView_cus_scanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                barcode = "";
                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // MY_PERMISSIONS_REQUEST_CAMERA + 2, that is 102, marks a customer scan;
                    // onRequestPermissionsResult maps it to scan request 2.
                    ActivityCompat.requestPermissions(BillingActivity.this, new String[]{android.Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA + 2);
                } else {
                    Intent intent = new Intent(getApplicationContext(), SimpleScannerActivity.class);
                    startActivityForResult(intent, 2);
                }

            }
        });


        //customer autocomplete text changed listener
        autocomplete_Customer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    //Loading xml data
    public String LoadXmlData() {

        String xml = "";
        JSONObject obj_finalxml=null;
        JSONObject obj_ftable=null;

        try {
            obj_finalxml=new JSONObject();
            obj_ftable=new JSONObject();
            JSONArray array=new JSONArray();


            for (int i = 0; i < productBillArray.size(); i++) {
                ProductModel tempdata = productBillArray.get(i);

                obj_ftable=new JSONObject();
                obj_ftable.put("or_no",orderNos);
                obj_ftable.put("or_cucode",selectedcustomercode);
                obj_ftable.put("or_rmcode",execode);
                obj_ftable.put("or_rem",BillingSignatureFragment.remarkText);
                obj_ftable.put("or_sign",BillingSignatureFragment.signatureText);
                obj_ftable.put("or_cashtype",BillingSignatureFragment.selectedRadio);
                // Serial numbers start at 1, so three lines give "1", "2" and "3".
                obj_ftable.put("od_slno",Integer.toString(i + 1));
                obj_ftable.put("od_pc",tempdata.getITEM_CODE());
                obj_ftable.put("od_qty",tempdata.getITEM_QTY());
                obj_ftable.put("od_lqty",tempdata.getITEM_LQTY());
                obj_ftable.put("od_srt",tempdata.getITEM_RATE());
                obj_ftable.put("od_frq",tempdata.getITEM_SCHEME());
                // This normalisation runs on every row but only changes the value the first time;
                // after that entred_discount is already a valid number.
                if (entred_discount.length()==0) { entred_discount="0"; }
                try {
                    Double.parseDouble(entred_discount);
                } catch (NumberFormatException e) {
                    entred_discount = "0"; // a lone "." or "-" is no discount, like an empty field
                }
                // The row discount is the item's own discount plus the entered discount, for
                // example item "5" and entered "2.5" give "7.5"; an item discount that is not
                // numeric throws NumberFormatException, which this method does not catch.
                obj_ftable.put("od_dis",Double.toString(Double.parseDouble(tempdata.getITEM_DIS())+ Double.parseDouble(entred_discount)));
                obj_ftable.put("od_store",store_id);

                // A timestamp is taken for each row, so rows built across a second boundary can
                // carry different or_dt values.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date();
                String curdt=dateFormat.format(date);
                obj_ftable.put("or_dt",curdt);

                array.put(obj_ftable);
            }

            obj_finalxml.put(KEY_ITEM,array);

            obj_ftable=new JSONObject();
            obj_ftable.put("NewDataSet",obj_finalxml);

            xml=XML.toString(obj_ftable);

        }catch( JSONException e) {
            Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }


        return xml;
    }

    //get request satus for marshmallow
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Both camera request codes are handled, and the scan request code is chosen from the
        // permission code: 100 becomes 1 (product) and 102 becomes 2 (customer).
        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA || requestCode == MY_PERMISSIONS_REQUEST_CAMERA + 2) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(getApplicationContext(), SimpleScannerActivity.class);
                startActivityForResult(intent, requestCode == MY_PERMISSIONS_REQUEST_CAMERA ? 1 : 2);
            } else {
                Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // data is null when the scanner closes without a result, so a cancelled product scan does
        // nothing.
        if (requestCode == 1 && data != null) {

            barcode = data.getStringExtra("SCAN_RESULT");
            Toast.makeText(getApplicationContext(),barcode,Toast.LENGTH_SHORT).show();

            // Only a non-empty scan result starts the server lookup, and only when a network is
            // connected or connecting.
            if (barcode.length()>0) {
              //fetch data
                // Get ConnectivityManager
                ConnectivityManager cm = (ConnectivityManager) getSystemService(BillingActivity.this.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                if (isConnected) {

                    //webservice
                    new getbarcodedata().execute();

                } else {
                    Toast.makeText(this, "Check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }

        }
        else if ( requestCode == 2 && data != null) {

            // For a customer scan, the scanned text is treated as the customer code and looked up
            // by CUST_CODE through the provider.
            cus_barcode = data.getStringExtra("SCAN_RESULT");

            // command for customer List
            String[] projection = new String[]{"CUST_NAME"};
            String selection = "CUST_CODE=?";
            String[] args = new String[]{cus_barcode};
            Cursor customerCursor = getContentResolver().query(LocalDbProvider.CATAGORY_URI, projection, selection, args, null);
            // An unknown code clears the selected customer and the text box, rather than keeping
            // the previous choice.
            if (customerCursor.getCount() > 0) {
                customerCursor.moveToFirst();

                String cusname = customerCursor.getString(customerCursor.getColumnIndexOrThrow("CUST_NAME"));
                selectedcustomername = cusname;
                selectedcustomercode = cus_barcode;
                autocomplete_Customer.setText(cusname);
            } else {
                selectedcustomername = "";
                selectedcustomercode = "";
                autocomplete_Customer.setText("");
            }
            customerCursor.close();

        }
        else if (requestCode==5) {

            getSavedBillData();

        }
    }

    /**
     * Looks up a scanned barcode for the current store through GET_BARCODEBYLOC and opens a
     * quantity dialog for each returned product that also exists locally.
     */
    private class getbarcodedata extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {

            pDialog = new ProgressDialog(BillingActivity.this,ProgressDialog.THEME_HOLO_LIGHT);
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.setMessage("Fetching data...");
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) { System.out.println("In DoIn Background...outs");


            String re = "";
            try {

                // Create request
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                 /* property info */
                request.addProperty("Barcode", barcode);
                request.addProperty("Loc", store_id);
                request.addProperty("Wusr", ktuser);
                request.addProperty("Wpwd", ktpass);
                request.addProperty("Cs", connStr);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // Set output SOAP object
                envelope.setOutputSoapObject(request);

                envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
                // dotNet true makes ksoap2 serialise the request in the form a .NET web service
                // expects, and the VER11 envelope sends SOAP 1.1.
                envelope.dotNet = true;
                // Create HTTP call object
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 0);

                // Invoke web service
                androidHttpTransport.call(SOAP_ACTION,envelope);


                // Get the response
                Object response = envelope.getResponse();
                re = response.toString();
                Log.e("result", "a" + re);

            } catch (Exception e) {

                re = "";
            }

            return re;

        }

        protected void onPostExecute(String response) {

            try {
                // "anyType{}" is how ksoap2 prints an empty response element, so it is treated the
                // same as no response.
                if (!response.equals("") && !response.equals("anyType{}")) {
                    /*Get data from Server and Refresh (server) List */

                    //xmlparser
                    XMLparser parser = new XMLparser();
                    // The response string is parsed as XML and each Table element is read as one
                    // product.
                    Document doc = parser.getDomElement(response); // getting DOM element
                    // looping through all Table nodes
                    NodeList tableRows = doc.getElementsByTagName(KEY_ITEM);
                    if (tableRows.getLength() > 0) {

                        // A barcode matching several rows opens one quantity dialog per row, all
                        // shown through the same fragment manager.
                        for (int i = 0; i < tableRows.getLength(); i++) {

                            Element e = (Element) tableRows.item(i);

                            String name = parser.getValue(e, KEY_NAME);
                            String code = parser.getValue(e, KEY_CODE);
                            String rate = parser.getValue(e, KEY_RATE);
                            String discount = parser.getValue(e, KEY_DIS);

                            // product must exist in the downloaded list
                            String[] projection = new String[]{"ITEM_UNIT"};
                            String selection = "ITEM_CODE=?";
                            String[] args = new String[]{code};
                            Cursor productCursor = getContentResolver().query(LocalDbProvider.CONTENT_URI, projection, selection, args, null);
                            // A product the server knows but the local product table lacks is not
                            // added, because getSavedBillData needs its ITEM_UNIT to price loose
                            // quantities.
                            if (productCursor == null || productCursor.getCount() == 0) {

                                Toast.makeText(getApplicationContext(),"Product not available in download list",Toast.LENGTH_SHORT).show();

                            } else {

                                AddBillingCartFragment billingfragment = AddBillingCartFragment.newInstance(name, code, rate,discount,0,"","","");
                                FragmentManager fm = getSupportFragmentManager();
                                billingfragment.show(fm, "Add Quantity");
                                billingfragment.setOnClickListener(new AddBillingCartFragment.OnClickListener() {
                                    @Override
                                    public void onClickListener(String resourceId) {
                                        // Once the quantity dialog confirms, the reload shows the
                                        // new line and the updated total.
                                        getSavedBillData();
                                    }
                                });


                            }

                        }

                    } else {
                        Toast.makeText(BillingActivity.this, "No Data Found ", Toast.LENGTH_SHORT).show();
                        pDialog.dismiss();

                    }

                } else {

                    Toast.makeText(BillingActivity.this, "No Data Found", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

                Toast.makeText(BillingActivity.this, "Error In Network Connection", Toast.LENGTH_SHORT).show();

            }

            // This dismiss also runs after the empty-rows branch, which has already dismissed the
            // dialog once.
            pDialog.dismiss();

        }

    }

    //getting customer data for AutoComplete
    public void getCustomerData() {

        // The adapter is cleared first, so an empty table leaves the box with no suggestions
        // instead of stale ones.
        autocomplete_Customer.setAdapter(null);
        customerArray = new ArrayList<>();
        arrayCusName = new ArrayList<>();
        dbhandlr = new SQLiteConnector(getApplicationContext());
        SQLiteDatabase db = dbhandlr.getWritableDatabase();
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("CustomersList");

        String query = "SELECT * FROM CustomersList";
        Log.e("asfas", query);

        Cursor cursor = db.rawQuery(query, null);

        int count = cursor.getCount();

        // The do-while needs at least one row; count is checked first because moveToFirst on an
        // empty cursor would leave the loop reading no valid row.
        if (cursor != null && count != 0)
        {

            customerArray = new ArrayList<>();
            arrayCusName = new ArrayList<>();

            cursor.moveToFirst();
            do
            {

                arrayCusName.add(cursor.getString(2));
                CustomerModel cusObj = new CustomerModel();
                cusObj.setSHOP_CODE(cursor.getString(1));
                cusObj.setSHOP_NAME(cursor.getString(2));
                customerArray.add(cusObj);

            } while (cursor.moveToNext());



            // A threshold of 1 shows suggestions from the first typed character.
            autocomplete_Customer.setThreshold(1); //will start working from first character
            // The adapter holds CustomerModel objects, which onItemClickListener relies on when it
            // casts the selected item.
            autocomplete_Customer.setAdapter(new CusSpinAdapter(getApplicationContext(), R.layout.auto_layout, customerArray));

        }

    }
    //remove item alert
    public void RemoveItemAlert(final String itemcode) {

        new AlertDialog.Builder(this)
                .setTitle("Remove")
                .setMessage("Are you really want to remove the item?")
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {


                                getContentResolver().delete(LocalDbProvider.RETURN_BILLING_URI, "prod_id=? AND prod_stat=?", new String[]{itemcode,"0"});
                                getSavedBillData();
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        }).show();

    }

    /*Upload Alert*/
    public void UploadAlert() {

        new AlertDialog.Builder(this)
                .setTitle("Upload")
                .setMessage("Are you really want to upload the data?")
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // Get ConnectivityManager
                                ConnectivityManager cm = (ConnectivityManager) getSystemService(BillingActivity.this.CONNECTIVITY_SERVICE);
                                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                                boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                                if (isConnected) {

                                    //upload bill details to server
                                    new UploadBillingdetails().execute();
                                } else {
                                    Toast.makeText(BillingActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        }).show();
    }


    /**
     * Confirms and then deletes all pending lines, leaving the selected customer, order number and
     * discount as they are.
     */
    public void DeleteAlert() {

        new AlertDialog.Builder(this)
                .setTitle("Clear")
                .setMessage("Are you really want to clear the data?")
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                getContentResolver().delete(LocalDbProvider.RETURN_BILLING_URI, "prod_stat=?", new String[]{"0"});
                                getSavedBillData();
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        }).show();

    }

    //click back arrow
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar up arrow starts HomeActivity and finishes this screen rather than relying on
        // the default up navigation.
        switch(item.getItemId())
        {
            case android.R.id.home:
                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    //click back button
    public void onBackPressed() {
        //call intent
        startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        finish();
    }

    //returning products list
    public void getSavedBillData() {

        productBillArray = new ArrayList<ProductModel>();
        dbhandlr = new SQLiteConnector(getApplicationContext());
        SQLiteDatabase db = dbhandlr.getWritableDatabase();
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("Billing");

        String query = "SELECT * FROM Billing WHERE prod_stat='0'";
        Log.e("asfas", query);

        Cursor cursor = db.rawQuery(query, null);

        int count = cursor.getCount();

        if (cursor != null && count != 0)
        {
            lin_total.setVisibility(View.VISIBLE);
            int i=0;
            // The total is reset only when rows exist; with no rows the previous total_amt value
            // stays in the field.
            total_amt=0;
            cursor.moveToFirst();
            do
            {

                ProductModel proObj = new ProductModel();
                proObj.setITEM_NAME(cursor.getString(2));
                proObj.setITEM_CODE(cursor.getString(1));
                proObj.setITEM_RATE(cursor.getString(4));
                proObj.setITEM_DIS(cursor.getString(6));
                proObj.setITEM_SCHEME(cursor.getString(5));
                proObj.setITEM_QTY(cursor.getString(3));
                proObj.setITEM_LQTY(cursor.getString(9));


                Double total=(double) 0;
                // The entered discount is read from the field on each row, so all lines use the
                // same discount text as it is at the moment of the reload.
                String new_disc= editText_Discount.getText().toString().trim();

                //fetching unit and loose
                String[] projection = new String[]{"ITEM_UNIT"};
                String selection = "ITEM_CODE=?";
                String[] args = new String[]{cursor.getString(1)};
                Cursor unitCursor = getContentResolver().query(LocalDbProvider.CONTENT_URI, projection, selection, args, null);
                // When the product is missing from the local product table the unit defaults to
                // "1", so loose pieces are priced at the full rate.
                Float unitdata=Float.parseFloat(unitCursor.moveToFirst() ? unitCursor.getString(unitCursor.getColumnIndexOrThrow("ITEM_UNIT")) : "1");
                unitCursor.close();

                //calculation total
                //case loose value = zero
                String lqty=cursor.getString(9);
                // An empty loose quantity counts as zero loose pieces.
                if(lqty.length()==0) { lqty="0";}
                //calculate loose total
                Double totalloose_amt=(double) 0;
                Double totalpack_amt=(double) 0;
                // A zero unit skips the loose amount, which avoids dividing the rate by zero.
                if ((unitdata != 0) && (proObj.getITEM_RATE().length() > 0)) {
                    totalloose_amt = (Double.parseDouble(proObj.getITEM_RATE()) / unitdata) * Double.parseDouble(lqty);
                }
                if ((proObj.getITEM_RATE().length() > 0) && (proObj.getITEM_QTY().length() > 0)) {
                    totalpack_amt = (Double.parseDouble(cursor.getString(4)) * Double.parseDouble(cursor.getString(3)));
                }
                Double grandtotal=totalloose_amt+totalpack_amt;

                if (new_disc.length() == 0) { new_disc = "0"; }
                try {
                    Double.parseDouble(new_disc);
                } catch (NumberFormatException e) {
                    new_disc = "0"; // a lone "." or "-" is no discount, like an empty field
                }

                // Without both a rate and a pack quantity the line's amount stays 0, even if a
                // loose amount was computed.
                if ((proObj.getITEM_RATE().length() > 0) && (proObj.getITEM_QTY().length() > 0)) {
                    total=grandtotal-((Double.parseDouble(new_disc)+ Double.parseDouble(cursor.getString(6))) / 100 * grandtotal);
                }

                // total_amt holds the sum of the discounted line amounts, not of the rounded text
                // shown for each line.
                total_amt=total_amt+total;

                proObj.setITEM_MRP(decimal.format(total));
                // Serial numbers follow cursor order, starting at 1.
                proObj.setITEM_SLNO(Integer.toString(i+1));

                productBillArray.add(proObj);
                i++;

            } while (cursor.moveToNext());

            textView_Total.setText("Total : "+decimal.format(total_amt));

            // A new adapter is set each time instead of notifying the old one, because
            // productBillArray itself was replaced.
            dataAdapter = new BillListAdapter(this, productBillArray);
            listView.setAdapter(dataAdapter);

        } else {
            // With nothing pending the total bar is hidden and an empty adapter is set, so the
            // list clears.
            lin_total.setVisibility(View.GONE);
            dataAdapter = new BillListAdapter(this, productBillArray);
            listView.setAdapter(dataAdapter);
        }

    }


    /**
     * Confirms a local save, clears the MOVED_* draft keys and writes the bill with an empty bill
     * number, which marks it unsynced.
     */
    public void SaveAlert(final String orderno, final String cuscode, final String cusnm,final String totamt) {

        new AlertDialog.Builder(this)
                .setTitle("Save")
                .setMessage("Are you really want to save the data?")
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                SharedPreferences.Editor editor = preference.edit();
                                editor.putString("MOVED_CUSCODE", "");
                                editor.putString("MOVED_CUSNAME", "");
                                editor.putString("MOVED_ORDERNO", "");
                                editor.putString("MOVED_DISCOUNT", "");
                                editor.apply();

                                SaveBillListData(orderno,cuscode,cusnm,totamt,"",entred_discount);

                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        }).show();

    }


    //Insert bill to db
    public void SaveBillListData(String orderno, String cuscode, String cusnm, String totamt, String billno,String discout_) {

            dbhandlr = new SQLiteConnector(getApplicationContext());
            SQLiteDatabase db = dbhandlr.getWritableDatabase();

            ContentValues insertValues = new ContentValues();
            // Header columns as filled here: user_id gets the customer code, exe_id the customer
            // name and sync_status the order number.
            insertValues.put("user_id", cuscode);
            insertValues.put("exe_id", cusnm);
            insertValues.put("sync_status", orderno);
            insertValues.put("order_discount", discout_);
            insertValues.put("order_store", store_id);

            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            String datecurrent=dateFormat.format(date);

            insertValues.put("order_date", datecurrent);
            // A non-empty bill number (the upload path) stores order_sync "1"; a local save passes
            // "" and stores "0".
            if (billno.length()>0) {
                insertValues.put("order_sync", "1");
            } else {
                insertValues.put("order_sync", "0");
            }

            insertValues.put("order_amount", totamt);
            insertValues.put("order_billno", billno);
            // Remark, signature and cash type come from the static fields set by the signature
            // dialog shown just before.
            insertValues.put("order_remark", BillingSignatureFragment.remarkText);
            insertValues.put("order_sign", BillingSignatureFragment.signatureText);
            insertValues.put("order_cash", BillingSignatureFragment.selectedRadio);



            Uri uri = getContentResolver().insert(LocalDbProvider.SAVED_BILL_HEADER_URI, insertValues);
            // The second path segment of the returned URI is taken as the new header id; a null
            // URI from the insert would throw here.
            String contentid=uri.getPathSegments().get(1);
            Log.e("content id",contentid);

            //updating order master table with order id
            ContentValues updateValues = new ContentValues();
            updateValues.put("prod_orderid", contentid);
            updateValues.put("prod_stat", "1");

            String selection = "prod_stat=?";
            String[] selectionArgs = {"0"};
            // Every pending row gets the new header id, since the selection matches all rows with
            // prod_stat '0'.
            getContentResolver().update(LocalDbProvider.RETURN_BILLING_URI, updateValues, selection, selectionArgs);

            //getting billing details
            getSavedBillData();

            // Clearing the discount field fires its TextWatcher, which calls getSavedBillData once
            // more.
            autocomplete_Customer.setText("");
            editText_OrderNo.setText("");
            editText_Discount.setText("");
            selectedcustomercode="";
            selectedcustomername="";
            lin_total.setVisibility(View.GONE);
            textView_Total.setText("Total :0.00");

    }

    /* Upload Data methods*/
    private class UploadBillingdetails extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(BillingActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.setMessage("Uploading data...");
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            System.out.println("In DoIn Background...outs");

            String re="";
            // Errors are swallowed and re stays "", so any transport or parsing failure ends in
            // the "No Data Found" branch.
            try {

                // Create request
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_UPLOAD);
                 /* property info */
                request.addProperty("Xmls", xmlData);
                request.addProperty("Wusr", ktuser);
                request.addProperty("Wpwd", ktpass);
                request.addProperty("Cs", connStr);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // Set output SOAP object
                envelope.setOutputSoapObject(request);

                envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
                envelope.dotNet = true;
                // Create HTTP call object
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 0);

                // Invoke web service
                androidHttpTransport.call(SOAP_ACTION_UPLOAD,envelope);


                // Get the response
                Object response = envelope.getResponse();
                re = response.toString();

            } catch (Exception e) {

            }



            return re;

        }

        protected void onPostExecute(String response) {

            try {
                if (!response.equals("") && !response.equals("anyType{}")) {
                    Toast.makeText(BillingActivity.this, "Uploaded with billno " + response, Toast.LENGTH_SHORT).show();
                    SharedPreferences.Editor editor = preference.edit();
                    // LastBillNo keeps the bill number returned by the server, and the MOVED_*
                    // draft keys are cleared the same way SaveAlert clears them.
                    editor.putString("LastBillNo", response);
                    editor.putString("MOVED_CUSCODE", "");
                    editor.putString("MOVED_CUSNAME", "");
                    editor.putString("MOVED_ORDERNO", "");
                    editor.putString("MOVED_DISCOUNT", "");
                    editor.apply();


                    //Insert to database
                    SaveBillListData(orderNos,selectedcustomercode,selectedcustomername,Double.toString(total_amt),response,entred_discount);

                    //getting billing details
                    getSavedBillData();

                    autocomplete_Customer.setText("");
                    editText_OrderNo.setText("");
                    editText_Discount.setText("");
                    selectedcustomercode="";
                    selectedcustomername="";
                    orderNos="";
                    // total_amt is reset here because getSavedBillData does not reset it when no
                    // pending rows are left.
                    total_amt=0;


                    // The print dialog opens with the new bill number; its confirm path uses
                    // PrintFragment.newbill, just like the show-bill button.
                    PrintFragment printfragment=PrintFragment.newInstance(response);
                    FragmentManager fm = getSupportFragmentManager();
                    printfragment.show(fm, "Print");

                    printfragment.setOnClickListener(new PrintFragment.OnClickListener() {
                        @Override
                        public void onClickListener(String resourceId) {

                            if (PrintFragment.newbill.length() > 0) {

                                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                                boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                                if (isConnected) {
                                    //fetch bill details from server
                                    new GetBilletails().execute();
                                } else {
                                    Toast.makeText(BillingActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
                                }

                            }

                        }
                    });



                } else {

                    Toast.makeText(BillingActivity.this, "No Data Found", Toast.LENGTH_SHORT).show();

                }
            } catch (Exception e) {

                Toast.makeText(BillingActivity.this, "Error In Network Connection", Toast.LENGTH_SHORT).show();

            }

            pDialog.dismiss();

        }

    }

    /* Get Bill Data methods*/
    private class GetBilletails extends AsyncTask<Void, Void, SoapObject> {

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(BillingActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.setMessage("Fetching data...");
            pDialog.show();
        }

        @Override
        protected SoapObject doInBackground(Void... params) { System.out.println("In DoIn Background...outs");

            try {

                // Create request
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_GET_BILL);
                 /* property info */
                request.addProperty("Billno", PrintFragment.newbill);
                request.addProperty("Wusr", ktuser);
                request.addProperty("Wpwd", ktpass);
                request.addProperty("Cs", connStr);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // Set output SOAP object
                envelope.setOutputSoapObject(request);

                envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
                envelope.dotNet = true;
                // Create HTTP call object
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 0);

                // Invoke web service
                androidHttpTransport.call(SOAP_ACTION_GET_BILL,envelope);


                // Get the response
                SoapObject response = (SoapObject) envelope.getResponse();

                // The data rows are reached by taking the response's second property and then that
                // property's first child; any other shape throws, and the method returns null.
                SoapObject diffgram = (SoapObject)response.getProperty(1);
                SoapObject dataSet = (SoapObject)diffgram.getProperty(0);
                return dataSet;

            } catch (Exception e) {
                return null;
            }

        }

        /**
         * A null data set means the request or the unwrapping failed, and only "No Data Found" is
         * shown.
         */
        protected void onPostExecute(SoapObject dataSet) {

            try {
                    if (dataSet == null) {

                    Toast.makeText(BillingActivity.this, "No Data Found", Toast.LENGTH_SHORT).show();

                } else {


                    // A local total separate from the field, so printing a bill does not change
                    // the pending bill's total_amt.
                    Double total_amt = (double) 0;


                    String firmName = preference.getString("FM_NAME", "");
                    String firmAddress = preference.getString("FM_ADD", "");



                    // The firm name and address come from preferences, not from the service
                    // response.
                    String BILL = "        "+firmName + "" + "\n";

                    for (int i = 0; i < dataSet.getPropertyCount(); i++) {

                        SoapObject singleProductObject = (SoapObject) dataSet.getProperty(i);
                        Log.e("saaaaaa",singleProductObject.toString());

                        // Customer and bill number are read from the first row only and printed
                        // once as the receipt header.
                        if (i==0) {

                            String customerCode = String.valueOf(singleProductObject.getProperty("SH_CUCODE"));
                            String customerName = String.valueOf(singleProductObject.getProperty("CU_NM"));
                            String billNo = String.valueOf(singleProductObject.getProperty("SH_NO"));

                            BILL = BILL + firmName + "" + "\n";
                            BILL = BILL + firmAddress + "" + "\n";
                            BILL = BILL + "..................................";
                            BILL = BILL + "\nPartyCode : " + customerCode + "\n" + customerName;
                            BILL = BILL + "\nBill No : " + billNo + "\n";
                            BILL = BILL + "\n..................................";
                            BILL = BILL + "\nProduct     Free   Qty   Rate   Amt";
                            BILL = BILL + "\n..................................";

                        }


                        String rep_code = String.valueOf(singleProductObject.getProperty("SH_RMCODE"));
                        String pro_orderno = String.valueOf(singleProductObject.getProperty("SH_ORDERNO"));
                        String pro_orderdt = String.valueOf(singleProductObject.getProperty("SH_ORDDT"));
                        String pro_code = String.valueOf(singleProductObject.getProperty("SD_PMCODE"));
                        String pro_name = String.valueOf(singleProductObject.getProperty("SD_PMNM"));
                        String pro_free = String.valueOf(singleProductObject.getProperty("SD_FRQ"));
                        String pro_dispercent = String.valueOf(singleProductObject.getProperty("SD_DISPER"));
                        String pro_disamt = String.valueOf(singleProductObject.getProperty("SD_DISAMT"));
                        String pro_quantity = String.valueOf(singleProductObject.getProperty("SD_QTY"));
                        String pro_rate = String.valueOf(singleProductObject.getProperty("SD_SRT"));
                        String rep_name = String.valueOf(singleProductObject.getProperty("RM_NM"));

                        String arraged_proname = "";
                        // Names are cut to 10 characters plus "..", or padded on the right with
                        // dots to 10, so "Soap" becomes "Soap......".
                        if (pro_name.length() >= 10) {
                            arraged_proname = pro_name.substring(0, 10) + "..";
                        } else {
                            arraged_proname = String.format("%-10s", pro_name).replace(' ', '.');
                        }

                        String arraged_free = "";
                        // Free quantity, quantity and rate are right-aligned to widths 5, 3 and 5,
                        // and longer values are cut; for example quantity "1200" prints as "120".
                        if (pro_free.length() > 5) {
                            arraged_free = pro_free.substring(0, 5);
                        } else {
                            arraged_free = String.format("%5s", pro_free).replace(' ', ' ');
                        }

                        String arraged_qty = "";
                        if (pro_quantity.length() > 3) {
                            arraged_qty = pro_quantity.substring(0, 3);
                        } else {
                            arraged_qty = String.format("%3s", pro_quantity).replace(' ', ' ');
                        }

                        String arranged_rate = "";
                        if (pro_rate.length() > 5) {
                            arranged_rate = pro_rate.substring(0, 5);
                        } else {
                            arranged_rate = String.format("%5s", pro_rate).replace(' ', ' ');
                        }



                        Double total = (double) 0;
                        if ((pro_rate.length() > 0) && (pro_quantity.length() > 0)) {
                            // The amount is rate times quantity minus the discount amount from the
                            // service, for example 12.5 × 4 − 5 = 45.0; a discount amount that is
                            // not numeric throws and ends in the network error toast.
                            total = (Double.parseDouble(pro_rate) * Double.parseDouble(pro_quantity)) - Double.parseDouble(pro_disamt);

                        }
                        total_amt = total_amt + total;


                        String arranged_amt = "";
                        // The amount text is cut to 5 characters, so 45.0 prints as " 45.0" and
                        // 1234.56 as "1234.".
                        if (Double.toString(total).length() > 5) {
                            arranged_amt = Double.toString(total).substring(0, 5);
                        } else {
                            arranged_amt = String.format("%5s", Double.toString(total)).replace(' ', ' ');
                        }


                        BILL = BILL + "\n" + arraged_proname + " " + arraged_free + " " + arraged_qty + " " + arranged_rate + " " + arranged_amt;

                    }


                    BILL = BILL + "\n..................................";
                    // The grand total is the only figure formatted to two decimals; the line
                    // amounts use the cut Double.toString text.
                    BILL = BILL + "\nTotal Amount : " + decimal.format(total_amt);
                    BILL = BILL + "\n\nRECEIVED BY  : \n.\n";
                    BILL = BILL + "                     \n";
                    BILL = BILL + "            ***              \n.\n";

                    //SaveData

                    SharedPreferences.Editor ed = preference.edit();
                    // commit writes synchronously, so the receipt is already stored when
                    // PrintActivity starts on the next line.
                    ed.putString("bill", BILL);
                    ed.commit();


                    Intent intent = new Intent(getApplicationContext(), PrintActivity.class);
                    startActivity(intent);

                }
            } catch (Exception e) {

                Toast.makeText(BillingActivity.this, "Error In Network Connection", Toast.LENGTH_SHORT).show();

            }

            pDialog.dismiss();

        }

    }

    //custom item-listerner for auto-fill
    private AdapterView.OnItemClickListener onItemClickListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                    // The cast relies on CusSpinAdapter returning CustomerModel items, as set up
                    // in getCustomerData.
                    CustomerModel obj=(CustomerModel)adapterView.getItemAtPosition(position);

                    selectedcustomercode=obj.getSHOP_CODE();
                    selectedcustomername=obj.getSHOP_NAME();
                    // The box is set to the shop name, so the text shown always matches
                    // selectedcustomername after a pick.
                    autocomplete_Customer.setText(obj.getSHOP_NAME());

                }
            };

}
