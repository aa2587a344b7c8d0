/*
 * A dialog shows a bill number and a phone number, pre-filled from the arguments given to
 * newInstance, and lets the user edit both. On confirm it stores the trimmed values in static
 * fields, passes "1" to the registered listener and closes. Cancel closes without storing
 * anything. The listener must be set before confirm, and it reads newbill and mobile_no once it is
 * called.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.projects.kluster.liveordercnc.R;

public class FragmentViewBranchReqProduct extends DialogFragment {

    private EditText editText_billno, editText_phone;
    private SharedPreferences preferences;
    OnClickListener mListener;
    /**
     * Static fields, so every instance shares them; each successful confirm overwrites the
     * previous values.
     */
    public static String newbill = "";
    public static String mobile_no = "";
    public static int flg = 0;

    /**
     * The bundle keys "bill_no" and "mob" must match the keys onCreateView reads back.
     */
    public static FragmentViewBranchReqProduct newInstance(String billno, String cusmob) {
        FragmentViewBranchReqProduct fragment = new FragmentViewBranchReqProduct();
        Bundle args = new Bundle();

        args.putString("bill_no", billno);
        args.putString("mob", cusmob);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called once for each confirm that passes validation.
     */
    public interface OnClickListener{
        void onClickListener(String it);
    }

    public void setOnClickListener(OnClickListener listener){
        mListener = listener;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragmentview_branchrequest, container, false);
        preferences = getActivity().getSharedPreferences("kluster_app_preference_cnc", Context.MODE_PRIVATE);

        // Assumes the fragment was built through newInstance; otherwise there are no arguments to
        // read.
        String bill = getArguments().getString("bill_no");
        String mobile = getArguments().getString("mob");
        editText_billno = (EditText) rootView.findViewById(R.id.id_print_billno);
        editText_phone = (EditText) rootView.findViewById(R.id.id_share_cusno);
        editText_billno.setText(bill);
        editText_phone.setText(mobile);

        editText_billno.requestFocus();
        // Focus on the bill field together with this mode keeps the soft keyboard shown when the
        // dialog opens.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        Button button_cancel = (Button) rootView.findViewById(R.id.print_cancel);
        Button button_share = (Button) rootView.findViewById(R.id.share_done);
        button_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String edittext_bill = editText_billno.getText().toString().trim();
                String edittext_mob = editText_phone.getText().toString().trim();
                // The bill is checked before the phone, and input of only spaces counts as empty
                // after trim; on failure the dialog stays open.
                if(edittext_bill.length() == 0)
                    Toast.makeText(getContext(), "Bill no required", Toast.LENGTH_SHORT).show();
                else if(edittext_mob.length() == 0)
                    Toast.makeText(getContext(), "Whatsapp number required", Toast.LENGTH_SHORT).show();
                else {
                    // The values are stored before the callback so the listener can read them.
                    newbill = edittext_bill;
                    mobile_no = edittext_mob;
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
        getDialog().setTitle("Quantity");

        return rootView;
    }
}
