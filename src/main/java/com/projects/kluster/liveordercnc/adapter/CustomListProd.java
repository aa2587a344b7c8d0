/*
 * Adapts a list of strings to rows of the custom_list layout, putting each string into the row's
 * single text view. The list is kept as given, and getCount reads its current size. A new row is
 * inflated only when the ListView supplies no recycled view; a recycled one is reused with its
 * text replaced.
 */
package com.projects.kluster.liveordercnc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.projects.kluster.liveordercnc.R;

import java.util.ArrayList;

public class CustomListProd extends BaseAdapter{
    private Context context;
    ArrayList<String> items;
    public CustomListProd(Context context, ArrayList<String> arr){
        this.context=context;
        items=arr;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The inflater is taken from the context stored by the constructor.
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

        View gridView;

        if (convertView == null) {

            gridView = mInflater.inflate(R.layout.custom_list, null);


        }
        else {
            gridView = convertView;
        }

        TextView name=(TextView)gridView.findViewById(R.id.textView_list);
        // Overwriting the text on every call keeps recycled rows from showing a previous string.
        name.setText(items.get(position));
        return gridView;
    }
}
