/*
 * Shows the product lines of one saved sales return, the one held in
 * SavedSalesReturnActivity.selectedmodel, with a discounted amount per line and a grand total, and
 * lets the user move that return back to the sales return screen for editing. onCreate reads
 * preferences, fills the list through getSavedSalesReturnData and then wires the move button. The
 * button's handler first calls getSalesReturnCartCount to see whether unsaved lines already exist,
 * and asks to clear them if so. A confirmed move sets the saved rows' prod_stat to "0", clears
 * their prod_orderid, deletes the saved header row, stores customer code, name, order number and
 * discount under the MOVED_* preference keys, then starts SalesReturnActivity and finishes.
 * selectedmodel must be set before this activity starts, because the header, the query and both
 * move paths read it.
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
import com.projects.kluster.liveordercnc.adapter.SalesReturnProductAdapter;
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;
import com.projects.kluster.liveordercnc.contentProvider.SQLiteConnector;
import com.projects.kluster.liveordercnc.model.ProductModel;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The list, total bar and header views are looked up once in onCreate and reused by
 * getSavedSalesReturnData.
 */
public class ViewSavedSalesReturnActivity extends AppCompatActivity {
    ListView listView;
    Button button_add;
    SalesReturnProductAdapter dataAdapter;
    private ArrayList<ProductModel> productBillArray;
    /**
     * Sum of the discounted line amounts, reset to zero at the start of each non-empty load.
     */
    double total_amt=0.0;
    private DecimalFormat decimal;
    LinearLayout linearLayout;
    TextView textView_total,textView_text_header;
    private SQLiteConnector dbhandlr;
    String repcodepass,connStr,ktuser,ktpass;
    ProgressDialog pDialog;
    SharedPreferences preference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_saved_salesreturn);

        preference = this.getSharedPreferences("kluster_app_preference_cnc", Context.MODE_PRIVATE);

        getSupportActionBar().setTitle("Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        decimal = new DecimalFormat("0.00");
        button_add=(Button)findViewById(R.id.bill_add_new);
        listView=(ListView)findViewById(R.id.product_list_view);
        textView_total=(TextView)findViewById(R.id.id_text_total);
        textView_text_header=(TextView)findViewById(R.id.text_header);
        linearLayout=(LinearLayout)findViewById(R.id.id_lin_total);
        // Both values fall back to an empty string when the preference was never written.
        repcodepass = preference.getString("registerd_executive", "");
        connStr= preference.getString("CONN_STR_","");
        ktuser="demo_user";
        ktpass="YOUR_PASSWORD";
        // Runs before the header text is set, so selectedmodel must already be populated or the
        // query fails first.
        getSavedSalesReturnData();

        textView_text_header.setText(SavedSalesReturnActivity.selectedmodel.getCusName()+"\nOrder No :"+ SavedSalesReturnActivity.selectedmodel.getOrderNo()+"\n");

        // A return whose check status is true can no longer be moved, so its button stays
        // disabled.
        if( SavedSalesReturnActivity.selectedmodel.getCheck_Stat()){

            button_add.setEnabled(false);

        }else {

            button_add.setEnabled(true);
        }
        button_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows with prod_stat "0" are the lines open in the sales return screen; when any
                // exist, the user must agree to discard them before this return takes their place.
                if (getSalesReturnCartCount()>0){
                    new AlertDialog.Builder(ViewSavedSalesReturnActivity.this)
                            .setTitle("Clear Data")
                            .setMessage("Unsaved data exist in sales return screen do you want to clear that?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The open lines must be deleted before this return's rows are
                                    // set to prod_stat "0", or the delete would remove the moved
                                    // rows as well.
                                    getContentResolver().delete(LocalDbProvider.RETURN_SALES_URI,"prod_stat=?",new String[]{"0"});
                                    ContentValues values = new ContentValues();
                                    values.put("prod_stat", "0");
                                    values.put("prod_orderid","");
                                    String selection = "prod_orderid=?";
                                    String[] args = {SavedSalesReturnActivity.selectedmodel.getORD_ID()};
                                    getContentResolver().update(LocalDbProvider.RETURN_SALES_URI, values, selection, args);
                                    // Deleting the saved header row by its _id means this return
                                    // no longer appears among the saved ones.
                                    getContentResolver().delete(LocalDbProvider.RETURN_SAVEDSALES_URI,"_id=?",new String[]{SavedSalesReturnActivity.selectedmodel.getORD_ID()});
                                    SharedPreferences.Editor editor = preference.edit();
                                    editor.putString("MOVED_CUSCODE_SALESRETURN", SavedSalesReturnActivity.selectedmodel.getCusCode());
                                    editor.putString("MOVED_CUSNAME_SALESRETURN", SavedSalesReturnActivity.selectedmodel.getCusName());
                                    editor.putString("MOVED_ORDERNO_SALESRETURN", SavedSalesReturnActivity.selectedmodel.getOrderNo());
                                    editor.putString("MOVED_DISCOUNT_SALESRETURN", SavedSalesReturnActivity.selectedmodel.getORD_DISCOUNT());
                                    // SalesReturnActivity is started right after this, and these
                                    // MOVED_* values are what carry the customer and order over to
                                    // it.
                                    editor.apply();
                                    Intent intent=new Intent(getApplicationContext(),SalesReturnActivity.class);

                                    startActivity(intent);
                                    finish();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).show();
                }else {


                    new AlertDialog.Builder(ViewSavedSalesReturnActivity.this)
                            .setTitle("Move")
                            .setMessage("Are you sure you want to move this to sales return screen?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Same move as the clear branch, without the delete, since no
                                    // open lines exist here.
                                    ContentValues values = new ContentValues();
                                    values.put("prod_stat", "0");
                                    values.put("prod_orderid", "");
                                    String selection = "prod_orderid=?";
                                    SharedPreferences.Editor editor = preference.edit();
                                    editor.putString("MOVED_CUSCODE_SALESRETURN", SavedSalesReturnActivity.selectedmodel.getCusCode());
                                    editor.putString("MOVED_CUSNAME_SALESRETURN", SavedSalesReturnActivity.selectedmodel.getCusName());
                                    editor.putString("MOVED_DISCOUNT_SALESRETURN", SavedSalesReturnActivity.selectedmodel.getORD_DISCOUNT());
                                    editor.putString("MOVED_ORDERNO_SALESRETURN", SavedSalesReturnActivity.selectedmodel.getOrderNo());
                                    editor.apply();
                                    String[] args = {SavedSalesReturnActivity.selectedmodel.getORD_ID()};
                                    getContentResolver().update(LocalDbProvider.RETURN_SALES_URI, values, selection, args);
                                    getContentResolver().delete(LocalDbProvider.RETURN_SAVEDSALES_URI, "_id=?", new String[]{SavedSalesReturnActivity.selectedmodel.getORD_ID()});

                                    Intent intent = new Intent(getApplicationContext(), SalesReturnActivity.class);
                                    startActivity(intent);
                                    finish();

                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).show();
                }
            }
        });
    }
    /**
     * Counts SalesReturnDb rows whose prod_stat is "0", i.e. lines currently open in the sales
     * return screen. It opens a fresh connector for each call and closes both the cursor and the
     * connector before returning.
     */
    public int getSalesReturnCartCount(){
        SQLiteDatabase basedatos = null;
        dbhandlr=new   SQLiteConnector(getApplicationContext());
        basedatos=dbhandlr.getWritableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("SalesReturnDb");
        String selectQuery =  "SELECT * FROM SalesReturnDb WHERE prod_stat='"+ "0" +"'";
        Cursor cursor = basedatos.rawQuery(selectQuery, null);
        int cartCount=cursor.getCount();
        cursor.close();
        dbhandlr.close();
        return cartCount;
    }



    /**
     * Rebuilds productBillArray from the SalesReturnDb rows whose prod_orderid equals the selected
     * return's ORD_ID and sets a fresh adapter on the list. Columns are read by position: 1 code,
     * 2 name, 3 quantity, 4 rate, 5 scheme, 6 line discount, 9 expiry, 10 loose quantity, 11
     * store.
     */
    public void getSavedSalesReturnData(){
        productBillArray=new ArrayList<>();
        String selectedSql = "";
        SQLiteDatabase base = null;
        dbhandlr=new   SQLiteConnector(getApplicationContext());
        base = dbhandlr.getWritableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("SalesReturnDb");
        selectedSql="SELECT * FROM SalesReturnDb WHERE prod_orderid=?";
        Log.e("asfas",selectedSql);
        Cursor cursor = base.rawQuery(selectedSql, new String[]{String.valueOf(SavedSalesReturnActivity.selectedmodel.getORD_ID())});
        if (cursor != null && cursor.getCount()!= 0){
            linearLayout.setVisibility(View.VISIBLE);
            total_amt=0.0;
            cursor.moveToFirst();
            do{
                ProductModel model=new ProductModel();
                model.setITEM_NAME(cursor.getString(2));
                model.setITEM_CODE(cursor.getString(1));
                model.setITEM_RATE(cursor.getString(4));
                model.setITEM_DIS(cursor.getString(6));
                model.setITEM_SCHEME(cursor.getString(5));
                model.setITEM_QTY(cursor.getString(3));
                model.setITEM_EXPIRY(cursor.getString(9));
                model.setITEM_LQTY(cursor.getString(10));
                model.setITEM_STORE(cursor.getString(11));
                Double grandtotal=0.0,total=0.0,unitdata = 0.0,discountAmt=0.0,looseprice=0.0,packprice=0.0;
                String[] pro_projection = new String[] {"ITEM_UNIT"};
                String products_selection = "ITEM_CODE=? and PM_STORE=?";
                // The unit lookup is keyed by both item code and store, so the same code in two
                // stores can have different units.
                String[] product_selectionArgs ={cursor.getString(1),cursor.getString(11)} ;
                // ITEM_UNIT for this code and store is needed to price loose quantity; if no
                // product row matches, a unit of 1 is taken.
                Cursor q_Products = getContentResolver().query(LocalDbProvider.STORE_ALLPRODUCTS_URI,pro_projection, products_selection, product_selectionArgs, null);
                unitdata = (double) Float.parseFloat(q_Products.moveToFirst() ? q_Products.getString(q_Products.getColumnIndexOrThrow("ITEM_UNIT")) : "1");
                q_Products.close();
                // loose quantity is priced per unit of the pack rate
                try {
                    looseprice = (Double.parseDouble(cursor.getString(4))/unitdata)*Double.parseDouble(cursor.getString(10));
                } catch (NumberFormatException e) {
                    // an empty rate or loose quantity prices no loose items
                }
                try {
                    // Example: rate 120 and quantity 2 give 240; with unit 12 and loose quantity 3
                    // the loose price is 120 / 12 * 3 = 30, so the grand total is 270.
                    packprice=Double.parseDouble(cursor.getString(4))*Double.parseDouble(cursor.getString(3));
                } catch (NumberFormatException e) {
                    // an empty rate or quantity prices no packs
                }
                grandtotal=looseprice+packprice;
                // The discount is applied only when both rate and quantity are non-empty;
                // otherwise total stays 0.0 and the line adds nothing, even if a loose price was
                // computed.
                if (model.getITEM_RATE().length() > 0 && model.getITEM_QTY().length() > 0){
                    String disPer =SavedSalesReturnActivity.selectedmodel.getORD_DISCOUNT();
                    if (disPer== null || disPer.length() == 0 ) {
                        disPer="0";
                    }
                    try {
                        Double.parseDouble(disPer);
                    } catch (NumberFormatException e) {
                        disPer = "0"; // a saved discount that is no number (a lone ".") is none, like an empty one
                    }
                    String prdDisPer =cursor.getString(6);
                    if (prdDisPer== null || prdDisPer.length() == 0 ) {
                        prdDisPer="0";
                    }
                    // The order discount and the line discount are added as percentages. With 5
                    // and 2.5 on 270, discountAmt is 7.5 / 100 * 270 = 20.25 and the line total is
                    // 249.75.
                    double total_discount=Double.parseDouble(disPer)+Double.parseDouble(prdDisPer);
                    discountAmt=total_discount/100;
                    discountAmt=discountAmt*grandtotal;
                    total =grandtotal-discountAmt;
                }
                total_amt=total_amt+total;
                // The discounted line amount is stored in ITEM_MRP, which is the value the row
                // shows as its amount.
                model.setITEM_MRP(decimal.format(total));
                productBillArray.add(model);

            }
            while (cursor.moveToNext());
            textView_total.setText("Total : "+decimal.format(total_amt));
            dataAdapter =new SalesReturnProductAdapter(this, productBillArray);
            listView.setAdapter(dataAdapter);

        } else {

            // With no rows the total bar is hidden, but an adapter over the empty list is still
            // set so the list shows no lines.
            linearLayout.setVisibility(View.GONE);
            dataAdapter =new SalesReturnProductAdapter(this, productBillArray);
            listView.setAdapter(dataAdapter);

        }
    }

    @Override

    public void onBackPressed() {
        // Back closes only this screen, leaving the saved rows untouched.
        super.finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        int id = menuItem.getItemId();

        // The action bar's up arrow, enabled in onCreate, closes the screen the same way Back
        // does.
        if(id==android.R.id.home){
            finish();

        }
        return super.onOptionsItemSelected(menuItem);
    }
}
