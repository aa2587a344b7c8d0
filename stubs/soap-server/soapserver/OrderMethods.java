/*
 * Part of the SOAP stand-in (see SoapServer): orders (UploadOrder, fvGetSTOCKREQUEST).
 */
package soapserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class OrderMethods {
    static void register(SoapServer s) {
        // Xmls: <NewDataSet><Table>ExeCode, StoreId, CustCode, Resend, ProdCode, Qty, ...</Table>...</NewDataSet>,
        // one Table per order line; each line is kept as an OrderLine row.
        s.method("UploadOrder", p -> {
            List<Map<String, String>> lines = SoapServer.parseTables(p.get("Xmls"));
            if (lines.isEmpty()) {
                return SoapServer.text("false");
            }
            s.rows("OrderLine").addAll(lines);
            return SoapServer.text("true");
        });
        // Stock of item sCode in store Location: the Product row's ITEM_STOCK less the quantities of the
        // first-sent (Resend "0") order lines kept for that item and store.
        s.method("fvGetSTOCKREQUEST", p -> {
            List<Map<String, String>> stock = new ArrayList<>();
            for (Map<String, String> product : s.find("Product", "PM_STORE", p.get("Location"), "ITEM_CODE", p.get("sCode"))) {
                double left = Double.parseDouble(product.get("ITEM_STOCK"));
                for (Map<String, String> line : s.find("OrderLine", "StoreId", p.get("Location"), "ProdCode", p.get("sCode"), "Resend", "0")) {
                    left -= Double.parseDouble(line.get("Qty"));
                }
                stock.add(Map.of("ITEM_STOCK", String.valueOf(left)));
            }
            return SoapServer.dataSet(stock, "ITEM_STOCK");
        });
    }
}
