/*
 * Shows saved customer visit records as list rows and tracks which of them the user ticks. getView
 * fills a row from the record at its position and ties the row's checkbox to a shared list of
 * record _ids. getOrderids hands the caller that same live list, so the selection survives row
 * recycling and can be read at any moment.
 */
package com.projects.kluster.liveordercnc.activirty;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.model.DcrCustomerDbModel;

import java.util.ArrayList;

/**
 * Adapter for saved customer visits; each row shows the customer, the date and the upload state, and a
 * checkbox that adds or removes that visit's _id in orderids.
 */
public class DcrCustomerDbAdapter extends BaseAdapter {
    ArrayList<DcrCustomerDbModel> customerlist = new ArrayList<>();
    private Context context;
    /**
     * Holds the ticked record ids, with no duplicates because onClick checks contains before
     * adding.
     */
    private ArrayList<String> orderids = new ArrayList<>();

    public DcrCustomerDbAdapter(Context context, ArrayList<DcrCustomerDbModel> customerlist_array) {
        this.context = context;
        this.customerlist = customerlist_array;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View gridView = convertView;
        if (gridView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            gridView = inflater.inflate(R.layout.saveddcr_adapter_layout, parent, false);
        }
        final DcrCustomerDbModel model = customerlist.get(position);
        TextView text_slno = (TextView) gridView.findViewById(R.id.id_slno);
        TextView text_name = (TextView) gridView.findViewById(R.id.id_cusname);
        TextView text_date = (TextView) gridView.findViewById(R.id.id_date);
        TextView text_sync = (TextView) gridView.findViewById(R.id.id_sync_stat);
        CheckBox check_sync = (CheckBox) gridView.findViewById(R.id.id_check_box_mark);
        text_slno.setText(model.getSlNo());
        text_name.setText(model.getPH_CUS_NM());
        text_date.setText(model.getPH_DATE());
        // getTextSync must not return null. Only the exact text Pending gets the first colour;
        // every other value gets the second.
        if (model.getTextSync().equals("Pending")) {
            text_sync.setTextColor(Color.parseColor("#ED6458"));
        } else {
            text_sync.setTextColor(Color.parseColor("#34A853"));
        }
        text_sync.setText(model.getTextSync());
        // the tick follows orderids, so a recycled row never shows another visit's tick
        check_sync.setChecked(orderids.contains(model.get_ID()));
        // This listens for clicks, not checked changes, so the setChecked call above does not
        // trigger it and only a user tap edits orderids. Each bind installs a fresh listener, so a
        // reused checkbox acts for the record it currently shows.
        check_sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    if (!orderids.contains(model.get_ID())) {
                        orderids.add(model.get_ID());
                    }
                } else {
                    orderids.remove(model.get_ID());
                }
            }
        });
        return gridView;
    }

    /**
     * Returns the field itself, not a copy, so the caller sees ticks made later, and anything the
     * caller removes shows as unticked on the next bind.
     */
    public ArrayList<String> getOrderids() {
        return orderids;
    }

    @Override
    public int getCount() {
        return customerlist.size();
    }

    @Override
    public Object getItem(int position) {
        return customerlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change whenever the list does.
        return position;
    }
}
