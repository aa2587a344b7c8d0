/*
 * Shows the app's main menu as a list and sends each tap to an activity, with most entries gated
 * by boolean permission flags in one private preference file. That file also supplies the SOAP
 * host, the web-service user and password, the connection string and the executive id, all read in
 * onCreate before any web call. When the branch-request entry is chosen and no saved lines are
 * pending, a chain starts: LoadStoreService fetches locations, LoadStore lets the user pick one,
 * LoadProductsService fetches that location's products, and insertToStoreDB replaces the local
 * store product table and then opens BranchRequestActivity. Confirming exit writes "0" to the
 * stored executive id, so the next launch is sent back to StartActivity.
 */
package com.projects.kluster.liveordercnc.activirty;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.adapter.HomeOptionAdapter;
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;
import com.projects.kluster.liveordercnc.contentProvider.SQLiteConnector;
import com.projects.kluster.liveordercnc.fragments.AdminPassFragment;
import com.projects.kluster.liveordercnc.model.HomeMainModel;
import com.projects.kluster.liveordercnc.model.RepLocModel;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Menu screen that also runs the store and product downloads; both background tasks reach back
 * into its fields and methods as inner classes.
 */
public class HomeActivity extends AppCompatActivity {

    private ListView menuListView;
    private SharedPreferences preferences;
    /**
     * Shared by both AsyncTasks: each onPreExecute replaces it with a new dialog, and the matching
     * onPostExecute dismisses whichever dialog is current.
     */
    ProgressDialog pDialog;

    /**
     * Action and method name for the location lookup used by LoadStoreService.
     */
    private static String SOAP_ACTION_LOCATIONS = "http://tempuri.org/GET_ALL_LOCATION";
    private static String METHOD_NAME_LOCATIONS = "GET_ALL_LOCATION";

    /**
     * Action and method name for the product download used by LoadProductsService.
     */
    private static String SOAP_ACTION_PRODUCTS = "http://tempuri.org/Get_PRODUCTSnew";
    private static String METHOD_NAME_PRODUCTS = "Get_PRODUCTSnew";

    /**
     * Static and empty until onCreate builds it from the stored host, so both tasks depend on
     * onCreate having run first.
     */
    private static String URL ="";
    private static String NAMESPACE = "http://tempuri.org/";
    /**
     * Filled in onCreate; exeId comes from the "registerd_executive" key, which is separate from
     * the "exe_id" key used for the login check.
     */
    String kts_user, kts_pass, exeId = "",connStr="";

    /**
     * Rebuilt from scratch on every location response, so it never holds stores from an earlier
     * download.
     */
    ArrayList<RepLocModel> loclist;
    /**
     * Public static pair set by the store dialog's OK button; selectedStoreCode becomes the
     * Location parameter of the product request.
     */
    public static String selectedStore = "";
    public static String selectedStoreCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Every permission flag, credential and the login marker are read from this one private
        // preference file.
        preferences = getSharedPreferences("kluster_app_preference_cnc", Context.MODE_PRIVATE);
        // A missing key defaults to "0", so a fresh install is treated the same as a logged-out
        // user; AlertClose writes "0" back on exit.
        String check = preferences.getString("exe_id", "0");
        if (check.equals("0")) {
            Intent intent = new Intent(getApplicationContext(), StartActivity.class);
            // NEW_TASK together with CLEAR_TASK wipes the back stack, so pressing back on
            // StartActivity cannot return to this menu.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            this.finish();
        }

