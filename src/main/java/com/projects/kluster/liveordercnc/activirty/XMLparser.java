/*
 * Turns a web service's XML reply into a DOM Document and reads element text from it.
 * getDomElement parses the whole string first; getValue is then called on elements taken from that
 * Document, one tag at a time.
 */
package com.projects.kluster.liveordercnc.activirty;

import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Reads the XML strings the web service answers (NewDataSet of Table rows).
 */
public class XMLparser {

    /**
     * Returns null instead of throwing when the string can't be parsed, so callers must check
     * before using the Document. The error is only logged.
     */
    public Document getDomElement(String xml) {
        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            doc = db.parse(is);
        } catch (ParserConfigurationException | SAXException | IOException e) {
            // String.valueOf logs the text "null" when the exception carries no message.
            Log.e("Error: ", String.valueOf(e.getMessage()));
            return null;
        }
        return doc;
    }

    /** The text of the first element named tag inside item, "" if there is none. */
    public String getValue(Element item, String tag) {
        // getElementsByTagName searches all descendants in document order, so the first match may
        // sit deeper than a direct child.
        NodeList n = item.getElementsByTagName(tag);
        Node elem = n.item(0);
        StringBuilder value = new StringBuilder();
        if (elem != null) {
            // Only direct text and CDATA children are joined, and text inside nested elements is
            // skipped: <A>x<![CDATA[y]]><B>z</B></A> gives "xy".
            for (Node child = elem.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                    value.append(child.getNodeValue());
                }
            }
        }
        return value.toString();
    }
}
