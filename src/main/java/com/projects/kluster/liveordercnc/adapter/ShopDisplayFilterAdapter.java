/*
 * Lists ShopModel customers in an ArrayAdapter and narrows them with a search that queries the
 * CustomersList table in SQLite instead of scanning memory. The constructor copies the incoming
 * list into allModelItemsArray and filteredModelItemsArray, and getView and getItem read
 * filteredModelItemsArray. For a non-empty constraint, ModelFilter runs a LIKE query on customer
 * names; for an empty one it returns allModelItemsArray. publishResults then swaps the result into
 * filteredModelItemsArray and refills ArrayAdapter's own list to match. The SQLiteConnector opened
 * for each search is kept in dbhandlr so performFiltering can close it after reading the cursor.
 */
package com.projects.kluster.liveordercnc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.contentProvider.SQLiteConnector;
import com.projects.kluster.liveordercnc.model.ShopModel;

import java.util.ArrayList;
import java.util.List;

public class ShopDisplayFilterAdapter extends ArrayAdapter<ShopModel> implements Filterable {
    private List<ShopModel> allModelItemsArray;
    private List<ShopModel> filteredModelItemsArray;
    private ModelFilter filter;
    private Activity context;
    private LayoutInflater inflator;
    private SharedPreferences sharedPreferences;
    private SQLiteConnector dbhandlr;

    public ShopDisplayFilterAdapter(Activity context, List<ShopModel> list) {
        super(context, R.layout.view_shop_list_item, list);
        this.context = context;
        sharedPreferences =  context.getSharedPreferences("kluster_app_preference_cnc", Context.MODE_PRIVATE);
        allModelItemsArray = new ArrayList<>();
        // Both arrays are copies, so later changes to the caller's list do not change them.
        allModelItemsArray.addAll(list);
        filteredModelItemsArray = new ArrayList<>();
        filteredModelItemsArray.addAll(allModelItemsArray);
        inflator = context.getLayoutInflater();
        // Creates the ModelFilter up front; getFilter keeps returning that one instance.
        getFilter();

    }

    @Override
    public Filter getFilter() {
        if (filter == null){
            filter = new ModelFilter();
        }
        return filter;
    }

    /**
     * Replaces only the unfiltered list. The rows on screen stay as they are until a filter pass
     * with an empty constraint returns this new list.
     */
    public void swapCursor(ArrayList<ShopModel> items) {

        allModelItemsArray=items;
        notifyDataSetChanged();
    }

    @Override
    public ShopModel getItem(int position) {
        // getCount is ArrayAdapter's and counts its internal list. This index stays in range only
        // while publishResults keeps that list the same length as filteredModelItemsArray.
        return filteredModelItemsArray.get(position);
    }

    static class ViewHolder {
        protected TextView custName;
        protected TextView custAddress;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ShopModel m = filteredModelItemsArray.get(position);
        if (convertView == null) {
            view = inflator.inflate(R.layout.view_shop_list_item, null);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.custName = (TextView) view.findViewById(R.id.shop_list_item_label);
            viewHolder.custAddress = (TextView) view.findViewById(R.id.shop_list_item_address);
            // The holder is stored on the row so a recycled convertView skips the findViewById
            // lookups.
            view.setTag(viewHolder);
        } else {
            view = convertView;
        }
        ViewHolder holder = (ViewHolder) view.getTag();

            holder.custName.setText(m.getshop_name()+" - "+m.getShop_code());
        String address=m.getAddress();
        // The literal "anyType{}" is shown as a blank address; any other value is shown as it is.
        if (address.equals("anyType{}")) {
            holder.custAddress.setText("");
        } else {
            holder.custAddress.setText(m.getAddress());
        }
        return view;
    }

    private class ModelFilter extends Filter {

        /**
         * Filter runs this on a worker thread, so the database query stays off the UI thread; the
         * result reaches publishResults on the UI thread.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lower-casing comes before the null check, so the constraint must not be null.
            // SQLite's LIKE already ignores ASCII case, so lower-casing does not narrow the
            // matches.
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            if (constraint != null && constraint.toString().length() > 0) {
                ArrayList<ShopModel> filteredItems = new ArrayList<>();
                // Spaces act as wildcards in the LIKE pattern
                constraint = constraint.toString().replaceAll(" ", "%");
                // Example: "new shop" becomes "new%shop", and with the % added in filterDataFromDB
                // the pattern "%new%shop%" also matches "New Corner Shop".
                Cursor cursor = filterDataFromDB((String) constraint);
                if (cursor != null) {
                    if (cursor.getCount() != 0) {
                        cursor.moveToFirst();
                        do {
                            // Each row becomes a ShopModel built from the code, name, address and
                            // place columns; getColumnIndexOrThrow throws if a column is missing.
                            String cust_code = cursor.getString(cursor.getColumnIndexOrThrow("CUST_CODE"));
                            String cust_name = cursor.getString(cursor.getColumnIndexOrThrow("CUST_NAME"));
                            String cust_address = cursor.getString(cursor.getColumnIndexOrThrow("CUST_ADDRESS"));
                            String cust_place = cursor.getString(cursor.getColumnIndexOrThrow("CUST_PLACE"));
                            ShopModel shopdet=new ShopModel(cust_code,cust_name,cust_address,cust_place);
                            filteredItems.add(shopdet);
                        } while (cursor.moveToNext());

                    }

                }
                // The cursor is closed before the connection that produced it.
                cursor.close();
                dbhandlr.close();
                result.count = filteredItems.size();
                result.values = filteredItems;
            } else {
                // This path returns the full list itself, not a copy, so publishResults then
                // points filteredModelItemsArray at allModelItemsArray.
                synchronized (this) {
                    result.values = allModelItemsArray;
                    result.count = allModelItemsArray.size();
                }

            }return result;
        }

        /**
         * Opens a new SQLiteConnector on every search. The caller must close the cursor that is
         * returned, then dbhandlr.
         */
        public Cursor filterDataFromDB(String filterText) {
            Cursor cursor;
            dbhandlr = new SQLiteConnector(getContext());
            SQLiteDatabase db = dbhandlr.getWritableDatabase();
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("CustomersList");
            String rawQuery = "SELECT * FROM CustomersList where CUST_NAME LIKE ?";

            // The text goes in as a bound argument wrapped in %, so it matches anywhere in
            // CUST_NAME; a % or _ typed by the user also acts as a wildcard.
            cursor = db.rawQuery(rawQuery, new String[]{"%" + filterText + "%"});

            return cursor;
        }


        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Both paths in performFiltering store a List whose runtime type is ArrayList, so the
            // cast holds.
            filteredModelItemsArray = (ArrayList<ShopModel>) results.values;

            notifyDataSetChanged();
            // ArrayAdapter keeps the list given to its constructor as its own, so clear and add
            // change the caller's list too. With the default notifyOnChange, each of these calls
            // also notifies observers.
            clear();

            for(int i=0; i < filteredModelItemsArray.size(); i++){
                ShopModel listItemModel=filteredModelItemsArray.get(i);
                add(listItemModel);
            }
            notifyDataSetInvalidated();

        }
    }
}
