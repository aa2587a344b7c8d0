/*
 * Feeds an AutoCompleteTextView from a fixed customer list. As the user types, the widget runs
 * getFilter's filter, which picks matching customers off the UI thread. publishResults then copies
 * them into the shown list, and the adapter's count, items and rows are all read from that list.
 * Choosing a row puts its shop name into the text field.
 */
package com.projects.kluster.liveordercnc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.model.CustomerModel;

import java.util.ArrayList;

/**
 * Customer suggestions for the billing and sales-return customer AutoCompleteTextView:
 * rows are the customers whose name or code contains the typed text.
 */
public class CusSpinAdapter extends ArrayAdapter<CustomerModel> {

    private final ArrayList<CustomerModel> allCustomers;
    /**
     * Starts empty, so no suggestions appear until the first filter pass has published.
     */
    private final ArrayList<CustomerModel> shown = new ArrayList<>();
    private final int layout;

    public CusSpinAdapter(Context context, int resource, ArrayList<CustomerModel> customers) {
        super(context, resource);
        layout = resource;
        allCustomers = customers;
    }

    /**
     * Count and items come from shown, not from ArrayAdapter's own list, which this adapter never
     * fills.
     */
    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public CustomerModel getItem(int position) {
        return shown.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.id_auto_cusname);
        name.setText(shown.get(position).getSHOP_NAME());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return ((CustomerModel) resultValue).getSHOP_NAME();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<CustomerModel> found = new ArrayList<>();
                // A null constraint is treated as "". contains("") is always true, so every
                // customer matches in that case.
                String typed = constraint == null ? "" : constraint.toString().toLowerCase();
                for (CustomerModel c : allCustomers) {
                    // A case-insensitive substring match on name or code: typing "AB" matches a
                    // shop named "Fab Stores" or a code "ab12". A null name or code is compared as
                    // the text "null".
                    if (String.valueOf(c.getSHOP_NAME()).toLowerCase().contains(typed)
                            || String.valueOf(c.getSHOP_CODE()).toLowerCase().contains(typed)) {
                        found.add(c);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Clears before adding, so each pass replaces the previous suggestions rather than
                // extending them.
                shown.clear();
                shown.addAll((ArrayList<CustomerModel>) results.values);
                notifyDataSetChanged();
            }
        };
    }
}
