/*
 * Part of the SOAP stand-in (see SoapServer): doctor-call reports (GET_DCRPROD_AUTOCOMPLETE, ADD_DCRCLINIC, ADD_DCRPHARMA).
 */
package soapserver;

class DcrMethods {
    static void register(SoapServer s) {
    }
}
