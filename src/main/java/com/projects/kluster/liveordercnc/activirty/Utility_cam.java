/*
 * Checks the external-storage read permission and, when it is missing, asks the user for it
 * through the given activity.
 */
package com.projects.kluster.liveordercnc.activirty;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Storage permission for the camera and gallery pictures; the answer comes back to the activity's
 * onRequestPermissionsResult with request code 123.
 */
public class Utility_cam {

    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    public static boolean checkPermission(final Context context) {
        // Below Android 6.0 the permission is granted at install, so the method returns true
        // without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // The context must be an Activity, or this cast throws. A false return means only
                // that the request is pending, so the caller should wait for the result callback
                // before reading storage.
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                return false;
            }
        }
        return true;
    }
}
