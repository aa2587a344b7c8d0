/*
 * Runs one SOAP 1.1 call off the main thread, then logs the reply as JSON on the main thread.
 * doInBackground packs the first two string arguments into a request, posts it and returns the
 * primitive reply as text. onPostExecute then shows a toast through the stored context and
 * converts that text from XML to JSON for the log. A network or XML failure leaves the reply as an
 * empty string.
 */
package com.projects.kluster.liveordercnc.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

import org.json.JSONException;
import org.json.XML;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Callers must pass at least two strings to execute, because params[0] and params[1] are read
 * without a length check.
 */
public class SoapServicer extends AsyncTask<String, Integer, String> {

    /**
     * Used on the main thread for the completion toast, so it must still be usable when the task
     * finishes.
     */
    private Context context;

    public SoapServicer(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {

        Log.i("ss", "preexec");
    }

    @Override
    protected String doInBackground(String... params) {

        String response = "";

        Log.i("ss", "intheexec");


        String namespace = "http://tempuri.org/";
        String methodName = "Get_PRODUCTWTAB";
        String SuperStockURL = "https://soapdemo.example/mobcol/webservice.asmx";

        SoapObject request = new SoapObject(namespace, methodName);

        //Property which holds the input parameters
        PropertyInfo fromCurrency = new PropertyInfo();
        fromCurrency.setName("FromCurrency");
        fromCurrency.setValue(params[0]);
        fromCurrency.setType(String.class);

        request.addProperty(fromCurrency);

        PropertyInfo toCurrency = new PropertyInfo();
        toCurrency.setName("ToCurrency");
        toCurrency.setValue(params[1]);
        toCurrency.setType(String.class);

        request.addProperty(toCurrency);


        //Declare the version of the SOAP request
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope
                .VER11);
        // Makes ksoap2 encode the envelope in the style .NET services expect.
        envelope.dotNet = true;

        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(SuperStockURL);

        try {
            // Blocks until the server answers; the SOAP action is the namespace followed by the
            // method name.
            androidHttpTransport.call("http://tempuri.org/Get_PRODUCTWTAB", envelope);
            // The cast expects the reply to be a single primitive value.
            SoapPrimitive resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();

            response = resultsRequestSOAP.toString();

        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
        }


        // Stays empty after a caught failure, so onPostExecute still runs with "".
        return response;
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        Log.i("devlog", values + "");
    }


    @Override
    protected void onPostExecute(String result) {


        Log.i("ss", "postexec");

        // Shown whether or not the call succeeded.
        Toast.makeText(context, "Completed...", Toast.LENGTH_LONG).show();

        // A result that cannot be parsed raises JSONException, which is only printed.
        try {
            XML.toJSONObject(result);
            Log.i("result", XML.toJSONObject(result).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
