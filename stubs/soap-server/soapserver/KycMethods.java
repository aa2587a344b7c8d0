/*
 * Part of the SOAP stand-in (see SoapServer): the customers' KYC (Get_KYC, UPD_KYC).
 */
package soapserver;

class KycMethods {
    static void register(SoapServer s) {
    }
}
