/*
 * Part of the SOAP stand-in (see SoapServer): billing and sales returns (GET_BARCODEBYLOC, GET_BARCODE, Updatebill, GET_BILL, UpdateSalesReturn).
 */
package soapserver;

class BillingMethods {
    static void register(SoapServer s) {
    }
}
