/*
 * Dialog that edits or removes one product line, either in the local cart (carttype 1) or in a
 * saved order (any other carttype, matched by product code and order id). onCreateView reads the
 * stored line and the product's master row through LocalDbProvider, fills the input fields, and
 * shows or hides parts of the form according to flags in the "kluster_app_preference_cnc"
 * preferences. The edit button validates the input and writes every field back to the same table;
 * the remove button deletes the line. Both then call notifyDataSet on the host activity, which
 * must be CartShowActivity for the cart and OrderedProductShowActivity for orders. For orders they
 * also run UpdateTotal to rebuild the order's stored amount.
 */
package com.projects.kluster.liveordercnc.fragments;

import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.projects.kluster.liveordercnc.activirty.CartShowActivity;
import com.projects.kluster.liveordercnc.activirty.OrderedProductShowActivity;
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;

public class EditCartFragment extends DialogFragment {

    private Button remove_btn, cancel_btn, edit_btn;
    private EditText dialoguequantityfield, freefield;
    private String procode, prname, scompnam;
    /**
     * Loaded from the stored line and the product master row in onCreateView. When no stored line
     * matches, the quantity is forced to 0 and stock keeps its default 0.
     */
    private float existquanity = 0, stock;
    private float existloosequanity;
    private float freeqty;
    /**
     * Defaults to 1 but is replaced by the "carttype" argument: 1 selects the cart table, any
     * other value selects the order-product table for every read, update and delete.
     */
    private float carttype = 1;
    /**
     * replacement holds the stored flag text, where "1" means checked; rate is kept as the stored
     * text and shown unparsed.
     */
    private String rate, replacement;
    private String expiry_data;
    private String productSchemes;
    private SharedPreferences preferences;
    private String orderid;
    private CheckBox dialoguereplacement_checkbox;
    private TextView productnameview, stockAvailability, productschemes,
            productcomp, textViewFreeHeader,textView_Code;
    private EditText editTextRate, editText_loose,editText_exp;
    private SharedPreferences sharedPreferences;

