/*
 * Exposes the app's local SQLite tables to content resolvers under one authority, with each
 * collection URI path tied to a single table. A static UriMatcher turns an incoming URI into an
 * integer code. getType, insert, query, delete and update each switch on that code to pick a MIME
 * type or a table name, and an unmatched URI falls to the default branch and throws
 * IllegalArgumentException. The database comes from a SQLiteConnector built in onCreate, and each
 * data operation opens it through getWritableDatabase. Writes call notifyChange on the URI they
 * were given, and query registers that same URI on the cursor it returns, so observers of a URI
 * see changes made through it.
 */
package com.projects.kluster.liveordercnc.contentProvider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * Routing uses the path only. The caller's projection, selection, selectionArgs and sortOrder go
 * straight to SQLite, and no URI carries a row id that the provider reads. Adding a table takes a
 * code, a public URI, a matcher entry and a case in each of the five switches; a code left out of
 * a switch makes that operation throw for its URI.
 */
public class LocalDbProvider extends ContentProvider {

    /**
     * Every public URI and every matcher entry below is built from this string, so the two stay in
     * step. A URI with any other authority never matches and throws in every operation.
     */
    private static final String AUTHORITY = "com.projects.kluster.liveordercnc.contentProvider";

    // codes returned by the UriMatcher for each supported path

    private static final int ALL_CATEGORIES = 1;
    /**
     * The values only need to be distinct and different from UriMatcher.NO_MATCH (-1). They serve
     * as constant case labels, so two codes with the same value would stop the switches from
     * compiling.
     */
    private static final int ALL_PRODUCTS = 2;
    private static final int ALL_ORDERS = 3;
    private static final int ALL_IN_CART = 4;
    private static final int ALL_ORDER_PRODUCTS = 5;
    private static final int ALL_OUTSTANDINGS = 6;
    private static final int ALL_CUSTOMERS = 7;
    private static final int ALL_FIRMS = 8;
    private static final int ALL_RETURN = 9;
    private static final int ALL_RETURN_CART = 10;
    private static final int ALL_CRNOTES = 11;
    private static final int ALL_BILLING = 12;
    private static final int ALL_SAVEDBILL = 13;
    private static final int ALL_SAVEDBILLHEADER = 14;
    private static final int ALL_DCRCLINIC = 15;
    private static final int ALL_DCRCUSTOMER = 16;
    private static final int ALL_PRODUCT_SEARCH = 17;
    private static final int ALL_CART_BRANCHREQ = 18;
    private static final int ALL_SALESRETURN = 19;
    private static final int ALL_SAVEDSALESRETURN = 20;
    private static final int ALL_SAVEDBRANCHREQUEST = 21;
    private static final int ALL_STORE_PRODUCT =22;
    private static final int ALL_PRODUCTS_NEW = 23;

    // uri
    public static final Uri CATAGORY_URI = Uri.parse("content://" + AUTHORITY + "/category");

    /**
     * Each public URI is the content scheme, the authority and one path segment. The segment must
     * equal the string registered with the matcher letter for letter, because UriMatcher compares
     * path text exactly. For example, "products" here and in the static block both resolve to
     * ALL_PRODUCTS.
     */
    public static final Uri CONTENT_URI =
            Uri.parse("content://" + AUTHORITY + "/products");
    public static final Uri CONTENT_URI_PRODUCT =
            Uri.parse("content://" + AUTHORITY + "/ProductsSearch");

    public static final Uri ORDER_URI =
            Uri.parse("content://" + AUTHORITY + "/orders");

    public static final Uri ORDER_PRODUCT_URI =
            Uri.parse("content://" + AUTHORITY + "/ordersproducts");

    public static final Uri CART_URI =
            Uri.parse("content://" + AUTHORITY + "/cart");

    public static final Uri OUTSTANDINGS_URI =
            Uri.parse("content://" + AUTHORITY + "/outstandings");

    public static final Uri CUSOTMER_URI =
            Uri.parse("content://" + AUTHORITY + "/customer");

    public static final Uri FIRM_URI =
            Uri.parse("content://" + AUTHORITY + "/firms");


