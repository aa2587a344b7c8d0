/*
 * Binds AutoModel suggestions to dropdown rows that show each one's name. It supplies a Filter
 * that passes the whole backing list through unchanged, so the list the caller built is what the
 * dropdown shows, row for row.
 */
package com.projects.kluster.liveordercnc.activirty;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.model.AutoModel;

import java.util.ArrayList;

/**
 * Dropdown adapter of the autocomplete fields. The service has already matched the typed text, so
 * the filter keeps every suggestion in its order: callers take the picked row from their own list
 * by the dropdown position.
 */
public class AutoFilterAdapter extends ArrayAdapter<AutoModel> {
    /**
     * The same list object handed to the superclass, so getView and the filter read exactly what
     * the ArrayAdapter holds.
     */
    ArrayList<AutoModel> items;

    public AutoFilterAdapter(Context context, int resource, int textViewResourceId, ArrayList<AutoModel> items) {
        super(context, resource, textViewResourceId, items);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // Reuses a recycled row when one is given and inflates auto_filter_item only when none is.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.auto_filter_item, parent, false);
        }
        TextView name = (TextView) row.findViewById(R.id.id_auto_name);
        name.setText(items.get(position).getName());
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Hands back the full list whatever the constraint is, so the count always equals
                // items.size() and positions stay aligned with the caller's list.
                results.values = items;
                results.count = items.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only redraws the rows, because the results are the adapter's own list and
                // nothing needs replacing.
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // The text written into the field when a suggestion is picked is that model's
                // name.
                return ((AutoModel) resultValue).getName();
            }
        };
    }
}
