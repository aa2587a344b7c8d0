/*
 * Shows a dialog where the user types quantity, loose quantity, free items and rate for one
 * product, then writes the result to the cart behind LocalDbProvider.RETURN_BILLING_URI.
 * newInstance packs the product fields into the fragment arguments, and onCreateView reads them
 * back to fill the form. The add button validates the input, then overwrites, adds to or inserts
 * the line with this product code and prod_stat "0". After a write it reports "1" to the listener
 * set with setOnClickListener and closes.
 */
package com.projects.kluster.liveordercnc.fragments;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;

import java.text.DecimalFormat;

public class AddBillingCartFragment extends DialogFragment {

    private DecimalFormat decimal;
    private TextView textviewProduct;
    private SharedPreferences preferences;
    private EditText dialoguequantityfield,dialogufreefield,dialoguelooseQty;
    private EditText dialoguerate;
    /**
     * Receives "1" after each write. It must be set before the add button is pressed, because the
     * handler calls it without a null check.
     */
    OnClickListener mListener;

    /**
     * The edit flag selects the mode: 1 prefills the quantity fields and overwrites the cart line,
     * while any other value adds the typed amounts to an existing line or inserts a new one. Every
     * value travels as a string except edit.
     */
    public static AddBillingCartFragment newInstance(String pName, String pCode, String rate, String discount, int edit, String proQty,  String proFree, String proLooseQty) {
        AddBillingCartFragment frag = new AddBillingCartFragment();
        Bundle args = new Bundle();
        args.putString("productCode", pCode);
        args.putString("productName", pName);
        args.putString("productRate", rate);
        args.putString("productDiscount", discount);
        args.putString("productQty",proQty);
        args.putString("productFree",proFree);
        args.putString("productLooseQty", proLooseQty);
        args.putInt("edit",edit);
        frag.setArguments(args);
        return frag;
    }

