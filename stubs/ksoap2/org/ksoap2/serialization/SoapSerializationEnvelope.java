/*
 * Stand-in for ksoap2's SoapSerializationEnvelope: writes the request envelope (SOAP 1.1, .NET style:
 * the parameters in the method's namespace) and reads the reply body into SoapObject / SoapPrimitive.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /**
     * The dotNet flag is never read in this stub: write always puts the parameters in the method's
     * default namespace without type attributes, which ksoap2 does only when dotNet is true.
     */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** The first value of the reply's body element: the method's Result. */
    public Object getResponse() throws IOException {
        if (!(bodyIn instanceof SoapObject)) {
            return null;
        }
        SoapObject body = (SoapObject) bodyIn;
        return body.getPropertyCount() == 0 ? null : body.getProperty(0);
    }

    public String write() {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(XSD)
                .append("\" xmlns:c=\"").append(ENC).append("\" xmlns:v=\"").append(ENV).append("\">")
                .append("<v:Header /><v:Body>");
        sb.append('<').append(request.getName()).append(" xmlns=\"").append(request.getNamespace()).append("\">");
        for (int i = 0; i < request.getPropertyCount(); i++) {
            PropertyInfo info = request.getPropertyInfo(i);
            Object value = info.getValue();
            sb.append('<').append(info.getName());
            if (value == null) {
                sb.append(" i:nil=\"true\" />");
            } else {
                sb.append('>').append(escape(String.valueOf(value))).append("</").append(info.getName()).append('>');
            }
        }
        sb.append("</").append(request.getName()).append('>');
        sb.append("</v:Body></v:Envelope>");
        return sb.toString();
    }

    /** Reads the Body element of a reply envelope into bodyIn. */
    public void parseBody(Element body) {
        for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                bodyIn = read((Element) n);
                return;
            }
        }
    }

    /** An element with child elements is a SoapObject, one with text a SoapPrimitive, an empty one "anyType{}". */
    static Object read(Element element) {
        String name = element.getLocalName() != null ? element.getLocalName() : element.getNodeName();
        boolean hasChildElements = false;
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                hasChildElements = true;
                break;
            }
        }
        if (!hasChildElements) {
            String text = element.getTextContent();
            if (text != null && !text.isEmpty()) {
                return new SoapPrimitive(element.getNamespaceURI(), name, text);
            }
            return new SoapObject(element.getNamespaceURI(), "anyType");
        }
        SoapObject object = new SoapObject(element.getNamespaceURI(), name);
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element child = (Element) n;
                object.addProperty(child.getLocalName() != null ? child.getLocalName() : child.getNodeName(), read(child));
            }
        }
        return object;
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
