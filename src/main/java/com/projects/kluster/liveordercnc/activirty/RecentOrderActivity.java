/*
 * Lists the orders stored in the local content provider and acts on whichever orders the list
 * adapter reports as selected. The list is fed by a CursorLoader on the order URI. The user can
 * upload, delete or export those orders. Upload builds one JSON payload per unsynced order and
 * runs an OrderSender task for it. A reply of "true" marks the order synced, reloads the list and
 * starts DownloadProduct tasks that refresh each product's stock. Export first resets the
 * LiveOrderCnc folder, writes one A4 PDF purchase order per order, and then shares all the files
 * through FileProvider URIs. The progress dialog field is shared by all upload tasks: the first
 * one shows it, and the last one or a failure dismisses it.
 */
package com.projects.kluster.liveordercnc.activirty;

import android.app.AlertDialog;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.opencsv.CSVWriter;
import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.adapter.RecentOrderAdapter;
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;
import com.projects.kluster.liveordercnc.util.CustomSoapRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Screen for recent orders. It is also the loader callback, so the cursor for loader 0 reaches the
 * list adapter through onLoadFinished and onLoaderReset.
 */
public class RecentOrderActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private ListView recentOrderListView;
    /**
     * Besides showing the rows, the adapter supplies the selected order ids through getOrderids(),
     * and every action below reads its selection from there.
     */
    private RecentOrderAdapter dataAdapter;
    /**
     * The device's Settings.Secure ANDROID_ID. It is sent as "UDID" in every uploaded product row.
     */
    private String ANDROID_UDID;
    /**
     * The private preferences file. It holds the display names, service credentials, connection
     * string, service URL, store code and mail address used below.
     */
    private SharedPreferences preferences;
    /**
     * Progress dialog shared by all upload tasks. OrderSender.onPreExecute replaces it with a
     * newly shown dialog whenever it is not showing, so later dismiss calls reach the visible one.
     */
    private ProgressDialog dialog;
    /**
     * The FM_NAME preference, printed as the centred title of every PDF.
     */
    private String loginuser;

    /**
     * The PDF being written. ViewPdf creates a new one for each order, so the field holds only the
     * latest document.
     */
    private Document document;
    /**
     * Absolute path of the PDF currently being written, e.g. <external
     * storage>/LiveOrderCnc/OrderList42.pdf for order id 42.
     */
    private String FILE;
    /**
     * The "name" preference, printed as "Executive" in the header block of each PDF.
     */
    private String executiveName;
    /**
     * The LiveOrderCnc folder on external storage. SendPDF sets it at the end of every run,
     * whether or not the folder could be created.
     */
    private File mediaStorageDir;
    /**
     * Request code that onRequestPermissionsResult checks to recognise the storage permission
     * request made here.
     */
    private static final int REQUEST_WRITE_PERMISSION = 786;
    /**
     * Two-decimal pattern used for line totals and the grand total, e.g. 115.5 is formatted as
     * "115.50".
     */
    private DecimalFormat formate;

    /**
     * Loads the preference values before the list is built. A missing key yields an empty string,
     * which then appears as empty text in the PDF.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.string_recent_order);
        setContentView(R.layout.activity_recent_order);

        formate = new DecimalFormat("0.00");
        dialog =new ProgressDialog(this);
        ANDROID_UDID=Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        preferences=getSharedPreferences("kluster_app_preference_cnc",Context.MODE_PRIVATE);
        loginuser=preferences.getString("FM_NAME","");
        executiveName=preferences.getString("name","");

        // The adapter is attached in loadListView; the rows arrive later and asynchronously from
        // the loader.
        recentOrderListView=(ListView)findViewById(R.id.recent_order_list_view);
        loadListView();
    }

    /**
     * Starts with a null cursor, so the list stays empty until onLoadFinished swaps in real data.
     * initLoader with id 0 reuses an existing loader, for example after a rotation, while
     * OrderSender calls restartLoader(0, …) to rerun the same query.
     */
    private void loadListView(){
        dataAdapter=new RecentOrderAdapter(getApplicationContext(),null,0);
        recentOrderListView.setAdapter(dataAdapter);
        getLoaderManager().initLoader(0,null,this);
    }

    /**
     * Queries every order row with no selection and no sort order, so the list shows all stored
     * orders in the provider's default order. Synced and unsynced orders both appear.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection={"_id", "exe_id",
                "order_date","order_seesion_id","sync_status","order_amount",
                "user_id","order_store"};

        return new CursorLoader(getApplicationContext(), LocalDbProvider.ORDER_URI,projection,null,null,null);
    }

    /**
     * swapCursor hands the old cursor back without closing it. That is correct here, because the
     * loader owns and closes the cursors it delivers.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        dataAdapter.swapCursor(data);
    }

    /**
     * Drops the adapter's reference before the loader closes its cursor, so the list never reads a
     * closed cursor.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        dataAdapter.swapCursor(null);
    }

    /**
     * Dispatches on the id of the clicked view. The selection is read once, before the switch, so
     * every branch acts on the same set of order ids.
     */
    public void recentOrderClick(View view){
        final ArrayList<String> orderIDS=dataAdapter.getOrderids();
        switch (view.getId()){
            case R.id.send_recent_order:
                sendME(orderIDS);
                break;
            case R.id.mail_recent_order:
                // Installs a VM policy built with no detections or penalties. It replaces whatever
                // VM policy was in force for the rest of the process.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                // From API 23, write access to external storage is granted at runtime. Without it,
                // the code only requests the permission and exports nothing. After granting, the
                // user has to tap the button again, because the result handler only creates the
                // folder.
                if (Build.VERSION.SDK_INT >= 23) {
                    int hasWriteStoragePermission = checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
                       try {
                            ViewPdf();
                        } catch (DocumentException e) {
                            Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_PERMISSION);
                    }
                }else {
                   try {
                        ViewPdf();
                    } catch (DocumentException e) {
                        Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
}                }
                break;
            case R.id.delete_recent_order:
                deleteME(orderIDS);
                break;
            default:
                break;
        }
    }
    /**
     * Prepares the export folder before PDFs are written into it. It first deletes the whole
     * LiveOrderCnc folder with its contents, so files from an earlier export are gone. It then
     * recreates the folder if storage permission is held. An IOException during the delete is
     * swallowed and the method carries on.
     */
    public void SendPDF() {
        try{
            File dir = new File(android.os.Environment.getExternalStorageDirectory(),"LiveOrderCnc");
            if(dir.exists()){
                FileUtils.deleteDirectory(dir);
            }

        }catch(IOException ioe){

        }
        // Applies the same detection-free VM policy as recentOrderClick, because ViewPdf can be
        // reached through here.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        if (Build.VERSION.SDK_INT >= 23) {

            int hasWriteStoragePermission = checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
                // mkdirs also creates missing parent folders. A false return is shown as a toast,
                // and ViewPdf then fails to open its file and reports "File not found".
                mediaStorageDir = new File(android.os.Environment.getExternalStorageDirectory(),"LiveOrderCnc");
                if (!mediaStorageDir.exists()){
                    if (!mediaStorageDir.mkdirs()){
                        Toast.makeText(getApplicationContext(), "unable to create directory", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            else{
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_WRITE_PERMISSION);
            }
        }else {
            mediaStorageDir = new File(android.os.Environment.getExternalStorageDirectory(),"LiveOrderCnc");
            if (!mediaStorageDir.exists()){
                if (!mediaStorageDir.mkdirs()){
                    Toast.makeText(getApplicationContext(), "unable to create directory", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Reassigned unconditionally, so the field points at the folder path even when permission
        // was only requested and the folder may not exist.
        mediaStorageDir = new File(android.os.Environment.getExternalStorageDirectory(),"LiveOrderCnc");
    }
    /**
     * Writes a CSV file of every product line of the selected orders into a liveOrder folder. It
     * then opens a send intent addressed to the executive_email preference, with the file
     * attached. Each row has 13 columns in this order: order id, customer id, executive id,
     * product, quantity, loose quantity, free items, the fixed "0", replacement, rate, latitude,
     * longitude and remark. No header row is written.
     */
    private void mailME(ArrayList<String> orderIDS) {
        if(orderIDS.size()==0){
            Toast.makeText(getApplicationContext(),"No Orders are selected",Toast.LENGTH_SHORT).show();
        }else{

            String csv =  Environment.getExternalStorageDirectory().getAbsolutePath();
            String value=csv+"/liveOrder";
            File folder=new File(value);
            if(!folder.exists())folder.mkdir();
            // The millisecond timestamp gives every export its own file name, e.g.
            // live_order_1700000000000.csv, so earlier files are not overwritten.
            value=value+"/live_order_"+Calendar.getInstance().getTimeInMillis()+".csv";
            CSVWriter csvWriter = null;
            try {
                csvWriter = new CSVWriter(new FileWriter(value));
                List<String[]> csvData = new ArrayList<String[]>();
                for(String orderID:orderIDS) {
                    String[] projection = {"_id", "exe_id",
                            "order_date", "order_seesion_id", "sync_status",
                            "order_amount","user_id",
                            "order_sign","order_remark","order_lat","order_long"};
                    String[] productProjection = {"order_id",
                           "prod_id","prod_quantity", "prod_rate",
                           "prod_freeitems","prod_replacement","prod_loose","prod_expiry"};
                    Cursor ordercursor = getContentResolver().query(LocalDbProvider.ORDER_URI, projection,
                            "_id=?", new String[]{orderID}, null);
                    Cursor orderProductsCursor = getContentResolver().query(LocalDbProvider.ORDER_PRODUCT_URI, productProjection,
                            "order_id=?", new String[]{orderID}, null);

                    // Reads the first row as the order. This assumes the id still exists in the
                    // order table.
                    ordercursor.moveToFirst();
                    String contentID = ordercursor.getString(ordercursor.getColumnIndexOrThrow("_id"));
                    String exeID = ordercursor.getString(ordercursor.getColumnIndexOrThrow("exe_id"));
                    String userid = ordercursor.getString(ordercursor.getColumnIndexOrThrow("user_id"));
                    ordercursor.getString(ordercursor.getColumnIndexOrThrow("order_sign"));
                    String remarks = ordercursor.getString(ordercursor.getColumnIndexOrThrow("order_remark"));
                    String latitude = ordercursor.getString(ordercursor.getColumnIndexOrThrow("order_lat"));
                    String longitude = ordercursor.getString(ordercursor.getColumnIndexOrThrow("order_long"));
                    // Produces one CSV row per product line. An order with no product lines
                    // contributes no rows at all.
                    while (orderProductsCursor.moveToNext()) {
                        String[] items = new String[13];
                        items[0]=contentID;
                        items[1]=userid;
                        items[2]=exeID;
                        items[3]=orderProductsCursor.getString(orderProductsCursor.getColumnIndexOrThrow("prod_id"));
                        items[4]=orderProductsCursor.getString(orderProductsCursor.getColumnIndexOrThrow("prod_quantity"));
                        items[5]=orderProductsCursor.getString(orderProductsCursor.getColumnIndexOrThrow("prod_loose"));
                        items[6]=(orderProductsCursor.getString(orderProductsCursor.getColumnIndexOrThrow("prod_freeitems")));
                        items[7]="0";
                        items[8]=(orderProductsCursor.getString(orderProductsCursor.getColumnIndexOrThrow("prod_replacement")));
                        items[9]=(orderProductsCursor.getString(orderProductsCursor.getColumnIndexOrThrow("prod_rate")));
                        items[10]=latitude;
                        items[11]=longitude;
                        items[12]=remarks;
                        csvData.add(items);
                    }
                    ordercursor.close();
                    orderProductsCursor.close();
                }
                // Closing the CSVWriter also flushes and closes the underlying FileWriter, so the
                // file is complete before it is attached.
                csvWriter.writeAll(csvData);
                csvWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The authority string has to match the FileProvider declared for this app, or
            // getUriForFile throws IllegalArgumentException.
            Uri path=FileProvider.getUriForFile(this,"com.projects.kluster.liveordercnc.provider",new File(value));
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{preferences.getString("executive_email","")});
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Live Order");
            sendIntent.putExtra(Intent.EXTRA_STREAM, path);


            sendIntent.setType("text/html");
            startActivity(sendIntent);
        }
    }

    /**
     * Asks for confirmation and then deletes each selected order together with its product lines.
     * With an empty selection it only shows a toast.
     */
    private void deleteME(final ArrayList<String> orderIDS) {
        if(orderIDS.size()==0){
            Toast.makeText(getApplicationContext(),"No Orders are selected",Toast.LENGTH_SHORT).show();
        }else{
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setTitle("Alert").setMessage("Are you really want to delete selected offers?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    for(String orderid:orderIDS) {
                        // The order row is matched on _id and its product rows on order_id, so
                        // both tables are cleared for the same id.
                        getContentResolver().delete(LocalDbProvider.ORDER_URI, "_id=?", new String[]{orderid});
                        getContentResolver().delete(LocalDbProvider.ORDER_PRODUCT_URI, "order_id=?", new String[]{orderid});
                    }
                    Toast.makeText(getApplicationContext(),"Deleted!",Toast.LENGTH_SHORT).show();
                    // The screen finishes and starts itself again with CLEAR_TOP. The new instance
                    // runs onCreate and reloads the list without the deleted orders.
                    finish();
                    Intent intent = new Intent(getApplicationContext(), RecentOrderActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            }).setIcon(R.drawable.logo_kluster).show();
        }

    }

    /**
     * Uploads the selected orders that are not yet synced. It first checks for an active or
     * connecting network. For each id it reads the order and its product lines and builds a
     * payload of the form {"NewDataSet":{"Table":[row, …]}}, with one row per product line. It
     * then starts a separate OrderSender for each order. AsyncTask.execute runs these tasks one
     * after another, so the task flagged as last also finishes last.
     */
    private void sendME(ArrayList<String> orderIDS) {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when there is no network at all, which the null check
        // treats as not connected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        if(isConnected){
            for (Iterator<String> iterator = orderIDS.iterator(); iterator.hasNext();) {
                String orderid= iterator.next();
                // Worked out before the payload is built, so that whichever path the final id
                // takes, sender or skip, it can close the shared dialog.
                boolean lastChecker=!iterator.hasNext();
                // Set to 1 once a sender has been started for this id. It tells the skip path
                // below whether a task is still responsible for the dialog.
                int sending=0;
                try {
                    JSONObject jsonObject = new JSONObject();
                    JSONObject totalParent = new JSONObject();
                    String[] projection = {"_id", "order_date",
                            "exe_id", "order_seesion_id", "sync_status",
                            "order_amount","order_sign",
                            "order_remark","order_lat","order_long",
                            "user_id","order_store"};
                    String[] productProjection = {"order_id",
                            "prod_id","prod_quantity","prod_loose", "prod_rate",
                            "prod_freeitems","prod_replacement","prod_expiry"};
                    Cursor ordercursor = getContentResolver().query(LocalDbProvider.ORDER_URI, projection,
                            "_id=?", new String[]{orderid}, null);
                    Cursor orderProductsCursor = getContentResolver().query(LocalDbProvider.ORDER_PRODUCT_URI, productProjection,
                            "order_id=?", new String[]{orderid}, null);

                    ordercursor.moveToFirst();
                    // Only unsynced orders are uploaded
                    if (ordercursor.getString(ordercursor.getColumnIndexOrThrow("sync_status")).equals("0")) {
                        sending=1;
                        String exeID = ordercursor.getString(ordercursor.getColumnIndexOrThrow("exe_id"));
                        String store = ordercursor.getString(ordercursor.getColumnIndexOrThrow("order_store"));
                        String userid = ordercursor.getString(ordercursor.getColumnIndexOrThrow("user_id"));
                        String base64encodedString = ordercursor.getString(ordercursor.getColumnIndexOrThrow("order_sign"));
                        String remarks = ordercursor.getString(ordercursor.getColumnIndexOrThrow("order_remark"));
                        String latitude = ordercursor.getString(ordercursor.getColumnIndexOrThrow("order_lat"));
                        String longitude = ordercursor.getString(ordercursor.getColumnIndexOrThrow("order_long"));
                        JSONArray jsonArray = new JSONArray();
                        while (orderProductsCursor.moveToNext()) {
                            JSONObject jsonObject1 = new JSONObject();
                            // Every product row repeats the order-level fields (executive, store,
                            // customer, location, remark and signature), because the payload has
                            // no separate order header.
                            jsonObject1.put("ExeCode", exeID);
                            jsonObject1.put("StoreId", store);
                            jsonObject1.put("CustCode", userid);
                            // Always sent as "0" for rows uploaded from this screen.
                            jsonObject1.put("Resend", "0");
                            jsonObject1.put("UDID", ANDROID_UDID);
                            jsonObject1.put("ProdCode", orderProductsCursor.getString(orderProductsCursor.getColumnIndexOrThrow("prod_id")));
                            jsonObject1.put("Qty", orderProductsCursor.getString(orderProductsCursor.getColumnIndexOrThrow("prod_quantity")));
                            jsonObject1.put("LQty", orderProductsCursor.getString(orderProductsCursor.getColumnIndexOrThrow("prod_loose")));
                            jsonObject1.put("Free", (orderProductsCursor.getString(orderProductsCursor.getColumnIndexOrThrow("prod_freeitems"))));
                            jsonObject1.put("Repl", (orderProductsCursor.getString(orderProductsCursor.getColumnIndexOrThrow("prod_replacement"))));
                            jsonObject1.put("RATE", (orderProductsCursor.getString(orderProductsCursor.getColumnIndexOrThrow("prod_rate"))));
                            jsonObject1.put("EXPDT", (orderProductsCursor.getString(orderProductsCursor.getColumnIndexOrThrow("prod_expiry"))));
                            jsonObject1.put("LAT", latitude);
                            jsonObject1.put("LONG", longitude);
                            jsonObject1.put("REMARK", remarks);
                            // The stored Base64 signature is attached to each product row. An
                            // order with three lines therefore carries the signature three times.
                            jsonObject1.put("SIGN", base64encodedString);
                            jsonArray.put(jsonObject1);
                        }
                        ordercursor.close();
                        orderProductsCursor.close();
                        jsonObject.put("Table", jsonArray);
                        totalParent.put("NewDataSet", jsonObject);

                        // The local _id travels with the task, so a successful reply marks exactly
                        // this order as synced.
                        new OrderSender(orderid, lastChecker).execute(totalParent);
                    }

                    // When the final selected order was already synced, no task will close the
                    // dialog, so it is dismissed here if it is still showing.
                    if(dialog.isShowing()&& sending==0 && lastChecker){
                        dialog.dismiss();
                    }
                }catch(JSONException e){
                }
            }
        }else{
            // With no network nothing is queued and the sync status of every order is left as it
            // was.
            Toast.makeText(getApplicationContext(),"Connection Error",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only handles the storage request made here. When the first result is granted it creates the
     * export folder; it does not resume the export. Any other outcome, including a different
     * request code, shows "Permission Denied".
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_WRITE_PERMISSION && grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
            File mediaStorageDir = new File(android.os.Environment.getExternalStorageDirectory(),"LiveOrderCnc");
            if (!mediaStorageDir.exists()){
                if (!mediaStorageDir.mkdirs()){
                    Toast.makeText(getApplicationContext(), "unable to create directory", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(getApplicationContext(),"Permission Denied",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uploads one order payload off the UI thread. contentid is the local order _id to mark as
     * synced, and isLast tells whether this task belongs to the final selected id.
     */
    private class OrderSender extends AsyncTask<JSONObject, Void,String> {
        private String contentid;
        private boolean isLast;

        public OrderSender(String contentid, boolean lastChecker) {
            this.contentid=contentid;
            isLast=lastChecker;
        }

        /**
         * Runs on the UI thread. The dialog is shown only when none is showing, so queued senders
         * share one dialog instead of stacking several.
         */
        @Override
        protected void onPreExecute(){
            if(!dialog.isShowing()) {
                dialog=ProgressDialog.show(RecentOrderActivity.this, "", "Loading..Wait..", true);
            }
        }
        /**
         * Reads the credentials, connection string and service URL on each run. Missing values
         * fall back to empty strings, or to the built-in URL. The result is the string
         * CustomSoapRequest returns for the UploadOrder call.
         */
        @Override
        protected String doInBackground(JSONObject... params) {
            SharedPreferences preferences=getSharedPreferences("kluster_app_preference_cnc",MODE_PRIVATE);
            String KT_USER=preferences.getString("KT_USER","");
            String KT_PASS=preferences.getString("KT_PASS","");
            String conn_str=preferences.getString("CONN_STR_","");
            String url=preferences.getString("URL", "http://203.0.113.10/DCRWEBSERVICE/webservice.asmx");
            String status=CustomSoapRequest.sendCustomRequest(url,"UploadOrder",params[0],conn_str,KT_USER,KT_PASS);
            return status;
        }

        /**
         * A cancelled task never reaches onPostExecute, so it closes the dialog itself.
         */
        @Override
        protected void onCancelled() {
            if(dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        /**
         * An empty or null reply counts as a connection error and only the last task closes the
         * dialog. "true" counts as success. Any other reply counts as failure and closes the
         * dialog at once; a sender still queued will show it again in its own onPreExecute.
         */
        @Override
        protected void onPostExecute(String s) {
            if(TextUtils.isEmpty(s)){
                Toast.makeText(getApplicationContext(),"Connection Error",Toast.LENGTH_SHORT).show();
                if(isLast) dialog.dismiss();
                return;
            }

            if(s.equals("true")){

                ContentValues values=new ContentValues();
                values.put("sync_status","1");

               // Setting sync_status to "1" keeps sendME from uploading this order again.
               getContentResolver().update(LocalDbProvider.ORDER_URI,values,"_id=?",new String[]{contentid});
               // Reruns the list query so the new sync status appears. The cursor it returns
               // replaces the old one through onLoadFinished.
               getLoaderManager().restartLoader(0,null,RecentOrderActivity.this);
               dataAdapter.notifyDataSetChanged();
               // Stock for the sent products is refreshed only after the server has accepted the
               // order.
               updateStock(contentid);
               if(isLast) {
                   Toast.makeText(getApplicationContext(), "Order Sent!!", Toast.LENGTH_SHORT).show();
                   dialog.dismiss();
               }
            }else{
                Toast.makeText(getApplicationContext(),"Order Sending Failed", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }
    }
    /**
     * Starts one DownloadProduct task for each product line of the given order. The count passed
     * is the number of lines still to start after the current one, so an order with three lines
     * passes 2, 1 and then 0.
     */
    public void updateStock(String id){
        String[] projection={"prod_id"};
        Cursor cursor=getContentResolver().query(LocalDbProvider.ORDER_PRODUCT_URI,projection,
                "order_id=?",new String[]{id},null);
        int count=cursor.getCount();
        if(cursor.moveToFirst()) {
            do {
                String productcode=cursor.getString(cursor.getColumnIndexOrThrow("prod_id"));
                count--;
                new DownloadProduct(productcode, count).execute(productcode);
            }while (cursor.moveToNext());
        }
    }
    /**
     * Fetches the current stock of one item from the fvGetSTOCKREQUEST call for the executive's
     * store (exe_store). It writes the returned ITEM_STOCK into the product row whose ITEM_CODE
     * matches itemCode.
     */
    private class DownloadProduct extends AsyncTask<String,Void,SoapObject>{
        private String itemCode;
        private int itemCount;
        public DownloadProduct(String itemCode, int count){
            this.itemCode=itemCode;
            itemCount=count;
        }

        @Override
        protected void onPreExecute() {

        }

        /**
         * Uses the activity's preferences field rather than reopening the file. The item code
         * arrives both as params[0] and as the itemCode field.
         */
        @Override
        protected SoapObject doInBackground(String... params) {
            String KTUSER=preferences.getString("KT_USER","");
            String KTPASS=preferences.getString("KT_PASS","");
            String CONN_STR=preferences.getString("CONN_STR_","");
            String URL=preferences.getString("URL", "http://203.0.113.10/DCRWEBSERVICE/webservice.asmx");
            String repStore=preferences.getString("exe_store","");
            SoapObject obj= CustomSoapRequest.sentStockRequest(URL,"fvGetSTOCKREQUEST",params[0],CONN_STR,KTUSER,KTPASS,repStore);
            return obj;
        }

        /**
         * Expects the first property of the reply to be a nested object with an ITEM_STOCK value.
         * A null reply, a missing property or a wrong type throws inside the try, and the catch
         * reports it as a connection error.
         */
        @Override
        protected void onPostExecute(SoapObject s) {
            try{
                if(TextUtils.isEmpty(s.toString())){
                    Toast.makeText(getApplicationContext(),"Failed to update stock",Toast.LENGTH_SHORT).show();
                }else{
                    SoapObject soapObject=(SoapObject) s.getProperty(0);
                    String stock=soapObject.getProperty("ITEM_STOCK").toString();
                    ContentValues values=new ContentValues();
                    values.put("ITEM_STOCK",stock);
                    // The update matches ITEM_CODE, so every product row with this code gets the
                    // new stock.
                    getContentResolver().update(LocalDbProvider.CONTENT_URI,values,"ITEM_CODE=?",new String[]{itemCode});
                }
            }catch (Exception e){
                Toast.makeText(getApplicationContext(),"Connection error in stock update",Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Up navigation opens HomeActivity and finishes this screen. The item is still passed to the
     * superclass, whatever its id.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back also opens HomeActivity explicitly instead of returning to whatever screen was below
     * this one.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        finish();
    }

    /**
     * Exports each selected order as an A4 purchase order PDF and shares all the files in a single
     * chooser. SendPDF has to run first, because it clears out earlier files and recreates the
     * folder the files are written into. With an empty selection nothing is written, but the
     * chooser still opens with an empty attachment list.
     */
    public void ViewPdf() throws DocumentException {
        SendPDF();

        // Point sizes: 18 bold for the title, 15 bold for block labels, 13 for header text and
        // column heads, and 10 for the product cells.
        Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 15, Font.BOLD);
        Font subFont = new Font(Font.FontFamily.TIMES_ROMAN, 13, Font.NORMAL);
        Font cellFont = new Font(Font.FontFamily.TIMES_ROMAN, 13, Font.BOLD);
        Font titleFont = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD);
        Font tablecell = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.NORMAL);


        ArrayList<String> orderIDS=dataAdapter.getOrderids();
        for(String orderID:orderIDS) {

            FILE = Environment.getExternalStorageDirectory() + "/LiveOrderCnc/" + "OrderList" + orderID + ".pdf";
            // A new Document is needed for each order, because a closed iText document cannot be
            // reopened.
            document = new Document(PageSize.A4);

            try {
                // The writer has to be attached to the document before open(), or nothing would be
                // written to the file.
                PdfWriter.getInstance(document, new FileOutputStream(FILE));

                document.open();

                // Title of pdf
                Paragraph prHead = new Paragraph();
                prHead.setFont(titleFont);
                prHead.add(loginuser+"\n\n");
                prHead.setAlignment(Element.ALIGN_CENTER);
                document.add(prHead);
                Paragraph prHead2 = new Paragraph();

                prHead2.setFont(cellFont);
                prHead2.add("PURCHASE ORDER\n\n");
                prHead2.setAlignment(Element.ALIGN_CENTER);
                document.add(prHead2);

                //Table Header datas

                String[] projection = {"_id", "exe_id",
                        "order_date", "order_seesion_id",
                        "sync_status", "order_amount",
                        "user_id", "order_sign",
                        "order_remark", "order_lat", "order_long"};
                String[] productProjection = {"order_id", "prod_id",
                        "prod_quantity", "prod_rate",
                        "prod_freeitems", "prod_replacement" ,"prod_loose","prod_expiry"};

                Cursor ordercursor = getContentResolver().query(LocalDbProvider.ORDER_URI, projection,
                        "_id=?", new String[]{orderID}, null);
                Cursor orderProductsCursor = getContentResolver().query(LocalDbProvider.ORDER_PRODUCT_URI, productProjection,
                        "order_id=?", new String[]{orderID}, null);

                // Reads the first row as the order, assuming the id still exists.
                ordercursor.moveToFirst();
                ordercursor.getString(ordercursor.getColumnIndexOrThrow("_id"));
                ordercursor.getString(ordercursor.getColumnIndexOrThrow("exe_id"));
                String userid = ordercursor.getString(ordercursor.getColumnIndexOrThrow("user_id"));
                String base64encodedString = ordercursor.getString(ordercursor.getColumnIndexOrThrow("order_sign"));
                String remarks = ordercursor.getString(ordercursor.getColumnIndexOrThrow("order_remark"));
                ordercursor.getString(ordercursor.getColumnIndexOrThrow("order_lat"));
                ordercursor.getString(ordercursor.getColumnIndexOrThrow("order_long"));
                // Keeps only the text before the first space. A stored value made of a date, a
                // space and a time prints just the date part, and a null value prints as empty.
                String dateOrder=ordercursor.getString(ordercursor.getColumnIndexOrThrow("order_date"));
                if(dateOrder!=null) {
                    dateOrder=dateOrder.trim();
                    String[] dateSplitter = dateOrder.split(" ");
                    dateOrder = dateSplitter[0];
                }else dateOrder="";

                String customerName="";
                String[] userprojection = {"CUST_NAME"};

                // Looks up the customer name by CUST_CODE in the CATAGORY_URI table. When nothing
                // matches, the name stays empty.
                Cursor userCursor = getContentResolver().query(LocalDbProvider.CATAGORY_URI, userprojection,
                        "CUST_CODE=?", new String[]{userid}, null);

                if(userCursor.getCount()>0){
                    userCursor.moveToFirst();
                    customerName=userCursor.getString(userCursor.getColumnIndexOrThrow("CUST_NAME"));
                    userCursor.close();
                }

                //First Table From customer Left to Right


                PdfPTable table3 = new PdfPTable(1);
                table3.setHorizontalAlignment(Element.ALIGN_LEFT);
                table3.setWidthPercentage(100);
                Phrase ph3 = new Phrase("From", catFont);
                PdfPCell cell3 = new PdfPCell(ph3);
                cell3.setBorder(Rectangle.NO_BORDER);
                table3.addCell(cell3);
                ph3 = new Phrase("Code : "+userid, subFont);
                cell3 = new PdfPCell(ph3);
                cell3.setBorder(Rectangle.NO_BORDER);
                table3.addCell(cell3);
                ph3 = new Phrase("Name : "+customerName, subFont);
                cell3 = new PdfPCell(ph3);
                cell3.setBorder(Rectangle.NO_BORDER);
                table3.addCell(cell3);


                // The right block holds the order date, the order number and the executive name.
                PdfPTable table2 = new PdfPTable(1);
                table2.setHorizontalAlignment(Element.ALIGN_RIGHT);
                table2.setWidthPercentage(100);
                Phrase ph2 = new Phrase(" Date : "+dateOrder, subFont);
                PdfPCell cell2 = new PdfPCell(ph2);
                cell2.setBorder(Rectangle.NO_BORDER);
                table2.addCell(cell2);
                ph2 = new Phrase(" Order No : "+orderID, subFont);
                cell2 = new PdfPCell(ph2);
                cell2.setBorder(Rectangle.NO_BORDER);
                table2.addCell(cell2);
                ph2 = new Phrase(" Executive : "+executiveName, subFont);
                cell2 = new PdfPCell(ph2);
                cell2.setBorder(Rectangle.NO_BORDER);
                table2.addCell(cell2);
                // Places the two blocks side by side. Relative widths of 180:70 give the customer
                // block 72% of the row and the order block 28%.
                PdfPTable tableframe = new PdfPTable(2);
                tableframe.setWidthPercentage(100);
                tableframe.setWidths(new int[]{180, 70});
                tableframe.setSpacingAfter(20);
                PdfPCell frameCell1 = new PdfPCell(table3);
                frameCell1.setBorder(Rectangle.NO_BORDER);
                PdfPCell frameCell2 = new PdfPCell(table2);
                frameCell2.setBorder(Rectangle.NO_BORDER);
                tableframe.addCell(frameCell1);
                tableframe.addCell(frameCell2);
                document.add(tableframe);

                //Product list Table

                PdfPTable table = new PdfPTable(9);
                table.setWidthPercentage(100);
                table.setWidths(new int[]{2, 3, 6, 3, 3 ,3,3,3,3});
                Phrase ph = new Phrase("Slno", cellFont);
                PdfPCell cell = new PdfPCell(ph);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(cell);
                ph = new Phrase("Code", cellFont);
                cell = new PdfPCell(ph);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(cell);
                ph = new Phrase("Product", cellFont);
                cell = new PdfPCell(ph);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(cell);
                ph = new Phrase("Qty", cellFont);
                cell = new PdfPCell(ph);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(cell);
                ph = new Phrase("Qty(Loose)", cellFont);
                cell = new PdfPCell(ph);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(cell);
                ph = new Phrase("Free", cellFont);
                cell = new PdfPCell(ph);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(cell);
                ph = new Phrase("Expiry", cellFont);
                cell = new PdfPCell(ph);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(cell);
                ph = new Phrase("Price", cellFont);
                cell = new PdfPCell(ph);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(cell);
                ph = new Phrase("Total", cellFont);
                cell = new PdfPCell(ph);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(cell);

                // The serial number counts the product lines, and lasttotal sums every line total
                // for the footer row.
                int slno=0;
                Double lasttotal=0.0;
                while (orderProductsCursor.moveToNext()) {

                    slno=slno+1;
                    String productCode = orderProductsCursor.getString(orderProductsCursor.getColumnIndexOrThrow("prod_id"));
                    String quantity = orderProductsCursor.getString(orderProductsCursor.getColumnIndexOrThrow("prod_quantity"));
                    String loosequantity = orderProductsCursor.getString(orderProductsCursor.getColumnIndexOrThrow("prod_loose"));
                    String freeItems = orderProductsCursor.getString(orderProductsCursor.getColumnIndexOrThrow("prod_freeitems"));
                    String price = orderProductsCursor.getString(orderProductsCursor.getColumnIndexOrThrow("prod_rate"));
                    String expiryString = orderProductsCursor.getString(orderProductsCursor.getColumnIndexOrThrow("prod_expiry"));

                    String productname = "";
                    String productBarcode="";
                    String[] itemProjection = {"ITEM_NAME",
                            "PM_BARCODE"};
                    // Name and barcode come from the product table. If the code is not found both
                    // stay empty, and the cell then shows just a line break.
                    Cursor cursor = getContentResolver().query(LocalDbProvider.CONTENT_URI, itemProjection,
                            "ITEM_CODE=?", new String[]{productCode}, null);

                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        productname = cursor.getString(cursor.getColumnIndexOrThrow("ITEM_NAME"));
                        productBarcode=cursor.getString(cursor.getColumnIndexOrThrow("PM_BARCODE"));
                        cursor.close();
                    }

                    // Pack size of the item; loose quantity is priced per unit of it
                    String[] projection2 = {"ITEM_UNIT"};
                    // Units per pack, used to price loose pieces. It falls back to 1 when the row
                    // is missing, the value is null or the value is empty.
                    Float unitdata=1.0f;
                    Cursor unitCursor = getContentResolver().query(LocalDbProvider.STORE_ALLPRODUCTS_URI,
                            projection2, "ITEM_CODE=?", new String[]{productCode}
                            , null);
                    if(unitCursor.moveToFirst() && unitCursor.getString(unitCursor.getColumnIndexOrThrow("ITEM_UNIT"))!=null) {
                        if (!unitCursor.getString(unitCursor.getColumnIndexOrThrow("ITEM_UNIT")).equals(""))
                            unitdata= Float.parseFloat(unitCursor.getString(unitCursor.getColumnIndexOrThrow("ITEM_UNIT")));
                        else unitdata= Float.parseFloat("1");
                    }else unitdata= Float.parseFloat("1");
                    unitCursor.close();

                    // A line total is full quantity × price plus loose quantity × (price ÷ units
                    // per pack). For example, quantity 2, price 50, 10 units and 3 loose give 100
                    // + 5 × 3 = 115, printed as "115.00". A null or non-numeric value throws here
                    // and the exception leaves ViewPdf.
                    double totlQtyAmt=Double.parseDouble(quantity)*Double.parseDouble(price);
                    double totalloose_amt=(Double.parseDouble(price)/unitdata)*Double.parseDouble(loosequantity);
                    double totlprice=totlQtyAmt+totalloose_amt;
                    String totlAmt=formate.format(totlprice);
                    lasttotal=lasttotal+totlprice;
                    String productDetails=productname+"\n"+productBarcode;
                    ph = new Phrase(Integer.toString(slno),tablecell);
                    cell = new PdfPCell(ph);
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    table.addCell(cell);
                    ph = new Phrase(productCode,tablecell);
                    cell = new PdfPCell(ph);
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    table.addCell(cell);
                    ph = new Phrase(productDetails,tablecell);
                    cell = new PdfPCell(ph);
                    cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                    table.addCell(cell);
                    ph = new Phrase(quantity,tablecell);
                    cell = new PdfPCell(ph);
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    table.addCell(cell);
                    ph = new Phrase(loosequantity,tablecell);
                    cell = new PdfPCell(ph);
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    table.addCell(cell);
                    ph = new Phrase(freeItems,tablecell);
                    cell = new PdfPCell(ph);
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    table.addCell(cell);
                    ph = new Phrase(expiryString,tablecell);
                    cell = new PdfPCell(ph);
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    table.addCell(cell);
                    ph = new Phrase(price,tablecell);
                    cell = new PdfPCell(ph);
                    cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    table.addCell(cell);
                    ph = new Phrase(totlAmt,tablecell);
                    cell = new PdfPCell(ph);
                    cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    table.addCell(cell);
                }
                // Seven empty borderless cells fill the first seven columns of the footer row, so
                // "TOTAL" lands under Price and the grand total under Total.
                ph = new Phrase("",cellFont);
                cell = new PdfPCell(ph);
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
                ph = new Phrase("",cellFont);
                cell = new PdfPCell(ph);
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
                ph = new Phrase("",cellFont);
                cell = new PdfPCell(ph);
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
                ph = new Phrase("",cellFont);
                cell = new PdfPCell(ph);
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
                ph = new Phrase("",cellFont);
                cell = new PdfPCell(ph);
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
                ph = new Phrase("",cellFont);
                cell = new PdfPCell(ph);
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
                ph = new Phrase("",cellFont);
                cell = new PdfPCell(ph);
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
                ph = new Phrase("TOTAL",cellFont);
                cell = new PdfPCell(ph);
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(cell);
                ph = new Phrase(formate.format(lasttotal),cellFont);
                cell = new PdfPCell(ph);
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                table.addCell(cell);
                document.add(table);

                //Remarks box
                PdfPTable table4=new PdfPTable(1);
                // Kept together so the comments box is not split across a page break. It spans
                // half the page width and is at least 80 points tall.
                table4.setKeepTogether(true);
                table4.setHorizontalAlignment(Element.ALIGN_LEFT);
                table4.setWidthPercentage(50);
                table4.setSpacingBefore(20.0f);
                table4.setSpacingAfter(30.0f);
                ph = new Phrase("Other Comments or Special Instructions");
                cell = new PdfPCell(ph);
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                table4.addCell(cell);
                ph = new Phrase(remarks);
                cell = new PdfPCell(ph);
                cell.setMinimumHeight(80.0f);
                table4.addCell(cell);
                document.add(table4);

                // The signature block is added only when a stored signature is present. The
                // decoded bitmap is re-encoded as JPEG at quality 100 so that iText can load it.
                // It is then scaled to fit within 100×70 points, keeping its aspect ratio.
                if(base64encodedString!=null && base64encodedString.length()>0) {
                    try {
                        byte[] imageAsBytes = Base64.decode(base64encodedString, Base64.DEFAULT);

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        Bitmap originBitMap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
                        originBitMap.compress(Bitmap.CompressFormat.JPEG, 100, stream);


                        Image myImg = Image.getInstance(stream.toByteArray());

                        myImg.scaleToFit(100, 70);
                        myImg.setAlignment(Element.ALIGN_RIGHT);
                        PdfPTable table5=new PdfPTable(1);
                        table5.setKeepTogether(true);
                        table5.setWidthPercentage(100);
                        cell = new PdfPCell(myImg);
                        cell.setBorder(Rectangle.NO_BORDER);
                        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        table5.addCell(cell);
                       // The spaces in this caption do the horizontal spacing of the three labels
                       // under the signature image.
                       ph=new Phrase("Authorized by                       Name                          Sign                      ");
                        cell=new PdfPCell(ph);
                        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        cell.setBorder(Rectangle.NO_BORDER);
                        table5.addCell(cell);
                        document.add(table5);
                    } catch (IOException e) {

                    }
                }
            } catch (FileNotFoundException e) {
                // On these exceptions the current order's PDF stays incomplete, but the loop moves
                // on to the next order.
                Toast.makeText(getApplicationContext(), "File not found", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } catch (DocumentException e) {
                Toast.makeText(getApplicationContext(), "Document Exception", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            // Closing finishes writing this order's file before the next iteration replaces the
            // document field.
            document.close();
        }

        // One ACTION_SEND_MULTIPLE intent carries every exported PDF.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        sendIntent.setType("application/pdf");

        ArrayList<Uri> arrayfile=new ArrayList<>();
        for(String orderID:orderIDS) {
            // Builds the same path that FILE was given for this order, so each URI refers to a
            // file written above.
            File fileuri=new File(Environment.getExternalStorageDirectory(),"LiveOrderCnc/" + "OrderList" + orderID + ".pdf");
            Uri uri=FileProvider.getUriForFile(this,"com.projects.kluster.liveordercnc.provider",fileuri);
            // Any app could be picked in the chooser, so every activity that can handle the intent
            // is granted read and write access to each URI in advance.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            arrayfile.add(uri);

        }
        sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,arrayfile);
        // The chooser title is shown to the user. The request code 12345 comes back to the
        // activity's result callback.
        startActivityForResult(Intent.createChooser(sendIntent, "Sending multiple attachment"), 12345);
    }

}