    public interface OnClickListener{
        public void onClickListener(String valid);
    }
    public void setOnClickListener(final OnClickListener listener){

        mListener = listener;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(
                R.layout.billing_add_qty, container, false);
        preferences = getActivity().getSharedPreferences("kluster_app_preference_cnc", Context.MODE_PRIVATE);
        decimal = new DecimalFormat("0.00");

        final String proCode = getArguments().getString("productCode");
        final String proName = getArguments().getString("productName") ;
        String proRate = getArguments().getString("productRate");
        final String proDiscount= getArguments().getString("productDiscount");
        final String proQuantity= getArguments().getString("productQty");
        final String proFree = getArguments().getString("productFree");
        final String proLooseQty = getArguments().getString("productLooseQty");

        final int edit = getArguments().getInt("edit");

        dialoguequantityfield = (EditText) rootView.findViewById(R.id.dialoguequantityfield);
        dialogufreefield = (EditText)rootView.findViewById(R.id.dialogufreefield);
        dialoguelooseQty = (EditText) rootView.findViewById(R.id.dialogulooseqty);
        dialoguerate  =(EditText) rootView.findViewById(R.id.dialogueratefield);
        // The rate field starts as the passed rate with two decimals, e.g. "12.5" shows as
        // "12.50". The rate argument must therefore parse as a number.
        dialoguerate.setText(decimal.format(Double.parseDouble(proRate)));
        textviewProduct = (TextView)rootView.findViewById(R.id.addto_product_name);
        dialoguequantityfield.requestFocus();
        textviewProduct.setText(proName);
        // The current amounts are shown only in edit mode. Otherwise the fields start empty,
        // because the typed amounts will be added to any existing line.
        if(edit == 1){
            dialoguequantityfield.setText(proQuantity);
            dialoguelooseQty.setText(proLooseQty);
            dialogufreefield.setText(proFree);
        }

        // Opens the keyboard with the dialog, so typing starts at once in the quantity field that
        // just took focus.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Button addtoCart = (Button) rootView.findViewById(R.id.cart_addtocart_btn);
        Button button_cancel = (Button) rootView.findViewById(R.id.cart_cancel);
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        addtoCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String quantity = dialoguequantityfield.getText().toString().trim();
                String loosequantity = dialoguelooseQty.getText().toString().trim();
                String free = dialogufreefield.getText().toString().trim();
                String rates = dialoguerate.getText().toString().trim();


                // Empty free and loose fields count as zero, so only quantity and rate are
                // required.
                if(free.length()==0){
                    free="0";
                }
                if(loosequantity.length()==0){
                    loosequantity="0";
                }
                if(quantity.length()==0){
                    Toast.makeText(getContext(), "Quantity is empty", Toast.LENGTH_SHORT).show();
                }
                else if(rates.length()==0){
                    Toast.makeText(getContext(), "Rate is empty", Toast.LENGTH_SHORT).show();
                }
                else {
                    try {
                        // The rate is stored with two decimals, e.g. "7" becomes "7.00".
                        rates = decimal.format(Double.parseDouble(rates));
                    } catch (NumberFormatException e) {
                        // a rate that is no number (a lone ".") is refused like an empty one
                        Toast.makeText(getContext(), "Rate is empty", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ContentValues values = new ContentValues();
                    values.put("prod_id", proCode);
                    values.put("prod_rate", rates);
                    values.put("prod_disc", proDiscount);
                    values.put("prod_name",proName);
                    values.put("prod_freeitems", free);
                    // Every line written here gets prod_stat "0", which is the state the selection
                    // below matches, along with an empty prod_orderid.
                    values.put("prod_stat", "0");
                    values.put("prod_orderid", "");

                    String[] projection = {
                            "prod_id",
                            "prod_quantity",
                            "prod_lqty",
                            "prod_freeitems"
                    };
                    final String selectionClause = "prod_id=? AND prod_stat=?";
                    final String[] selectionArgs = {proCode,"0"};

                    // Edit mode replaces the stored quantities with the typed ones. This branch
                    // never calls insert, even when no line matches.
                    if (edit == 1) {
                        values.put("prod_quantity", quantity);
                        values.put("prod_lqty",loosequantity);
                        getActivity().getContentResolver().update(LocalDbProvider.RETURN_BILLING_URI, values, selectionClause, selectionArgs);

                    } else {
                        // Add to the quantities of an existing cart line, or insert a new one
                        Cursor cartCursor = getActivity().getContentResolver().query(
                                LocalDbProvider.RETURN_BILLING_URI,
                                projection,
                                selectionClause,
                                selectionArgs,
                                null
                        );
                        // On an empty result, moveToFirst leaves the cursor after the last row, so
                        // isAfterLast tells whether the product already has a line in state "0".
                        cartCursor.moveToFirst();

                        if(cartCursor.isAfterLast()) {
                            values.put("prod_quantity", quantity);
                            values.put("prod_lqty",loosequantity);
                            getActivity().getContentResolver().insert(LocalDbProvider.RETURN_BILLING_URI, values);

                        }else{
                            String existquantity = cartCursor.getString(cartCursor.getColumnIndexOrThrow("prod_quantity"));
                            String existloosequantity = cartCursor.getString(cartCursor.getColumnIndexOrThrow("prod_lqty"));

                            // Quantities are summed as floats and put as Float values, not
                            // strings, e.g. an existing "2" plus a typed "3" gives 5.0.
                            Float totalqty = Float.parseFloat(existquantity)+Float.parseFloat(quantity);
                            Float totallooseqty = Float.parseFloat(existloosequantity)+Float.parseFloat(loosequantity);

                            values.put("prod_quantity", totalqty);
                            values.put("prod_lqty",totallooseqty);
                            // free items add up the same way; a stored count that is no number
                            // gives way to the typed one
                            try {
                                values.put("prod_freeitems", Float.parseFloat(cartCursor.getString(cartCursor.getColumnIndexOrThrow("prod_freeitems"))) + Float.parseFloat(free));
                            } catch (NumberFormatException e) {
                            }
                            // The merged values, including this dialog's rate and discount,
                            // overwrite the line's earlier ones.
                            getActivity().getContentResolver().update(LocalDbProvider.RETURN_BILLING_URI, values, selectionClause, selectionArgs);
                        }
                        // Closed after both branches, so the cursor is released whether the line
                        // was inserted or merged.
                        cartCursor.close();
                    }
                    // Reached only after a write. The validation toasts return without calling the
                    // listener and leave the dialog open.
                    mListener.onClickListener("1");
                    dismiss();
                }
            }
        });
        getDialog().setTitle("Quantity");
        return rootView;
    }
}
