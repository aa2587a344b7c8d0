/*
 * Part of the SOAP stand-in (see SoapServer): orders (UploadOrder, fvGetSTOCKREQUEST).
 */
package soapserver;

class OrderMethods {
    static void register(SoapServer s) {
    }
}
