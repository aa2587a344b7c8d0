/*
 * Part of the SOAP stand-in (see SoapServer): branch and sales requests (GET_ALL_LOCATION, GET_CUSMAS_AUTOCOMPLETE, ADD_SALESREQUEST).
 */
package soapserver;

class RequestMethods {
    static void register(SoapServer s) {
    }
}
