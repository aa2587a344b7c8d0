/*
 * Shows the current customer's id, name and address, read from the "kluster_app_preference_cnc"
 * preferences each time the view is created. Missing keys show "0" for the id and empty text for
 * the name and address. The values are read once per view and are not refreshed while it is on
 * screen.
 */
package com.projects.kluster.liveordercnc.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.projects.kluster.liveordercnc.R;

public class OrderAdressSetFragment extends Fragment {


    private TextView custname, custid, address;
    private SharedPreferences sharedPreferences;


    public OrderAdressSetFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_order_adress_set, container, false);
        custname = (TextView) view.findViewById(R.id.orderproducts_custname);
        custid = (TextView) view.findViewById(R.id.orderproducts_custid);
        address = (TextView) view.findViewById(R.id.orderproducts_address);

        sharedPreferences = getActivity().getSharedPreferences("kluster_app_preference_cnc", Context.MODE_PRIVATE);
        custid.setText(sharedPreferences.getString("cust_id", "0"));
        custname.setText(sharedPreferences.getString("cust_name", ""));
        address.setText(sharedPreferences.getString("cust_address", ""));

        return view;
    }


}
