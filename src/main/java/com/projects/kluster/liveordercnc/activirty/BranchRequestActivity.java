/*
 * The screen opens by reading the request store from shared prefs, filling the product list from
 * the store table and loading the cart. Tapping a product opens AddToCartBranchRequest in add
 * mode, and tapping a cart line opens it in edit mode with the current quantity. Each dialog's
 * callback reloads the cart from the provider. A long press removes a line after confirmation.
 * Save is confirmed first and then turns the whole cart into one saved request. The cart list is
 * rebuilt from scratch each time rather than patched in place.
 */
package com.projects.kluster.liveordercnc.activirty;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.adapter.ProductFilterBranchRequest;
import com.projects.kluster.liveordercnc.adapter.branch_request_cartadapter;
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;
import com.projects.kluster.liveordercnc.fragments.AddToCartBranchRequest;
import com.projects.kluster.liveordercnc.model.BranchRequestCartModel;
import com.projects.kluster.liveordercnc.model.ProductModel;
import com.projects.kluster.liveordercnc.util.AppConstants;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Builds a branch request: the request store's products (StoreProductDb, loaded by HomeActivity),
 * their quantities in the request cart (CartBranchRequestTB rows with prod_stat "0"), and saving
 * the cart as one SAVEDBRREQ_HEADERDb row whose lines then carry its _id. The store comes from
 * the prefs brrequeststore / brrequeststorenm, which HomeActivity and ViewSavedBranchReqProducts
 * write.
 */
public class BranchRequestActivity extends AppCompatActivity {

