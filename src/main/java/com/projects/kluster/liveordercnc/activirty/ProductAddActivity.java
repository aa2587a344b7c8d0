/*
 * Lists every product held by the local content provider and filters the list from a search view
 * in the action bar. onCreate reads the order and user ids and builds dataAdapter; the search
 * listeners set later in onCreateOptionsMenu filter that adapter, so they depend on onCreate
 * having run first. Tapping a product opens AddToCartFragment for the current order. The search
 * mode is kept in the static AppConstants.searchType, which the menu both sets and shows as
 * checked. Up and Back both go through returnBack(), which reopens OrderedProductShowActivity with
 * the same ids.
 */
package com.projects.kluster.liveordercnc.activirty;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.adapter.ProductDisplayFilterAdapter;
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;
import com.projects.kluster.liveordercnc.fragments.AddToCartFragment;
import com.projects.kluster.liveordercnc.model.ProductModel;
import com.projects.kluster.liveordercnc.util.AppConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * Lets the customer add products of an order
 * to the cart. The product list is loaded
 * from the local database.
 * <p/>
 */

public class ProductAddActivity extends AppCompatActivity {
    private SharedPreferences sharedPreferences;
    private ListView product_list_view;
    /**
     * Taken from the launching intent; orderid goes to every AddToCartFragment opened here, and
     * both ids are sent back by returnBack().
     */
    private String orderid, userid;
    private SearchView searchView;
    /**
     * Built in loadListView(); the item click listener and both search callbacks read it.
     */
    private ProductDisplayFilterAdapter dataAdapter;


    //--------------------------------------------------------------
    // <p/>Override methods starts.<p/>
    //--------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup runs on every create, also when the activity is recreated from saved state.
            // The caller must pass "order_id" and "user_id" extras; these are passed back in
            // returnBack().
            orderid = getIntent().getExtras().getString("order_id");
            userid = getIntent().getExtras().getString("user_id");
            getSupportActionBar().setTitle("Product List");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setContentView(R.layout.activity_product_main);
            sharedPreferences = getSharedPreferences("kluster_app_preference_cnc", MODE_PRIVATE);
            product_list_view = (ListView) findViewById(R.id.product_list_view);
            loadListView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_products_main, menu);
        // The SearchManager supplies this activity's searchable configuration to the SearchView.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(false);
        // searchType is static, so the chosen mode carries over to later menus and activities.
        // Values 0 to 3 check the product, generic, company or supplier item; any other value
        // leaves none checked.
        if (AppConstants.searchType == 0) {
            menu.findItem(R.id.menu_product).setChecked(true);
        } else if (AppConstants.searchType == 1) {
            menu.findItem(R.id.menu_generic).setChecked(true);
        } else if (AppConstants.searchType == 2) {
            menu.findItem(R.id.menu_company).setChecked(true);
        } else if (AppConstants.searchType == 3) {
            menu.findItem(R.id.menu_supplier).setChecked(true);
        }

        // Change and submit run the same filter, so the list narrows as the user types. Returning
        // true marks each event as handled.
        SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // this is your adapter that will be filtered; empty text shows the whole list again
                dataAdapter.getFilter().filter(newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // this is your adapter that will be filtered
                dataAdapter.getFilter().filter(query);
                return true;
            }
        };
        searchView.setOnQueryTextListener(textChangeListener);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The cart, outstanding and home items return true at once. The four search-mode items
        // update searchType and the check mark, then fall through to the superclass result.
        int id = item.getItemId();
        if (id == R.id.action_cart) {
            Intent cartIntent = new Intent(getApplicationContext(), CartShowActivity.class);
            startActivity(cartIntent);
            return true;
        } else if (id == R.id.action_outstanding) {
            Intent intent = new Intent(getApplicationContext(), OutStandingsActivity.class);
            startActivity(intent);
            return true;
        } else if (id == android.R.id.home) {
            returnBack();
            return true;
        } else if (id == R.id.menu_product) {
            AppConstants.searchType = 0;
            item.setChecked(true);
            Toast.makeText(getApplicationContext(), "Product Search Enabled", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.menu_generic) {
            AppConstants.searchType = 1;
            item.setChecked(true);
            Toast.makeText(getApplicationContext(), "Generic Search Enabled", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.menu_company) {
            AppConstants.searchType = 2;
            item.setChecked(true);
            Toast.makeText(getApplicationContext(), "Company Search Enabled", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.menu_supplier) {
            AppConstants.searchType = 3;
            item.setChecked(true);
            Toast.makeText(getApplicationContext(), "Supplier Search Enabled", Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back does the same as the Up arrow, so the order screen is reopened with its ids rather than
     * simply popped.
     */
    @Override
    public void onBackPressed() {
        returnBack();
    }


    //--------------------------------------------------------------
    // <p/>Product Listview Methods.<p/>
    //--------------------------------------------------------------


    private void loadListView() {

        // Each name here must exist in the provider's columns, because getColumnIndexOrThrow below
        // throws IllegalArgumentException for a missing one.
        String[] projection = new String[]{
                "_id",
                "ITEM_CODE",
                "ITEM_NAME",
                "ITEM_DIS",
                "ITEM_UNIT",
                "ITEM_TAX",
                "ITEM_STOCK",
                "ITEM_SCHEME",
                "ITEM_MRP",
                "ITEM_RATE",
                "ITEM_TAXON",
                "ITEM_PACK",
                "CM_NM",
                "PM_BOX",
                "PM_GENERIC",
                "PM_SUP",
                "PM_BARCODE"
        };
        // With no selection and no sort order, every provider row is loaded in the order the
        // provider returns them.
        Cursor cursor = getContentResolver().query(LocalDbProvider.CONTENT_URI, projection, null, null, null);
        List<ProductModel> productModels = new ArrayList<>();
        // moveToFirst() is false for an empty result, so the model list stays empty and the
        // adapter shows no rows.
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
        // Assign adapter to ListView
        dataAdapter = new ProductDisplayFilterAdapter(this, productModels);
        product_list_view.setAdapter(dataAdapter);
        product_list_view.setClickable(true);
        product_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The product is read through the adapter, using the position the list reports for
                // the tapped row.
                ProductModel productModel = dataAdapter.getItem(position);
                // The dialog gets only the order id and item code, not the whole ProductModel.
                AddToCartFragment addToCartFragment = AddToCartFragment.newInstance(orderid, productModel.getITEM_CODE());
                FragmentManager fm = getSupportFragmentManager();
                addToCartFragment.show(fm, "Add to Cart");
            }
        });
    }


    //--------------------------------------------------------------
    // <p/>Class declared methods.<p/>
    //--------------------------------------------------------------

    private void returnBack() {
        // With FLAG_ACTIVITY_CLEAR_TOP, if OrderedProductShowActivity is already in the task, it
        // and every activity above it are removed. It is then started again with these extras
        // instead of a second copy being stacked on top.
        Intent intent = new Intent(getApplicationContext(), OrderedProductShowActivity.class);
        intent.putExtra("order_id", orderid);
        intent.putExtra("user_id", userid);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Finishing removes this product list, so Back from the order screen does not return here.
        finish();

    }

    /**
     * Needs onCreateOptionsMenu to have run first, since that is where searchView is set. Passing
     * false sets the text without submitting, so only onQueryTextChange runs and refilters the
     * list.
     */
    public void clearQuantity() {
        searchView.setQuery("", false);
    }

}
