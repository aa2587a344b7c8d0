/*
 * Part of the SOAP stand-in (see SoapServer): billing (GET_BARCODEBYLOC, Updatebill, GET_BILL).
 */
package soapserver;

class BillingMethods {
    static void register(SoapServer s) {
    }
}
