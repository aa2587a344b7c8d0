/*
 * Stand-in for ksoap2's HttpTransportSE: posts the envelope over HTTP or HTTPS (by the URL) with the SOAPAction header and
 * reads the reply envelope; a SOAP fault or an HTTP error is an IOException.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public class HttpTransportSE {
    private final String url;
    private final int timeout;

    public HttpTransportSE(String url) {
        this(url, 20000);
    }

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        // Unlike ksoap2, whose call accepts any SoapEnvelope, this stub casts the envelope, so a
        // plain SoapEnvelope fails with a ClassCastException.
        SoapSerializationEnvelope soapEnvelope = (SoapSerializationEnvelope) envelope;
        byte[] request = soapEnvelope.write().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        try {
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request);
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + status);
            }
            Document reply;
            try (InputStream body = in) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                reply = factory.newDocumentBuilder().parse(body);
            } catch (javax.xml.parsers.ParserConfigurationException | org.xml.sax.SAXException e) {
                throw new XmlPullParserException(e.getMessage());
            }
            NodeList bodies = reply.getElementsByTagNameNS(SoapEnvelope.ENV, "Body");
            if (bodies.getLength() == 0) {
                throw new XmlPullParserException("no SOAP body");
            }
            Element body = (Element) bodies.item(0);
            NodeList faults = body.getElementsByTagNameNS(SoapEnvelope.ENV, "Fault");
            if (faults.getLength() > 0 || status >= 400) {
                throw new IOException("SOAP fault: " + body.getTextContent());
            }
            soapEnvelope.parseBody(body);
        } finally {
            connection.disconnect();
        }
    }
}
