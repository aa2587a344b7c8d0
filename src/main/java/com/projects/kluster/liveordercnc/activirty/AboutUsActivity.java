/*
 * Shows a static about screen from the activity_about_us layout with the action bar titled "About
 * Us".
 */
package com.projects.kluster.liveordercnc.activirty;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.projects.kluster.liveordercnc.R;

/**
 * ABOUT US: about the app and its developer.
 */
public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        getSupportActionBar().setTitle("About Us");
    }
}
