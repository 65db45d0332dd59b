/*
 * Records expense vouchers: account heads are fetched from a SOAP service into a spinner, and the
 * user enters a date, amount, narration and an optional camera photo. Each submitted voucher is
 * first written to the local database with "N" flags, and InsVoucherTask then uploads every
 * voucher the database returns, one SOAP call per voucher. The user fields come from the last row
 * of the local user table and the company code and password from shared preferences, all read in
 * onCreate before any task starts. Uploads start on create when the network is up, on every resume
 * when the database returns vouchers, and two seconds after a submit. A status containing "VNo:"
 * marks that database row "Y" and stores the status as its voucher number.
 */
package com.lorlatra.employeetracker.activity;

import com.lorlatra.employeetracker.util.ServiceUrl;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorlatra.employeetracker.R;
import com.lorlatra.employeetracker.db.DatabaseHandler;
import com.lorlatra.employeetracker.helper.InternetConnection;
import com.lorlatra.employeetracker.model.Users;
import com.lorlatra.employeetracker.model.VoucherModel;
import com.lorlatra.employeetracker.util.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Voucher extends AppCompatActivity {
    private EditText eAmount,eNarration;
    private Button btnSubmitvoucher,btnVoucherdate;
    /**
     * Read from the preference keys cmp_cd and usr_pwd, empty when a key is missing, and sent in
     * every service request.
     */
    private String pCode,pPassword;
    private String sAmount,sNarration;
    private DatabaseHandler db;
    /**
     * Set by the user loop in onCreate and stay null if the user table is empty; headCode is set
     * only by the spinner listener.
     */
    private String sUserid,sEmpId,empname,sOffcode,headCode;
    /**
     * Text in yyyy-MM-dd form, set by getDate and cleared after each submit; while it is empty the
     * submit button refuses the form.
     */
    private String sDate;
    private SharedPreferences preferences;
    /**
     * Locale.ENGLISH keeps the digits in ASCII whatever the device locale is, so the server always
     * gets a four-digit year, then a zero-padded month and day joined by hyphens.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    private Spinner v_spinner;
    public static final int TAKE_PHOTO_REQUEST = 0;
    /**
     * Path of the file the camera app is asked to write; it is kept in the saved state and used
     * when the camera result carries no Uri.
     */
    String mCameraFileName;
    Uri image;
    ImageView vImage;
    /**
     * Base64 of the scaled photo; null until a photo is taken, reset to "" after a submit and
     * stored with each voucher as given.
     */
    String encImg;
    /**
     * Parallel arrays filled from the AccHeads response, so the spinner position that picks a name
     * also indexes its code.
     */
    String[] jlNames,jlCodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        eAmount =(EditText)findViewById(R.id.et_amount);
        eNarration =(EditText)findViewById(R.id.et_narration);
        btnSubmitvoucher =(Button)findViewById(R.id.btn_voucher_submit);
        btnVoucherdate =(Button)findViewById(R.id.btn_voucher_date);
        v_spinner =(Spinner)findViewById(R.id.sp_voucher);
        vImage = (ImageView)findViewById(R.id.img_voucher);

        preferences = getSharedPreferences("EmployeeTrackerpref", MODE_PRIVATE);
        // The camera file path outlives a recreation while the camera app is open.
        if (savedInstanceState != null) {
            mCameraFileName = savedInstanceState.getString("mCameraFileName");
        }

        //get user details
        db = new DatabaseHandler(getApplicationContext());
        // Each pass overwrites the four fields, so only the last user returned takes effect.
        List<Users> userDetails = db.getUserDetails();
        for (Users users : userDetails){
            sUserid = users.getUserId();
            sEmpId = users.getEmpId();
            empname = users.getLocName();
            sOffcode = users.getOffCd();
        }
        if(preferences!=null) {
            pCode =preferences.getString("cmp_cd","");
            pPassword = preferences.getString("usr_pwd", "");
        }

        // Runs in the background; until its onPostExecute sets the adapter, the spinner is empty
        // and jlCodes may still be null.
        new GetVoucherTask().execute();
        btnSubmitvoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sAmount = eAmount.getText().toString().trim();
                sNarration = eNarration.getText().toString().trim();
                // Checked in order date, narration, amount, and only the first missing one is
                // reported; the amount is checked only for being non-empty, not for being a
                // number.
                if(TextUtils.isEmpty(sDate)){
                    Toast.makeText(Voucher.this,"Please Select a Date",Toast.LENGTH_SHORT).show();
                }
               else if(TextUtils.isEmpty(sNarration)){
                    Toast.makeText(Voucher.this,"Please Enter Narration",Toast.LENGTH_SHORT).show();
                }
                else if(TextUtils.isEmpty(sAmount)){
                    Toast.makeText(Voucher.this,"Please Enter Amount",Toast.LENGTH_SHORT).show();
                }
                else {
                    // Written to the database before any upload is tried, so the voucher survives
                    // a failed or skipped upload and is sent by a later InsVoucherTask.
                    db.addVoucherData(new VoucherModel(pCode, sUserid, pPassword, sOffcode, sDate, sEmpId,
                            empname, headCode, sAmount, sNarration, "N", encImg, "N"));

                    // The toast, upload and form reset all wait 2000 ms; until then the entered
                    // values stay on screen and in the fields, and the submit button is off so the
                    // same voucher is not stored twice.
                    btnSubmitvoucher.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Voucher.this,"Voucher Add Successfully",Toast.LENGTH_SHORT).show();
                            // Without a network the voucher stays in the database and goes out on
                            // the next resume or create that finds a connection.
                            if(InternetConnection.isNetworkAvailable(getApplicationContext())){
                                new InsVoucherTask().execute();
                            } else{
                                Toast.makeText(getApplicationContext(),"Enable Internet",Toast.LENGTH_SHORT).show();
                            }
                            eNarration.setText("");
                            eAmount.setText("");
                            sDate = "";
                            encImg="";
                            vImage.setImageResource(R.drawable.capture);
                            // Going back to position 0 makes the spinner report the first item
                            // again, so headCode becomes the first code when a different one was
                            // picked.
                            v_spinner.setSelection(0);
                            btnSubmitvoucher.setEnabled(true);
                        }
                    },2000);
                }
            }
        });

        v_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner also reports its first item once the adapter is set, so headCode
                // holds the first code unless the user picks another; for example, position 2
                // gives jlCodes[2].
                headCode = jlCodes[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnVoucherdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDate();
            }
        });

        // For camera
        vImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhotoFromCamera();
            }
        });

        // Sends vouchers left in the database from earlier sessions as soon as the screen opens.
        if(InternetConnection.isNetworkAvailable(getApplicationContext())){
            new InsVoucherTask().execute();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app may run while this activity is destroyed; saving the path lets
        // onActivityResult find the picture after onCreate restores it.
        outState.putString("mCameraFileName", mCameraFileName);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the up arrow included, just closes the screen.
        onBackPressed();
        finish();
        return true;
    }

    /**
     * Shows a dialog holding a DatePicker that opens on today, writes the chosen day as sdf text
     * to both the date button and sDate, and closes the dialog on the first change.
     */
    public void getDate() {
        final Dialog dialog = new Dialog(Voucher.this);
        dialog.setContentView(R.layout.datepickerview);
        dialog.setTitle("Select Date");

        DatePicker dp = (DatePicker) dialog.findViewById(R.id.datePicker1);

        int year1;
        int month1;
        int day1;
        // get the current date
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // Get current year , month and day.
        year1 = c.get(Calendar.YEAR);
        month1 = c.get(Calendar.MONTH);
        day1 = c.get(Calendar.DAY_OF_MONTH);

        // The picker opens on today, which is taken at once since picking the shown day fires no
        // change; a change below replaces it.
        btnVoucherdate.setText(sdf.format(c.getTime()));
        sDate = btnVoucherdate.getText().toString().trim();
        dp.init(year1, month1, day1, new DatePicker.OnDateChangedListener()
        {
            @Override
            public void onDateChanged(DatePicker view, int selectedYear,
                                      int selectedMonth, int selectedDay) {
                Calendar myCal = Calendar.getInstance();
                // The calendar keeps the current time of day; only the date fields matter, because
                // sdf prints just year, month and day.
                myCal.set(selectedYear, selectedMonth, selectedDay);
                myCal.set(selectedYear, selectedMonth, selectedDay);
                btnVoucherdate.setText(sdf.format(myCal.getTime()));
                sDate = btnVoucherdate.getText().toString().trim();
                // Closing on the first change means a single tap on a new day both picks it and
                // ends the dialog.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    // Insert voucher details
    public class InsVoucherTask extends AsyncTask<Void, Void, String> {

        String result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Each voucher the database returns is sent in its own blocking SOAP call on the
            // worker thread, one after another.
            List<VoucherModel> voucherDetails = db.getVoucherDetails();
            JSONObject addVoucher = new JSONObject();
            Log.e("data", voucherDetails.size() +":");
            for (VoucherModel voucher : voucherDetails) {
                try{
                    JSONObject reqDtls = new JSONObject();
                    reqDtls.put("CmpCD", voucher.getvCmpCD());
                    reqDtls.put("UserID",  voucher.getvUserID());
                    reqDtls.put("UserPW",  voucher.getvUserPW());
                    reqDtls.put("OffCD", voucher.getvOffCD());
                    reqDtls.put("VchrDT", voucher.getvDate());
                    reqDtls.put("EmpID", voucher.getVempID());
                    reqDtls.put("EmpName",voucher.getvEmpName());
                    reqDtls.put("AccHead",voucher.getvHeadCode());
                    reqDtls.put("Amount",voucher.getvAmount());
                    reqDtls.put("VchrDesc",voucher.getvNarration());
                    reqDtls.put("ImgStr",voucher.getBaseImage());
                    // The "ReqDtls" key is replaced on each pass, so every call carries only the
                    // current voucher.
                    addVoucher.put("ReqDtls", reqDtls);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = false;
                new MarshalBase64().register(envelope); //serialization

                String NAMESPACE = "http://webservicepackage/";
                String METHOD_NAME = "insVoucher";

                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                envelope.setOutputSoapObject(request);
                // Add properties
                PropertyInfo propertyInfo = new PropertyInfo();
                propertyInfo.setType(PropertyInfo.STRING_CLASS);
                propertyInfo.setName("reqDetails");
                propertyInfo.setValue(addVoucher.toString());
                request.addProperty(propertyInfo);

                String URL = ServiceUrl.of("https://ws.example/ETWebService");
                HttpTransportSE httpTransport = new HttpTransportSE(URL);
                try {
                    // The call goes out with an empty SOAPAction; the response is parsed from
                    // envelope.bodyIn.
                    httpTransport.call("", envelope);

                    SoapObject soapObject = (SoapObject) envelope.bodyIn;
                    // The first response property is JSON text that is expected to hold a
                    // "response" object with a "Status" string.
                    String resultData = soapObject.getProperty(0).toString();
                    Log.d("Response", resultData);

                    JSONObject obj = new JSONObject(resultData);
                    Log.d("JSON Obj: ", obj.toString());

                    JSONObject resobj = obj.getJSONObject("response");

                    result = resobj.getString("Status");
                    Log.e("data is", result);

                    // The whole status string, such as one containing "VNo:" and the number, is
                    // saved as the voucher number on the row with this id, and the row's status
                    // becomes "Y".
                    if (result.contains("VNo:")){
                        VoucherModel voucherModel = new VoucherModel();
                        voucherModel.setVid(voucher.getVid());
                        voucherModel.setVstatus("Y");
                        voucherModel.setvVoucherNo(result);

                        db.updateVoucherDetails(voucherModel);
                    }

                    // On an error status, result ends up holding the last entry of ErrDtls.
                    if (result.contains("Error")) {
                        JSONArray arr = resobj.getJSONArray("ErrDtls");
                        for (int i = 0; i < arr.length(); i++) {
                            result = arr.getString(i);
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }
            // Only the outcome of the last voucher is returned; it stays "" when the database
            // returns no vouchers.
            return result;
        }

        @Override
        protected void onCancelled() {
        }

        @Override
        protected void onPostExecute(String Result) {
            if (Result != null) {
                // result and Result hold the same string here, so the toast shows the last status
                // when it carries a voucher number.
                if (Result.contains("VNo:")) {
                    Toast.makeText(Voucher.this, result.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    // Get account heads
    public class GetVoucherTask extends AsyncTask<Void, Void, String> {

        String result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... arg0) {

            // If building the request fails, an empty JSON object is sent instead.
            JSONObject obj = new JSONObject();
            try {
                obj = addAccHeads();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = false;
            new MarshalBase64().register(envelope); //serialization
            String NAMESPACE = "http://webservicepackage/";
            String METHOD_NAME = "getAccHeads";
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            envelope.setOutputSoapObject(request);
            // Add properties
            JSONObject addUserObj = new JSONObject();

            // Number of properties to send along with request
            PropertyInfo propertyInfo = new PropertyInfo();
            propertyInfo.setType(PropertyInfo.STRING_CLASS);
            propertyInfo.setName("reqDetails");
            propertyInfo.setValue(obj.toString());
            request.addProperty(propertyInfo);
            String URL = ServiceUrl.of("https://ws.example/ETWebService");
            HttpTransportSE httpTransport = new HttpTransportSE(URL);
            try {
                httpTransport.call("", envelope);
                SoapObject soapObject = (SoapObject) envelope.bodyIn;
                String resultData = soapObject.getProperty(0).toString();
                Log.d("Response", resultData);

                JSONObject obj1 = new JSONObject(resultData);
                Log.d("JSON Obj: ", obj1.toString());

                JSONObject resobj = obj1.getJSONObject("response");

                result = resobj.getString("Status");

                // Status is compared without case, so "OK" and "ok" both fill the arrays.
                if (result.equalsIgnoreCase("Ok")) {
                    JSONArray arr = resobj.getJSONArray("AccHeads");
                    jlNames  = new String[arr.length()];
                    jlCodes  = new String[arr.length()];

                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj2 = arr.getJSONObject(i);
                        jlNames[i] = obj2.getString("JLName");
                        jlCodes[i] = obj2.getString("JLCd");
                        Log.d("arra is", jlCodes.toString());
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onCancelled() {
        }
        @Override
        protected void onPostExecute(String Result)
        {
            // jlNames stays null unless a status of "Ok" was received, and then the spinner is
            // left without items.
            if (Result != null && jlNames != null) {

                ArrayAdapter<String> jlAdapter = new ArrayAdapter<String>(Voucher.this,
                        android.R.layout.simple_spinner_item,jlNames);
                jlAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                v_spinner.setAdapter(jlAdapter);
            }
        }
    }

    /**
     * Builds the same ReqDtls shape as InsVoucherTask, but from the current form fields instead of
     * a stored row.
     */
    private JSONObject insVoucher() throws JSONException {
        JSONObject addVoucher = new JSONObject();
        JSONObject reqDtls = new JSONObject();
        reqDtls.put("CmpCD", pCode);
        reqDtls.put("UserID",  sUserid);
        reqDtls.put("UserPW",  pPassword);
        reqDtls.put("OffCD", sOffcode);
        reqDtls.put("VchrDT", sDate);
        reqDtls.put("EmpID", sEmpId);
        reqDtls.put("EmpName",empname);
        reqDtls.put("AccHead",headCode);
        reqDtls.put("Amount",sAmount);
        reqDtls.put("VchrDesc",sNarration);
        reqDtls.put("ImgStr",encImg);
        addVoucher.put("ReqDtls", reqDtls);
        return addVoucher;
    }

    /**
     * The account heads request carries only the company code, user id and password.
     */
    private JSONObject addAccHeads() throws JSONException {
        JSONObject addAccHeads = new JSONObject();
        JSONObject reqDtls = new JSONObject();
        reqDtls.put("CmpCD", pCode);
        reqDtls.put("UserID", sUserid);
        reqDtls.put("UserPW", pPassword);
        addAccHeads.put("ReqDtls", reqDtls);
        return addAccHeads;
    }

    // Take photo from camera
    private void takePhotoFromCamera() {

        // Determine Uri of camera image to  save.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

        Date date = new Date();
        // The file name is the month-day and time to the second from this pattern plus ".jpg", so
        // two captures within the same second share one name.
        DateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss");
        String newPicFile = df.format(date) + ".jpg";
        String outPath = "/sdcard/Employee OSD " + newPicFile;
        File outFile = new File(outPath);
        mCameraFileName = outFile.toString();
        Uri outuri = Uri.fromFile(outFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outuri);

        // Request code 2 is the code onActivityResult checks for.
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("Request code",String.valueOf(requestCode));
        // A cancelled capture leaves the earlier photo, preview and encImg as they were.
        if (resultCode == RESULT_CANCELED)
            return;
        if (resultCode == RESULT_OK) {
            if (requestCode ==2) {
                    // When the camera writes to EXTRA_OUTPUT, data may be null or carry no Uri; the
                    // saved file path is then used instead.
                    if (data != null && data.getData() != null) {
                    Log.e("Request 11",String.valueOf(requestCode));
                    image = data.getData();
                    encodeImage(image);
                }
                // Resetting image afterwards makes the next capture read the file again instead of
                // reusing this Uri.
                if(image == null && mCameraFileName != null){
                    Log.e("Request 22",String.valueOf(requestCode));
                    image = Uri.fromFile(new File(mCameraFileName));
                    encodeImage(image);
                        image = null;
                }
                File file = new File(mCameraFileName);
                if (!file.exists()) {
                    file.mkdir();
                }
            }
        }
    }

    // To encode image
    public void encodeImage(Uri data) {
        InputStream is = null;
        try {
            is = getContentResolver().openInputStream(data);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A picture that cannot be opened is not taken.
            return;
        }

        // decodeStream returns null when the data is not a readable image, which the check below
        // handles.
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Nor is one that cannot be decoded.
        if (bitmap == null) {
            return;
        }
        // Width is fixed at 480 and height keeps the aspect ratio: a 1920 by 1080 picture becomes
        // 480 by 270.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap,
                480,
                (int) (bitmap.getHeight() * (480.0 / bitmap.getWidth())),
                true);

        vImage.setImageBitmap(resizedBitmap);

        encImg = AppUtils.getBase64ImageStringFromBitmap(resizedBitmap);
        // A non-empty Base64 result sets the preview to 40% of the screen height, for example 800
        // px on a 2000 px tall display.
        if (!encImg.equals("")) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            vImage.getLayoutParams().height = (int) (height / 2.5);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and after every return to the screen, such as coming back from the
        // camera, so vouchers that were not uploaded get another try.
        List<VoucherModel> voucherDetails = db.getVoucherDetails();
        if (voucherDetails.size()>0){
            new InsVoucherTask().execute();
        }
    }
}
