/*
 * Part of the SOAP stand-in (see SoapServer): billing (GET_BARCODEBYLOC, Updatebill, GET_BILL).
 */
package soapserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class BillingMethods {
    static void register(SoapServer s) {
        // the product of that barcode in that store, as an XML string; "" when unknown
        s.method("GET_BARCODEBYLOC", p -> {
            List<Map<String, String>> found = s.find("Product", "PM_BARCODE", p.get("Barcode"), "PM_STORE", p.get("Loc"));
            return found.isEmpty() ? "" : SoapServer.text("<NewDataSet>"
                    + SoapServer.tableRows(found, "ITEM_NAME", "ITEM_CODE", "ITEM_RATE", "ITEM_DIS") + "</NewDataSet>");
        });
        // keeps the bill's lines (table Bill, as sent, with SH_NO) under a new bill number and answers that number
        s.method("Updatebill", p -> {
            List<Map<String, String>> lines = SoapServer.parseTables(p.get("Xmls"));
            if (lines.isEmpty()) {
                return "";
            }
            synchronized (s.rows("Bill")) {
                Set<String> bills = new HashSet<>();
                for (Map<String, String> row : s.rows("Bill")) {
                    bills.add(row.get("SH_NO"));
                }
                String billNo = "BL" + (1001 + bills.size());
                for (Map<String, String> line : lines) {
                    line.put("SH_NO", billNo);
                    s.rows("Bill").add(line);
                }
                return SoapServer.text(billNo);
            }
        });
        // the lines of a bill kept by Updatebill, with the customer's, product's and rep's names
        s.method("GET_BILL", p -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> line : s.find("Bill", "SH_NO", p.get("Billno"))) {
                List<Map<String, String>> customer = s.find("Customer", "CUST_CODE", line.get("or_cucode"));
                List<Map<String, String>> product = s.find("Product", "ITEM_CODE", line.get("od_pc"), "PM_STORE", line.get("od_store"));
                List<Map<String, String>> rep = s.find("Executive", "EXECUTIVE", line.get("or_rmcode"));
                BigDecimal amount = new BigDecimal(line.get("od_srt")).multiply(new BigDecimal(line.get("od_qty")));
                Map<String, String> row = new LinkedHashMap<>();
                row.put("SH_CUCODE", line.get("or_cucode"));
                row.put("CU_NM", customer.isEmpty() ? "" : customer.get(0).get("CUST_NAME"));
                row.put("SH_NO", line.get("SH_NO"));
                row.put("SH_RMCODE", line.get("or_rmcode"));
                row.put("SH_ORDERNO", line.get("or_no"));
                row.put("SH_ORDDT", line.get("or_dt"));
                row.put("SD_PMCODE", line.get("od_pc"));
                row.put("SD_PMNM", product.isEmpty() ? "" : product.get(0).get("ITEM_NAME"));
                row.put("SD_FRQ", line.get("od_frq"));
                row.put("SD_DISPER", line.get("od_dis"));
                row.put("SD_DISAMT", amount.multiply(new BigDecimal(line.get("od_dis")))
                        .divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).toPlainString());
                row.put("SD_QTY", line.get("od_qty"));
                row.put("SD_SRT", line.get("od_srt"));
                row.put("RM_NM", rep.isEmpty() ? "" : rep.get(0).get("NAME"));
                rows.add(row);
            }
            return SoapServer.dataSet(rows, "SH_CUCODE", "CU_NM", "SH_NO", "SH_RMCODE", "SH_ORDERNO", "SH_ORDDT", "SD_PMCODE",
                    "SD_PMNM", "SD_FRQ", "SD_DISPER", "SD_DISAMT", "SD_QTY", "SD_SRT", "RM_NM");
        });
    }
}
