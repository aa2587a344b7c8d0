/*
 * Downloads outstanding bill balances from a SOAP web service and stores them in an OutStands
 * table of a separate database named "Liveout", showing progress in a notification. onStartCommand
 * loads preferences and starts a syncDB task, whose doInBackground sends the Get_OUTWTABDS
 * request. Its onPostExecute, on the main thread, passes a non-null response to insertToDB, then
 * updates the notification and stops the service. insertToDB opens the database, ensures the table
 * exists, replaces all rows in one transaction, closes it and records the sync time under
 * "sync_status".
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
import com.projects.kluster.liveordercnc.contentProvider.SQLiteConnector;
import com.projects.kluster.liveordercnc.util.CustomSoapRequest;

import java.util.Date;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

public class SyncOutStandingService extends Service {
    SQLiteConnector dbhandlr;
    private SharedPreferences sharedPreferences;
    public SyncOutStandingService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Works only as a started service; binding fails with UnsupportedOperationException.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent,int flags ,int startId){

        sharedPreferences = getSharedPreferences("kluster_app_preference_cnc", MODE_PRIVATE);
        syncDB syncOutstandingTask = new syncDB();
        syncOutstandingTask.execute();
        // START_STICKY lets the system restart the service after it is killed, running another
        // full sync.
        return START_STICKY;
    }

    private void insertToDB(SoapObject responseObject) {
        // Opens, or creates if absent, the app-private database file "Liveout" directly rather
        // than through SQLiteConnector, and sets its version, locale and locking on every sync.
        SQLiteDatabase sqldb=openOrCreateDatabase("Liveout", SQLiteDatabase.CREATE_IF_NECESSARY, null);
        sqldb.setVersion(1);
        sqldb.setLocale(Locale.getDefault());
        sqldb.setLockingEnabled(false);
        // CREATE TABLE IF NOT EXISTS lets every sync run this after the first; all six columns are
        // text, so amounts and dates are kept as strings.
        String sql="create table if not exists OutStands(cuscode text,billno text,bill_date text,amount text,balamount text,unitcode text)";
        sqldb.execSQL(sql);
        // Old rows are deleted before the transaction starts, so this delete is not undone if the
        // inserts roll back.
        sqldb.delete("OutStands",null,null);
        sqldb.beginTransaction();
        for (int i = 0; i < responseObject.getPropertyCount(); i++) {
            // Each top-level property must be a SoapObject for one bill, or the cast throws
            // ClassCastException.
            SoapObject singleOutstanding = (SoapObject) responseObject.getProperty(i);

            ContentValues outstandingvalue = new ContentValues();
            // Server names map to local columns, for example BALAMT to balamount and BILLAMT to
            // amount; a null property becomes the text "null".
            outstandingvalue.put("balamount", String.valueOf(singleOutstanding.getProperty("BALAMT")));
            outstandingvalue.put("amount", String.valueOf(singleOutstanding.getProperty("BILLAMT")));
            outstandingvalue.put("bill_date", String.valueOf(singleOutstanding.getProperty("BILLDATE")));
            outstandingvalue.put("billno", String.valueOf(singleOutstanding.getProperty("BILLNO")));
            outstandingvalue.put("cuscode", String.valueOf(singleOutstanding.getProperty("CUSCODE")));
            outstandingvalue.put("unitcode", String.valueOf(singleOutstanding.getProperty("UNITCODE")));

            sqldb.insert("OutStands", null, outstandingvalue);
        }
        sqldb.setTransactionSuccessful();
        sqldb.endTransaction();
        // Closed after the commit; the next sync opens it again.
        sqldb.close();
        // Shares the "sync_status" key with the other sync services, so it holds the latest finish
        // time of any of them.
        SharedPreferences.Editor editor=sharedPreferences.edit();
        Date date=new Date();
        editor.putString("sync_status",date.toString());
        editor.apply();
    }

    private class syncDB extends AsyncTask<Void,String,SoapObject> {
        /**
         * Notification id 3 keeps this sync's notification separate from the others.
         */
        private final int id = 3;
        private NotificationCompat.Builder mBuilder;
        private NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        @Override
        protected void onPreExecute() {
            Toast.makeText(getApplicationContext(),"Syncing Outstandings, check notification bar",Toast.LENGTH_LONG).show();
            notifyMe();
        }
        private void notifyMe(){

            mBuilder = new NotificationCompat.Builder(getApplicationContext());

            mBuilder.setContentTitle("LiveOrder")
                    .setContentText("Outstanding Syncing in progress")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setChannelId("my_channel_0101");
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // An indeterminate, non-clearable bar is shown during the sync. On
                            // Android O and later, the channel is created before notify because it
                            // must already exist.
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
            ).start();}

        @Override
        protected SoapObject doInBackground(Void... params) {
            SoapObject result;
            String kts_user= sharedPreferences.getString("KT_USER",""),kts_pass=sharedPreferences.getString("KT_PASS",""),
                    connStr= sharedPreferences.getString("CONN_STR_",""),urls = sharedPreferences.getString("URL", "http://203.0.113.10/DCRWEBSERVICE/webservice.asmx"),
                    executive= sharedPreferences.getString("exe_id","0");
            // A null result is reported in onPostExecute as a connection error.
            result=CustomSoapRequest.sentAsyncRequest("",urls,"Get_OUTWTABDS",1,executive,connStr,kts_user,kts_pass);
            return result;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mNotifyManager.cancel(id);

        }



        @Override
        protected void onPostExecute(SoapObject response) {
            String status;
            if (response!=null){
                // The toast appears before insertToDB runs, and that database work happens on the
                // main thread.
                Toast.makeText(getApplicationContext(),"Outstanding Sync Completed",Toast.LENGTH_SHORT).show();
                insertToDB(response);
                status="Outstanding Sync completed";

            }else{
                Toast.makeText(getApplicationContext(), "Connection Error", Toast.LENGTH_SHORT).show();
                status="Sync Stopped because of connection error";
            }
            // The rebuilt notification drops the bar and FLAG_NO_CLEAR, so the user can dismiss
            // it.
            mBuilder.setContentText(status).setProgress(0, 0, false);
            mNotifyManager.notify(id, mBuilder.build());
            // The service stops itself on both success and failure.
            stopService(new Intent(getApplicationContext(), SyncOutStandingService.class));
        }
    }



}
