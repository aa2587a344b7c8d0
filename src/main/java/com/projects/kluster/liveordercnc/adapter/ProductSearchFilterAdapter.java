/*
 * Shows products in a filterable list whose search runs against the local SQLite table
 * ProductsSearch, not against the list it was built with. The constructor copies the given
 * products into an unfiltered list and a displayed list, and getView draws rows from the displayed
 * list. ModelFilter.performFiltering turns the typed text into a LIKE pattern and reads matching
 * rows into ProductModel objects through filterDataFromDB. publishResults then makes them the
 * displayed list and reloads the ArrayAdapter's own items. Empty search text falls back to the
 * unfiltered list, which swapCursor can replace.
 */
package com.projects.kluster.liveordercnc.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.contentProvider.SQLiteConnector;
import com.projects.kluster.liveordercnc.model.ProductModel;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ProductSearchFilterAdapter extends ArrayAdapter<ProductModel> implements Filterable {


    static class ViewHolder {
        protected TextView productName, procode, compnm, productMRP, productStock, productTax, generic, productRate, dis, productPmBox, supplier, barcode, productFree;

        protected Button downloadBtn;
    }

    private LayoutInflater inflator;

    /**
     * Created lazily by getFilter and then reused for every search.
     */
    private ModelFilter filter;

    private Activity context;

    /**
     * Unfiltered products, returned as the result whenever the search text is empty.
     */
    private List<ProductModel> allModelItemsArray;

    /**
     * Rows currently on screen; getView indexes into this list and publishResults replaces it
     * after each search.
     */
    private List<ProductModel> filteredModelItemsArray;

    /**
     * Set by filterDataFromDB on each search and closed by performFiltering once the cursor has
     * been read.
     */
    private SQLiteConnector dbhandlr;

    public ProductSearchFilterAdapter(Activity context,
                                      List<ProductModel> dataArry) {
        super(context, R.layout.view_product_main_list_item, dataArry);
        this.context = context;
        allModelItemsArray = new ArrayList<>();
        // Each list is a new ArrayList holding the same ProductModel objects as dataArry, so
        // adding or removing items in the caller's list leaves these two unchanged.
        allModelItemsArray.addAll(dataArry);
        filteredModelItemsArray = new ArrayList<>();
        filteredModelItemsArray.addAll(allModelItemsArray);
        inflator = context.getLayoutInflater();
        // Called only to create the filter up front; the returned value is not needed here.
        getFilter();

    }


    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ModelFilter();
        }
        return filter;
    }
    /**
     * Replaces only the unfiltered list, so the rows on screen stay as they are until a search
     * with empty text returns this new list.
     */
    public void swapCursor(ArrayList<ProductModel> cursor)
    {
        allModelItemsArray = cursor;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Rows reuse the holder type from ProductDisplayFilterAdapter, kept in the row's tag so
        // the five text views are looked up only when a row is first inflated.
        ProductDisplayFilterAdapter.ViewHolder viewHolder= null;

        // position indexes the displayed list, which publishResults keeps the same size as the
        // ArrayAdapter's item list that getCount reports.
        ProductModel model = filteredModelItemsArray.get(position);

        if (convertView == null) {

            // Inflated without a parent, and from view_product_list rather than the layout given
            // to the ArrayAdapter constructor.
            convertView = inflator.inflate(
                    R.layout.view_product_list, null);
            viewHolder = new ProductDisplayFilterAdapter.ViewHolder();
            viewHolder.productName = (TextView) convertView
                    .findViewById(R.id.product_name);
            viewHolder.compnm = (TextView) convertView
                    .findViewById(R.id.product_comp);
            viewHolder.procode = (TextView) convertView.findViewById(R.id.product_code);
            viewHolder.barcode = (TextView) convertView.findViewById(R.id.product_barcode);
            viewHolder.supplier = (TextView) convertView.findViewById(R.id.product_supplier);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ProductDisplayFilterAdapter.ViewHolder) convertView.getTag();
        }

        viewHolder.productName.setText(model.getITEM_NAME());
        viewHolder.procode.setText("Code : " + model.getITEM_CODE());
        viewHolder.supplier.setText("Supplier : " + model.getITEM_SUP());
        viewHolder.compnm.setText("Company : "+model.getCM_NM());
        viewHolder.barcode.setText("Barcode : " + model.getITEM_BARCODE());

        return convertView;
    }

    /**
     * Returns true only when a ConnectivityManager is available, it reports an active network, and
     * that network is connected; any missing piece gives false.
     */
    public static boolean isNetworkStatusAvialable (Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo netInfos = connectivityManager.getActiveNetworkInfo();
            if (netInfos != null)
                if (netInfos.isConnected())
                    return true;
        }
        return false;
    }

    /**
     * Formats a numeric string with exactly two decimals and the default locale's grouping, e.g.
     * "1234.5" becomes "1,234.50" in an English locale; text that is not a number makes
     * Double.parseDouble throw NumberFormatException.
     */
    private String formatME(String rate) {
        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);

        return formatter.format(Double.parseDouble(rate));
    }

    private class ModelFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // performFiltering runs on the Filter's background thread; the text is lower-cased
            // before the emptiness check below.
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            if (constraint != null && constraint.toString().length() > 0) {
                ArrayList<ProductModel> filteredItems = new ArrayList<ProductModel>();

                // spaces act as wildcards between search words
                String temp = constraint.toString();
                // For "para 500" the pattern becomes "para%500", and filterDataFromDB wraps it as
                // "%para%500%", matching names that contain "para" somewhere before "500".
                temp =temp.replaceAll(" ", "%");

                Cursor cursor = filterDataFromDB(temp);
                int cursor_count = cursor.getCount();

                // A query with no matches leaves filteredItems empty, so the list shows no rows
                // rather than falling back to all products.
                if(cursor!=null&&cursor_count!=0){

                    int a = 0;
                    cursor.moveToFirst();
                    do{
                        ProductModel product = new ProductModel();
                        // SELECT * returns the table's columns in declaration order; column 0 is
                        // not read and columns 1 to 16 are mapped by position, so reordering the
                        // table's columns would shift these fields.
                        product.setITEM_UNIT(cursor.getString(1));
                        product.setITEM_TAX(cursor.getString(2));
                        product.setITEM_SCHEME(cursor.getString(3));
                        product.setITEM_TAXON(cursor.getString(4));
                        product.setITEM_STOCK(cursor.getString(5));
                        product.setITEM_MRP(cursor.getString(6));
                        product.setITEM_PACK(cursor.getString(7));
                        product.setITEM_NAME(cursor.getString(8));
                        product.setITEM_CODE(cursor.getString(9));
                        product.setITEM_DIS(cursor.getString(10));
                        product.setCM_NM(cursor.getString(11));
                        product.setITEM_RATE(cursor.getString(12));
                        product.setITEM_PMBOX(cursor.getString(13));
                        product.setITEM_PMGENERIC(cursor.getString(14));
                        product.setITEM_SUP(cursor.getString(15));
                        product.setITEM_BARCODE(cursor.getString(16));

                        filteredItems.add(product);
                        a=a+1;
                    }while(cursor.moveToNext());
                }
                // The cursor is closed before the connector that filterDataFromDB opened for it.
                cursor.close();
                dbhandlr.close();

                result.count = filteredItems.size();
                result.values = filteredItems;

            } else {
                synchronized (this) {
                    // Hands back the unfiltered list object itself, not a copy, so publishResults
                    // makes that same list the displayed one.
                    result.values = allModelItemsArray;
                    result.count = allModelItemsArray.size();
                }
            }

            return result;
        }
        /**
         * Opens a new connector per search and returns an open cursor; the caller must close it, then dbhandlr.
         */
        public Cursor filterDataFromDB(String constraint) {

            dbhandlr = new SQLiteConnector(getContext());
            SQLiteDatabase db = dbhandlr.getWritableDatabase();
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("ProductsSearch");
            String mQuery = "SELECT * FROM ProductsSearch " +
                    "where ITEM_NAME" + " LIKE ?";
            Log.e("xddddddddd",mQuery);
            // The pattern is passed as a bound argument rather than joined into the SQL text, so
            // quotes typed in the search do not alter the statement; SQLite's LIKE matches ASCII
            // letters regardless of case.
            Cursor c = db.rawQuery(mQuery, new String[]{"%" + constraint + "%"});
            return c;
        }


        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            try {
                // publishResults runs on the UI thread; the cast relies on both branches of
                // performFiltering storing an ArrayList of ProductModel.
                filteredModelItemsArray = (ArrayList<ProductModel>) results.values;
                notifyDataSetChanged();
                // The ArrayAdapter's own items are cleared and refilled so getCount matches the
                // new displayed list, and notifyDataSetInvalidated then makes the list view
                // rebuild its rows.
                clear();
                for (int i = 0, l = filteredModelItemsArray.size(); i < l; i++) {
                    add(filteredModelItemsArray.get(i));
                }
                notifyDataSetInvalidated();
            } catch (Exception e) {

            }
        }

    }


}
