/*
 * Part of the SOAP stand-in (see SoapServer): orders and the customers' KYC (UploadOrder, fvGetSTOCKREQUEST, Get_KYC, UPD_KYC).
 */
package soapserver;

class OrderMethods {
    static void register(SoapServer s) {
    }
}
