/*
 * Starts four download services from one button and shows the sync_status preference as the
 * last-sync time. The services carry on by themselves after startService returns, so this screen
 * neither waits nor reports progress. The label is reread in onResume, so a finished download
 * shows only when the screen is shown again.
 */
package com.projects.kluster.liveordercnc.activirty;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.services.SyncAllProductsNew;
import com.projects.kluster.liveordercnc.services.SyncCustomersService;
import com.projects.kluster.liveordercnc.services.SyncOutStandingService;
import com.projects.kluster.liveordercnc.services.SyncProductService;

/**
 * DOWNLOAD: starts the four download services (products, all stores' products, customers, outstandings) and
 * shows when the last download finished (pref sync_status, written by the services).
 */
public class SyncActivity extends AppCompatActivity {

    private TextView lastSyncView;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync);
        getSupportActionBar().setTitle("Download");

        // Opened by its literal name; the label changes only if the services write sync_status to
        // this same file.
        preferences = getSharedPreferences("kluster_app_preference_cnc", Context.MODE_PRIVATE);
        lastSyncView = (TextView) findViewById(R.id.sync_last_status);
        Button syncButton = (Button) findViewById(R.id.sync_start);

        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four are started in one tap without waiting for each other, and a repeated
                // tap starts them again.
                startService(new Intent(getApplicationContext(), SyncProductService.class));
                startService(new Intent(getApplicationContext(), SyncAllProductsNew.class));
                startService(new Intent(getApplicationContext(), SyncCustomersService.class));
                startService(new Intent(getApplicationContext(), SyncOutStandingService.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows "never" until sync_status has been written.
        lastSyncView.setText("Last sync: " + preferences.getString("sync_status", "never"));
    }
}
