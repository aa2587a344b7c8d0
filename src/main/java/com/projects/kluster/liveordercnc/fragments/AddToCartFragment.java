/*
 * Shows a dialog for adding one product either to the local cart or to a line of an existing
 * order. It reads the product from the main product table and shows the company, box, scheme and
 * stock, each one controlled by preference flags. On confirm it checks the quantity and rate, then
 * merges the entry into the cart table (keyed by product) when orderid is "0", or into the
 * order-product table (keyed by order and product) otherwise. An existing line gets the new
 * quantities added to the stored ones. The host activity's quantity is then cleared, and on the
 * order path the order total is recomputed by UpdateTotal.
 */
package com.projects.kluster.liveordercnc.fragments;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.activirty.ProductAddActivity;
import com.projects.kluster.liveordercnc.activirty.ProductMainActivity;
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;

public class AddToCartFragment extends DialogFragment {

    private TextView productnameview,productschemes,productpmbox,productcomp,stockAvailability;
    private EditText dialoguequantityfield,freefield,editTextRate,editTextExpiry,editText_LooseQty;
    private TextView textViewFreeHeader,textView_Code;
    private String productCode,orderid;
    private CheckBox dialoguereplacement_checkbox;
    private SharedPreferences preferences;

    float amount=0;
    float stockcurrent;

