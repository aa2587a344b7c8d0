/*
 * Manages a sales return on the device: pending return lines live in the local SalesReturnDb table
 * with prod_stat '0', and getSavedSalesReturnData reloads them into the list, pricing each line
 * and summing the total whenever lines or the order discount change. Lines are added through a
 * product picker, or by scanning a barcode that a SOAP GET_BARCODE call turns into quantity
 * dialogs. The customer is chosen from a local autocomplete or by scanning its code. Save and
 * upload both first show the signature dialog, whose static remark, signature and cash type fields
 * are read afterwards, and upload sends the lines as XML to UpdateSalesReturn. Both paths end in
 * SaveBillListData, which writes a header row and moves the pending lines to prod_stat '1' under
 * that header's id, while the draft customer, order number and discount are restored from shared
 * preferences on start and cleared there after a save or upload.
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
import com.projects.kluster.liveordercnc.adapter.CusSpinAdapter;
import com.projects.kluster.liveordercnc.adapter.SalesReturnAdapter;
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;
import com.projects.kluster.liveordercnc.contentProvider.SQLiteConnector;
import com.projects.kluster.liveordercnc.fragments.AddSalesReturnCartFragment;
import com.projects.kluster.liveordercnc.fragments.SalesReurnSignatureFragment;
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
 * Holds the whole return in fields shared by the listeners, the async tasks and the dialogs:
 * productBillArray mirrors the pending rows, total_amt is their priced sum, and the selected
 * customer fields feed both save and upload.
 */
public class SalesReturnActivity extends AppCompatActivity {


    // Progress dialog
    ProgressDialog pDialog;

    /**
     * Element tags read from the GET_BARCODE reply: each Table element is one matching product,
     * and its values are read by the tag names below.
     */
    static final String KEY_ITEM = "Table"; // parent node
    static final String KEY_NAME = "ITEM_NAME";
    static final String KEY_CODE = "ITEM_CODE";
    static final String KEY_RATE = "ITEM_RATE";
    static final String KEY_DIS = "ITEM_DIS";

    //Web Service Calling
    private static String SOAP_ACTION = "http://tempuri.org/GET_BARCODE";
    private static String METHOD_NAME = "GET_BARCODE";
    private static String SOAP_ACTION_UPLOAD = "http://tempuri.org/UpdateSalesReturn";
    private static String METHOD_NAME_UPLOAD = "UpdateSalesReturn";
    private static String NAMESPACE = "http://tempuri.org/";
    private static String URL;

    private Toolbar toolbar;

    /**
     * Camera permission request code for the product scanner; the customer scanner uses this plus
     * 2, and onRequestPermissionsResult maps the two back to activity request codes 1 and 2.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 100;

    private AutoCompleteTextView autocomplete_Customer;
    private Button button_add_products, button_upload, button_clearall, button_save;
    private ImageView imageView_scanner, imageView_cus_scanner;
    private EditText editText_OrderNo;
    private EditText editText_Discount;
    private CusSpinAdapter arrayAdapter;
    private ArrayList<CustomerModel> customerArray;
    private ArrayList<ProductModel> productArray;
    /**
     * Pending return lines as last loaded by getSavedSalesReturnData; positions match the adapter
     * rows, so the click handlers index into it directly. It is replaced by a new list on every
     * reload.
     */
    private ArrayList<ProductModel> productBillArray;
    private SQLiteConnector dbhandlr;

    SharedPreferences preference;