        getSupportActionBar().setTitle(R.string.menu);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);


        menuListView = (ListView) findViewById(R.id.home_menu_list);
        // The adapter is built once, and its insertion order fixes which position maps to which
        // class-name key in the click handler.
        final HomeOptionAdapter homeOptionAdapter = addCustomerOptions();
        menuListView.setAdapter(homeOptionAdapter);

        URL = "https://"+preferences.getString("URL","");
        kts_user = preferences.getString("KT_USER","");
        kts_pass  =preferences.getString("KT_PASS","");
        connStr = preferences.getString("CONN_STR_","");
        exeId =  preferences.getString("registerd_executive", "");

        // Routes a tap by the string key of the tapped row. Special keys and gated entries are
        // matched first; anything else falls through to reflection.
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // getItem returns the row's key string: a fully qualified activity class name,
                    // or the "ExitHome" sentinel.
                    String classAtPosition = homeOptionAdapter.getItem(position);
                    // "ExitHome" must be tested before the reflection fallback, because
                    // Class.forName would throw for it.
                    if (classAtPosition.equals("ExitHome")) {
                        AlertClose();
                    } else if (classAtPosition.equals(SettingsActivity.class.getName())) {
                        // The settings entry never starts SettingsActivity directly; it shows the
                        // admin password dialog instead.
                        AdminPassFragment infoFragment = AdminPassFragment.getInstance();
                        FragmentManager fm = getSupportFragmentManager();
                        infoFragment.show(fm, "Admin Login");
                    } else if (classAtPosition.equals(Customerlist.class.getName()))
                    {
                        // Each gated branch reads its own flag with a default of false, so a flag
                        // that was never written denies access. This branch also finishes the menu
                        // after starting the list.
                        if (preferences.getBoolean("menu_itemgst",false)) {
                            Intent intent = new Intent(getApplicationContext(), Customerlist.class);
                            startActivity(intent);
                            finish();
                        }else {
                            Toast.makeText(getApplicationContext(), "Access Denied", Toast.LENGTH_SHORT).show();
                        }

                    }else if (classAtPosition.equals(OrderForShopsActivity.class.getName()))
                    {
                        if (preferences.getBoolean("menu_itemorder",false)) {
                            Intent intent = new Intent(getApplicationContext(), OrderForShopsActivity.class);
                            startActivity(intent);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), "Access Denied", Toast.LENGTH_SHORT).show();
                        }

                    }else if (classAtPosition.equals(BillingActivity.class.getName()))
                    {
                        if (preferences.getBoolean("menu_itembilling",false)) {
                            Intent intent = new Intent(getApplicationContext(), BillingActivity.class);
                            startActivity(intent);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), "Access Denied", Toast.LENGTH_SHORT).show();
                        }

                    }else if (classAtPosition.equals(ClinicActivity.class.getName()))
                    {
                        // The clinic entry and the saved-clinic entry below share the
                        // "menu_itemdcr_clinic" flag, so they are always allowed or denied
                        // together.
                        if (preferences.getBoolean("menu_itemdcr_clinic",false)) {
                            Intent intent = new Intent(getApplicationContext(), ClinicActivity.class);
                            startActivity(intent);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), "Access Denied", Toast.LENGTH_SHORT).show();
                        }
                    }else if (classAtPosition.equals(ViewSavedDcrClinic.class.getName()))
                    {
                        if (preferences.getBoolean("menu_itemdcr_clinic",false)) {
                            Intent intent = new Intent(getApplicationContext(), ViewSavedDcrClinic.class);
                            startActivity(intent);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), "Access Denied", Toast.LENGTH_SHORT).show();
                        }
                    }else if (classAtPosition.equals(PharmacyActivity.class.getName()))
                    {
                        // The pharmacy entry and the saved-DCR entry share "menu_itemdcr" in the
                        // same way.
                        if (preferences.getBoolean("menu_itemdcr",false)) {
                            Intent intent = new Intent(getApplicationContext(), PharmacyActivity.class);
                            startActivity(intent);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), "Access Denied", Toast.LENGTH_SHORT).show();
                        }

                    }else if (classAtPosition.equals(ViewSavedDcrCustomer.class.getName()))
                    {
                        if (preferences.getBoolean("menu_itemdcr",false)) {
                            Intent intent = new Intent(getApplicationContext(), ViewSavedDcrCustomer.class);
                            startActivity(intent);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), "Access Denied", Toast.LENGTH_SHORT).show();
                        }

                    }else if (classAtPosition.equals(BranchRequestActivity.class.getName()))
                    {
                        if (preferences.getBoolean("menu_itembr_req",false)) {
                            // LoadBranchRequest returns 1 when unsent branch-request lines exist,
                            // and the screen opens on them. Otherwise stores and products are
                            // downloaded first, and insertToStoreDB opens the screen at the end of
                            // that chain.
                            if(LoadBranchRequest()>0)
                            {
                                Intent intent = new Intent(getApplicationContext(), BranchRequestActivity.class);
                                startActivity(intent);
                            }else
                                new LoadStoreService().execute();
                        }
                        else {
                            Toast.makeText(getApplicationContext(), "Access Denied", Toast.LENGTH_SHORT).show();
                        }

                    }else if (classAtPosition.equals(SalesReturnActivity.class.getName()))
                    {
                        if (preferences.getBoolean("menu_itemsale_return",false)) {
                            Intent intent = new Intent(getApplicationContext(), SalesReturnActivity.class);
                            startActivity(intent);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), "Access Denied", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        // Entries with no branch above (download, order list, saved bills, sales
                        // request, saved lists, about, print test) are started by class name with
                        // no permission check. A bad name only prints a stack trace.
                        Class cls = Class.forName(homeOptionAdapter.getItem(position));
                        Intent intent = new Intent(getApplicationContext(), cls);
                        startActivity(intent);
                    }

                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds one model per menu row: the navigation key, an icon, a title and a subtitle. Display
     * order comes from the addModels calls below, not from the order the models are declared.
     */
    private HomeOptionAdapter addCustomerOptions() {

        String ordernow = "Order for products";
        String salesreturn = "Sales Return";
        String download = "Download all products";
        String orderlist = "Saved orders list for upload";
        String saved_salesreturn = "Saved sales return for upload";
        String bill = "Billing";
        String dcr_clinic = "Clinic";
        String dcr_pharmacy = "Customer";
        String view_dcr_pharmacy = "View Saved DCR";
        String view_dcr_clinic = "View Saved DCR-Clinic";
        String savedbill = "Bill List";
        String salesreq = "Add Sales Request";
        String brnchreq = "Add Branch Request";
        String saved_brnchreq = "Saved Branch Request";
        String settings = "Change permission settings for rep";
        String print = "Print testing";
        String about = "About the developer";
        String exit = "Exit from the application";

        HomeOptionAdapter homeOptionAdapter = new HomeOptionAdapter(getApplicationContext());

        HomeMainModel productModel = new HomeMainModel(OrderForShopsActivity.class.getName(), R.drawable.order, "ORDER NOW", ordernow);
        HomeMainModel syncnowModel = new HomeMainModel(SyncActivity.class.getName(), R.drawable.download, "DOWNLOAD", download);
        HomeMainModel orderModel = new HomeMainModel(RecentOrderActivity.class.getName(), R.drawable.your_order, "ORDER LIST", orderlist);
        HomeMainModel billModel = new HomeMainModel(BillingActivity.class.getName(), R.drawable.gst, "BILLING", bill);
        HomeMainModel savedbillModel = new HomeMainModel(SavedBillListActivity.class.getName(), R.drawable.invoice, "SAVED BILLS", savedbill);
        HomeMainModel clinicModel = new HomeMainModel(ClinicActivity.class.getName(), R.drawable.clinic, "DCR-CLINIC", dcr_clinic);
        HomeMainModel pharmacyModel = new HomeMainModel(PharmacyActivity.class.getName(), R.drawable.pharmacy, "DCR", dcr_pharmacy);
        HomeMainModel savedpharmacyModel = new HomeMainModel(ViewSavedDcrCustomer.class.getName(), R.drawable.pharmacy, "SHOW SAVED DCR", view_dcr_pharmacy);
        HomeMainModel savedclinicModel = new HomeMainModel(ViewSavedDcrClinic.class.getName(), R.drawable.clinic, "SHOW SAVED DCR-CLINIC", view_dcr_clinic);
        HomeMainModel salesrequest = new HomeMainModel(SalesRequestActivity.class.getName(), R.drawable.salesreq, "SALES REQUEST", salesreq);
        HomeMainModel brnchrequest = new HomeMainModel(BranchRequestActivity.class.getName(), R.drawable.branch, "BRANCH REQUEST", brnchreq);
        HomeMainModel saved_brnchrequest = new HomeMainModel(SavedBranchRequestActivity.class.getName(), R.drawable.branch, "SAVED BRANCH REQUEST", saved_brnchreq);
        HomeMainModel salesReturnRequest = new HomeMainModel(SalesReturnActivity.class.getName(), R.drawable.salesreturn, "SALES RETURN", salesreturn);
        HomeMainModel savedsalesReturnRequest = new HomeMainModel(SavedSalesReturnActivity.class.getName(), R.drawable.salesreturn, "SAVED SALES RETURN", saved_salesreturn);
        HomeMainModel settingsModel = new HomeMainModel(SettingsActivity.class.getName(), R.drawable.settings, "SETTINGS", settings);
        // PrintActivity lives in the adapter package, so its full name is written out to get the
        // right class-name key.
        HomeMainModel printtest = new HomeMainModel(com.projects.kluster.liveordercnc.adapter.PrintActivity.class.getName(), R.drawable.settings, "Print Test", print);
        HomeMainModel aboutusModel = new HomeMainModel(AboutUsActivity.class.getName(), R.drawable.about, "ABOUT US", about);
        // The key "ExitHome" is not a class name; only the click handler's explicit check gives it
        // meaning.
        HomeMainModel exitModel = new HomeMainModel("ExitHome", R.drawable.exi, "EXIT", exit);

        // Positions run from 0 to 17 in this order. For example, the pharmacy row (5) comes before
        // the clinic row (7) even though the clinic model is declared first.
        homeOptionAdapter.addModels(productModel);
        homeOptionAdapter.addModels(syncnowModel);
        homeOptionAdapter.addModels(orderModel);
        homeOptionAdapter.addModels(billModel);
        homeOptionAdapter.addModels(savedbillModel);
        homeOptionAdapter.addModels(pharmacyModel);
        homeOptionAdapter.addModels(savedpharmacyModel);
        homeOptionAdapter.addModels(clinicModel);
        homeOptionAdapter.addModels(savedclinicModel);
        homeOptionAdapter.addModels(salesrequest);
        homeOptionAdapter.addModels(brnchrequest);
        homeOptionAdapter.addModels(saved_brnchrequest);
        homeOptionAdapter.addModels(salesReturnRequest);
        homeOptionAdapter.addModels(savedsalesReturnRequest);
        homeOptionAdapter.addModels(aboutusModel);
        homeOptionAdapter.addModels(settingsModel);
        homeOptionAdapter.addModels(printtest);
        homeOptionAdapter.addModels(exitModel);

        return homeOptionAdapter;
    }



    /**
     * Replaces the local store product table with the downloaded rows. Existing rows are deleted
     * through the content provider, and the new ones are written directly through SQLiteConnector.
     */
    private void insertToStoreDB(SoapObject dataSet) {

       getContentResolver().delete(LocalDbProvider.STORE_CONTENT_URI,null,null);

        SQLiteConnector dbhandlr = new SQLiteConnector(getApplicationContext());
        SQLiteDatabase sqld = dbhandlr.getWritableDatabase();

        // One transaction commits the whole batch together instead of committing once per inserted
        // row.
        sqld.beginTransaction();

        Log.e("count....", Integer.toString(dataSet.getPropertyCount()));
        for (int j = 0; j < dataSet.getPropertyCount(); j++) {
            // Each property of the dataset is one product row. Its fields are read by name and
            // turned into strings for the content values.
            SoapObject singleProduct = (SoapObject) dataSet.getProperty(j);
            Log.e("count....", singleProduct.toString());

            ContentValues productvalue = new ContentValues();
            // The service's PM_UNIT field is stored in the ITEM_UNIT column; the other fields keep
            // their service names.
            productvalue.put("ITEM_UNIT", String.valueOf(singleProduct.getProperty("PM_UNIT")));
            productvalue.put("ITEM_TAXON", String.valueOf(singleProduct.getProperty("ITEM_TAXON")));
            productvalue.put("ITEM_TAX", String.valueOf(singleProduct.getProperty("ITEM_TAX")));
            productvalue.put("ITEM_STOCK", String.valueOf(singleProduct.getProperty("ITEM_STOCK")));
            productvalue.put("ITEM_MRP", String.valueOf(singleProduct.getProperty("ITEM_MRP")));
            productvalue.put("ITEM_PACK", String.valueOf(singleProduct.getProperty("ITEM_PACK")));
            productvalue.put("ITEM_SCHEME", String.valueOf(singleProduct.getProperty("ITEM_SCHEME")));
            productvalue.put("ITEM_NAME", String.valueOf(singleProduct.getProperty("ITEM_NAME")));
            productvalue.put("CM_NM", String.valueOf(singleProduct.getProperty("CM_NM")));
            productvalue.put("ITEM_CODE", String.valueOf(singleProduct.getProperty("ITEM_CODE")));
            productvalue.put("ITEM_DIS", String.valueOf(singleProduct.getProperty("ITEM_DIS")));
            productvalue.put("ITEM_RATE", String.valueOf(singleProduct.getProperty("ITEM_RATE")));
            productvalue.put("PM_BOX", String.valueOf(singleProduct.getProperty("PM_BOX")));
            productvalue.put("PM_GENERIC", String.valueOf(singleProduct.getProperty("PM_GENERIC")));
            productvalue.put("PM_SUP", String.valueOf(singleProduct.getProperty("PM_SUP")));
            productvalue.put("PM_BARCODE", String.valueOf(singleProduct.getProperty("PM_BARCODE")));

            Log.e("discount", String.valueOf(singleProduct.getProperty("PM_BARCODE")));
            if (String.valueOf(singleProduct.getProperty("ITEM_CODE")).equals("66138"))
                Log.e("barcode", String.valueOf(singleProduct.getProperty("PM_BARCODE")));

            sqld.insert("StoreProductDb", null, productvalue);
        }

        // Only marking the transaction successful before endTransaction makes the inserts persist;
        // without it they are rolled back.
        sqld.setTransactionSuccessful();
        sqld.endTransaction();


        // Last step of the branch-request chain: the product table is now filled for the chosen
        // store.
        Intent intent = new Intent(getApplicationContext(), BranchRequestActivity.class);
        startActivity(intent);

    }

    /**
     * Downloads the product list for selectedStoreCode and passes it to insertToStoreDB on the UI
     * thread.
     */
    private class LoadProductsService extends AsyncTask<Void, Void, SoapObject> {

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(HomeActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            pDialog.setIndeterminate(false);
            pDialog.setMessage("Loading...");
            pDialog.show();

        }

        @Override
        protected SoapObject doInBackground(Void... params) {
            System.out.println("In DoIn Background...outs");
            try {
                // Property names must match the service's parameter names exactly; this call uses
                // Wusr and Wpwd, while the location call uses Wsname and Wspwd.
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_PRODUCTS);
                request.addProperty("Wusr", kts_user);
                request.addProperty("Wpwd", kts_pass);
                request.addProperty("Cs",connStr);
                request.addProperty("Location", selectedStoreCode);
                Log.e("request", request.getName());
                Log.e("url", URL);

                // SOAP 1.1 envelope with ksoap2's dotNet flag set, which makes ksoap2 format the
                // parameters the way .NET web services expect.
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
                envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 0);

                androidHttpTransport.call(SOAP_ACTION_PRODUCTS, envelope);

               // The result is a serialized dataset: property 0 is the schema and property 1 the
               // diffgram, whose first child holds the rows. Any failure in the call or in this
               // walk, such as a missing child, ends in the catch.
               SoapObject response = (SoapObject) envelope.getResponse();

               SoapObject diffgram=(SoapObject)response.getProperty(1);

               SoapObject dataSet= (SoapObject)diffgram.getProperty(0);

                return dataSet;
            } catch (Exception e) {
                // Null is the only failure signal; onPostExecute reports it the same way as an
                // empty result.
                return null;
            }

        }

        @Override
        protected void onPostExecute(SoapObject dataSet) {
            try {
                if (dataSet == null) {
                    Toast.makeText(getApplicationContext(), "No Products Found", Toast.LENGTH_SHORT).show();
                } else {
                    if (dataSet.getPropertyCount() == 0) {
                        Toast.makeText(getApplicationContext(), "No Products Found", Toast.LENGTH_SHORT).show();
                    } else {

                        insertToStoreDB(dataSet);

                    }
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error in data", Toast.LENGTH_SHORT).show();
            }

            // Reached on every path, so the progress dialog is closed whether the download
            // succeeded, came back empty or failed.
            pDialog.dismiss();
        }
    }


    /**
     * Fetches the locations available to exeId and hands them to LoadStore for selection.
     */
    private class LoadStoreService extends AsyncTask<Void, Void, SoapObject> {

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(HomeActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            pDialog.setIndeterminate(false);
            pDialog.setMessage("Loading...");
            pDialog.show();

        }

        @Override
        protected SoapObject doInBackground(Void... params) {
            System.out.println("In DoIn Background...outs");
            try {
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_LOCATIONS);
                // The executive id saved under "registerd_executive" is sent as "code"; if it is
                // empty, the service receives an empty code.
                request.addProperty("code", exeId);
                request.addProperty("Wsname", kts_user);
                request.addProperty("Wspwd", kts_pass);
                request.addProperty("Cs", connStr);
                Log.e("request", request.getName());
                Log.e("url", URL);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
                envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 0);

                androidHttpTransport.call(SOAP_ACTION_LOCATIONS, envelope);

                SoapObject response = (SoapObject) envelope.getResponse();

                // Same dataset layout as the product response: the diffgram at index 1, then its
                // first child holding one row per location.
                SoapObject diffgram=(SoapObject)response.getProperty(1);

                SoapObject dataSet= (SoapObject)diffgram.getProperty(0);

                return dataSet;
            } catch (Exception e) {
                return null;
            }

        }

        @Override
        protected void onPostExecute(SoapObject dataSet) {
            try {

                // Null, zero-count and filled responses all end with a non-null list, so the size
                // check below never needs a null test.
                loclist = new ArrayList<>();
                if (dataSet == null) {
                    loclist = new ArrayList<>();
                } else {
                    if (dataSet.getPropertyCount() == 0) {
                        loclist = new ArrayList<>();
                    } else {
                        for (int i = 0; i < dataSet.getPropertyCount(); i++) {
                            SoapObject singleLocationObject = (SoapObject) dataSet.getProperty(i);
                            RepLocModel model = new RepLocModel();
                            model.setLOC_NAME(String.valueOf(singleLocationObject.getProperty("LOC_NAME")));
                            // LOC_CODE is stored as RL_REPLOC and later becomes selectedStoreCode
                            // for the product request.
                            model.setRL_REPLOC(String.valueOf(singleLocationObject.getProperty("LOC_CODE")));
                            loclist.add(model);
                        }
                    }
                }
                // The selection dialog opens only when at least one location was parsed; otherwise
                // the user sees "No Store Found".
                if(loclist.size()>0)
                    LoadStore(loclist);
                else
                    Toast.makeText(getApplicationContext(), "No Store Found", Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error in data", Toast.LENGTH_SHORT).show();
            }

            // Dismissed after LoadStore has already shown its dialog, so the choice list stays up
            // once the progress dialog goes away.
            pDialog.dismiss();
        }
    }

    /**
     * Shows a single-choice dialog of store names. Choosing OK stores the choice and starts the
     * product download; Cancel has no listener and only closes the dialog.
     */
    public void LoadStore(final ArrayList<RepLocModel> storelist) {

        ContextThemeWrapper cw = new ContextThemeWrapper(this, R.style.AlertDialogTheme);
        AlertDialog.Builder builder = new AlertDialog.Builder(cw);

        // namesArr runs parallel to storelist, so a list index in the dialog maps straight back to
        // the same model.
        String[] namesArr = new String[storelist.size()];
        for (int i = 0; i < storelist.size(); i++) {
            RepLocModel model = storelist.get(i);
            namesArr[i] = model.getLOC_NAME();
        }

        // A one-element array lets the anonymous listeners update the choice. It starts at 0, so
        // pressing OK without tapping picks the first store.
        final int[] checkedItem = {0};

        builder.setSingleChoiceItems(namesArr, checkedItem[0], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Example: stores [A, B] and a tap on B give which = 1, so OK later reads
                // storelist.get(1).
                checkedItem[0] = which;
            }
        });


        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RepLocModel repLocModel = storelist.get(checkedItem[0]);
                selectedStore = repLocModel.getLOC_NAME();
                selectedStoreCode = repLocModel.getRL_REPLOC();

                // The choice is also saved under "brrequeststore" and "brrequeststorenm"; apply
                // writes it in the background without blocking the click.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("brrequeststore", selectedStoreCode);
                editor.putString("brrequeststorenm", selectedStore);
                editor.apply();

                // The product download starts only from here, so it always uses the store just
                // chosen.
                new LoadProductsService().execute();

            }
        });

        builder.setNegativeButton("Cancel", null);
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Counts saved branch-request lines whose prod_stat is "0" and returns 1 if there are any,
     * else 0. Only the row count is used; the projected columns are never read.
     */
    private int LoadBranchRequest() {
        int result = 0;
        String[] projection = {"_id", "prod_code", "prod_name"
                , "prod_quantity", "prod_barcode"};
        String selection = "prod_stat=?";
        String[] args = {"0"};


        Cursor cursor = getContentResolver().query(LocalDbProvider.SAVED_CARTBRREQ_URI, projection, selection, args, null);
        if (cursor.getCount() > 0) {
            result = 1;
        }
        return result;
    }

    /**
     * Back on the menu asks for exit confirmation instead of closing the activity directly.
     */
    @Override
    public void onBackPressed()
    {
       AlertClose();
    }

    /**
     * "Yes" logs the user out by writing "0" to exe_id, brings the home screen forward and
     * finishes this activity; "No" just closes the dialog.
     */
    public void AlertClose()
    {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setCancelable(true);
        builder1.setIcon(R.drawable.ic_cancel_black_24dp);
        builder1.setTitle("Exit");
        builder1.setMessage("Are you sure you want to exit from the application?");
        builder1.setInverseBackgroundForced(true);
        builder1.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("exe_id", "0");
                        editor.apply();
                        // ACTION_MAIN with CATEGORY_HOME targets the home screen, so the app moves
                        // to the background rather than showing another of its own screens.
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();


                    }
                });

        builder1.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        final AlertDialog alert = builder1.create();

        // AlertDialog creates its buttons only when shown, so getButton must come after show();
        // called earlier it returns null and setTextColor would throw.
        alert.show();
        final Button noButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        noButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        final Button yesButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        yesButton.setTextColor(getResources().getColor(R.color.colorPrimary));


    }

}
