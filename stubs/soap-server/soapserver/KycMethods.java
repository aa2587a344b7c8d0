/*
 * Part of the SOAP stand-in (see SoapServer): the customers' KYC (Get_KYC, UPD_KYC).
 */
package soapserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class KycMethods {
    static final String[] KYC_FIELDS = {"NAME", "MOBILE", "PHONE", "DL1", "DL2", "GST", "EXPDATE", "DLIMG", "GSTIMG"};

    static void register(SoapServer s) {
        // the customer's KYC as an XML string; an empty NewDataSet when none was kept for that code
        s.method("Get_KYC", p -> SoapServer.text("<NewDataSet>"
                + SoapServer.tableRows(s.find("Kyc", "CODE", p.get("Code")), KYC_FIELDS) + "</NewDataSet>"));
        // keeps the customer's KYC (replacing the one kept before); "false" for a code that is no customer
        s.method("UPD_KYC", p -> {
            List<Map<String, String>> customer = s.find("Customer", "CUST_CODE", p.get("CODE"));
            if (customer.isEmpty()) {
                return SoapServer.text("false");
            }
            Map<String, String> row = new LinkedHashMap<>();
            row.put("CODE", p.get("CODE"));
            row.put("NAME", customer.get(0).get("CUST_NAME"));
            row.put("MOBILE", p.get("MOB"));
            String[] sent = {"PHONE", "DL1", "DL2", "GST", "EXPDATE", "DLIMG", "GSTIMG"};
            for (String f : sent) {
                row.put(f, p.get(f));
            }
            synchronized (s.rows("Kyc")) {
                s.rows("Kyc").removeAll(s.find("Kyc", "CODE", p.get("CODE")));
                s.rows("Kyc").add(row);
            }
            return SoapServer.text("true");
        });
    }
}