    private ListView product_list_view, cart_list_view;
    private TextView textView_store;
    private EditText editText_search;
    private Button button_save;
    private ProductFilterBranchRequest dataAdapter;
    private branch_request_cartadapter cartAdapter;
    private ArrayList<BranchRequestCartModel> cartArray;
    SharedPreferences preference;
    /**
     * Both values default to "" when the prefs were never written, so the header line and the
     * saved request then carry an empty store.
     */
    String storeCode, storeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.branch_request_activity);
        getSupportActionBar().setTitle("Branch Request");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        preference = getSharedPreferences("kluster_app_preference_cnc", MODE_PRIVATE);
        storeCode = preference.getString(AppConstants.BRANCH_REQ_STORE, "");
        storeName = preference.getString(AppConstants.BRANCH_REQ_STORENM, "");

        textView_store = (TextView) findViewById(R.id.id_brreq_store);
        editText_search = (EditText) findViewById(R.id.id_brreq_search);
        product_list_view = (ListView) findViewById(R.id.product_list_view);
        cart_list_view = (ListView) findViewById(R.id.cart_list_view);
        button_save = (Button) findViewById(R.id.bill_save_btn);

        textView_store.setText("Request To : " + storeName);
        // loadListView must run before any typing, because the search watcher and the product
        // click handler both use dataAdapter.
        loadListView();
        getBranchRequestCartData();

        editText_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs through the adapter's Filter, so the rows shown and the positions
                // tapped follow the last search text.
                dataAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        product_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is the row as currently shown, after any search filter.
                ProductModel productModel = dataAdapter.getItem(position);
                // Add mode passes 0 and an empty quantity; the cart list passes 1 and the line's
                // quantity instead.
                AddToCartBranchRequest addFragment = AddToCartBranchRequest.newInstance(productModel.getITEM_CODE(), 0, "");
                addFragment.setOnClickListener(new AddToCartBranchRequest.OnClickListener() {
                    @Override
                    public void onClickListener(String message) {
                        // Re-queries the cart so the list shows what the dialog wrote.
                        getBranchRequestCartData();
                    }
                });
                FragmentManager fm = getSupportFragmentManager();
                addFragment.show(fm, "Add To Branch Request");
            }
        });

        cart_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BranchRequestCartModel cartModel = cartAdapter.getItem(position);
                AddToCartBranchRequest editFragment = AddToCartBranchRequest.newInstance(cartModel.getPROD_CODE(), 1, cartModel.getPROD_QUANTITY());
                editFragment.setOnClickListener(new AddToCartBranchRequest.OnClickListener() {
                    @Override
                    public void onClickListener(String message) {
                        getBranchRequestCartData();
                    }
                });
                FragmentManager fm = getSupportFragmentManager();
                editFragment.show(fm, "Edit Branch Request");
            }
        });

        cart_list_view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                RemoveItemAlert(cartAdapter.getItem(position).getPROD_CODE());
                // Returning true consumes the long press, so the normal click handler does not
                // also open the edit dialog.
                return true;
            }
        });

        button_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cartArray is the list from the last reload, so an empty cart shows a toast and
                // no header row is created.
                if (cartArray.size() > 0) {
                    SaveAlert();
                } else {
                    Toast.makeText(getApplicationContext(), "No data found", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void loadListView() {
        String[] projection = new String[]{
                "_id", "ITEM_CODE", "ITEM_NAME", "ITEM_DIS", "ITEM_UNIT", "ITEM_TAX", "ITEM_STOCK", "ITEM_SCHEME",
                "ITEM_MRP", "ITEM_RATE", "ITEM_TAXON", "ITEM_PACK", "CM_NM", "PM_BOX", "PM_GENERIC", "PM_SUP", "PM_BARCODE"
        };
        // Reads every row of the store product table with no selection, in the order the provider
        // returns them.
        Cursor cursor = getContentResolver().query(LocalDbProvider.STORE_CONTENT_URI, projection, null, null, null);
        List<ProductModel> productModels = new ArrayList<>();
        // On an empty table moveToFirst is false, and the adapter gets an empty list.
        if (cursor.moveToFirst()) {
            do {
                ProductModel pm = new ProductModel();
                pm.setITEM_CODE(cursor.getString(cursor.getColumnIndexOrThrow("ITEM_CODE")));
                pm.setITEM_NAME(cursor.getString(cursor.getColumnIndexOrThrow("ITEM_NAME")));
                pm.setITEM_DIS(cursor.getString(cursor.getColumnIndexOrThrow("ITEM_DIS")));
                pm.setITEM_UNIT(cursor.getString(cursor.getColumnIndexOrThrow("ITEM_UNIT")));
                pm.setITEM_TAX(cursor.getString(cursor.getColumnIndexOrThrow("ITEM_TAX")));
                pm.setITEM_STOCK(cursor.getString(cursor.getColumnIndexOrThrow("ITEM_STOCK")));
                pm.setITEM_SCHEME(cursor.getString(cursor.getColumnIndexOrThrow("ITEM_SCHEME")));
                pm.setITEM_MRP(cursor.getString(cursor.getColumnIndexOrThrow("ITEM_MRP")));
                pm.setITEM_RATE(cursor.getString(cursor.getColumnIndexOrThrow("ITEM_RATE")));
                pm.setITEM_TAXON(cursor.getString(cursor.getColumnIndexOrThrow("ITEM_TAXON")));
                pm.setITEM_PACK(cursor.getString(cursor.getColumnIndexOrThrow("ITEM_PACK")));
                pm.setCM_NM(cursor.getString(cursor.getColumnIndexOrThrow("CM_NM")));
                pm.setITEM_PMBOX(cursor.getString(cursor.getColumnIndexOrThrow("PM_BOX")));
                pm.setITEM_PMGENERIC(cursor.getString(cursor.getColumnIndexOrThrow("PM_GENERIC")));
                pm.setITEM_SUP(cursor.getString(cursor.getColumnIndexOrThrow("PM_SUP")));
                pm.setITEM_BARCODE(cursor.getString(cursor.getColumnIndexOrThrow("PM_BARCODE")));
                productModels.add(pm);
            } while (cursor.moveToNext());
        }
        cursor.close();
        dataAdapter = new ProductFilterBranchRequest(this, productModels);
        product_list_view.setAdapter(dataAdapter);
    }

    /**
     * The working cart: the lines not yet saved under a request (prod_stat "0").
     */
    public void getBranchRequestCartData() {
        // A fresh list on every call, so numbering restarts at 1 and the old adapter is replaced
        // rather than notified.
        cartArray = new ArrayList<>();
        String[] projection = {"_id", "prod_code", "prod_name", "prod_quantity", "prod_barcode"};
        Cursor c = getContentResolver().query(LocalDbProvider.SAVED_CARTBRREQ_URI, projection, "prod_stat=?", new String[]{"0"}, null);
        int i = 0;
        // Starts before the first row, so every unsaved line is read; the getString indices follow
        // the projection (1 code, 2 name, 3 quantity, 4 barcode).
        while (c.moveToNext()) {
            BranchRequestCartModel cartModel = new BranchRequestCartModel();
            cartModel.setPROD_CODE(c.getString(1));
            cartModel.setPROD_NAME(c.getString(2));
            cartModel.setPROD_QUANTITY(c.getString(3));
            cartModel.setPROD_BARCODE(c.getString(4));
            // Pre-increment numbers the lines from 1, so three lines get SLNO "1", "2" and "3".
            cartModel.setSLNO(Integer.toString(++i));
            cartArray.add(cartModel);
        }
        c.close();
        cartAdapter = new branch_request_cartadapter(BranchRequestActivity.this, cartArray);
        cart_list_view.setAdapter(cartAdapter);
    }

    public void RemoveItemAlert(final String itemcode) {
        new AlertDialog.Builder(this)
                .setTitle("Remove")
                .setMessage("Are you really want to remove the item?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes every unsaved line with this product code. Lines already saved
                        // under a request (prod_stat "1") with the same code are left alone.
                        getContentResolver().delete(LocalDbProvider.SAVED_CARTBRREQ_URI, "prod_code=? AND prod_stat=?", new String[]{itemcode, "0"});
                        getBranchRequestCartData();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    public void SaveAlert() {
        new AlertDialog.Builder(this)
                .setTitle("Save")
                .setMessage("Are you really want to save the data?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SaveBranchRequestData();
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
     * Saves the cart as one request: a header row for the request store, then the cart lines take
     * the header's _id as prod_orderid and prod_stat "1", as ViewSavedBranchReqProducts reads them.
     */
    public void SaveBranchRequestData() {
        ContentValues values = new ContentValues();
        values.put("br_store_id", storeCode);
        values.put("br_store_nm", storeName);
        // The date is formatted as year-month-day and 24-hour time in the device's default time
        // zone and locale.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        values.put("br_date", dateFormat.format(new Date()));
        values.put("br_stat", "0");
        // The header is inserted first because its new row id is needed to tag the lines.
        Uri uri = getContentResolver().insert(LocalDbProvider.SAVED_BRANCHREQUEST_URI, values);

        // Takes the second path segment as the new id, so the returned URI must have the id at
        // index 1; a path of table/5 gives "5".
        String contentid = uri.getPathSegments().get(1);
        ContentValues values1 = new ContentValues();
        values1.put("prod_orderid", contentid);
        values1.put("prod_stat", "1");
        // Moves every line still at "0", which is exactly the cart just shown, under the new
        // header in one update.
        getContentResolver().update(LocalDbProvider.SAVED_CARTBRREQ_URI, values1, "prod_stat=?", new String[]{"0"});

        // After the update no line has prod_stat "0", so the reload shows an empty cart.
        getBranchRequestCartData();
        Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen; the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
