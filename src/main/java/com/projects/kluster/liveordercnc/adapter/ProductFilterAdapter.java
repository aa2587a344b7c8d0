/*
 * Backs a product list with an ArrayAdapter that holds two lists: the full set given at
 * construction and the subset now shown, which getView reads by position. ModelFilter builds the
 * subset on a worker thread. It either queries the local Products table through SQLiteConnector by
 * item name, company or supplier, chosen by AppConstants.searchType, or matches item codes against
 * the full list; publishResults then swaps the subset in and reloads the adapter. Boolean flags in
 * the kluster_app_preference_cnc preferences decide which row fields are shown. A row's download
 * button, when a network is up, starts DownloadProduct, which fetches that item's stock over SOAP,
 * writes it through the content provider and updates the shown model.
 */
package com.projects.kluster.liveordercnc.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;
import com.projects.kluster.liveordercnc.contentProvider.SQLiteConnector;
import com.projects.kluster.liveordercnc.model.ProductModel;
import com.projects.kluster.liveordercnc.util.AppConstants;
import com.projects.kluster.liveordercnc.util.CustomSoapRequest;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * getFilter is overridden so that filtering runs through ModelFilter rather than ArrayAdapter's
 * built-in filter.
 */
public class ProductFilterAdapter extends ArrayAdapter<ProductModel> implements
        Filterable {

    /**
     * Unfiltered source list. The empty-constraint filter case returns it and the item-code search
     * scans it; it starts as a copy of the constructor's list.
     */
    private List<ProductModel> allModelItemsArray;
    /**
     * The list that getView and DownloadProduct index by position. publishResults replaces it
     * wholesale, and the parent adapter's own list is refilled to match so that getCount stays in
     * step with it.
     */
    private List<ProductModel> filteredModelItemsArray;
    /**
     * Created lazily by getFilter and then reused, so one ModelFilter serves every filter call.
     */
    private ModelFilter filter;
    private LayoutInflater inflator;
    private Activity context;
    /**
     * Reassigned by each filterDataFromDB* call and closed in performFiltering after that call's
     * cursor is read, so each helper lives for exactly one query.
     */
    private SQLiteConnector dbhandlr;
    /**
     * Read on every getView bind and in DownloadProduct, so changed settings take effect on the
     * next redraw or download.
     */
    private SharedPreferences sharedPreferences;

    public ProductFilterAdapter(Activity context,
                                List<ProductModel> modelItemsArray) {
        // The parent adapter keeps the caller's list itself, while the two private lists below get
        // their own ArrayList copies. publishResults later clears and refills the parent's list
        // through clear and add.
        super(context, R.layout.view_product_main_list_item, modelItemsArray);

        this.context = context;
        sharedPreferences = context.getSharedPreferences("kluster_app_preference_cnc", Context.MODE_PRIVATE);
        // Separate ArrayLists, so adding or removing in one list does not change the other or the
        // caller's list; the ProductModel objects themselves are shared.
        allModelItemsArray = new ArrayList<com.projects.kluster.liveordercnc.model.ProductModel>();
        allModelItemsArray.addAll(modelItemsArray);
        filteredModelItemsArray = new ArrayList<com.projects.kluster.liveordercnc.model.ProductModel>();
        filteredModelItemsArray.addAll(allModelItemsArray);
        inflator = context.getLayoutInflater();
        // Builds the filter at construction so the same instance exists before the first search.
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
     * Replaces the unfiltered product list.
     */
    public void swapCursor(ArrayList<ProductModel> productModels) {
        // The caller's list is stored by reference, not copied. Only the unfiltered list changes
        // here; the shown list stays as it is until the next filter pass reads this list (empty
        // constraint or item-code search).
        allModelItemsArray = productModels;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // position indexes the filtered list, so it must be below filteredModelItemsArray's size.
        final ProductModel m = filteredModelItemsArray.get(position);
        // fails early on a malformed stock value
        Float.parseFloat(m.getITEM_STOCK());
        ViewHolder viewHolder;
        View rowView = convertView;
        // Row reuse: a new row is inflated and its child views looked up once, then stored as the
        // row's tag; a recycled row takes the holder back from its tag instead of searching again.
        if (rowView == null) {
            rowView = inflator.inflate(R.layout.view_product_main_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.productName = (TextView) rowView
                    .findViewById(R.id.product_name);
            viewHolder.productStock = (TextView) rowView
                    .findViewById(R.id.product_stock_view);
            viewHolder.productFree = (TextView) rowView
                    .findViewById(R.id.product_free_view);
            viewHolder.productMRP = (TextView) rowView
                    .findViewById(R.id.product_mrp_view);

            viewHolder.productRate = (TextView) rowView
                    .findViewById(R.id.product_rate_view);
            viewHolder.productTax = (TextView) rowView
                    .findViewById(R.id.producttax);
            viewHolder.productPmBox = (TextView) rowView
                    .findViewById(R.id.product_pmbox);
            viewHolder.compnm = (TextView) rowView
                    .findViewById(R.id.product_compnm);
            viewHolder.downloadBtn = rowView.findViewById(R.id.download_products);
            viewHolder.dis = rowView.findViewById(R.id.text_dis);
            viewHolder.generic = rowView.findViewById(R.id.product_generic);

            viewHolder.procode = rowView.findViewById(R.id.product_code);
            viewHolder.supplier = rowView.findViewById(R.id.product_supplier);
            viewHolder.barcode = rowView.findViewById(R.id.product_barcode);

            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        viewHolder.productName.setText(m.getITEM_NAME());

        viewHolder.procode.setText("Code : " + m.getITEM_CODE());

        // The literal anyType{} marks a field with no value, and the matching view is hidden.
        // Because rows are recycled, each branch sets visibility explicitly, so a row reused from
        // another item does not keep that item's state.
        if (m.getITEM_BARCODE().equals("anyType{}")) {
            viewHolder.barcode.setVisibility(View.GONE);
        } else {
            viewHolder.barcode.setVisibility(View.VISIBLE);
            viewHolder.barcode.setText("Barcode : " + m.getITEM_BARCODE());
        }


        if (m.getITEM_SUP().equals("anyType{}")) {
            viewHolder.supplier.setVisibility(View.GONE);
        } else {
            viewHolder.supplier.setVisibility(View.VISIBLE);
            viewHolder.supplier.setText("Supplier : " + m.getITEM_SUP());
        }


        // show company in product
        if (sharedPreferences.getBoolean("item_listcompnm", false)) {
            if (m.getCM_NM().equals("anyType{}")) {
                viewHolder.compnm.setVisibility(View.GONE);
            } else {
                viewHolder.compnm.setVisibility(View.VISIBLE);
                viewHolder.compnm.setText("Company : " + m.getCM_NM());
            }
        } else {
            viewHolder.compnm.setVisibility(View.GONE);
        }


        if (m.getITEM_PMBOX().equals("anyType{}")) {
            viewHolder.productPmBox.setVisibility(View.GONE);
        } else {
            viewHolder.productPmBox.setVisibility(View.VISIBLE);
            viewHolder.productPmBox.setText("Box: " + m.getITEM_PMBOX());
        }

        if (m.getITEM_PMGENERIC().equals("anyType{}")) {
            viewHolder.generic.setVisibility(View.GONE);
        } else {
            viewHolder.generic.setVisibility(View.VISIBLE);
            viewHolder.generic.setText("Generic: " + m.getITEM_PMGENERIC());
        }


        // show stock in product
        if (sharedPreferences.getBoolean
                ("item_liststock_availability", false)) {
            if (Float.parseFloat(m.getITEM_STOCK()) == 0) {
                viewHolder.productStock.setTextColor(context.getResources()
                        .getColor(R.color.cluster_red));
                viewHolder.productStock.setText("Stock");
            } else {
                viewHolder.productStock.setTextColor(context.getResources()
                        .getColor(R.color.cluster_green));
                viewHolder.productStock.setText("Stock");
            }
            if (sharedPreferences.getBoolean
                    ("item_liststock_in_hand", false)) {
                viewHolder.productStock.setText("Stock: "+m.getITEM_STOCK());
            }
        } else {
            // Availability off but stock in hand on: the raw value is shown with the same
            // red-at-zero, green-otherwise colour rule. With both off the stock view is INVISIBLE,
            // so it still takes up its space in the row.
            if (sharedPreferences.getBoolean
                    ("item_liststock_in_hand", false)) {
                if (sharedPreferences.getBoolean
                        ("item_liststock_in_hand", false)) {
                    Float stockcurrent1 = Float.parseFloat(m.getITEM_STOCK());
                    if (stockcurrent1 == 0) {
                        viewHolder.productStock.setTextColor(context.getResources()
                                .getColor(R.color.cluster_red));
                        viewHolder.productStock.setText("Stock: " + m.getITEM_STOCK());
                    } else {
                        viewHolder.productStock.setTextColor(context.getResources()
                                .getColor(R.color.cluster_green));
                        viewHolder.productStock.setText("Stock: " + m.getITEM_STOCK());
                    }
                }
            } else {
                viewHolder.productStock.setVisibility(View.INVISIBLE);
            }
        }


        // First pass on the scheme label: Free: nil when there is no scheme. The later block under
        // the same preference runs after this one, so its text is what remains on screen.
        if (sharedPreferences.getBoolean("item_listschemes", false)) {
            if (m.getITEM_SCHEME().equals("anyType{}")) {
                viewHolder.productFree.setText("Free: nil");
            } else {
                viewHolder.productFree.setText("Free: " + m.getITEM_SCHEME());
            }
        } else {
            viewHolder.productFree.setVisibility(View.INVISIBLE);
        }


        // The tax string must parse as a float. A zero tax hides the view, so "0" hides it and
        // "12.5" shows Tax: 12.5.
        if (sharedPreferences.getBoolean("item_listtax", false)) {
            String str = m.getITEM_TAX();
            Float tax = Float.parseFloat(str);
            if (tax == 0) {
                viewHolder.productTax.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.productTax.setVisibility(View.VISIBLE);
                viewHolder.productTax.setText("Tax: " + m.getITEM_TAX());
            }
        } else {
            viewHolder.productTax.setVisibility(View.INVISIBLE);
        }

        // show scheme and discount
        if (sharedPreferences.getBoolean("item_listschemes", false)) {

            if (m.getITEM_SCHEME().equals("anyType{}")) {
                viewHolder.productFree.setText("");
            } else {
                viewHolder.productFree.setText("Free: " + m.getITEM_SCHEME());
            }

            if (m.getITEM_DIS().equals("anyType{}")) {
                viewHolder.dis.setText("");
            } else {
                viewHolder.dis.setText("Dis: " + m.getITEM_DIS());
            }

        } else {
            viewHolder.productFree.setVisibility(View.INVISIBLE);
            viewHolder.dis.setVisibility(View.INVISIBLE);
        }


        // MRP and rate go through formatME, so they always show two decimals and must be numeric
        // strings.
        if (sharedPreferences.getBoolean("item_listmrp", false)) {
            viewHolder.productMRP.setText("MRP: " + formatME(m.getITEM_MRP()));
        } else {
            viewHolder.productMRP.setVisibility(View.INVISIBLE);
        }

        if (sharedPreferences.getBoolean("item_listselling_price", false)) {
            viewHolder.productRate.setText("Rate: " + formatME(m.getITEM_RATE()));
        } else {
            viewHolder.productRate.setVisibility(View.INVISIBLE);
        }

        // A new listener is set on every bind and replaces the one from the row's previous item,
        // so a click always acts on this position's model m.
        viewHolder.downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked at click time, so a network lost after the list was drawn still leads to
                // the dialog instead of a request.
                boolean netStatus = isNetworkStatusAvialable(getContext());

                if (netStatus) {
                    // The code goes both to the constructor, which keeps it for the database
                    // update, and to execute, where it becomes the SOAP parameter.
                    new DownloadProduct(m.getITEM_CODE(), position).execute(m.getITEM_CODE());

                } else {
                    // With no connection, a dialog is shown whose Ok button only dismisses it; no
                    // request is made.
                    final AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setMessage("No network connection");
                    alert.setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            });

                    AlertDialog alertDialog = alert.create();
                    alertDialog.show();
                }
            }
        });

        return rowView;
    }

    /**
     * Caches a row's child views so a recycled row skips findViewById; it is stored as the row's
     * tag.
     */
    static class ViewHolder {
        protected TextView productName;
        protected TextView productStock;
        protected TextView productFree;
        protected TextView productMRP;
        protected TextView productRate;
        protected TextView productTax;
        protected TextView productPmBox;
        protected TextView compnm;
        protected Button downloadBtn;
        protected TextView dis;
        protected TextView generic;

        protected TextView procode;
        protected TextView supplier;
        protected TextView barcode;
    }


    /**
     * performFiltering runs on the Filter's worker thread and builds a new list; publishResults
     * runs on the UI thread and installs it. The adapter's lists are changed only in that second
     * step.
     */
    private class ModelFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The constraint must be non-null here. It is lowercased for the item-code prefix
            // test, which compares against lowercased codes; the SQL cases rely on LIKE, which in
            // SQLite ignores ASCII case by default.
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            ArrayList<ProductModel> filteredItems = new ArrayList<com.projects.kluster.liveordercnc.model.ProductModel>();

            // An empty constraint returns the full unfiltered list itself, not a copy.
            if (constraint != null && constraint.toString().length() > 0) {
                String constraintStr;

                // searchType 0 searches item names, 2 company names and 3 supplier; any other
                // value falls through to the in-memory item-code prefix match.
                if (AppConstants.searchType == 0) {
                    filteredItems = new ArrayList<com.projects.kluster.liveordercnc.model.ProductModel>();
                    // Spaces become SQL wildcards. For example "para 500" becomes para%500, and
                    // the query wraps it as %para%500%, matching names that contain para followed
                    // anywhere later by 500.
                    constraintStr = constraint.toString()
                            .replaceAll(" ", "%");
                    Cursor cursor = filterDataFromDB(constraintStr);
                    int count = cursor.getCount();
                    if (cursor != null && count != 0) {
                        cursor.moveToFirst();
                        do {
                            // Columns are read by index 1 to 16 from SELECT *, so this mapping
                            // depends on the Products table's column order; column 0 is not read.
                            ProductModel productModel = new ProductModel();
                            productModel.setITEM_UNIT(cursor.getString(1));
                            productModel.setITEM_TAX(cursor.getString(2));
                            productModel.setITEM_SCHEME(cursor.getString(3));
                            productModel.setITEM_TAXON(cursor.getString(4));
                            productModel.setITEM_STOCK(cursor.getString(5));
                            productModel.setITEM_MRP(cursor.getString(6));
                            productModel.setITEM_PACK(cursor.getString(7));
                            productModel.setITEM_NAME(cursor.getString(8));
                            productModel.setITEM_CODE(cursor.getString(9));
                            productModel.setITEM_DIS(cursor.getString(10));
                            productModel.setCM_NM(cursor.getString(11));
                            productModel.setITEM_RATE(cursor.getString(12));
                            productModel.setITEM_PMBOX(cursor.getString(13));
                            productModel.setITEM_PMGENERIC(cursor.getString(14));
                            productModel.setITEM_SUP(cursor.getString(15));
                            productModel.setITEM_BARCODE(cursor.getString(16));
                            filteredItems.add(productModel);
                        } while (cursor.moveToNext());
                    }
                    // The cursor is closed before its helper, because the cursor reads through the
                    // helper's database.
                    cursor.close();
                    dbhandlr.close();
                } else if (AppConstants.searchType == 2) {

                    filteredItems = new ArrayList<com.projects.kluster.liveordercnc.model.ProductModel>();
                    constraintStr = constraint.toString()
                            .replaceAll(" ", "%");
                    // Same row mapping as the name search, but matched on company name.
                    Cursor cursor = filterDataFromDBCompany(constraintStr);
                    int count = cursor.getCount();

                    if (cursor != null && count != 0) {
                        cursor.moveToFirst();

                        do {
                            ProductModel productModel = new ProductModel();
                            productModel.setITEM_UNIT(cursor.getString(1));
                            productModel.setITEM_TAX(cursor.getString(2));
                            productModel.setITEM_SCHEME(cursor.getString(3));
                            productModel.setITEM_TAXON(cursor.getString(4));
                            productModel.setITEM_STOCK(cursor.getString(5));
                            productModel.setITEM_MRP(cursor.getString(6));
                            productModel.setITEM_PACK(cursor.getString(7));
                            productModel.setITEM_NAME(cursor.getString(8));
                            productModel.setITEM_CODE(cursor.getString(9));
                            productModel.setITEM_DIS(cursor.getString(10));
                            productModel.setCM_NM(cursor.getString(11));
                            productModel.setITEM_RATE(cursor.getString(12));
                            productModel.setITEM_PMBOX(cursor.getString(13));
                            productModel.setITEM_PMGENERIC(cursor.getString(14));
                            productModel.setITEM_SUP(cursor.getString(15));
                            productModel.setITEM_BARCODE(cursor.getString(16));
                            filteredItems.add(productModel);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    dbhandlr.close();
                } else if (AppConstants.searchType == 3) {

                    filteredItems = new ArrayList<com.projects.kluster.liveordercnc.model.ProductModel>();
                    constraintStr = constraint.toString()
                            .replaceAll(" ", "%");
                    // Same row mapping as the name search, but matched on the PM_SUP column.
                    Cursor cursor = filterDataFromDBSupplier(constraintStr);
                    int count = cursor.getCount();

                    if (cursor != null && count != 0) {
                        cursor.moveToFirst();

                        do {
                            ProductModel productModel = new ProductModel();
                            productModel.setITEM_UNIT(cursor.getString(1));
                            productModel.setITEM_TAX(cursor.getString(2));
                            productModel.setITEM_SCHEME(cursor.getString(3));
                            productModel.setITEM_TAXON(cursor.getString(4));
                            productModel.setITEM_STOCK(cursor.getString(5));
                            productModel.setITEM_MRP(cursor.getString(6));
                            productModel.setITEM_PACK(cursor.getString(7));
                            productModel.setITEM_NAME(cursor.getString(8));
                            productModel.setITEM_CODE(cursor.getString(9));
                            productModel.setITEM_DIS(cursor.getString(10));
                            productModel.setCM_NM(cursor.getString(11));
                            productModel.setITEM_RATE(cursor.getString(12));
                            productModel.setITEM_PMBOX(cursor.getString(13));
                            productModel.setITEM_PMGENERIC(cursor.getString(14));
                            productModel.setITEM_SUP(cursor.getString(15));
                            productModel.setITEM_BARCODE(cursor.getString(16));
                            filteredItems.add(productModel);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    dbhandlr.close();
                } else {


                    filteredItems = new ArrayList<com.projects.kluster.liveordercnc.model.ProductModel>();
                    // Prefix match on item code, for example constraint "ab" keeps codes AB12 and
                    // ab9 but not XAB.
                    int l = allModelItemsArray.size();
                    for (int i = 0; i < l; i++) {
                        com.projects.kluster.liveordercnc.model.ProductModel m = allModelItemsArray.get(i);
                        if (m.getITEM_CODE().toLowerCase()
                                .startsWith(constraint.toString()))
                            filteredItems.add(m);
                    }
                }
                result.count = filteredItems.size();
                result.values = filteredItems;
            } else {
                // Publishes the unfiltered list with its current size as the result.
                synchronized (this) {
                    result.values = allModelItemsArray;
                    result.count = allModelItemsArray.size();

                }
            }
            return result;
        }

        /**
         * Opens a new helper, stored in dbhandlr for the caller to close, and returns a cursor
         * over Products rows whose ITEM_NAME contains the search text. The text is passed as a
         * bound argument, so quotes in it are not read as SQL.
         */
        public Cursor filterDataFromDB(String filterstring) {
            dbhandlr = new SQLiteConnector(getContext());
            SQLiteDatabase db = dbhandlr.getWritableDatabase();
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables("Products");
            String selectQuery = "SELECT * FROM Products where ITEM_NAME LIKE ?";
            Cursor cursor = db.rawQuery(selectQuery, new String[]{"%" + filterstring + "%"});
            return cursor;
        }

        /**
         * Same as filterDataFromDB but matches on the CM_NM column.
         */
        public Cursor filterDataFromDBCompany(String filterstring) {
            dbhandlr = new SQLiteConnector(getContext());
            SQLiteDatabase db = dbhandlr.getWritableDatabase();
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables("Products");

            String selectQuery = "SELECT * FROM Products where CM_NM LIKE ?";
            Cursor cursor = db.rawQuery(selectQuery, new String[]{"%" + filterstring + "%"});
            return cursor;
        }

        /**
         * Same as filterDataFromDB but matches on the PM_SUP column.
         */
        public Cursor filterDataFromDBSupplier(String filterstring) {
            dbhandlr = new SQLiteConnector(getContext());
            SQLiteDatabase db = dbhandlr.getWritableDatabase();
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables("Products");

            String selectQuery = "SELECT * FROM Products where PM_SUP LIKE ?";
            Cursor cursor = db.rawQuery(selectQuery, new String[]{"%" + filterstring + "%"});
            return cursor;
        }

        /**
         * Installs the result as the shown list, then clears the parent adapter and adds each item
         * back so getCount follows the new list. When the constraint was empty the shown list
         * becomes the unfiltered list object itself. Any exception, such as a null results.values,
         * is caught and ends the update at that point.
         */
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            try {
                filteredModelItemsArray = (ArrayList<ProductModel>) results.values;

                notifyDataSetChanged();
                clear();
                int l = filteredModelItemsArray.size();
                for (int i = 0; i < l; i++)
                    add(filteredModelItemsArray.get(i));
                notifyDataSetInvalidated();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Fetches one item's current stock from the SOAP service off the UI thread, then stores it
     * locally and in the shown row on the UI thread.
     */
    private class DownloadProduct extends AsyncTask<String, Void, SoapObject> {
        private String itemCode;
        private ProductModel model;

        /**
         * The model is captured here, on the UI thread, so the later update targets that object
         * even if filtering replaces the shown list while the request runs.
         */
        public DownloadProduct(String itemCode, int position) {
            this.itemCode = itemCode;
            this.model = filteredModelItemsArray.get(position);

        }

        @Override
        protected SoapObject doInBackground(String... params) {


            // Credentials, connection string and store are read from preferences and default to
            // empty; the service URL has its own default.
            String kts_user = sharedPreferences.getString("KT_USER", "");
            String kts_pass = sharedPreferences.getString("KT_PASS", "");
            String connStr = sharedPreferences.getString("CONN_STR_", "");
            String urls = sharedPreferences.getString("URL", "http://203.0.113.10/DCRWEBSERVICE/webservice.asmx");
            String repStore = sharedPreferences.getString("exe_store", "");

            // params[0] is the item code passed to execute; the result is handed to onPostExecute.
            return CustomSoapRequest.sentStockRequest(urls, "fvGetSTOCKREQUEST",
                    params[0], connStr, kts_user, kts_pass, repStore);
        }

        @Override
        protected void onPostExecute(SoapObject s) {

            try {
                // A null result throws on toString and lands in the catch, so it shows the same
                // Connection Error toast as an empty one.
                if (TextUtils.isEmpty(s.toString())) {
                    Toast.makeText(context.getApplicationContext(), "Connection Error", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The stock sits in a nested object at property index 0 of the response; a missing
                // ITEM_STOCK property also reaches the catch.
                SoapObject soapObject = (SoapObject) s.getProperty(0);

                String stock = soapObject.getProperty("ITEM_STOCK").toString();

                ContentValues contentValues = new ContentValues();
                // Updates every provider row with this item code, then the in-memory model, and
                // notifyDataSetChanged redraws the row with the new value.
                contentValues.put("ITEM_STOCK", soapObject.getProperty("ITEM_STOCK").toString());
                context.getContentResolver().update(LocalDbProvider.CONTENT_URI,
                        contentValues, "ITEM_CODE=?", new String[]{itemCode});
                model.setITEM_STOCK(stock);
                notifyDataSetChanged();
                Toast.makeText(context, "Stock Updated!!", Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                Toast.makeText(context.getApplicationContext(), "Connection Error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns true only when a connectivity manager exists, it reports an active network, and that
     * network is connected; every other case returns false.
     */
    public static boolean isNetworkStatusAvialable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo netInfos = connectivityManager.getActiveNetworkInfo();
            if (netInfos != null)
                if (netInfos.isConnected())
                    return true;
        }
        return false;
    }

    /**
     * Formats a numeric string with exactly two decimals and the default locale's grouping; for
     * example 1234.5 gives 1,234.50 in an English locale. A non-numeric string throws
     * NumberFormatException and a null string throws NullPointerException.
     */
    private String formatME (String d){

        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);

        double doublevalue = Double.parseDouble(d);
        return formatter.format(doublevalue);

    }
}
