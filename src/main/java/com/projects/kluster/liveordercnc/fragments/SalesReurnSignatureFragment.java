package com.projects.kluster.liveordercnc.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.activirty.SalesReturnActivity;

/**
 * Before a sales return is saved or uploaded: the remark, Cash or Credit, and the customer's
 * signature. The values go out in the statics (signature as a Base64 PNG, "" when none; cash type
 * "0" = Cash, "1" = Credit) and the listener is told.
 */
public class SalesReurnSignatureFragment extends DialogFragment {

    public static String remarkText = "";
    public static String signatureText = "";
    public static String selectedRadio = "0";
    OnClickListener mListener;

    public static SalesReurnSignatureFragment newInstance() {
        return new SalesReurnSignatureFragment();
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
        // the same dialog as the bill's
        View rootView = inflater.inflate(R.layout.fragment_billing_signature, container, false);
        // a new return: nothing of the previous one carries over
        remarkText = "";
        signatureText = "";
        selectedRadio = "0";

        final EditText editText_remark = (EditText) rootView.findViewById(R.id.id_sign_remark);
        final RadioGroup radio_cash = (RadioGroup) rootView.findViewById(R.id.id_sign_cashtype);
        final BillingSignatureFragment.SignaturePad pad = new BillingSignatureFragment.SignaturePad(getContext());
        ((FrameLayout) rootView.findViewById(R.id.id_sign_pad)).addView(pad);

        Button button_done = (Button) rootView.findViewById(R.id.id_sign_done);
        button_done.setText(SalesReturnActivity.buttonFlag == 1 ? "Upload" : "Save");
        button_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remarkText = editText_remark.getText().toString().trim();
                selectedRadio = radio_cash.getCheckedRadioButtonId() == R.id.id_sign_credit ? "1" : "0";
                signatureText = pad.toBase64();
                mListener.onClickListener("1");
                dismiss();
            }
        });
        rootView.findViewById(R.id.id_sign_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pad.clear();
            }
        });
        rootView.findViewById(R.id.id_sign_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        getDialog().setTitle("Signature");
        return rootView;
    }
}
