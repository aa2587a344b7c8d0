/*
 * Builds SOAP 1.1 calls to a .NET web service with ksoap2 and turns the replies into ksoap2
 * objects, JSON or customer models. Each request method creates a SoapObject named after the
 * method in NAMESPACE, adds parameters, wraps it in a dotNet envelope, posts it with NAMESPACE
 * plus the method name as the SOAP action, and then casts the response. Data-set replies are
 * unwrapped from their diffgram down to the rows, while primitive replies holding XML text are
 * converted to JSON. Caught failures return null, or an empty string for sendCustomRequest.
 * parseXMLString works separately, turning customer XML into a list of CustomerModel.
 */
package com.projects.kluster.liveordercnc.util;

import android.util.Log;

import com.projects.kluster.liveordercnc.model.CustomerModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Collection of methods to do various requests
 *
 */

public class CustomSoapRequest {

    //main url

    public static final String NAMESPACE = "http://tempuri.org/";
    /**
     * Sign-up endpoint, which can be overridden through a JVM system property; sendSignupRequest
     * uses this full URL as given, whereas the other methods prefix a scheme-less host with https.
     */
    public static final String URL = System.getProperty("liveorder.register.url", "https://203.0.113.10/DCRWEBSERVICE/webservice.asmx");

    //methods
    public static final String GET_OUTSTANDINGS = "Get_OUTWTABDS";
    /**
     * SOAP method names; each is also appended to NAMESPACE to form the SOAP action.
     */
    public static final String GET_CUSTOMERS = "Get_CUSWTABDS";
    public static final String STOCK_REQUEST = "fvGetSTOCKREQUEST";
    public static final String GET_PRODUCTS = "Get_PRODUCTSnew";
    public static final String REGISTER_EXECUTIVES = "Register_Executives";
    public static final String UploadOrder = "UploadOrder";