    ListView listView;
    LinearLayout lin_total;
    /**
     * Sum of the priced pending lines, rebuilt on each reload and passed as the order amount when
     * saving.
     */
    double total_amt = 0;
    String barcode = "";
    /**
     * Customer code of the current return; set only by picking a suggestion, scanning a known code
     * or restoring preferences, so typing a name alone leaves it as it was. Empty means no
     * customer and blocks save and upload.
     */
    String selectedcustomercode = "";
    String selectedcustomername = "";
    String cus_barcode = "";
    TextView textView_Total;
    /**
     * Upload payload, built by LoadXmlData in the signature callback just before
     * UploadBillingdetails starts.
     */
    String xmlData = "";
    private ArrayList<String> arrayCusName;
    private DecimalFormat decimal;
    String orderNos = "";
    SalesReturnAdapter dataAdapter;
    /**
     * Web service login and connection string sent with every SOAP call; execode is also sent as
     * or_rmcode on each uploaded line.
     */
    String ktuser, ktpass, repcodepass, connStr, execode;
    /**
     * Set to 0 before the signature dialog opens for a save and to 1 before it opens for an
     * upload; public and static, so it can be read without this instance.
     */
    public static int buttonFlag = 0;
    /**
     * Order level discount percent text as captured from the discount field; LoadXmlData turns it
     * into '0' when it is blank or does not parse.
     */
    String entred_discount = "0";
    /**
     * Executive's store from preferences, written to every uploaded line and to the saved header.
     */
    String store_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.salesreturn_layout);
        //support toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Sales Return");

        //Editext Spinner declare
        autocomplete_Customer = (AutoCompleteTextView) findViewById(R.id.id_cus_auto);
        button_add_products = (Button) findViewById(R.id.id_add_products);

        button_upload = (Button) findViewById(R.id.bill_upload_btn);
        button_clearall = (Button) findViewById(R.id.bill_clear);
        button_save = (Button) findViewById(R.id.bill_save_btn);

        imageView_scanner = (ImageView) findViewById(R.id.id_scanner);
        imageView_cus_scanner = (ImageView) findViewById(R.id.id_scanner_cus);
        editText_OrderNo = (EditText) findViewById(R.id.id_billing_ordno);
        editText_Discount = (EditText) findViewById(R.id.id_billing_discount);
        lin_total = (LinearLayout) findViewById(R.id.id_lin_total);
        textView_Total = (TextView) findViewById(R.id.id_text_total);
        decimal = new DecimalFormat("0.00");

        preference = getSharedPreferences("kluster_app_preference_cnc", MODE_PRIVATE);
        store_id = preference.getString("exe_store", "");
        URL = "https://" + preference.getString("URL", "");

        // repcodepass and execode both come from the registered executive key; only execode has a
        // fallback, '0'.
        repcodepass = preference.getString("registerd_executive", "");
        connStr = preference.getString("CONN_STR_", "");
        execode = preference.getString("registerd_executive", "0");

        // Restores an unfinished return's customer name, code, order number and discount; these
        // keys are blanked after a successful save or upload.
        autocomplete_Customer.setText(preference.getString("MOVED_CUSNAME_SALESRETURN", ""));
        selectedcustomercode = preference.getString("MOVED_CUSCODE_SALESRETURN", "");
        selectedcustomername = preference.getString("MOVED_CUSNAME_SALESRETURN", "");
        editText_OrderNo.setText(preference.getString("MOVED_ORDERNO_SALESRETURN", ""));
        editText_Discount.setText(preference.getString("MOVED_DISCOUNT_SALESRETURN", ""));

        //Store username and password
        ktuser = "service_user";
        // Fixed service login sent as Wusr and Wpwd in both SOAP requests.
        ktpass = "YOUR_SERVICE_PASSWORD";

        listView = (ListView) findViewById(R.id.product_list_view);
        // Customers load before the autocomplete gets its listener, and the pending lines load
        // here so productBillArray is set before any button can be pressed.
        getCustomerData();
        getSavedSalesReturnData();
        autocomplete_Customer.setOnItemClickListener(onItemClickListener);

        // Save needs at least one pending line and a selected customer, then asks for the
        // signature; only in the dialog's callback are the order number and discount read and the
        // confirmation shown by SaveAlert.
        button_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (productBillArray.size() > 0) {
                    buttonFlag = 0;
                    if (selectedcustomercode.length() == 0) {
                        Toast.makeText(getApplicationContext(), "Choose Any Customer", Toast.LENGTH_SHORT).show();
                    } else {
                        SalesReurnSignatureFragment signatureFragment = SalesReurnSignatureFragment.newInstance();
                        signatureFragment.setOnClickListener(new SalesReurnSignatureFragment.OnClickListener() {
                            @Override
                            public void onClickListener(String resourceId) {
                                orderNos = editText_OrderNo.getText().toString().trim();
                                entred_discount = editText_Discount.getText().toString().trim();
                                SaveAlert(orderNos, selectedcustomercode,
                                        selectedcustomername, Double.toString(total_amt));
                            }
                        });
                        FragmentManager fm = getSupportFragmentManager();
                        signatureFragment.show(fm, "");
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No data found", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Every change to the discount field reloads the lines from the database, so each line
        // total and the grand total follow the new percentage as it is typed.
        editText_Discount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                getSavedSalesReturnData();

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        button_add_products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 5: any return from the product picker reloads the pending lines,
                // whatever its result.
                startActivityForResult(new Intent(getApplicationContext(), SalesReturnProductActivity.class), 5);
            }
        });

        // Upload has the same line and customer checks as save, but captures order number and
        // discount before the signature dialog opens; the dialog's callback builds the XML from
        // the signature fields and starts the upload task.
        button_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (productBillArray.size() == 0) {
                    Toast.makeText(getApplicationContext(), "No Item Found", Toast.LENGTH_SHORT).show();
                } else {

                    if (selectedcustomercode.length() > 0) {

                        buttonFlag = 1;
                        orderNos = editText_OrderNo.getText().toString().trim();
                        entred_discount = editText_Discount.getText().toString().trim();
                        SalesReurnSignatureFragment signatureFragment = SalesReurnSignatureFragment.newInstance();
                        signatureFragment.setOnClickListener(new SalesReurnSignatureFragment.OnClickListener() {
                            @Override
                            public void onClickListener(String resourceId) {
                                xmlData = LoadXmlData();

                                Log.e("ddd", xmlData);
                                new UploadBillingdetails().execute();
                            }
                        });
                        FragmentManager fm = getSupportFragmentManager();
                        signatureFragment.show(fm, "");
                    } else {
                        Toast.makeText(getApplicationContext(), "Select any customer", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        button_clearall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing is offered only when there are pending lines; DeleteAlert asks before
                // removing them.
                if (productBillArray.size() == 0) {
                    Toast.makeText(getApplicationContext(), "No Item Found", Toast.LENGTH_SHORT).show();
                } else DeleteAlert();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Opens the quantity dialog with the row's stored values and its row id, so that
                // existing line can be edited; the dialog's callback reloads the list.
                ProductModel pmodel = productBillArray.get(i);
                AddSalesReturnCartFragment billingfragment = AddSalesReturnCartFragment.newInstance(pmodel.getITEM_NAME(),
                        pmodel.getITEM_CODE(), pmodel.getITEM_RATE(), pmodel.getITEM_DIS(), 1, pmodel.getITEM_QTY(),
                        pmodel.getITEM_LQTY(), pmodel.getITEM_SCHEME(), pmodel.getITEM_EXPIRY(), pmodel.getITEM_STORE(), pmodel.getITEM_ID());
                FragmentManager fm = getSupportFragmentManager();
                billingfragment.show(fm, "Add Quantity");
                billingfragment.setOnClickListener(new AddSalesReturnCartFragment.OnClickListener() {
                    @Override
                    public void onClickListener(String resourceId) {
                        getSavedSalesReturnData();
                    }
                });
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Long press offers to remove the line by its row id; returning true consumes the
                // press so the normal click does not also open the edit dialog.
                ProductModel pmodel = productBillArray.get(i);
                RemoveItemAlert(pmodel.getITEM_ID());
                return true;
            }
        });


        // On API 24 and above, replaces the process VM policy with one from an empty builder, so
        // no VM checks are active; a failure only prints the stack trace.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        imageView_scanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the previous scan first. Without camera permission it asks with code 100,
                // and onRequestPermissionsResult starts the scanner if granted; otherwise the
                // scanner starts now with request code 1.
                barcode = "";
                int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(),
                        android.Manifest.permission.CAMERA);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SalesReturnActivity.this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);

                } else {
                    Intent intent = new Intent(getApplicationContext(), SimpleScannerActivity.class);
                    startActivityForResult(intent, 1);

                }

            }
        });
        imageView_cus_scanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Customer scan: the same flow as the product scan, but with permission code 102
                // and scanner request code 2.
                barcode = "";
                int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(),
                        android.Manifest.permission.CAMERA);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SalesReturnActivity.this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA + 2);

                } else {
                    Intent intent = new Intent(getApplicationContext(), SimpleScannerActivity.class);
                    startActivityForResult(intent, 2);

                }

            }
        });
        autocomplete_Customer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


    }

    /**
     * Takes code and name from the adapter's CustomerModel at the clicked position, not from the
     * typed text, then shows the shop name in the field.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            CustomerModel obj = (CustomerModel) adapterView.getItemAtPosition(i);
            selectedcustomercode = obj.getSHOP_CODE();
            selectedcustomername = obj.getSHOP_NAME();
            autocomplete_Customer.setText(obj.getSHOP_NAME());
        }
    };

    /**
     * Builds the upload payload: one JSON object per pending line, wrapped as NewDataSet then
     * Table and turned into XML by org.json, so each line becomes a repeated Table element inside
     * NewDataSet. Order values such as number, customer, executive, remark, signature, cash type
     * and date are repeated on every line. If a JSON step fails, the empty initial string is
     * returned.
     */
    public String LoadXmlData() {
        String xml = "";
        JSONObject finalObject = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < productBillArray.size(); i++) {
                ProductModel temProduct = productBillArray.get(i);
                JSONObject obj = new JSONObject();
                obj.put("or_no", orderNos);
                obj.put("or_cucode", selectedcustomercode);
                obj.put("or_rmcode", execode);
                // Read from static fields of the signature dialog, so this must run after that
                // dialog's callback, as the upload listener arranges.
                obj.put("or_rem", SalesReurnSignatureFragment.remarkText);
                obj.put("or_sign", SalesReurnSignatureFragment.signatureText);
                obj.put("or_cashtype", SalesReurnSignatureFragment.selectedRadio);
                // Serial numbers are 1-based in list order: the first line gets '1'.
                obj.put("od_slno", Integer.toString(i + 1));
                obj.put("od_pc", temProduct.getITEM_CODE());
                obj.put("od_qty", temProduct.getITEM_QTY());
                obj.put("od_lqty", temProduct.getITEM_LQTY());
                obj.put("od_srt", temProduct.getITEM_RATE());
                obj.put("od_frq", temProduct.getITEM_SCHEME());
                obj.put("od_expiry", temProduct.getITEM_EXPIRY());
                // Normalises the order discount before it is added: blank text becomes '0', and so
                // does any text that does not parse.
                if (entred_discount.length() == 0) {
                    entred_discount = "0";
                }
                try {
                    Double.parseDouble(entred_discount);
                } catch (NumberFormatException e) {
                    entred_discount = "0"; // a lone "." or "-" is no discount, like an empty field
                }

                // The line discount is the item's own discount plus the order discount: item '2.5'
                // with order '5' gives '7.5'.
                obj.put("od_dis", Double.toString(Double.parseDouble(temProduct.getITEM_DIS()) + Double.parseDouble(entred_discount)));
                obj.put("od_store", store_id);

                // Each line is stamped with the current time as it is built, formatted yyyy-MM-dd
                // HH:mm:ss.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                //get current date time with Date()
                Date date = new Date();
                String curdt = dateFormat.format(date);
                obj.put("or_dt", curdt);

                jsonArray.put(obj);
            }

            // Nesting the array under Table, inside NewDataSet, makes XML.toString emit one Table
            // element per line inside a single NewDataSet element.
            jsonObject.put("Table", jsonArray);
            finalObject.put("NewDataSet", jsonObject);

            xml = XML.toString(finalObject);
        } catch (JSONException e) {
            // On a JSON error the message is shown as a toast and xml keeps its empty initial
            // value.
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return xml;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        // Handles both camera requests: 100 resumes the product scan as request 1 and 102 the
        // customer scan as request 2; an empty result array counts as denied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PERMISSION_GRANTED : Constant Value: 0
        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA || requestCode == MY_PERMISSIONS_REQUEST_CAMERA + 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Intent intent = new Intent(getApplicationContext(), SimpleScannerActivity.class);
                startActivityForResult(intent, requestCode == MY_PERMISSIONS_REQUEST_CAMERA ? 1 : 2);
            } else {
                Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode determines for witch intent we got result
        // Dataobject contains returned data

        if (requestCode == 1 && data != null) {
            // Request 1 is a product scan: the code from the SCAN_RESULT extra is looked up online
            // only when a network is active or connecting; an empty scan does nothing further.
            barcode = data.getStringExtra("SCAN_RESULT");
            Toast.makeText(getApplicationContext(), barcode, Toast.LENGTH_SHORT).show();
            if (barcode.length() > 0) {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null &&
                        activeNetwork.isConnectedOrConnecting();
                if (isConnected) {

                    new getbarcodedata().execute();

                } else
                    Toast.makeText(SalesReturnActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();

            }
        } else if (requestCode == 2 && data != null) {
            // Request 2 is a customer scan: the scanned text is used as a customer code and looked
            // up locally; a match selects that customer, no match clears the selection and the
            // field.
            cus_barcode = data.getStringExtra("SCAN_RESULT");
            String[] projection = {"CUST_NAME"};
            String selection = "CUST_CODE" + "=?";
            String[] args = new String[]{cus_barcode};
            Cursor customerCursor = getContentResolver().query(LocalDbProvider.CATAGORY_URI, projection, selection, args, null);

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
        } else if (requestCode == 5) {
            // Request 5 reloads after the product picker, even when it was cancelled and returned
            // no data.
            getSavedSalesReturnData();
        }

    }


    /**
     * Fills the customer autocomplete from every CustomersList row, using column 1 as code and
     * column 2 as name. The adapter is cleared first and set again only when rows exist, so with
     * no customers there are no suggestions. A threshold of 1 shows suggestions after the first
     * typed character.
     */
    public void getCustomerData() {
        autocomplete_Customer.setAdapter(null);
        customerArray = new ArrayList<>();
        arrayCusName = new ArrayList<>();
        String query;
        dbhandlr = new SQLiteConnector(getApplicationContext());
        SQLiteDatabase db = dbhandlr.getWritableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String sqlTables = "CustomersList";
        qb.setTables(sqlTables);
        query = "SELECT * FROM CustomersList";
        Cursor c = db.rawQuery(query, null);
        int count = c.getCount();
        if (c != null && count != 0) {
            customerArray = new ArrayList<>();
            arrayCusName = new ArrayList<>();
            c.moveToFirst();
            do {

                arrayCusName.add(c.getString(2));
                CustomerModel sale_model = new CustomerModel();
                sale_model.setSHOP_CODE(c.getString(1));
                sale_model.setSHOP_NAME(c.getString(2));

                customerArray.add(sale_model);

            } while (c.moveToNext());


            autocomplete_Customer.setThreshold(1);
            autocomplete_Customer.setAdapter(new CusSpinAdapter(getApplicationContext(), R.layout.auto_layout, customerArray));

        }
    }

    /**
     * Deletes the line by its row id, but only while it is still pending (prod_stat '0'), then
     * reloads the list and total.
     */
    public void RemoveItemAlert(final String itemcode) {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("Remove")
                .setMessage("Are you really want to remove the item?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        getContentResolver().delete(LocalDbProvider.RETURN_SALES_URI, "_id=? AND prod_stat=?", new String[]{itemcode, "0"});
                        getSavedSalesReturnData();

                    }
                })

                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })

                .show();

    }

    /**
     * Asks before uploading and starts UploadBillingdetails only if a network is active or
     * connecting; it sends whatever xmlData already holds.
     */
    public void UploadAlert() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("Upload")
                .setMessage("Are you really want to upload the data?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ConnectivityManager cm = (ConnectivityManager) SalesReturnActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);

                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                        boolean isConnected = activeNetwork != null &&
                                activeNetwork.isConnectedOrConnecting();
                        if (isConnected) {

                            new UploadBillingdetails().execute();

                        } else
                            Toast.makeText(SalesReturnActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                })

                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })

                .show();

    }

    /**
     * Removes every pending line (prod_stat '0'); lines already attached to a saved header have
     * prod_stat '1' and stay.
     */
    public void DeleteAlert() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("Clear")
                .setMessage("Are you really want to clear the data?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        getContentResolver().delete(LocalDbProvider.RETURN_SALES_URI, "prod_stat=?", new String[]{"0"});
                        getSavedSalesReturnData();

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
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both the toolbar home arrow and the back key open HomeActivity and finish this screen.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        finish();
    }

    /**
     * Rebuilds productBillArray, the list adapter and total_amt from the pending SalesReturnDb
     * rows. Columns are read by position: 0 id, 1 code, 2 name, 3 pack quantity, 4 rate, 5 scheme,
     * 6 item discount, 9 expiry, 10 loose quantity, 11 store. Each line's price and serial number
     * are computed here rather than read from the row.
     */
    public void getSavedSalesReturnData() {

        String query;
        productBillArray = new ArrayList<>();
        dbhandlr = new SQLiteConnector(getApplicationContext());
        SQLiteDatabase db = dbhandlr.getWritableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String sqlTables = "SalesReturnDb";
        qb.setTables(sqlTables);
        // Only rows with prod_stat '0' are pending; SaveBillListData sets '1' on saved rows, which
        // drops them from this list.
        query = "SELECT * FROM SalesReturnDb WHERE prod_stat=" + "'0'";
        Log.e("asfas", query);
        Cursor c = db.rawQuery(query, null);
        Log.e("count", Integer.toString(c.getCount()));
        int count = c.getCount();
        if (c != null && count != 0) {
            lin_total.setVisibility(View.VISIBLE);
            int i = 0;
            total_amt = 0;
            c.moveToFirst();
            do {
                ProductModel product = new ProductModel();
                product.setITEM_ID(c.getString(0));
                product.setITEM_NAME(c.getString(2));
                product.setITEM_CODE(c.getString(1));
                product.setITEM_RATE(c.getString(4));
                product.setITEM_DIS(c.getString(6));
                product.setITEM_SCHEME(c.getString(5));
                product.setITEM_QTY(c.getString(3));
                product.setITEM_EXPIRY(c.getString(9));
                product.setITEM_LQTY(c.getString(10));
                product.setITEM_STORE(c.getString(11));
                Double total = 0.0;
                // The order discount is read from the field itself, not from entred_discount, so
                // the totals follow the field while it is being typed.
                String new_disc = editText_Discount.getText().toString().trim();
                String[] projection = {"ITEM_UNIT"};
                String selection = "ITEM_CODE" + "=?";
                String[] args = new String[]{c.getString(1)};
                // Units per pack come from the product table by item code; no row, a null value or
                // an empty value falls back to 1.
                Cursor unitCursor = getContentResolver().query(LocalDbProvider.STORE_ALLPRODUCTS_URI, projection, selection, args, null);
                Float unitdata = Float.parseFloat("1");
                if (!unitCursor.moveToFirst() || unitCursor.getString(unitCursor.getColumnIndexOrThrow("ITEM_UNIT")) == null) {
                    unitdata = Float.parseFloat("1");
                } else {
                    if (unitCursor.getString(unitCursor.getColumnIndexOrThrow("ITEM_UNIT")).equals("")) {
                        unitdata = Float.parseFloat("1");
                    } else {
                        unitdata = Float.parseFloat(unitCursor.getString(unitCursor.getColumnIndexOrThrow("ITEM_UNIT")));
                    }

                }
                unitCursor.close();
                String lqty = c.getString(10);
                if (lqty.length() == 0) {
                    lqty = "0";
                }
                // Loose pieces are priced at rate divided by units per pack; a unit of 0 or an
                // empty rate leaves the loose amount at 0.
                Double totalloose_amt = 0.0;
                if (unitdata != 0 && product.getITEM_RATE().length() > 0) {
                    totalloose_amt = (Double.parseDouble(product.getITEM_RATE()) / unitdata) * Double.parseDouble(lqty);
                }
                // Whole packs are priced at rate times pack quantity, read again from columns 4
                // and 3.
                Double totalpack_amt = 0.0;
                if (product.getITEM_RATE().length() > 0 && product.getITEM_QTY().length() > 0) {
                    totalpack_amt = (Double.parseDouble(c.getString(4)) * (Double.parseDouble(c.getString(3))));
                }

                Double grandtotal = totalloose_amt + totalpack_amt;
                if (new_disc.length() == 0) {
                    new_disc = "0";
                }
                try {
                    Double.parseDouble(new_disc);
                } catch (NumberFormatException e) {
                    new_disc = "0"; // a lone "." or "-" is no discount, like an empty field
                }

                if (product.getITEM_RATE().length() > 0 && product.getITEM_QTY().length() > 0) {
                    // The discount is the order percent plus the item percent, applied to the
                    // combined amount. Example: rate 10, quantity 2, 3 loose pieces and 6 per pack
                    // give 20 + 5 = 25; order 5% plus item 10% is 15%, so 3.75 comes off and the
                    // line total is 21.25. An empty rate or quantity leaves the line at 0, loose
                    // pieces included.
                    Double discountAmt = (((Double.parseDouble(new_disc) + Double.parseDouble(c.getString(6))) / 100) * grandtotal);
                    total = grandtotal - discountAmt;
                }
                total_amt = total_amt + total;
                // The priced line total is stored in the ITEM_MRP field as two-decimal text.
                product.setITEM_MRP(decimal.format(total));
                ++i;
                product.setITEM_SLNO(Integer.toString(i));
                productBillArray.add(product);
            } while (c.moveToNext());

            textView_Total.setText("Total : " + decimal.format(total_amt));
            dataAdapter = new SalesReturnAdapter(SalesReturnActivity.this,
                    productBillArray);
            listView.setAdapter(dataAdapter);

        } else {
            // With no pending lines the total bar is hidden, and an adapter over the empty list
            // clears the rows.
            lin_total.setVisibility(View.GONE);
            dataAdapter = new SalesReturnAdapter(SalesReturnActivity.this,
                    productBillArray);
            listView.setAdapter(dataAdapter);

        }
    }


    /**
     * Sends xmlData to UpdateSalesReturn with the login and connection string; a non-empty reply
     * other than anyType{} is taken as the bill number. On success the bill is saved locally with
     * that number, and the form and the stored draft keys are cleared.
     */
    private class UploadBillingdetails extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            // The progress dialog cannot be cancelled and stays up until onPostExecute dismisses
            // it.
            pDialog = new ProgressDialog(SalesReturnActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.setMessage("Uploading data...");
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            System.out.println("In DoIn Background...outs");
            String re = "";
            try {
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_UPLOAD);
                request.addProperty("Xmls", xmlData);
                request.addProperty("Wusr", ktuser);
                request.addProperty("Wpwd", ktpass);
                request.addProperty("Cs", connStr);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                // Builds a SOAP 1.1 envelope in .NET style; the text form of the response object
                // becomes the task result.
                envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(
                        URL, 0);

                androidHttpTransport.call(SOAP_ACTION_UPLOAD, envelope);

                Object result = envelope.getResponse();

                re = result.toString();
                Log.e("result", "a" + re);


            } catch (Exception e) {
                // Any failure, including a null response, is logged and turned into the empty
                // string, which onPostExecute reports as no data.
                Log.e("Error", e.toString());
                re = "";
            }


            return re;
        }


        @Override
        protected void onPostExecute(String response) {
            try {
                // anyType{} is the text ksoap2 gives for an empty response element, so it is
                // handled like no reply.
                if (!response.equals("") && !response.equals("anyType{}")) {

                    Toast.makeText(SalesReturnActivity.this, "Uploaded with billno " + response, Toast.LENGTH_SHORT).show();

                    SharedPreferences.Editor editor = preference.edit();
                    editor.putString("LastBillNo_SALESRETURN", response);
                    editor.putString("MOVED_CUSCODE_SALESRETURN", "");
                    editor.putString("MOVED_CUSNAME_SALESRETURN", "");
                    editor.putString("MOVED_ORDERNO_SALESRETURN", "");
                    editor.putString("MOVED_DISCOUNT_SALESRETURN", "");

                    editor.apply();

                    // A non-empty bill number marks the saved header as synced (order_sync '1');
                    // total_amt is read here before it is reset below.
                    SaveBillListData(orderNos, selectedcustomercode, selectedcustomername, Double.toString(total_amt), response, entred_discount);
                    getSavedSalesReturnData();
                    autocomplete_Customer.setText("");
                    editText_OrderNo.setText("");
                    editText_Discount.setText("");
                    selectedcustomercode = "";
                    selectedcustomername = "";
                    orderNos = "";
                    total_amt = 0.0;

                } else Toast.makeText(SalesReturnActivity.this, "No Data Found", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                // Any exception while handling the reply shows a network error; the progress
                // dialog is still dismissed below.
                Toast.makeText(SalesReturnActivity.this, "Error In Network Connection", Toast.LENGTH_SHORT).show();
            }
            pDialog.dismiss();

        }
    }


    /**
     * Looks up the scanned barcode with GET_BARCODE and, for each Table element in the XML reply,
     * opens a quantity dialog filled with name, code, rate, discount and store, with 0 and blank
     * quantity, scheme, expiry and id; each dialog's callback reloads the list.
     */
    private class getbarcodedata extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(SalesReturnActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.setMessage("Fetching data...");
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            System.out.println("In DoIn Background...outs");
            String re = "";
            try {
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                request.addProperty("Barcode", barcode);
                request.addProperty("Wusr", ktuser);
                request.addProperty("Wpwd", ktpass);
                request.addProperty("Cs", connStr);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(
                        URL, 0);

                androidHttpTransport.call(SOAP_ACTION, envelope);

                Object result = envelope.getResponse();

                re = result.toString();
                Log.e("result", "a" + re);


            } catch (Exception e) {

                re = "";
            }


            return re;
        }


        @Override
        protected void onPostExecute(String response) {
            try {
                if (!response.equals("") && !response.equals("anyType{}")) {

                    XMLparser parser = new XMLparser();
                    Document doc = parser.getDomElement(response); // getting DOM element
                    NodeList tableRows = doc.getElementsByTagName(KEY_ITEM);
                    if (tableRows.getLength() > 0) {
                        // A reply with several Table rows opens one dialog per row.
                        for (int i = 0; i < tableRows.getLength(); i++) {

                            Element e = (Element) tableRows.item(i);
                            String name = parser.getValue(e, KEY_NAME);
                            String code = parser.getValue(e, KEY_CODE);
                            String rate = parser.getValue(e, KEY_RATE);
                            String discount = parser.getValue(e, KEY_DIS);
                            String item_store = parser.getValue(e, "PM_STORE");

                            AddSalesReturnCartFragment billingfragment = AddSalesReturnCartFragment.newInstance(name,
                                    code, rate, discount, 0, "", "", "", "", item_store, "");

                            FragmentManager fm = getSupportFragmentManager();
                            billingfragment.show(fm, "Add Quantity");
                            billingfragment.setOnClickListener(new AddSalesReturnCartFragment.OnClickListener() {
                                @Override
                                public void onClickListener(String resourceId) {
                                    getSavedSalesReturnData();
                                }
                            });


                        }

                    } else {
                        Toast.makeText(SalesReturnActivity.this, "No Data Found ", Toast.LENGTH_SHORT).show();


                        pDialog.dismiss();
                    }
                } else
                    Toast.makeText(SalesReturnActivity.this, "No Data Found", Toast.LENGTH_SHORT).show();


            } catch (Exception e) {
                Toast.makeText(SalesReturnActivity.this, "Error In Network Connection", Toast.LENGTH_SHORT).show();
            }
            pDialog.dismiss();

        }

    }


    /**
     * Confirms a local save: clears the stored draft keys and calls SaveBillListData with an empty
     * bill number, so the header is saved as not synced. The discount used is the one captured in
     * the signature callback.
     */
    public void SaveAlert(final String orderno, final String cuscode, final String cusnm, final String totamt) {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("Save")
                .setMessage("Are you really want to save the data?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        SharedPreferences.Editor editor = preference.edit();
                        editor.putString("MOVED_CUSCODE_SALESRETURN", "");
                        editor.putString("MOVED_CUSNAME_SALESRETURN", "");
                        editor.putString("MOVED_ORDERNO_SALESRETURN", "");
                        editor.putString("MOVED_DISCOUNT_SALESRETURN", "");
                        editor.apply();

                        SaveBillListData(orderno, cuscode, cusnm, totamt, "", entred_discount);
                    }
                })

                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })

                .show();

    }

    /**
     * Closes the current return locally: inserts a header through the provider, then attaches
     * every pending line to it. The header stores the customer code in user_id, the customer name
     * in exe_id and the order number in sync_status, along with discount, store, time, amount,
     * bill number and the signature dialog's remark, signature and cash type. The list is then
     * reloaded and the form reset.
     */
    public void SaveBillListData(String orderno, String cuscode, String cusnm, String totamt, String billno, String discout_) {
        dbhandlr = new SQLiteConnector(getApplicationContext());
        SQLiteDatabase db = dbhandlr.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("user_id", cuscode);
        values.put("exe_id", cusnm);
        values.put("sync_status", orderno);
        values.put("order_discount", discout_);
        values.put("order_store", store_id);

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        //get current date time with Date()
        Date date = new Date();
        String datecurrent = dateFormat.format(date);


        values.put("order_date", datecurrent);
        // order_sync is '1' when upload returned a bill number and '0' for a local save.
        if (billno.length() > 0) values.put("order_sync", "1");
        else values.put("order_sync", "0");
        values.put("order_amount", totamt);
        values.put("order_billno", billno);
        values.put("order_remark", SalesReurnSignatureFragment.remarkText);
        values.put("order_sign", SalesReurnSignatureFragment.signatureText);
        values.put("order_cash", SalesReurnSignatureFragment.selectedRadio);

        Uri uri = getContentResolver().insert(LocalDbProvider.RETURN_SAVEDSALES_URI, values);

        // The new header id is the second path segment of the URI returned by insert.
        String contentid = uri.getPathSegments().get(1);
        Log.e("content id", contentid);
        ContentValues values1 = new ContentValues();
        values1.put("prod_orderid", contentid);
        values1.put("prod_stat", "1");
        String selection = "prod_stat" + "=?";
        String[] args = new String[]{"0"};
        // Every pending row gets this header id and prod_stat '1', so it leaves the pending list
        // but stays linked to the header.
        getContentResolver().update(LocalDbProvider.RETURN_SALES_URI, values1, selection, args);

        getSavedSalesReturnData();
        autocomplete_Customer.setText("");
        editText_OrderNo.setText("");
        editText_Discount.setText("");
        selectedcustomercode = "";
        selectedcustomername = "";


        // Hides the total bar and resets its text after the reload.
        lin_total.setVisibility(View.GONE);
        textView_Total.setText("Total :0.00");

    }
}
