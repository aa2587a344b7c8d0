/*
 * Builds the cart view by joining each cart row with its product's name, barcode and unit into an
 * in-memory cursor, and shows the running total. Saving first inserts an order header with a zero
 * amount. It then copies each cart line into the order lines while summing their values, writes
 * the sum back to the header and deletes all cart rows. Both the displayed total and the saved
 * amount use lineTotal, so they agree for the same cart.
 */
package com.projects.kluster.liveordercnc.activirty;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.adapter.CartCursorAdapter;
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;
import com.projects.kluster.liveordercnc.fragments.EditCartFragment;
import com.projects.kluster.liveordercnc.fragments.OrderAdressSetFragment;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows the cart of the customer picked in OrderForShopsActivity with its total. A tap on a line
 * edits it through EditCartFragment (cart type 1). Save keeps the cart as an Orders row with one
 * OrderProducts line per cart line, then empties the cart; the order is then listed by
 * RecentOrderActivity for upload.
 */
public class CartShowActivity extends AppCompatActivity {
    private ListView cartListView;
    private CartCursorAdapter dataAdapter;
    private TextView totalView;
    private EditText remarkField;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_show);
        getSupportActionBar().setTitle("Cart");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPreferences = getSharedPreferences("kluster_app_preference_cnc", MODE_PRIVATE);
        cartListView = (ListView) findViewById(R.id.cart_show_list_view);
        totalView = (TextView) findViewById(R.id.cart_show_total);
        remarkField = (EditText) findViewById(R.id.cart_show_remark);
        // The address fragment is added only on first creation; after a recreation the framework
        // restores it, so adding again would duplicate it.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.cart_customer_frame, new OrderAdressSetFragment()).commit();
        }

        // Starts with no cursor; notifyDataSet supplies the first one.
        dataAdapter = new CartCursorAdapter(this, null, 0);
        cartListView.setAdapter(dataAdapter);
        cartListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A CursorAdapter returns its cursor moved to the tapped row, so columns are read
                // straight from it.
                Cursor c = (Cursor) dataAdapter.getItem(position);
                String prodId = c.getString(c.getColumnIndexOrThrow("prod_id"));
                EditCartFragment.getInstance(prodId, 1, "0").show(getFragmentManager(), "Edit Cart");
            }
        });
        findViewById(R.id.cart_show_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveOrder();
            }
        });
        notifyDataSet();
    }

    /**
     * Re-reads the cart (called by EditCartFragment and CartCursorAdapter after a change).
     */
    public void notifyDataSet() {
        // The "_id" column is required by CursorAdapter; the rest is the cart data plus product
        // fields looked up per line.
        MatrixCursor cartCursor = new MatrixCursor(new String[]{"_id", "prod_id", "ITEM_NAME", "PM_BARCODE",
                "ITEM_UNIT", "prod_rate", "prod_quantity", "prod_loose_qty", "prod_freeitems", "prod_expiry"});
        float total = 0;
        Cursor cart = getContentResolver().query(LocalDbProvider.CART_URI,
                new String[]{"_id", "prod_id", "prod_rate", "prod_quantity", "prod_loose_qty", "prod_freeitems", "prod_expiry"},
                null, null, null);
        while (cart.moveToNext()) {
            String prodId = cart.getString(1);
            // Runs one product query per cart line. The first row is read without a check, so
            // every cart prod_id must have a matching ITEM_CODE row.
            Cursor product = getContentResolver().query(LocalDbProvider.CONTENT_URI,
                    new String[]{"ITEM_NAME", "PM_BARCODE", "ITEM_UNIT"}, "ITEM_CODE=?", new String[]{prodId}, null);
            product.moveToFirst();
            String unit = product.getString(2);
            cartCursor.addRow(new Object[]{cart.getString(0), prodId, product.getString(0), product.getString(1),
                    unit, cart.getString(2), cart.getString(3), cart.getString(4), cart.getString(5), cart.getString(6)});
            product.close();
            total += lineTotal(cart.getString(2), cart.getString(3), cart.getString(4), unit);
        }
        cart.close();
        // changeCursor closes the previous cursor, so each reload replaces the old join without
        // leaking it.
        dataAdapter.changeCursor(cartCursor);
        // Formats to two decimals; a total of 12.5 shows as "Total : 12.50".
        totalView.setText("Total : " + new DecimalFormat("0.00").format(total));
    }

    /**
     * A line is worth rate * quantity + (rate / unit) * loose, as in the order totals.
     */
    private float lineTotal(String rate, String quantity, String loose, String unit) {
        // For rate "10", quantity "2", loose "5" and unit "10", the result is 10*2 + (10/10)*5 =
        // 25. Empty or non-numeric strings make parseFloat throw.
        float price = Float.parseFloat(rate);
        float itemUnit = Float.parseFloat(unit);
        float total = price * Float.parseFloat(quantity);
        // A unit of 0 skips the loose part entirely, avoiding a division by zero.
        if (itemUnit != 0) {
            total += (price / itemUnit) * Float.parseFloat(loose);
        }
        return total;
    }

    private void saveOrder() {
        Cursor cart = getContentResolver().query(LocalDbProvider.CART_URI,
                new String[]{"prod_id", "prod_quantity", "prod_rate", "prod_freeitems", "prod_replacement",
                        "prod_loose_qty", "prod_expiry"}, null, null, null);
        // An empty cart returns before any Orders row is written.
        if (cart.getCount() == 0) {
            cart.close();
            Toast.makeText(getApplicationContext(), "Cart is empty", Toast.LENGTH_SHORT).show();
            return;
        }
        Date now = new Date();
        ContentValues order = new ContentValues();
        // The session id is the save moment in epoch milliseconds.
        order.put("order_seesion_id", String.valueOf(now.getTime()));
        // Uses the customer picked in Customerlist, falling back to "0" if none was stored.
        order.put("user_id", sharedPreferences.getString("cust_id", "0"));
        order.put("exe_id", sharedPreferences.getString("exe_id", ""));
        order.put("sync_status", "0");
        // A placeholder: the real sum is only known after the lines are copied and is written back
        // below.
        order.put("order_amount", "0");
        order.put("order_sign", "");
        order.put("order_remark", remarkField.getText().toString().trim());
        order.put("order_lat", "0");
        order.put("order_long", "0");
        order.put("order_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now));
        order.put("order_store", sharedPreferences.getString("exe_store", ""));
        Uri orderUri = getContentResolver().insert(LocalDbProvider.ORDER_URI, order);
        // The new row id is taken as the URI's last path segment and tags every line.
        String orderId = orderUri.getLastPathSegment();

        float total = 0;
        while (cart.moveToNext()) {
            String prodId = cart.getString(0);
            Cursor product = getContentResolver().query(LocalDbProvider.CONTENT_URI,
                    new String[]{"ITEM_UNIT"}, "ITEM_CODE=?", new String[]{prodId}, null);
            product.moveToFirst();
            String unit = product.getString(0);
            product.close();
            ContentValues line = new ContentValues();
            line.put("order_id", orderId);
            line.put("prod_id", prodId);
            line.put("prod_quantity", cart.getString(1));
            line.put("prod_rate", cart.getString(2));
            line.put("prod_freeitems", cart.getString(3));
            line.put("prod_replacement", cart.getString(4));
            // The cart's loose quantity is stored under prod_loose, and the product's unit is
            // copied so the order line keeps it.
            line.put("prod_loose", cart.getString(5));
            line.put("prod_unit", unit);
            line.put("prod_expiry", cart.getString(6));
            getContentResolver().insert(LocalDbProvider.ORDER_PRODUCT_URI, line);
            // The arguments are rate, quantity, loose, following this query's column order, which
            // differs from the one in notifyDataSet.
            total += lineTotal(cart.getString(2), cart.getString(1), cart.getString(5), unit);
        }
        cart.close();
        ContentValues amount = new ContentValues();
        // Stored as String.valueOf(float), so 25 becomes "25.0" rather than the two-decimal
        // display form.
        amount.put("order_amount", String.valueOf(total));
        getContentResolver().update(LocalDbProvider.ORDER_URI, amount, "_id=?", new String[]{orderId});
        // The cart is cleared only after every line has been copied into the order.
        getContentResolver().delete(LocalDbProvider.CART_URI, null, null);

        Toast.makeText(getApplicationContext(), "Order Saved", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(getApplicationContext(), RecentOrderActivity.class);
        // CLEAR_TOP removes any activities above an existing RecentOrderActivity in the task
        // instead of stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
