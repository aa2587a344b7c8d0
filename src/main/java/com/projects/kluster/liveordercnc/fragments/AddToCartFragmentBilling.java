/*
 * A dialog that adds one product to the pending return-billing list. onCreateView reads the
 * product code from the fragment arguments and loads that product's name, barcode, discount and
 * rate from LocalDbProvider.CONTENT_URI. It fills the rate field with the rate at two decimals.
 * When the user confirms, the click handler checks the quantity and rate. It then inserts a new
 * row into RETURN_BILLING_URI, or, if a pending row for the same product exists, adds the new
 * quantities to that row. The product values are read once into fields, and the click handler uses
 * them after the cursor is closed.
 */
package com.projects.kluster.liveordercnc.fragments;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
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
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;

import java.text.DecimalFormat;

/**
 * Build it through newInstance, so that the order id and product code are in the argument bundle
 * that onCreateView reads.
 */
public class AddToCartFragmentBilling extends DialogFragment {

    private EditText editTextRate;
    private TextView stockAvailability;

    private String productCode;
    private String productRate;
    private String productName;
    private String productDiscount;
    private String productBarcode;
    private String orderid;

    float stockcurrent;

    private SharedPreferences preferences;
    private TextView textView_Code;

    private DecimalFormat decimal;
    private TextView productpmbox;
    private TextView productcomp;
    private TextView productschemes;
    private TextView productnameview;

    private EditText freefield;
    private CheckBox dialoguereplacement_checkbox;
    private EditText dialoguequantityfield;
    private TextView textViewFreeHeader;

    float a = 0;
    private EditText editlooseqty;



    /**
     * The keys "orderid" and "ITEM_CODE" must match the getString calls in onCreateView. Because
     * they are kept as fragment arguments, the values are still there when Android re-creates the
     * dialog.
     */
    public static AddToCartFragmentBilling newInstance(String orderid,String procode) {

        AddToCartFragmentBilling fragment = new AddToCartFragmentBilling();

        Bundle args = new Bundle();
        args.putString("orderid",orderid);
        args.putString("ITEM_CODE",procode);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_billing_fragment,container,false);

        preferences = getActivity().getSharedPreferences("kluster_app_preference_cnc", Context.MODE_PRIVATE);
        productCode = getArguments().getString("ITEM_CODE");
        orderid = getArguments().getString("orderid");

        dialoguequantityfield  = (EditText)rootView.findViewById(R.id.dialoguequantityfield);
        // Rates are shown and stored with exactly two decimals, e.g. 7 becomes "7.00" and 12.5
        // becomes "12.50".
        decimal = new DecimalFormat("0.00");

