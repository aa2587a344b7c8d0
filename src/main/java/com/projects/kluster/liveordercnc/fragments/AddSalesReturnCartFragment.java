/*
 * Shows a dialog for one sales-return line, where the user enters quantity, loose quantity, free
 * items, expiry and rate, and stores the line through LocalDbProvider.RETURN_SALES_URI.
 * newInstance packs the product fields, the line's _id and its store into the fragment arguments,
 * and onCreateView reads them to fill the form and wire the buttons. In edit mode the add button
 * updates the line picked by code, state "0" and _id. Otherwise it inserts a fresh line and never
 * merges quantities. The listener set with setOnClickListener hears "1" after each write.
 */
package com.projects.kluster.liveordercnc.fragments;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;

import java.text.DecimalFormat;

/**
 * Dialog for entering quantity, free items, expiry and rate of a sales return item.
 */
public class AddSalesReturnCartFragment extends DialogFragment {
    private DecimalFormat decimal;
    private TextView textviewProduct,textView_Code;
    private SharedPreferences preferences;
    private EditText dialoguequantityfield, dialogufreefield,editTextLooseQty,editTextExpiry;
    private EditText dialoguerate;
    /**
     * Called with "1" after each write. It has to be set before add is pressed, because the
     * handler has no null check.
     */
    OnClickListener mListener;
    LinearLayout linearLayout;
    private TextView textViewTitle;

    /**
     * proId is the _id of the line to edit; edit is 1 to prefill and update, any other value
     * inserts a new line.
     */
    public static AddSalesReturnCartFragment newInstance(String pName, String pCode, String rate, String discount, int edit, String proQty, String proLooseQty, String proFree,String expiry,String store,String proId) {
        // These argument keys must match the ones read in onCreateView: loose quantity goes under
        // productLQty and the line's _id under productId.
        AddSalesReturnCartFragment frag = new AddSalesReturnCartFragment();
        Bundle args = new Bundle();
        args.putString("productCode", pCode);
        args.putString("productName", pName);
        args.putString("productRate", rate);
        args.putString("productDiscount", discount);
        args.putString("productQty", proQty);
        args.putString("productLQty", proLooseQty);
        args.putString("productFree", proFree);

        args.putString("productExpiry",expiry);
        args.putString("productStore",store);
        args.putString("productId",proId);

        args.putInt("edit", edit);
        frag.setArguments(args);
        return frag;
    }

    public interface OnClickListener {
        public void onClickListener(String valid);
    }

