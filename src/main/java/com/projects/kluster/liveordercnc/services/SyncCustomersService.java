/*
 * Downloads the customer list from a SOAP web service and stores it in the local CustomersList
 * table, showing progress in a notification. onStartCommand loads preferences and starts a syncDB
 * task, whose doInBackground sends the Get_CUSWTABDS request. Its onPostExecute, on the main
 * thread, passes a non-null response to insertToDB, then updates the notification and stops the
 * service. insertToDB converts each response entry with retrieveCustomerValues, inserts the rows
 * in one transaction and records the sync time under "sync_status".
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
import android.widget.Toast;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;
import com.projects.kluster.liveordercnc.contentProvider.SQLiteConnector;
import com.projects.kluster.liveordercnc.util.CustomSoapRequest;

import java.util.Date;

import org.ksoap2.serialization.SoapObject;

public class SyncCustomersService extends Service {
    SQLiteConnector dbhandlr;
    private SharedPreferences sharedPreferences;
    public SyncCustomersService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Works only as a started service; binding fails with UnsupportedOperationException.
        throw new UnsupportedOperationException("Not yet implemented");
    }


    @Override
    public int onStartCommand(Intent intent,int flags ,int startId){

        sharedPreferences = getSharedPreferences("kluster_app_preference_cnc", MODE_PRIVATE);

        syncDB syncCustomerTask = new syncDB();
        syncCustomerTask.execute();
        // START_STICKY lets the system restart the service after it is killed, which runs another
        // full sync since the intent is ignored.
        return START_STICKY;
    }


    /**
     * Copies four properties as text. If a lookup throws a RuntimeException, it is printed and the
     * values gathered so far are returned. For example, a failure at CUST_PLACE still yields a row
     * holding only CUST_CODE, CUST_NAME and CUST_ADDRESS.
     */
    private ContentValues retrieveCustomerValues(SoapObject singleCustomerObject){
        ContentValues customervalue=new ContentValues();
        try{
            customervalue.put("CUST_CODE",String.valueOf(singleCustomerObject.getProperty("CUST_CODE")));
            customervalue.put("CUST_NAME",String.valueOf(singleCustomerObject.getProperty("CUST_NAME")));
            customervalue.put("CUST_ADDRESS",String.valueOf(singleCustomerObject.getProperty("CUST_ADDRESS")));
            customervalue.put("CUST_PLACE",String.valueOf(singleCustomerObject.getProperty("CUST_PLACE")));

        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        return  customervalue;
    }

    private void insertToDB(SoapObject responseObject){
        // Clears the data behind CATAGORY_URI through the content provider before inserting; this
        // delete is outside the transaction below and is not undone by it.
        getContentResolver().delete(LocalDbProvider.CATAGORY_URI, null, null);

        dbhandlr = new SQLiteConnector(getApplicationContext());
        SQLiteDatabase sqld = dbhandlr.getWritableDatabase();
        sqld.beginTransaction();

        SoapObject singleCustomerObject;
        ContentValues[] cust_values;
        // One slot per response property, each filled and inserted in the same pass.
        cust_values = new ContentValues[responseObject.getPropertyCount()];
        for (int i = 0; i < responseObject.getPropertyCount(); i++) {
            // Each top-level property must be a SoapObject for one customer, or the cast throws
            // ClassCastException.
            singleCustomerObject = (SoapObject) responseObject.getProperty(i);
            cust_values[i] = retrieveCustomerValues(singleCustomerObject);
            // The insert result is not checked, so a failing row does not stop the loop.
            sqld.insert("CustomersList", null, cust_values[i]);
        }
        // Without setTransactionSuccessful, endTransaction would roll back every insert.
        sqld.setTransactionSuccessful();
        sqld.endTransaction();
        // Same "sync_status" key the product and outstanding services write, so it holds the time
        // of whichever sync finished last.
        SharedPreferences.Editor editor=sharedPreferences.edit();
        Date date=new Date();
        editor.putString("sync_status",date.toString());
        editor.apply();

    }


    private class syncDB extends AsyncTask<Void,Void,SoapObject> {
        /**
         * Notification id 2 keeps this sync's notification separate from the others.
         */
        private final int id = 2;
        private NotificationCompat.Builder mBuilder;
        private NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        @Override
        protected void onPreExecute() {
            Toast.makeText(getApplicationContext(),"Syncing Customers, please check notification bar",Toast.LENGTH_LONG).show();
            notifyMe();
        }

        private void notifyMe(){

            mBuilder = new NotificationCompat.Builder(getApplicationContext());

            mBuilder.setContentTitle("LiveOrder")
                    .setContentText("Customer Syncing in progress")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setChannelId("my_channel_0101");

            // Start a lengthy operation in a background thread
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // An indeterminate bar with FLAG_NO_CLEAR stops the user from
                            // dismissing the notification mid-sync. On Android O and later, the
                            // channel must exist before notify, so it is created first.
                            mBuilder.setProgress(0, 0, true);
                            Notification n = mBuilder.build();

                            n.flags = Notification.FLAG_NO_CLEAR;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                NotificationChannel mChannel = new NotificationChannel("my_channel_0101", getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                                mNotifyManager.createNotificationChannel(mChannel);
                            }
                            mNotifyManager.notify(id, n);

                        }
                    }
            ).start();
        }

        @Override
        protected SoapObject doInBackground(Void... params) {
            SoapObject result;
            String kts_user= sharedPreferences.getString("KT_USER",""),kts_pass=sharedPreferences.getString("KT_PASS",""),
                    connStr= sharedPreferences.getString("CONN_STR_",""),urls = sharedPreferences.getString("URL", "http://203.0.113.10/DCRWEBSERVICE/webservice.asmx"),
                    executive= sharedPreferences.getString("exe_id","0");
            // A null result is reported in onPostExecute as a connection error.
            result=CustomSoapRequest.sentAsyncRequest("",urls,"Get_CUSWTABDS",1,executive,connStr,kts_user,kts_pass);
            return result;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Removes the progress notification when the task is cancelled.
            mNotifyManager.cancel(id);
        }



        @Override
        protected void onPostExecute(SoapObject response) {
            String status;
            if (response!=null){
                // The toast appears before insertToDB runs, and that database work happens on the
                // main thread.
                Toast.makeText(getApplicationContext(),"Customer Sync Completed",Toast.LENGTH_SHORT).show();
                insertToDB(response);
                status="Customer Sync completed";
            }else{
                Toast.makeText(getApplicationContext(), "Connection Error", Toast.LENGTH_SHORT).show();
                status="Sync Stopped because of connection error";
            }

            mBuilder.setContentText(status)
                    .setProgress(0, 0, false);
            mNotifyManager.notify(id, mBuilder.build());
            // The service stops itself on both success and failure, leaving the final notification
            // in place.
            stopService(new Intent(getApplicationContext(), SyncCustomersService.class));
        }
    }

}
