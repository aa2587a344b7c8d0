/*
 * Part of the SOAP stand-in (see SoapServer): sales returns (GET_BARCODE, UpdateSalesReturn).
 */
package soapserver;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ReturnMethods {
    static void register(SoapServer s) {
        // the products of that barcode, in every store, as an XML string; "" when unknown
        s.method("GET_BARCODE", p -> {
            List<Map<String, String>> found = s.find("Product", "PM_BARCODE", p.get("Barcode"));
            return found.isEmpty() ? "" : SoapServer.text("<NewDataSet>"
                    + SoapServer.tableRows(found, "ITEM_NAME", "ITEM_CODE", "ITEM_RATE", "ITEM_DIS", "PM_STORE") + "</NewDataSet>");
        });
        // keeps the return's lines (SalesReturn rows, as sent) under a new return number and answers that number
        s.method("UpdateSalesReturn", p -> {
            List<Map<String, String>> lines = SoapServer.parseTables(p.get("Xmls"));
            if (lines.isEmpty()) {
                return "";
            }
            synchronized (s.rows("SalesReturn")) {
                Set<String> returns = new LinkedHashSet<>();
                for (Map<String, String> row : s.rows("SalesReturn")) {
                    returns.add(row.get("SR_NO"));
                }
                String returnNo = "SR" + (1001 + returns.size());
                for (Map<String, String> line : lines) {
                    Map<String, String> row = new LinkedHashMap<>(line);
                    row.put("SR_NO", returnNo);
                    s.rows("SalesReturn").add(row);
                }
                return SoapServer.text(returnNo);
            }
        });
    }
}