        // Focusing the quantity field and asking for a visible soft keyboard lets the user type
        // the quantity right away.
        dialoguequantityfield.requestFocus();

        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);


        productnameview = (TextView)rootView.findViewById(R.id.addto_product_name);
        textView_Code = (TextView)rootView.findViewById(R.id.addto_product_code);
        freefield = (EditText)rootView.findViewById(R.id.dialoguefreefield);
        productschemes = (TextView)rootView.findViewById(R.id.dialogueschemedisplay);
        productcomp = (TextView)rootView.findViewById(R.id.cartcompny);
        textViewFreeHeader = (TextView)rootView.findViewById(R.id.free_header);
        editTextRate= (EditText)rootView.findViewById(R.id.dialogueratefield);
        editlooseqty= (EditText)rootView.findViewById(R.id.dialogulooseqty);

        // Only rows whose ITEM_CODE equals the argument are selected, and only the first of them
        // is read below.
        Cursor productCursor =  getActivity().getContentResolver().query(LocalDbProvider.CONTENT_URI,new String[]{"ITEM_NAME","ITEM_STOCK","ITEM_SCHEME"
                    ,"PM_BOX","CM_NM","ITEM_RATE"
                    ,"ITEM_CODE","ITEM_DIS","PM_BARCODE"},
                "ITEM_CODE=?",
                new String[]{productCode},
                null);

        // The getString calls that follow read from the row this call moves the cursor to.
        productCursor.moveToFirst();

        productnameview.setText(productCursor.getString(productCursor.getColumnIndexOrThrow("ITEM_NAME")));

        productName = productCursor.getString(productCursor.getColumnIndexOrThrow("ITEM_NAME"));
        productBarcode = productCursor.getString(productCursor.getColumnIndexOrThrow("PM_BARCODE"));
        productDiscount = productCursor.getString(productCursor.getColumnIndexOrThrow("ITEM_DIS"));

        // The stored rate text is parsed and formatted again, so a stored "45" appears as "45.00"
        // in the editable rate field.
        editTextRate.setText(decimal.format( Double.parseDouble(productCursor.getString(productCursor.getColumnIndexOrThrow("ITEM_RATE")))));
        textView_Code.setText("CODE : "+ productCursor.getString(productCursor.getColumnIndexOrThrow("ITEM_CODE")));
        // All needed columns are already copied into fields or views, so the cursor is not needed
        // once the dialog is showing.
        productCursor.close();


        Button addtoCart = (Button)rootView.findViewById(R.id.cart_addtocart_btn);
        Button button_cancel = (Button)rootView.findViewById(R.id.cart_cancel);


        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling closes the dialog without writing to the provider.
                getDialog().dismiss();
            }
        });

        addtoCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The inputs are read when the button is pressed, so any change the user made to
                // the prefilled rate is used.
                String quantity = dialoguequantityfield.getText().toString().trim();
                String loosequantity = editlooseqty.getText().toString().trim();
                String freeitems = freefield.getText().toString().trim();
                String rates = editTextRate.getText().toString().trim();

                // Blank free and loose counts become "0", so the row holds a number and the
                // parseFloat calls in the update branch get a number.
                if(freeitems.length()==0) {
                    freeitems = "0";
                }

                if(loosequantity.length()==0) {
                    loosequantity = "0";
                }

                // Quantity is checked before rate, so if both are empty only "Quantity is nil" is
                // shown and nothing is written.
                if(TextUtils.isEmpty(quantity)) {
                    Toast.makeText(getActivity().getApplicationContext(),"Quantity is nil",Toast.LENGTH_SHORT).show();
                }else if(rates.length() == 0) {
                    Toast.makeText(getActivity().getApplicationContext(),"Rate is nil",Toast.LENGTH_SHORT).show();
                } else {


                    try {
                        // Typed rates are normalised the same way as the prefilled one, e.g.
                        // "45.5" is stored as "45.50".
                        rates = decimal.format(Double.parseDouble(rates));
                    } catch (NumberFormatException e) {
                        // a rate that is no number (a lone ".") is refused like an empty one
                        Toast.makeText(getActivity().getApplicationContext(), "Rate is nil", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Both the insert and the update branch use this set of values. Setting
                    // prod_stat to "0" is what lets the pending-row query below find the row
                    // later.
                    ContentValues values  = new ContentValues();
                    values.put("prod_id",productCode);
                    values.put("prod_rate",rates);
                    values.put("prod_disc",productDiscount);
                    // The stored name joins name, code and barcode, e.g. "Soap | 101 | 8901" for
                    // name Soap, code 101, barcode 8901.
                    values.put("prod_name",productName+" | "+productCode+" | "+productBarcode);
                    values.put("prod_freeitems",freeitems);
                    values.put("prod_stat","0");
                    values.put("prod_orderid", "");



                    // This selects the pending rows (prod_stat "0") for this product code. It
                    // decides whether to insert a new row or to merge into an existing one.
                    final String[] projection = {"prod_id","prod_quantity","prod_lqty","prod_freeitems"};
                    final String selection = "prod_id=? AND prod_stat=?";
                    final String[] args = {productCode,"0"};

                    Cursor cartCursor = getActivity().getContentResolver().query(LocalDbProvider.RETURN_BILLING_URI,projection,selection,args,null);
                    cartCursor.moveToFirst();

                    // Right after moveToFirst, isAfterLast is true only when the query returned no
                    // rows, which means there is no pending entry for this product.
                    if(cartCursor.isAfterLast()) {
                        Log.e("insert","insert...........................");
                        // The typed quantities are added only here, because the update branch
                        // stores sums instead.
                        values.put("prod_quantity",quantity);
                        values.put("prod_lqty",loosequantity);
                        getActivity().getContentResolver().insert(LocalDbProvider.RETURN_BILLING_URI,values);
                    } else {
                        // Product already pending: add the new quantities to the existing row
                        Log.e("update","update...........................");
                        String existquantity = cartCursor.getString(cartCursor.getColumnIndexOrThrow("prod_quantity"));
                        String existloosequantity = cartCursor.getString(cartCursor.getColumnIndexOrThrow("prod_lqty"));

                        // Example: a stored quantity "2" plus a typed "3" gives 5.0, which is put
                        // as a Float rather than as the typed string.
                        Float totalqty = Float.parseFloat(existquantity)+Float.parseFloat(quantity);
                        Float totallooseqty = Float.parseFloat(existloosequantity)+Float.parseFloat(loosequantity);

                        values.put("prod_quantity",totalqty);
                        values.put("prod_lqty",totallooseqty);
                        // free items add up the same way; a stored count that is no number
                        // gives way to the typed one
                        try {
                            values.put("prod_freeitems",Float.parseFloat(cartCursor.getString(cartCursor.getColumnIndexOrThrow("prod_freeitems")))+Float.parseFloat(freeitems));
                        } catch (NumberFormatException e) {
                        }

                        // The update uses the same selection as the lookup, so every pending row
                        // for this code gets the summed quantities. The rate, discount and name
                        // are also replaced with the latest values.
                        getActivity().getContentResolver().update(LocalDbProvider.RETURN_BILLING_URI,values,selection,args);
                    }
                    cartCursor.close();



                    // The dialog closes only after a write. When a check fails, the early branches
                    // and the return leave it open for correction.
                    dismiss();
                }
            }
        });



        getDialog().setTitle("Add To Billing");
        return rootView;
    }
}