    public void setOnClickListener(final OnClickListener listener) {

        mListener = listener;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(
                R.layout.view_add_to_cart_billing, container, false);
        preferences = getActivity().getSharedPreferences("kluster_app_preference_cnc", Context.MODE_PRIVATE);
        decimal = new DecimalFormat("0.00");

        final String proCode = getArguments().getString("productCode");
        final String proName = getArguments().getString("productName");
        String proRate = getArguments().getString("productRate");
        final String proDiscount = getArguments().getString("productDiscount");
        final String proQuantity = getArguments().getString("productQty");
        final String proLQuantity = getArguments().getString("productLQty");
        final String proFree = getArguments().getString("productFree");
        final String exp= getArguments().getString("productExpiry");
        final String store= getArguments().getString("productStore");
        final String proid= getArguments().getString("productId");

        final int edit = getArguments().getInt("edit");
        linearLayout= (LinearLayout) rootView.findViewById(R.id.lin37);
        linearLayout.setVisibility(View.VISIBLE);

        dialoguequantityfield = (EditText) rootView.findViewById(R.id.dialoguequantityfield);
        dialogufreefield = (EditText) rootView.findViewById(R.id.dialoguefreefield);
        dialoguerate = (EditText) rootView.findViewById(R.id.dialogueratefield);
        editTextExpiry = (EditText) rootView.findViewById(R.id.dialogueexpiry);
        editTextLooseQty = (EditText) rootView.findViewById(R.id.dialogueloose);
        // The passed rate is shown with two decimals, e.g. "40" as "40.00", so the rate argument
        // must parse as a number.
        dialoguerate.setText(decimal.format(Double.parseDouble(proRate)));

        textView_Code  = (TextView) rootView.findViewById(R.id.addto_product_code);
        textviewProduct = (TextView) rootView.findViewById(R.id.addto_product_name);
        textViewTitle = (TextView) rootView.findViewById(R.id.label1);

        dialoguequantityfield.requestFocus();
        textviewProduct.setText(proName);
        textView_Code.setText(proCode);
        // Loose quantity is prefilled in every mode, while quantity, free items and expiry are
        // filled only when editing.
        editTextLooseQty.setText(proLQuantity);

        if (edit == 1) {
            dialoguequantityfield.setText(proQuantity);
            dialogufreefield.setText(proFree);
            editTextExpiry.setText(exp);
        }
        textViewTitle.setText("ADD TO SALES RETURN");
        // Opens the keyboard with the dialog, so typing starts in the quantity field that just
        // took focus.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Button addtoCart = (Button) rootView.findViewById(R.id.cart_addtocart_btn);
        Button button_cancel = (Button) rootView.findViewById(R.id.cart_cancel);
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without writing anything or calling the listener.
                getDialog().dismiss();
            }
        });
        addtoCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String quantity = dialoguequantityfield.getText().toString().trim();
                String loose_quantity = editTextLooseQty.getText().toString().trim();
                String free = dialogufreefield.getText().toString().trim();
                String rates = dialoguerate.getText().toString().trim();
                String expiry= editTextExpiry.getText().toString().trim();

                // Empty free and loose fields default to "0". Expiry may stay empty and is stored
                // as typed.
                if (free.length() == 0) {
                    free = "0";
                }

                if (loose_quantity.length() == 0) {
                    loose_quantity = "0";
                }

                if (quantity.length() == 0) {
                    Toast.makeText(getContext(), "Quantity is empty", Toast.LENGTH_SHORT).show();
                } else if (rates.length() == 0) {
                    Toast.makeText(getContext(), "Rate is empty", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // The rate is stored with two decimals, e.g. "3.456" becomes "3.46".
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
                    values.put("prod_name", proName);
                    values.put("prod_freeitems", free);
                    values.put("prod_stat", "0");
                    values.put("prod_orderid", "");
                    // Expiry and store travel with the line. The store comes only from the
                    // arguments and cannot be changed in the dialog.
                    values.put("prod_expiry",expiry);
                    values.put("prod_store",store);

                    // Matching on _id as well as code and state pins the update to the one line
                    // being edited, even when the same product sits on several return lines.
                    final String selectionClause = "prod_id=? AND prod_stat=? and _id=?";
                    final String[] selectionArgs = {proCode, "0",proid};

                    // Edit mode overwrites the stored quantities. If no line matches all three
                    // conditions, this branch still does not insert.
                    if (edit == 1) {
                        values.put("prod_quantity", quantity);
                        values.put("prod_lqty", loose_quantity);
                        getActivity().getContentResolver().update(LocalDbProvider.RETURN_SALES_URI, values, selectionClause, selectionArgs);
                    } else {
                        // Without edit, a new line is always inserted, even if the product already
                        // has one, so the same code can appear on several lines and nothing is
                        // summed.
                        values.put("prod_quantity", quantity);
                        values.put("prod_lqty", loose_quantity);
                        getActivity().getContentResolver().insert(LocalDbProvider.RETURN_SALES_URI, values);
                    }
                    // Reached only after a write. The toasts for an empty quantity or an empty or
                    // non-numeric rate leave the dialog open without notifying the listener.
                    mListener.onClickListener("1");
                    dismiss();
                }
            }
        });
        getDialog().setTitle("Quantity");
        return rootView;
    }
}