    /**
     * RETURN_URI and RETURN_SALES_URI both lead to the SalesReturnDb table. Notifications go only
     * to the URI used for the write, so an observer registered on just one of them does not hear
     * about changes made through the other.
     */
    public static final Uri RETURN_URI =
            Uri.parse("content://" + AUTHORITY + "/returns");

    public static final Uri RETURN_CART_URI =
            Uri.parse("content://" + AUTHORITY + "/returncart");

    public static final Uri RETURN_CR_NOTE_URI =
            Uri.parse("content://" + AUTHORITY + "/crnotes");

    public static final Uri RETURN_BILLING_URI =
            Uri.parse("content://" + AUTHORITY + "/billing");

    public static final Uri SAVED_BILL_URI =
            Uri.parse("content://" + AUTHORITY + "/savedbill");

    public static final Uri SAVED_BILL_HEADER_URI =
            Uri.parse("content://" + AUTHORITY + "/SAVEDBILLHEADERDb");

    public static final Uri SAVED_DCRCLINIC_URI =
            Uri.parse("content://" + AUTHORITY + "/DcrClinicDb");

    public static final Uri SAVED_DCRCUSTOMER_URI =
            Uri.parse("content://" + AUTHORITY + "/DcrCustomerDb");

    public static final Uri SAVED_CARTBRREQ_URI =
            Uri.parse("content://" + AUTHORITY + "/CartBranchRequestTB");

    public static final Uri RETURN_SALES_URI =
            Uri.parse("content://" + AUTHORITY + "/SalesReturnDb");
    public static final Uri RETURN_SAVEDSALES_URI =
            Uri.parse("content://" + AUTHORITY + "/SAVEDSALESRETURNHEADERDb");


    public static final Uri SAVED_BRANCHREQUEST_URI =
            Uri.parse("content://" + AUTHORITY + "/SAVEDBRREQ_HEADERDb");

    public static final Uri STORE_CONTENT_URI =
            Uri.parse("content://" + AUTHORITY + "/StoreProductDb");

    public static final Uri STORE_ALLPRODUCTS_URI =
            Uri.parse("content://" + AUTHORITY + "/ProductAllDb");



    /**
     * Built once in the static block. match returns the code registered for a path, or NO_MATCH
     * for anything else, including a path with a trailing row id such as products/5.
     */
    private static final UriMatcher uriMatcher;


    /**
     * Set in onCreate and used by insert, query, delete and update, which rely on onCreate having
     * run first, as the platform does before it dispatches calls to a provider.
     */
    private SQLiteConnector dbHelper;


    static {
        // With NO_MATCH as the root code, the bare authority URI with no path also yields -1 and
        // falls to each switch's default.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Add all Uri variations that are supported
        uriMatcher.addURI(AUTHORITY, "category", ALL_CATEGORIES);

        uriMatcher.addURI(AUTHORITY, "products", ALL_PRODUCTS);

        uriMatcher.addURI(AUTHORITY, "orders", ALL_ORDERS);

        uriMatcher.addURI(AUTHORITY, "cart", ALL_IN_CART);

        uriMatcher.addURI(AUTHORITY, "ordersproducts/", ALL_ORDER_PRODUCTS);

        uriMatcher.addURI(AUTHORITY, "outstandings/", ALL_OUTSTANDINGS);


        uriMatcher.addURI(AUTHORITY, "customer/", ALL_CUSTOMERS);

        uriMatcher.addURI(AUTHORITY, "firms", ALL_FIRMS);

        uriMatcher.addURI(AUTHORITY, "returns", ALL_RETURN);

        uriMatcher.addURI(AUTHORITY, "returncart", ALL_RETURN_CART);

        uriMatcher.addURI(AUTHORITY, "crnotes", ALL_CRNOTES);

        uriMatcher.addURI(AUTHORITY, "billing", ALL_BILLING);

        uriMatcher.addURI(AUTHORITY, "savedbill", ALL_SAVEDBILL);

        uriMatcher.addURI(AUTHORITY, "SAVEDBILLHEADERDb", ALL_SAVEDBILLHEADER);

        uriMatcher.addURI(AUTHORITY, "DcrClinicDb", ALL_DCRCLINIC);

        uriMatcher.addURI(AUTHORITY, "DcrCustomerDb", ALL_DCRCUSTOMER);

        uriMatcher.addURI(AUTHORITY, "ProductsSearch", ALL_PRODUCT_SEARCH);

        uriMatcher.addURI(AUTHORITY, "CartBranchRequestTB", ALL_CART_BRANCHREQ);

        uriMatcher.addURI(AUTHORITY, "SalesReturnDb", ALL_SALESRETURN);

        uriMatcher.addURI(AUTHORITY, "SAVEDSALESRETURNHEADERDb", ALL_SAVEDSALESRETURN);

        uriMatcher.addURI(AUTHORITY, "SAVEDBRREQ_HEADERDb", ALL_SAVEDBRANCHREQUEST);

        uriMatcher.addURI(AUTHORITY, "StoreProductDb", ALL_STORE_PRODUCT);

        uriMatcher.addURI(AUTHORITY, "ProductAllDb", ALL_PRODUCTS_NEW);

    }


