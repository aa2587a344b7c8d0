/*
 * Shows product rows in a list, choosing which fields appear from boolean preferences in the
 * "kluster_app_preference_cnc" store. Rows are narrowed by a Filter that either queries the local
 * StoreProductDb table or matches item codes in memory, depending on AppConstants.searchType.
 * performFiltering builds a new list, and publishResults makes it both filteredModelItemsArray,
 * which getView binds by position, and the adapter's own backing list, which supplies the row
 * count. Each row's button starts a DownloadProduct task that asks a SOAP service for the item's
 * current stock, writes it to the local store through the content provider, updates the bound
 * ProductModel and redraws the list.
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

public class ProductFilterBranchRequest extends ArrayAdapter<ProductModel> implements Filterable
{
	/**
	 * Full set of products; it is returned as is for an empty search and scanned for item-code
	 * prefix matches when searchType is not 0, 2 or 3.
	 */
	private List<ProductModel> allModelItemsArray;
	/**
	 * Rows currently shown; getView and DownloadProduct index into it by list position, so it has
	 * to stay the same size and order as the adapter's backing list that getCount reads.
	 */
	private List<ProductModel> filteredModelItemsArray;
	 
	 private Activity context;
	 private LayoutInflater inflator;
	 private ModelFilter filter;
	 private SharedPreferences sharedPreferences;
	 /**
	  * Set anew by each database search in ModelFilter and closed by performFiltering once that
	  * search's cursor has been read.
	  */
	 private SQLiteConnector dbhandlr;
	 
	 public ProductFilterBranchRequest(Activity ctx, List<ProductModel> modelArray) 
	 {
		    // ArrayAdapter keeps the given list as its backing list, which publishResults later
		    // clears and refills, so filtering changes the caller's list.
		    super(ctx, R.layout.view_product_main_list_item, modelArray);
		    context = ctx;
			sharedPreferences = context.getSharedPreferences("kluster_app_preference_cnc",Context.MODE_PRIVATE);
		    // Both copies start with every product, so before any filtering position N in getView
		    // matches position N of the backing list.
		    this.allModelItemsArray = new ArrayList<ProductModel>();
		    this.allModelItemsArray.addAll(modelArray);
		    this.filteredModelItemsArray = new ArrayList<ProductModel>();
		    this.filteredModelItemsArray.addAll(allModelItemsArray);
			inflator = ctx.getLayoutInflater();
		    // Creates the ModelFilter up front; later getFilter calls return that same instance.
		    getFilter();
	 }
	 
	 @Override
	 public Filter getFilter() 
	 {
		    if (filter == null)
		    {
		        filter  = new ModelFilter();
		    }
		    return filter;
	 }
	 

	 /**
	  * Replaces only the source list; the displayed rows stay as they are until the filter runs
	  * again, since filteredModelItemsArray and the backing list are not touched here.
	  */
	 public void swapCursor(ArrayList<ProductModel> data)
	 {
		 allModelItemsArray = data;
		 notifyDataSetChanged();
	}
	 
	 static class ViewHolder 
	 {
		    protected TextView productName;
		    protected TextView productStock;
		    protected TextView productFree;
		    protected TextView productMRP;
		    protected TextView productRate;
		    protected TextView productTax,productPmBox,compnm;
		    protected Button downloadBtn;
		    protected TextView dis;
		    protected TextView generic,procode,supplier,barcode;

	 }
	 
	 @Override
	 public View getView(final int position, View view, ViewGroup parent) 
	 {
		 
		 // position is bounded by the ArrayAdapter count, which publishResults keeps equal to this
		 // list's size.
		 final ProductModel product = filteredModelItemsArray.get(position);
		 
		 // ITEM_STOCK must be numeric text, because Float.parseFloat throws NumberFormatException
		 // on anything else and the row cannot be bound.
		 float stockcurrent = Float.parseFloat(product.getITEM_STOCK());  //convert  string total stock to float

		 
		 ProductDisplayFilterAdapter.ViewHolder viewHolder = null;
		 // A null view means there is no row to recycle, so the layout is inflated and its views
		 // are looked up once and kept in the tag; a recycled row reuses the holder stored there.
		 if (view == null) 
		 {
			 view = inflator.inflate(R.layout.view_product_main_list_item, null);
			 viewHolder = new ProductDisplayFilterAdapter.ViewHolder();
			 viewHolder.productName = (TextView) view.findViewById(R.id.product_name);
			 viewHolder.productStock = (TextView) view.findViewById(R.id.product_stock_view);
			 viewHolder.productFree = (TextView) view.findViewById(R.id.product_free_view);
			 viewHolder.productMRP = (TextView) view.findViewById(R.id.product_mrp_view);
			 viewHolder.productRate = (TextView) view.findViewById(R.id.product_rate_view);
			 viewHolder.productTax = (TextView) view.findViewById(R.id.producttax);
			 viewHolder.productPmBox = (TextView) view.findViewById(R.id.product_pmbox);
			 viewHolder.compnm = (TextView) view.findViewById(R.id.product_compnm);
			 viewHolder.downloadBtn = (Button)view.findViewById(R.id.download_products);
			 viewHolder.dis = (TextView)view.findViewById(R.id.text_dis);
			 viewHolder.generic = (TextView)view.findViewById(R.id.product_generic);
		 	 viewHolder.procode = (TextView)view.findViewById(R.id.product_code);
		 	 viewHolder.supplier = (TextView)view.findViewById(R.id.product_supplier);
		 	 viewHolder.barcode = (TextView)view.findViewById(R.id.product_barcode);
			
		 	 view.setTag(viewHolder);
		} 
		else 
		{
			viewHolder = (ProductDisplayFilterAdapter.ViewHolder) view.getTag();
		}
		
		
		//set Item name
		viewHolder.productName.setText(product.getITEM_NAME());
		viewHolder.procode.setText("Code : " + product.getITEM_CODE());
		
		//set Item Barcode
		if(product.getITEM_BARCODE().equals("anyType{}"))
		{
			viewHolder.barcode.setVisibility(View.GONE);
		}
		else
		{
			viewHolder.barcode.setVisibility(View.VISIBLE);
			viewHolder.barcode.setText("Barcode : " +product.getITEM_BARCODE());
		}
		
		//set Item Sup
		if(product.getITEM_SUP().equals("anyType{}"))
		{
			viewHolder.supplier.setVisibility(View.GONE);
		}
		else
		{
			viewHolder.supplier.setVisibility(View.VISIBLE);
			viewHolder.supplier.setText("Supplier : " +product.getITEM_SUP());
		}
		 	 
		//Compname
		if(sharedPreferences.getBoolean("item_listcompnm", false))
		{
			if(product.getCM_NM().equals("anyType{}"))
			{
				viewHolder.compnm.setVisibility(View.GONE);
			}
			else
			{
				viewHolder.compnm.setVisibility(View.VISIBLE);
				viewHolder.compnm.setText("Company : " + product.getCM_NM());
			}
		}
		else
		{
			viewHolder.compnm.setVisibility(View.GONE);
		}
		
		if(product.getITEM_PMBOX().equals("anyType{}"))
		{
			viewHolder.productPmBox.setVisibility(View.GONE);
		}
		else
		{
			viewHolder.productPmBox.setVisibility(View.VISIBLE);
			viewHolder.productPmBox.setText("Box: " +product.getITEM_PMBOX());
		}
		
		//set generic
		if(product.getITEM_PMGENERIC().equals("anyType{}"))
		{
			viewHolder.generic.setVisibility(View.GONE);

		}
		else
		{
			viewHolder.generic.setVisibility(View.VISIBLE);
			viewHolder.generic.setText("Generic: " +product.getITEM_PMGENERIC());
		}

		//stock
		
		if(sharedPreferences.getBoolean("item_liststock_availability", false))
		{
			if(Float.parseFloat(product.getITEM_STOCK()) == 0)
			{
				viewHolder.productStock.setTextColor(context.getResources().getColor(R.color.cluster_red));
				viewHolder.productStock.setText("Stock");
			}
			else
			{
				viewHolder.productStock.setTextColor(context.getResources().getColor(R.color.cluster_green));
				viewHolder.productStock.setText("Stock");
			}
			
			if(sharedPreferences.getBoolean("item_liststock_in_hand", false))
			{
				viewHolder.productStock.setText("Stock: " +product.getITEM_STOCK());

			}
		}
		else if(sharedPreferences.getBoolean("item_liststock_in_hand", false))
		{
			if(sharedPreferences.getBoolean("item_liststock_in_hand", false))
			{
				 stockcurrent = Float.parseFloat(product.getITEM_STOCK());
				
				
				if(stockcurrent == 0)
				{
					viewHolder.productStock.setTextColor(context.getResources().getColor(R.color.cluster_red));
					viewHolder.productStock.setText("Stock: " +product.getITEM_STOCK());

				}
				else
				{
					viewHolder.productStock.setTextColor(context.getResources().getColor(R.color.cluster_green));
					viewHolder.productStock.setText("Stock: " +product.getITEM_STOCK());

					
				}
		
			}
			
		}
		else
		{
			viewHolder.productStock.setVisibility(View.INVISIBLE);
		}
		
	
		// Shows the scheme, or "Free: nil" when none is set; the later schemes block rewrites this
		// same text.
		if(sharedPreferences.getBoolean("item_listschemes", false))
		{
			if(product.getITEM_SCHEME().equals("anyType{}"))
			{
				viewHolder.productFree.setText("Free: nil");
			}
			else
			{
				viewHolder.productFree.setText("Free: " + product.getITEM_SCHEME());
			}
		}
		else
		{
			viewHolder.productFree.setVisibility(View.INVISIBLE);
		}
		
		
		// ITEM_TAX must parse as a float; a value of zero hides the line, so "0.00" is hidden
		// while "12" shows "Tax: 12".
		if(sharedPreferences.getBoolean("item_listtax", false))
		{
			String taxcurrent = product.getITEM_TAX();
			 float taxValue = Float.parseFloat(taxcurrent);
			
			if(taxValue == 0)
			{
				viewHolder.productTax.setVisibility(View.INVISIBLE);
			}
			else
			{
				viewHolder.productTax.setVisibility(View.VISIBLE);
				viewHolder.productTax.setText("Tax: " +product.getITEM_TAX());

			}

		}
		else
		{
			viewHolder.productTax.setVisibility(View.INVISIBLE);
		}
	
		
		// This block runs after the earlier scheme block and overwrites productFree, so a missing
		// scheme shows an empty text instead of "Free: nil".
		if(sharedPreferences.getBoolean("item_listschemes", false))
		{
			if(product.getITEM_SCHEME().equals("anyType{}"))
			{
				viewHolder.productFree.setText("");
			}
			else
			{
				viewHolder.productFree.setText("Free: " + product.getITEM_SCHEME());
			}
			
			// The discount line shares the schemes preference, so with it off both productFree and
			// dis are made invisible.
			if(product.getITEM_DIS().equals("anyType{}"))
			{
				viewHolder.dis.setText("");
			}
			else
			{
				viewHolder.dis.setText("Dis: " + product.getITEM_DIS());
			}
			
		}
		
		else
		{
			viewHolder.productFree.setVisibility(View.INVISIBLE);
			viewHolder.dis.setVisibility(View.INVISIBLE);

		}
	

		// MRP and rate both go through formatME, so each must be numeric text; with its preference
		// off, each view is made invisible.
		if(sharedPreferences.getBoolean("item_listmrp", false))
		{
			viewHolder.productMRP.setText("MRP: " + formatME(product.getITEM_MRP()));
		}
		else
		{
			viewHolder.productMRP.setVisibility(View.INVISIBLE);
		}
		
		
		if(sharedPreferences.getBoolean("item_listselling_price", false))
		{
			viewHolder.productRate.setText("Rate: " + formatME(product.getITEM_RATE()));
		}
		else
		{
			viewHolder.productRate.setVisibility(View.INVISIBLE);
		}
		
		
		// position and product are captured when the row is bound; the download keeps the product
		// at that index when tapped and later writes the stock back to it.
		viewHolder.downloadBtn.setOnClickListener(new View.OnClickListener() 
		 {
			 
			 @Override
			 public void onClick(View v) 
			 {

		 // Connectivity is checked at tap time; with no connection, only an alert is shown, whose
		 // Ok button just closes it, and no task starts.
		 if (isNetworkStatusAvialable(getContext()))
         {
         	// The item code goes to the constructor for the local store update and to execute,
         	// where doInBackground sends it to the service.
         	new DownloadProduct(product.getITEM_CODE(),position).execute(product.getITEM_CODE());
         }
         else
         {
             AlertDialog.Builder alert = new AlertDialog.Builder(context);
             alert.setMessage("No network connection");
             alert.setPositiveButton("Ok", new DialogInterface.OnClickListener()
             {
                 @Override
                 public void onClick(DialogInterface dialog, int whichButton)
                 {

                 }
             });

            AlertDialog alertDialog = alert.create();
            alertDialog.show();


	         }
            }
            });

			 return view;

	 }

    // Network availability check
    public static boolean isNetworkStatusAvialable(Context context)
    {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null)
        {
            NetworkInfo netInfos = connectivityManager.getActiveNetworkInfo();

            if (netInfos != null && netInfos.isConnected())
            {
                return  true;
            }
        }
        else
        {
            return false;
        }

        return false;
    }


	
	 /**
	  * Per android.widget.Filter, performFiltering runs on a worker thread and publishResults runs
	  * on the main thread.
	  */
	 private class ModelFilter extends Filter
	 {

		    @Override
		    protected FilterResults performFiltering(CharSequence constraint)
		    {
		    	// The search text is lowercased once here; the SQL branches rely on SQLite LIKE
		    	// ignoring ASCII case, and the code branch lowercases each item code before
		    	// comparing.
		    	constraint = constraint.toString().toLowerCase();
		    	FilterResults result = new FilterResults();

		        // An empty search returns the source list object itself rather than a new list, so
		        // publishResults makes filteredModelItemsArray that same object.
		        if(constraint != null && constraint.toString().length() > 0)
		        {
                    ArrayList<ProductModel> tempList;

                    // searchType picks the field: 0 searches item names, 2 company names and 3
                    // suppliers in StoreProductDb, while any other value matches item codes in
                    // memory.
                    if(AppConstants.searchType == 0)
                    {
                        tempList = new ArrayList<ProductModel>();

                        // spaces act as wildcards in the LIKE pattern
                        String constraintSubString = constraint.toString().replaceAll(" ", "%");
                        // For example, "para tab" becomes "para%tab", which the query wraps as
                        // "%para%tab%", so it matches "PARACETAMOL 500 TABLET".
                        Cursor cursor = filterDataFromDB(constraintSubString);
                        int count = cursor.getCount();
                        if(cursor == null || count == 0)
                        {

                        }
                        else
                        {

                            // Columns are read by index from SELECT *, skipping column 0, so
                            // indexes 1 to 16 must follow the table's column order or values land
                            // in the wrong fields.
                            cursor.moveToFirst();
                            do
                            {
                                ProductModel productModelData = new ProductModel();
                                productModelData.setITEM_UNIT(cursor.getString(1));
                                productModelData.setITEM_TAX(cursor.getString(2));
                                productModelData.setITEM_SCHEME(cursor.getString(3));
                                productModelData.setITEM_TAXON(cursor.getString(4));
                                productModelData.setITEM_STOCK(cursor.getString(5));
                                productModelData.setITEM_MRP(cursor.getString(6));
                                productModelData.setITEM_PACK(cursor.getString(7));
                                productModelData.setITEM_NAME(cursor.getString(8));
                                productModelData.setITEM_CODE(cursor.getString(9));
                                productModelData.setITEM_DIS(cursor.getString(10));
                                productModelData.setCM_NM(cursor.getString(11));
                                productModelData.setITEM_RATE(cursor.getString(12));
                                productModelData.setITEM_PMBOX(cursor.getString(13));
                                productModelData.setITEM_PMGENERIC(cursor.getString(14));
                                productModelData.setITEM_SUP(cursor.getString(15));
                                productModelData.setITEM_BARCODE(cursor.getString(16));


                                tempList.add(productModelData);

                            }
                            while (cursor.moveToNext());
                        }

                        // The cursor is closed before dbhandlr, the connector that
                        // filterDataFromDB stored for this pass.
                        cursor.close();
                        dbhandlr.close();

                    }
                    else if(AppConstants.searchType == 2)
                    {
                        tempList = new ArrayList<ProductModel>();

                        String constraintSubString = constraint.toString().replaceAll(" ", "%");
                        // Same row mapping as the name search, but matched against CM_NM.
                        Cursor cursor = filterDataFromDBCompany(constraintSubString);
                        int count = cursor.getCount();
                        if(cursor == null || count == 0)
                        {

                        }
                        else
                        {

                            cursor.moveToFirst();
                            do
                            {
                                ProductModel productModelData = new ProductModel();
                                productModelData.setITEM_UNIT(cursor.getString(1));
                                productModelData.setITEM_TAX(cursor.getString(2));
                                productModelData.setITEM_SCHEME(cursor.getString(3));
                                productModelData.setITEM_TAXON(cursor.getString(4));
                                productModelData.setITEM_STOCK(cursor.getString(5));
                                productModelData.setITEM_MRP(cursor.getString(6));
                                productModelData.setITEM_PACK(cursor.getString(7));
                                productModelData.setITEM_NAME(cursor.getString(8));
                                productModelData.setITEM_CODE(cursor.getString(9));
                                productModelData.setITEM_DIS(cursor.getString(10));
                                productModelData.setCM_NM(cursor.getString(11));
                                productModelData.setITEM_RATE(cursor.getString(12));
                                productModelData.setITEM_PMBOX(cursor.getString(13));
                                productModelData.setITEM_PMGENERIC(cursor.getString(14));
                                productModelData.setITEM_SUP(cursor.getString(15));
                                productModelData.setITEM_BARCODE(cursor.getString(16));


                                tempList.add(productModelData);

                            }
                            while (cursor.moveToNext());
                        }

                        cursor.close();
                        dbhandlr.close();

                    }
                    else if(AppConstants.searchType == 3)
                    {
                        tempList = new ArrayList<ProductModel>();

                        String constraintSubString = constraint.toString().replaceAll(" ", "%");
                        // Same row mapping, matched against the PM_SUP column.
                        Cursor cursor = filterDataFromDBSupplier(constraintSubString);
                        int count = cursor.getCount();
                        if(cursor == null || count == 0)
                        {

                        }
                        else
                        {

                            cursor.moveToFirst();
                            do
                            {
                                ProductModel productModelData = new ProductModel();
                                productModelData.setITEM_UNIT(cursor.getString(1));
                                productModelData.setITEM_TAX(cursor.getString(2));
                                productModelData.setITEM_SCHEME(cursor.getString(3));
                                productModelData.setITEM_TAXON(cursor.getString(4));
                                productModelData.setITEM_STOCK(cursor.getString(5));
                                productModelData.setITEM_MRP(cursor.getString(6));
                                productModelData.setITEM_PACK(cursor.getString(7));
                                productModelData.setITEM_NAME(cursor.getString(8));
                                productModelData.setITEM_CODE(cursor.getString(9));
                                productModelData.setITEM_DIS(cursor.getString(10));
                                productModelData.setCM_NM(cursor.getString(11));
                                productModelData.setITEM_RATE(cursor.getString(12));
                                productModelData.setITEM_PMBOX(cursor.getString(13));
                                productModelData.setITEM_PMGENERIC(cursor.getString(14));
                                productModelData.setITEM_SUP(cursor.getString(15));
                                productModelData.setITEM_BARCODE(cursor.getString(16));


                                tempList.add(productModelData);

                            }
                            while (cursor.moveToNext());
                        }

                        cursor.close();
                        dbhandlr.close();

                    }
                    else
                    {
                        tempList = new ArrayList<ProductModel>();

                        // Scans the full source list; a search of "ab" keeps a product with code
                        // "AB102", because the code is lowercased before startsWith.
                        int count = allModelItemsArray.size();
                        for (int i = 0; i < count; i++)
                        {

                            ProductModel productModel = allModelItemsArray.get(i);

                            if (productModel.getITEM_CODE().toLowerCase().startsWith(constraint.toString()))
                            {
                                tempList.add(productModel);

                            }
                        }
                    }



                    // FilterResults carries the new list to publishResults, which reads the list's
                    // own size rather than count.
                    result.count = tempList.size();
                    result.values = tempList;

			    }
			    else
			    {
			        synchronized(this)
			        {
			            result.values = allModelItemsArray;
			            result.count = allModelItemsArray.size();
			        }
			    }
			    return result;
		    }
		    
		    
		       /**
		        * Opens the database through a fresh SQLiteConnector and runs a parameterized LIKE
		        * query on ITEM_NAME, so the search text is bound as an argument and is not pasted
		        * into the SQL. The caller owns both the returned cursor and dbhandlr.
		        */
		       public Cursor filterDataFromDB(String searchTerm) {


			    	 SQLiteDatabase db;

			     	// Each search builds a new SQLiteConnector and keeps it in dbhandlr. The
			     	// caller must close the returned cursor, then dbhandlr.
			     	dbhandlr = new SQLiteConnector(getContext());
			        db = dbhandlr.getWritableDatabase();
			     	

			        SQLiteQueryBuilder qB = new SQLiteQueryBuilder();
			        qB.setTables("StoreProductDb");
			       
			       
			        String selectquery = "SELECT * FROM StoreProductDb where ITEM_NAME LIKE ?";

			        // Wrapping the term in % on both sides lets the match fall anywhere in the
			        // name.
			        Cursor cursor = db.rawQuery(selectquery, new String[]{"%" + searchTerm + "%"});
			       return cursor;
			       

			        }
		       
		       
		       /**
		        * Same query shape as filterDataFromDB, matched against the company column CM_NM;
		        * it also replaces dbhandlr, which the caller closes.
		        */
		       public Cursor filterDataFromDBCompany(String searchTerm) {


			    	 SQLiteDatabase db;

			     	dbhandlr = new SQLiteConnector(getContext());
			        db = dbhandlr.getWritableDatabase();
			     	

			        SQLiteQueryBuilder qB = new SQLiteQueryBuilder();
			        qB.setTables("StoreProductDb");
			       
			       
			        String selectquery = "SELECT * FROM StoreProductDb where CM_NM LIKE ?";

			        Cursor cursor = db.rawQuery(selectquery, new String[]{"%" + searchTerm + "%"});
			       return cursor;
			       

			        }



		       /**
		        * Same query shape against the PM_SUP column for supplier searches, again replacing
		        * dbhandlr for the caller to close.
		        */
		       public Cursor filterDataFromDBSupplier(String searchTerm) {


			    	 SQLiteDatabase db;

			     	dbhandlr = new SQLiteConnector(getContext());
			        db = dbhandlr.getWritableDatabase();
			     	

			        SQLiteQueryBuilder qB = new SQLiteQueryBuilder();
			        qB.setTables("StoreProductDb");
			       
			       
			        String selectquery = "SELECT * FROM StoreProductDb where PM_SUP LIKE ?";

			        Cursor cursor = db.rawQuery(selectquery, new String[]{"%" + searchTerm + "%"});
			       return cursor;
			       

			        }

		       
		    @SuppressWarnings("unchecked")
		    @Override
		    protected void publishResults(CharSequence constraint, FilterResults results)
		    {
		        try
		        {
                    // The result list becomes the list that getView and DownloadProduct index by
                    // position.
                    filteredModelItemsArray = (ArrayList<ProductModel>) results.values;

                    notifyDataSetChanged();
                    // clear and add rewrite the ArrayAdapter's backing list so that getCount
                    // equals the filtered size; each call also notifies observers unless
                    // notifyOnChange was turned off.
                    clear();

                    int count = filteredModelItemsArray.size();
                    for (int i = 0; i < count; i++) {
                        add(filteredModelItemsArray.get(i));
                    }

                    // Tells observers the old data set is invalid once the refill is complete.
                    notifyDataSetInvalidated();
                }
		        catch (Exception e)
		        {

                }

		    }

	 }



    /**
     * Fetches one product's stock from the SOAP service on a worker thread and applies it on the
     * main thread to both the local store and the row's ProductModel.
     */
    private class DownloadProduct extends AsyncTask<String, Void, SoapObject>
     {
         private String itemCode;
         private ProductModel pojo;
         public DownloadProduct(String itemCode, int position)
         {
             this.itemCode = itemCode;
             // The ProductModel is taken when the task is created, so the update lands on that
             // object even if filtering changes the list before the response arrives.
             this.pojo = filteredModelItemsArray.get(position);
         }

         @Override
         protected SoapObject doInBackground(String... params)
         {
             //SOAP REQUEST
             String kts_user = sharedPreferences.getString("KT_USER", "");
             String kts_pass = sharedPreferences.getString("KT_PASS", "");
             String CONN_STR = sharedPreferences.getString("CONN_STR_", "");
             String urls = sharedPreferences.getString("URL","http://203.0.113.10/DCRWEBSERVICE/webservice.asmx");
             String repStore = sharedPreferences.getString("brrequeststore", "");

             // Sends the item code with the stored user, password, connection string and
             // brrequeststore value to the fvGetSTOCKREQUEST operation; missing preferences fall
             // back to empty text, and the URL falls back to a built-in default.
             return CustomSoapRequest.sentStockRequest(urls,"fvGetSTOCKREQUEST", params[0],CONN_STR, kts_user,kts_pass,repStore);
         }

         @Override
         protected void onPostExecute(SoapObject result)
         {
             try
             {
                 // A null result throws at toString and is caught below, so it also ends in the
                 // "Connection Error" toast.
                 if (TextUtils.isEmpty(result.toString()))
                 {
                     Toast.makeText(context.getApplicationContext(), "Connection Error", Toast.LENGTH_SHORT).show();
                 }
                 else
                 {
                     // The stock is read from the ITEM_STOCK property of the response's first
                     // child object; if that property is missing, control goes to the catch.
                     SoapObject resultItem = (SoapObject) result.getProperty(0);
                     String currentProductStock = resultItem.getProperty("ITEM_STOCK").toString();
                     //Update to local storage
                     ContentValues values = new ContentValues();
                     values.put("ITEM_STOCK", resultItem.getProperty("ITEM_STOCK").toString());

                     // Updates every row in the store whose ITEM_CODE equals the requested code.
                     context.getContentResolver().update(LocalDbProvider.STORE_CONTENT_URI, values, "ITEM_CODE=?", new String[]{itemCode});

                     //update List view
                     pojo.setITEM_STOCK(currentProductStock);
                     // Redraws the rows so getView reads the new stock from the same ProductModel
                     // object.
                     ProductFilterBranchRequest.this.notifyDataSetChanged();

                     Toast.makeText(context, "Stock Updated!!", Toast.LENGTH_SHORT).show();
                 }
             }
             catch (Exception e)
             {
                 Toast.makeText(context.getApplicationContext(), "Connection Error", Toast.LENGTH_SHORT).show();
             }
         }
     }
	 
	 
    /**
     * Formats numeric text with exactly two decimals, using the default locale's grouping and
     * separators; for example "1234.5" gives "1,234.50" in an English locale. Text that is not a
     * number makes Double.parseDouble throw NumberFormatException.
     */
    private String formatME(String rate)
    {
        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);
        String output = formatter.format(Double.parseDouble(rate));
        return output;
    }
	 
}
