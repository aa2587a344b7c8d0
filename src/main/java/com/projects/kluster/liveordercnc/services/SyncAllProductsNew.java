/*
 * Downloads the full product list from a SOAP web service and replaces the local product data with
 * it, showing progress in a notification. onStartCommand loads the shared preferences and starts a
 * syncDB task, whose onPreExecute posts an ongoing notification. Its doInBackground sends the
 * Get_PRODUCTSnew request built from preference values. Its onPostExecute, on the main thread,
 * stores a non-null result through insertToDB, updates the notification and stops the service.
 * Both doInBackground and insertToDB read sharedPreferences, so onStartCommand must set it before
 * the task executes.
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
import com.projects.kluster.liveordercnc.util.CustomSoapRequest;

import java.util.Date;

import org.ksoap2.serialization.SoapObject;

public class SyncAllProductsNew extends Service {
    SQLiteConnector dbhandlr;
    /**
     * Each onStartCommand replaces this with a new task, so only the most recent sync is
     * referenced.
     */
    private syncDB syncProductTask;
    private SharedPreferences sharedPreferences;

    public SyncAllProductsNew() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Works only as a started service; any bind attempt fails here with
        // UnsupportedOperationException.
        throw new UnsupportedOperationException("Not yet implemented");
    }
    @Override
    public int onStartCommand(Intent intent,int flags ,int startId){

        sharedPreferences = getSharedPreferences("kluster_app_preference_cnc", MODE_PRIVATE);

        syncProductTask = new syncDB();
        syncProductTask.execute();
        // START_STICKY lets the system restart the service after it is killed; onStartCommand
        // ignores the intent, so a restart just runs another full sync.
        return START_STICKY;
    }
    private void insertToDB(SoapObject responseObject) {
        // Clears the all-products data through the content provider first; this delete is outside
        // the transaction below and is not undone by it.
        getContentResolver().delete(LocalDbProvider.STORE_ALLPRODUCTS_URI, null, null);
        dbhandlr = new SQLiteConnector(getApplicationContext());
        SQLiteDatabase sqld = dbhandlr.getWritableDatabase();

        SoapObject singleProduct;
        // All inserts share one transaction so they are committed together when endTransaction
        // runs.
        sqld.beginTransaction();
        Log.e("count....", Integer.toString(responseObject.getPropertyCount()));
        for (int i = 0; i < responseObject.getPropertyCount(); i++) {
            // Each top-level property must be a SoapObject describing one product, otherwise the
            // cast throws ClassCastException.
            singleProduct = (SoapObject) responseObject.getProperty(i);

            ContentValues productvalue = new ContentValues();
            // Every value is stored as text, and String.valueOf turns a null property into the
            // string "null". ITEM_UNIT is the one column filled from a differently named property,
            // PM_UNIT.
            productvalue.put("ITEM_UNIT", String.valueOf(singleProduct.getProperty("PM_UNIT")));
            productvalue.put("ITEM_TAXON", String.valueOf(singleProduct.getProperty("ITEM_TAXON")));
            productvalue.put("ITEM_TAX", String.valueOf(singleProduct.getProperty("ITEM_TAX")));
            productvalue.put("ITEM_STOCK", String.valueOf(singleProduct.getProperty("ITEM_STOCK")));
            productvalue.put("ITEM_MRP", String.valueOf(singleProduct.getProperty("ITEM_MRP")));
            productvalue.put("ITEM_PACK", String.valueOf(singleProduct.getProperty("ITEM_PACK")));
            productvalue.put("ITEM_SCHEME", String.valueOf(singleProduct.getProperty("ITEM_SCHEME")));
            productvalue.put("ITEM_NAME", String.valueOf(singleProduct.getProperty("ITEM_NAME")));
            productvalue.put("CM_NM", String.valueOf(singleProduct.getProperty("CM_NM")));
            productvalue.put("ITEM_CODE", String.valueOf(singleProduct.getProperty("ITEM_CODE")));
            productvalue.put("ITEM_DIS", String.valueOf(singleProduct.getProperty("ITEM_DIS")));
            productvalue.put("ITEM_RATE", String.valueOf(singleProduct.getProperty("ITEM_RATE")));
            productvalue.put("PM_BOX", String.valueOf(singleProduct.getProperty("PM_BOX")));
            productvalue.put("PM_GENERIC", String.valueOf(singleProduct.getProperty("PM_GENERIC")));
            productvalue.put("PM_SUP", String.valueOf(singleProduct.getProperty("PM_SUP")));
            productvalue.put("PM_BARCODE", String.valueOf(singleProduct.getProperty("PM_BARCODE")));
            productvalue.put("PM_STORE", String.valueOf(singleProduct.getProperty("PM_STORE")));

            // The insert result is not checked, so a row that returns -1 does not stop the loop.
            sqld.insert("ProductAllDb", null, productvalue);
        }
        sqld.setTransactionSuccessful();
            sqld.endTransaction();
        // Stores the finish time as Date.toString text under "sync_status". The customer and
        // outstanding services write the same key in the same preferences file, so it reflects
        // whichever sync finished last.
        SharedPreferences.Editor editor=sharedPreferences.edit();
        Date date=new Date();
        editor.putString("sync_status",date.toString());
        editor.apply();

        }


    /**
     * Runs the download off the main thread and parses its String progress values as percentages.
     * Notification id 1 keeps this service's notification apart from the customer (2) and
     * outstanding (3) ones.
     */
    private class syncDB extends AsyncTask<Void,String,SoapObject>{
        private final int id = 1;
        private NotificationCompat.Builder mBuilder;
        private NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        @Override
        protected void onPreExecute() {
            Toast.makeText(getApplicationContext(),"Syncing All Products, check notification bar",Toast.LENGTH_LONG).show();
            notifyMe();
        }
        private void notifyMe(){

            mBuilder = new NotificationCompat.Builder(getApplicationContext());

           mBuilder.setContentTitle("LiveOrder")
                    .setContentText("Product Syncing in progress")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setChannelId("my_channel_0101");

            // Start a lengthy operation in a background thread
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // An indeterminate bar with FLAG_NO_CLEAR keeps the notification from
                            // being swiped away during the sync. On Android O and later, the
                            // channel named in the builder must exist before notify, so it is
                            // created first.
                            mBuilder.setProgress(0, 0, true);
                            Notification n = mBuilder.build();

                            n.flags = Notification.FLAG_NO_CLEAR;
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                CharSequence name = getString(R.string.app_name);
                                int importance = NotificationManager.IMPORTANCE_HIGH;
                                NotificationChannel mChannel = new NotificationChannel("my_channel_0101", name, importance);
                                mNotifyManager.createNotificationChannel(mChannel);
                            }

                            // Reusing id 1 lets onPostExecute replace this notification instead of
                            // adding a second one.
                            mNotifyManager.notify(id, n);

                        }
                    }
            ).start();
        }

        @Override
        protected SoapObject doInBackground(Void... params) {
            SoapObject result;
            // Credentials, connection string, service URL and executive id come from preferences,
            // with "0" as the executive default.
            String kts_user= sharedPreferences.getString("KT_USER",""),kts_pass=sharedPreferences.getString("KT_PASS",""),
                    connStr= sharedPreferences.getString("CONN_STR_",""),urls = sharedPreferences.getString("URL", "http://203.0.113.10/DCRWEBSERVICE/webservice.asmx"),
                    executive= sharedPreferences.getString("exe_id","0");
            // onPostExecute treats a null result from this call as a connection error.
            result=CustomSoapRequest.sentAsyncRequest("",urls,"Get_PRODUCTSnew",0,executive,connStr,kts_user,kts_pass);
            return result;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mNotifyManager.cancel(id);
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // progress[0] must be integer text from 0 to 100, or parseInt throws; the builder
            // change shows only when the notification is next posted.
            mBuilder.setProgress(100, Integer.parseInt(progress[0]), false);

        }

        @Override
        protected void onPostExecute(SoapObject response) {
            String status;
            if (response!=null){
                // On success, both return-sales stores are cleared before the product data is
                // replaced; all of this database work runs on the main thread.
                getContentResolver().delete(LocalDbProvider.RETURN_SALES_URI, null, null);
                getContentResolver().delete(LocalDbProvider.RETURN_SAVEDSALES_URI, null, null);
                insertToDB(response);
                Toast.makeText(getApplicationContext(),"All Product Sync Completed",Toast.LENGTH_SHORT).show();
                status="All Product Sync completed";
            }else{
                Toast.makeText(getApplicationContext(), "Connection Error", Toast.LENGTH_SHORT).show();
                status="Sync Stopped because of connection error";
            }

            // The rebuilt notification drops the bar and no longer carries FLAG_NO_CLEAR, so the
            // user can dismiss it.
            mBuilder.setContentText(status)
                    .setProgress(0, 0, false);
            mNotifyManager.notify(id, mBuilder.build());
            // The service stops itself after both success and failure, leaving the final
            // notification in place.
            stopService(new Intent(getApplicationContext(), SyncAllProductsNew.class));

            }
    }
}