    /**
     * Only constructs the helper; this method opens no database itself. Each data operation below
     * asks the helper for a writable one.
     */
    @Override
    public boolean onCreate() {
        dbHelper = new SQLiteConnector(getContext());
        return false;
    }


    /**
     * Returns a directory MIME type string per path, each with the vnd.android.cursor.dir prefix
     * that marks a set of rows. The paths for ALL_RETURN, ALL_RETURN_CART and ALL_CRNOTES have no
     * case here, so they throw. savedbill has a type here but no case in the four data methods.
     */
    @Override
    public String getType(Uri uri) {
        // The match is computed afresh on each call, and getType touches no database.
        switch (uriMatcher.match(uri)) {
            case ALL_CATEGORIES:
                return "vnd.android.cursor.dir/vnd.com.sha.netstager.pandafoods.contentprovider.category";
            case ALL_PRODUCTS:
                return "vnd.android.cursor.dir/vnd.com.sha.netstager.pandafoods.contentprovider.products";
            case ALL_ORDERS:
                return "vnd.android.cursor.dir/vnd.com.netstager.pandafoods.contentprovider.orders";
            case ALL_IN_CART:
                return "vnd.android.cursor.dir/vnd.com.sha.netstager.pandafoods.contentprovider.cart";
            case ALL_ORDER_PRODUCTS:
                return "vnd.android.cursor.dir/vnd.com.netstager.pandafoods.contentprovider.ordersproducts";
            case ALL_OUTSTANDINGS:
                return "vnd.android.cursor.dir/vnd.com.netstager.pandafoods.contentprovider.outstandings";
            case ALL_CUSTOMERS:
                return "vnd.android.cursor.dir/vnd.com.netstager.pandafoods.contentprovider.location";
            case ALL_FIRMS:
                return "vnd.android.cursor.dir/vnd.com.netstager.pandafoods.contentprovider.firms";

            case ALL_BILLING:
                return "vnd.android.cursor.dir/vnd.com.netstager.pandafoods.contentprovider.billing";

            case ALL_SAVEDBILL:
                return "vnd.android.cursor.dir/vnd.com.netstager.pandafoods.contentprovider.savedbill";
            case ALL_SAVEDBILLHEADER:
                return "vnd.android.cursor.dir/vnd.com.netstager.pandafoods.contentprovider.SAVEDBILLHEADERDb";
            case ALL_DCRCLINIC:
                return "vnd.android.cursor.dir/vnd.com.netstager.pandafoods.contentprovider.DcrClinicDb";
            case ALL_DCRCUSTOMER:
                return "vnd.android.cursor.dir/vnd.com.netstager.pandafoods.contentprovider.DcrCustomerDb";
            case ALL_PRODUCT_SEARCH:
                return "vnd.android.cursor.dir/vnd.com.netstager.pandafoods.contentprovider.ProductsSearch";
            case ALL_CART_BRANCHREQ:
                return "vnd.android.cursor.dir/vnd.com.netstager.pandafoods.contentprovider.CartBranchRequestTB";
            case ALL_SALESRETURN:
                return "vnd.android.cursor.dir/vnd.com.netstager.pandafoods.contentprovider.SalesReturnDb";
            case ALL_SAVEDSALESRETURN:
                return "vnd.android.cursor.dir/vnd.com.netstager.pandafoods.contentprovider.SAVEDSALESRETURNHEADERDb";

            case ALL_SAVEDBRANCHREQUEST:
                return "vnd.android.cursor.dir/vnd.com.netstager.pandafoods.contentprovider.SAVEDBRREQ_HEADERDb";

            case ALL_STORE_PRODUCT:
                return "vnd.android.cursor.dir/vnd.com.sha.netstager.pandafoods.contentprovider.StoreProductDb";

            case ALL_PRODUCTS_NEW:
                return "vnd.android.cursor.dir/vnd.com.sha.netstager.pandafoods.contentprovider.ProductAllDb";
            // Also reached for every URI the matcher maps to NO_MATCH.
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }


    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The handle is fetched before the switch, so an unsupported URI still asks the helper for
        // a writable database before it throws.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            // The category path writes to the CustomersList table, and query, update and delete
            // use the same table for it.
            case ALL_CATEGORIES:
                // Insert the new row, returning the primary key value of the new row
                long id1 = db.insert(
                        "CustomersList",
                        null,
                        values);
                // SQLiteDatabase.insert returns -1 instead of throwing when the row cannot be
                // written. The notification still fires in that case, and the returned URI then
                // ends in /-1, which is the only sign of failure a caller gets.
                getContext().getContentResolver().notifyChange(uri, null);
                // The Uri is concatenated through its toString, so the full content URI text plus
                // a slash and the id is parsed into a new Uri.
                return Uri.parse(CATAGORY_URI + "/" + id1);

            case ALL_PRODUCTS:

                long id2 = db.insert(
                        "Products",
                        null,
                        values);
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.parse(CONTENT_URI + "/" + id2);


            case ALL_ORDERS:
                long id3 = db.insert(
                        "Orders",
                        null,
                        values);
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.parse(ORDER_URI + "/" + id3);

            case ALL_IN_CART:
                long id4 = db.insert(
                        "Cart",
                        null,
                        values);
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.parse(CART_URI + "/" + id4);

            case ALL_ORDER_PRODUCTS:
                long id5 = db.insert(
                        "OrderProducts",
                        null,
                        values);
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.parse(ORDER_PRODUCT_URI + "/" + id5);

            case ALL_OUTSTANDINGS:
                long id6 = db.insert(
                        "OutStanding",
                        null,
                        values);
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.parse(OUTSTANDINGS_URI + "/" + id6);

            case ALL_CUSTOMERS:
                long id7 = db.insert(
                        "Customers",
                        null,
                        values);
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.parse(CUSOTMER_URI + "/" + id7);

            case ALL_FIRMS:
                long id8 = db.insert(
                        "Registeration",
                        null,
                        values);
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.parse(FIRM_URI + "/" + id8);
            // Writes to SalesReturnDb, the same table as the ALL_SALESRETURN case below, but the
            // returned URI is built on RETURN_URI.
            case ALL_RETURN:
                long id9 = db.insert(
                        "SalesReturnDb",
                        null,
                        values);
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.parse(RETURN_URI + "/" + id9);
            case ALL_RETURN_CART:
                long id10 = db.insert(
                        "ReturnCart",
                        null,
                        values);
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.parse(RETURN_CART_URI + "/" + id10);

            case ALL_CRNOTES:
                long id11 = db.insert(
                        "CrNotes",
                        null,
                        values);
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.parse(RETURN_CR_NOTE_URI + "/" + id11);

            case ALL_BILLING:
                long id12 = db.insert(
                        "Billing",
                        null,
                        values);
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.parse(RETURN_BILLING_URI + "/" + id12);

            // This switch has no ALL_SAVEDBILL case, so an insert through SAVED_BILL_URI reaches
            // the default and throws.
            case ALL_SAVEDBILLHEADER:
                long id14 = db.insert(
                        "SAVEDBILLHEADERDb",
                        null,
                        values);
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.parse(SAVED_BILL_HEADER_URI + "/" + id14);


            case ALL_DCRCLINIC:
                long id15 = db.insert(
                        "DcrClinicDb",
                        null,
                        values);
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.parse(SAVED_DCRCLINIC_URI + "/" + id15);

            case ALL_DCRCUSTOMER:
                long id16 = db.insert(
                        "DcrCustomerDb",
                        null,
                        values);
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.parse(SAVED_DCRCUSTOMER_URI + "/" + id16);

            case ALL_PRODUCT_SEARCH:
                long id17 = db.insert(
                        "ProductsSearch",
                        null,
                        values);
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.parse(CONTENT_URI_PRODUCT + "/" + id17);

            case ALL_CART_BRANCHREQ:
                long id18 = db.insert(
                        "CartBranchRequestTB",
                        null,
                        values);
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.parse(SAVED_CARTBRREQ_URI + "/" + id18);

            // Same table as ALL_RETURN above; here the id is appended to RETURN_SALES_URI instead.
            case ALL_SALESRETURN:
                long id19 = db.insert(
                        "SalesReturnDb",
                        null,
                        values);
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.parse(RETURN_SALES_URI + "/" + id19);

            case ALL_SAVEDSALESRETURN:
                long id20 = db.insert(
                        "SAVEDSALESRETURNHEADERDb",
                        null,
                        values);
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.parse(RETURN_SAVEDSALES_URI + "/" + id20);


            case ALL_SAVEDBRANCHREQUEST:
                long id21 = db.insert(
                        "SAVEDBRREQ_HEADERDb",
                        null,
                        values);
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.parse(SAVED_BRANCHREQUEST_URI + "/" + id21);

            case ALL_STORE_PRODUCT:
                long id22 = db.insert(
                        "StoreProductDb",
                        null,
                        values);
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.parse(STORE_CONTENT_URI + "/" + id22);

            case ALL_PRODUCTS_NEW:
                long id23 = db.insert(
                        "ProductAllDb",
                        null,
                        values);
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.parse(STORE_ALLPRODUCTS_URI + "/" + id23);



            // The switch picks the table before anything is written, so no row is inserted and no
            // notification is sent before this throw.
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

    }



