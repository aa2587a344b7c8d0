/*
 * Shows a searchable product list and lets the user refresh one product's stock from a SOAP web
 * service. Boolean preferences decide which fields each row shows. The constructor copies the
 * given products into a full list and a filtered list, and getView always reads the filtered list
 * by position. The inner filter rebuilds that list from the local ProductAllDb table by name,
 * company or supplier, chosen by AppConstants.searchType, or for other search types from the
 * in-memory list by code prefix. A row's download button starts DownloadProduct, which fetches the
 * stock in the background, writes it through the content provider, patches the row's model and
 * redraws the list.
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
 * Extends ArrayAdapter but keeps its own two lists. publishResults mirrors the filtered list into
 * the base adapter's items so the count the list view gets agrees with the indexes getView reads.
 */
public class ProductDisplayFilterAdapterSalesReturn extends ArrayAdapter<ProductModel> implements Filterable {

    private Activity context;
    private LayoutInflater inflator;
    /**
     * Created once by getFilter and reused for every query.
     */
    private ModelFilter filter;
    /**
     * Source for empty queries and for code-prefix search; replaced by swapCursor.
     */
    private List<ProductModel> allModelItemsArray;
    /**
     * The list that getView and DownloadProduct index by position; publishResults replaces it
     * wholesale.
     */
    private List<ProductModel> filteredModelItemsArray;
    /**
     * Each query helper in ModelFilter reassigns this, and performFiltering closes it after
     * reading the cursor, so every helper call must be paired with that close.
     */
    private SQLiteConnector dbhandlr;
    /**
     * Holds the display toggles, which default to false, and the web service credentials,
     * connection string and URL.
     */
    private SharedPreferences sharedPreferences;

