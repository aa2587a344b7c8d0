/*
 * Shows a searchable list of products, where each row's visible fields are chosen by boolean
 * switches in a private preference file. ModelFilter builds the rows that getView draws. It either
 * runs a LIKE query on the local Products table or matches item-code prefixes against the
 * in-memory list. It then copies the matches into both the filtered list and the adapter's own
 * list. Each row's button checks connectivity and starts a DownloadProduct task. That task fetches
 * one item's stock over SOAP, writes it to the local content provider and to the row's model, and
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

public class ProductDisplayFilterAdapter extends ArrayAdapter<ProductModel> implements Filterable {

	/**
	 * Replaced by each database helper in ModelFilter and closed by performFiltering once the
	 * cursor has been read, so it only holds the connector from the latest query.
	 */
	private SQLiteConnector dbhandlr;
	/**
	 * Full product list. It is returned as-is for an empty query and scanned for the item-code
	 * search.
	 */
	private List<ProductModel> allModelItemsArray;
	/**
	 * Rows that getView and DownloadProduct read by position. publishResults replaces it after
	 * every filter run.
	 */
	private List<ProductModel> filteredModelItemsArray;
	private LayoutInflater inflator;
	private Activity context;
	private ModelFilter filter;

	/**
	 * Its boolean keys decide which fields a row shows. Its string keys supply the SOAP user,
	 * password, connection string, endpoint and store.
	 */
	private SharedPreferences sharedPreferences;


	public ProductDisplayFilterAdapter(Activity context,
			List<ProductModel> modelItemsArray) {

		super(context, R.layout.view_product_main_list_item, modelItemsArray);

		this.context = context;

		// All preference reads in this class use this one private file opened here, so toggles
		// changed elsewhere in the same file are seen on the next redraw.
		sharedPreferences=context.getSharedPreferences("kluster_app_preference_cnc",Context.MODE_PRIVATE);
		// Copy the list

		allModelItemsArray = new ArrayList<ProductModel>();
		// Both lists get their own ArrayList, so adding or removing items in the caller's list
		// later does not change what this adapter filters or draws.
		allModelItemsArray.addAll(modelItemsArray);
		filteredModelItemsArray = new ArrayList<ProductModel>();
		filteredModelItemsArray.addAll(allModelItemsArray);
		// Cache the LayoutInflater to avoid asking for a new one each time.
		inflator = context.getLayoutInflater();
		// Creates the single ModelFilter now, so every later getFilter call returns the same
		// instance.
		getFilter();

	}

	/**
	 * Lazily builds one ModelFilter and returns it on every call, so a filter run in progress is
	 * never replaced by a new one.
	 */
	public Filter getFilter() {
		if (filter == null) {
			filter = new ModelFilter();
		}
		return filter;
	}

	// swapCursor
	public void swapCursor(ArrayList<ProductModel> modelItemsArray) {

		// Only the full list is swapped. Rows drawn by getView still come from the filtered list
		// until the next filter run.
		allModelItemsArray = modelItemsArray;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A ViewHolder keeps references to children views to avoid
		// unneccessary calls to findViewById() on each row.
		ViewHolder holder;
		// Rows come from the filtered list, so position must be below its size after the latest
		// publishResults.
		final ProductModel model = filteredModelItemsArray.get(position);
		// The parsed value is discarded. A stock string that is not a number throws
		// NumberFormatException here, before any view is built.
		Float.parseFloat(model.getITEM_STOCK());
		/*
         * Recycling views
         */

		// check if is a recycled view
		if (convertView == null) {

			// Inflate a new view
			convertView = inflator.inflate(
					R.layout.view_product_main_list_item, null);

			// Construct the holder object to avoid multiple calls to
			// findViewById() on the same view.
			holder = new ViewHolder();
			holder.productName = (TextView) convertView
					.findViewById(R.id.product_name);

			holder.productStock = (TextView) convertView
					.findViewById(R.id.product_stock_view);

			holder.productFree = (TextView) convertView
					.findViewById(R.id.product_free_view);

			holder.productMRP = (TextView) convertView
					.findViewById(R.id.product_mrp_view);

			holder.productRate = (TextView) convertView
					.findViewById(R.id.product_rate_view);
			holder.productTax = (TextView) convertView
					.findViewById(R.id.producttax);
			holder.productPmBox = (TextView) convertView
					.findViewById(R.id.product_pmbox);
			holder.compnm = (TextView) convertView
					.findViewById(R.id.product_compnm);
			holder.downloadBtn = (Button) convertView
					.findViewById(R.id.download_products);
			holder.dis = (TextView) convertView.findViewById(R.id.text_dis);
			holder.generic = (TextView) convertView.findViewById(R.id.product_generic);
			holder.procode = (TextView) convertView.findViewById(R.id.product_code);
			holder.supplier = (TextView) convertView.findViewById(R.id.product_supplier);
			holder.barcode = (TextView) convertView.findViewById(R.id.product_barcode);

			// Set the new holder as TAG for the view
			convertView.setTag(holder);

		} else {

			// View recycled !
			// no need to inflate
			// no need to findViewById
			holder = (ViewHolder) convertView.getTag();

		}

		holder.productName.setText(model.getITEM_NAME());
		holder.procode.setText("Code : " + model.getITEM_CODE());
		// The literal "anyType{}" is treated as no value, and the field is hidden. Visibility is
		// set in both branches because a recycled row may still carry the previous row's state.
		if(model.getITEM_BARCODE().equals("anyType{}")){
			holder.barcode.setVisibility(View.GONE);
		}else{
			holder.barcode.setVisibility(View.VISIBLE);
			holder.barcode.setText("Barcode : " + model.getITEM_BARCODE());
		}

        if(model.getITEM_SUP().equals("anyType{}")){
            holder.supplier.setVisibility(View.GONE);
        }else{
            holder.supplier.setVisibility(View.VISIBLE);
            holder.supplier.setText("Supplier : " + model.getITEM_SUP());
        }

		// Company name appears only when the preference is on and a value is present. Otherwise
		// the view is hidden whatever the data holds.
		if(sharedPreferences.getBoolean("item_listcompnm",false)){
			if(model.getCM_NM().equals("anyType{}")){
				holder.compnm.setVisibility(View.GONE);

			}else{
				holder.compnm.setVisibility(View.VISIBLE);
				holder.compnm.setText("Company : " + model.getCM_NM());
			}
		}else {
			holder.compnm.setVisibility(View.GONE);
		}

		if(model.getITEM_PMBOX().equals("anyType{}")){
			holder.productPmBox.setVisibility(View.GONE);

		}else{
			holder.productPmBox.setVisibility(View.VISIBLE);
			holder.productPmBox.setText("Box: " + model.getITEM_PMBOX());
		}

		if(model.getITEM_PMGENERIC().equals("anyType{}")){
			holder.generic.setVisibility(View.GONE);

		}else{
			holder.generic.setVisibility(View.VISIBLE);
			holder.generic.setText("Generic: " + model.getITEM_PMGENERIC());
		}

		// Availability colours the label red at zero and green otherwise; stock-in-hand adds the
		// number. For example, stock "0.0" with both switches on gives red "Stock: 0.0". With only
		// stock-in-hand on, the same colours apply with the number.
		if (sharedPreferences.getBoolean("item_liststock_availability",false)){
			if (Float.parseFloat(model.getITEM_STOCK()) == 0) {
				holder.productStock.setTextColor(context.getResources().getColor(R.color.cluster_red));
				holder.productStock.setText("Stock");
			} else {
				holder.productStock.setTextColor(context.getResources().getColor(R.color.cluster_green));
				holder.productStock.setText("Stock");
			}
			if(sharedPreferences.getBoolean("item_liststock_in_hand",false)){
				holder.productStock.setText("Stock: " + model.getITEM_STOCK());
			}

		}else if(sharedPreferences.getBoolean("item_liststock_in_hand",false)){

			if (sharedPreferences.getBoolean("item_liststock_in_hand",false)) {
				float stockcurrent = Float.parseFloat(model.getITEM_STOCK());
				if (stockcurrent==0) {
					holder.productStock.setTextColor(context.getResources().getColor(R.color.cluster_red));
					holder.productStock.setText("Stock: " + model.getITEM_STOCK());
				} else {
					holder.productStock.setTextColor(context.getResources().getColor(R.color.cluster_green));
					holder.productStock.setText("Stock: " + model.getITEM_STOCK());
				}
			}
		}else {
			// INVISIBLE keeps the view's space in the row layout, unlike GONE, so the row's
			// columns keep their places when stock is not shown.
			holder.productStock.setVisibility(View.INVISIBLE);
		}

		// When the schemes switch is on, the schemes block further down sets this text again. Its
		// empty-string case is therefore what shows when no scheme exists.
		if(sharedPreferences.getBoolean("item_listschemes",false)){
			if (model.getITEM_SCHEME().equals("anyType{}")) {
				holder.productFree.setText("Free: nil");
			} else {
				holder.productFree.setText("Free: " + model.getITEM_SCHEME());
			}
		}else{
			holder.productFree.setVisibility(View.INVISIBLE);
		}

		if (sharedPreferences.getBoolean("item_listtax",false)){
			String taxtext=model.getITEM_TAX();
			// Tax text must parse as a float. A value of exactly 0 hides the tax label, so only
			// items carrying tax show it.
			float tax=Float.parseFloat(taxtext);
			if (tax==0){
				holder.productTax.setVisibility(View.INVISIBLE);
			}else{
				holder.productTax.setVisibility(View.VISIBLE);
				holder.productTax.setText("Tax: " + model.getITEM_TAX());
			}


		}else{
			holder.productTax.setVisibility(View.INVISIBLE);
		}
		
		// Free quantity and discount share the schemes switch. A missing value clears the text
		// rather than hiding the view, so the view keeps its place.
		if(sharedPreferences.getBoolean("item_listschemes",false)){
			if (model.getITEM_SCHEME().equals("anyType{}")) {
				holder.productFree.setText("");
			} else {
				holder.productFree.setText("Free: " + model.getITEM_SCHEME());
			}
			if (model.getITEM_DIS().equals("anyType{}")) {
				holder.dis.setText("");
			} else {
				holder.dis.setText("Dis: " + model.getITEM_DIS());
			}
		}else{
			holder.productFree.setVisibility(View.INVISIBLE);
			holder.dis.setVisibility(View.INVISIBLE);
		}

		if(sharedPreferences.getBoolean("item_listmrp",false)){
			// MRP and rate go through formatME, so they need numeric strings. Both are shown with
			// exactly two decimals.
			holder.productMRP.setText("MRP: " + formatME(model.getITEM_MRP()));
		}else{
			holder.productMRP.setVisibility(View.INVISIBLE);
		}
	
	    if(sharedPreferences.getBoolean("item_listselling_price",false)){
			holder.productRate.setText("Rate: " + formatME(model.getITEM_RATE()));
		}else{
			holder.productRate.setVisibility(View.INVISIBLE);
		}

		// A new listener is attached on every bind, so the captured model and position always
		// match the row now on screen, not the one the recycled view last held.
		holder.downloadBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (isNetworkStatusAvialable(getContext())) {
					
					// The item code goes in both as the constructor key used for the local update
					// and as the SOAP parameter. The position picks the model to refresh.
					new DownloadProduct(model.getITEM_CODE(),position).execute(model.getITEM_CODE());
					
				} else {
					// no network connection
					AlertDialog.Builder alert = new AlertDialog.Builder(context);
					alert.setMessage("No network connection");
					alert.setPositiveButton("Ok",new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog,int whichButton){
							return;
						}

					});
					AlertDialog alertDialog = alert.create();
					alertDialog.show();
				}
			}
		});

		// Return the completed view to render on screen
		return convertView;

	}

	// check network connection
	public static boolean isNetworkStatusAvialable(Context context) {

		// Returns true only when a ConnectivityManager exists, an active network is reported and
		// it is connected. Every other case, including no active network, gives false.
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo netInfos = connectivityManager.getActiveNetworkInfo();
			if (netInfos != null)
				if(netInfos.isConnected())
					return true;
		}
		return false;
	}

	/**
	 * Uses the default locale's number format with exactly two fraction digits. For example,
	 * "1234.5" becomes "1,234.50" in a US locale. Text that Double.parseDouble cannot read throws
	 * NumberFormatException.
	 */
	private String formatME(String rate) {
		NumberFormat formatter = NumberFormat.getNumberInstance();
		formatter.setMinimumFractionDigits(2);
		formatter.setMaximumFractionDigits(2);
		String rateFormat = formatter.format(Double.parseDouble(rate));

		return rateFormat;
	}

	/**
	 * Holder for the product list items.
	 */
	static class ViewHolder {

		/**
		 * Cached child views of one row, found once per inflated view and reused through the
		 * view's tag.
		 */
		protected TextView productStock, productRate, productFree, productMRP, productName,productTax,productPmBox,compnm,procode,barcode,supplier;
		protected Button downloadBtn;
		protected TextView dis,generic;

	}

	/**
	 * Runs the stock request off the UI thread in doInBackground. onPostExecute, on the UI thread,
	 * stores the result locally and in the row's model.
	 */
	private class DownloadProduct extends AsyncTask<String, Void, SoapObject> {
		private String itemCode;
		private ProductModel model;

		public DownloadProduct(String itemCode,int position) {
			this.itemCode=itemCode;
			// The model is fixed when the task is created. A filter run that replaces the filtered
			// list before the reply arrives does not change which model object gets the new stock.
			this.model=filteredModelItemsArray.get(position);
		}



		@Override
		protected SoapObject doInBackground(String... params) {
			// Missing credentials or connection values fall back to empty strings, and the
			// endpoint falls back to its stored default.
			String kts_user = sharedPreferences.getString("KT_USER",
					"");
			String kts_pass = sharedPreferences.getString("KT_PASS",
					"");
			String connStr = sharedPreferences.getString("CONN_STR_",
					"");
			String urls = sharedPreferences.getString("URL",
					"http://203.0.113.10/DCRWEBSERVICE/webservice.asmx");
			
			String repStore=sharedPreferences.getString("exe_store","");

			// params[0] is the item code. The call returns null or a SoapObject, which
			// onPostExecute checks.
			SoapObject result = CustomSoapRequest.sentStockRequest(
					urls, "fvGetSTOCKREQUEST", params[0], connStr,
					kts_user, kts_pass,repStore);

			return result;
		}

		@Override
		protected void onPostExecute(SoapObject s) {
			try {
				// A null reply means the request gave nothing back, so only a failure toast is
				// shown and nothing is written.
				if (s == null) {
					Toast.makeText(context.getApplicationContext(),
							"Failed to update", Toast.LENGTH_SHORT).show();
				} else {
					if(!TextUtils.isEmpty(s.toString())){
						// The stock is read from the first property of the reply under the key
						// ITEM_STOCK. If the reply has a different shape, it throws and ends in
						// the catch below.
						SoapObject stockResult = (SoapObject) s.getProperty(0);
						String stockStr = stockResult.getProperty("ITEM_STOCK").toString();
						
							ContentValues cv=new ContentValues();
							cv.put("ITEM_STOCK", stockResult.getProperty("ITEM_STOCK").toString());

							// Updates every local row whose ITEM_CODE equals the requested code,
							// so the next database search returns the new stock.
							context.getContentResolver().update(LocalDbProvider.CONTENT_URI, cv, "ITEM_CODE=?", new String[]{itemCode});

							// The in-memory model is changed too, so the row redraws with the new
							// stock without running the filter again.
							model.setITEM_STOCK(stockStr);
							notifyDataSetChanged();
							Toast.makeText(context,
									"Stock Updated!!", Toast.LENGTH_SHORT)
									.show();
					}else{
						Toast.makeText(context.getApplicationContext(),"Connection Error", Toast.LENGTH_SHORT).show();
					}

				}
			} catch (Exception e) {
				Toast.makeText(context.getApplicationContext(),
						"Connection Error", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**************
	 * ModelFilter CLASS (FILTER LOGIC PUT HERE)
	 ***********************/
	@SuppressWarnings("unchecked")
	private class ModelFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			// Lower-casing here makes the item-code branch compare against lowercased codes. The
			// database branches use SQLite LIKE, which ignores ASCII case.
			constraint = constraint.toString().toLowerCase();
			FilterResults result = new FilterResults();
			ArrayList<ProductModel> filteredItems = new ArrayList<ProductModel>();

			// A non-empty query searches by the mode set in AppConstants.searchType: 0 for name, 2
			// for company, 3 for supplier and any other value for item-code prefix.
			if (constraint != null && constraint.toString().length() > 0) {
				//search for product
				if (AppConstants.searchType ==0) {
					filteredItems = new ArrayList<ProductModel>();
					// Spaces become % wildcards, so "para 500" becomes "%para%500%" and matches a
					// name such as "PARACETAMOL 500MG".
					String nonNullString = constraint.toString()
							.replaceAll(" ", "%");

					Cursor cu = filterDataFromDB(nonNullString);
					int count = cu.getCount();
					if (cu != null && count != 0) {
						cu.moveToFirst();
						for (int i = 0; i < count; i++) {
							ProductModel pModel = new ProductModel();
							// Columns are read by index from SELECT *, so the mapping depends on
							// the Products table's column order. Index 0 is skipped and 16 is the
							// last used.
							pModel.setITEM_UNIT(cu.getString(1));
							pModel.setITEM_TAX(cu.getString(2));
							pModel.setITEM_SCHEME(cu.getString(3));
							pModel.setITEM_TAXON(cu.getString(4));
							pModel.setITEM_STOCK(cu.getString(5));
							pModel.setITEM_MRP(cu.getString(6));
							pModel.setITEM_PACK(cu.getString(7));
							pModel.setITEM_NAME(cu.getString(8));
							pModel.setITEM_CODE(cu.getString(9));
							pModel.setITEM_DIS(cu.getString(10));
							pModel.setCM_NM(cu.getString(11));
							pModel.setITEM_RATE(cu.getString(12));
							pModel.setITEM_PMBOX(cu.getString(13));
							pModel.setITEM_PMGENERIC(cu.getString(14));
                            pModel.setITEM_SUP(cu.getString(15));
							pModel.setITEM_BARCODE(cu.getString(16));
							filteredItems.add(pModel);
							cu.moveToNext();
						}
					}
					// The cursor and the connector that the helper stored in dbhandlr are both
					// closed before results are published.
					cu.close();
					dbhandlr.close();

				}

				//search for company
				else if (AppConstants.searchType ==2) {
					filteredItems = new ArrayList<ProductModel>();
					String nonNullString = constraint.toString()
							.replaceAll(" ", "%");

					Cursor cu = filterDataFromDBCompany(nonNullString);
					int count = cu.getCount();
					if (cu != null && count != 0) {
						cu.moveToFirst();
						for (int i = 0; i < count; i++) {
							ProductModel pModel = new ProductModel();
							pModel.setITEM_UNIT(cu.getString(1));
							pModel.setITEM_TAX(cu.getString(2));
							pModel.setITEM_SCHEME(cu.getString(3));
							pModel.setITEM_TAXON(cu.getString(4));
							pModel.setITEM_STOCK(cu.getString(5));
							pModel.setITEM_MRP(cu.getString(6));
							pModel.setITEM_PACK(cu.getString(7));
							pModel.setITEM_NAME(cu.getString(8));
							pModel.setITEM_CODE(cu.getString(9));
							pModel.setITEM_DIS(cu.getString(10));
							pModel.setCM_NM(cu.getString(11));
							pModel.setITEM_RATE(cu.getString(12));
							pModel.setITEM_PMBOX(cu.getString(13));
							pModel.setITEM_PMGENERIC(cu.getString(14));
                            pModel.setITEM_SUP(cu.getString(15));
							pModel.setITEM_BARCODE(cu.getString(16));
							filteredItems.add(pModel);
							cu.moveToNext();
						}
					}
					cu.close();
					dbhandlr.close();


        //search for supplier
			} else if (AppConstants.searchType ==3) {
				filteredItems = new ArrayList<ProductModel>();
				String nonNullString = constraint.toString()
						.replaceAll(" ", "%");

				Cursor cu = filterDataFromDBSupplier(nonNullString);
				int count = cu.getCount();
				if (cu != null && count != 0) {
					cu.moveToFirst();
					for (int i = 0; i < count; i++) {
						ProductModel pModel = new ProductModel();
						pModel.setITEM_UNIT(cu.getString(1));
						pModel.setITEM_TAX(cu.getString(2));
						pModel.setITEM_SCHEME(cu.getString(3));
						pModel.setITEM_TAXON(cu.getString(4));
						pModel.setITEM_STOCK(cu.getString(5));
						pModel.setITEM_MRP(cu.getString(6));
						pModel.setITEM_PACK(cu.getString(7));
						pModel.setITEM_NAME(cu.getString(8));
						pModel.setITEM_CODE(cu.getString(9));
						pModel.setITEM_DIS(cu.getString(10));
						pModel.setCM_NM(cu.getString(11));
						pModel.setITEM_RATE(cu.getString(12));
						pModel.setITEM_PMBOX(cu.getString(13));
						pModel.setITEM_PMGENERIC(cu.getString(14));
						pModel.setITEM_SUP(cu.getString(15));
						pModel.setITEM_BARCODE(cu.getString(16));
						filteredItems.add(pModel);
						cu.moveToNext();
					}
				}
				cu.close();
				dbhandlr.close();




			} else {//search by item code
					filteredItems = new ArrayList<ProductModel>();
					// Prefix match on the full in-memory list. For example, "ab" keeps codes
					// "AB12" and "ab9" but not "XAB".
					for (int i = 0, l = allModelItemsArray.size(); i < l; i++) {
						ProductModel pt = allModelItemsArray.get(i);

						if (pt.getITEM_CODE().toLowerCase()
								.startsWith(constraint.toString()))
							filteredItems.add(pt);

					}
				}
				// Every non-empty search mode ends here with a fresh list, so publishResults never
				// receives the full list for a non-empty query.
				result.count = filteredItems.size();
				result.values = filteredItems;

			} else {
				// add all objects
				synchronized (this) {
					// An empty query returns the full list object itself. After publishing, the
					// filtered and full fields then refer to the same list.
					result.values = allModelItemsArray;
					result.count = allModelItemsArray.size();

				}

			}
			return result;
		}



		/**
		 * Opens a new connector and keeps it in dbhandlr for the caller to close. The key is bound
		 * as an argument, and the surrounding % signs make it a substring match on item name.
		 */
		public Cursor filterDataFromDB(String searchKey) {

			dbhandlr = new SQLiteConnector(getContext());
			SQLiteDatabase sq = dbhandlr.getWritableDatabase();

			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables("Products");
			String query = "SELECT * FROM Products where ITEM_NAME LIKE ?";

			Cursor c = sq.rawQuery(query, new String[]{"%" + searchKey + "%"});

			return c;

		}

		/**
		 * Same as the name search, but it matches the key against the CM_NM column.
		 */
		public Cursor filterDataFromDBCompany(String searchKey) {

			dbhandlr = new SQLiteConnector(getContext());
			SQLiteDatabase sq = dbhandlr.getWritableDatabase();

			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables("Products");
			String query = "SELECT * FROM Products where CM_NM LIKE ?";

			Cursor c = sq.rawQuery(query, new String[]{"%" + searchKey + "%"});

			return c;

		}
		/**
		 * Same as the name search, but it matches the key against the PM_SUP column.
		 */
		public Cursor filterDataFromDBSupplier(String searchKey) {

			dbhandlr = new SQLiteConnector(getContext());
			SQLiteDatabase sq = dbhandlr.getWritableDatabase();

			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables("Products");
			String query = "SELECT * FROM Products where PM_SUP LIKE ?";

			Cursor c = sq.rawQuery(query, new String[]{"%" + searchKey + "%"});

			return c;

		}


		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {

			try {
				// Runs on the UI thread. It replaces the filtered list, then clears the adapter's
				// own list and refills it item by item so getCount matches the new rows. Any
				// exception during this is caught and ignored.
				filteredModelItemsArray = (ArrayList<ProductModel>) results.values;
				notifyDataSetChanged();
				clear();
				for (int i = 0, l = filteredModelItemsArray.size(); i < l; i++)
					add(filteredModelItemsArray.get(i));
				notifyDataSetInvalidated();

			} catch (Exception e) {

			}

		}
	}

}
