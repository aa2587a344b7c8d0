/*
 * Binds a list of SavedBrReqModel rows to a list view, showing serial number, requested-to name,
 * date and sync status, with a checkbox on each row for marking orders. Tick state lives in the
 * adapter's orderids list rather than in the views. getView reads that list to restore each
 * recycled checkbox, and the row's click listener adds or removes the row's order id. Callers read
 * the marked ids through getOrderids, which returns the list itself, so later clicks still change
 * what a caller holds.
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
import com.projects.kluster.liveordercnc.model.SavedBrReqModel;

import java.util.ArrayList;

public class SavedBrReqAdapter extends BaseAdapter{
    private Context context;
    /**
     * The constructor replaces this with the caller's list, so the adapter shows that list itself,
     * not a copy.
     */
    ArrayList<SavedBrReqModel> reqList=new ArrayList<>();
    /**
     * Order ids of ticked rows. It starts empty, so every checkbox begins unticked.
     */
    private ArrayList<String> orderids = new ArrayList<String>();
    public SavedBrReqAdapter(Context c, ArrayList<SavedBrReqModel> reqlist_array){
        context = c;
        reqList = reqlist_array;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View grid = convertView;
        // The inflater comes from the parent's context; the context field is not read in getView.
        Context context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (grid == null) {
            // Inflated without a parent, so layout params on the row XML's root are not applied.
            grid = inflater.inflate(R.layout.saved_brreq_adapter, null);
        } else {
            grid = convertView;
        }
        SavedBrReqModel model = reqList.get(position);

        TextView text_slno = (TextView) grid.findViewById(R.id.id_slno);
        TextView text_reqto = (TextView) grid.findViewById(R.id.id_cusname);
        TextView text_date = (TextView) grid.findViewById(R.id.id_date);
        TextView text_sync = (TextView) grid.findViewById(R.id.id_sync_stat);
        CheckBox check_sync = (CheckBox) grid.findViewById(R.id.id_check_box_mark);

        text_slno.setText(model.getSlNo());
        text_reqto.setText(model.getReqToNm());
        text_date.setText(model.getReqDate());
        // Only the exact, case-sensitive text "Pending" gets the first colour; every other status
        // gets the second.
        if(model.getTextSync().equals("Pending"))
        {
            text_sync.setTextColor (Color.parseColor("#ED6458"));
        }
        else text_sync.setTextColor (Color.parseColor("#34A853"));

        text_sync.setText(model.getTextSync());
        // A fresh listener is set on every bind, so a recycled checkbox reports for the row it now
        // shows, and its tick is set from orderids for that row.
        check_sync.setChecked(orderids.contains(model.getORD_ID()));
        check_sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checker = (CheckBox) v;
                // A CheckBox toggles before its click listener runs, so isChecked already gives
                // the new state.
                if(checker.isChecked()){
                    // The contains check keeps each id at most once, so ticking a row again cannot
                    // add a duplicate.
                    if(!orderids.contains(model.getORD_ID())){
                        orderids.add(model.getORD_ID());
                    }
                }else{
                    if(orderids.contains(model.getORD_ID())) {
                        orderids.remove(model.getORD_ID());
                    }
                }
            }
        });
        return grid;
    }

    public ArrayList<String> getOrderids() {
        return orderids;
    }

    @Override
    public int getCount() {
        return reqList.size();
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
