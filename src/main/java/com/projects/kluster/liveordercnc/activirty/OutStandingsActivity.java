/*
 * Shows the outstanding bills of the customer whose id is stored in shared preferences, read from
 * a local SQLite table. onCreate finds the views, then calls call(), which allocates and fills
 * seven parallel arrays from the query, adds up the balances into totalamt and writes the total
 * into the footer text view. Only after that are the arrays handed to the basegrid adapter. The
 * bill numbers call() returns are used only to decide whether to show the empty-list toast.
 */
package com.projects.kluster.liveordercnc.activirty;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.adapter.basegrid;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class OutStandingsActivity extends AppCompatActivity {


    private ListView out_list_view;
    private TextView outstandTotalView;
    private SharedPreferences sharedPreferences;
    /**
     * Running sum of the balance column, starting at 0.00 and only added to inside call().
     */
    private double totalamt=0.00;

    /**
     * Parallel arrays indexed by row position in the query result; call() allocates them with the
     * cursor's row count, so entry i of each array describes the same bill.
     */
    String[] cuscod;
    String[] bilNo;
    String[] bilDt;
    String[] balAmt;
    String[] amt;
    String[] unt;
    String[] days;

    String result;
    ArrayList<String> arr=new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_standings);
        getSupportActionBar().setTitle("Outstandings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        out_list_view = (ListView) findViewById(R.id.outstandinglist_view);
        outstandTotalView=(TextView) findViewById(R.id.totalViewText);
        sharedPreferences = getSharedPreferences("kluster_app_preference_cnc", MODE_PRIVATE);
        // call() must run before either adapter is built, because it creates the arrays; with no
        // rows they are empty arrays of length 0.
        result=call();
        if(!result.equalsIgnoreCase("") && !result.equalsIgnoreCase(null)){

            out_list_view.setAdapter(new basegrid(OutStandingsActivity.this,
                    bilNo,bilDt,balAmt,amt,days));
        }else{
            Toast.makeText(getApplicationContext(),"No Bills in Your list.", Toast.LENGTH_LONG).show();

        }

        // This adapter replaces the one set above and is set whatever call() returned, so with no
        // rows the list is bound to empty arrays.
        final basegrid adapter=new basegrid(OutStandingsActivity.this,
                bilNo,bilDt,balAmt,amt,days);
        out_list_view.setAdapter(adapter);
    }



    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Opens or creates the Liveout database and makes sure the OutStands table exists, so a fresh
     * install returns zero rows. It then queries this customer's rows, fills the arrays, totals
     * the balances and sets the total text. It returns the bill numbers, each followed by '#'.
     */
    private String call() {

        String code = sharedPreferences.getString("cust_id", "");
        SQLiteDatabase sqldb = this.openOrCreateDatabase("Liveout", SQLiteDatabase.CREATE_IF_NECESSARY, null);
        sqldb.setVersion(1);
        sqldb.setLocale(Locale.getDefault());
        sqldb.setLockingEnabled(false);

        String sql="create table if not exists OutStands(cuscode text,billno text," +
                "bill_date text,amount text,balamount text,unitcode text)";
        sqldb.execSQL(sql);
        // bill_date is text, so this sort is by character order, which matches date order for
        // yyyy-MM-dd values.
        String sqlm = "select * from OutStands where cuscode=? ORDER BY bill_date";
        Cursor cr;
        cr = sqldb.rawQuery(sqlm, new String[]{code});
        int cn=cr.getCount();
        String lists="";

        cuscod = new String[cn];
        bilNo = new String[cn];
        bilDt = new String[cn];
        balAmt = new String[cn];
        amt = new String[cn];
        unt = new String[cn];
        days = new String[cn];

        if (cr != null && cn!=0) {
            int i=0;
            cr.moveToFirst();
            do {


                cuscod[i]=cr.getString(0).trim();
                bilNo[i]=cr.getString(1).trim();
                // Keeps only the part before 'T', so a value in the form yyyy-MM-ddTHH:mm:ss is
                // stored as yyyy-MM-dd.
                String dt=cr.getString(2).split("T")[0];
                bilDt[i]=dt;
                amt[i]=cr.getString(3).trim();
                balAmt[i]=cr.getString(4).trim();
                unt[i]=cr.getString(5).trim();
                // A balance that is not numeric throws NumberFormatException, which call() does
                // not catch.
                totalamt+=Double.parseDouble(cr.getString(4).trim());

                lists+= bilNo[i]+"#";
                arr.add(bilNo[i]);

                // For days calculation
                String dates = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                // Both the bill date and today's date are split from yyyy-MM-dd and rebuilt as
                // dd/MM/yyyy, so dfDate parses each as local midnight.
                String[] date1arr = cr.getString(2).split("T")[0].split("-");
                String[] date2arr = dates.split("-");

                String date1 = date1arr[2] +"/"+date1arr[1]+ "/" + date1arr[0];
                String date2 = date2arr[2] +"/"+date2arr[1]+ "/" + date2arr[0];

                SimpleDateFormat dfDate = new SimpleDateFormat("dd/MM/yyyy");
                Date d = null, d1 = null;
                try {
                    d = dfDate.parse(date2);
                    d1 = dfDate.parse(date1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Divides the millisecond gap between the two local midnights by 86,400,000 and
                // rounds, so a daylight-saving hour in between still gives whole days.
                int diffInDays = (int) Math.round((d.getTime() - d1.getTime())/ (1000.0 * 60 * 60 * 24));

                // A bill dated ten days before today gives "10"; a bill dated today gives "0".
                days[i]=Integer.toString(diffInDays);

                i++;
            }while(cr.moveToNext());
        }
        // Uses the default double text, so a total of 1500.5 shows as "Total :1500.5".
        outstandTotalView.setText("Total :"+totalamt);
        cr.close();
        sqldb.close();

        return lists;

    }



}
