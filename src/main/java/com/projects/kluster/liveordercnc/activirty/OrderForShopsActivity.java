/*
 * Shows every row of the local customer table, sorted by name, in a list that narrows as the user
 * types in the search box. Tapping a row stores that customer's code, name and address in a named
 * preference file, then opens the product screen, which can read them from there.
 */
package com.projects.kluster.liveordercnc.activirty;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.adapter.ShopDisplayFilterAdapter;
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;
import com.projects.kluster.liveordercnc.model.ShopModel;

import java.util.ArrayList;
import java.util.List;

/**
 * "ORDER NOW": lists the downloaded customers; the picked one is kept in prefs (cust_id,
 * cust_name, cust_address) and the product list opens for the order.
 */
public class OrderForShopsActivity extends AppCompatActivity {
    private ListView shopListView;
    private ShopDisplayFilterAdapter shopAdapter;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_for_shops);
        getSupportActionBar().setTitle("Select Customer");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The picked customer is written to this named file, so any reader must open the same name
        // to see it.
        sharedPreferences = getSharedPreferences("kluster_app_preference_cnc", MODE_PRIVATE);
        shopListView = (ListView) findViewById(R.id.shop_list_view);

        List<ShopModel> shops = new ArrayList<>();
        // The four getString indices below follow this projection. Reordering it would shift which
        // value reaches each ShopModel argument.
        Cursor cursor = getContentResolver().query(LocalDbProvider.CATAGORY_URI,
                new String[]{"CUST_CODE", "CUST_NAME", "CUST_ADDRESS", "CUST_PLACE"}, null, null, "CUST_NAME");
        // An empty table leaves the list empty. The cursor is closed once all rows are copied, so
        // the adapter holds only plain models.
        while (cursor.moveToNext()) {
            shops.add(new ShopModel(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
        }
        cursor.close();
        shopAdapter = new ShopDisplayFilterAdapter(this, shops);
        shopListView.setAdapter(shopAdapter);
        shopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The model is looked up in the adapter that the search filter acts on, not in the
                // local shops list.
                ShopModel shop = shopAdapter.getItem(position);
                // apply updates the in-memory preferences at once and writes to disk later, so the
                // screen started next already reads the new values.
                sharedPreferences.edit()
                        .putString("cust_id", shop.getShop_code())
                        .putString("cust_name", shop.getshop_name())
                        .putString("cust_address", shop.getAddress())
                        .apply();
                startActivity(new Intent(getApplicationContext(), ProductMainActivity.class));
            }
        });

        EditText searchField = (EditText) findViewById(R.id.shop_search_field);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Android's Filter does the matching off the main thread and posts the result
                // back, so typing is not blocked.
                shopAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // Returning true marks the up press as handled, so the superclass never sees it.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
