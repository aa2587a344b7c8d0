/*
 * Part of the SOAP stand-in (see SoapServer): branch and sales requests (GET_ALL_LOCATION, GET_CUSMAS_AUTOCOMPLETE, ADD_SALESREQUEST).
 */
package soapserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

class RequestMethods {
    static void register(SoapServer s) {
        // the stores of the executive given by code
        s.method("GET_ALL_LOCATION", p -> SoapServer.dataSet(s.find("Location", "REP", p.getOrDefault("code", "")),
                "LOC_NAME", "LOC_CODE"));
        // customers whose name or code holds txt, read as SQL LIKE '%txt%' ("%" any run of characters)
        s.method("GET_CUSMAS_AUTOCOMPLETE", p -> {
            StringBuilder regex = new StringBuilder("(?is).*");
            for (String part : p.getOrDefault("txt", "").split("%", -1)) {
                regex.append(Pattern.quote(part)).append(".*");
            }
            Pattern like = Pattern.compile(regex.toString());
            List<Map<String, String>> found = new ArrayList<>();
            synchronized (s.rows("Customer")) {
                for (Map<String, String> row : s.rows("Customer")) {
                    if (like.matcher(row.get("CUST_NAME")).matches() || like.matcher(row.get("CUST_CODE")).matches()) {
                        Map<String, String> cus = new LinkedHashMap<>();
                        cus.put("CU_NM", row.get("CUST_NAME"));
                        cus.put("CU_COD", row.get("CUST_CODE"));
                        found.add(cus);
                    }
                }
            }
            return SoapServer.dataSet(found, "CU_NM", "CU_COD");
        });
        // the request is kept as a SalesRequest row
        s.method("ADD_SALESREQUEST", p -> {
            Map<String, String> req = new LinkedHashMap<>();
            for (String f : new String[]{"req_id", "req_dt", "req_person", "req_cus", "req_amt", "edit"}) {
                req.put(f, p.get(f));
            }
            s.rows("SalesRequest").add(req);
            return SoapServer.text("true");
        });
    }
}
