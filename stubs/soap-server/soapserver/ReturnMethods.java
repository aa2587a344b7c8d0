/*
 * Part of the SOAP stand-in (see SoapServer): sales returns (GET_BARCODE, UpdateSalesReturn).
 */
package soapserver;

class ReturnMethods {
    static void register(SoapServer s) {
    }
}
