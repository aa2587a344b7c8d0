/*
 * Lets the user confirm or edit a bill number before printing. onCreateView prefills the field
 * from the bill_no argument, or from the LastBillNo preference when that argument is empty. Print
 * checks the trimmed text and stores it in the static newbill before calling the listener, so the
 * listener can read newbill.
 */
package com.projects.kluster.liveordercnc.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.projects.kluster.liveordercnc.R;

/**
 * Asks for the bill number to print: prefilled with the given one, or with the last bill uploaded
 * (pref "LastBillNo") when none is given. The confirmed number goes out in newbill.
 */
public class PrintFragment extends DialogFragment {

    private EditText editText_billno;
    OnClickListener mListener;
    /**
     * Kept after the dialog closes and overwritten only by the next confirmed print. Cancel leaves
     * the previous value in place.
     */
    public static String newbill = "";

    /**
     * The number travels in the arguments Bundle, so it is still there if the fragment is
     * recreated.
     */
    public static PrintFragment newInstance(String billno) {
        PrintFragment fragment = new PrintFragment();
        Bundle args = new Bundle();
        args.putString("bill_no", billno);
        fragment.setArguments(args);
        return fragment;
    }

    public interface OnClickListener {
        void onClickListener(String resourceId);
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_print, container, false);
        SharedPreferences preferences = getActivity().getSharedPreferences("kluster_app_preference_cnc", Context.MODE_PRIVATE);

        String bill = getArguments().getString("bill_no");
        // An empty argument means no bill was given: newInstance("") opens with the last uploaded
        // number, or with an empty field if none was saved.
        if (bill.length() == 0) {
            bill = preferences.getString("LastBillNo", "");
        }
        editText_billno = (EditText) rootView.findViewById(R.id.id_print_billno);
        editText_billno.setText(bill);

        Button button_cancel = (Button) rootView.findViewById(R.id.print_cancel);
        Button button_print = (Button) rootView.findViewById(R.id.print_done);
        button_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String edittext_bill = editText_billno.getText().toString().trim();
                // Input that is only whitespace is empty after trim. A toast is shown and the
                // dialog stays open.
                if (edittext_bill.length() == 0) {
                    Toast.makeText(getContext(), "Bill no required", Toast.LENGTH_SHORT).show();
                } else {
                    newbill = edittext_bill;
                    // "1" is the only value this dialog ever sends.
                    mListener.onClickListener("1");
                    dismiss();
                }
            }
        });

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        getDialog().setTitle("Print");

        return rootView;
    }
}
