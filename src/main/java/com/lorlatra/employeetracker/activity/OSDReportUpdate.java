/*
 * Keeps several values in fields across callbacks, and they must arrive in order. Picking a
 * spinner item sets the company name and row id, and these name the photo file. The camera result
 * is scaled to 40%, written over that file and base64-encoded into encImg, which the save check
 * requires. Saving writes the file path and narration into that row locally. When online, the
 * screen then shows a dialog and runs the send on a background thread. The send re-reads the
 * stored file, scales it to 480 px wide, wraps it in JSON inside a SOAP request, and on an "Ok"
 * status updates the row's status.
 */
package com.lorlatra.employeetracker.activity;

import com.lorlatra.employeetracker.util.ServiceUrl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.lorlatra.employeetracker.R;
import com.lorlatra.employeetracker.adapter.OSDListAdapter;
import com.lorlatra.employeetracker.db.DatabaseHandler;
import com.lorlatra.employeetracker.helper.InternetConnection;
import com.lorlatra.employeetracker.model.OSDactivity;
import com.lorlatra.employeetracker.model.Users;
import com.lorlatra.employeetracker.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Lets the user attach a photo and a narration to a locally stored OSD entry picked by company,
 * saves it, and sends the first stored entry with a photo to the SOAP service.
 */
public class OSDReportUpdate extends AppCompatActivity {
    /**
     * c_name and RowID are copied from the selected spinner item in displayUserData. encImg is set
     * only by getResizedBitmap after a photo, and save treats it as the sign that a photo exists.
     */
    String c_name, encImg, narration, RowID, response;
    ImageView imageCapture;
    private static final String IMAGE_DIRECTORY = "/demonuts";
    /**
     * Holds the FileProvider URI from openCamera while the camera runs. createImageFile later
     * resets it to a plain file URI, and its path is what save stores.
     */
    Uri fileUri;
    ProgressDialog progressDialog;
    /**
     * Set to true once getDatabaseVal finds at least one entry. Both the photo tap and the save
     * button check it first.
     */
    boolean isOSDavailable = false;
    ArrayAdapter<OSDListAdapter> adapter;
    EditText narrationEd;
    List<OSDListAdapter> OSDList = new ArrayList<>();
    DatabaseHandler db;


