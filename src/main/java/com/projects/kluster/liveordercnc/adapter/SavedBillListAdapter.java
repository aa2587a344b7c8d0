/*
 * Shows saved bills with serial number, customer, order number, total and sync state, and lets the
 * user tick bills. Ticks are kept in orderids by ORD_ID rather than by row position, and
 * getOrderids returns that list to the caller. getView sets each box from orderids and attaches a
 * listener bound to the bill currently drawn, so a selection stays with its bill as rows are
 * recycled.
 */
package com.projects.kluster.liveordercnc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.model.SavedBillListModel;

import java.util.ArrayList;

public class SavedBillListAdapter extends BaseAdapter {
    ArrayList<SavedBillListModel> billlist = new ArrayList<>();
    private Context context;
    /**
     * Starts empty; only the checkbox listeners change it, and each id is stored at most once.
     */
    private ArrayList<String> orderids = new ArrayList<>();
    public SavedBillListAdapter(Context context, ArrayList<SavedBillListModel> billlist_array) {
        this.context = context;
        this.billlist = billlist_array;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView;
        if (convertView == null) {
            gridView = inflater.inflate(R.layout.savedbilllistadapter_layout, null);
        } else {
            gridView = convertView;
        }
        // final so the click listener below can capture the bill drawn in this call.
        final SavedBillListModel model = billlist.get(position);
        TextView text_slno = (TextView) gridView.findViewById(R.id.id_slno);
        TextView text_cusname = (TextView) gridView.findViewById(R.id.id_cusname);
        TextView text_orderno = (TextView) gridView.findViewById(R.id.id_orderno);
        TextView text_totalamt = (TextView) gridView.findViewById(R.id.id_totalamt);
        TextView text_sync = (TextView) gridView.findViewById(R.id.id_sync_stat);
        // The box is set from orderids, so a recycled row shows the tick of the bill it now shows.
        CheckBox check_mark = (CheckBox) gridView.findViewById(R.id.id_check_box_mark);
        check_mark.setChecked(orderids.contains(model.getORD_ID()));
        text_slno.setText(model.getSlNo());
        text_cusname.setText(model.getCusName());
        text_orderno.setText(model.getOrderNo());
        text_totalamt.setText((model.getTotalAmt()));
        // Only the exact text "Pending" gets the red colour; any other state is drawn green.
        if (model.getTextSync().equals("Pending")) {
            text_sync.setTextColor(Color.parseColor("#ED6458"));
        } else {
            text_sync.setTextColor(Color.parseColor("#34A853"));
        }
        text_sync.setText(model.getTextSync());
        // A new listener replaces the old one on each call, so a recycled box toggles the ORD_ID
        // of the bill it now shows; by onClick the box has already changed, so isChecked is the
        // new state.
        check_mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checker = (CheckBox) v;
                if (checker.isChecked()) {
                    if (!orderids.contains(model.getORD_ID())) {
                        orderids.add(model.getORD_ID());
                    }
                } else {
                    if (orderids.contains(model.getORD_ID())) {
                        orderids.remove(model.getORD_ID());
                    }
                }
            }
        });
        return gridView;
    }
    /**
     * Returns the live list, not a copy, so later ticks are visible to the caller.
     */
    public ArrayList<String> getOrderids() {
        return orderids;
    }
    @Override
    public int getCount() {
        return billlist.size();
    }
    /**
     * null for every position; a bill is read from billlist by position instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }
    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {

        return 0;
    }
}