    /**
     * sklist must be non-null. It is copied into both lists, so clearing the adapter's own items
     * in publishResults leaves the full list intact.
     */
    public ProductDisplayFilterAdapterSalesReturn(Activity context, List<ProductModel> sklist) {
        super(context, R.layout.view_product_main_list_item, sklist);
        this.context = context;
        sharedPreferences = context.getSharedPreferences("kluster_app_preference_cnc", Context.MODE_PRIVATE);

        allModelItemsArray = new ArrayList<>();
        allModelItemsArray.addAll(sklist);
        filteredModelItemsArray = new ArrayList<>();
        filteredModelItemsArray.addAll(allModelItemsArray);
        inflator = context.getLayoutInflater();
        // Creates the filter now so it already exists before the first query.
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
     * Replaces only the full list used by later queries. Rows on screen keep coming from the
     * filtered list until the next filter run.
     */
    public void swapCursor(ArrayList<ProductModel> tmpclist) {
        allModelItemsArray = tmpclist;
        notifyDataSetChanged();
    }

    /**
     * Binds one row from the filtered list at position, reusing the holder of a recycled view when
     * one is given.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ProductModel m = filteredModelItemsArray.get(position);
        // ITEM_STOCK must parse as a float or this throws NumberFormatException. The parsed value
        // is reused in the in-hand-only stock branch below.
        float stockcurrent = Float.parseFloat(m.getITEM_STOCK());
        View vi = convertView;
        ViewHolder viewHolder;
        if (convertView == null) {
            // View lookups happen only on first inflate; recycled views get their holder back from
            // the tag.
            vi = inflator.inflate(R.layout.view_product_main_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.productName = (TextView) vi.findViewById(R.id.product_name);
            viewHolder.productStock = (TextView) vi.findViewById(R.id.product_stock_view);
            viewHolder.productFree = (TextView) vi.findViewById(R.id.product_free_view);
            viewHolder.productMRP = (TextView) vi.findViewById(R.id.product_mrp_view);
            viewHolder.productRate = (TextView) vi.findViewById(R.id.product_rate_view);
            viewHolder.productTax = (TextView) vi.findViewById(R.id.producttax);
            viewHolder.productPmBox = (TextView) vi.findViewById(R.id.product_pmbox);
            viewHolder.compnm = (TextView) vi.findViewById(R.id.product_compnm);
            viewHolder.downloadBtn = (Button) vi.findViewById(R.id.download_products);
            viewHolder.dis = (TextView) vi.findViewById(R.id.text_dis);
            viewHolder.generic = (TextView) vi.findViewById(R.id.product_generic);
            viewHolder.procode = (TextView) vi.findViewById(R.id.product_code);
            viewHolder.supplier = (TextView) vi.findViewById(R.id.product_supplier);
            viewHolder.barcode = (TextView) vi.findViewById(R.id.product_barcode);


            vi.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.productName.setText(m.getITEM_NAME());

        viewHolder.procode.setText("Code : " + m.getITEM_CODE());

        // A field equal to "anyType{}" is treated as absent and its view is hidden. The same check
        // guards supplier, company, box and generic, and each of these getters must return
        // non-null for equals to work.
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


        // Company shows only when the item_listcompnm toggle is on and the value is present.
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

        // With the availability toggle on, the label is coloured by stock and reads just "Stock"
        // unless the in-hand toggle adds the count. For example, stock "0" with in-hand off shows
        // red "Stock".
        if (sharedPreferences.getBoolean("item_liststock_availability", false)) {
            if (Float.parseFloat(m.getITEM_STOCK()) == 0) {

                viewHolder.productStock.setTextColor(context.getResources().getColor(R.color.cluster_red));
                viewHolder.productStock.setText("Stock");
            } else {
                viewHolder.productStock.setTextColor(context.getResources().getColor(R.color.cluster_green));
                viewHolder.productStock.setText("Stock");
            }

            if (sharedPreferences.getBoolean("item_liststock_in_hand", false)) {
                viewHolder.productStock.setText("Stock: " + m.getITEM_STOCK());
            }

        } else {


            // Without the availability toggle, the in-hand toggle alone colours and shows the
            // count. For example, stock "0" shows red "Stock: 0" and stock "12" shows green
            // "Stock: 12"; with both toggles off the label is made invisible.
            if (sharedPreferences.getBoolean("item_liststock_in_hand", false)) {

                if (sharedPreferences.getBoolean("item_liststock_in_hand", false)) {
                    if (stockcurrent == 0) {
                        viewHolder.productStock.setTextColor(context.getResources().getColor(R.color.cluster_red));
                        viewHolder.productStock.setText("Stock: " + m.getITEM_STOCK());
                    } else {
                        viewHolder.productStock.setTextColor(context.getResources().getColor(R.color.cluster_green));
                        viewHolder.productStock.setText("Stock: " + m.getITEM_STOCK());
                    }
                }

            } else {
                viewHolder.productStock.setVisibility(View.INVISIBLE);
            }
        }

        // With schemes on, this sets "Free: nil" or the scheme, but the block further down
        // overwrites this text.
        if (sharedPreferences.getBoolean("item_listschemes", false)) {
            if (m.getITEM_SCHEME().equals("anyType{}")) {
                viewHolder.productFree.setText("Free: nil");
            } else {
                viewHolder.productFree.setText("Free: " + m.getITEM_SCHEME());
            }
        } else {
            viewHolder.productFree.setVisibility(View.INVISIBLE);
        }

        // ITEM_TAX must parse as a float when the tax toggle is on. A zero tax hides the label, so
        // "0" hides it and "5" shows "Tax: 5".
        if (sharedPreferences.getBoolean("item_listtax", false)) {

            String conv = m.getITEM_TAX();
            float valcon = Float.parseFloat(conv);
            if (valcon == 0) {
                viewHolder.productTax.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.productTax.setVisibility(View.VISIBLE);
                viewHolder.productTax.setText("Tax: " + m.getITEM_TAX());
            }

        } else {
            viewHolder.productTax.setVisibility(View.INVISIBLE);
        }

        // Runs after the earlier schemes block and overwrites its text, so with schemes on an
        // absent scheme ends as blank text rather than "Free: nil". The discount field follows the
        // same toggle.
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


        // MRP and rate go through formatME, so they must be numeric strings whenever their toggles
        // are on.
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


        // A new listener is set on every bind so it captures this row's item and position, not
        // those of the row the recycled view showed before.
        viewHolder.downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first. Without an active, connected network the tap only
                // shows a dialog whose button just dismisses it.
                if (isNetworkStatusAvialable(getContext())) {
                    // The item code goes both to the constructor, for the database update, and to
                    // execute, where doInBackground sends it as params[0].
                    new DownloadProduct(m.getITEM_CODE(), m.getITEM_STORE(), position).execute(m.getITEM_CODE());
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setMessage("No network connection");
                    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
                    AlertDialog alertDialog = alert.create();
                    alertDialog.show();
                }
            }
        });

        return vi;
    }

    /**
     * Returns true only when the connectivity service exists and reports an active network that is
     * connected. A null at either step gives false.
     */
    public static boolean isNetworkStatusAvialable(Context context) {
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
     * Formats a numeric string with exactly two decimals and the default locale's grouping. Under
     * an English locale "1234.5" becomes "1,234.50" and "12" becomes "12.00"; non-numeric input
     * throws NumberFormatException.
     */
    private String formatME(String input) {

        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);
        return formatter.format(Double.parseDouble(input));
    }

    /**
     * Caches a row's views in the row's tag so findViewById runs only once per inflated row.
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
     * Fetches one item's stock on a background thread and applies it on the UI thread. Each
     * instance is single-use, because an AsyncTask may be executed only once.
     */
    private class DownloadProduct extends AsyncTask<String, Void, SoapObject> {
        private ProductModel model;
        private String itemCode;
        private String itemstore;

        public DownloadProduct(String itemCode, String itemstore, int position) {
            this.itemCode = itemCode;
            this.itemstore = itemstore;
            // The model is taken from the filtered list when the task is created, so a later
            // filter run does not change which object receives the new stock.
            this.model = filteredModelItemsArray.get(position);
        }

        @Override
        protected SoapObject doInBackground(String... params) {
            // Credentials and the connection string default to empty strings when the preferences
            // are unset.
            String kts_user = sharedPreferences.getString("KT_USER", "");
            String kts_pass = sharedPreferences.getString("KT_PASS", "");
            String connStr = sharedPreferences.getString("CONN_STR_", "");
            String urls = sharedPreferences.getString("URL", "http://203.0.113.10/DCRWEBSERVICE/webservice.asmx");
            // The store sent is the one captured from the item, not the exe_store preference.
            return CustomSoapRequest.sentStockRequest(urls, "fvGetSTOCKREQUEST", params[0], connStr, kts_user, kts_pass, itemstore);
        }


        /**
         * A null result, or any failure while reading the response, falls into the catch and shows
         * the same Connection Error toast as an empty result.
         */
        @Override
        protected void onPostExecute(SoapObject result1) {
            try {
                if (!TextUtils.isEmpty(result1.toString())) {
                    // The stock is read from the ITEM_STOCK property of the response's first
                    // child.
                    SoapObject c = (SoapObject) result1.getProperty(0);
                    String stock = c.getProperty("ITEM_STOCK").toString();

                    ContentValues values = new ContentValues();
                    values.put("ITEM_STOCK", c.getProperty("ITEM_STOCK").toString());
                    // Updates every local row that matches both code and store. It then patches
                    // the in-memory model, so the row shows the new stock without a new query.
                    context.getContentResolver().update(LocalDbProvider.STORE_ALLPRODUCTS_URI, values, "ITEM_CODE=? and PM_STORE=?", new String[]{itemCode, itemstore});
                    model.setITEM_STOCK(stock);
                    notifyDataSetChanged();
                    Toast.makeText(context, "Stock Updated!!", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(context.getApplicationContext(), "Connection Error", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception k) {
                Toast.makeText(context.getApplicationContext(), "Connection "
                        + "Error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * performFiltering runs on the filter's worker thread and publishResults runs on the UI
     * thread. Results pass between them as an ArrayList of ProductModel.
     */
    private class ModelFilter extends Filter {
        /**
         * Matches ITEM_NAME against the value wrapped in % wildcards, passed as a bound argument;
         * SQLite's LIKE ignores ASCII case. The caller must close both the cursor and dbhandlr.
         */
        public Cursor filterDataFromDB(String value) {
            dbhandlr = new SQLiteConnector(getContext());
            SQLiteDatabase db = dbhandlr.getWritableDatabase();
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("ProductAllDb");
            String sql = "SELECT * FROM ProductAllDb where ITEM_NAME LIKE ?";
            Cursor c = db.rawQuery(sql, new String[]{"%" + value + "%"});
            return c;
        }

        /**
         * Same query as filterDataFromDB, but on the company column CM_NM.
         */
        public Cursor filterDataFromDBCompany(String value) {
            dbhandlr = new SQLiteConnector(getContext());
            SQLiteDatabase db = dbhandlr.getWritableDatabase();
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("ProductAllDb");
            String sql = "SELECT * FROM ProductAllDb where CM_NM LIKE ?";
            Cursor c = db.rawQuery(sql, new String[]{"%" + value + "%"});
            return c;
        }

        /**
         * Same query as filterDataFromDB, but on the supplier column PM_SUP.
         */
        public Cursor filterDataFromDBSupplier(String value) {
            dbhandlr = new SQLiteConnector(getContext());
            SQLiteDatabase db = dbhandlr.getWritableDatabase();
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("ProductAllDb");
            String sql = "SELECT * FROM ProductAllDb where PM_SUP LIKE ?";
            Cursor c = db.rawQuery(sql, new String[]{"%" + value + "%"});
            return c;
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Lowercases the query once; the code-prefix branch relies on this when it compares
            // against lowercased codes.
            charSequence = charSequence.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();
            ArrayList<ProductModel> tempList = new ArrayList<>();
            if (charSequence != null && charSequence.toString().length() > 0) {
                // searchType picks the source. A value of 0 searches names, 2 companies and 3
                // suppliers in the database; any other value, 1 included, filters the in-memory
                // list by code prefix.
                if (AppConstants.searchType==0) {
                    ArrayList<ProductModel> tempList1 = new ArrayList<>();
                    // Spaces become wildcards, so "para 500" gives the pattern %para%500%, which
                    // matches names with "para" followed somewhere later by "500".
                    String filterableString = charSequence.toString().replaceAll(" ", "%");
                    Cursor mSearched = filterDataFromDB(filterableString);
                    int count = mSearched.getCount();
                    if (mSearched != null && count != 0) {
                        mSearched.moveToFirst();
                        do {
                            // Columns are read by position 1 to 17 of SELECT *, so these indexes
                            // must match ProductAllDb's column order; column 0 is not read.
                            ProductModel productmaster = new ProductModel();
                            productmaster.setITEM_UNIT(mSearched.getString(1));
                            productmaster.setITEM_TAX(mSearched.getString(2));
                            productmaster.setITEM_SCHEME(mSearched.getString(3));
                            productmaster.setITEM_TAXON(mSearched.getString(4));
                            productmaster.setITEM_STOCK(mSearched.getString(5));
                            productmaster.setITEM_MRP(mSearched.getString(6));
                            productmaster.setITEM_PACK(mSearched.getString(7));
                            productmaster.setITEM_NAME(mSearched.getString(8));
                            productmaster.setITEM_CODE(mSearched.getString(9));
                            productmaster.setITEM_DIS(mSearched.getString(10));
                            productmaster.setCM_NM(mSearched.getString(11));
                            productmaster.setITEM_RATE(mSearched.getString(12));

                            productmaster.setITEM_PMBOX(mSearched.getString(13));
                            productmaster.setITEM_PMGENERIC(mSearched.getString(14));
                            productmaster.setITEM_SUP(mSearched.getString(15));
                            productmaster.setITEM_BARCODE(mSearched.getString(16));
                            productmaster.setITEM_STORE(mSearched.getString(17));

                            tempList1.add(productmaster);
                        } while (mSearched.moveToNext());

                    }
                    // Closing here releases the cursor and the connector that filterDataFromDB
                    // opened.
                    mSearched.close();
                    dbhandlr.close();
                    tempList = tempList1;

                } else if (AppConstants.searchType==2) {
                    ArrayList<ProductModel> tempList1 = new ArrayList<>();
                    String filterableString = charSequence.toString().replaceAll(" ", "%");
                    // Builds the list the same way as the name search, with the same column
                    // positions, but from the company query.
                    Cursor mSearched = filterDataFromDBCompany(filterableString);
                    int count = mSearched.getCount();
                    if (mSearched != null && count != 0) {
                        mSearched.moveToFirst();
                        do {
                            ProductModel productmaster = new ProductModel();
                            productmaster.setITEM_UNIT(mSearched.getString(1));
                            productmaster.setITEM_TAX(mSearched.getString(2));
                            productmaster.setITEM_SCHEME(mSearched.getString(3));
                            productmaster.setITEM_TAXON(mSearched.getString(4));
                            productmaster.setITEM_STOCK(mSearched.getString(5));
                            productmaster.setITEM_MRP(mSearched.getString(6));
                            productmaster.setITEM_PACK(mSearched.getString(7));
                            productmaster.setITEM_NAME(mSearched.getString(8));
                            productmaster.setITEM_CODE(mSearched.getString(9));
                            productmaster.setITEM_DIS(mSearched.getString(10));
                            productmaster.setCM_NM(mSearched.getString(11));
                            productmaster.setITEM_RATE(mSearched.getString(12));

                            productmaster.setITEM_PMBOX(mSearched.getString(13));
                            productmaster.setITEM_PMGENERIC(mSearched.getString(14));
                            productmaster.setITEM_SUP(mSearched.getString(15));
                            productmaster.setITEM_BARCODE(mSearched.getString(16));
                            productmaster.setITEM_STORE(mSearched.getString(17));

                            tempList1.add(productmaster);
                        } while (mSearched.moveToNext());

                    }
                    // Releases the cursor and the connector opened by filterDataFromDBCompany.
                    mSearched.close();
                    dbhandlr.close();
                    tempList = tempList1;

                } else if (AppConstants.searchType==3) {
                    ArrayList<ProductModel> tempList1 = new ArrayList<>();
                    String filterableString = charSequence.toString().replaceAll(" ", "%");
                    // Builds the list the same way as the name search, with the same column
                    // positions, but from the supplier query.
                    Cursor mSearched = filterDataFromDBSupplier(filterableString);
                    int count = mSearched.getCount();
                    if (mSearched != null && count != 0) {
                        mSearched.moveToFirst();
                        do {
                            ProductModel productmaster = new ProductModel();
                            productmaster.setITEM_UNIT(mSearched.getString(1));
                            productmaster.setITEM_TAX(mSearched.getString(2));
                            productmaster.setITEM_SCHEME(mSearched.getString(3));
                            productmaster.setITEM_TAXON(mSearched.getString(4));
                            productmaster.setITEM_STOCK(mSearched.getString(5));
                            productmaster.setITEM_MRP(mSearched.getString(6));
                            productmaster.setITEM_PACK(mSearched.getString(7));
                            productmaster.setITEM_NAME(mSearched.getString(8));
                            productmaster.setITEM_CODE(mSearched.getString(9));
                            productmaster.setITEM_DIS(mSearched.getString(10));
                            productmaster.setCM_NM(mSearched.getString(11));
                            productmaster.setITEM_RATE(mSearched.getString(12));

                            productmaster.setITEM_PMBOX(mSearched.getString(13));
                            productmaster.setITEM_PMGENERIC(mSearched.getString(14));
                            productmaster.setITEM_SUP(mSearched.getString(15));
                            productmaster.setITEM_BARCODE(mSearched.getString(16));
                            productmaster.setITEM_STORE(mSearched.getString(17));

                            tempList1.add(productmaster);
                        } while (mSearched.moveToNext());

                    }
                    // Releases the cursor and the connector opened by filterDataFromDBSupplier.
                    mSearched.close();
                    dbhandlr.close();
                    tempList = tempList1;
                } else {
                    charSequence = charSequence.toString().toLowerCase();
                    int count = allModelItemsArray.size();
                    ProductModel model;
                    for (int i = 0; i < count; i++) {
                        model = allModelItemsArray.get(i);
                        // Keeps codes that start with the lowercased query. For example, query
                        // "ab" keeps "AB12" but not "XAB1".
                        if (model.getITEM_CODE().toLowerCase().startsWith(charSequence.toString())) {

                            tempList.add(model);
                        }
                    }
                }
                // Each branch has replaced tempList, so the count always matches the list handed
                // to publishResults.
                filterResults.values = tempList;
                filterResults.count = tempList.size();
            } else {
                // An empty query returns the full list itself without touching the database. After
                // publishResults, both list fields then refer to the same object.
                synchronized (this) {
                    filterResults.values = allModelItemsArray;
                    filterResults.count = allModelItemsArray.size();
                }
            }
            return filterResults;

        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            try {
                // Replaces the filtered list, then rebuilds the base adapter's items from it, so
                // the count the list view sees matches the indexes getView reads.
                filteredModelItemsArray = (ArrayList<ProductModel>) filterResults.values;
                notifyDataSetChanged();
                clear();
                int count = filteredModelItemsArray.size();
                for (int i = 0; i < count; i++) {
                    ProductDisplayFilterAdapterSalesReturn.this.add(filteredModelItemsArray.get(i));
                }
                // Invalidating after the add calls makes the list view drop its current rows and
                // rebuild them all.
                notifyDataSetInvalidated();
            } catch (Exception e) {

            }


        }
    }
}
