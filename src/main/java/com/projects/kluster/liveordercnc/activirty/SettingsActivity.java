package com.projects.kluster.liveordercnc.activirty;

import android.support.v7.app.AppCompatActivity;

/**
 * The SETTINGS row of the home menu. HomeActivity only uses this class's name as the row's key: the row opens
 * AdminPassFragment and then AdminActivity, which holds the settings; this screen itself is never started.
 */
public class SettingsActivity extends AppCompatActivity {
}
