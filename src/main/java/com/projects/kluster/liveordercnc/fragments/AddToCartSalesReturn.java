/*
 * A dialog that records a product as a sales return for one store. onCreateView reads the product
 * code and store from the arguments and looks up the product in STORE_ALLPRODUCTS_URI by both
 * values. It prefills the rate at two decimals and shows an expiry field and a loose-quantity
 * field. When the user confirms, the handler checks the quantity and rate and inserts one row into
 * RETURN_SALES_URI that carries the expiry and store. Unlike AddToCartFragmentBilling, it never
 * looks for an earlier row to merge into.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;

import java.text.DecimalFormat;

public class AddToCartSalesReturn extends DialogFragment {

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

    private String store;
    private EditText editTextExpiry;
    private TextView textViewTitle;
    private TextView freefieldLabel;
    private EditText editTextLooseQty;
    LinearLayout linearLayout;


    /**
     * The store travels under "PM_STORE" next to "orderid" and "ITEM_CODE". These keys must match
     * the reads in onCreateView.
     */
    public static AddToCartSalesReturn newInstance(String orderid,String procode,String store) {

        AddToCartSalesReturn fragment = new AddToCartSalesReturn();

        Bundle args = new Bundle();
        args.putString("orderid",orderid);
        args.putString("ITEM_CODE",procode);
        args.putString("PM_STORE",store);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.view_add_to_cart_billing,container,false);

        preferences = getActivity().getSharedPreferences("kluster_app_preference_cnc", Context.MODE_PRIVATE);
        productCode = getArguments().getString("ITEM_CODE");
        store = getArguments().getString("PM_STORE");
        orderid = getArguments().getString("orderid");
        // The lin37 section is made visible in code before the fields are wired.
        linearLayout = (LinearLayout)rootView.findViewById(R.id.lin37);

        linearLayout.setVisibility(View.VISIBLE);

        dialoguequantityfield  = (EditText)rootView.findViewById(R.id.dialoguequantityfield);
        editTextExpiry = (EditText)rootView.findViewById(R.id.dialogueexpiry);
        editTextLooseQty = (EditText)rootView.findViewById(R.id.dialogueloose);
        // Rates are kept to two decimals, e.g. 9.5 is shown as "9.50".
        decimal = new DecimalFormat("0.00");

        dialoguequantityfield.requestFocus();

        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);


        productnameview = (TextView)rootView.findViewById(R.id.addto_product_name);
        textView_Code = (TextView)rootView.findViewById(R.id.addto_product_code);
        freefield = (EditText)rootView.findViewById(R.id.dialoguefreefield);
        freefieldLabel = (TextView)rootView.findViewById(R.id.free_header);
        productschemes = (TextView)rootView.findViewById(R.id.dialogueschemedisplay);
        productcomp = (TextView)rootView.findViewById(R.id.cartcompny);
        textViewFreeHeader = (TextView)rootView.findViewById(R.id.free_header);
        textViewTitle = (TextView)rootView.findViewById(R.id.label1);

        editTextRate= (EditText)rootView.findViewById(R.id.dialogueratefield);

        // This heading names the dialog as a sales return. The window title set at the end of
        // onCreateView still reads "Add To Billing".
        textViewTitle.setText("ADD TO SALES RETURN");

        // Filtering on both ITEM_CODE and PM_STORE keeps a product with the same code from another
        // store from being used. Only the first matching row is read.
        Cursor productCursor =  getActivity().getContentResolver().query(LocalDbProvider.STORE_ALLPRODUCTS_URI,

                new String[]{"ITEM_NAME","ITEM_STOCK","ITEM_SCHEME"
                    ,"PM_BOX","CM_NM","ITEM_RATE"
                    ,"ITEM_CODE","ITEM_DIS","PM_BARCODE"},

                "ITEM_CODE=? and PM_STORE=?",

                new String[]{productCode,store},

                null);

        productCursor.moveToFirst();

        productnameview.setText(productCursor.getString(productCursor.getColumnIndexOrThrow("ITEM_NAME")));

        productName = productCursor.getString(productCursor.getColumnIndexOrThrow("ITEM_NAME"));
        productBarcode = productCursor.getString(productCursor.getColumnIndexOrThrow("PM_BARCODE"));
        productDiscount = productCursor.getString(productCursor.getColumnIndexOrThrow("ITEM_DIS"));

        // The prefilled rate is the stored rate at two decimals, e.g. "45" becomes "45.00".
        editTextRate.setText(decimal.format( Double.parseDouble(productCursor.getString(productCursor.getColumnIndexOrThrow("ITEM_RATE")))));
        textView_Code.setText("CODE : "+ productCursor.getString(productCursor.getColumnIndexOrThrow("ITEM_CODE")));
        // Values the click handler needs are copied into fields before the cursor is closed.
        productCursor.close();


        Button addtoCart = (Button)rootView.findViewById(R.id.cart_addtocart_btn);
        Button button_cancel = (Button)rootView.findViewById(R.id.cart_cancel);


        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling closes the dialog without inserting anything.
                getDialog().dismiss();
            }
        });

        addtoCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String quantity = dialoguequantityfield.getText().toString().trim();
                String loose_quantity = editTextLooseQty.getText().toString().trim();
                String freeitems = freefield.getText().toString().trim();
                String rates = editTextRate.getText().toString().trim();
                String expiry = editTextExpiry.getText().toString().trim();


                // Blank free and loose counts are stored as "0" rather than as empty text.
                if(freeitems.length()==0) {
                    freeitems = "0";
                }

                if(loose_quantity.length()==0) {
                    loose_quantity = "0";
                }

                // Quantity is checked before rate, so if both are empty only "Quantity is nil"
                // appears and no row is written.
                if(TextUtils.isEmpty(quantity)) {
                    Toast.makeText(getActivity().getApplicationContext(),"Quantity is nil",Toast.LENGTH_SHORT).show();
                }else if(rates.length() == 0) {
                    Toast.makeText(getActivity().getApplicationContext(),"Rate is nil",Toast.LENGTH_SHORT).show();
                } else {


                    try {
                        // A typed rate is normalised the same way as the prefilled one, e.g.
                        // "12.5" becomes "12.50".
                        rates = decimal.format(Double.parseDouble(rates));
                    } catch (NumberFormatException e) {
                        // a rate that is no number (a lone ".") is refused like an empty one
                        Toast.makeText(getActivity().getApplicationContext(), "Rate is nil", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    ContentValues values  = new ContentValues();
                    values.put("prod_id",productCode);
                    values.put("prod_rate",rates);
                    values.put("prod_disc",productDiscount);
                    // The name column holds "name | code | barcode", the same format the billing
                    // dialog writes.
                    values.put("prod_name",productName+" | "+productCode+" | "+productBarcode);
                    values.put("prod_freeitems",freeitems);
                    // New rows start with prod_stat "0", the same status the billing dialog uses
                    // for pending entries.
                    values.put("prod_stat","0");
                    values.put("prod_orderid", "");
                    // Expiry is stored trimmed and as typed, with no format check. An empty field
                    // is stored as an empty string.
                    values.put("prod_expiry", expiry);
                    values.put("prod_store", store);
                    // Quantity and loose quantity are stored as the typed strings, since no row is
                    // merged here.
                    values.put("prod_quantity",quantity);
                    values.put("prod_lqty",loose_quantity);

                    // Each confirmation inserts a new row, so adding the same product twice gives
                    // two return rows.
                    getActivity().getContentResolver().insert(LocalDbProvider.RETURN_SALES_URI,values);

                    // The dialog closes only after the insert. When a check fails, it stays open.
                    dismiss();
                }
            }
        });



        getDialog().setTitle("Add To Billing");
        return rootView;
    }
}