    /**
     * Points a SQLiteQueryBuilder at the table for the path and runs the caller's projection,
     * selection, arguments and sort order unchanged. A null projection returns all columns of that
     * table.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Reads use the same writable-handle call as the other operations.
        SQLiteDatabase db=dbHelper.getWritableDatabase();
        // Uisng SQLiteQueryBuilder instead of query() method
        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // Set the table
        switch (uriMatcher.match(uri)) {
            // Only the table is set. No projection map and no extra where clause are added, so the
            // caller's selection is used as given.
            case ALL_CATEGORIES:
                queryBuilder.setTables("CustomersList");
                break;
            case ALL_PRODUCTS:
                queryBuilder.setTables("Products");
                break;
            case ALL_ORDERS:
                queryBuilder.setTables("Orders");
                break;
            case ALL_IN_CART:
                queryBuilder.setTables("Cart");
                break;
            case ALL_ORDER_PRODUCTS:
                queryBuilder.setTables("OrderProducts");
                break;

            case ALL_OUTSTANDINGS:
                queryBuilder.setTables("OutStanding");
                break;
            case ALL_CUSTOMERS:
                queryBuilder.setTables("Customers");
                break;
            case ALL_FIRMS:
                queryBuilder.setTables("Registeration");
                break;
            // Reads the SalesReturnDb table, the same one ALL_SALESRETURN reads below.
            case ALL_RETURN:
                queryBuilder.setTables("SalesReturnDb");
                break;

            case ALL_RETURN_CART:
                queryBuilder.setTables("ReturnCart");
                break;

            case ALL_CRNOTES:
                queryBuilder.setTables("CrNotes");
                break;

            case ALL_BILLING:
                queryBuilder.setTables("Billing");
                break;

            case ALL_SAVEDBILLHEADER:
                queryBuilder.setTables("SAVEDBILLHEADERDb");
                break;
            case ALL_DCRCLINIC:
                queryBuilder.setTables("DcrClinicDb");
                break;
            case ALL_DCRCUSTOMER:
                queryBuilder.setTables("DcrCustomerDb");
                break;
            case ALL_PRODUCT_SEARCH:
                queryBuilder.setTables("ProductsSearch");
                break;
            case ALL_CART_BRANCHREQ:
                queryBuilder.setTables("CartBranchRequestTB");
                break;

            case ALL_SALESRETURN:
                queryBuilder.setTables("SalesReturnDb");
                break;

            case ALL_SAVEDSALESRETURN:
                queryBuilder.setTables("SAVEDSALESRETURNHEADERDb");
                break;


            case ALL_SAVEDBRANCHREQUEST:
                queryBuilder.setTables("SAVEDBRREQ_HEADERDb");
                break;

            case ALL_STORE_PRODUCT:
                queryBuilder.setTables("StoreProductDb");
                break;

            case ALL_PRODUCTS_NEW:
                queryBuilder.setTables("ProductAllDb");
                break;

            // As in insert, an unmatched path throws before any cursor is built.
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        // groupBy and having are passed as null, so each result row is one table row. The cursor
        // is returned unread, and closing it is up to the caller.
        Cursor cursor =queryBuilder.query(db, projection, selection,
                selectionArgs, null, null, sortOrder);
        // insert, update and delete notify this URI, so loaders and observers of the cursor re-query
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    /**
     * Deletes the rows of the path's table that match selection and selectionArgs, and returns how
     * many were removed. A null selection removes every row of that table.
     */
    @Override
    public int delete(Uri deleteUri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int deleteCount;
        // The table is resolved from deleteUri before anything is deleted, so an unsupported path
        // throws with no rows touched.
        switch (uriMatcher.match(deleteUri)) {
            case ALL_CATEGORIES:
                deleteCount = db.delete("CustomersList", selection, selectionArgs);
                break;

            case ALL_PRODUCTS:
                deleteCount = db.delete("Products", selection, selectionArgs);
                break;

            case ALL_ORDERS:
                deleteCount = db.delete("Orders", selection, selectionArgs);
                break;

            case ALL_IN_CART:
                deleteCount = db.delete("Cart", selection, selectionArgs);
                break;


            case ALL_ORDER_PRODUCTS:
                deleteCount = db.delete("OrderProducts", selection, selectionArgs);
                break;

            case ALL_OUTSTANDINGS:
                deleteCount = db.delete("OutStanding", selection, selectionArgs);
                break;

            case ALL_CUSTOMERS:
                deleteCount = db.delete("Customers", selection, selectionArgs);
                break;

            case ALL_FIRMS:
                deleteCount = db.delete("Registeration", selection, selectionArgs);
                break;

            case ALL_RETURN:
                deleteCount = db.delete("SalesReturnDb", selection, selectionArgs);
                break;

            case ALL_RETURN_CART:
                deleteCount = db.delete("ReturnCart", selection, selectionArgs);
                break;

            case ALL_CRNOTES:
                deleteCount = db.delete("CrNotes", selection, selectionArgs);
                break;

            case ALL_BILLING:
                deleteCount = db.delete("Billing", selection, selectionArgs);
                break;
            case ALL_SAVEDBILLHEADER:
                deleteCount = db.delete("SAVEDBILLHEADERDb", selection, selectionArgs);
                break;
            case ALL_DCRCLINIC:
                deleteCount = db.delete("DcrClinicDb", selection, selectionArgs);
                break;
            case ALL_DCRCUSTOMER:
                deleteCount = db.delete("DcrCustomerDb", selection, selectionArgs);
                break;
            case ALL_PRODUCT_SEARCH:
                deleteCount = db.delete("ProductsSearch", selection, selectionArgs);
                break;
            case ALL_CART_BRANCHREQ:
                deleteCount = db.delete("CartBranchRequestTB", selection, selectionArgs);
                break;

            case ALL_SALESRETURN:
                deleteCount = db.delete("SalesReturnDb", selection, selectionArgs);
                break;

            case ALL_SAVEDSALESRETURN:
                deleteCount = db.delete("SAVEDSALESRETURNHEADERDb", selection, selectionArgs);
                break;

            case ALL_SAVEDBRANCHREQUEST:
                deleteCount = db.delete("SAVEDBRREQ_HEADERDb", selection, selectionArgs);
                break;

            case ALL_STORE_PRODUCT:
                deleteCount = db.delete("StoreProductDb", selection, selectionArgs);
                break;
            case ALL_PRODUCTS_NEW:
                deleteCount = db.delete("ProductAllDb", selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + deleteUri);
        }
        // Fires after any matched delete, even one that removed zero rows, so observers of
        // deleteUri re-query even when nothing changed.
        getContext().getContentResolver().notifyChange(deleteUri, null);
        return deleteCount;

    }



