/*
 * Shows the product lines of one saved order and lets the user upload or re-upload it to a SOAP
 * web service, refresh local stock afterwards, and export the order as a PDF to share. onCreate
 * reads the order's header row once into ordercursor, which the upload, PDF and destroy paths all
 * reuse. It then starts loader 1, whose rows onLoadFinished joins with product details into a
 * MatrixCursor that feeds both the list and the two group totals. After a "true" upload reply, a
 * first send starts one DownloadProduct task per product to pull fresh stock. The type and resend
 * fields, fixed in onCreate from sync_status, decide whether rows can be edited and where the
 * upload reply leads.
 */
package com.projects.kluster.liveordercnc.activirty;

import android.Manifest;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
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
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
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
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;
import com.projects.kluster.liveordercnc.fragments.EditCartFragment;
import com.projects.kluster.liveordercnc.util.CustomSoapRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Activity that is also the LoaderCallbacks for its own product-list loader, so loader results
 * arrive on the main thread in onLoadFinished.
 */
public class OrderedProductShowActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private ListView cartListView;
    private CartCursorAdapter dataAdapter;
    /**
     * grandtotal and grandtotal2 show the two group totals written by setTotalcash; the two
     * customer views are filled by setUserProperties.
     */
    private TextView grandtotal, textView_Customer, textView_CustomerPlace, grandtotal2;

    /**
     * Last totals passed to totalFragmentDisplay: totcash is their sum, totcash1 the group whose
     * unit is "1" and totcash2 all other lines.
     */
    private float totcash = 0, totcash1 = 0, totcash2 = 0;
    /**
     * Running totals rebuilt from zero on each processTotal pass; totalcash2 collects lines whose
     * product unit is "1", totalcash3 all other lines, and totalcash is only reset.
     */
    public float totalcash = 0, totalcash2 = 0, totalcash3 = 0;
    /**
     * Two-decimal pattern used for both the on-screen totals and the PDF amounts, e.g. 290.5
     * becomes "290.50".
     */
    private DecimalFormat format;
    private Button recent_order_reorder, mail_order_reorder, add_prodect_order, delete_order_reorder;
    /**
     * loginuser comes from FM_NAME and is printed as the PDF title; executiveName comes from
     * "name" and is printed beside Executive.
     */
    private String loginuser, executiveName;
    private LinearLayout linearLayout_Total, linearLayout_header, linearLayout_firm1, linearLayout_firm2;
    /**
     * Set by SendPDF to the export folder on external storage.
     */
    private File mediaStorageDir;
    /**
     * Row id of the order being shown, from the "order_id" extra; it is the key for every order
     * and order-line query here.
     */
    private String orderid_new;
    private String user_id;
    /**
     * Shared by every DownloadProduct task so that one dialog covers the whole stock refresh;
     * OrderSender keeps its own.
     */
    private ProgressDialog dialog;
    /**
     * Holds the last MatrixCursor built by onLoadFinished.
     */
    private Cursor matrixcursor;
    /**
     * Request code matched in onRequestPermissionsResult to recognise this storage request.
     */
    private static final int REQUEST_WRITE_PERMISSION = 786;
    /**
     * Path of the PDF written by ViewPdf and attached to the share intent.
     */
    private String FILE;
    /**
     * iText document for the current export; ViewPdf opens and closes it.
     */
    private Document document;
    /**
     * Customer code of the order; the value "0" skips filling the customer header.
     */
    private String cust_id;
    private SharedPreferences preferences;

    FragmentTransaction ft;

    /**
     * 2 for an order not yet uploaded and 3 for one already uploaded, set in onCreate; it decides
     * whether processTotal shows totals and whether rows get an edit button. At 0, processTotal
     * shows no totals.
     */
    private int type = 0;
    /**
     * productlist_orderId is the loader's selection argument and is passed to EditCartFragment;
     * ANDROID_UDID is the device's ANDROID_ID, sent with every uploaded line.
     */
    private String productlist_orderId = "", totallist_userId = "", ANDROID_UDID;
    /**
     * Product units in the same order as the MatrixCursor rows, so processTotal can pair row n
     * with unit_arr.get(n).
     */
    private ArrayList<String> unit_arr;

    /**
     * The order's header row, opened in onCreate and kept open until onDestroy; each reader
     * rewinds it with moveToFirst before reading.
     */
    Cursor ordercursor;
    /**
     * "0" while the order has never been synced and "1" once its sync_status is anything else; it
     * is sent as the Resend flag and checked after the upload reply.
     */
    String resend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordered_product_show);

        // Created up front so that DownloadProduct.onPreExecute can call isShowing() before any
        // dialog has been shown.
        dialog = new ProgressDialog(this);
        ANDROID_UDID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        textView_Customer = (TextView) findViewById(R.id.cart_cust_id);
        textView_CustomerPlace = (TextView) findViewById(R.id.cart_cust_place);
        grandtotal = (TextView) findViewById(R.id.cart_grand_total);
        grandtotal2 = (TextView) findViewById(R.id.cart_grand_total2);
        linearLayout_Total = (LinearLayout) findViewById(R.id.main_lin);
        linearLayout_header = (LinearLayout) findViewById(R.id.table_head);
        linearLayout_firm1 = (LinearLayout) findViewById(R.id.table_head2);
        linearLayout_firm2 = (LinearLayout) findViewById(R.id.table_head3);
        cartListView = (ListView) findViewById(R.id.cart_listview);
        // Two decimal places with no grouping, so 1234.5 is shown as "1234.50".
        format = new DecimalFormat("0.00");
        preferences = getSharedPreferences("kluster_app_preference_cnc", MODE_PRIVATE);
        loginuser = preferences.getString("FM_NAME", "");
        executiveName = preferences.getString("name", "");
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // On API 23 and above storage access is a runtime permission; asking here lets the PDF
        // folder exist before Mail is tapped. Below 23 the manifest grant applies.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_WRITE_PERMISSION);
            }
        }
            // The launching intent must carry "order_id" and "user_id"; both are read without a
            // null check.
            Bundle extras_pre = getIntent().getExtras();
            orderid_new = extras_pre.getString("order_id");
            user_id = extras_pre.getString("user_id");

            recent_order_reorder = (Button) findViewById(R.id.recent_order_reorder);
            mail_order_reorder = (Button) findViewById(R.id.recent_order_mail);
            add_prodect_order = (Button) findViewById(R.id.recent_order_addnew);

            String[] order_projection = {"_id", "user_id", "exe_id", "order_amount", "order_date", "sync_status", "order_sign", "order_lat", "order_long", "order_store", "order_remark"};
            // The selection matches the single order row by id; it is read right after
            // moveToFirst, so the order must exist.
            ordercursor = getContentResolver().query(LocalDbProvider.ORDER_URI, order_projection, "_id=?", new String[]{orderid_new}, null);
            ordercursor.moveToFirst();
            // Any sync_status other than "0" means the order was already uploaded: adding products
            // is hidden and the send button becomes a resend.
            if (!ordercursor.getString(ordercursor.getColumnIndexOrThrow("sync_status")).equals("0")) {
                add_prodect_order.setVisibility(View.GONE);
                recent_order_reorder.setText("Resend");
                resend = "1";
            } else {
                resend = "0";
            }

            recent_order_reorder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The upload starts only with an active or connecting network; otherwise a
                    // toast is shown and nothing is queued.
                    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                    if (isConnected) {
                        try {
                            JSONObject finalObject = new JSONObject();

                            JSONObject jsonObject = new JSONObject();

                            // Every stored line of this order; each one becomes one entry of the
                            // Table array.
                            Cursor c = getContentResolver().query(LocalDbProvider.ORDER_PRODUCT_URI,
                                    new String[]{"order_id",
                                            "prod_id",
                                            "prod_quantity",
                                            "prod_loose",
                                            "prod_freeitems",
                                            "prod_replacement",
                                            "prod_rate",
                                            "prod_expiry"
                                    },
                                    "order_id=?", new String[]{orderid_new}, null);
                            // Rewinds the shared order cursor, which ViewPdf also moves.
                            ordercursor.moveToFirst();
                            String execid = ordercursor.getString(ordercursor.getColumnIndexOrThrow("exe_id"));
                            String userid = ordercursor.getString(ordercursor.getColumnIndexOrThrow("user_id"));
                            String signature = ordercursor.getString(ordercursor.getColumnIndexOrThrow("order_sign"));
                            String lat = ordercursor.getString(ordercursor.getColumnIndexOrThrow("order_lat"));
                            String lon = ordercursor.getString(ordercursor.getColumnIndexOrThrow("order_long"));
                            // Each line repeats the order-level fields (executive, store,
                            // customer, flags, location, remark, signature) beside its own product
                            // values, so the service receives flat rows.
                            JSONArray jsonArray = new JSONArray();
                            while (c.moveToNext()) {
                                JSONObject jsonObject1 = new JSONObject();
                                jsonObject1.put("ExeCode", execid);
                                jsonObject1.put("StoreId", ordercursor.getString(ordercursor.getColumnIndexOrThrow("order_store")));
                                jsonObject1.put("CustCode", userid);
                                jsonObject1.put("Resend", resend);
                                jsonObject1.put("UDID", ANDROID_UDID);
                                jsonObject1.put("ProdCode", c.getString(c.getColumnIndexOrThrow("prod_id")));
                                jsonObject1.put("Qty", c.getString(c.getColumnIndexOrThrow("prod_quantity")));
                                jsonObject1.put("LQty", c.getString(c.getColumnIndexOrThrow("prod_loose")));
                                jsonObject1.put("Free", c.getString(c.getColumnIndexOrThrow("prod_freeitems")));
                                jsonObject1.put("Repl", c.getString(c.getColumnIndexOrThrow("prod_replacement")));
                                jsonObject1.put("RATE", c.getString(c.getColumnIndexOrThrow("prod_rate")));
                                jsonObject1.put("EXPDT", c.getString(c.getColumnIndexOrThrow("prod_expiry")));
                                jsonObject1.put("LAT", lat);
                                jsonObject1.put("LONG", lon);
                                jsonObject1.put("REMARK", ordercursor.getString(ordercursor.getColumnIndexOrThrow("order_remark")));
                                jsonObject1.put("SIGN", signature);
                                jsonArray.put(jsonObject1);
                            }
                            c.close();
                            // The payload shape is {"NewDataSet":{"Table":[line, ...]}}; an order
                            // with no lines still sends an empty Table array.
                            jsonObject.put("Table", jsonArray);
                            finalObject.put("NewDataSet", jsonObject);

                            // OrderSender uploads on a background thread; the order id goes along
                            // so its sync_status can be set after a successful reply.
                            new OrderSender(orderid_new).execute(finalObject);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // No network: nothing is built or sent.
                        Toast.makeText(getApplicationContext(), "Connection Error", Toast.LENGTH_SHORT).show();
                    }
                }
            });


            mail_order_reorder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Re-applies the empty VM policy just before the file URI is shared.
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    // On API 23 and above the PDF is built only when storage permission is already
                    // granted; otherwise the request is raised and Mail must be tapped again after
                    // granting.
                    if (Build.VERSION.SDK_INT >= 23) {

                        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            try {
                                ViewPdf();
                            } catch (DocumentException e) {
                                // iText failures that escape ViewPdf surface as a short toast with
                                // the exception message.
                                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    REQUEST_WRITE_PERMISSION);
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

            add_prodect_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens ProductAddActivity for the same order and customer so more lines can
                    // be added; the button is hidden for already sent orders.
                    Intent i = new Intent(getApplicationContext(), ProductAddActivity.class);
                    i.putExtra("order_id", orderid_new);
                    i.putExtra("user_id", user_id);
                    startActivity(i);
                }
            });
            // Both branches read the same extras; only type differs, 2 for an unsent order and 3
            // for a sent one.
            if (resend.equals("0")) {
                productlist_orderId = extras_pre.getString("order_id");
                totallist_userId = extras_pre.getString("user_id");
                type = 2;
            } else {
                productlist_orderId = extras_pre.getString("order_id");
                totallist_userId = extras_pre.getString("user_id");
                type = 3;
            }

            cust_id = totallist_userId;
            // A customer code of "0" leaves the customer header untouched; otherwise it is filled
            // from the customer table and the first total is cleared until the loader computes it.
            if (!cust_id.equals("0")) {
                setUserProperties(cust_id);
                grandtotal.setText("");
            }
            // Starts the product loader; the list and totals fill in asynchronously in
            // onLoadFinished.
            loadListView();
    }


    /**
     * Fills the customer name, code and place from the customer row with this CUST_CODE, using
     * only the first match. With no match, name and code stay empty and the place default leads to
     * "nil"; a stored place of "anyType{}" also shows as "nil".
     */
    private void setUserProperties(String cust_id_1) {
        String[] cust_projection = {"_id", "CUST_CODE", "CUST_NAME", "CUST_PLACE", "CUST_ADDRESS"};
        Cursor cust_cursor = getContentResolver().query(LocalDbProvider.CATAGORY_URI, cust_projection, "CUST_CODE=?", new String[]{cust_id_1}, null);
        String customer_name = "", customer_place = "anyType{}", customer_code = "";
        if (cust_cursor.moveToFirst()) {
            customer_name = cust_cursor.getString(cust_cursor.getColumnIndexOrThrow("CUST_NAME"));
            customer_place = cust_cursor.getString(cust_cursor.getColumnIndexOrThrow("CUST_PLACE"));
            customer_code = cust_cursor.getString(cust_cursor.getColumnIndexOrThrow("CUST_CODE"));
        }
        if (customer_place.equals("anyType{}")) {
            textView_CustomerPlace.setText("nil");
        } else {
            textView_CustomerPlace.setText(customer_place);
        }
        // Name and code go into one view on two lines.
        textView_Customer.setText(customer_name + "\n" + customer_code);
        cust_cursor.close();
    }

    /**
     * The adapter starts with a null cursor, so the list is empty until loader 1 delivers;
     * initLoader reuses an existing loader with id 1 instead of creating a new one.
     */
    private void loadListView() {
        dataAdapter = new CartCursorAdapter(getApplicationContext().getApplicationContext(), null, 0);
        cartListView.setAdapter(dataAdapter);
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_out_standings, menu);
        return true;
    }

    /**
     * The cart item consumes the event; outstanding and home start their screens and still fall
     * through to the superclass. Home returns to recent orders and finishes this activity, as
     * onBackPressed does.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_cart) {
            Intent cartIntent = new Intent(getApplicationContext(), CartShowActivity.class);
            startActivity(cartIntent);
            return true;
        }
        if (id == R.id.action_outstanding) {
            Intent intent = new Intent(getApplicationContext(), OutStandingsActivity.class);
            startActivity(intent);
        } else if (id == android.R.id.home) {
            Intent intent = new Intent(getApplicationContext(), RecentOrderActivity.class);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the two group totals and their sum, then shows them through setTotalcash.
     * processTotal passes the unit-"1" total first and the other total second.
     */
    public void totalFragmentDisplay(float totcash_1, float totcash_2) {
        totcash = totcash_1 + totcash_2;
        totcash1 = totcash_1;
        totcash2 = totcash_2;
        setTotalcash(totcash_1, totcash_2);
    }

    /**
     * Re-runs loader 1, so the list and totals are rebuilt from the stored order lines.
     */
    public void notifyDataSet() {
        refreshData();
    }

    /**
     * Only the first result is checked, since each request here asks for one permission. On grant
     * the export folder is created at once; on denial or an empty result array a toast is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        if (requestCode == REQUEST_WRITE_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            // Initialize the storage directory
            File mediaStorageDir = new File(Environment.getExternalStorageDirectory(),
                    "LiveOrderCnc");
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    Toast.makeText(getApplicationContext(), "unable to create directory",
                            Toast.LENGTH_SHORT).show();
                }
            }

        } else {
            Toast.makeText(getApplicationContext(), "Permission Denied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loader 1 reads the stored lines of the current order; any other id reads every cart row with
     * no filter.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        if (id == 1) {

            String[] projection = {"_id",
                    "order_id",
                    "prod_id",
                    "prod_rate",
                    "prod_quantity",
                    "prod_loose",
                    "prod_freeitems",
                    "prod_replacement", "prod_expiry"};

            // productlist_orderId must be set before initLoader runs, which onCreate does before
            // calling loadListView.
            return new CursorLoader(
                    getApplicationContext(),   // Parent activity context
                    LocalDbProvider.ORDER_PRODUCT_URI,        // Table to query
                    projection,     // Projection to return
                    "order_id=?",            // Selection clause
                    new String[]{productlist_orderId},            // Selection arguments
                    null            // Default sort order
            );

        } else {

            String[] projection = {
                    "_id",
                    "prod_id",
                    "prod_rate",
                    "prod_quantity",
                    "prod_loose_qty",
                    "prod_freeitems",
                    "prod_replacement",
                    "prod_expiry"
            };

            return new CursorLoader(
                    getApplicationContext(),   // Parent activity context
                    LocalDbProvider.CART_URI,        // Table to query
                    projection,     // Projection to return
                    null,            // No selection clause
                    null,            // No selection arguments
                    null            // Default sort order
            );
        }

    }

    /**
     * Joins each order line with its product record by ITEM_CODE and copies the result into an
     * in-memory MatrixCursor whose column names match what CartCursorAdapter and processTotal
     * read. The loose count moves from the prod_loose column into prod_loose_qty on the way.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // Rebuilt on each load so its indexes line up with this load's MatrixCursor rows.
        unit_arr = new ArrayList<String>();
        MatrixCursor matrixCursor = new MatrixCursor(
                new String[]{"_id",
                "prod_id",
                "ITEM_NAME",
                "ITEM_TAX",
                "ITEM_TAXON", "ITEM_STOCK", "ITEM_MRP",
                "prod_rate",
                "prod_quantity",
                "prod_freeitems",
                "prod_replacement",
                "prod_loose_qty",
                "ITEM_UNIT",
                "prod_expiry"}

        );

        // An order with no lines gives an empty cursor, zero totals and a hidden total panel.
        if (data.moveToFirst()) {

            do {
                String product_id_from_cursor = data.getString(data.getColumnIndexOrThrow("prod_id"));
                String product_quantity_from_cursor = data.getString(data.getColumnIndexOrThrow("prod_quantity"));
                String product_loose_qty = data.getString(data.getColumnIndexOrThrow("prod_loose"));
                String product_free_items = data.getString(data.getColumnIndexOrThrow("prod_freeitems"));
                String product_replacement = data.getString(data.getColumnIndexOrThrow("prod_replacement"));
                String product_price = data.getString(data.getColumnIndexOrThrow("prod_rate"));
                String product_expiry = data.getString(data.getColumnIndexOrThrow("prod_expiry"));
                String[] projection2 = {"_id", "ITEM_CODE", "ITEM_UNIT", "ITEM_NAME", "ITEM_TAX", "ITEM_STOCK", "ITEM_MRP", "ITEM_RATE", "ITEM_TAXON", "ITEM_UNIT"};

                // Looks up the product by its code; only the first matching row is used.
                Cursor product_item_cursor = getContentResolver().query(LocalDbProvider.CONTENT_URI, projection2, "ITEM_CODE=?", new String[]{product_id_from_cursor}, null);
                // a product that has left the products since the order was taken keeps its line: no texts, a unit of 1
                boolean found = product_item_cursor.moveToFirst();
                String product_cursor_id = found ? product_item_cursor.getString(product_item_cursor.getColumnIndexOrThrow("_id")) : "0";
                String product_tax = found ? product_item_cursor.getString(product_item_cursor.getColumnIndexOrThrow("ITEM_TAX")) : "";
                String product_name = found ? product_item_cursor.getString(product_item_cursor.getColumnIndexOrThrow("ITEM_NAME")) : "";
                String product_tax_on = found ? product_item_cursor.getString(product_item_cursor.getColumnIndexOrThrow("ITEM_TAXON")) : "";
                String product_stock = found ? product_item_cursor.getString(product_item_cursor.getColumnIndexOrThrow("ITEM_STOCK")) : "";
                String product_mrp = found ? product_item_cursor.getString(product_item_cursor.getColumnIndexOrThrow("ITEM_MRP")) : "";
                String product_unit = found ? product_item_cursor.getString(product_item_cursor.getColumnIndexOrThrow("ITEM_UNIT")) : "1";
                // The unit is recorded both here, for processTotal's grouping, and in the row's
                // ITEM_UNIT column, for the loose-price division.
                unit_arr.add(product_unit);
                // Values must follow the MatrixCursor column order above; the product's own _id
                // becomes the row id, or "0" for a missing product.
                matrixCursor.addRow(new String[]{product_cursor_id, product_id_from_cursor, product_name, product_tax, product_tax_on, product_stock, product_mrp, product_price, product_quantity_from_cursor, product_free_items, product_replacement, product_loose_qty, product_unit, product_expiry});
                product_item_cursor.close();
            } while (data.moveToNext());
        }
        // Totals are computed before the adapter receives the cursor; processTotal walks it from
        // before the first row.
        processTotal(matrixCursor);
        matrixcursor = matrixCursor;
        dataAdapter.swapCursor(matrixCursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The loader's cursor is being released, so the list drops its reference to it.
        dataAdapter.swapCursor(null);
    }

    /**
     * restartLoader discards the current loader 1 and queries again, so edits to the order lines
     * reach both the list and the totals.
     */
    public void refreshData() {
        getLoaderManager().restartLoader(1, null, this);
        dataAdapter.notifyDataSetChanged();
    }

    /**
     * Each line's value is price times quantity plus a loose part, price divided by the unit times
     * the loose count. It goes to totalcash2 when that row's unit is "1" and to totalcash3
     * otherwise. Example: price 120, quantity 2, unit 12, loose 5 gives 240 + 50 = 290 into
     * totalcash3. A value that does not parse as a float throws NumberFormatException.
     */
    private void processTotal(Cursor newCursor) {
        totalcash = 0;
        totalcash2 = 0;
        totalcash3 = 0;
        int count = 0;
        // A new MatrixCursor starts before its first row, so moveToNext visits every row once.
        while (newCursor.moveToNext()) {
            float price = Float.parseFloat(newCursor.getString(newCursor.getColumnIndexOrThrow("prod_rate")));
            float quantity = Float.parseFloat(newCursor.getString(newCursor.getColumnIndexOrThrow("prod_quantity")));
            float loose_qty = Float.parseFloat(newCursor.getString(newCursor.getColumnIndexOrThrow("prod_loose_qty")));
            float item_unit = Float.parseFloat(newCursor.getString(newCursor.getColumnIndexOrThrow("ITEM_UNIT")));
            float total_amt = 0;
            float total_loose_amt = 0;
            float all_total_amt = 0;
            // A unit of 0 leaves the loose part at 0 instead of dividing by zero.
            if (item_unit != 0) {
                total_loose_amt = (price / item_unit) * loose_qty;
            }
            total_amt = price * quantity;

            all_total_amt = total_loose_amt + total_amt;

            Log.e("loose", Float.toString(loose_qty));
            Log.e("unit", Float.toString(item_unit));
            Log.e("totalloose_amt", Float.toString(total_loose_amt));
            Log.e("total_amt", Float.toString(total_amt));
            Log.e("all total_amt", Float.toString(all_total_amt));

            // count indexes unit_arr in step with the cursor rows, because onLoadFinished filled
            // both in the same loop; with an empty list no line is added to either total.
            if (unit_arr.size() > 0) {
                if (unit_arr.get(count).equals("1")) {
                    totalcash2 += all_total_amt;
                } else {
                    totalcash3 += all_total_amt;
                }
            }

            count++;
        }
        newCursor.close();

        // Both known types show the same two totals; any other type leaves the display as it was.
        switch (type) {
            case 2:
                totalFragmentDisplay(totalcash2, totalcash3);
                break;
            case 3:
                totalFragmentDisplay(totalcash2, totalcash3);
                break;
        }
    }

    /**
     * Formats both totals to two decimals and picks the panels. Both zero hides the whole total
     * block; a zero first total hides the first panel; a zero second total hides the second;
     * otherwise both show. Example: 290 and 0 shows "290.00" in the first panel and hides the
     * second.
     */
    public void setTotalcash(float totval1, float totval2) {
        String tot = format.format(totval1);
        String tot2 = format.format(totval2);
        if (totval1 == 0 && totval2 == 0) {
            linearLayout_Total.setVisibility(View.GONE);

        } else if (totval1 == 0) {
            linearLayout_Total.setVisibility(View.VISIBLE);
            linearLayout_firm1.setVisibility(View.GONE);
            linearLayout_firm2.setVisibility(View.VISIBLE);
            grandtotal.setText("" + tot);
            grandtotal2.setText("" + tot2);
        } else if (totval2 == 0) {
            linearLayout_firm2.setVisibility(View.GONE);
            linearLayout_firm1.setVisibility(View.VISIBLE);
            grandtotal.setText("" + tot);
            grandtotal2.setText("" + tot2);
        } else {
            linearLayout_firm1.setVisibility(View.VISIBLE);
            linearLayout_firm2.setVisibility(View.VISIBLE);
            grandtotal.setText("" + tot);
            grandtotal2.setText("" + tot2);
        }
    }

    /**
     * Starts one DownloadProduct for each stored line of the given order and tells each how many
     * tasks will start after it: three lines get 2, 1 and 0. With execute() the tasks run one
     * after another, so the task given 0 finishes last. An order with no lines starts no task.
     */
    public void updateStock(String id) {
        String[] projection = {"prod_id"};
        String mSelectionClause = "order_id=?";
        String[] mSelectionArgs = {id};

        Cursor c = getContentResolver().query(
                LocalDbProvider.ORDER_PRODUCT_URI, // Order product provider URI
                projection,                        // Columns to return for each row
                mSelectionClause,                  // Selection criteria
                mSelectionArgs,                    // Selection arguments
                null);

        int count = c.getCount();

        if (c.moveToFirst()) {
            do {
                String prod_id_c = c.getString(c.getColumnIndexOrThrow("prod_id"));
                count = count - 1;
                new DownloadProduct(prod_id_c, count).execute(prod_id_c);

            } while (c.moveToNext());
        }

    }

    /**
     * Back always starts the recent orders screen and closes this one.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), RecentOrderActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * ordercursor was opened in onCreate and is reused by the click handlers, so it is closed only
     * when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ordercursor.close();
    }

    /**
     * Builds an A4 purchase order PDF for this order in the LiveOrderCnc folder and hands it to an
     * ACTION_SEND intent. SendPDF runs first and empties that folder, so earlier exports are
     * removed. The layout is a centred title, a two-part header with customer and order data, an
     * eight-column line table with a total row, a comments box and, when one is stored, the
     * signature image.
     */
    public void ViewPdf() throws DocumentException {


        SendPDF();


        //declare font here
        Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 15,
                Font.BOLD);
        Font subFont = new Font(Font.FontFamily.TIMES_ROMAN, 13,
                Font.NORMAL);
        Font cellFont = new Font(Font.FontFamily.TIMES_ROMAN, 13,
                Font.BOLD);
        Font titleFont = new Font(Font.FontFamily.TIMES_ROMAN, 18,
                Font.BOLD);
        Font tablecell = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.NORMAL);
        try {

            // File name is OrderList followed by the order id, so order 15 writes OrderList15.pdf.
            FILE = Environment.getExternalStorageDirectory() + "/LiveOrderCnc/OrderList" + orderid_new + ".pdf";

            document = new Document(PageSize.A4);
            // The writer must be attached before open(); a missing folder or missing storage
            // permission fails here with FileNotFoundException.
            PdfWriter.getInstance(document, new FileOutputStream(FILE));
            document.open();

            Paragraph prh = new Paragraph();
            prh.setFont(titleFont);
            prh.add(loginuser + "\n\n");
            prh.setAlignment(Element.ALIGN_CENTER);
            document.add(prh);

            Paragraph prhadd = new Paragraph();
            prhadd.setFont(cellFont);
            prhadd.add("PURCHASE ORDER\n\n");
            prhadd.setAlignment(Element.ALIGN_CENTER);
            document.add(prhadd);

            // This query includes prod_unit, the unit stored with the line, and the PDF divides by
            // it; the on-screen list uses the product table's unit instead.
            Cursor c = getContentResolver().query(LocalDbProvider.ORDER_PRODUCT_URI,
                    new String[]{"order_id",
                            "prod_id",
                            "prod_quantity",
                            "prod_rate",
                            "prod_freeitems",
                            "prod_replacement",
                            "prod_loose", "prod_unit"},
                    "order_id=?", new String[]{orderid_new}, null);

            //Order Information
            ordercursor.moveToFirst();
            String order_id_db = ordercursor.getString(ordercursor.getColumnIndexOrThrow("_id"));
            String userid = ordercursor.getString(ordercursor.getColumnIndexOrThrow("user_id"));
            String signature = ordercursor.getString(ordercursor.getColumnIndexOrThrow("order_sign"));
            String date = ordercursor.getString(ordercursor.getColumnIndexOrThrow("order_date"));

            // Only the part before the first space of the trimmed date is printed, e.g. "d t"
            // becomes "d"; a null date prints empty.
            String orderedDate = "";
            if (date != null) {
                date = date.trim();
                String[] str_arr = date.split(" ");
                orderedDate = str_arr[0];
            }

            String customer_name = "";
            String[] projection_customer = {"CUST_NAME"};
            Cursor cursor_customer = getContentResolver().query(LocalDbProvider.CATAGORY_URI, projection_customer, "CUST_CODE=?", new String[]{userid}, null);


            // An unknown customer code leaves the name empty.
            if (cursor_customer.getCount() > 0) {
                cursor_customer.moveToFirst();
                customer_name = cursor_customer.getString(cursor_customer.getColumnIndexOrThrow("CUST_NAME"));
                cursor_customer.close();
            }

            // Left block: From heading with the customer code and name, in borderless cells.
            PdfPTable nestedTable = new PdfPTable(1);
            nestedTable.setHorizontalAlignment(Element.ALIGN_LEFT);
            nestedTable.setWidthPercentage(100);


            PdfPCell head = new PdfPCell(new Phrase("From", catFont));
            head.setBorder(Rectangle.NO_BORDER);
            nestedTable.addCell(head);

            PdfPCell cell1 = new PdfPCell(new Phrase("Code : " + userid, subFont));
            cell1.setBorder(Rectangle.NO_BORDER);
            nestedTable.addCell(cell1);
            PdfPCell cell2 = new PdfPCell(new Phrase("Name : " + customer_name, subFont));
            cell2.setBorder(Rectangle.NO_BORDER);

            nestedTable.addCell(cell2);


            // Right block: date, order number and executive name.
            PdfPTable nestedTable2 = new PdfPTable(1);
            nestedTable2.setHorizontalAlignment(Element.ALIGN_RIGHT);
            nestedTable2.setWidthPercentage(100);


            PdfPCell cell1order_id = new PdfPCell(new Phrase(" Date : " + orderedDate, subFont));
            cell1order_id.setBorder(Rectangle.NO_BORDER);
            nestedTable2.addCell(cell1order_id);
            PdfPCell cell2order_id = new PdfPCell(new Phrase(" Order No : " + order_id_db, subFont));
            cell2order_id.setBorder(Rectangle.NO_BORDER);

            nestedTable2.addCell(cell2order_id);
            PdfPCell cell2order_e = new PdfPCell(new Phrase(" Executive : " + executiveName, subFont));
            cell2order_e.setBorder(Rectangle.NO_BORDER);

            nestedTable2.addCell(cell2order_e);

            // The two nested tables sit side by side; widths 180:70 give the customer block about
            // 72% and the order block about 28% of the page width.
            PdfPTable outer = new PdfPTable(2);
            outer.setWidthPercentage(100);
            outer.setWidths(new int[]{180, 70});
            outer.setSpacingAfter(20);

            PdfPCell nesthousing = new PdfPCell(nestedTable);
            nesthousing.setBorder(Rectangle.NO_BORDER);
            PdfPCell nesthousing2 = new PdfPCell(nestedTable2);
            nesthousing2.setBorder(Rectangle.NO_BORDER);
            outer.addCell(nesthousing);
            outer.addCell(nesthousing2);


            document.add(outer);

            // Eight columns with relative widths summing to 26, so the product name column gets
            // 6/26, about 23% of the width.
            PdfPTable table = new PdfPTable(8);
            table.setWidthPercentage(100);
            table.setWidths(new int[]{2, 3, 6, 3, 3, 3, 3, 3});


            PdfPCell sno = new PdfPCell(new Phrase("Slno", cellFont));
            sno.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(sno);

            PdfPCell product_id = new PdfPCell(new Phrase("Code", cellFont));
            product_id.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(product_id);

            PdfPCell product_name = new PdfPCell(new Phrase("Product", cellFont));
            product_name.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(product_name);

            PdfPCell quantity = new PdfPCell(new Phrase("Qty", cellFont));
            quantity.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(quantity);

            PdfPCell llquantity = new PdfPCell(new Phrase("Qty(Loose)", cellFont));
            llquantity.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(llquantity);

            PdfPCell free = new PdfPCell(new Phrase("Free", cellFont));
            free.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(free);


            PdfPCell ratecell = new PdfPCell(new Phrase("Price", cellFont));
            ratecell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(ratecell);


            PdfPCell total = new PdfPCell(new Phrase("Total", cellFont));
            total.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(total);

            // Sum of the printed line totals, kept as a double.
            Double alltotal = 0.0;
            int i = 0;
            while (c.moveToNext()) {
                String productcode = c.getString(c.getColumnIndexOrThrow("prod_id"));
                String qty = c.getString(c.getColumnIndexOrThrow("prod_quantity"));
                String lqty = c.getString(c.getColumnIndexOrThrow("prod_loose"));
                String freeq = c.getString(c.getColumnIndexOrThrow("prod_freeitems"));
                String price = c.getString(c.getColumnIndexOrThrow("prod_rate"));
                String productname = "";
                String[] projection = {"ITEM_NAME"};

                // Product name from the products table; a code with no match prints an empty name.
                Cursor cursor3 = getContentResolver().query(LocalDbProvider.CONTENT_URI, projection, "ITEM_CODE=?", new String[]{productcode}, null);

                if (cursor3.getCount() > 0) {
                    cursor3.moveToFirst();
                    productname = cursor3.getString(cursor3.getColumnIndexOrThrow("ITEM_NAME"));
                    cursor3.close();
                }
                // prod_unit must hold a number; a unit of 0 leaves out the loose part. Example:
                // quantity 2, price 120, unit 12, loose 5 gives 240 + 120/12*5 = 290, printed
                // "290.00".
                Double unit = Double.parseDouble(c.getString(c.getColumnIndexOrThrow("prod_unit")));
                Double total_indiv = Double.parseDouble(qty) * Double.parseDouble(price)
                        + (unit != 0 ? Double.parseDouble(price) / unit * Double.parseDouble(lqty) : 0);

                String totalindi = format.format(total_indiv);


                alltotal = alltotal + total_indiv;

                // Serial numbers count printed lines from 1.
                PdfPCell rowscell = new PdfPCell(new Phrase(Integer.toString(++i), tablecell));
                rowscell.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(rowscell);

                PdfPCell rowscell1 = new PdfPCell(new Phrase(productcode, tablecell));
                rowscell1.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(rowscell1);

                PdfPCell rscell = new PdfPCell(new Phrase(productname, tablecell));
                rscell.setHorizontalAlignment(Element.ALIGN_LEFT);
                table.addCell(rscell);

                PdfPCell rscell3 = new PdfPCell(new Phrase(qty, tablecell));
                rscell3.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(rscell3);

                PdfPCell rscell2 = new PdfPCell(new Phrase(lqty, tablecell));
                rscell2.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(rscell2);

                PdfPCell rscell4 = new PdfPCell(new Phrase(freeq, tablecell));
                rscell4.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(rscell4);

                PdfPCell rscell5 = new PdfPCell(new Phrase(price, tablecell));
                rscell5.setHorizontalAlignment(Element.ALIGN_RIGHT);
                table.addCell(rscell5);

                PdfPCell rscell6 = new PdfPCell(new Phrase(totalindi, tablecell));
                rscell6.setHorizontalAlignment(Element.ALIGN_RIGHT);
                table.addCell(rscell6);

            }

            // Five empty borderless cells fill the first five columns of the summary row, so TOTAL
            // lands in the sixth column and the amount in the seventh.
            PdfPCell blanksp = new PdfPCell(new Phrase("", cellFont));
            blanksp.setBorder(Rectangle.NO_BORDER);
            table.addCell(blanksp);
            PdfPCell blanksp2 = new PdfPCell(new Phrase("", cellFont));
            blanksp2.setBorder(Rectangle.NO_BORDER);
            table.addCell(blanksp2);
            PdfPCell blanksp3 = new PdfPCell(new Phrase("", cellFont));
            blanksp3.setBorder(Rectangle.NO_BORDER);
            table.addCell(blanksp3);
            PdfPCell blanksp4 = new PdfPCell(new Phrase("", cellFont));
            blanksp4.setBorder(Rectangle.NO_BORDER);
            table.addCell(blanksp4);
            PdfPCell blanksp5 = new PdfPCell(new Phrase("", cellFont));
            blanksp5.setBorder(Rectangle.NO_BORDER);
            table.addCell(blanksp5);

            PdfPCell cellT = new PdfPCell(new Phrase("TOTAL", cellFont));
            cellT.setBorder(Rectangle.NO_BORDER);
            cellT.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cellT);

            String totalText = format.format(alltotal);
            PdfPCell cellTmount = new PdfPCell(new Phrase(totalText, cellFont));
            cellTmount.setBorder(Rectangle.NO_BORDER);
            cellTmount.setHorizontalAlignment(Element.ALIGN_RIGHT);
            table.addCell(cellTmount);


            document.add(table);


            // A half-width comments box kept on one page, with an empty cell at least 80 points
            // tall to write in.
            PdfPTable nesthead = new PdfPTable(1);
            nesthead.setKeepTogether(true);
            nesthead.setHorizontalAlignment(Element.ALIGN_LEFT);
            nesthead.setWidthPercentage(50);
            nesthead.setSpacingBefore(20);
            nesthead.setSpacingAfter(30);

            Phrase phrcomment = new Phrase("Other Comments or Special Instructions");

            PdfPCell cellcomments = new PdfPCell(phrcomment);
            cellcomments.setHorizontalAlignment(Element.ALIGN_LEFT);
            nesthead.addCell(cellcomments);

            Phrase phrcommentbox = new Phrase("");

            PdfPCell cellcommentbox = new PdfPCell(phrcommentbox);
            cellcommentbox.setMinimumHeight(80f);
            nesthead.addCell(cellcommentbox);
            document.add(nesthead);


            // The signature block is drawn only when the order has a non-empty stored signature.
            if (signature != null && signature.length() > 0) {

                try {
                    // The stored signature is Base64 text of an image; it is decoded to a Bitmap
                    // and re-encoded as full-quality JPEG bytes that iText can read.
                    byte[] decodedString = Base64.decode(signature, Base64.DEFAULT);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    decodedByte.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    Image myImg = Image.getInstance(stream.toByteArray());


                    // Scaled to fit within 100 by 70 points while keeping its aspect ratio.
                    myImg.scaleToFit(100, 70);
                    myImg.setAlignment(Element.ALIGN_RIGHT);

                    PdfPTable nestedTablegl = new PdfPTable(1);
                    nestedTablegl.setKeepTogether(true);
                    nestedTablegl.setWidthPercentage(100);
                    PdfPCell glunit = new PdfPCell(myImg);
                    glunit.setBorder(Rectangle.NO_BORDER);
                    glunit.setHorizontalAlignment(Element.ALIGN_RIGHT);

                    nestedTablegl.addCell(glunit);
                    Phrase phr11 = new Phrase("Authorized by                       Name                          Sign                      ");
                    PdfPCell cell11 = new PdfPCell(phr11);
                    cell11.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    cell11.setBorder(Rectangle.NO_BORDER);
                    nestedTablegl.addCell(cell11);
                    document.add(nestedTablegl);
                } catch (IOException d) {
                }
            }

            c.close();

        } catch (FileNotFoundException e) {
            Toast.makeText(getApplicationContext(), "File not found", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } catch (DocumentException de) {
            Toast.makeText(getApplicationContext(), "Document Exception", Toast.LENGTH_SHORT).show();
            de.printStackTrace();
        }
        // Closing the document finishes writing the PDF to FILE; the share intent then carries it
        // as a file URI with type application/pdf.
        document.close();

        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.setType("application/pdf");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(FILE)));
        startActivity(sharingIntent);


    }


    /**
     * Deletes the LiveOrderCnc folder on external storage with all its contents, then recreates it
     * when storage permission is available, so each export starts with an empty folder. On API 23
     * and above without permission it raises the request and leaves the folder absent.
     */
    public void SendPDF() {

        try {
            File delfile = new File(Environment.getExternalStorageDirectory(),
                    "LiveOrderCnc");
            if (delfile != null) {
                if (delfile.exists()) {
                    FileUtils.deleteDirectory(delfile);  // recursively deletes the directory
                }
            }
        } catch (IOException ex) {
        }

        // Re-applies the empty VM policy before the file is written and shared.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                // Initialize the storage directory
                File mediaStorageDir = new File(Environment.getExternalStorageDirectory(),
                        "LiveOrderCnc");

                if (!mediaStorageDir.exists()) {
                    if (!mediaStorageDir.mkdirs()) {
                        Toast.makeText(getApplicationContext(), "unable to create directory",
                                Toast.LENGTH_SHORT).show();
                    }
                }

            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_WRITE_PERMISSION);
            }

        } else {
            File mediaStorageDir = new File(Environment.getExternalStorageDirectory(),
                    "LiveOrderCnc");

            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    Toast.makeText(getApplicationContext(), "unable to create directory",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Records the folder path in the field whether or not creating it succeeded.
        mediaStorageDir = new File(Environment.getExternalStorageDirectory(),
                "LiveOrderCnc");

    }


    /**
     * Fetches one product's current stock from the web service and writes it into the local
     * products table. remaining marks whether this is the last task of the batch started by
     * updateStock; only that task ends the dialog and leaves the screen on success.
     */
    private class DownloadProduct extends AsyncTask<String, Void, SoapObject> {

        private String prod_code;
        private int remaining;

        public DownloadProduct(String prod_id, int count) {
            prod_code = prod_id;
            remaining = count;
        }


        @Override
        protected void onPreExecute() {

            // The dialog is shared through the outer field, so later tasks reuse the one the first
            // task showed.
            if (!dialog.isShowing()) { //check if dialog is already showing
                dialog = ProgressDialog.show(OrderedProductShowActivity.this, "", "Updating stock Wait..", true); //show dialog
            }


        }

        @Override
        protected SoapObject doInBackground(String... params) {
            // Credentials, connection string, service URL and store are read from the app
            // preferences; a missing URL falls back to the built-in default.
            String kts_user = preferences.getString("KT_USER", "");
            String kts_pass = preferences.getString("KT_PASS", "");
            String conn_string = preferences.getString("CONN_STR_", "");
            String urls = preferences.getString("URL", "http://203.0.113.10/DCRWEBSERVICE/webservice.asmx");
            String rep_store = preferences.getString("exe_store", "");

            // params[0] is the product code passed to execute().
            return CustomSoapRequest.sentStockRequest(urls, "fvGetSTOCKREQUEST", params[0], conn_string, kts_user, kts_pass, rep_store);
        }

        @Override
        protected void onPostExecute(SoapObject s) {

            try {

                // An empty reply shows an error and returns to recent orders at once, whatever
                // tasks remain; a null reply throws in toString() and is handled by the catch
                // block.
                if (TextUtils.isEmpty(s.toString())) { //if result is empty show error
                    Toast.makeText(getApplicationContext(), "Connection Error", Toast.LENGTH_SHORT).show();
                    if (remaining == 0) {
                        dialog.dismiss();
                    }
                    Intent intent = new Intent(getApplicationContext(), RecentOrderActivity.class);
                    startActivity(intent);
                    finish();

                } else {
                    // The reply's first property is an item record whose ITEM_STOCK value replaces
                    // the stored stock for this product code.
                    SoapObject item = (SoapObject) s.getProperty(0);
                    String stock_value = item.getProperty("ITEM_STOCK").toString();

                    ContentValues values = new ContentValues();
                    values.put("ITEM_STOCK", stock_value);
                    getContentResolver().update(LocalDbProvider.CONTENT_URI, values, "ITEM_CODE=?", new String[]{prod_code});

                    // Only the last task of the batch reports success, closes the dialog and
                    // leaves the screen.
                    if (remaining == 0) {
                        Toast.makeText(getApplicationContext(), "Stock Updated!!", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        Intent intent = new Intent(getApplicationContext(), RecentOrderActivity.class);
                        startActivity(intent);
                        finish();
                    }


                }

            } catch (Exception e) {
                // Any failure while reading the reply, including a reply without the expected
                // properties, closes the dialog and returns to recent orders.
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), "Connection error in stock update", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getApplicationContext(), RecentOrderActivity.class);
                startActivity(intent);
                finish();

            }

        }
    }

    /**
     * Binds the MatrixCursor built in onLoadFinished to list rows, so it reads the joined column
     * names rather than the raw order-line names.
     */
    private class CartCursorAdapter extends CursorAdapter {

        private Context context;
        private LayoutInflater mInflater;

        public CartCursorAdapter(Context context, Cursor c, int flags) {
            super(context, c, flags);
            this.context = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Fills one row from the cursor's current position; prod_loose_qty holds the loose count
         * copied from prod_loose.
         */
        public void bindView(View view, Context context, final Cursor cursor) {

            TextView prod_name = (TextView) view.findViewById(R.id.product_name);
            TextView prod_price = (TextView) view.findViewById(R.id.product_price);
            TextView prod_qty = (TextView) view.findViewById(R.id.product_qty);
            TextView prod_free = (TextView) view.findViewById(R.id.product_free);
            TextView prod_lqty = (TextView) view.findViewById(R.id.product_lqty);
            TextView prod_exp = (TextView) view.findViewById(R.id.product_exp);


            prod_name.setText(cursor.getString(cursor.getColumnIndexOrThrow("ITEM_NAME")));
            prod_price.setText(cursor.getString(cursor.getColumnIndexOrThrow("prod_rate")));
            prod_qty.setText(cursor.getString(cursor.getColumnIndexOrThrow("prod_quantity")));
            prod_lqty.setText(cursor.getString(cursor.getColumnIndexOrThrow("prod_loose_qty")));
            prod_free.setText(cursor.getString(cursor.getColumnIndexOrThrow("prod_freeitems")));
            prod_exp.setText(cursor.getString(cursor.getColumnIndexOrThrow("prod_expiry")));

        }

        /**
         * Adds a per-row edit action on top of CursorAdapter's view reuse. For sent orders (type
         * 3) the button is hidden; otherwise a click opens EditCartFragment for the row's product
         * code with the current type and order id.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = super.getView(position, convertView, parent);
            Button btnremove = (Button) row.findViewById(R.id.product_btn_delete);
            if (type == 3) {
                btnremove.setVisibility(View.INVISIBLE);
                btnremove.setActivated(false);
            } else {


                btnremove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getItem moves the adapter's cursor to this position and returns it, so
                        // the product id read belongs to the clicked row.
                        Cursor curr = (Cursor) getItem(position);
                        String product_id_for_cart = curr.getString(curr.getColumnIndexOrThrow("prod_id"));

                        EditCartFragment alert = EditCartFragment.getInstance(product_id_for_cart, type, productlist_orderId);

                        FragmentManager fragmentManager = getFragmentManager();
                        alert.show(fragmentManager, "Edit Cart");

                    }
                });
            }

            return row;
        }

        /**
         * Inflates a new row without attaching it to the parent; CursorAdapter then calls bindView
         * on it.
         */
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {

            return mInflater.inflate(R.layout.view_cart_list_item, parent, false);
        }
    }

    /**
     * Uploads the order JSON through the UploadOrder call and acts on the service's text reply.
     * Only the exact reply "true" counts as success; any other non-empty reply just closes the
     * dialog.
     */
    private class OrderSender extends AsyncTask<JSONObject, Void, String> {
        /**
         * Separate from the activity's dialog field, so it does not touch the stock refresh
         * dialog.
         */
        ProgressDialog dialog;
        private String contentid;

        public OrderSender(String id) {
            contentid = id;
        }

        @Override
        protected void onPreExecute() {

            dialog = ProgressDialog.show(OrderedProductShowActivity.this, "", "Loading..Wait..", true); //show dialog
            dialog.show();
        }

        @Override
        protected String doInBackground(JSONObject... params) {
            // Reads the same preference file and keys as DownloadProduct, except the store.
            SharedPreferences preferences = getSharedPreferences("kluster_app_preference_cnc", MODE_PRIVATE);
            String kts_user = preferences.getString("KT_USER", "");
            String kts_pass = preferences.getString("KT_PASS", "");
            String conn_string = preferences.getString("CONN_STR_", "");
            String urls = preferences.getString("URL", "http://203.0.113.10/DCRWEBSERVICE/webservice.asmx");
            return CustomSoapRequest.sendCustomRequest(urls, "UploadOrder", params[0], conn_string, kts_user, kts_pass);
        }

        @Override
        protected void onCancelled() {
            // Closes the dialog if the task is cancelled before onPostExecute runs.
            dialog.dismiss();
        }

        @Override
        protected void onPostExecute(String s) {
            dialog.dismiss();
            // An empty or null reply counts as a connection error and leaves the order unsynced.
            if (TextUtils.isEmpty(s)) {
                Toast.makeText(getApplicationContext(), "Connection Error", Toast.LENGTH_SHORT).show();
            } else {
                // Success marks the order synced, so reopening it shows Resend. A first send then
                // refreshes stock for its products; a resend goes straight back to recent orders
                // with CLEAR_TOP, which removes activities above an existing recent orders screen.
                if (s.equals("true")) {
                    ContentValues values = new ContentValues();
                    values.put("sync_status", "1");
                    getContentResolver().update(LocalDbProvider.ORDER_URI, values, "_id=?", new String[]{contentid});

                    if (resend.equals("0")) {
                        updateStock(contentid);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), RecentOrderActivity.class);
                        intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        Toast.makeText(getApplicationContext(), "Order Sent!!", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }
    }


}
