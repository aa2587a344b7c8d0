/*
 * Dialog that asks for a quantity for one product in a branch request list. newInstance packs the
 * product's code, name and barcode, an edit flag and a previous quantity into the arguments, and
 * onCreateView rebuilds a ProductModel from them. On confirm it either updates the quantity of the
 * saved rows with that product code (edit 1) or inserts a new row through SAVED_CARTBRREQ_URI. It
 * then reports status "1" to the listener, if the host set one, and dismisses itself.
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
import android.widget.TextView;
import android.widget.Toast;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;
import com.projects.kluster.liveordercnc.model.ProductModel;

import java.text.DecimalFormat;

public class FragmentBranchRequest extends DialogFragment {


    private EditText dialoguequantityfield;
    private DecimalFormat decimal;
    private SharedPreferences preferences;
    /**
     * Set by the host through setOnClickListener after the dialog is created, and called only
     * after a successful save.
     */
    OnClickListener mListener;
    TextView textView_label;
    /**
     * Read from the fragment's arguments in onCreateView, so a dialog restored after a rotation or
     * a restart of the process has them too.
     */
    int editStat = 0;
    /**
     * Shown in the field only when editStat is 1.
     */
    String saved_qty = "";
    ProductModel model;



    /**
     * Only the code, name and barcode are copied from the model, so these are the only product
     * values the dialog can save.
     */
    public static FragmentBranchRequest newInstance(ProductModel obj, String qty_, int edit) {
        FragmentBranchRequest fragment = new FragmentBranchRequest();
        Bundle args = new Bundle();
        args.putString("ITEM_CODE", obj.getITEM_CODE());
        args.putString("ITEM_NAME", obj.getITEM_NAME());
        args.putString("ITEM_BARCODE", obj.getITEM_BARCODE());
        args.putInt("edit", edit);
        args.putString("qty", qty_);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_branchreq_qty, container, false);
        model = new ProductModel();
        model.setITEM_CODE(getArguments().getString("ITEM_CODE"));
        model.setITEM_NAME(getArguments().getString("ITEM_NAME"));
        model.setITEM_BARCODE(getArguments().getString("ITEM_BARCODE"));
        editStat = getArguments().getInt("edit");
        saved_qty = getArguments().getString("qty");
        preferences = getActivity().getSharedPreferences("kluster_app_preference_cnc", Context.MODE_PRIVATE);
        decimal = new DecimalFormat("0.00");
        dialoguequantityfield = (EditText) rootView.findViewById(R.id.dialoguequantityfield);

        // In edit mode the field starts with the saved quantity; otherwise it starts empty.
        if (editStat == 1) {
            dialoguequantityfield.setText(saved_qty);
        }


        dialoguequantityfield.requestFocus();

        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        Button addtoCart = (Button) rootView.findViewById(R.id.cart_addtocart_btn);
        Button button_cancel = (Button) rootView.findViewById(R.id.cart_cancel);
        textView_label = (TextView)rootView.findViewById(R.id.label2);

        textView_label.setText(model.getITEM_NAME());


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

                    // Only an empty entry is refused; any other text is stored as typed.
                    if(quantity.length() == 0){
                        Toast.makeText(getContext(),"Quantity is empty",Toast.LENGTH_SHORT).show();
                    }else{

                        // Saved rows are matched by prod_code, so an edit changes the quantity of
                        // every row with this code.
                        String selection = "prod_code" + "=?";
                        String[] selectionArgs = {model.getITEM_CODE()};

                        if (editStat == 1) {

                            ContentValues update_values = new ContentValues();
                            update_values.put("prod_quantity", quantity);
                            getActivity().getContentResolver().update(LocalDbProvider.SAVED_CARTBRREQ_URI, update_values, selection, selectionArgs);

                        } else {

                            // A new row holds code, name, quantity and barcode, the same values
                            // newInstance placed in the arguments.
                            ContentValues values = new ContentValues();
                            values.put("prod_code",model.getITEM_CODE());
                            values.put("prod_name",model.getITEM_NAME());
                            values.put("prod_quantity",quantity);
                            values.put("prod_barcode",model.getITEM_BARCODE());
                            getActivity().getContentResolver().insert(LocalDbProvider.SAVED_CARTBRREQ_URI, values);

                        }


                        // mListener is null in a dialog restored after a rotation, as it is set
                        // only on the instance the host showed.
                        if (mListener != null) {
                            mListener.onClickListener("1");
                        }
                        dismiss();
                    }
            }
        });


        //initialise the dialog title
        getDialog().setTitle("Quantity");

        return rootView;
    }

    /**
     * Callback the host implements to learn that a quantity was saved; status "1" is the only
     * value this dialog sends.
     */
    public interface OnClickListener {
        void onClickListener(String status);
    }


    public void setOnClickListener(OnClickListener listener){
        mListener = listener;
    }
}
