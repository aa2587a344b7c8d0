/*
 * Lets a user view and edit a customer's KYC details (mobile, phone, two DL numbers, GST number,
 * expiry date) with two attached images, and sends them to a SOAP service. On start it reads the
 * customer code, connection string and service host from shared preferences, then fetches the
 * current record with GetKYC and fills address and place from the local content provider. Each
 * image tap records imageSlot first, so the later camera or gallery result, compressed to JPEG and
 * Base64-encoded, lands in item_img1 or item_img2. Save validates the form, asks for confirmation
 * and runs Update_Customer, which returns to Customerlist when the service replies "true".
 */
package com.projects.kluster.liveordercnc.activirty;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Customer_detail_edit extends AppCompatActivity {

    /**
     * Child element names read from each record of the Get_KYC response through
     * XMLparser.getValue.
     */
    public static final String KEY_NAME = "NAME";
    public static final String KEY_MOBILE = "MOBILE";
    public static final String KEY_PHONE = "PHONE";
    public static final String KEY_DL1 = "DL1";
    public static final String KEY_DL2 = "DL2";
    public static final String KEY_GST = "GST";
    public static final String KEY_EXPDATE = "EXPDATE";
    public static final String KEY_DLIMG = "DLIMG";
    public static final String KEY_GSTIMG = "GSTIMG";
    /**
     * Tag of each record element in the Get_KYC response; GetKYC walks every element with this
     * tag.
     */
    public static final String KEY_ITEM = "Table";


    private static String URL;
    /**
     * SOAP action and method for the upload; the _GET pair is what GetKYC calls to read the
     * record.
     */
    private static String SOAP_ACTION = "http://tempuri.org/UPD_KYC";
    private static String METHOD_NAME = "UPD_KYC";
    private static String SOAP_ACTION_GET = "http://tempuri.org/Get_KYC";
    private static String METHOD_NAME_GET = "Get_KYC";
    private static String NAMESPACE = "http://tempuri.org/";

    /**
     * Request codes given to startActivityForResult and matched again in onActivityResult.
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    TextView cus_place,cus_name,cus_ad1;
    EditText cus_mobile, cus_gstreg, cus_tel, cus_dl1, cus_dl2;
    TextView val_dt;
    ImageView img_upload1,img_upload2;
    String timeStamp;
    /**
     * Camera output file, created in cameraIntent and decoded in onActivityResult, so it must be
     * set before a REQUEST_CAMERA result arrives.
     */
    File image;
    /**
     * Base64 JPEG copies of the slot 1 and slot 2 images; they are set alongside item_img1 and
     * item_img2, but the upload sends the item_img fields.
     */
    String imgbase="";
    String imgbase1="";
    String imgname="";
    Button clear,save;
    /**
     * Today's date as yyyy-MM-dd, restored to the date label by Clearall.
     */
    String today;
    String cuscode;
    /**
     * Values sent by Update_Customer: the text ones are copied from the views in the save handler,
     * and the two image strings come from GetKYC or an image pick; a null item_img1 blocks saving.
     */
    String item_mob,item_dl1,item_dl2,item_dt,item_img1,item_img2,item_gstreg,item_tel;
    SharedPreferences sharedPreferences;
    ProgressDialog pDialog;
    private String connStr;
    Calendar myCalendar;
    /**
     * Slot a camera or gallery result is stored into: 1 for item_img1, 2 for item_img2; the
     * initial 0 stores nothing.
     */
    int imageSlot=0;
    TextView imgpath,imgpath1;
    /**
     * Binds views and loads preferences before starting the fetch, because GetKYC and
     * showCustomerAddress read cuscode, connStr and URL, which are set here first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_edit);

        val_dt = (TextView) findViewById(R.id.cus_valdate);
        imgpath = (TextView) findViewById(R.id.texttakeimg1);
        imgpath1 = (TextView) findViewById(R.id.texttakeimg2);
        cus_place= (TextView)findViewById(R.id.cus_place);
        cus_name = (TextView) findViewById(R.id.cus_name);
        cus_ad1= (TextView)findViewById(R.id.cus_ad1);
        cus_mobile = (EditText) findViewById(R.id.mobile_no);
        cus_gstreg = (EditText) findViewById(R.id.cus_gst_regno);
        cus_dl1 = (EditText) findViewById(R.id.cus_dl_no);
        cus_dl2 = (EditText) findViewById(R.id.cus_dl_no1);
        cus_tel = (EditText) findViewById(R.id.cus_telephone);
        clear = (Button) findViewById(R.id.cleardata);
        save = (Button) findViewById(R.id.save_sel);
        img_upload1 = (ImageView) findViewById(R.id.image_upload1);
        img_upload2 = (ImageView) findViewById(R.id.image_upload2);


        // Every preference read here defaults to an empty string when the key is missing.
        sharedPreferences = getSharedPreferences("kluster_app_preference_cnc", Context.MODE_PRIVATE);
        String name=sharedPreferences.getString("cust_name","");
        getSupportActionBar().setTitle(name);

        myCalendar = Calendar.getInstance();

        connStr=sharedPreferences.getString("CONN_STR_","");
        cuscode=sharedPreferences.getString("cust_id","");
        URL="https://"+sharedPreferences.getString("URL","");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Uses the device's default locale, while updateLabel formats with Locale.US.
        SimpleDateFormat sm=new SimpleDateFormat("yyyy-MM-dd");
        String datetime = sm.format(myCalendar.getTime());
        this.today=datetime;

        val_dt.setText(datetime);

        // Installs an empty VM policy on Android 7 and later, replacing the one in effect, so
        // StrictMode's file-URI exposure check does not fire when cameraIntent hands a file: Uri
        // to the camera app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            try {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The fetch runs only when a network is connected; otherwise the form keeps today's date
        // and empty fields.
        if (isNetworkStatusAvialable(getApplicationContext())) {
            new GetKYC().execute();
        } else {
            Toast.makeText(getApplicationContext(), "Check Your Internet connection", Toast.LENGTH_SHORT).show();
        }
        // Makes sure the LiveOrder_GST folder exists on external storage; cameraIntent later
        // creates a subfolder inside it.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(),"LiveOrder_GST");
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        // Address and place come from the local provider, not from the service response.
        showCustomerAddress();

        val_dt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens on myCalendar's date, which stays today until the user picks
                // one through the date listener.
                DatePickerDialog  dp = new DatePickerDialog(Customer_detail_edit.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                dp.show();

            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Clearall();

            }
        });

        img_upload1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The slot is recorded before any permission prompt, so an image chosen after a
                // later grant still goes to this slot.
                imageSlot=1;
                // Without CAMERA permission on Android 6 and later, code 5 is requested and
                // selectImage runs from onRequestPermissionsResult once granted; on older versions
                // nothing happens here.
                if (ContextCompat.checkSelfPermission(Customer_detail_edit.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED)
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        requestPermissions(
                                new String[]{Manifest.permission.CAMERA},
                                5);
                    }
                }
                else
                {
                    selectImage();
                }
            }
        });

        img_upload2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same flow as the first image view, targeting slot 2.
                imageSlot=2;
                if (ContextCompat.checkSelfPermission(Customer_detail_edit.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED)
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        requestPermissions(
                                new String[]{Manifest.permission.CAMERA},
                                5);
                    }
                }
                else
                {
                    selectImage();
                }


            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Values are copied now, on the UI thread, because Update_Customer reads these
                // fields from its background thread.
                item_mob=cus_mobile.getText().toString();
                item_tel=cus_tel.getText().toString();
                item_dl1=cus_dl1.getText().toString();
                item_dl2=cus_dl2.getText().toString();
                item_gstreg=cus_gstreg.getText().toString();
                item_dt=val_dt.getText().toString();

                // Checks run in order and stop at the first failure: GST number, DL1, DL2, then
                // the first image, so only one error shows per tap; mobile, phone and the second
                // image are optional.
                if(item_gstreg.length()==0 || item_gstreg.equals(""))
                {
                    cus_gstreg.setError("Field required");

                }else if(item_dl1.length()==0 || item_dl1.equals(""))
                {
                    cus_dl1.setError("Field required");

                }else if(item_dl2.length()==0 || item_dl2.equals(""))
                {
                    cus_dl2.setError("Field required");


                }else if(item_img1==null)
                {
                    Toast.makeText(getApplicationContext(),"GST Certificate Image Required",Toast.LENGTH_SHORT).show();

                }else {

                    // Connectivity is checked before the confirmation dialog, not when the upload
                    // itself starts.
                    if (isNetworkStatusAvialable(getApplicationContext())) {

                        confirmUpdate();
                    } else {
                        Toast.makeText(getApplicationContext(), "Check Your Internet connection", Toast.LENGTH_SHORT).show();
                    }

                }







            }
        });

        imgpath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                // item_img1 holds Base64 text from either the service or a pick; showImage decodes
                // and displays it.
                if(item_img1!=null)
                {
                    Customer_detail_edit.this.showImage(item_img1);

                }else
                {
                    Toast.makeText(getApplicationContext(),"No Image Found",Toast.LENGTH_SHORT).show();

                }
                
            }
        });

        imgpath1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(item_img2!=null)
                {
                    Customer_detail_edit.this.showImage(item_img2);

                }else
                {
                    Toast.makeText(getApplicationContext(),"No Image Found",Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    /**
     * Stores the picked date in myCalendar so the picker reopens on it, then refreshes the label;
     * monthOfYear is zero-based, matching Calendar.MONTH.
     */
    final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            updateLabel();

        }

    };


    /**
     * Formats with Locale.US so the digits stay ASCII whatever the device locale, giving the
     * yyyy-MM-dd text later sent as EXPDATE.
     */
    private void updateLabel() {


        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        val_dt.setText(sdf.format(myCalendar.getTime()));

    }

    /**
     * Acts only when some view has focus, since the window token is taken from the focused view.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }




    /**
     * Fetches the customer's current KYC record and fills the form. doInBackground returns the
     * service's response text, or an empty string on any exception, and onPostExecute parses that
     * text as XML on the UI thread.
     */
    private class GetKYC extends AsyncTask<Void, Void, String> {


        @Override
        protected void onPreExecute() {
            // pDialog is shared with Update_Customer: each task's onPreExecute replaces it, and
            // its onPostExecute dismisses whichever dialog the field then holds.
            pDialog = new ProgressDialog(Customer_detail_edit.this, ProgressDialog.THEME_HOLO_LIGHT);
            pDialog.setIndeterminate(false);
            pDialog.setMessage("Loading...");
            pDialog.show();

        }

        @Override
        protected String doInBackground(Void... arg0) {
            System.out.println("In DoIn Background...outs");

            String re="";

            // create new object
            try {
                // Get_KYC takes the customer code, the Usr and Pwd values and the connection
                // string read from preferences.
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_GET);

                //Add the property to request object
                request.addProperty("Code",cuscode);
                request.addProperty("Usr","YOUR_SOAP_USER");
                request.addProperty("Pwd","YOUR_SOAP_PASSWORD");
                request.addProperty("Cs",connStr);


                // SOAP 1.1 envelope with ksoap2's dotNet mode set, which changes how the request
                // parameters are namespaced when serialized.
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
                envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);


                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 0);
                androidHttpTransport.call(SOAP_ACTION_GET, envelope);

                // A null response makes toString throw, and the catch then returns the empty
                // string.
                Object result = envelope.getResponse();
                re = result.toString();
                return re;

            } catch (Exception e) {

                return re;
            }
        }

        @Override
        protected void onPostExecute(String result) {


            try {


                // Empty text means the call failed or returned nothing, so parsing starts only for
                // non-empty text.
                if (!(result == null || result.equals("")))
                {

                    XMLparser parser=new XMLparser();
                    Document doc=parser.getDomElement(result);
                    NodeList nl=doc.getElementsByTagName(KEY_ITEM);
                    // With several records each one overwrites the views, so the last wins, except
                    // the mobile field, which is appended to and so gathers every record's value.
                    if(nl.getLength()>0) {

                        // Drops Base64 copies from earlier picks; item_img1 and item_img2 are
                        // replaced by the fetched values below.
                        Customer_detail_edit.this.imgbase="";
                        Customer_detail_edit.this.imgbase1="";


                        for (int i = 0; i < nl.getLength(); i++) {
                            Element e = (Element) nl.item(i);
                            String name=parser.getValue(e,KEY_NAME);
                            String mobile=parser.getValue(e,KEY_MOBILE);
                            String phone=parser.getValue(e,KEY_PHONE);
                            String dl1=parser.getValue(e,KEY_DL1);
                            String dl2=parser.getValue(e,KEY_DL2);
                            String gst=parser.getValue(e,KEY_GST);
                            String expdt=parser.getValue(e,KEY_EXPDATE);
                            // The DLIMG value fills slot 1 and GSTIMG slot 2, and these are what
                            // the upload sends back unless the user picks new images.
                            item_img1=parser.getValue(e,KEY_DLIMG);
                            item_img2=parser.getValue(e,KEY_GSTIMG);

                            // The label takes the fetched expiry date, but myCalendar is left
                            // unchanged, so the picker still opens at today.
                            val_dt.setText(expdt);
                            cus_name.setText(name);
                            cus_mobile.append(mobile);
                            cus_gstreg.setText(gst);
                            cus_dl1.setText(dl1);
                            cus_dl2.setText(dl2);
                            cus_tel.setText(phone);
                         }

                    }
                    else
                    {
                        Toast.makeText(Customer_detail_edit.this,"no data found",Toast.LENGTH_SHORT).show();
                        pDialog.dismiss();

                    }

                }
                else
                {
                    Toast.makeText(getApplicationContext(),"No Data Found", Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e) {

                // Any parse or view error ends here; pDialog is still dismissed after the try.
                Toast.makeText(getApplicationContext(),"Error in Connection or data", Toast.LENGTH_SHORT).show();

            }
            pDialog.dismiss();

        }
    }

    /**
     * Reads address and place for the current customer code from LocalDbProvider.CATAGORY_URI. If
     * several rows match, the views end with the last row's values; with none they keep their
     * layout text.
     */
    public void showCustomerAddress()
    {
        String[] projection = new String[] {"_id", "CUST_CODE", "CUST_NAME",
                "CUST_ADDRESS","CUST_PLACE"};

        Cursor aCursor = getContentResolver().query(LocalDbProvider.CATAGORY_URI, projection, "CUST_CODE=?",
                new String[]{cuscode}, null);

        String address,place;

        if (aCursor.moveToFirst())
        {
            do {
                address=aCursor.getString(aCursor.getColumnIndexOrThrow("CUST_ADDRESS"));
                place=aCursor.getString(aCursor.getColumnIndexOrThrow("CUST_PLACE"));

                cus_ad1.setText(address);
                cus_place.setText(place);

            }while (aCursor.moveToNext());

        }
        aCursor.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        // Up navigation opens Customerlist explicitly and finishes this screen; every item still
        // falls through to the superclass.
        if(id == android.R.id.home)
        {
            Intent i = new Intent(getApplicationContext(),Customerlist.class);
            startActivity(i);
            finish();

        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // Back behaves like Up: it opens Customerlist and finishes, so unsaved edits are dropped.
        Intent i = new Intent(getApplicationContext(),Customerlist.class);
        startActivity(i);
        finish();
    }

    /**
     * True only when an active network exists and reports connected; a missing ConnectivityManager
     * or no active network gives false. The service host itself is not tested.
     */
    public static boolean isNetworkStatusAvialable (Context context) {
        ConnectivityManager connectivityManager  =   (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            NetworkInfo netInfos = connectivityManager.getActiveNetworkInfo();
            if (netInfos != null && netInfos.isConnected())
                return true;
        }
        return    false;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            // Code 5 is the camera request from the image views; a grant opens the source chooser
            // for the slot already held in imageSlot.
            case 5:

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectImage();
                } else
                {
                    Toast.makeText(getApplicationContext(), "Camera Access Denied", Toast.LENGTH_SHORT).show();
                }
                break;

            // For code 123, a grant replays the choice stored in userChoosenTask by selectImage,
            // so the camera or gallery opens without a second tap.
            case 123:
                if (grantResults.length > 0 && grantResults[0] == PackageManager
                        .PERMISSION_GRANTED)
                {
                    if (userChoosenTask.equals("Take Photo")) {
                        cameraIntent();
                    } else if (userChoosenTask.equals("Choose from Library"))
                    {
                        galleryIntent();
                    }
                }
                break;
        }
    }

    /**
     * Last option chosen in selectImage's dialog; null until the user chooses one.
     */
    private String userChoosenTask;

    private void selectImage() {

        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // When checkPermission returns false nothing starts here; the stored choice is
                // what the code 123 permission result replays.
                boolean result = Utility_cam.checkPermission(Customer_detail_edit.this);

                if (items[item].equals("Take Photo")) {
                    userChoosenTask = "Take Photo";
                    if (result) {
                        cameraIntent();
                    }

                } else if (items[item].equals("Choose from Library")) {
                    userChoosenTask = "Choose from Library";
                    if (result) {
                        galleryIntent();
                    }
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Resets the editable fields and both images, and the date label to today; myCalendar keeps
     * any earlier pick, and name, address and place stay as loaded.
     */
    public  void  Clearall()
    {
        val_dt.setText(today);
        cus_mobile.setText("");
        cus_gstreg.setText("");
        cus_dl1.setText("");
        cus_dl2.setText("");
        cus_tel.setText("");
        imgbase="";
        imgbase1="";
        item_img1=null;
        item_img2=null;


    }

    /**
     * Decodes Base64 image text and shows it in a dialog. Data that decodes to no bitmap shows a
     * toast instead, while malformed Base64 makes Base64.decode throw IllegalArgumentException.
     */
    public void showImage(String img_data)
    {
        android.support.v7.app.AlertDialog.Builder alertDialog = new
                android.support.v7.app.AlertDialog.Builder(this);


        alertDialog.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });

        android.support.v7.app.AlertDialog dialog = alertDialog.create();

        // Passing null as the root will enable the LayoutParams
        // from your LayoutInflater to take effect
        View dialogLayout = getLayoutInflater().inflate(R.layout.imagealert, null);
        dialog.setView(dialogLayout);

        // requestWindowFeature has to run before the dialog is shown, which is why it comes before
        // show().
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView image = (ImageView) dialogLayout.findViewById(R.id.goProDialogImage);

        byte[] decodedString = Base64.decode(img_data.getBytes(), Base64.DEFAULT);
        Bitmap bitm = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        if (bitm == null) {
            Toast.makeText(getApplicationContext(),"No Image Found",Toast.LENGTH_SHORT).show();
            return;
        }
        // Fixed 800 by 800 scaling ignores aspect ratio, so a 1600 by 800 image is squeezed to
        // half its width.
        bitm = Bitmap.createScaledBitmap(bitm, 800, 800, false);
        image.setImageBitmap(bitm);

        dialog.show();

    }

    /**
     * Uploads every KYC field and both Base64 images with UPD_KYC. doInBackground returns the
     * reply text, or an empty string on any exception; only the exact text "true" counts as
     * success.
     */
    private class Update_Customer extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(Customer_detail_edit.this, ProgressDialog.THEME_HOLO_LIGHT);
            pDialog.setIndeterminate(false);
            pDialog.setMessage("uploading...");
            pDialog.show();

        }

        @Override
        protected String doInBackground(Void... arg0) {
            System.out.println("In DoIn Background...outs");

            String re = "";


            // create new object
            try {
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

                //Add the property to request object
                request.addProperty("CODE",cuscode);
                // item_img2 may be null here when no second image was loaded or picked.
                request.addProperty("MOB",item_mob);
                request.addProperty("PHONE",item_tel);
                request.addProperty("DL1",item_dl1);
                request.addProperty("DL2",item_dl2);
                request.addProperty("GST",item_gstreg);
                request.addProperty("EXPDATE",item_dt);
                request.addProperty("DLIMG", item_img1);
                request.addProperty("GSTIMG", item_img2);
                request.addProperty("USR","YOUR_SOAP_USER");
                request.addProperty("PWD","YOUR_SOAP_PASSWORD");
                request.addProperty("Cs", connStr);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
                envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 0);
                androidHttpTransport.call(SOAP_ACTION, envelope);

                Object result = envelope.getResponse();
                re = result.toString();
                return re;

            } catch (Exception e) {


                return re;
            }
        }

        @Override
        protected void onPostExecute(String result) {


            try
            {


                // An empty result from a failed call fails this check and shows the update failure
                // message; success returns to Customerlist.
                if (result.equals("true"))
                {
                    Toast.makeText(getApplicationContext(), "Uploading completed", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(getApplicationContext(),Customerlist.class);
                    startActivity(i);
                    finish();

                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Failed to update", Toast.LENGTH_SHORT).show();

                }

            } catch (Exception e) {

                Toast.makeText(getApplicationContext(), "Connection error", Toast.LENGTH_SHORT).show();

            }

            pDialog.dismiss();

        }
    }

    /**
     * The upload starts only after Yes; the dialog is not cancelable, so back or outside taps
     * cannot close it.
     */
    public void confirmUpdate()
    {


        new AlertDialog.Builder(this)
                .setTitle("Save")
                .setCancelable(false)
                .setMessage("Are you sure you want to Update details")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {


                        new Update_Customer().execute();

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .show();

    }

    /**
     * Opens a chooser for any image type; the pick comes back under SELECT_FILE and is read in
     * onSelectFromGalleryResult.
     */
    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    private void cameraIntent() {


        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


        // The file name carries the time to the second, as cusid_ plus yyyyMMdd_HHmmss plus .jpg;
        // a second capture in the same second reuses the name after the old file is deleted below.
        timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        File imagesFolder = new File(Environment.getExternalStorageDirectory() + "/LiveOrder_GST", "Customer id");
        imagesFolder.mkdirs();
        image = new File(imagesFolder, "cusid_" + timeStamp + ".jpg");




        if (image.exists())
            image.delete();
        // The camera writes its full-size output to this file: Uri, and onActivityResult decodes
        // it from image's path.
        Uri uriSavedImage = Uri.fromFile(image);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);



        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, keeping the slot's previous image.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == SELECT_FILE) {
                onSelectFromGalleryResult(data);
            }
            else if (requestCode == REQUEST_CAMERA) {


                try {


                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                    // decodeFile returns null when the file cannot be read, and
                    // onCaptureImageResult then throws on getWidth, which the catch turns into the
                    // error toast.
                    Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), bitmapOptions);

                    onCaptureImageResult(bitmap);

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Error in taking img", Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

    /**
     * Compresses the captured bitmap to JPEG at quality 30 and stores its Base64 text in the slot
     * chosen by imageSlot. Base64 grows the data by about a third, so a 300,000-byte JPEG becomes
     * about 400,000 characters plus the line breaks DEFAULT adds.
     */
    private void onCaptureImageResult(Bitmap data) {
        String temp = "";

        Bitmap bitmaps = Bitmap.createScaledBitmap(data, data.getWidth(), data.getHeight(), false);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmaps.compress(Bitmap.CompressFormat.JPEG, 30, bytes);

        byte[] byte_arr = bytes.toByteArray();


        try
        {
            System.gc();
            // Encoding allocates a new string about 4/3 the size of byte_arr; an OutOfMemoryError
            // here is handled by the fallback below.
            temp = Base64.encodeToString(byte_arr, Base64.DEFAULT);

            if (imageSlot==1)
            {
                imgbase=temp;
                item_img1=temp;

            }else if(imageSlot==2)
            {
                imgbase1=temp;
                item_img2=temp;
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        catch (OutOfMemoryError e) {
            // retry with a smaller, lower-quality image
            bitmaps = Bitmap.createScaledBitmap(bitmaps, 250, 250, false);

            // Fallback stores a 250 by 250 copy at quality 50 the same way; the aspect ratio is
            // not kept.
            ByteArrayOutputStream stre = new ByteArrayOutputStream();
            bitmaps.compress(Bitmap.CompressFormat.JPEG, 50, stre);
            byte[] b = stre.toByteArray();
            temp = Base64.encodeToString(b, Base64.DEFAULT);

            if (imageSlot==1)
            {
                imgbase=temp;
                item_img1=temp;

            }else if(imageSlot==2)
            {
                imgbase1=temp;
                item_img2=temp;
            }

        }

    }

    /**
     * Resolves the picked image, recompresses it as JPEG at quality 90 and stores its Base64 text
     * in the slot chosen by imageSlot. A null intent does nothing, and any exception, such as an
     * unreadable stream, leaves the slot unchanged.
     */
    private void onSelectFromGalleryResult(Intent data) {
        String temp = "";
        if (data != null) {
            try {
                Uri selectedImage = data.getData();
                String[] filePath = { MediaStore.Images.Media.DATA };

                // Asks the provider for the DATA column to obtain a file path; getColumnIndex
                // gives -1 when the provider has no such column.
                Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);

                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = columnIndex < 0 ? null : c.getString(columnIndex);

                c.close();

                Bitmap thumbnail;
                if (picturePath != null) {
                    thumbnail = (BitmapFactory.decodeFile(picturePath));
                } else {
                    // the provider gives no file path: read the picked image itself
                    thumbnail = BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage));
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Quality 90 here against 30 for camera captures, so gallery picks give larger
                // Base64 text.
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

                byte[] byte_arr = bytes.toByteArray();



                try {
                    System.gc();
                    temp = Base64.encodeToString(byte_arr, Base64.DEFAULT);

                    if (imageSlot==1)
                    {
                        imgbase=temp;
                        item_img1=temp;

                    }else if(imageSlot==2)
                    {
                        imgbase1=temp;
                        item_img2=temp;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                catch (OutOfMemoryError e)
                {
                    // retry with a smaller, lower-quality image
                    thumbnail = Bitmap.createScaledBitmap(thumbnail, 250, 250, false);

                    // Fallback stores a 250 by 250 copy at quality 50 in the same slot, without
                    // keeping the aspect ratio.
                    ByteArrayOutputStream stre = new ByteArrayOutputStream();
                    thumbnail.compress(Bitmap.CompressFormat.JPEG, 50, stre);
                    byte[] b = stre.toByteArray();
                    temp = Base64.encodeToString(b, Base64.DEFAULT);

                    if (imageSlot==1)
                    {
                        imgbase=temp;
                        item_img1=temp;

                    }else if(imageSlot==2)
                    {
                        imgbase1=temp;
                        item_img2=temp;
                    }


                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }


}
