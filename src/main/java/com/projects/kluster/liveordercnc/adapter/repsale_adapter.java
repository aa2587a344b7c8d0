/*
 * Shows sales report rows from six parallel string lists indexed by position: firm, date, bill
 * number, party, amount and a total marker. getCount uses the size of firm, so the other lists
 * must have at least as many entries. A row whose total entry contains "Total" shows an extra
 * section holding the text after its first "=". Other rows hide that section, which also clears it
 * on recycled views.
 */
package com.projects.kluster.liveordercnc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.projects.kluster.liveordercnc.R;

import java.util.ArrayList;

public class repsale_adapter extends BaseAdapter {
    private Context context;
    ArrayList<String> firm=new ArrayList<>();
    ArrayList<String> date=new ArrayList<>();
    ArrayList<String> billno=new ArrayList<>();
    ArrayList<String> party=new ArrayList<>();
    ArrayList<String> amount=new ArrayList<>();
    ArrayList<String> tot=new ArrayList<>();

    public repsale_adapter(Context c, ArrayList<String> firm1,ArrayList<String> date1,ArrayList<String> billno1,ArrayList<String> party1,ArrayList<String> amount1,ArrayList<String> total){
        context = c;
        firm = firm1;
        date = date1;
        billno=billno1;
        party=party1;
        amount=amount1;
        tot=total;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View grid = convertView;
        Context context = parent.getContext();
        // The inflater comes from the parent's context; the context field is not read here.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (grid == null) {
            grid = inflater.inflate(R.layout.repcustom_data, null);
        } else {
            grid = convertView;
        }
        TextView text_firm = (TextView) grid.findViewById(R.id.rs_firm);
        TextView text_date = (TextView) grid.findViewById(R.id.rs_date);
        TextView text_billno = (TextView) grid.findViewById(R.id.rs_billno);
        TextView text_party = (TextView) grid.findViewById(R.id.rs_party);
        TextView text_amt = (TextView) grid.findViewById(R.id.rs_amt);
        TextView text_totamt = (TextView) grid.findViewById(R.id.totamts);
        LinearLayout lin = (LinearLayout) grid.findViewById(R.id.linhide);


        text_firm.setText(firm.get(position));
        String sdate = date.get(position);
        // Keeps the part before the first "T": a value of the form "<date>T<time>" shows as
        // "<date>", and a value with no "T" is shown whole.
        String[] dateParts = sdate.split("T");


        text_date.setText(dateParts[0]);
        text_billno.setText(billno.get(position));
        text_party.setText(party.get(position));
        text_amt.setText(amount.get(position));
        String totalEntry = tot.get(position);

        if(totalEntry.contains("Total")) {
            lin.setVisibility(View.VISIBLE);
            // split("=")[1] takes the text between the first and any second "=", so "Total=1500"
            // shows "1500". An entry that contains "Total" but no "=" throws
            // ArrayIndexOutOfBoundsException.
            text_totamt.setText(tot.get(position).split("=")[1]);
        }
        else {
            // GONE also removes the section's space from the row, and it must be set on every bind
            // so a recycled row that showed a total does not keep it.
            lin.setVisibility(View.GONE);
        }

        return grid;
    }

    @Override
    public int getCount() {
        return firm.size();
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
