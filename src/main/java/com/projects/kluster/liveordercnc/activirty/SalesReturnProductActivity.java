/*
 * Shows every product stored in the local content provider, and tapping one opens an add-to-cart
 * dialog for a sales return. onCreate copies all provider rows into ProductModel objects once and
 * binds them to a filtering adapter. The toolbar search box passes its text to that adapter's
 * filter. Menu options store a search mode in the static AppConstants.searchType, which
 * onCreateOptionsMenu reads back to tick the matching option. clearQuantity empties the search
 * box.
 */
package com.projects.kluster.liveordercnc.activirty;

import android.app.SearchManager;
import android.content.Context;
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
import com.projects.kluster.liveordercnc.adapter.ProductDisplayFilterAdapterSalesReturn;
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;
import com.projects.kluster.liveordercnc.fragments.AddToCartSalesReturn;
import com.projects.kluster.liveordercnc.model.ProductModel;
import com.projects.kluster.liveordercnc.util.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class SalesReturnProductActivity extends AppCompatActivity {

    private ListView product_list_view;
    private ProductDisplayFilterAdapterSalesReturn dataAdapter;
    private SearchView searchView;
    private Integer add_from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_product_main);
        product_list_view = findViewById(R.id.product_list_view);
        loadListView();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void loadListView() {

        // Each name here must match a getColumnIndexOrThrow call below; if the provider lacks one,
        // the read throws IllegalArgumentException.
        String[] projection = {
                "_id", "ITEM_CODE", "ITEM_NAME", "ITEM_DIS",
                "ITEM_UNIT", "ITEM_TAX", "ITEM_STOCK", "ITEM_SCHEME",
                "ITEM_MRP", "ITEM_RATE", "ITEM_TAXON", "ITEM_PACK",
                "CM_NM", "PM_BOX", "PM_GENERIC", "PM_SUP",
                "PM_BARCODE", "PM_STORE"
        };
        // No selection and no sort order, so every stored product is returned in the provider's
        // default order.
        Cursor cursor = getContentResolver().query(LocalDbProvider.STORE_ALLPRODUCTS_URI, projection, null, null, null);
        List<ProductModel> productModelList = new ArrayList<>();
        ProductModel productModel;

        // moveToFirst returns false for an empty result, which leaves the list empty; the adapter
        // and click listener are still set up.
        if (cursor.moveToFirst()) {

            do {
                productModel = new ProductModel();
                productModel.setITEM_CODE(cursor.getString(cursor.getColumnIndexOrThrow("ITEM_CODE")));
                productModel.setITEM_NAME(cursor.getString(cursor.getColumnIndexOrThrow("ITEM_NAME")));
                productModel.setITEM_DIS(cursor.getString(cursor.getColumnIndexOrThrow("ITEM_DIS")));
                productModel.setITEM_UNIT(cursor.getString(cursor.getColumnIndexOrThrow("ITEM_UNIT")));
                productModel.setITEM_TAX(cursor.getString(cursor.getColumnIndexOrThrow("ITEM_TAX")));
                productModel.setITEM_STOCK(cursor.getString(cursor.getColumnIndexOrThrow("ITEM_STOCK")));
                productModel.setITEM_SCHEME(cursor.getString(cursor.getColumnIndexOrThrow("ITEM_SCHEME")));
                productModel.setITEM_MRP(cursor.getString(cursor.getColumnIndexOrThrow("ITEM_MRP")));
                productModel.setITEM_RATE(cursor.getString(cursor.getColumnIndexOrThrow("ITEM_RATE")));
                productModel.setITEM_TAXON(cursor.getString(cursor.getColumnIndexOrThrow("ITEM_TAXON")));
                productModel.setITEM_PACK(cursor.getString(cursor.getColumnIndexOrThrow("ITEM_PACK")));
                productModel.setCM_NM(cursor.getString(cursor.getColumnIndexOrThrow("CM_NM")));
                productModel.setITEM_PMBOX(cursor.getString(cursor.getColumnIndexOrThrow("PM_BOX")));
                productModel.setITEM_PMGENERIC(cursor.getString(cursor.getColumnIndexOrThrow("PM_GENERIC")));
                productModel.setITEM_SUP(cursor.getString(cursor.getColumnIndexOrThrow("PM_SUP")));
                productModel.setITEM_BARCODE(cursor.getString(cursor.getColumnIndexOrThrow("PM_BARCODE")));
                productModel.setITEM_STORE(cursor.getString(cursor.getColumnIndexOrThrow("PM_STORE")));
                productModelList.add(productModel);
            }
            while (cursor.moveToNext());
        }
        // Closed once every row has been copied into a model, so the list no longer depends on the
        // cursor.
        cursor.close();

        dataAdapter = new ProductDisplayFilterAdapterSalesReturn(this, productModelList);
        product_list_view.setAdapter(dataAdapter);
        product_list_view.setClickable(true);

        product_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The product is looked up through the adapter rather than productModelList, so
                // the position refers to the rows the view shows.
                ProductModel productModel = (ProductModel) dataAdapter.getItem(position);
                // The dialog gets the product's code and store along with a fixed "0", and is
                // shown under the tag "Add to Cart".
                AddToCartSalesReturn cartFragment = AddToCartSalesReturn.newInstance("0", productModel.getITEM_CODE(), productModel.getITEM_STORE());
                FragmentManager fm = getSupportFragmentManager();
                cartFragment.show(fm, "Add to Cart");
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_billing, menu);
        SearchManager searchManager =
                (SearchManager) this.getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        // Ties the search box to this activity's searchable configuration.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
        searchView.setIconified(true);

        // Ticks the option for the mode stored in the static field, so a mode chosen earlier in
        // the same process is shown again. Values outside 0 to 3 leave no option ticked.
        if(AppConstants.searchType == 0)
        {
            menu.findItem(R.id.menu_product).setChecked(true);
        }
        else if(AppConstants.searchType == 1)
        {
            menu.findItem(R.id.menu_generic).setChecked(true);
        }
        else if(AppConstants.searchType == 2)
        {
            menu.findItem(R.id.menu_company).setChecked(true);
        }
        else if(AppConstants.searchType == 3)
        {
            menu.findItem(R.id.menu_supplier).setChecked(true);
        }

        SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // empty text shows the whole list again
                dataAdapter.getFilter().filter(newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting applies the same filter as typing, so the Enter key adds no extra
                // step.
                dataAdapter.getFilter().filter(query);
                return true;
            }
        };

        searchView.setOnQueryTextListener(textChangeListener);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.menu_product) {
            // Each search option stores its own number, from 0 to 3, in the static field and ticks
            // itself, matching the numbers onCreateOptionsMenu checks.
            AppConstants.searchType = 0;
            item.setChecked(true);
            Toast.makeText(getApplicationContext(),"Product Search Enabled",Toast.LENGTH_SHORT).show();
        }
        else if (id == R.id.menu_generic) {
            AppConstants.searchType = 1;
            item.setChecked(true);
            Toast.makeText(getApplicationContext(),"Generic Search Enabled",Toast.LENGTH_SHORT).show();
        }
        else if (id == R.id.menu_company) {
            AppConstants.searchType = 2;
            item.setChecked(true);
            Toast.makeText(getApplicationContext(),"Company Search Enabled",Toast.LENGTH_SHORT).show();
        }
        else if (id == R.id.menu_supplier) {
            AppConstants.searchType = 3;
            item.setChecked(true);
            Toast.makeText(getApplicationContext(),"Supplier Search Enabled",Toast.LENGTH_SHORT).show();
        }
        else if (id == android.R.id.home) {
            // The toolbar up arrow closes the screen just as back does.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void clearQuantity() {
        // Requires onCreateOptionsMenu to have run first, since searchView is only assigned there.
        // Setting the query to "" without submitting still goes through onQueryTextChange, which
        // filters with empty text.
        searchView.setQuery("", false);
    }
}
