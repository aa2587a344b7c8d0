/*
 * Shows outstanding bills as rows built from five parallel String arrays indexed by position: bill
 * number, date, amount, balance and days. getCount uses the length of bilNo, so every other array
 * must be at least that long, or binding a later row throws ArrayIndexOutOfBoundsException. The
 * arrays are kept as passed, not copied, so the caller's later changes to them show on the next
 * bind.
 */
package com.projects.kluster.liveordercnc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.projects.kluster.liveordercnc.R;

public class basegrid extends BaseAdapter {
    private Context context;
    private final String[] bilNo;
    private final String[] bilDt;
    private final String[] amt;
    private final String[] balAmt;
    private final String[] days;
    public basegrid(Context c, String[] bilNo1, String[] bilDt1, String[] balAmt1,String[] amt1,String[] day) {
        context = c;
        bilNo = bilNo1;
        bilDt = bilDt1;
        balAmt=balAmt1;
        amt=amt1;
        days=day;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View grid = convertView;
        if (grid == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A view is inflated only when none is recycled. Every text field is set below on each
            // call, so a recycled row shows nothing left over from its earlier position.
            grid = inflater.inflate(R.layout.view_outstanding_list_item, null);
        } else {
            grid = convertView;
        }
        TextView code=(TextView)grid.findViewById(R.id.bill_code);
        TextView dateview=(TextView)grid.findViewById(R.id.bill_date);
        TextView amnt=(TextView)grid.findViewById(R.id.bill_amnt);
        TextView dayview=(TextView)grid.findViewById(R.id.bill_days);
        TextView balance=(TextView)grid.findViewById(R.id.bill_balance);

        code.setText(bilNo[position]);
        dateview.setText(bilDt[position]);
        amnt.setText(amt[position]);
        // The constructor takes the balances before the amounts; balAmt goes to the balance view and
        // amt to the amount view.
        balance.setText(balAmt[position]);
        dayview.setText(days[position]);

        return grid;
    }

    @Override
    public int getCount() {
        // An empty bilNo gives zero rows, and the other arrays are then never read.
        return bilNo.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }



}