    /**
     * Keeps the values in the argument bundle so that a dialog the system recreates can read them
     * again. orderid matters only when carttype is not 1.
     */
    public static EditCartFragment getInstance(String procode, int carttype, String orderid) {
        EditCartFragment fragment = new EditCartFragment();
        Bundle args = new Bundle();
        args.putString("procode", procode);
        args.putInt("carttype", carttype);
        args.putString("orderid", orderid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_edit_cart_quantity, container, false);

        if (getArguments() != null) {
            procode = getArguments().getString("procode");
            carttype = getArguments().getInt("carttype");
            orderid = getArguments().getString("orderid");
            sharedPreferences = getActivity().getSharedPreferences("kluster_app_preference_cnc", Context.MODE_PRIVATE);


            // Cart lines are matched on prod_id alone, so one cart line is expected per product;
            // the loose-quantity column here is named prod_loose_qty.
            if (carttype == 1) {

                Cursor cursor = getActivity().getContentResolver().query(LocalDbProvider.CART_URI,
                        new String[]{"_id",
                                "prod_id",
                                "prod_quantity",
                                "prod_loose_qty",
                                "prod_freeitems",
                                "prod_replacement",
                                "prod_rate",
                                "prod_expiry"},
                        "prod_id" + "= ?", new String[]{procode}, null);

                // Only the first matching line is read. If none matches, the name, company, scheme
                // and rate fields stay unset.
                if (cursor.moveToFirst()) {
                    // Quantities are stored as text and parsed here; a non-numeric quantity throws
                    // NumberFormatException and the dialog fails to open (free items count as 0).
                    existquanity = Float.parseFloat(cursor.getString(cursor.getColumnIndexOrThrow("prod_quantity")));
                    existloosequanity = Float.parseFloat(cursor.getString(cursor.getColumnIndexOrThrow("prod_loose_qty")));
                    rate = cursor.getString(cursor.getColumnIndexOrThrow("prod_rate"));
                    expiry_data = cursor.getString(cursor.getColumnIndexOrThrow("prod_expiry"));
                    try {
                        freeqty = Float.parseFloat(cursor.getString(cursor.getColumnIndexOrThrow("prod_freeitems")));
                    } catch (NumberFormatException e) {
                        // a free-items field saved empty counts as 0 free items
                        freeqty = 0;
                    }
                    replacement = cursor.getString(cursor.getColumnIndexOrThrow("prod_replacement"));

                    // The product master table is keyed by ITEM_CODE, the same code as the line's
                    // prod_id, and supplies the name, company, stock and scheme text shown in the
                    // dialog.
                    Cursor cursor1 = getActivity().getContentResolver().query(LocalDbProvider.CONTENT_URI,
                            new String[]{"ITEM_NAME",
                                    "CM_NM",
                                    "ITEM_STOCK",
                                    "ITEM_SCHEME"},
                            "ITEM_CODE" + "=?", new String[]{procode}, null);

                    cursor1.moveToFirst();

                    String prod_name = cursor1.getString(cursor1.getColumnIndexOrThrow("ITEM_NAME"));
                    String prod_comp = cursor1.getString(cursor1.getColumnIndexOrThrow("CM_NM"));
                    // Stock is stored as text; the parsed value drives the red or green stock
                    // label below.
                    stock = Float.parseFloat(cursor1.getString(cursor1.getColumnIndexOrThrow("ITEM_STOCK")));
                    productSchemes = cursor1.getString(cursor1.getColumnIndexOrThrow("ITEM_SCHEME"));

                    prname = prod_name;
                    scompnam = prod_comp;

                    cursor1.close();

                } else {
                    existquanity = 0;
                }
                cursor.close();
            } else {

                // Order lines use the column prod_loose and are matched on both product and order,
                // so the same product in two orders is kept apart.
                Cursor cursor = getActivity().getContentResolver().query(LocalDbProvider.ORDER_PRODUCT_URI,
                        new String[]{"order_id",
                                "prod_id",
                                "prod_quantity",
                                "prod_loose",
                                "prod_freeitems",
                                "prod_replacement",
                                "prod_rate",
                                "prod_expiry"},
                        "prod_id" + "= ? AND " + "order_id" + " = ?",
                        new String[]{procode, getArguments().getString("orderid")}, null);

                if (cursor.moveToFirst()) {
                    existquanity = Float.parseFloat(cursor.getString(cursor.getColumnIndexOrThrow("prod_quantity")));
                    existloosequanity = Float.parseFloat(cursor.getString(cursor.getColumnIndexOrThrow("prod_loose")));
                    rate = cursor.getString(cursor.getColumnIndexOrThrow("prod_rate"));
                    expiry_data = cursor.getString(cursor.getColumnIndexOrThrow("prod_expiry"));
                    try {
                        freeqty = Float.parseFloat(cursor.getString(cursor.getColumnIndexOrThrow("prod_freeitems")));
                    } catch (NumberFormatException e) {
                        // a free-items field saved empty counts as 0 free items
                        freeqty = 0;
                    }
                    replacement = cursor.getString(cursor.getColumnIndexOrThrow("prod_replacement"));

                    Cursor cursor1 = getActivity().getContentResolver().query(LocalDbProvider.CONTENT_URI,
                            new String[]{"ITEM_NAME",
                                    "CM_NM",
                                    "ITEM_STOCK",
                                    "ITEM_SCHEME"},
                            "ITEM_CODE" + "=?", new String[]{procode}, null);

                    cursor1.moveToFirst();

                    String prod_name = cursor1.getString(cursor1.getColumnIndexOrThrow("ITEM_NAME"));
                    String prod_comp = cursor1.getString(cursor1.getColumnIndexOrThrow("CM_NM"));
                    stock = Float.parseFloat(cursor1.getString(cursor1.getColumnIndexOrThrow("ITEM_STOCK")));
                    productSchemes = cursor1.getString(cursor1.getColumnIndexOrThrow("ITEM_SCHEME"));

                    prname = prod_name;
                    scompnam = prod_comp;

                    cursor1.close();

                } else {
                    existquanity = 0;
                }
                cursor.close();
            }

        }
        preferences = getActivity().getSharedPreferences("kluster_app_preference_cnc", Context.MODE_PRIVATE);
        // Read again here, outside the arguments check, so the listeners below always use the
        // argument's order id.
        orderid = getArguments().getString("orderid");
        dialoguequantityfield = (EditText) rootView.findViewById(R.id.dialoguequantityfield);



        editText_exp = (EditText)rootView.findViewById(R.id.id_exp);
        editText_loose = (EditText) rootView.findViewById(R.id.dialogueloosequantityfield);
        editTextRate = (EditText) rootView.findViewById(R.id.dialogueratefield);
        freefield = (EditText) rootView.findViewById(R.id.dialoguefreefield);
        // Opens the soft keyboard together with the dialog so the quantity can be typed at once.
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        productnameview = (TextView) rootView.findViewById(R.id.addto_product_name);
        stockAvailability = (TextView) rootView.findViewById(R.id.instockview);
        productschemes = (TextView) rootView.findViewById(R.id.dialogueschemedisplay);
        productcomp = (TextView) rootView.findViewById(R.id.cartcompny);
        textViewFreeHeader = (TextView) rootView.findViewById(R.id.free_header);

        textView_Code = (TextView)rootView.findViewById(R.id.addto_product_code);


        dialoguereplacement_checkbox = (CheckBox) rootView.findViewById(R.id.dialoguereplacement_checkbox);

        editTextRate.setText(rate);
        editText_exp.setText(expiry_data);

        textView_Code.setText("CODE : "+procode);



        // When order_entryrate is off, the rate field is locked, so the edit button writes the
        // stored rate back unchanged.
        if (preferences.getBoolean("order_entryrate", false)) {
            editTextRate.setEnabled(true);
        } else {
            editTextRate.setEnabled(false);
        }


        // The company line appears only when its flag is on and the stored name is not the literal
        // text anyType{}.
        if (preferences.getBoolean("order_entrycompnm", false)) {

            if (scompnam.equals("anyType{}")) {
                productcomp.setVisibility(View.GONE);
            }else {
                productcomp.setVisibility(View.VISIBLE);
                productcomp.setText("Company : "+scompnam);
            }

        } else {
            productcomp.setVisibility(View.GONE);
        }

        // With the flag on, a scheme equal to anyType{} gives an empty but still visible label;
        // otherwise the label reads "Free :" followed by the scheme.
        if (!preferences.getBoolean("order_entryschemes", false)) {
            productschemes.setVisibility(View.GONE);
        } else {

            if (productSchemes.equals("anyType{}")) {
                productschemes.setText("");
            }else{
                productschemes.setText("Free :"+productSchemes);
            }
        }

        // With stock availability on, the label is red for stock 0 and green otherwise, and shows
        // just "Stock" unless the stock-in-hand flag adds the number, e.g. "Stock: 12.0".
        if (preferences.getBoolean("order_entrystock_availability", false)) {
            if (stock == 0) {

                stockAvailability.setTextColor(getActivity().getResources().getColor(R.color.cluster_red));
                stockAvailability.setText("Stock");

            } else {
                stockAvailability.setTextColor(getActivity().getResources().getColor(R.color.cluster_green));
                stockAvailability.setText("Stock");
            }

            if (preferences.getBoolean("order_entrystock_in_hand", false)) {
                stockAvailability.setText("Stock: " + stock);
            }

        } else {
            // Without the availability flag, the item-list stock flag still shows the number with
            // the same red or green colouring; with neither flag the label keeps its layout text.
            if (preferences.getBoolean("item_liststock_in_hand", false)) {

                if (preferences.getBoolean("item_liststock_in_hand", false)) {
                    if (stock == 0) {

                        stockAvailability.setTextColor(getActivity().getResources().getColor(R.color.cluster_red));
                        stockAvailability.setText("Stock: " + stock);
                    } else {
                        stockAvailability.setTextColor(getActivity().getResources().getColor(R.color.cluster_green));
                        stockAvailability.setText("Stock: " + stock);
                    }
                }
            }
        }

        remove_btn = (Button) rootView.findViewById(R.id.cart_remove_btn);
        edit_btn = (Button) rootView.findViewById(R.id.cart_addtocart_btn);
        cancel_btn = (Button) rootView.findViewById(R.id.cart_cancel);

        // String.valueOf on a float always prints a decimal, so a stored quantity of 5 appears as
        // "5.0".
        dialoguequantityfield.setText(String.valueOf(existquanity));
        editText_loose.setText(String.valueOf(existloosequanity));
        dialoguequantityfield.requestFocus();

        freefield.setText(String.valueOf(freeqty));
        productnameview.setText(prname);

        // Only the exact text "1" ticks the box; any other stored value leaves it as the layout
        // sets it.
        if (replacement.equals("1")) {

            dialoguereplacement_checkbox.setChecked(true);

        }

        // INVISIBLE keeps the free-items field's space in the layout, whereas the replacement
        // checkbox below is removed from it with GONE.
        if (!preferences.getBoolean("order_entryfree_items", false)) {
            freefield.setVisibility(View.INVISIBLE);
            textViewFreeHeader.setVisibility(View.INVISIBLE);
        }

        if (!preferences.getBoolean("order_entryreplacement", false)) {

            dialoguereplacement_checkbox.setVisibility(View.GONE);
        }

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getDialog().dismiss();
            }
        });

        // Checks run in this order: empty quantity, quantity that parses to zero, empty rate. The
        // first failure shows a toast and leaves the dialog open with nothing written.
        edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String quantity = dialoguequantityfield.getText().toString().trim();
                // The loose quantity is not trimmed; when left blank it is saved as "0".
                String loosequantity = editText_loose.getText().toString();
                String newRate = editTextRate.getText().toString().trim();
                String newExp = editText_exp.getText().toString().trim();

                if (loosequantity == null || loosequantity.length() == 0) {
                    loosequantity = "0";
                }

                if (TextUtils.isEmpty(quantity)) {
                    Toast.makeText(getActivity().getApplicationContext(), "Quantity is nil", Toast.LENGTH_SHORT).show();
                } else if (Float.parseFloat(quantity) == 0) {
                    Toast.makeText(getActivity().getApplicationContext(), "Quantity is 0", Toast.LENGTH_SHORT).show();
                } else if (newRate.length() == 0) {
                    Toast.makeText(getActivity().getApplicationContext(), "Rate is empty", Toast.LENGTH_SHORT).show();
                } else {


                        ContentValues update_values = new ContentValues();
                        // The cart update matches on prod_id and rewrites prod_id with the same
                        // code, along with rate, quantities, expiry, free items and the
                        // replacement flag.
                        if (carttype == 1) {

                            update_values.put("prod_rate", newRate);

                            update_values.put("prod_id", procode);

                            String cmd = "prod_id" + "=?";

                            String[] code = {procode};

                            update_values.put("prod_quantity", quantity);

                            update_values.put("prod_loose_qty", loosequantity);

                            update_values.put("prod_expiry", newExp);

                            // Free items are saved as typed, empty included. Reading them back
                            // turns an empty value into 0.
                            String freeitems = freefield.getText().toString();

                            update_values.put("prod_freeitems", freeitems);

                            // The checkbox state is stored as the text "1" or "0", the same form
                            // that onCreateView compares against "1".
                            if (dialoguereplacement_checkbox.isChecked()) {

                                update_values.put("prod_replacement", "1");

                            } else {

                                update_values.put("prod_replacement", "0");

                            }

                            // The host is cast to CartShowActivity, so this branch relies on the
                            // dialog being shown from that activity.
                            getActivity().getContentResolver().update(LocalDbProvider.CART_URI, update_values, cmd, code);
                            ((CartShowActivity) getActivity()).notifyDataSet();
                        } else {

                            Log.e("devlog", loosequantity);

                            // The order update uses the same two-key match as the load, so only
                            // this product's line in this order changes.
                            String cmd = "prod_id" + "=? AND " + "order_id" + "=?";
                            String[] code = {procode, orderid};
                            update_values.put("prod_quantity", quantity);
                            update_values.put("prod_loose", loosequantity);
                            update_values.put("prod_rate", newRate);

                            update_values.put("prod_expiry", newExp);

                            String freeitems = freefield.getText().toString();
                            update_values.put("prod_freeitems", freeitems);
                            if (dialoguereplacement_checkbox.isChecked()) {
                                update_values.put("prod_replacement", "1");
                            } else {
                                update_values.put("prod_replacement", "0");
                            }
                            // The host is cast to OrderedProductShowActivity here, the host this
                            // branch relies on.
                            getActivity().getContentResolver().update(LocalDbProvider.ORDER_PRODUCT_URI, update_values, cmd, code);
                            ((OrderedProductShowActivity) getActivity()).notifyDataSet();

                            // Runs after the line is updated so the recomputed total includes the
                            // new quantity and rate.
                            UpdateTotal(orderid);
                        }
                        Toast.makeText(getActivity().getApplicationContext(), "Successfully Updated", Toast.LENGTH_SHORT).show();
                        dismiss();
                }
            }
        });

        // The delete runs at once, with no confirmation step, using the same match as the edit
        // path for each carttype.
        remove_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (carttype == 1) {


                    getActivity().getContentResolver().delete(LocalDbProvider.CART_URI,
                            "prod_id" + "=?",
                            new String[]{procode});

                    ((CartShowActivity) getActivity()).notifyDataSet();

                } else {

                    String cmd = "prod_id" + "=? AND " + "order_id" + "=?";
                    String[] code = {procode, orderid};
                    getActivity().getContentResolver().delete(LocalDbProvider.ORDER_PRODUCT_URI, cmd, code);

                    ((OrderedProductShowActivity) getActivity()).notifyDataSet();

                    // Runs after the delete so that the removed line is left out of the order
                    // total.
                    UpdateTotal(orderid);
                }

                Toast.makeText(getActivity().getApplicationContext(), "Successfully Removed from cart", Toast.LENGTH_SHORT).show();
                dismiss();

            }
        });


        //initialise the dialog title
        getDialog().setTitle("Edit Cart");

        return rootView;
    }


    // Recomputes the order amount from all of its product rows
    public void UpdateTotal(String orderId) {

        // Only totalinrow starts at 0, as the running sum; the other values are reassigned for
        // each row.
        float total, quantityinrow, loosequantityinrow, rateinrow, total_qtyamt, looseunit, totalloose_amt, totalinrow = 0;



        // All lines of the order are read, along with prod_unit, which divides the rate to price
        // the loose quantity.
        Cursor cursor = getActivity().getContentResolver().query(LocalDbProvider.ORDER_PRODUCT_URI,
                new String[]{
                        "prod_quantity",
                        "prod_rate",
                        "prod_loose",
                        "prod_unit"},
                "order_id" + "=?",
                new String[]{orderId}, null);

        if (cursor.moveToFirst()) {
            do {

                // Every column is stored as text and parsed as a float for each row.
                rateinrow = Float.parseFloat(cursor.getString(cursor.getColumnIndexOrThrow("prod_rate")));
                quantityinrow = Float.parseFloat(cursor.getString(cursor.getColumnIndexOrThrow("prod_quantity")));
                loosequantityinrow = Float.parseFloat(cursor.getString(cursor.getColumnIndexOrThrow("prod_loose")));
                looseunit = Float.parseFloat(cursor.getString(cursor.getColumnIndexOrThrow("prod_unit")));

                // Full units are priced at the row rate times the quantity.
                total = rateinrow * quantityinrow;

                // A prod_unit of 0 makes the loose quantity add nothing instead of dividing by
                // zero.
                if (looseunit == 0) {
                    totalloose_amt = 0;
                } else {

                    // Example: rate 120, quantity 2, loose 3, unit 12 gives 240 + (120 / 12) × 3 =
                    // 240 + 30 = 270 for the row.
                    totalloose_amt = (rateinrow / looseunit) * loosequantityinrow;
                }
                total_qtyamt = total + totalloose_amt;
                totalinrow = totalinrow + total_qtyamt;


            } while (cursor.moveToNext());
        }
        cursor.close();




        ContentValues updateValues = new ContentValues();

        // The sum is stored as a float; an order with no lines gets 0.
        updateValues.put("order_amount", totalinrow);

        // The order row is matched on its _id, which is the same id that keys its product lines.
        getActivity().getContentResolver().update(LocalDbProvider.ORDER_URI, updateValues,
                "_id" + "=?", new String[]{orderId});
    }
}
