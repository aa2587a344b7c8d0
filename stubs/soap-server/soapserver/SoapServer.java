/*
 * Stand-in for the distributor's ASP.NET (.asmx) SOAP web service, which can't be had here.
 * Plain JDK: listens on 127.0.0.1 only, over HTTPS with the self-signed certificate of standin.p12 beside it (for
 * 127.0.0.1; password "standin"), and answers SOAP 1.1 calls (namespace http://tempuri.org/) from the rows of
 * data.xml beside it, filtered by the request's parameters; uploads are kept in memory and change later reads.
 * Run: java soapserver.SoapServer [port] [data.xml]; it prints the URL to keep in the app's "URL" pref.
 * Each group of methods is registered by the class of the job that calls them (StartMethods, OrderMethods, ...).
 */
package soapserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

public class SoapServer {
    public static final String NAMESPACE = "http://tempuri.org/";
    public static final String PATH = "/DCRWEBSERVICE/webservice.asmx";
    /** data.xml, as seen from the project's root. */
    public static final File DATA = new File("stubs/soap-server/data.xml");
    /** The server's key and self-signed certificate, as seen from the project's root. */
    public static final File KEYSTORE = new File("stubs/soap-server/standin.p12");
    public static final char[] KEYSTORE_PASSWORD = "standin".toCharArray();

    private final HttpsServer server;
    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    private final Map<String, Function<Map<String, String>, String>> methods = new HashMap<>();

    public static void main(String[] args) throws Exception {
        SoapServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8085, args.length > 1 ? new File(args[1]) : DATA);
        System.out.println("SOAP stand-in listening: https://" + s.url());
    }

    public static SoapServer start(int port) throws Exception {
        return start(port, DATA);
    }

    public static SoapServer start(int port, File data) throws Exception {
        return new SoapServer(port, data);
    }

    private SoapServer(int port, File data) throws Exception {
        load(data);
        StartMethods.register(this);
        OrderMethods.register(this);
        BillingMethods.register(this);
        KycMethods.register(this);
        ReturnMethods.register(this);
        DcrMethods.register(this);
        RequestMethods.register(this);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys(), KEYSTORE_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext(PATH, this::serve);
        server.start();
    }

    /** The server's key and certificate (alias "standin"), read from KEYSTORE. */
    public static KeyStore keys() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(KEYSTORE)) {
            keys.load(in, KEYSTORE_PASSWORD);
        }
        return keys;
    }

    /** The service's address without "https://", as the app keeps it in prefs "URL". */
    public String url() {
        return "127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    /** Rows of one table of data.xml (its elements of that name); uploads add to them. */
    public synchronized List<Map<String, String>> rows(String table) {
        return tables.computeIfAbsent(table, t -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** Rows of a table whose fields equal the given field/value pairs. */
    public List<Map<String, String>> find(String table, String... fieldValues) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (rows(table)) {
            for (Map<String, String> row : rows(table)) {
                boolean match = true;
                for (int i = 0; i + 1 < fieldValues.length; i += 2) {
                    match &= fieldValues[i + 1].equals(row.get(fieldValues[i]));
                }
                if (match) {
                    found.add(row);
                }
            }
        }
        return found;
    }

    /** Adds a method: the handler takes the request's parameters and gives the inner XML of its Result. */
    public void method(String name, Function<Map<String, String>, String> handler) {
        methods.put(name, handler);
    }

    /** A .NET DataSet reply: schema, then a diffgram of Table rows holding the given fields (absent ones left out). */
    public static String dataSet(List<Map<String, String>> rows, String... fields) {
        // The schema here declares only an empty NewDataSet element, and the Table rows carry no
        // diffgr:id or msdata:rowOrder attributes. This is unlike a DataSet returned by an ASP.NET
        // web method, whose inline schema describes every table and column and whose diffgram rows
        // carry those attributes.
        StringBuilder sb = new StringBuilder("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" id=\"NewDataSet\">"
                + "<xs:element name=\"NewDataSet\" /></xs:schema>"
                + "<diffgr:diffgram xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\">");
        if (!rows.isEmpty()) {
            sb.append("<NewDataSet xmlns=\"\">").append(tableRows(rows, fields)).append("</NewDataSet>");
        }
        return sb.append("</diffgr:diffgram>").toString();
    }

    /** Table elements, one a row, as the DataSet and the XML strings of the service hold them. */
    public static String tableRows(List<Map<String, String>> rows, String... fields) {
        StringBuilder sb = new StringBuilder();
        for (Map<String, String> row : rows) {
            sb.append("<Table>");
            for (String f : fields) {
                if (row.get(f) != null) {
                    sb.append('<').append(f).append('>').append(escape(row.get(f))).append("</").append(f).append('>');
                }
            }
            sb.append("</Table>");
        }
        return sb.toString();
    }

    /** A string reply. */
    public static String text(String s) {
        return escape(s);
    }

    public static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Parses an XML string sent by the app (e.g. Xmls) into its Table rows, each a map of field to text. */
    public static List<Map<String, String>> parseTables(String xml) {
        List<Map<String, String>> rows = new ArrayList<>();
        try {
            Element root = parse(new java.io.ByteArrayInputStream(("<r>" + xml + "</r>").getBytes(StandardCharsets.UTF_8)));
            for (Element table : descendants(root, "Table")) {
                Map<String, String> row = new LinkedHashMap<>();
                for (Node n = table.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) {
                        row.put(n.getNodeName(), n.getTextContent());
                    }
                }
                rows.add(row);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("not XML: " + xml, e);
        }
        return rows;
    }

    private static List<Element> descendants(Element root, String name) {
        List<Element> found = new ArrayList<>();
        org.w3c.dom.NodeList list = root.getElementsByTagName(name);
        for (int i = 0; i < list.getLength(); i++) {
            found.add((Element) list.item(i));
        }
        return found;
    }

    private static Element parse(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(in);
        return doc.getDocumentElement();
    }

    private void load(File data) throws Exception {
        try (InputStream in = new java.io.FileInputStream(data)) {
            Element root = parse(in);
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    Map<String, String> row = new LinkedHashMap<>();
                    NamedNodeMap attributes = n.getAttributes();
                    for (int i = 0; i < attributes.getLength(); i++) {
                        row.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
                    }
                    rows(n.getNodeName()).add(row);
                }
            }
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            Element envelope = parse(exchange.getRequestBody());
            Element call = null;
            for (Element b : descendants(envelope, "*")) {
                if ("Body".equals(b.getLocalName())) {
                    for (Node n = b.getFirstChild(); n != null && call == null; n = n.getNextSibling()) {
                        if (n instanceof Element) {
                            call = (Element) n;
                        }
                    }
                    break;
                }
            }
            String method = call.getLocalName();
            Function<Map<String, String>, String> handler = methods.get(method);
            if (handler == null) {
                throw new IllegalArgumentException("no method " + method);
            }
            Map<String, String> params = new LinkedHashMap<>();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    params.put(n.getLocalName(), n.getTextContent());
                }
            }
            String result = handler.apply(params);
            body = "<" + method + "Response xmlns=\"" + NAMESPACE + "\"><" + method + "Result>" + result
                    + "</" + method + "Result></" + method + "Response>";
        } catch (Exception e) {
            status = 500;
            body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e))
                    + "</faultstring></soap:Fault>";
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
