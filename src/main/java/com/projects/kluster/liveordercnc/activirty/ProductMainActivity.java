/*
 * Loads every product row from LocalDbProvider into a ProductFilterAdapter and, on a tap, opens
 * AddToCartFragment for that item's code. The options menu holds the SearchView, whose text drives
 * the adapter's filter. It also holds four checkable search modes stored in the static
 * AppConstants.searchType, and shortcuts to the cart and outstandings screens. The list is built
 * in onCreate, before the menu, so dataAdapter is ready when the search listener first fires,
 * while searchView exists only once the menu is built. The fragment calls back into clearQuantity,
 * which needs that SearchView.
 */
package com.projects.kluster.liveordercnc.activirty;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.adapter.ProductFilterAdapter;
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;
import com.projects.kluster.liveordercnc.fragments.AddToCartFragment;
import com.projects.kluster.liveordercnc.model.ProductModel;
import com.projects.kluster.liveordercnc.util.AppConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * The product list of a new order: a tap opens AddToCartFragment in cart mode (order id "0"),
 * which writes the Cart table for the customer picked in OrderForShopsActivity.
 */
public class ProductMainActivity extends AppCompatActivity {
    private ListView product_list_view;
    private SearchView searchView;
    private ProductFilterAdapter dataAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_main);
        getSupportActionBar().setTitle("Product List");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        product_list_view = (ListView) findViewById(R.id.product_list_view);
        loadListView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_products_main, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Keeps the search field open rather than collapsed to an icon, so typing can start
        // without tapping the icon first.
        searchView.setIconifiedByDefault(false);
        // Restores the check mark from the static searchType, which ProductListActivity also sets;
        // values outside 0 to 3 leave no item checked.
        if (AppConstants.searchType == 0) {
            menu.findItem(R.id.menu_product).setChecked(true);
        } else if (AppConstants.searchType == 1) {
            menu.findItem(R.id.menu_generic).setChecked(true);
        } else if (AppConstants.searchType == 2) {
            menu.findItem(R.id.menu_company).setChecked(true);
        } else if (AppConstants.searchType == 3) {
            menu.findItem(R.id.menu_supplier).setChecked(true);
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Refilters on every change; the empty text set by clearQuantity also arrives
                // here.
                dataAdapter.getFilter().filter(newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                dataAdapter.getFilter().filter(query);
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The screen shortcuts and home return true at once; the search-mode items go on to the
        // superclass call at the end, whose result is returned.
        if (id == R.id.action_cart) {
            startActivity(new Intent(getApplicationContext(), CartShowActivity.class));
            return true;
        } else if (id == R.id.action_outstanding) {
            startActivity(new Intent(getApplicationContext(), OutStandingsActivity.class));
            return true;
        } else if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.menu_product) {
            setSearchType(item, 0, "Product Search Enabled");
        } else if (id == R.id.menu_generic) {
            setSearchType(item, 1, "Generic Search Enabled");
        } else if (id == R.id.menu_company) {
            setSearchType(item, 2, "Company Search Enabled");
        } else if (id == R.id.menu_supplier) {
            setSearchType(item, 3, "Supplier Search Enabled");
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shared by the four search-mode items: it stores the mode globally, checks the tapped item
     * and confirms with a short toast. Nothing here reapplies the filter to the text already
     * typed.
     */
    private void setSearchType(MenuItem item, int type, String message) {
        AppConstants.searchType = type;
        item.setChecked(true);
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    private void loadListView() {
        // A null projection asks for every column, so the names read below only need to exist in
        // the table; an absent one makes getColumnIndexOrThrow throw.
        Cursor cursor = getContentResolver().query(LocalDbProvider.CONTENT_URI, null, null, null, null);
        List<ProductModel> productModels = new ArrayList<>();
        // The cursor starts before the first row, so moveToNext visits each row once and an empty
        // table leaves the list empty.
        while (cursor.moveToNext()) {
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
        }
        // Closed once copied, because the adapter keeps only the ProductModel list.
        cursor.close();
        dataAdapter = new ProductFilterAdapter(this, productModels);
        product_list_view.setAdapter(dataAdapter);
        product_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read through the adapter, so the position matches the rows it currently shows;
                // this adapter's getItem is typed, so no cast is needed.
                ProductModel productModel = dataAdapter.getItem(position);
                AddToCartFragment.newInstance("0", productModel.getITEM_CODE())
                        .show(getSupportFragmentManager(), "Add to Cart");
            }
        });
    }

    /**
     * Called by AddToCartFragment after a line is put in the cart: clears the search text, which
     * shows the whole list again.
     */
    public void clearQuantity() {
        // Relies on onCreateOptionsMenu having run, since searchView is assigned only there;
        // passing false sets the text without firing onQueryTextSubmit.
        searchView.setQuery("", false);
    }
}
