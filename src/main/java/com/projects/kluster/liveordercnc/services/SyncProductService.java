/*
 * Downloads the product list from the SOAP web service and replaces the local products table with
 * it, reporting progress in a notification. Each start command loads the app's shared preferences
 * and then launches the inner AsyncTask. The task works in three steps: before running it posts an
 * ongoing notification; in the background it sends the GET_PRODUCTS request with the stored
 * credentials, connection string and store; on the main thread afterwards it clears saved bills
 * and returns, rewrites the products through insertToDB, updates the notification and stops the
 * service. The preferences field must be set in onStartCommand before the task runs, because both
 * the background step and insertToDB read it.
 */
package com.projects.kluster.liveordercnc.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;
import com.projects.kluster.liveordercnc.contentProvider.SQLiteConnector;
import com.projects.kluster.liveordercnc.util.AppConstants;
import com.projects.kluster.liveordercnc.util.CustomSoapRequest;

import java.util.Date;

import org.ksoap2.serialization.SoapObject;

public class SyncProductService extends Service {

    /**
     * Assigned on every start command, then read by the background request and by insertToDB when
     * it records the sync time.
     */
    private SharedPreferences sharedPreferences;
    /**
     * A new task is created for each start command, because an AsyncTask instance can only be
     * executed once.
     */
    private syncDB syncProductTask;
    /**
     * Opened by insertToDB to get the writable database used for the product inserts.
     */
    SQLiteConnector dbhandlr;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sharedPreferences = getSharedPreferences(AppConstants.CLUSTER_PREFERENCES, Context.MODE_PRIVATE);
        syncProductTask = new syncDB();
        syncProductTask.execute();
        // START_STICKY asks the system to recreate the service if it is killed, while the task
        // itself stops the service once a result has been shown.
        return START_STICKY;
    }

    /**
     * Replaces every product row with the records in the response. It first deletes through the
     * content provider, then inserts one row per child of responseObject inside a single
     * transaction, and finally saves the current time under the sync_status preference. Each
     * column is filled with String.valueOf of the matching SOAP property, so a null value is
     * stored as the text "null"; the ITEM_UNIT column takes the PM_UNIT property.
     */
    private void insertToDB(SoapObject responseObject){

        //delete old data
        getContentResolver().delete(LocalDbProvider.CONTENT_URI, null, null);
        dbhandlr = new SQLiteConnector(getApplicationContext());
        SQLiteDatabase sqld = dbhandlr.getWritableDatabase();
        // The inserts become visible together only once both setTransactionSuccessful and
        // endTransaction have run below.
        sqld.beginTransaction();
        Log.e("count....", Integer.toString(responseObject.getPropertyCount()));
        for(int j =0 ; j < responseObject.getPropertyCount() ; j++ ){

            // Each child property of the data set is one product record and is cast to SoapObject.
            SoapObject subObject = (SoapObject) responseObject.getProperty(j);
            Log.e("count....", subObject.toString());

            ContentValues productvalue = new ContentValues();
            productvalue.put("ITEM_UNIT", String.valueOf(subObject.getProperty("PM_UNIT")));
            productvalue.put("ITEM_TAXON", String.valueOf(subObject.getProperty("ITEM_TAXON")));
            productvalue.put("ITEM_TAX", String.valueOf(subObject.getProperty("ITEM_TAX")));
            productvalue.put("ITEM_STOCK", String.valueOf(subObject.getProperty("ITEM_STOCK")));
            productvalue.put("ITEM_MRP", String.valueOf(subObject.getProperty("ITEM_MRP")));
            productvalue.put("ITEM_PACK", String.valueOf(subObject.getProperty("ITEM_PACK")));
            productvalue.put("ITEM_SCHEME", String.valueOf(subObject.getProperty("ITEM_SCHEME")));
            productvalue.put("ITEM_NAME", String.valueOf(subObject.getProperty("ITEM_NAME")));
            productvalue.put("CM_NM", String.valueOf(subObject.getProperty("CM_NM")));
            productvalue.put("ITEM_CODE", String.valueOf(subObject.getProperty("ITEM_CODE")));
            productvalue.put("ITEM_DIS", String.valueOf(subObject.getProperty("ITEM_DIS")));
            productvalue.put("ITEM_RATE", String.valueOf(subObject.getProperty("ITEM_RATE")));
            productvalue.put("PM_BOX", String.valueOf(subObject.getProperty("PM_BOX")));
            productvalue.put("PM_GENERIC", String.valueOf(subObject.getProperty("PM_GENERIC")));
            productvalue.put("PM_SUP", String.valueOf(subObject.getProperty("PM_SUP")));
            productvalue.put("PM_BARCODE", String.valueOf(subObject.getProperty("PM_BARCODE")));
            sqld.insert("products", null, productvalue);
        }
        sqld.setTransactionSuccessful();
        sqld.endTransaction();

        // The sync time is the device clock as formatted by Date.toString, saved with apply so the
        // disk write is asynchronous.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Date date = new Date();
        editor.putString("sync_status", date.toString());
        editor.apply();
    }

    /**
     * Runs the product request off the main thread and reports through one notification with the
     * fixed id 1; later notify calls with that id replace it, and cancellation removes it.
     */
    private class syncDB extends AsyncTask<Void, String, SoapObject> {

        private NotificationCompat.Builder mBuilder;
        private NotificationManager mNotifyManager;
        private final int id = 1;

        /**
         * Runs on the main thread from onStartCommand and only looks up the notification manager.
         */
        private syncDB() {
            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        @Override
        protected void onPreExecute() {
            Toast.makeText(getApplicationContext(), "Syncing Products, check notification bar", Toast.LENGTH_LONG).show();
            notifyMe();

        }


        /**
         * Builds the in-progress notification and posts it from a separate thread. On Android O
         * and later, the channel named in setChannelId must exist before notify, so it is created
         * just before posting, with the app name and high importance; creating a channel that
         * already exists does not fail.
         */
        private void notifyMe() {

            mBuilder = new NotificationCompat.Builder(getApplicationContext());
            mBuilder.setContentTitle("LiveOrder").setContentText("Product Syncing in progress")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setChannelId("my_channel_0101");
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {

                            // A max of 0 with indeterminate set to true shows an animated bar with
                            // no percentage.
                            mBuilder.setProgress(0, 0, true);
                            final Notification notification = mBuilder.build();
                            // FLAG_NO_CLEAR stops the user from dismissing this notification while
                            // the sync runs.
                            notification.flags = Notification.FLAG_NO_CLEAR;

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                CharSequence name = getString(R.string.app_name);
                                int importance = NotificationManager.IMPORTANCE_HIGH;
                                NotificationChannel mChannel = new NotificationChannel("my_channel_0101", name, importance);
                                mNotifyManager.createNotificationChannel(mChannel);
                            }
                            mNotifyManager.notify(id, notification);
                        }
                    }
            ).start();
        }

        @Override
        protected SoapObject doInBackground(Void... params) {

            String kts_user = sharedPreferences.getString(AppConstants.KTS_USER, "");
            String kts_pass = sharedPreferences.getString(AppConstants.KTS_PASS, "");
            String connStr = sharedPreferences.getString(AppConstants.CONN_STR, "");
            String urls = sharedPreferences.getString(AppConstants.REG_URL, "http://203.0.113.10/DCRWEBSERVICE/webservice.asmx");
            String executive = sharedPreferences.getString(AppConstants.PREFERENCES_EXE_ID, "0");
            String repStore = sharedPreferences.getString(AppConstants.STORE_ID, "");
            return CustomSoapRequest.sentAsyncRequest(repStore, urls, CustomSoapRequest.GET_PRODUCTS, 0, executive, connStr, kts_user, kts_pass);

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            mNotifyManager.cancel(id);

        }

        @Override
        protected void onProgressUpdate(String... values) {

            mBuilder.setProgress(100, Integer.parseInt(values[0]), false);
        }

        @Override
        protected void onPostExecute(SoapObject productObject) {

            String notifyText = "";
            if (productObject != null) {
                getContentResolver().delete(LocalDbProvider.SAVED_BILL_HEADER_URI, null, null);
                getContentResolver().delete(LocalDbProvider.RETURN_BILLING_URI, null, null);
                getContentResolver().delete(LocalDbProvider.RETURN_SALES_URI, null, null);
                getContentResolver().delete(LocalDbProvider.RETURN_SAVEDSALES_URI, null, null);
                insertToDB(productObject);
                Toast.makeText(getApplicationContext(), "Product Sync Completed", Toast.LENGTH_SHORT).show();
                notifyText = "Product Sync completed";
            } else {
                Toast.makeText(getApplicationContext(), "Connection Error", Toast.LENGTH_SHORT).show();
                notifyText = "Sync Stopped because of connection error";
            }

            // The notification built here does not carry the FLAG_NO_CLEAR set on the earlier one,
            // so the user can dismiss the final message.
            mBuilder.setContentText(notifyText)
                    // Removes the progress bar
                    .setProgress(0, 0, false);
            mNotifyManager.notify(id, mBuilder.build());
            // Ends the service after each sync, whether it succeeded or failed.
            stopService(new Intent(getApplicationContext(), SyncProductService.class));
        }

    }
}
