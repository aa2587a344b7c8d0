/*
 * Part of the SOAP stand-in (see SoapServer): doctor-call reports (GET_DCRPROD_AUTOCOMPLETE, ADD_DCRCLINIC, ADD_DCRPHARMA).
 */
package soapserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

class DcrMethods {
    static void register(SoapServer s) {
        // products whose name or code holds txt, read as SQL LIKE '%txt%' ("%" any run of characters), one row a code
        s.method("GET_DCRPROD_AUTOCOMPLETE", p -> {
            StringBuilder regex = new StringBuilder("(?is).*");
            for (String part : p.getOrDefault("txt", "").split("%", -1)) {
                regex.append(Pattern.quote(part)).append(".*");
            }
            Pattern like = Pattern.compile(regex.toString());
            Map<String, Map<String, String>> byCode = new LinkedHashMap<>();
            synchronized (s.rows("Product")) {
                for (Map<String, String> row : s.rows("Product")) {
                    if (like.matcher(row.get("ITEM_NAME")).matches() || like.matcher(row.get("ITEM_CODE")).matches()) {
                        byCode.putIfAbsent(row.get("ITEM_CODE"), row);
                    }
                }
            }
            return SoapServer.dataSet(new ArrayList<>(byCode.values()), "ITEM_NAME", "ITEM_CODE");
        });
        // uploaded visits are kept; the reply is the number kept, "" when the xmlData held none
        s.method("ADD_DCRCLINIC", p -> keep(s, "DcrClinic", p.get("xmlData")));
        s.method("ADD_DCRPHARMA", p -> keep(s, "DcrPharma", p.get("xmlData")));
    }

    private static String keep(SoapServer s, String table, String xmlData) {
        List<Map<String, String>> visits = SoapServer.parseTables(xmlData);
        s.rows(table).addAll(visits);
        return visits.isEmpty() ? "" : SoapServer.text(String.valueOf(visits.size()));
    }
}
