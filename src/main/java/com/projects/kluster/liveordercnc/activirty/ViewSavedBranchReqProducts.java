/*
 * Shows the products stored under one saved branch request and lets the user move them back into
 * the editable branch request screen. The request comes from the static
 * SavedBranchRequestActivity.selectedmodel, so that field must be set before this activity starts;
 * its order id, destination name and check status are read in onCreate. Items are read straight
 * from the local SQLite table CartBranchRequestTB, while the move writes go through the content
 * resolver with LocalDbProvider URIs. Moving turns the items into unsaved cart rows (prod_stat
 * "0", empty prod_orderid), deletes the saved request header, stores its destination in shared
 * preferences and opens BranchRequestActivity.
 */
package com.projects.kluster.liveordercnc.activirty;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.adapter.branch_request_cartadapter;
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;
import com.projects.kluster.liveordercnc.contentProvider.SQLiteConnector;
import com.projects.kluster.liveordercnc.model.BranchRequestCartModel;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ViewSavedBranchReqProducts extends AppCompatActivity
{
    /**
     * Recreated by each query method; getBranchRequestCartCount closes it before returning.
     */
    private SQLiteConnector dbhandlr;
    ListView listView;
    TextView textView_text_header,textView_total;
    /**
     * Rebuilt from scratch on every load, in cursor order.
     */
    private ArrayList<BranchRequestCartModel> productBranchReqArray;
    LinearLayout linearLayout;
    branch_request_cartadapter dataAdapter;
    Button button_add;
    double total_amt = 0;
    SharedPreferences preference;
    String repcodepass, connStr,ktuser,ktpass;
    private DecimalFormat decimal;
    ProgressDialog pDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_saved_brreq_product);
        // The same preference file that the move handlers write the destination store code and
        // name into.
        preference= this.getSharedPreferences("kluster_app_preference_cnc", MODE_PRIVATE);
        getSupportActionBar().setTitle("Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        decimal = new DecimalFormat("0.00");
        button_add=(Button)findViewById(R.id.bill_add_new);
        listView=(ListView)findViewById(R.id.product_list_view);
        textView_total=(TextView)findViewById(R.id.id_text_total);
        textView_text_header=(TextView)findViewById(R.id.text_header);
        linearLayout=(LinearLayout)findViewById(R.id.id_lin_total);
        // Missing keys fall back to an empty string rather than null.
        repcodepass=preference.getString("registerd_executive","");
        connStr=preference.getString("CONN_STR_","");
        ktuser = "app_user";
        ktpass = "YOUR_SERVICE_PASSWORD";
        // Runs after the views are bound because it writes to listView and linearLayout.
        getSavedBranchReqProductData();
        textView_text_header.setText(SavedBranchRequestActivity.selectedmodel.getReqToNm());
        // A saved request whose check status is true cannot be moved back, so the button is
        // disabled for it.
        if(SavedBranchRequestActivity.selectedmodel.getCheck_Stat())
        {
            button_add.setEnabled(false);
        }
        else
        {
            button_add.setEnabled(true);
        }
        button_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Unsaved rows in the cart would be mixed with the moved items, so the user is
                // first asked to discard them.
                if(getBranchRequestCartCount()>0)
                {
                    new AlertDialog.Builder(ViewSavedBranchReqProducts.this)
                            .setTitle("Clear Data")
                            .setMessage("Unsaved data exist in branch request screen do you want to clear that?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                // The steps run in a fixed order: every unsaved cart row
                                // (prod_stat "0") is deleted first, and only then are this
                                // request's rows turned into unsaved rows; with the update first,
                                // the delete would also remove the items just moved.
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // continue with delete
                                    ViewSavedBranchReqProducts.this.getContentResolver().delete(LocalDbProvider.SAVED_CARTBRREQ_URI,"prod_stat=?",new String[]{"0"});
                                    ContentValues values = new ContentValues();
                                    values.put("prod_stat","0");
                                    values.put("prod_orderid","");
                                    String selection="prod_orderid=?";
                                    // The request's order id is both the prod_orderid of its item
                                    // rows and the _id of its header row.
                                    String[] selectionArgs={SavedBranchRequestActivity.selectedmodel.getORD_ID()};
                                    ViewSavedBranchReqProducts.this.getContentResolver().update(LocalDbProvider.SAVED_CARTBRREQ_URI,values ,selection,selectionArgs);
                                    // Removes the header of the saved request, keyed by the same
                                    // id.
                                    ViewSavedBranchReqProducts.this.getContentResolver().delete(LocalDbProvider.SAVED_BRANCHREQUEST_URI,"_id=?",new String[]{SavedBranchRequestActivity.selectedmodel.getORD_ID()});
                                    // The destination store code and name are passed on through
                                    // preferences; apply updates the in-memory values at once, so
                                    // the next activity can read them even before the disk write
                                    // finishes.
                                    SharedPreferences.Editor edit_branchreq=preference.edit();
                                    edit_branchreq.putString("brrequeststore",SavedBranchRequestActivity.selectedmodel.getReqTo());
                                    edit_branchreq.putString("brrequeststorenm",SavedBranchRequestActivity.selectedmodel.getReqToNm());
                                    edit_branchreq.apply();
                                    startActivity(new Intent(getApplicationContext(),BranchRequestActivity.class));
                                    // Finishing keeps Back from returning to a view of a request
                                    // that no longer exists.
                                    finish();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Declining leaves both the unsaved cart and the saved request
                                    // untouched.
                                    dialog.cancel();
                                }
                            })
                            .show();
                }
                else
                {
                    // With no unsaved cart rows there is nothing to clear, so this path only moves
                    // the saved items into BranchRequestActivity.
                    new AlertDialog.Builder(ViewSavedBranchReqProducts.this)
                            .setTitle("Move")
                            .setMessage("Are you sure you want to move this to branch request screen?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Same move as the other branch minus the initial delete,
                                    // since the cart has no unsaved rows here.
                                    ContentValues values = new ContentValues();
                                    values.put("prod_stat","0");
                                    values.put("prod_orderid","");
                                    String selection="prod_orderid=?";
                                    SharedPreferences.Editor edit_branchreq=preference.edit();
                                    edit_branchreq.putString("brrequeststore",SavedBranchRequestActivity.selectedmodel.getReqTo());
                                    edit_branchreq.putString("brrequeststorenm",SavedBranchRequestActivity.selectedmodel.getReqToNm());
                                    edit_branchreq.apply();
                                    String[] selectionArgs={SavedBranchRequestActivity.selectedmodel.getORD_ID()};
                                    ViewSavedBranchReqProducts.this.getContentResolver().update(LocalDbProvider.SAVED_CARTBRREQ_URI,values ,selection,selectionArgs);
                                    ViewSavedBranchReqProducts.this.getContentResolver().delete(LocalDbProvider.SAVED_BRANCHREQUEST_URI,"_id=?",new String[]{SavedBranchRequestActivity.selectedmodel.getORD_ID()});
                                    startActivity(new Intent(getApplicationContext(),BranchRequestActivity.class));
                                    finish();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            })
                            .show();
                }

            }
        });
    }

    /**
     * Counts cart rows with prod_stat '0', the unsaved ones, by selecting them all and reading the
     * cursor's row count; an empty table gives 0. It opens and closes its own connector on each
     * call.
     */
    public int getBranchRequestCartCount()
    {
        dbhandlr = new SQLiteConnector(getApplicationContext());
        SQLiteDatabase db = dbhandlr.getWritableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("CartBranchRequestTB");
        String SELECT_COUNT = "SELECT * FROM CartBranchRequestTB WHERE prod_stat='0'";
        Cursor c = db.rawQuery(SELECT_COUNT, null);
        int count=c.getCount();
        c.close();
        dbhandlr.close();

        return count;
    }

    /**
     * Loads the items of the selected saved request into productBranchReqArray and binds a fresh
     * adapter to the list, toggling the total bar on whether any rows were found.
     */
    public void getSavedBranchReqProductData()
    {
        productBranchReqArray=new ArrayList<BranchRequestCartModel>();
        dbhandlr = new SQLiteConnector(getApplicationContext());
        SQLiteDatabase db = dbhandlr.getWritableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("CartBranchRequestTB");
        String SELECT_ITEMS = "SELECT * FROM CartBranchRequestTB WHERE prod_orderid=?";
        Log.e("asfas",SELECT_ITEMS);
        // The order id is bound as a query argument, so no quoting is needed.
        Cursor c = db.rawQuery(SELECT_ITEMS, new String[]{String.valueOf(SavedBranchRequestActivity.selectedmodel.getORD_ID())});
        int count = c.getCount();
        if (c != null && count != 0)
        {

            linearLayout.setVisibility(View.VISIBLE);
            total_amt=0;
            int reccount = 0;
            c.moveToFirst();
            do {
                BranchRequestCartModel cartModel=new BranchRequestCartModel();
                // Columns are read by position from SELECT *, so this depends on the table's
                // column order: 1 code, 2 name, 3 quantity, 4 barcode.
                cartModel.setPROD_CODE(c.getString(1));
                cartModel.setPROD_NAME(c.getString(2));
                cartModel.setPROD_BARCODE(c.getString(4));
                cartModel.setPROD_QUANTITY(c.getString(3));
                // Serial numbers are 1-based and follow cursor order; the third row gets "3".
                cartModel.setSLNO(Integer.toString(reccount + 1));

                productBranchReqArray.add(cartModel);
                reccount++;
            } while (c.moveToNext());
            // A new adapter is set on each load rather than notifying the old one.
            dataAdapter = new branch_request_cartadapter(this,productBranchReqArray);
            listView.setAdapter(dataAdapter);

        }
        else
        {


            // With no matching rows the total bar is hidden and the adapter gets the empty list,
            // so the list shows nothing.
            linearLayout.setVisibility(View.GONE);
            dataAdapter = new branch_request_cartadapter(this,productBranchReqArray);
            listView.setAdapter(dataAdapter);
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen without any further handling.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar up arrow closes the screen the same way Back does.
        if (menuItem.getItemId() == android.R.id.home) {

            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