    /**
     * Calls a data-set method and returns its rows element: the response's second property is the
     * diffgram, and the diffgram's first property holds the table rows. Mode 1 sends Rep, Cs, Wusr
     * and Wpwd, while any other mode sends Wusr, Wpwd, Cs and Location, so exeid is used only in
     * mode 1 and store only in the other modes. Reg_URL is a host and path without a scheme. IO
     * and parse errors, and a reply shaped so that a cast or index fails, all yield null.
     */
    public static SoapObject sentAsyncRequest(String store, String Reg_URL, String Method, int mode, String exeid, String connstr, String user, String pass) {

        SoapObject request = new SoapObject(CustomSoapRequest.NAMESPACE, Method);
        if (mode == 1) {
            request.addProperty("Rep", exeid);
            request.addProperty("Cs", connstr);
            request.addProperty("Wusr", user);
            request.addProperty("Wpwd", pass);
        } else {
            request.addProperty("Wusr", user);
            request.addProperty("Wpwd", pass);
            request.addProperty("Cs", connstr);
            request.addProperty("Location",store);
        }
        Log.e("url",Reg_URL);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE("https://" + Reg_URL, 0);

        try {
            androidHttpTransport.call(CustomSoapRequest.NAMESPACE + Method, envelope);
            SoapObject response = (SoapObject) envelope.getResponse();

            SoapObject diffgram = (SoapObject) response.getProperty(1);

            SoapObject dataSet = (SoapObject) diffgram.getProperty(0);
            return dataSet;

        } catch (IOException | XmlPullParserException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Sends either no parameters or, in mode 1, a single Rep string, and expects a primitive reply
     * whose text is XML, which org.json's XML.toJSONObject converts to JSON. Only IO, XML pull and
     * JSON errors are caught and turned into null.
     */
    public static JSONObject sentPrimitiveRequest(String Reg_URL, String Method, int mode, String exeid) {

        SoapObject request = new SoapObject(CustomSoapRequest.NAMESPACE, Method);
        if (mode == 1) {
            // An explicit PropertyInfo typed as String makes the serializer send Rep as a string.
            PropertyInfo fromProp = new PropertyInfo();
            fromProp.setName("Rep");
            fromProp.setValue(exeid);
            fromProp.setType(String.class);
            request.addProperty(fromProp);
        }

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE("https://" + Reg_URL);

        try {
            androidHttpTransport.call(CustomSoapRequest.NAMESPACE + Method, envelope);

            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            String resp = response.toString();
            JSONObject jsonObject = XML.toJSONObject(resp);
            return jsonObject;

        } catch (IOException | XmlPullParserException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the stock query for one item code, together with credentials, connection string and
     * store. An empty diffgram, which ksoap2 prints as anyType{}, means there are no rows and
     * returns null; otherwise the diffgram's first child is returned, as in sentAsyncRequest.
     */
    public static SoapObject sentStockRequest(String Reg_URL, String Method,String code, String connStr,String user, String pass,String store) {

        SoapObject request = new SoapObject(CustomSoapRequest.NAMESPACE, Method);
        request.addProperty("sCode", code);
        request.addProperty("Wusr", user);
        request.addProperty("Wpwd", pass);
        request.addProperty("Cs",connStr);
        request.addProperty("Location", store);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE("https://" + Reg_URL);

        try {
            androidHttpTransport.call(CustomSoapRequest.NAMESPACE + Method, envelope);
            SoapObject response = (SoapObject) envelope.getResponse();
            SoapObject diffgram = (SoapObject) response.getProperty(1);
            if (diffgram.toString().equals("anyType{}")){
                return null;
            }else {
                SoapObject dataSet = (SoapObject) diffgram.getProperty(0);
                return dataSet;
            }

        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uploads JSON by converting it to XML text, sending that as Xmls along with the credentials
     * and connection string, and returns the reply text. A caught failure returns an empty string
     * instead of null.
     */
    public static String sendCustomRequest(String Reg_URL, String method, JSONObject jsonObject, String connStr,String user, String pass) {
        try {
            SoapObject request = new SoapObject(CustomSoapRequest.NAMESPACE, method);
            // XML.toString with no tag name writes each JSON key as an element with no wrapping
            // root; for example, {"a":1} becomes <a>1</a>.
            String xml = XML.toString(jsonObject);
            request.addProperty("Xmls", xml);
            request.addProperty("Wusr", user);
            request.addProperty("Wpwd",pass);
            request.addProperty("Cs", connStr);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE("https://" + Reg_URL);
            androidHttpTransport.call(CustomSoapRequest.NAMESPACE + method, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            return response.toString();

        } catch (JSONException | XmlPullParserException | IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Registers an executive by reading seven fields from the JSON object under the AppConstants
     * sign-up keys and sending them to the fixed URL. A missing key makes getString throw
     * JSONException, which returns null before any request is sent.
     */
    public static JSONObject sendSignupRequest(String method, JSONObject jsonObject) {
        try {
            SoapObject request = new SoapObject(CustomSoapRequest.NAMESPACE, method);
            request.addProperty("Executive", jsonObject.getString(AppConstants.SIGNUP_EXECUTIVES));
            request.addProperty("Admin", jsonObject.getString(AppConstants.SIGNUP_ADMIN));
            request.addProperty("Pwd", jsonObject.getString(AppConstants.SIGNUP_PWD));
            request.addProperty("Comcod", jsonObject.getString(AppConstants.SIGNUP_COMCOD));
            request.addProperty("imeno", jsonObject.getString(AppConstants.SIGNUP_IMENO));
            request.addProperty("Wusr", jsonObject.getString(AppConstants.SIGNUP_KTSUSER));
            request.addProperty("Wpwd", jsonObject.getString(AppConstants.SIGNUP_KTSPASS));

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(CustomSoapRequest.URL);

            androidHttpTransport.call(CustomSoapRequest.NAMESPACE + method, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            String resp = response.toString();
            JSONObject reply = XML.toJSONObject(resp);
            return reply;

        } catch (JSONException | XmlPullParserException | IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Extracts customers from an XML string. A Table start tag begins a new model, the four CUST_
     * child tags fill it, and a Table end tag adds the model only if a name was set. Tags match
     * ignoring case. For example, <Table><CUST_CODE>7</CUST_CODE></Table> adds nothing because
     * SHOP_NAME stays null. On a parse or IO error, the customers gathered so far are still
     * returned.
     */
    public static ArrayList<CustomerModel> parseXMLString(String result) {
        XmlPullParserFactory factory = null;
        ArrayList<CustomerModel> customers = new ArrayList<>();
        try {
            factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(result));

            // each <Table> element holds one customer record
            int eventType = xpp.getEventType();
            // Created before the loop so that child tags appearing before any Table start tag
            // still have a model to fill.
            CustomerModel mModel = new CustomerModel();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagname;
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        tagname = xpp.getName();
                        if (tagname.equalsIgnoreCase("Table")) {
                            mModel = new CustomerModel();
                        }

                        else if (tagname.equalsIgnoreCase("CUST_CODE")) {
                            // nextText reads up to the matching end tag, so the END_TAG case never
                            // sees these child tags and the following next() moves past them.
                            mModel.SHOP_CODE = xpp.nextText();
                        }

                        else if (tagname.equalsIgnoreCase("CUST_NAME")) {
                            mModel.SHOP_NAME = xpp.nextText();
                        }

                        else if (tagname.equalsIgnoreCase("CUST_PLACE")) {
                            mModel.SHOP_PLACE= xpp.nextText();
                        }

                        else if (tagname.equalsIgnoreCase("CUST_ADDRESS")) {
                            mModel.SHOP_ADDRESS = xpp.nextText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        tagname = xpp.getName();
                        if (tagname.equalsIgnoreCase("Table")) {
                            if (mModel.SHOP_NAME != null)
                            customers.add(mModel);
                        }
                        break;
                }
                eventType = xpp.next();
            }

        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        return customers;
    }
}
