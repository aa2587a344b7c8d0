/*
 * Part of the SOAP stand-in (see SoapServer): the rep's registration and the three downloads of the sync services.
 */
package soapserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class StartMethods {
    static final String[] PRODUCT_FIELDS = {"PM_UNIT", "ITEM_TAXON", "ITEM_TAX", "ITEM_STOCK", "ITEM_MRP", "ITEM_PACK",
            "ITEM_SCHEME", "ITEM_NAME", "CM_NM", "ITEM_CODE", "ITEM_DIS", "ITEM_RATE", "PM_BOX", "PM_GENERIC", "PM_SUP",
            "PM_BARCODE", "PM_STORE"};

    static void register(SoapServer s) {
        // the executive of that company: the settings the app keeps, with this service's own address
        s.method("Register_Executives", p -> {
            List<Map<String, String>> found = s.find("Executive", "EXECUTIVE", p.get("Executive"), "COMCOD", p.get("Comcod"));
            if (found.isEmpty()) {
                return SoapServer.text("<NewDataSet />");
            }
            Map<String, String> row = new java.util.LinkedHashMap<>(found.get(0));
            row.put("URL", s.url());
            return SoapServer.text("<NewDataSet>" + SoapServer.tableRows(List.of(row), row.keySet().toArray(new String[0]))
                    + "</NewDataSet>");
        });
        // the products of one store, or of all stores when Location is empty
        s.method("Get_PRODUCTSnew", p -> {
            String location = p.getOrDefault("Location", "");
            return SoapServer.dataSet(location.isEmpty() ? new ArrayList<>(s.rows("Product"))
                    : s.find("Product", "PM_STORE", location), PRODUCT_FIELDS);
        });
        s.method("Get_CUSWTABDS", p -> SoapServer.dataSet(s.find("Customer", "REP", p.get("Rep")),
                "CUST_CODE", "CUST_NAME", "CUST_ADDRESS", "CUST_PLACE"));
        s.method("Get_OUTWTABDS", p -> SoapServer.dataSet(s.find("Outstanding", "REP", p.get("Rep")),
                "BALAMT", "BILLAMT", "BILLDATE", "BILLNO", "CUSCODE", "UNITCODE"));
    }
}