    /**
     * Applies values to the rows of the path's table that match selection and selectionArgs, and
     * returns the number of rows changed. A null selection updates every row of that table.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int updateCount;
        switch (uriMatcher.match(uri)) {
            case ALL_CATEGORIES:
                updateCount = db.update("CustomersList", values,
                        selection, selectionArgs);
                break;
            case ALL_PRODUCTS:
                updateCount = db.update("Products", values,
                        selection, selectionArgs);
                break;
            case ALL_ORDERS:

                updateCount = db.update("Orders", values,
                        selection, selectionArgs);
                break;

            case ALL_IN_CART:

                updateCount = db.update("Cart", values,
                        selection, selectionArgs);
                break;


            case ALL_ORDER_PRODUCTS:
                updateCount = db.update("OrderProducts", values,
                        selection, selectionArgs);
                break;

            case ALL_OUTSTANDINGS:

                updateCount = db.update("OutStanding", values,
                        selection, selectionArgs);
                break;

            case ALL_CUSTOMERS:
                updateCount = db.update("Customers", values,
                        selection, selectionArgs);
                break;

            case ALL_FIRMS:
                updateCount = db.update("Registeration", values,
                        selection, selectionArgs);
                break;
            case ALL_RETURN:
                updateCount = db.update("SalesReturnDb", values,
                        selection, selectionArgs);
                break;

            case ALL_RETURN_CART:
                updateCount = db.update("ReturnCart", values,
                        selection, selectionArgs);
                break;

            case ALL_CRNOTES:
                updateCount = db.update("CrNotes", values,
                        selection, selectionArgs);
                break;

            case ALL_BILLING:
                updateCount = db.update("Billing", values,
                        selection, selectionArgs);
                break;

            case ALL_SAVEDBILLHEADER:
                updateCount = db.update("SAVEDBILLHEADERDb", values,
                        selection, selectionArgs);
                break;
            case ALL_DCRCLINIC:
                updateCount = db.update("DcrClinicDb", values,
                        selection, selectionArgs);
                break;
            case ALL_DCRCUSTOMER:
                updateCount = db.update("DcrCustomerDb", values,
                        selection, selectionArgs);
                break;

            case ALL_PRODUCT_SEARCH:
                updateCount = db.update("ProductsSearch", values,
                        selection, selectionArgs);
                break;
            case ALL_CART_BRANCHREQ:
                updateCount = db.update("CartBranchRequestTB", values,
                        selection, selectionArgs);
                break;
            case ALL_SALESRETURN:
                updateCount = db.update("SalesReturnDb", values,
                        selection, selectionArgs);
                break;

            case ALL_SAVEDSALESRETURN:
                updateCount = db.update("SAVEDSALESRETURNHEADERDb", values,
                        selection, selectionArgs);
                break;

            case ALL_SAVEDBRANCHREQUEST:
                updateCount = db.update("SAVEDBRREQ_HEADERDb", values,
                        selection, selectionArgs);
                break;

            case ALL_STORE_PRODUCT:
                updateCount = db.update("StoreProductDb", values,
                        selection, selectionArgs);
                break;

            case ALL_PRODUCTS_NEW:
                updateCount = db.update("ProductAllDb", values,
                        selection, selectionArgs);
                break;


            // Unlike insert, this method sends its notification after the switch, so only this
            // throw skips it.
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        // Sent whether updateCount is zero or not, on the same URI the caller passed, which is the
        // URI query registers on its cursors.
        getContext().getContentResolver().notifyChange(uri, null);
        return updateCount;

    }
}