    OSDListAdapter osdListAdapter;
    final int PIC_CROP = 2;
    /**
     * CAMERA is the request code passed to the camera app and matched in onActivityResult.
     */
    private int GALLERY = 1, CAMERA = 2;
    Spinner companySpin;
    Button saveBtn;
    String mCameraFileName;
    File f;
    Uri image, imageUri = null;
    SharedPreferences pref;
    String sCom, sDeviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_osdreport_update);

        db = new DatabaseHandler(OSDReportUpdate.this);
        pref = getSharedPreferences("EmployeeTrackerpref", Context.MODE_PRIVATE);

        // The company code from preferences and the device number from the last user row go into
        // every record sent by UpdateOSD.
        sCom = pref.getString("cmp_cd", "");

        List<Users> usersList = db.getUserDetails();
        for (Users user : usersList) {
            sDeviceId = user.getDeviceNo();
        }

        narrationEd = findViewById(R.id.narrationED);
        imageCapture = findViewById(R.id.imageCapture);
        companySpin = findViewById(R.id.companynameSpin);
        saveBtn = findViewById(R.id.saveBtn);

        // The stored OSD rows are wiped once when the flag is missing or "no", and the flag is
        // then set to "yes". Later openings keep their rows.
        String isOsdFirst = pref.getString("isOSDfirst", "no");
        Log.e("Line 122", "Line 122: " + isOsdFirst);
        if (isOsdFirst.equalsIgnoreCase("no")) {
            db.deleteOSd();
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("isOSDfirst", "yes");
            editor.apply();
        }

        getDatabaseVal();

        // With no entries the screen toasts and finishes. onCreate still carries on, setting up an
        // empty spinner.
        if (OSDList.size() < 1) {
            Toast.makeText(this, "No OSD Found", Toast.LENGTH_SHORT).show();
            finish();
        }

        adapter = new ArrayAdapter<OSDListAdapter>(this, R.layout.spinner_dropdown_item, OSDList);
        companySpin.setAdapter(adapter);

        // Touching the spinner hides the keyboard opened by the narration field. Returning false
        // lets the spinner still handle the touch and open its list.
        companySpin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(narrationEd.getWindowToken(), 0);
                return false;
            }

        });
        // The spinner reports position 0 once the adapter is set, so c_name and RowID are normally
        // filled before the user taps anything.
        companySpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                osdListAdapter = (OSDListAdapter) parent.getSelectedItem();
                displayUserData(osdListAdapter);
                Log.e("main ", "slelected" + ((OSDListAdapter) parent.getSelectedItem()).getC_name());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        imageCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!isOSDavailable) {
                    Toast.makeText(OSDReportUpdate.this, "OSD Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    openCamera();
                }
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!isOSDavailable) {
                    Toast.makeText(OSDReportUpdate.this, "OSD Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    narration = narrationEd.getText().toString();
                    // Checks run in this order: company, then photo, then narration. Only the
                    // first failing check shows its toast, and nothing is saved.
                    if (c_name.equals("")) {
                        Toast.makeText(OSDReportUpdate.this, "Please Select Company", Toast.LENGTH_SHORT).show();
                    } else if (encImg == null || encImg.equals("")) {
                        Toast.makeText(OSDReportUpdate.this, "Please Select An Image First", Toast.LENGTH_SHORT).show();
                    } else if (narration.equals("")) {
                        Toast.makeText(OSDReportUpdate.this, "Please Select Narration", Toast.LENGTH_SHORT).show();
                    } else {
                        // After a photo, saveImage has set fileUri to a file URI, so the stored
                        // value is the absolute path of the scaled JPEG. The local row is updated
                        // whether or not a network is present.
                        db.updateosdimage(
                                RowID,
                                fileUri.getPath(),
                                narration
                        );
                        if (InternetConnection.isNetworkAvailable(getApplicationContext())) {
                            // The dialog stays until the send returns; OsdTaskFunction then tells
                            // the result.
                            setProgress();
                            OsdTaskFunction();
                            Log.e("net work", "internet working");
                        } else {
                            Toast.makeText(getApplicationContext(), "Enable Internet", Toast.LENGTH_SHORT).show();
                        }

                    }

                }

            }
        });

        // On opening with a network, the first stored entry with a photo is sent in the background.
        if (InternetConnection.isNetworkAvailable(getApplicationContext())) {
            OsdTaskFunction();

        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Every menu item, the Up arrow included, leaves this screen.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        onBackPressed();
        finish();
        return true;
    }


    /**
     * Builds one spinner item per stored entry from its company name and id, in the order the
     * database returns them. The osdListAdapter field ends up on the last entry until a selection
     * replaces it.
     */
    private void getDatabaseVal() {

        List<OSDactivity> osdList = db.getOSDcompany();
        Log.e("data::::", String.valueOf(osdList.size()));
        if (osdList.size() > 0) {
            isOSDavailable = true;
        }
        for (OSDactivity itemList : osdList) {
            osdListAdapter = new OSDListAdapter(itemList.getKEY_OSD_COMPANYNAME(), itemList.getKEY_OSD_ID());
            OSDList.add(osdListAdapter);
        }

    }

    private void displayUserData(OSDListAdapter osdItem) {
        c_name = osdItem.getC_name();
        RowID = osdItem.getRowId();
        Log.e("main ", "data" + c_name + "::" + RowID);


    }


    /**
     * Installs an empty VM policy, which turns off StrictMode's check on passing file URIs to
     * another app. The capture is then aimed at a time-stamped name under /sdcard.
     */
    private void takePhotoFromCamera() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        Date date = new Date();
        DateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss");

        String newPicFile = df.format(date) + ".jpg";
        String outPath = "/sdcard/" + "Employee OSD " + newPicFile;
        File outFile = new File(outPath);
        mCameraFileName = outFile.toString();
        Uri outUri = Uri.fromFile(outFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        startActivityForResult(intent, CAMERA);
    }

    /**
     * Runs only when some app can handle image capture. The full-size photo is written to the
     * FileProvider URI for the file named after the current selection. If creating the file
     * throws, no camera is started.
     */
    public void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (Exception ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                fileUri = FileProvider.getUriForFile(this,
                        "com.lorlatra.employeetracker.fileprovider",
                        photoFile);

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(takePictureIntent, CAMERA);

            }
        }
    }

    /**
     * The directory named by the profilePath resource sits under the app's external files dir, and
     * mkdir creates only its last level. The name is company plus row id: company "C1" with row
     * "7" gives "C17.jpg". Retaking a photo for the same entry therefore overwrites the same file.
     * As a side effect, fileUri becomes that file's plain file URI.
     */
    private File createImageFile() {

        // Create a media file name
        String profileBendaPath = getString(R.string.profilePath);
        File mediaStorageDir =new File(getExternalFilesDir(null), profileBendaPath);
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdir();
        }
        Date date = new Date();
        DateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss");

        File file = new File(mediaStorageDir, c_name + RowID + ".jpg");
        fileUri = Uri.fromFile(file);
        Log.e("isFile create,", "file: " + mediaStorageDir.getAbsolutePath() + "::" + mediaStorageDir.exists());

        return file;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture returns at once, leaving the previous picture and encImg as they
        // were.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        Bitmap bitmap = null;
        if (resultCode == RESULT_OK && requestCode == CAMERA) {
            try {
                // fileUri is still the FileProvider URI here, so the camera's full-size output is
                // read back through the content resolver.
                bitmap = getBitmap(fileUri);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (null != bitmap) {
            try {
                // Writes the scaled JPEG over the captured file and fills encImg. The view below
                // still shows the full-size bitmap.
                getResizedBitmap(bitmap);
                if (null != fileUri) {
                    Bitmap finalBitmap = bitmap;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                imageCapture.setImageBitmap(finalBitmap);
                                // When an encoding exists, the view's height is set to screen
                                // height / 2.5, e.g. 2000 px becomes 800. A null encImg throws
                                // here and is caught and logged.
                                if (!encImg.equals("")) {
                                    DisplayMetrics displayMetrics = new DisplayMetrics();
                                    ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
                                    int width = displayMetrics.widthPixels;
                                    int height = displayMetrics.heightPixels;
                                    ViewGroup.LayoutParams layoutParams = imageCapture.getLayoutParams();
                                    layoutParams.height = (int) (height / 2.5);

                                }
                                Log.e("Line: 1894: ", "iuri: " + fileUri.getPath());
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("Line: 1897: ", "err: " + e.getMessage());
                            }

                        }
                    });


                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Line: 1897: ", "err: " + e.getMessage());
            }

        }

    }


    /**
     * Integer math truncates: 1000 gives 400, and 999 gives 39960 / 100 = 399.
     */
    public int getSize(int width) {
        return width * 40 / 100;
    }


    /**
     * The scale factors are new size over old size. For example, 4000x3000 gives targets 1600x1200
     * and a factor of 0.4 on each axis. createBitmap applies the matrix without filtering. If
     * saving or encoding throws, the error is printed and encImg keeps its old value.
     */
    public void getResizedBitmap(Bitmap bm) {

        Log.e("bitmaposize befor", "size: " + bm.getWidth() + "x" + bm.getHeight());

        int mnewWidth = getSize(bm.getWidth());
        int mnewHeight = getSize(bm.getHeight());

        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) mnewWidth) / width;
        float scaleHeight = ((float) mnewHeight) / height;
// CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
// RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

// "RECREATE" THE NEW BITMAP


        Bitmap resizedBitmap = Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, false);
        try {
            saveImage(resizedBitmap);
            encImg = AppUtils.getBase64ImageStringFromBitmap(resizedBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("bitmaposize after", "size: " + resizedBitmap.getWidth() + "x" + resizedBitmap.getHeight());

    }


    private void saveImage(Bitmap myBitmap) {
        // createImageFile yields the same path as the camera target for the current selection, so
        // the scaled JPEG replaces the full-size photo at quality 100. That call also switches
        // fileUri to the file URI that save later stores.
        try (FileOutputStream out = new FileOutputStream(createImageFile())) {
            myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            Log.e("save: ", "save");
        } catch (Exception e) {
            Log.e("err: ", "err: " + e.getMessage());
        }
    }


    /**
     * API 29 is Android Q. Below it MediaStore decodes the URI, and from it ImageDecoder does.
     */
    private Bitmap getBitmap(Uri imgUri) throws IOException {

        Bitmap bm = null;
        if (Build.VERSION.SDK_INT < 29) {
            bm = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imgUri);
        } else {
            ImageDecoder.Source source = ImageDecoder.createSource(getContentResolver(), imgUri);
            bm = ImageDecoder.decodeBitmap(source);
        }

        return bm;
    }

    /**
     * Uri.parse of the stored absolute path gives back that same path from getPath(). The file is
     * scaled to 480 px wide keeping its aspect: 1600x1200 becomes 480x(1200 * 0.3) = 480x360.
     */
    public String encodeImage(Uri path) {
        Log.e("main ", path.getPath());
        Bitmap bm = BitmapFactory.decodeFile(path.getPath());
        Bitmap bitmap = Bitmap.createScaledBitmap(bm, 480, ((int) (bm.getHeight() * (480.0 / bm.getWidth()))), true);
        return AppUtils.getBase64ImageStringFromBitmap(bitmap);
    }

    /**
     * Each call makes a new single-thread executor for the network call, shut down once its task
     * has run, then logs the returned status on the main thread. After a save (its dialog showing)
     * it hides the dialog; on an "Ok" it shows the toast and restarts this screen without
     * animation, else it asks to try again.
     */
    public void OsdTaskFunction() {
        // The one-element array lets the background runnable hand its status string to the
        // main-thread runnable.
        final String[] result = {""};
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Code to be executed in background thread
                result[0] = UpdateOSD();
                // The handler already posts to the main looper, so runOnUiThread runs its runnable
                // immediately.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Code to be executed on UI thread after background task is complete
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("is sucess", result[0]);
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    showProgress();
                                    // The restart runs onCreate again. If online, that sends the
                                    // first stored row with an image once more, this time without
                                    // a dialog.
                                    if (result[0].contains("Ok")) {
                                        Toast.makeText(OSDReportUpdate.this, "OSD Report Add Successfully", Toast.LENGTH_SHORT).show();
                                        finish();
                                        overridePendingTransition(0, 0);
                                        startActivity(getIntent());
                                        overridePendingTransition(0, 0);
                                    } else {
                                        Toast.makeText(OSDReportUpdate.this, "Please Try Again", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
        executor.shutdown();
    }


    /**
     * Sends only the first stored row whose image path is non-empty. Returns the service's
     * Status, or "" when nothing was sent or the call failed before Status was read.
     */
    private String UpdateOSD() {
        String status="";

        Log.e("main ", "updating");
        List<OSDactivity> osDactivityList = db.getOSDAll();
        Log.e("main ", "size" + String.valueOf(osDactivityList.size()));
        // Only the first stored OSD entry with an image is sent per call
        Iterator<OSDactivity> iterator = osDactivityList.iterator();
        while (iterator.hasNext()) {
            OSDactivity osDactivity = iterator.next();
            // Rows with an empty image path are skipped until one with a path is found.
            if(!osDactivity.getKEY_OSD_IMAGE().equalsIgnoreCase("")){
                JSONObject json = new JSONObject();
                Log.e("main ", "size" + String.valueOf(json.length()));

                try {

                    JSONObject jsonActDetails = new JSONObject();
                    // Payload shape: {"ActDtls":{CmpCD, DevID, RecID, ActDT, ActType:"OD", ActImg,
                    // updDesc}}. ActImg is the stored file re-encoded at 480 px wide, not encImg.
                    jsonActDetails.put("CmpCD", sCom);
                    jsonActDetails.put("DevID", sDeviceId);
                    jsonActDetails.put("RecID", String.valueOf(osDactivity.getKEY_OSD_ID()));
                    jsonActDetails.put("ActDT", String.valueOf(osDactivity.getKEY_OSD_DATE()));
                    jsonActDetails.put("ActType", "OD");
                    jsonActDetails.put("ActImg",encodeImage(Uri.parse(osDactivity.getKEY_OSD_IMAGE())));
                    jsonActDetails.put("updDesc", String.valueOf(osDactivity.getKEY_OSD_NARRATION()));

                    json.put("ActDtls", jsonActDetails);
                    response = json.toString();
                    Log.e("main ", response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }




                // Builds a SOAP 1.1 request for updActivity with a single string property,
                // actDetails, that carries the JSON text. MarshalBase64 is registered on the
                // envelope.
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = false;
                new MarshalBase64().register(envelope);
                SoapObject request = new SoapObject("http://webservicepackage/", "updActivity");



                envelope.setOutputSoapObject(request);
                PropertyInfo pInfo = new PropertyInfo();
                pInfo.setType(PropertyInfo.STRING_CLASS);
                pInfo.setName("actDetails");
                pInfo.setValue(json.toString());
                request.addProperty(pInfo);

                HttpTransportSE transport = new HttpTransportSE(ServiceUrl.of("https://service.example/ETWebService"));
                try {
                    // The reply's first body property must be JSON holding response.Status. A
                    // transport, cast or parse error is printed, and status stays "".
                    transport.call("", envelope);
                    SoapObject response = (SoapObject) envelope.bodyIn;
                    String dataResult = response.getProperty(0).toString();
                    Log.e("Response", dataResult);
                    JSONObject object = new JSONObject(dataResult);
                    Log.e("JSON Obj: ", object.toString());
                    JSONObject jsonObject = object.getJSONObject("response");
                    status = jsonObject.getString("Status");
                    Log.e("responsee", status);

                    // Only an "Ok" status updates the row's status locally. A failed call leaves
                    // the row unchanged.
                    if (status.contains("Ok")) {

                        Log.e("respomse","response done update");
                        db.updateosdimageStatus(String.valueOf(osDactivity.getKEY_OSD_ID()));

                    }


                } catch (Exception e) {

                    e.printStackTrace();
                }
                break;
            }


        }
        return status;
    }

    /**
     * Each call creates a new dialog that cannot be cancelled. Since a new dialog is not showing,
     * the toggle in showProgress opens it.
     */
    public void setProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait..");
        progressDialog.setCancelable(false);
        showProgress();
    }


    /**
     * Toggles the dialog: dismisses it if showing, otherwise shows it. setProgress shows it, and
     * OsdTaskFunction calls this again to hide it once the send has returned.
     */
    public void showProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        } else {
            progressDialog.show();
        }
    }

    /**
     * Runs UpdateOSD on an AsyncTask and only logs the status. Unlike OsdTaskFunction, it never
     * touches the dialog, a toast or a restart.
     */
    public class OsdTask extends AsyncTask<Void, Void, String> {
        String result = "";

        @Override
        protected String doInBackground(Void... params) {
            result = UpdateOSD();
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("is sucess", result);
        }

        @Override
        protected void onCancelled() {
        }
    }
}
