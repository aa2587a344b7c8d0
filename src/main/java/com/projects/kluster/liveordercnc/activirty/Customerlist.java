/*
 * Loads every downloaded customer sorted by name into a filterable list. Typing filters it.
 * Picking a customer stores its code and name in shared prefs and opens the detail editor. Both
 * Back and Up lead to HomeActivity and close this screen.
 */
package com.projects.kluster.liveordercnc.activirty;

import android.content.Context;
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

/**
 * Customers KYC: the downloaded customers with a search box; the picked one (prefs cust_id, cust_name) opens
 * Customer_detail_edit.
 */
public class Customerlist extends AppCompatActivity {

    private ListView customerListView;
    private EditText searchField;
    private ShopDisplayFilterAdapter adapter;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customerlist);
        getSupportActionBar().setTitle("Customers KYC");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The same prefs file CartShowActivity reads cust_id from when it saves an order.
        preferences = getSharedPreferences("kluster_app_preference_cnc", Context.MODE_PRIVATE);
        customerListView = (ListView) findViewById(R.id.customer_list_view);
        searchField = (EditText) findViewById(R.id.customer_search);

        ArrayList<ShopModel> shops = new ArrayList<>();
        String[] projection = {"CUST_CODE", "CUST_NAME", "CUST_ADDRESS", "CUST_PLACE"};
        // Sorted by CUST_NAME, so the list starts in alphabetical order before any search.
        Cursor cursor = getContentResolver().query(LocalDbProvider.CATAGORY_URI, projection, null, null, "CUST_NAME");
        while (cursor.moveToNext()) {
            // Values are passed in projection order: code, name, address, place.
            shops.add(new ShopModel(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
        }
        cursor.close();
        adapter = new ShopDisplayFilterAdapter(this, shops);
        customerListView.setAdapter(adapter);

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        customerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is in the list as currently shown, after any search filter.
                ShopModel shop = adapter.getItem(position);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("cust_id", shop.getShop_code());
                editor.putString("cust_name", shop.getshop_name());
                // apply updates the in-memory prefs at once, so the detail screen started next
                // already reads the new customer.
                editor.apply();
                Intent intent = new Intent(getApplicationContext(), Customer_detail_edit.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed, so both buttons take the same path.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // HomeActivity finished itself when it opened this screen
    @Override
    public void onBackPressed() {
        // Starts HomeActivity anew rather than returning to it, then closes this screen.
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        startActivity(intent);
        finish();
    }
}
