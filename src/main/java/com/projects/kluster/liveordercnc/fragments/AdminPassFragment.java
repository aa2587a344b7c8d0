/*
 * A password dialog that guards AdminActivity. When the user submits, the typed text is compared
 * with the "admin_password" value in the app's private shared preferences. On a match it starts
 * AdminActivity and closes itself. Otherwise it shows an error on the field and stays open.
 */
package com.projects.kluster.liveordercnc.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.activirty.AdminActivity;

public class AdminPassFragment extends DialogFragment {

    String procode;
    private SharedPreferences sharedPreferences;

    public static AdminPassFragment getInstance() {

        AdminPassFragment adminPassFragment = new AdminPassFragment();
        return adminPassFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_password_fragment,container,false);

        final EditText passwordfield  = (EditText) rootView.findViewById(R.id.admin_password_field);
        sharedPreferences = getActivity().getSharedPreferences("kluster_app_preference_cnc", Context.MODE_PRIVATE);
        Button submitbuton = (Button)rootView.findViewById(R.id.admin_submit_password);

        submitbuton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The text is not trimmed, so leading or trailing spaces must match the saved
                // password exactly.
                String password = passwordfield.getText().toString();

                // The typed password must not be empty, so when no password is saved, the default
                // that getString returns can never be matched.
                if(!password.isEmpty() && password.equals(sharedPreferences.getString("admin_password",""))) {

                    Intent intent = new Intent(getActivity().getApplicationContext(), AdminActivity.class);
                    startActivity(intent);
                    // The dialog is dismissed only after AdminActivity has been started.
                    dismiss();

                }else {
                    passwordfield.setError("Password not match");
                }

            }
        });



        getDialog().setTitle("Admin Login");
        return rootView;
    }

}
