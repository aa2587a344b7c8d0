/*
 * Stand-in for ksoap2's org.ksoap2.SoapEnvelope (ksoap2 is served by no registry here).
 * Only the members the app calls; see "Stand-ins (stubs/)" in the project README.
 */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public String encodingStyle;
    /** The body read from the reply, or the fault. */
    public Object bodyIn;
    /** The request object written into the body. */
    public Object bodyOut;

    /**
     * The version is ignored here; ksoap2 keeps it and picks the namespaces by it.
     */
    public SoapEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
