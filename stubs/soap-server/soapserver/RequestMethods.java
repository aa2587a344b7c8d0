/*
 * Part of the SOAP stand-in (see SoapServer): doctor-call reports, branch and sales requests (GET_DCRPROD_AUTOCOMPLETE, ADD_DCRCLINIC, ADD_DCRPHARMA, GET_ALL_LOCATION, GET_CUSMAS_AUTOCOMPLETE, ADD_SALESREQUEST).
 */
package soapserver;

class RequestMethods {
    static void register(SoapServer s) {
    }
}
