/*
 * Shows the lines of one saved bill picked in SavedBillListActivity, read through its static
 * selectedmodel and priced from the local Billing table. The user can either move the bill back to
 * the billing screen or print it. onCreate reads preferences, fills the list through
 * getSavedBillData and enables one of the two buttons based on the bill's check status. Moving
 * rewrites Billing rows and deletes the saved header through the content provider, then opens
 * BillingActivity. Printing goes through PrintFragment, whose static newbill feeds the
 * GetBilletails SOAP call; the reply becomes fixed-width receipt text that is saved in preferences
 * before PrintActivity starts.
 */
package com.projects.kluster.liveordercnc.activirty;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.adapter.BillListAdapter;
import com.projects.kluster.liveordercnc.adapter.PrintActivity;
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;
import com.projects.kluster.liveordercnc.contentProvider.SQLiteConnector;
import com.projects.kluster.liveordercnc.fragments.PrintFragment;
import com.projects.kluster.liveordercnc.model.ProductModel;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ViewSavedBillList extends AppCompatActivity {
    Button button_add, button_print;
    ListView listView;
    private ArrayList<ProductModel> productBillArray;
    BillListAdapter dataAdapter;
    private SQLiteConnector dbhandlr;
    private DecimalFormat decimal;
    TextView textView_total, textView_text_header;
    LinearLayout linearLayout;
    private static String URL;
    private static final String SOAP_ACTION = "http://tempuri.org/GET_BILL";
    private static final String METHOD_NAME = "GET_BILL";
    private static final String NAMESPACE = "http://tempuri.org/";
    SharedPreferences preference;
    ProgressDialog pDialog;
    /**
     * Running sum of line totals built by getSavedBillData; it is reset to zero on each non-empty
     * load.
     */
    double total_amt = 0;
    String repcodepass, connStr, ktuser, ktpass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_saved_billlist);
        preference = getSharedPreferences("kluster_app_preference_cnc", Context.MODE_PRIVATE);
        getSupportActionBar().setTitle("Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        decimal = new DecimalFormat("0.00");
        button_add = (Button) findViewById(R.id.bill_add_new);
        button_print = (Button) findViewById(R.id.bill_print);
        listView = (ListView) findViewById(R.id.product_list_view);
        textView_total = (TextView) findViewById(R.id.id_text_total);
        textView_text_header = (TextView) findViewById(R.id.text_header);
        linearLayout = (LinearLayout) findViewById(R.id.id_lin_total);
        // An unset "URL" preference leaves just the scheme prefix, so the later SOAP call fails
        // and the task reports "No Data Found".
        URL = "https://" + preference.getString("URL", "");
        repcodepass = preference.getString("registerd_executive", "");
        connStr = preference.getString("CONN_STR_", "");
        ktuser = "YOUR_SERVICE_USER";
        ktpass = "YOUR_SERVICE_PASSWORD";


        // Must run after the views are looked up, because it toggles linearLayout and sets the
        // list adapter.
        getSavedBillData();
        textView_text_header.setText(SavedBillListActivity.selectedmodel.getCusName() + "\n" + "Order No :" + SavedBillListActivity.selectedmodel.getOrderNo() +
                "\nDiscount : " + SavedBillListActivity.selectedmodel.getORD_DISCOUNT() + "\nBill No. : " + SavedBillListActivity.selectedmodel.getORD_BILLNO());

        // A checked bill can only be printed, and an unchecked one can only be moved back to
        // billing.
        if (SavedBillListActivity.selectedmodel.getCheck_Stat()) {
            button_add.setEnabled(false);
            button_print.setEnabled(true);
        } else {
            button_add.setEnabled(true);
            button_print.setEnabled(false);
        }
        button_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A positive count means the billing screen holds unsaved lines, so the user has
                // to agree to discard them before this bill replaces them.
                if (getBillcartcount() > 0) {
                    new AlertDialog.Builder(ViewSavedBillList.this)
                            .setTitle("Clear Data")
                            .setMessage("Unsaved data exist in billing screen do you want to clear that?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The unsaved prod_stat '0' rows must be deleted before the
                                    // update. The update gives this order's rows prod_stat '0' as
                                    // well, so doing it first would delete them along with the
                                    // rest.
                                    getContentResolver().delete(LocalDbProvider.RETURN_BILLING_URI, "prod_stat=?", new String[]{"0"});
                                    ContentValues values = new ContentValues();
                                    values.put("prod_stat", "0");
                                    values.put("prod_orderid", "");
                                    String selection = "prod_orderid=?";
                                    String[] selectionArgs = {SavedBillListActivity.selectedmodel.getORD_ID()};
                                    // Clears prod_orderid and marks the order's rows as unsaved,
                                    // which turns them into the billing screen's current lines.
                                    getContentResolver().update(
                                            LocalDbProvider.RETURN_BILLING_URI, values, selection, selectionArgs);
                                    // The saved header's _id is the same ORD_ID used as
                                    // prod_orderid, so header and rows are matched by one key.
                                    getContentResolver().delete(LocalDbProvider.SAVED_BILL_HEADER_URI, "_id=?",
                                            new String[]{SavedBillListActivity.selectedmodel.getORD_ID()});
                                    // Stores the bill's customer code and name, order number and
                                    // discount under the MOVED_ keys before BillingActivity is
                                    // started.
                                    SharedPreferences.Editor editor = preference.edit();
                                    editor.putString("MOVED_CUSCODE", SavedBillListActivity.selectedmodel.getCusCode());
                                    editor.putString("MOVED_CUSNAME", SavedBillListActivity.selectedmodel.getCusName());
                                    editor.putString("MOVED_ORDERNO", SavedBillListActivity.selectedmodel.getOrderNo());
                                    editor.putString("MOVED_DISCOUNT", SavedBillListActivity.selectedmodel.getORD_DISCOUNT());
                                    editor.apply();


                                    startActivity(new Intent(getApplicationContext(), BillingActivity.class));
                                    // Closes this screen, whose bill header has just been deleted.
                                    finish();
                                }

                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                }
                            })
                            .show();
                } else {
                    new AlertDialog.Builder(ViewSavedBillList.this)
                            .setTitle("Move")
                            .setMessage("Are you sure you want to move this to billing screen?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Same move as the other branch; it skips the delete because
                                    // no unsaved billing rows exist.
                                    ContentValues values = new ContentValues();
                                    values.put("prod_stat", "0");
                                    values.put("prod_orderid", "");
                                    String selection = "prod_orderid=?";
                                    SharedPreferences.Editor editor = preference.edit();
                                    editor.putString("MOVED_CUSCODE", SavedBillListActivity.selectedmodel.getCusCode());
                                    editor.putString("MOVED_CUSNAME", SavedBillListActivity.selectedmodel.getCusName());
                                    editor.putString("MOVED_DISCOUNT", SavedBillListActivity.selectedmodel.getORD_DISCOUNT());
                                    editor.putString("MOVED_ORDERNO", SavedBillListActivity.selectedmodel.getOrderNo());
                                    editor.apply();

                                    String[] selectionArgs = {SavedBillListActivity.selectedmodel.getORD_ID()};
                                    getContentResolver().update(
                                            LocalDbProvider.RETURN_BILLING_URI, values, selection, selectionArgs);
                                    getContentResolver().delete(LocalDbProvider.SAVED_BILL_HEADER_URI, "_id=?",
                                            new String[]{SavedBillListActivity.selectedmodel.getORD_ID()});
                                    startActivity(new Intent(getApplicationContext(), BillingActivity.class));
                                    finish();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                }
                            })
                            .show();
                }

            }
        });
        button_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is opened with this bill's number; the callback below acts only on
                // the bill number the fragment leaves in its static newbill.
                PrintFragment printfragment = PrintFragment.newInstance(SavedBillListActivity.selectedmodel.getORD_BILLNO());
                FragmentManager fm = getSupportFragmentManager();
                printfragment.show(fm, "Print");
                printfragment.setOnClickListener(new PrintFragment.OnClickListener() {
                    @Override
                    public void onClickListener(String resourceId) {

                        // An empty newbill means nothing is fetched and no message is shown.
                        if (PrintFragment.newbill.length() > 0) {
                            ConnectivityManager cm = (ConnectivityManager) ViewSavedBillList.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                            // getActiveNetworkInfo returns null when no network is active, and
                            // that counts as offline.
                            boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                            if (isConnected) {
                                new GetBilletails().execute();
                            } else {
                                Toast.makeText(ViewSavedBillList.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });

            }
        });

    }

    /**
     * Counts every Billing row whose prod_stat is '0', that is, the billing screen's unsaved
     * lines. It opens and closes its own helper on each call and returns 0 when there are none.
     */
    public int getBillcartcount() {
        int cnt = 0;
        dbhandlr = new SQLiteConnector(getApplicationContext());
        SQLiteDatabase db = dbhandlr.getWritableDatabase();
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        sqLiteQueryBuilder.setTables("Billing");
        String query = "SELECT * FROM Billing WHERE prod_stat=" + "'0'";
        Cursor c = db.rawQuery(query, null);
        cnt = c.getCount();
        c.close();
        dbhandlr.close();
        return cnt;
    }

    /**
     * Loads the Billing rows whose prod_orderid equals the selected ORD_ID and builds one
     * ProductModel per row with a computed line total. It reads columns by position: 1 code, 2
     * name, 3 qty, 4 rate, 5 scheme, 6 line discount, 9 loose qty.
     */
    public void getSavedBillData() {
        productBillArray = new ArrayList<ProductModel>();
        dbhandlr = new SQLiteConnector(getApplicationContext());
        SQLiteDatabase db = dbhandlr.getWritableDatabase();
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        sqLiteQueryBuilder.setTables("Billing");
        String query = "SELECT * FROM Billing WHERE prod_orderid=?";
        Log.e("asfas", query);
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(SavedBillListActivity.selectedmodel.getORD_ID())});
        int cnt = c.getCount();
        // With no rows, the total bar is hidden and an adapter over the empty list is still set,
        // so old rows are not left on screen.
        if (c != null && cnt != 0) {
            linearLayout.setVisibility(View.VISIBLE);
            int slno = 0;
            total_amt = 0;
            c.moveToFirst();
            do {
                ProductModel model = new ProductModel();
                model.setITEM_NAME(c.getString(2));
                model.setITEM_CODE(c.getString(1));
                model.setITEM_RATE(c.getString(4));
                model.setITEM_DIS(c.getString(6));
                model.setITEM_SCHEME(c.getString(5));
                model.setITEM_QTY(c.getString(3));
                model.setITEM_LQTY(c.getString(9));
                Double grandtotal = 0.0, total = 0.0, totalloose_amt = 0.0, totalpack_amt = 0.0;

                String columnStr[] = {"ITEM_UNIT"};
                String selection = "ITEM_CODE=?";
                String[] selectionArgs = {c.getString(1)};
                // Looks up the item's ITEM_UNIT (units per pack). With no matching product it
                // falls back to 1, so loose quantity is then priced at the full pack rate.
                Cursor cc = getContentResolver().query(
                        LocalDbProvider.CONTENT_URI, columnStr, selection, selectionArgs, null);
                Float unitdata = Float.parseFloat(cc.moveToFirst() ? cc.getString(cc.getColumnIndexOrThrow("ITEM_UNIT")) : "1");

                cc.close();
                String lqty = c.getString(9);
                // An empty loose quantity counts as zero rather than failing to parse.
                if (lqty.length() == 0) lqty = "0";
                // loose quantity is priced as a fraction of the pack rate
                if (unitdata != 0 && model.getITEM_RATE().length() > 0)
                    totalloose_amt = (Double.parseDouble(model.getITEM_RATE()) / unitdata) * Double.parseDouble(lqty);
                if (model.getITEM_RATE().length() > 0 && model.getITEM_QTY().length() > 0)
                    totalpack_amt = Double.parseDouble(c.getString(4)) * Double.parseDouble(c.getString(3));
                // Example: rate 120, ITEM_UNIT 12, qty 2, loose qty 3 gives loose 120/12*3 = 30,
                // pack 120*2 = 240, grandtotal 270.
                grandtotal = totalloose_amt + totalpack_amt;
                // With an empty rate or qty, total stays 0, so the line shows 0.00 and adds
                // nothing to the bill total.
                if (model.getITEM_RATE().length() > 0 && model.getITEM_QTY().length() > 0) {
                    String ord_dis = SavedBillListActivity.selectedmodel.getORD_DISCOUNT();
                    if (ord_dis == null || ord_dis.length() == 0) ord_dis = "0";
                    try {
                        Double.parseDouble(ord_dis);
                    } catch (NumberFormatException e) {
                        ord_dis = "0"; // a saved discount that is no number (a lone ".") is none, like an empty one
                    }
                    String bill_dis = c.getString(6);
                    if (bill_dis == null || bill_dis.length() == 0) bill_dis = "0";
                    double discountAmt = ((Double.parseDouble(ord_dis) + Double.parseDouble(bill_dis)) / 100) * grandtotal;
                    total = grandtotal - discountAmt;
                }

                total_amt = total_amt + total;
                model.setITEM_MRP(decimal.format(total));
                productBillArray.add(model);
                // Serial numbers run from 1 in cursor order; setting one after add still reaches
                // the listed object, since the same model is stored.
                model.setITEM_SLNO(Integer.toString(++slno));
            } while (c.moveToNext());
            textView_total.setText("Total : " + decimal.format(total_amt));
            dataAdapter = new BillListAdapter(this, productBillArray);
            listView.setAdapter(dataAdapter);
        } else {
            linearLayout.setVisibility(View.GONE);
            dataAdapter = new BillListAdapter(this, productBillArray);
            listView.setAdapter(dataAdapter);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Fetches the issued bill from the GET_BILL service on a background thread and turns it into
     * receipt text on the UI thread. A non-cancelable progress dialog blocks the screen while this
     * runs.
     */
    private class GetBilletails extends AsyncTask<Void, Void, SoapObject> {

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(ViewSavedBillList.this, ProgressDialog.THEME_HOLO_LIGHT);
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.setMessage("Fetching data...");
            pDialog.show();
        }

        @Override
        protected SoapObject doInBackground(Void... params) {

            System.out.println("In DoIn Background...outs");
            try {
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                // Sends the bill number chosen in PrintFragment with the service user, password
                // and connection string read or set in onCreate.
                request.addProperty("Billno", PrintFragment.newbill);
                request.addProperty("Wusr", ktuser);
                request.addProperty("Wpwd", ktpass);
                request.addProperty("Cs", connStr);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.encodingStyle = SoapEnvelope.ENC;
                // With dotNet set, ksoap2 writes the request in the form .NET SOAP services
                // expect.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 0);
                androidHttpTransport.call(SOAP_ACTION, envelope);
                SoapObject response = (SoapObject) envelope.getResponse();
                // The response's second property is taken as the diffgram and its first property
                // as the data set, whose children are the bill rows. Any missing or wrongly typed
                // part throws, returns null, and is reported as "No Data Found".
                SoapObject diffgram = (SoapObject) response.getProperty(1);
                SoapObject dataSet = (SoapObject) diffgram.getProperty(0);
                return dataSet;
            } catch (Exception e) {
                return null;
            }

        }

        @Override
        protected void onPostExecute(SoapObject dataSet) {

            try {
                if (dataSet == null) {
                    Toast.makeText(ViewSavedBillList.this, "No Data Found", Toast.LENGTH_SHORT).show();
                } else {
                    String customerCode, customerName, billNo, pro_name, pro_free, pro_disamt, arranged_amt, pro_rate, arraged_proname, pro_quantity;
                    String arraged_free, arraged_qty, arranged_rate;
                    // These locals shadow the activity's total_amt field, so printing leaves the
                    // on-screen total untouched.
                    Double total_amt = 0.0, total = 0.0;
                    String firmName = preference.getString("FM_NAME", "");
                    String firmAddress = preference.getString("FM_ADD", "");
                    String BILL = "        RECEIPT" + "\n";
                    // Each property is one bill line; the first one also supplies customer and
                    // bill number for the header.
                    for (int i = 0; i < dataSet.getPropertyCount(); i++) {
                        SoapObject singleProductObject = (SoapObject) dataSet.getProperty(i);

                        if (i == 0) {
                            customerCode = String.valueOf(singleProductObject.getProperty("SH_CUCODE"));
                            customerName = String.valueOf(singleProductObject.getProperty("CU_NM"));
                            billNo = String.valueOf(singleProductObject.getProperty("SH_NO"));

                            BILL = BILL + firmName + "\n";
                            BILL = BILL + firmAddress + "\n";
                            BILL = BILL + "..................................";
                            BILL = BILL + "\nPartyCode : " + customerCode + "\n" + customerName;
                            BILL = BILL + "\nBill No : " + billNo + "\n";

                            BILL = BILL + "\n..................................";
                            BILL = BILL + "\nProduct     Free   Qty   Rate   Amt";
                            BILL = BILL + "\n..................................";

                        }
                        String.valueOf(singleProductObject.getProperty("SH_RMCODE"));
                        String.valueOf(singleProductObject.getProperty("SH_ORDERNO"));
                        String.valueOf(singleProductObject.getProperty("SH_ORDDT"));
                        String.valueOf(singleProductObject.getProperty("SD_PMCODE"));
                        pro_name = String.valueOf(singleProductObject.getProperty("SD_PMNM"));
                        pro_free = String.valueOf(singleProductObject.getProperty("SD_FRQ"));
                        String.valueOf(singleProductObject.getProperty("SD_DISPER"));
                        pro_disamt = String.valueOf(singleProductObject.getProperty("SD_DISAMT"));
                        pro_quantity = String.valueOf(singleProductObject.getProperty("SD_QTY"));
                        pro_rate = String.valueOf(singleProductObject.getProperty("SD_SRT"));
                        String.valueOf(singleProductObject.getProperty("RM_NM"));


                        // Names are fitted to 10 characters: "ABCDEFGHIJKL" becomes
                        // "ABCDEFGHIJ..", and "SOAP" becomes "SOAP......".
                        if (pro_name.length() >= 10) {
                            arraged_proname = pro_name.substring(0, 10) + "..";
                        } else {
                            arraged_proname = String.format("%-10s", pro_name).replace(' ', '.');
                        }
                        // Free, qty and rate are cut to or left-padded to 5, 3 and 5 characters,
                        // so a qty of "2" prints as "  2" and stays under its heading.
                        if (pro_free.length() > 5) {
                            arraged_free = pro_free.substring(0, 5);
                        } else {
                            arraged_free = String.format("%5s", pro_free).replace(' ', ' ');
                        }
                        if (pro_quantity.length() > 3) {
                            arraged_qty = pro_quantity.substring(0, 3);
                        } else {
                            arraged_qty = String.format("%3s", pro_quantity).replace(' ', ' ');
                        }
                        if (pro_rate.length() > 5) {
                            arranged_rate = pro_rate.substring(0, 5);
                        } else {
                            arranged_rate = String.format("%5s", pro_rate).replace(' ', ' ');
                        }
                        total = 0.0;
                        if (pro_rate.length() > 0 && pro_quantity.length() > 0) {
                            // The line amount is rate times quantity minus the absolute discount
                            // amount SD_DISAMT, for example 50*4-10 = 190.
                            total = Double.parseDouble(pro_rate) * Double.parseDouble(pro_quantity) - Double.parseDouble(pro_disamt);
                        }
                        total_amt = total_amt + total;
                        // The printed amount is Double.toString cut to 5 characters: 190.0 fits,
                        // while 1234.5 shows as "1234.". The total line below uses the full sum
                        // with two decimals.
                        if (Double.toString(total).length() > 5)
                            arranged_amt = Double.toString(total).substring(0, 5);
                        else
                            arranged_amt = String.format("%5s", Double.toString(total)).replace(' ', ' ');

                        BILL = BILL + "\n" + arraged_proname + " " + arraged_free + " " + arraged_qty + " " + arranged_rate + " " + arranged_amt;
                    }
                    BILL = BILL + "\n..................................";
                    BILL = BILL + "\nTotal Amount : " + ViewSavedBillList.this.decimal.format(total_amt);
                    BILL = BILL + "\n\nRECEIVED BY  : \n.\n";
                    BILL = BILL + "                     \n";
                    BILL = BILL + "            ***              \n.\n";

                    // commit writes synchronously, so the receipt is stored under "bill" before
                    // PrintActivity is started.
                    SharedPreferences.Editor ed = preference.edit();
                    ed.putString("bill", BILL);
                    ed.commit();
                    Intent intent = new Intent(getApplicationContext(), PrintActivity.class);
                    startActivity(intent);


                }
            } catch (Exception e) {
                // Any failure while building the receipt, such as a non-numeric rate or quantity,
                // ends here and no print screen opens.
                Toast.makeText(ViewSavedBillList.this, "Error In Network Connection", Toast.LENGTH_SHORT).show();
            }

            // Placed after the try-catch so the dialog is dismissed on every path.
            pDialog.dismiss();
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar up arrow closes the screen like the back button; every item is still passed
        // to the superclass.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
