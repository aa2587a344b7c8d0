/*
 * Lists cart rows from a database cursor, each showing product name with barcode, a price and a
 * quantity, and gives every row a delete button. CursorAdapter calls newView to inflate
 * view_cart_list_item and bindView to fill it from the cursor row. getView adds the delete
 * listener on top of that. A delete removes the row from the cart by its prod_id through
 * LocalDbProvider.CART_URI, and then the hosting CartShowActivity is told to reload, so the
 * adapter must be built with that activity as its context.
 */
package com.projects.kluster.liveordercnc.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.activirty.CartShowActivity;
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;

public class CartCursorAdapter extends CursorAdapter {
    private Context context;
    private SharedPreferences sharedPreferences;
    private LayoutInflater mInflater;

    public CartCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        this.context = context;
        // Read once here; bindView reads the price column name from this preference on every bind.
        sharedPreferences =context.getSharedPreferences("kluster_app_preference_cnc", Context.MODE_PRIVATE);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }

    @Override
    public void bindView(View view, Context context, final Cursor cursor) {
        TextView prod_name = (TextView) view.findViewById(R.id.product_name);
        TextView prod_price = (TextView) view.findViewById(R.id.product_price);
        TextView qty = (TextView) view.findViewById(R.id.product_qty);

        prod_name.setText(cursor.getString(cursor.getColumnIndexOrThrow("ITEM_NAME"))+" Barcode : "+cursor.getString(cursor.getColumnIndexOrThrow("PM_BARCODE")));
        // The price column name comes from preference_customer_price_type, defaulting to the
        // cart rate prod_rate; an unknown name makes getColumnIndexOrThrow throw.
        prod_price.setText(cursor.getString(cursor.getColumnIndexOrThrow(sharedPreferences.getString("preference_customer_price_type", "prod_rate"))));

        qty.setText(cursor.getString(cursor.getColumnIndexOrThrow("prod_quantity")));
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // super.getView positions the cursor and calls newView or bindView, so the row is filled
        // before the button is looked up.
        View view= super.getView(position, convertView, parent);
        Button remove = (Button) view.findViewById(R.id.product_btn_delete);
        // The listener is set again on every call, so a recycled row deletes the item now at this
        // position rather than the one it showed before.
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getItem moves the shared cursor to this position and returns it, so prod_id is
                // read from the clicked row.
                Cursor c = (Cursor) getItem(position);
                String prodID = c.getString(c.getColumnIndexOrThrow("prod_id"));
                // After the delete, the context is cast to CartShowActivity to refresh the list;
                // any other host context throws a ClassCastException.
                context.getContentResolver().delete(LocalDbProvider.CART_URI,"prod_id=?",new String[]{prodID});
                ((CartShowActivity) context).notifyDataSet();
                Toast.makeText(context, "Successfully Removed from cart", Toast.LENGTH_SHORT).show();
            }
        });
        return view;
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        // Only delegates; like CursorAdapter.swapCursor, it returns the old cursor without closing
        // it.
        return super.swapCursor(newCursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated with the parent for layout parameters but not attached, as newView requires.
        return mInflater.inflate(R.layout.view_cart_list_item,parent,false);

    }
}
