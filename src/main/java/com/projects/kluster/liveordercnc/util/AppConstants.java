/*
 * Names the shared preference file and its keys, the sign-up parameter names, the login type codes
 * and a few mutable search flags shared across the app. The string values are keys rather than
 * data, so the same constant must be used both to write a preference and to read it back.
 */
package com.projects.kluster.liveordercnc.util;

public class AppConstants {

    /**
     * Name of the private preferences file opened by SyncProductService; the preference keys below
     * are looked up in it.
     */
    public static final String CLUSTER_PREFERENCES = "kluster_app_preference_cnc";
    /**
     * Key for the stored service address, which CustomSoapRequest receives without a scheme and
     * prefixes with https.
     */
    public static final String REG_URL = "URL";

    /**
     * Keys for the web service user name and password, which are sent as the Wusr and Wpwd request
     * parameters.
     */
    public static final String KTS_USER = "KT_USER";
    public static final String KTS_PASS = "KT_PASS";
    /**
     * Key for the connection string sent as the Cs parameter.
     */
    public static final String CONN_STR = "CONN_STR_";
    public static final String MONTH_CONN_STR = "MONTH_CONN_STR_";
    public static final String CRM_CONN_STR = "CRM_CONN_STR_";

    public static final String REG_FM_COD = "FM_COD";
    public static final String REG_FM_ADD = "FM_ADD";
    public static final String REG_FM_NAME = "FM_NAME";
    public static final String REG_DT = "DT";
    public static final String REG_EXECUTIVE = "registerd_executive";
    public static final String REG_EMAIL = "executive_email";
    public static final String REG_ADMIN_PASSWORD = "admin_password";

    //store id
    public static final String STORE_ID = "exe_store";
    //store name
    public static final String STORE_NM = "store_name";

    //Sign up
    public static final String SIGNUP_EXECUTIVES = "Executive";
    /**
     * Each sign-up value is both the JSON key that sendSignupRequest reads and the SOAP parameter
     * name under which it sends that field.
     */
    public static final String SIGNUP_ADMIN = "Admin";
    public static final String SIGNUP_PWD = "Pwd";
    public static final String SIGNUP_COMCOD = "Comcod";
    public static final String SIGNUP_IMENO = "imeno";
    public static final String SIGNUP_KTSUSER = "Wusr";
    public static final String SIGNUP_KTSPASS = "Wpwd";

    //user type
    public static final int TYPE_CUSTOMER_LOGIN = 1;
    public static final int TYPE_USER_LOGIN = 2;

    //searchtype
    public static int searchType = 0 ;
    /**
     * Unlike the constants, these are mutable statics shared across the whole process: a change
     * made by one screen is seen by every reader, and all of them start at 0 again in a new
     * process.
     */
    public static int clinicproduct = 0 ;
    public static int clinicbrand = 0 ;
    public static int customerproduct = 0 ;
    public static int customerbrand = 0 ;

    //visit commercial
    public static final String CLINIC_ID = "clinicid";
    public static final String CLINIC_NM = "clinicnm";
    public static final String CLINIC_WORKEDWITH = "CLWORKED";
    public static final String CLINIC_AREA = "CLAREA";

    public static final String BRANCH_REQ_STORE = "brrequeststore";
    public static final String BRANCH_REQ_STORENM = "brrequeststorenm";

    public static final String PREFERENCES_USER_MODE = "user_mode";

    //User Preference
    public static final String PREFERENCES_USER_ID = "cust_id";
    public static final String PREFERENCES_USER_NAME = "name";
    public static final String PREFERENCES_USER_EMAIL = "cust_email";
    public static final String PREFERENCES_USER_PHONE = "cust_phone";
    public static final String PREFERENCES_USER_ADDRESS = "cust_address";
    public static final String PREFERENCES_USER_TYPE = "cust_type_id";
    public static final String PREFERENCES_USER_LOCATION = "cust_location";
    /**
     * Executive id read by the product sync, which uses "0" when it is absent.
     */
    public static final String PREFERENCES_EXE_ID = "exe_id";
    /**
     * PREFERENCES_EXE_NAME and PREFERENCES_USER_NAME share the key "name", so they read and write
     * the same preference entry.
     */
    public static final String PREFERENCES_EXE_NAME = "name";
    public static final String PREFERENCES_EXE_ADDRESS = "exe_address";
    public static final String PREFERENCES_EXE_LOCATION = "exe_location";
    public static final String PREFERENCES_EXE_EMAIL = "exe_email";

    /**
     * PREFERENCES_CUSTOMER_IDGST and PREFERENCES_USER_ID share the key "cust_id", so they address
     * the same preference entry.
     */
    public static final String PREFERENCES_CUSTOMER_IDGST = "cust_id";
    public static final String PREFERENCES_CUSTOMER_IDGST_NAME = "cust_name";
    public static final String PREFERENCES_CUSTOMER_PRICE_TYPE = "preference_customer_price_type";
    public static final String PREFERENCES_RETURN_USER_ID = "return_cust_id";

    //Outlet visit
    public static final String OUTLET_AREA = "outarea";
    public static final String OUTLET_WORKED = "outworked";

    //visit
    public static final String VISIT_ORDER = "visitorder";
    public static final String VISIT_PHARMASYST = "visitpharmasyst";
    public static final String VISIT_PHARMACY = "visitpharmacy";
    public static final String VISIT_PROD1 = "visitprod1";
    public static final String VISIT_PROD2 = "visitprod2";
    public static final String VISIT_REMARK = "visitremark";
}