    /**
     * An orderid of "0" selects the cart path; any other value is used as the _id of an order and
     * as the order_id of its lines.
     */
    public static AddToCartFragment newInstance(String orderid,String procode) {
        AddToCartFragment fragment = new AddToCartFragment();
        Bundle args = new Bundle();
        args.putString("orderid", orderid);
        args.putString("ITEM_CODE", procode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_add_to_cart, container, false);
        preferences = getActivity().getSharedPreferences("kluster_app_preference_cnc", Context.MODE_PRIVATE);

        productCode = getArguments().getString("ITEM_CODE");
        orderid = getArguments().getString("orderid");

        dialoguequantityfield = (EditText) rootView.findViewById(R.id.dialoguequantityfield);
        editTextRate = (EditText) rootView.findViewById(R.id.dialogueratefield);
        editTextExpiry = (EditText) rootView.findViewById(R.id.dialogue_expiry);
        editText_LooseQty = (EditText) rootView.findViewById(R.id.dialogueloosequantityfield);

         dialoguequantityfield.requestFocus();
        // The quantity field already has focus, so this opens the soft keyboard when the dialog
        // appears.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        productnameview = (TextView) rootView.findViewById(R.id.addto_product_name);
        textView_Code = (TextView) rootView.findViewById(R.id.addto_product_code);
        freefield = (EditText) rootView.findViewById(R.id.dialoguefreefield);
        stockAvailability = (TextView) rootView.findViewById(R.id.instockview);
        productschemes = (TextView) rootView.findViewById(R.id.dialogueschemedisplay);
        productpmbox = (TextView) rootView.findViewById(R.id.pmboxalert);
        productcomp = (TextView) rootView.findViewById(R.id.cartcompny);

        dialoguereplacement_checkbox = (CheckBox) rootView.findViewById(R.id.dialoguereplacement_checkbox);

        textViewFreeHeader = (TextView) rootView.findViewById(R.id.free_header);

        // Only the first row for the code is read; ITEM_UNIT is kept for the order path.
        Cursor productCursor = getActivity().getContentResolver().query(LocalDbProvider.CONTENT_URI,
                new String[]{"ITEM_NAME", "ITEM_STOCK", "ITEM_SCHEME", "PM_BOX",
                        "CM_NM", "ITEM_RATE", "ITEM_CODE","ITEM_UNIT"},
                "ITEM_CODE=?", new String[]{productCode}, null);
        // The code must match a product row, because every read below assumes the cursor stands on
        // one.
        productCursor.moveToFirst();
        productnameview.setText(productCursor.getString(productCursor.getColumnIndexOrThrow("ITEM_NAME")));

        String  sbox                      = productCursor.getString(productCursor.getColumnIndexOrThrow("PM_BOX"));
        String  scompnam                  = productCursor.getString(productCursor.getColumnIndexOrThrow("CM_NM"));
        // Final so the click handler can copy it into order lines, where UpdateTotal uses it to
        // divide the rate for loose pieces.
        final String  unit                = productCursor.getString(productCursor.getColumnIndexOrThrow("ITEM_UNIT"));

        // The rate is prefilled from the product, and order_entryrate decides whether the user may
        // change it before saving.
        editTextRate.setText(productCursor.getString(productCursor.getColumnIndexOrThrow("ITEM_RATE")));

        textView_Code.setText("CODE : "+productCursor.getString(productCursor.getColumnIndexOrThrow("ITEM_CODE")));

        if (preferences.getBoolean("order_entryrate", false)) {
            editTextRate.setEnabled(true);
        } else {
            editTextRate.setEnabled(false);
        }

        // The company is shown only when the preference is on and the stored name is not the text
        // anyType{}, which is treated as having no value.
        if (preferences.getBoolean("order_entrycompnm", false)) {
            if (scompnam.equals("anyType{}"))
                productcomp.setVisibility(View.GONE);
            else {
                productcomp.setVisibility(View.VISIBLE);
                productcomp.setText("Company : " + scompnam);
            }
        } else {
            productcomp.setVisibility(View.GONE);
        }

        // The box line follows the same anyType{} rule as the company, but with no preference
        // controlling it.
        if (sbox.equals("anyType{}")) {
            productpmbox.setVisibility(View.GONE);
        } else {
            productpmbox.setVisibility(View.VISIBLE);
            productpmbox.setText("Box :" + productCursor.getString(productCursor.getColumnIndexOrThrow("PM_BOX")));
        }

        // INVISIBLE keeps the field's space in the layout. Its text is still read on save and
        // falls back to "0" when empty.
        if (!preferences.getBoolean("order_entryfree_items", false)) {
            freefield.setVisibility(View.INVISIBLE);
            textViewFreeHeader.setVisibility(View.INVISIBLE);
        }

        // With the checkbox hidden it stays unchecked, so prod_replacement is saved as "0".
        if (!preferences.getBoolean("order_entryreplacement", false)) {
            dialoguereplacement_checkbox.setVisibility(View.GONE);
        }
        if (!preferences.getBoolean("order_entryschemes", false)) {
            productschemes.setVisibility(View.GONE);
        } else {
            // A scheme equal to anyType{} leaves the label empty instead of hiding it.
            String productSchemes = productCursor.getString(productCursor.getColumnIndexOrThrow("ITEM_SCHEME"));
            if (productSchemes.equals("anyType{}"))
                productschemes.setText("");
            else {
                productschemes.setText("Free :" + productSchemes);
            }
        }

        // Stock must parse as a float here, or the dialog fails to open. Exactly 0 turns the label
        // red and anything else turns it green, negatives included. With order_entrystock_in_hand
        // the label shows the amount, e.g. "Stock: 0.0"; otherwise it shows just "Stock".
        if (preferences.getBoolean("order_entrystock_availability", false)) {
            stockcurrent = Float.parseFloat(productCursor.getString(productCursor.getColumnIndexOrThrow("ITEM_STOCK")));
            if (stockcurrent == 0) {
                stockAvailability.setTextColor(getActivity().getResources().getColor(R.color.cluster_red));
                stockAvailability.setText("Stock");
            } else {
                stockAvailability.setTextColor(getActivity().getResources().getColor(R.color.cluster_green));
                stockAvailability.setText("Stock");
            }

            if (preferences.getBoolean("order_entrystock_in_hand", false))
                stockAvailability.setText("Stock: " + stockcurrent);

        } else {
            // When the availability flag is off, item_liststock_in_hand alone decides whether the
            // colored amount appears.
            if (preferences.getBoolean("item_liststock_in_hand", false)) {
                if (preferences.getBoolean("item_liststock_in_hand", false)) {
                    stockcurrent = Float.parseFloat(productCursor.getString(productCursor.getColumnIndexOrThrow("ITEM_STOCK")));
                    if (stockcurrent == 0) {
                        stockAvailability.setTextColor(getActivity().getResources().getColor(R.color.cluster_red));
                        stockAvailability.setText("Stock: " + stockcurrent);
                    } else {
                        stockAvailability.setTextColor(getActivity().getResources().getColor(R.color.cluster_green));
                        stockAvailability.setText("Stock: " + stockcurrent);
                    }
                }
            }
        }

        productCursor.close();

        Button addtoCart = (Button) rootView.findViewById(R.id.cart_addtocart_btn);
        Button button_cancel = (Button) rootView.findViewById(R.id.cart_cancel);
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });
        addtoCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String quantity = dialoguequantityfield.getText().toString().trim();
                String rate = editTextRate.getText().toString().trim();
                // Loose quantity is not trimmed. An empty value becomes "0", so it always parses
                // when it is added to a stored amount.
                String looseQty = editText_LooseQty.getText().toString();

                if(looseQty == null || looseQty.length() == 0)
                    looseQty = "0";

                // Quantity is checked before rate. An empty rate shows a message and skips saving,
                // which leaves the dialog open.
                if (TextUtils.isEmpty(quantity)) {
                    Toast.makeText(getActivity().getApplicationContext(), "Quantity is nil", Toast.LENGTH_SHORT).show();
                    return;
                }
                else if (rate.length() == 0) {
                    Toast.makeText(getActivity().getApplicationContext(), "Rate is empty", Toast.LENGTH_SHORT).show();
                } else {
                    ContentValues values = new ContentValues();
                    String freeitems = freefield.getText().toString().trim();
                    String expiry    = editTextExpiry.getText().toString().trim();

                    // Free items default to "0" when the field is empty or hidden.
                    if (freeitems.length() == 0)
                        freeitems = "0";

                    values.put("prod_freeitems", freeitems);
                    values.put("prod_rate", rate);
                    if (dialoguereplacement_checkbox.isChecked())
                        values.put("prod_replacement", "1");
                    else
                        values.put("prod_replacement", "0");
                    values.put("prod_id", productCode);
                    values.put("prod_expiry", expiry);

                    // The fields set above are written on both paths. On an existing line they
                    // overwrite the stored rate, free items, replacement and expiry.
                    if (orderid.equals("0")) {
                        String[] projection = {
                                "prod_id",
                                "prod_quantity",
                                "prod_loose_qty"
                        };

                        // Matching on prod_id alone keeps at most one cart line per product.
                        String selection = "prod_id=?";
                        String[] args = {productCode};

                        Cursor cartCursor = getActivity().getContentResolver().query(LocalDbProvider.CART_URI, projection, selection, args, null);
                        cartCursor.moveToFirst();

                        // Right after moveToFirst, isAfterLast is true only when no line exists
                        // yet.
                        if (cartCursor.isAfterLast()) {
                            values.put("prod_quantity", quantity);
                            values.put("prod_loose_qty", looseQty);

                            getActivity().getContentResolver().insert(LocalDbProvider.CART_URI, values);

                        } else {
                            String existquantity = cartCursor.getString(cartCursor.getColumnIndexOrThrow("prod_quantity"));
                            String existloose = cartCursor.getString(cartCursor.getColumnIndexOrThrow("prod_loose_qty"));

                            // Stored and typed values are added as floats, so a stored 2 plus a
                            // typed 3 saves 5.0. A non-numeric value throws here.
                            Float totalqty = Float.parseFloat(existquantity) + Float.parseFloat(quantity);
                            Float totalloose = Float.parseFloat(existloose) + Float.parseFloat(looseQty);

                            values.put("prod_quantity", totalqty);
                            values.put("prod_loose_qty", totalloose);

                            getActivity().getContentResolver().update(LocalDbProvider.CART_URI, values, selection, args);
                        }
                        // The next step casts the host to ProductMainActivity, so the cart path
                        // works only when the dialog is shown from that activity.
                        cartCursor.close();
                        ((ProductMainActivity)getActivity()).clearQuantity();
                    }
                    else {
                        // Set before both insert and update, so a new line belongs to the order
                        // and an updated line keeps that link.
                        values.put("order_id", orderid);

                        // In this table the loose column is named prod_loose, unlike the cart's
                        // prod_loose_qty.
                        String[] projection = {
                                "prod_id",
                                "prod_quantity",
                                "prod_loose"
                        };

                        String selection = "order_id=? AND prod_id=?";
                        String[] args = {orderid, productCode};

                        Cursor orderLineCursor = getActivity().getContentResolver().query(LocalDbProvider.ORDER_PRODUCT_URI, projection, selection, args, null);
                        orderLineCursor.moveToFirst();

                        // A new line also stores the product's unit, which UpdateTotal later reads
                        // for every line.
                        if (orderLineCursor.isAfterLast()) {
                            values.put("prod_quantity", quantity);
                            values.put("prod_loose", looseQty);
                            values.put("prod_unit", unit);
                            values.put("prod_expiry", expiry);

                            getActivity().getContentResolver().insert(LocalDbProvider.ORDER_PRODUCT_URI, values);

                        } else {
                            String existquantity = orderLineCursor.getString(orderLineCursor.getColumnIndexOrThrow("prod_quantity"));
                            String existloose = orderLineCursor.getString(orderLineCursor.getColumnIndexOrThrow("prod_loose"));

                            // Merges as on the cart path; the unit and expiry are rewritten along
                            // with the sums.
                            Float totalqty = Float.parseFloat(existquantity) + Float.parseFloat(quantity);
                            Float totalloose = Float.parseFloat(existloose) + Float.parseFloat(looseQty);

                            values.put("prod_quantity", totalqty);
                            values.put("prod_loose", totalloose);
                            values.put("prod_unit", unit);
                            values.put("prod_expiry", expiry);

                            getActivity().getContentResolver().update(LocalDbProvider.ORDER_PRODUCT_URI, values, selection, args);
                        }
                        // The host is then cast to ProductAddActivity. UpdateTotal runs after the
                        // write so that the new or merged line is counted.
                        orderLineCursor.close();
                        ((ProductAddActivity)getActivity()).clearQuantity();
                        UpdateTotal(orderid);
                    }
                    // Reached only after a successful save; an empty quantity or rate returns
                    // earlier and keeps the dialog open.
                    dismiss();
                }
            }
        });
        getDialog().setTitle("Add To Cart");
        return rootView;
    }

    /**
     * Sums the value of every line of the order and stores it as order_amount in the row whose _id
     * equals orderId. Each line is worth rate * quantity + (rate / unit) * loose. For example,
     * rate 120, quantity 2, unit 10 and loose 5 gives 240 + 60 = 300. Every column must parse as a
     * float, or the method throws.
     */
    public void UpdateTotal(String orderId) {
        // Only totalinrow starts at 0. The other variables are assigned again for every row before
        // they are read.
        float rateinrow, quantityinrow, total, loosequantityinrow, looseunit, totalloose_amt, total_qtyamt, totalinrow = 0;

        Cursor orderProductsCursor = getActivity().getContentResolver().query(LocalDbProvider.ORDER_PRODUCT_URI,
                new String[]{"prod_quantity", "prod_loose", "prod_rate",
                        "prod_unit"},
                "order_id=?", new String[]{orderId}, null);

        // An order with no lines skips the loop and stores an order_amount of 0.
        if (orderProductsCursor.moveToFirst()) {
            do {
                rateinrow          = Float.parseFloat(orderProductsCursor.getString(orderProductsCursor.getColumnIndexOrThrow("prod_rate")));
                quantityinrow      = Float.parseFloat(orderProductsCursor.getString(orderProductsCursor.getColumnIndexOrThrow("prod_quantity")));
                loosequantityinrow = Float.parseFloat(orderProductsCursor.getString(orderProductsCursor.getColumnIndexOrThrow("prod_loose")));
                looseunit          = Float.parseFloat(orderProductsCursor.getString(orderProductsCursor.getColumnIndexOrThrow("prod_unit")));
                total              = rateinrow * quantityinrow;
                totalloose_amt     = 0;

                // A unit of 0 makes loose pieces count as nothing instead of dividing by zero,
                // which in float arithmetic would give Infinity or NaN.
                if (looseunit != 0)
                    totalloose_amt = (rateinrow / looseunit) * loosequantityinrow;

                total_qtyamt = total + totalloose_amt;

                totalinrow = totalinrow + total_qtyamt;

            } while (orderProductsCursor.moveToNext());
        }
        orderProductsCursor.close();
        ContentValues values = new ContentValues();
        values.put("order_amount", totalinrow);
        // Writes the sum to the order row with the matching _id; if no row matches, nothing
        // changes.
        getActivity().getContentResolver().update(LocalDbProvider.ORDER_URI, values,
                "_id=?", new String[]{orderId});
    }
}
