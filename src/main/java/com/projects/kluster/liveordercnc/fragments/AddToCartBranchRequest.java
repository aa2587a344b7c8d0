/*
 * Shows a dialog where the user types a quantity for one product and saves it to the
 * branch-request cart through the content provider. The product's name and barcode come from the
 * store table, looked up by the code passed to newInstance. On confirm, the code looks for an open
 * cart row (prod_stat "0") with the same code. It inserts a row if there is none; otherwise it
 * overwrites the stored quantity in edit mode or adds the typed quantity to it. After the write it
 * signals the listener and dismisses itself.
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

public class AddToCartBranchRequest extends DialogFragment {

    private TextView productnameview,productschemes,productpmbox,productcomp,stockAvailability;
    private EditText dialoguequantityfield,freefield,editTextRate;
    private TextView textViewTitle,textViewFreeHeader,textView_Code;
    private String productCode,productName,productRate,productDiscount,productBarcode;
    private CheckBox dialoguereplacement_checkbox;
    private DecimalFormat decimal;
    private SharedPreferences preferences;

    OnClickListener mListener;

    float amount=0;
    float stockcurrent;

    /**
     * Puts the code, edit flag and old quantity into the arguments bundle under the keys that
     * onCreateView reads back, so they survive re-creation of the fragment.
     */
    public static AddToCartBranchRequest newInstance(String procode, int edit,String oldqty) {
        AddToCartBranchRequest fragment = new AddToCartBranchRequest();
        Bundle args = new Bundle();
        args.putString("ITEM_CODE", procode);
        args.putInt("edit", edit);
        args.putString("oldqty", oldqty);
        fragment.setArguments(args);
        return fragment;
    }

    //interface to get the value in the activity:
    public interface OnClickListener {
        /**
         * Called with "1" once a cart row has been inserted or updated.
         */
        void onClickListener(String message);
    }
    //setter method.
    public void setOnClickListener(OnClickListener clickListener){
        mListener = clickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_branchreq_qty, container, false);
        preferences = getActivity().getSharedPreferences("kluster_app_preference_cnc", Context.MODE_PRIVATE);

        productCode = getArguments().getString("ITEM_CODE");
        // An edit value of 1 selects edit mode: the field is prefilled with oldqty and a save
        // replaces the stored quantity. Any other value adds to it.
        final int edit_data=getArguments().getInt("edit");
        final String previous_qty=getArguments().getString("oldqty");

        dialoguequantityfield = (EditText) rootView.findViewById(R.id.dialoguequantityfield);
        decimal = new DecimalFormat("0.00");

        dialoguequantityfield.requestFocus();
        // The quantity field already has focus, so this opens the soft keyboard when the dialog
        // appears.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        productnameview = (TextView) rootView.findViewById(R.id.label2);


        // Only the first matching store row is used, and only its name and barcode are read from
        // it.
        Cursor productCursor = getActivity().getContentResolver().query(LocalDbProvider.STORE_CONTENT_URI,
                new String[]{"ITEM_NAME","ITEM_STOCK", "ITEM_SCHEME", "PM_BOX",
                        "CM_NM", "ITEM_RATE", "ITEM_CODE","ITEM_DIS","PM_BARCODE"},
                "ITEM_CODE=?", new String[]{productCode}, null);
        // The code must match a store row, because the reads below assume the cursor stands on
        // one.
        productCursor.moveToFirst();
        productnameview.setText(productCursor.getString(productCursor.getColumnIndexOrThrow("ITEM_NAME")));
        productName=productCursor.getString(productCursor.getColumnIndexOrThrow("ITEM_NAME"));
        productBarcode=productCursor.getString(productCursor.getColumnIndexOrThrow("PM_BARCODE"));

        if(edit_data==1){
            dialoguequantityfield.setText(previous_qty);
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
                // Only emptiness is checked here, and a typed value is stored as text on the
                // insert and edit paths.
                String quantity = dialoguequantityfield.getText().toString().trim();


                if (TextUtils.isEmpty(quantity)) {
                    Toast.makeText(getActivity().getApplicationContext(), "Quantity is nil", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    ContentValues values = new ContentValues();

                    values.put("prod_code", productCode);
                    values.put("prod_name", productName);
                    values.put("prod_quantity", quantity);
                    values.put("prod_barcode", productBarcode);
                    // A prod_stat of "0" marks an open request line; the lookup below matches on
                    // it, so lines with any other status are never merged into.
                    values.put("prod_stat", "0");
                    values.put("prod_orderid", "");

                    String[] projection = {
                            "prod_code",
                            "prod_quantity"
                    };

                    // The same selection and args drive the update, so the update changes exactly
                    // the rows the query found.
                    String selection = "prod_code=? AND prod_stat=?";
                    String[] args = {productCode,"0"};

                    Cursor cartCursor = getActivity().getContentResolver().query(LocalDbProvider.SAVED_CARTBRREQ_URI, projection, selection, args, null);
                    cartCursor.moveToFirst();

                    // Right after moveToFirst, isAfterLast is true only for an empty result, which
                    // means no open line exists yet.
                    if (cartCursor.isAfterLast()) {
                        Log.e("insert","insert...........................");
                        values.put("prod_quantity", quantity);
                        getActivity().getContentResolver().insert(LocalDbProvider.SAVED_CARTBRREQ_URI, values);

                    } else {
                        Log.e("update","update...........................");
                        String existquantity = cartCursor.getString(cartCursor.getColumnIndexOrThrow("prod_quantity"));

                        // Edit mode replaces the quantity, so a stored 5 and a typed 3 store 3;
                        // add mode stores 5 + 3 = 8.0 below.
                        if(edit_data==1) {
                            values.put("prod_quantity",quantity);
                            getActivity().getContentResolver().update(LocalDbProvider.SAVED_CARTBRREQ_URI, values, selection, args);
                        }else {
                            // A stored or typed quantity that is not a number cannot be added up;
                            // it stops here as an empty quantity does.
                            Float totalqty;
                            try {
                                totalqty = Float.parseFloat(existquantity) + Float.parseFloat(quantity);
                            } catch (NumberFormatException e) {
                                cartCursor.close();
                                Toast.makeText(getActivity().getApplicationContext(), "Quantity is nil", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            values.put("prod_quantity",totalqty);
                            getActivity().getContentResolver().update(LocalDbProvider.SAVED_CARTBRREQ_URI, values, selection, args);
                        }
                    }
                    cartCursor.close();
                    // The listener is called with "1" only after the write; mListener is null in
                    // a dialog restored after a rotation, as it is set only on the instance shown.
                    if (mListener != null) {
                        mListener.onClickListener("1");
                    }
                    // Runs after the listener, so the host reacts before the dialog closes.
                    dismiss();
                }
            }
        });
        getDialog().setTitle("Add To Branch Request");
        return rootView;
    }

}
