/*
 * Records an OSD entry (where, company, person and purpose, plus an optional front-camera photo)
 * together with the device location and a server-supplied time, stores it in the local
 * DatabaseHandler and sends stored rows to a SOAP service. Fused location results fill sLatLongs
 * and loc. GetData fetches the server time, and GetSystemTime turns it into a one-second Timer
 * that writes dateString; upload only proceeds once both sLatLongs and dateString are set.
 * Submitting saves the row, then OsdTaskFunction runs osdadd on a background executor. osdadd
 * sends each row from AllMarkedOSD with insActivity and, for each "Ok" reply, marks the row and
 * starts OsdImageTaskFunction, whose UpdateOSD sends the first row from getOSDAll with its image
 * through updActivity. The isRegister and isActivity flags tie onPause and onResume together so
 * that opening the camera keeps the connectivity receiver registered.
 */
package com.lorlatra.employeetracker.activity;

import com.lorlatra.employeetracker.util.ServiceUrl;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.lorlatra.employeetracker.R;
import com.lorlatra.employeetracker.adapter.OSDListAdapter;
import com.lorlatra.employeetracker.db.DatabaseHandler;
import com.lorlatra.employeetracker.helper.AlertDialogFragment;
import com.lorlatra.employeetracker.helper.InternetConnection;
import com.lorlatra.employeetracker.model.OSDactivity;
import com.lorlatra.employeetracker.model.Users;
import com.lorlatra.employeetracker.util.AppUtils;
import com.lorlatra.employeetracker.util.SessionManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Several fields here are written by callbacks (location results, Timer ticks posted to the UI
 * thread, executor threads) and read when the user submits: sLatLongs, loc, dateString and encImg
 * above all.
 */
public class MarkOsd extends AppCompatActivity {

    /**
     * Shows a toast when a connectivity broadcast reports no connection at all; otherwise it only
     * logs. It is registered in onCreate, unregistered in onPause and registered again in onResume.
     */
    private BroadcastReceiver mNetInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // EXTRA_NO_CONNECTIVITY is true only when the broadcast reports no network at all; a
            // missing extra defaults to false, so such a broadcast is logged as connected.
            if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                Toast.makeText(MarkOsd.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            } else {
                Log.e(LOG_TAG, "Now you are connected to Internet!");
            }
        }
    };
    /**
     * Tags only the receiver's "connected" log line.
     */
    private static final String LOG_TAG = "CheckNetworkStatus";
    ScrollView daily;
    private String TAG = "simple";
    String userPass;
    /**
     * Ten seconds between updates, used only by the settings check in
     * displayLocationSettingsRequest; requestLocationUpdates builds its own one-second request.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    /**
     * Half the normal interval, so 5000 ms.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * The user fields are filled in onCreate from the last row of getUserDetails, and sVerfBy,
     * sVerfstate and sCardno get fixed values there; sLatLongs is written later by the location
     * callback as "latitude,longitude".
     */
    String sVerfstate, sUserid, sAttDate, sAllowTime, sLatLongs, sEmpDeviceId, sDeviceId, sDeviceSerial, sCardno;
    String sCom;
    TextView Edate, Elocation, Dname;
    private TextView t_att_time;
    SharedPreferences pref;
    LinearLayout tl;
    String sReason;
    String sVerfBy;
    private TextView t_result;
    String empStatus = "OSD";
    /**
     * oRec is sent as RecType for every row in osdadd; oNarration stays empty and is stored with
     * each new row.
     */
    String oRec, oLRec, oRecId, oNarration = "";
    String oWhere;
    String oCompany;
    String oPersonName;
    String oPurpose;
    /**
     * oStatus and oUploadStatus are both "N" in every row OSDdataUpload hands to addOSD.
     */
    String oDes, oImage = "", oStatus = "N", oUploadStatus = "N";
    private EditText ewhere, eCname, ePname, ePerpose;
    Double latitude, longitude;
    ProgressBar dateProg;
    LocationManager locMan;
    /**
     * Place name shown on screen; "NA" until getAddress returns. getAddress can return null, and
     * OSDdataUpload turns that back into "NA" before saving.
     */
    private String loc = "NA";
    Thread t;
    /**
     * Locale.ENGLISH keeps the digits ASCII when this formatter parses the server time and formats
     * dateString, the text addOSD stores.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    Calendar sourceCalendar = Calendar.getInstance();
    /**
     * Empty until GetData gets a reply with CODE "00"; parsing the empty string throws, so no
     * clock starts from it.
     */
    String ServerDateString = "";
    String dateString;
    /**
     * Milliseconds of the server-based time on screen; each Timer tick adds 1000 before
     * formatting.
     */
    long date = 0;
    /**
     * Set only by getDateFromServer; 0 means it has not yet succeeded, which is what setTime
     * checks.
     */
    long returnTime;
    /**
     * Becomes true on the first Timer tick and is set false just before GetSystemTime is called to
     * restart the timer.
     */
    boolean isClockRunning = false;
    boolean isThreadRun = false;
    boolean isdateFromLoc = false;
    private boolean isConnected = false;
    ImageView imageCapture;
    List<OSDListAdapter> OSDList = new ArrayList<>();
    SessionManager sessionManager;
    String RowID;
    File f;
    DatabaseHandler db;
    ArrayAdapter<OSDListAdapter> adapter;
    String narration;

    /**
     * Base64 JPEG of the latest photo, or "" when there is none; OSDdataUpload stores it with the
     * row and then clears it.
     */
    String encImg = "";
    boolean isOSDavailable = false;
    AppCompatButton submit;
    Uri image;
    final int PIC_CROP = 2;
    /**
     * CAMERA is the request code startActivityForResult uses and onActivityResult checks.
     */
    private int GALLERY = 1, CAMERA = 2;
    /**
     * True while the camera activity is open, so the onPause it causes keeps the network receiver
     * registered.
     */
    boolean isRegister = false;
    /**
     * False once onPause has unregistered the receiver; onResume re-registers when it finds false,
     * and getDateFromServer ignores replies while it is false.
     */
    boolean isActivity = true;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Provides access to the Location Settings API.
     */
    private SettingsClient mSettingsClient;
    /**
     * Stores parameters for requests to the FusedLocationProviderApi.
     */
    private LocationRequest mLocationRequest;
    /**
     * Stores the types of location services the client is interested in using. Used for checking
     * settings to determine if the device has optimal location settings.
     */
    private LocationSettingsRequest mLocationSettingsRequest;
    /**
     * Callback for Location events.
     */
    private LocationCallback mLocationCallback;
    /**
     * Represents a geographical location.
     */
    private Location mCurrentLocation;
    /**
     * Tracks the status of the location updates request.
     */
    private Boolean mRequestingLocationUpdates;
    private TextView mLastUpdateTime;
    private static final int REQUEST_CHECK_SETTINGS = 100;
    /**
     * Tick period in milliseconds for the device clock in getRunningTime.
     */
    private static final int HANDLER_DELAY = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mark_osd);

        // Allows network and disk work on the main thread from here on; StrictMode would otherwise
        // flag it.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        TextView poweredTV = findViewById(R.id.poweredTV);
        Spannable word = new SpannableString(getString(R.string.powered_by_transline));
        // Shrinks the first ten characters to 65% size; the string resource must be at least ten
        // characters long or setSpan throws.
        word.setSpan(new RelativeSizeSpan(0.65f), 0, 10, 0);

        poweredTV.setText(word);

        Edate = findViewById(R.id.tvAttTime);
        Elocation = findViewById(R.id.elocation);

        tl = findViewById(R.id.ti);
        daily = findViewById(R.id.daily);
        dateProg = findViewById(R.id.dateProg);
        imageCapture = findViewById(R.id.imageCapture);
        // empStatus keeps its default "OSD" only when the activity starts with no extras; with
        // extras it takes the "extraKey" value.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            empStatus = extras.getString("extraKey");
        }
        if (empStatus != null) {
            // Any letter case of "Leave" hides the place-name view.
            if (empStatus.equalsIgnoreCase("Leave")) {
                Elocation.setVisibility(View.GONE);
            }
        }
        t_att_time = findViewById(R.id.tv_att_time);
        t_result = findViewById(R.id.tv_result);

        sessionManager = new SessionManager(getApplicationContext());
        // gotologin finishes the activity, but the rest of onCreate still runs for this instance.
        if (!sessionManager.isLoggedIn()) {
            gotologin();
        }
        oRec = "OD";
        oLRec = "OL";


        db = new DatabaseHandler(MarkOsd.this);
        pref = getSharedPreferences("EmployeeTrackerpref", Context.MODE_PRIVATE);

        // With several user rows the last one's values remain; with none, sUserid, sEmpDeviceId
        // and sDeviceId stay null, and JSONObject.put with a null value drops the key from the
        // request.
        List<Users> list = db.getUserDetails();
        for (Users users : list) {
            sUserid = users.getUserId();
            sEmpDeviceId = users.getEmpId();
            sVerfBy = "1";
            sVerfstate = "7";
            sCardno = "NA";
            sDeviceId = users.getDeviceNo();

        }

        // Missing preference keys give "".
        sCom = pref.getString("cmp_cd", "");
        sDeviceSerial = pref.getString("dev_sn", "");
        userPass = pref.getString("usr_pwd", "");
        sAllowTime = pref.getString("allowtime", "");


        // With a network, rows saved in earlier sessions are sent as soon as the screen opens.
        if (InternetConnection.isNetworkAvailable(getApplicationContext())) {
            OsdTaskFunction();
        }


        if (!InternetConnection.isNetworkAvailable(getApplicationContext())) {
            alertUserAboutError();
        }

        imageCapture.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                takePhotoFromCamera();
            }
        });
        submit = findViewById(R.id.btnMarkAtt);

        // The four EditTexts are looked up for any letter case of "OSD", but upload acts only when
        // empStatus equals "OSD" exactly, so "osd" finds the fields yet never submits.
        if (empStatus.equalsIgnoreCase("OSD")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
            ewhere = findViewById(R.id.where);
            eCname = findViewById(R.id.companyname);
            ePname = findViewById(R.id.personname);
            ePerpose = findViewById(R.id.perpose);
        }
        // The click already runs on the UI thread; a ParseException from upload is only printed.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            upload();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        // The settings check may show a system dialog whose answer comes back to onActivityResult
        // with code 12. Updates are requested here only if permission is already granted;
        // otherwise onRequestPermissionsResult requests them after a grant.
        displayLocationSettingsRequest(this);
        requestLocationUpdates();

        try {
            // Any exception from registering is ignored, and the receiver then stays unregistered.
            registerReceiver(mNetInfoReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


    }

    /**
     * Every menu item, not only Up, closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        finish();
        return true;
    }

    /**
     * Acts only when empStatus is exactly "OSD". It checks for a location fix (sLatLongs) before
     * the server time (dateString), so a missing fix is reported first even when both are missing.
     */
    public void upload() throws ParseException {
        if (empStatus.equals("OSD")) {
            if (sLatLongs != null) {
                if (dateString != null) {
                    OSDdataUpload();
                } else
                    Toast.makeText(this, "Please wait until Date fetch OR\nCheck Your Internet Connection", Toast.LENGTH_SHORT).show();

            } else
                Toast.makeText(this, "Please Wait For Location or Enable GPS", Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Whitespace-only text counts as filled here, and the later trim stores it as an empty string.
     */
    private boolean isEmpty(EditText etText) {
        return etText.getText() == null || etText.getText().toString() == null || etText.getText().toString().isEmpty();
    }


    private void OSDdataUpload() {

        // All four fields are checked, but each tap marks only the first empty one, in the order
        // where, company, person, purpose, and then nothing is saved.
        boolean oDestination = isEmpty(ewhere);
        boolean cName = isEmpty(eCname);
        boolean pName = isEmpty(ePname);
        boolean per = isEmpty(ePerpose);

        if (oDestination) {
            ewhere.setError("Enter Where to Go");
        } else if (cName) {
            eCname.setError("Enter Company Name");
        } else if (pName) {
            ePname.setError("Enter Persone Name");
        } else if (per) {
            ePerpose.setError("Enter Perpose");
        } else {

            oWhere = ewhere.getText().toString().trim();
            oCompany = eCname.getText().toString().trim();
            oPersonName = ePname.getText().toString().trim();
            oPurpose = ePerpose.getText().toString().trim();

            // Example: where "Site A", company "B", person "C" and purpose "Audit" give " WG: Site
            // A CN: B PN: C PR: Audit", with a leading space.
            oDes = " WG: " + oWhere + " CN: " + oCompany + " PN: " + oPersonName + " PR: " + oPurpose;
            Log.d("my Descript is", oDes);
            if (loc == null) loc = "NA";
            // The date comes from the server clock (its English-digit text), not the device clock.
            // The row is saved locally first, so it is kept even when the upload cannot run now.
            db.addOSD(new OSDactivity(dateString, sLatLongs, loc, oDes, oNarration, encImg,
                    oWhere, oCompany, oPersonName, oPurpose, oStatus, oUploadStatus));
            Toast.makeText(MarkOsd.this, "OSD Add Successfully", Toast.LENGTH_SHORT).show();
            // With a network, every stored row, this one included, is sent; without one, the row
            // stays in the database.
            if (InternetConnection.isNetworkAvailable(getApplicationContext())) {
                OsdTaskFunction();
            } else Toast.makeText(getApplicationContext(), "Enable Internet", Toast.LENGTH_SHORT).show();


            // Fields and encImg are cleared only after the row is saved, so the next entry starts
            // without this photo's data; the preview bitmap is left as it was.
            ewhere.setText("");
            eCname.setText("");
            ePname.setText("");
            ePerpose.setText("");
            encImg = "";
        }
    }

    /**
     * Each call creates a new single-thread executor, shut down once its task has run. The result
     * is read on the main thread only after osdadd has returned.
     */
    public void OsdTaskFunction() {
        // A one-element array lets the background runnable hand its result to the main-thread
        // runnable.
        final String[] result = {""};


        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                //Background work here
                try {
                    // A JSONException leaves the result as "".
                    result[0] = osdadd();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The handler is bound to the main looper, so the nested runOnUiThread runs its
                // runnable at once there.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //UI Thread work here
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("is sucess", result[0]);
                            }
                        });

                    }
                });
            }
        });
        // shutdown lets the queued task finish and then ends the executor's thread.
        executor.shutdown();
    }

    /**
     * Runs osdadd through AsyncTask instead of an executor; onPostExecute does nothing with the
     * result.
     */
    public class OsdTask extends AsyncTask<Void, Void, String> {
        String result = "";

        @Override
        protected String doInBackground(Void... voids) {

            try {
                result = osdadd();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String aVoid) {


        }

        @Override
        protected void onCancelled() {
        }
    }

    /**
     * Holds the JSON request text last built by osdadd or UpdateOSD, which they then log.
     */
    String response;

    private String osdadd() throws JSONException {
        Log.e("Reading: ", "Reading all contacts..");
        // Each row AllMarkedOSD returns is sent in its own blocking SOAP call, one after another
        // on the calling thread; an empty list returns "" with no call.
        List<OSDactivity> contacts = db.AllMarkedOSD();
        Log.e("Reading: ", "Reading all contacts.." + contacts.size());
        String resultt = "";
        for (OSDactivity cn : contacts) {
            JSONObject request = new JSONObject();

            try {
                JSONObject dtl = new JSONObject();
                dtl.put("CmpCD", sCom);
                dtl.put("UserID", sUserid);
                dtl.put("RecID", String.valueOf(cn.getKEY_OSD_ID()));
                // ActDT is the stored date text with one fixed date text replaced by another; all
                // other dates are sent as stored.
                dtl.put("ActDT", String.valueOf(cn.getKEY_OSD_DATE().replace("2020-02-32", "2020-02-01")));
                dtl.put("EmpID", sEmpDeviceId);

                dtl.put("DevID", sDeviceId);
                dtl.put("DevSNo", sDeviceSerial);
                dtl.put("LatLongs", String.valueOf(cn.getKEY_OSD_LAT_LNG()));
                dtl.put("PlaceName", String.valueOf(cn.getKEY_OSD_LOC_NAME()));
                // RecType is always oRec ("OD"), whatever the row holds.
                dtl.put("RecType", oRec);
                dtl.put("ActDesc", String.valueOf(cn.getKEY_OSD_DESC()));
                request.put("ActDtls", dtl);
                response = request.toString();
                Log.e("Reading: ", "Reading" + response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // SOAP 1.1 envelope for the insActivity operation, with dotNet off.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = false;
            new MarshalBase64().register(envelope);
            SoapObject request1 = new SoapObject("http://webservicepackage/", "insActivity");
            envelope.setOutputSoapObject(request1);


            PropertyInfo pi = new PropertyInfo();
            pi.setType(PropertyInfo.STRING_CLASS);
            pi.setName("actDetails");
            // The whole JSON text goes as one string parameter, actDetails. ActDtls is put into
            // the request last, so if building it failed the text sent is "{}".
            pi.setValue(request.toString());
            request1.addProperty(pi);
            HttpTransportSE httpTransport = new HttpTransportSE(ServiceUrl.of("https://service.example/ETWebService"));
            try {
                // Blocks until the reply arrives. The first property of the response body is read
                // as JSON text, and its response.Status is taken as the result.
                httpTransport.call("", envelope);
                String response = ((SoapObject) envelope.bodyIn).getProperty(0).toString();

                Log.e("Response", "q" + response);
                JSONObject obj = new JSONObject(response);
                Log.e("JSON Obj: ", obj.toString());
                JSONObject res = obj.getJSONObject("response");
                resultt = res.getString("Status");

                Log.e("resultt", "ww" + resultt);
                // A Status containing "Ok" marks the row through updateosddetails, rewrites its
                // image and narration, and starts one OsdImageTaskFunction run; any other Status
                // leaves the row unmarked.
                if (resultt.contains("Ok")) {


                    // This replaces the shared db field with a handler built on the application
                    // context.
                    db = new DatabaseHandler(getApplicationContext());
                    db.updateosddetails(String.valueOf(cn.getKEY_OSD_ID()));


                    // The image and narration written here are the sent row's own.
                    db.updateosdimage(String.valueOf(cn.getKEY_OSD_ID()), cn.getKEY_OSD_IMAGE(), cn.getKEY_OSD_NARRATION());
                    // Each acknowledged row starts its own executor, and each of those UpdateOSD
                    // runs sends whichever row getOSDAll lists first at that moment.
                    OsdImageTaskFunction();
                    Log.e("result done", "done");
                }


            } catch (Exception e) {
                // Network errors, a body that is not a SoapObject, or bad JSON are logged, and the
                // loop moves on to the next row.
                e.printStackTrace();
                Log.e("result done", "done" + e);

            }
        }
        // The Status of the last row that got a parsed reply, or "" if none did.
        return resultt;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
        // onPause unregistered the receiver (and cleared isActivity) unless the camera was open.
        if (!isActivity) {
            isActivity = true;
            registerReceiver(mNetInfoReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // dateString is cleared on every resume so upload waits for a new tick, and GetData runs
        // only when no clock is ticking. On return from the camera the Timer has kept running, so
        // no request is made and the next tick, within about a second, sets dateString and hides
        // the progress bar again.
        isThreadRun = false;
        dateString = null;
        dateProg.setVisibility(View.VISIBLE);
        Edate.setText("Date: ");
        if (!isClockRunning) {
            new GetData().execute();
        }
    }


    /**
     * Starts the device-clock display only while returnTime is still 0, that is, before
     * getDateFromServer has succeeded.
     */
    public void setTime() {
        if (returnTime == 0) {
            getRunningTime();
        }
    }

    /**
     * Returns true only when the permission is already held. Otherwise it asks, first showing an
     * explanation dialog when the system says one is due, and returns false; the answer arrives in
     * onRequestPermissionsResult.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(MarkOsd.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                new AlertDialog.Builder(this)
                        .setTitle("Location Permission")
                        .setMessage("Enable Location Permission")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                ActivityCompat.requestPermissions(MarkOsd.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();


            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        } else {

            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {

                // An empty grantResults, as when the request is interrupted, is handled as a
                // denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // A grant sets the flag and requests the location updates that onCreate
                    // could not request without it.
                    mRequestingLocationUpdates = true;
                    requestLocationUpdates();
                } else {

                    // After a denial the app's settings page opens so the permission can be
                    // granted there.
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                    openSettings();
                }
                return;
            }
        }
    }

    //This code is define for checking location permission is given or not
    @Override
    protected void onStart() {

        // Runs before super.onStart and on every start, so the request repeats each time the
        // screen becomes visible without the permission.
        checkLocationPermission();
        super.onStart();
    }

    private void alertUserAboutError() {
        new AlertDialogFragment().show(getSupportFragmentManager(), "error_dialog");

    }


    @Override
    protected void onStop() {

        super.onStop();
    }

    /**
     * Asks the Geocoder for one result and keeps the first two comma-separated parts of its first
     * address line, joined with no separator. Example: "12 Main St, Springfield, ST" gives "12
     * Main St Springfield". A line with no comma throws at addressLine[1], so the whole line is
     * returned, and a null line returns null. No result, or an exception before that point, gives
     * "NA".
     */
    public String getAddress(final double LATITUDE, final double LONGITUDE) {
        String address = "NA";
        Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
        try {
            // Here 1 represent max location result to returned, by documents it recommended 1 to 5
            if (geocoder.getFromLocation(LATITUDE, LONGITUDE, 1) != null) {
                List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
                if (!addresses.isEmpty()) {
                    address = addresses.get(0).getAddressLine(0); // If any additional address line present than only, check with max available address lines by getMaxAddressLineIndex()
                    String[] addressLine = address.split(",");
                    address = (addressLine[0] + addressLine[1]);
                    Log.v("IGA", "Address" + address);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }

    /**
     * Clears the login and sets the first-run flag before opening Login, then finishes this
     * screen.
     */
    private void gotologin() {
        sessionManager.setLogin(false);
        sessionManager.setFirst(true);
        startActivity(new Intent(MarkOsd.this, Login.class));
        finish();
    }

    /**
     * Opening the camera causes onPause with isRegister set, so the receiver and isActivity stay
     * as they are. Any other pause unregisters it, and an exception from a receiver that is
     * already unregistered is ignored.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (isRegister) {
            Log.e("registered", "registered");

        } else {
            try {
                isActivity = false;
                unregisterReceiver(mNetInfoReceiver);
            } catch (Exception e) {

            }
            if (t != null) {
                if (t.isAlive()) {
                    t.interrupt();
                }
            }

        }
    }

    /**
     * Opens the system details page for this app's package in a new task, where its permissions
     * can be changed.
     */
    private void openSettings() {
        Intent intent = new Intent();
        intent.setAction(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package",
                "com.lorlatra.employeetracker", null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Shows device time, not server time: the runnable writes sAttDate and Edate, then reposts
     * itself every HANDLER_DELAY ms on the handler's looper; nothing in this class stops it.
     */
    public void getRunningTime() {
        dateProg.setVisibility(View.GONE);
        /**  * Runs the Time
         for every 1 sec Time will be incremented */
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sAttDate = sdf.format(new Date());
                Edate.setText(sAttDate);
                handler.postDelayed(this, HANDLER_DELAY);

            }
        }, HANDLER_DELAY);
    }

    /**
     * Checks whether the device location settings can serve a high-accuracy request. When the user
     * can fix them, it shows the system dialog with request code 12; SUCCESS and
     * SETTINGS_CHANGE_UNAVAILABLE only log.
     */
    private void displayLocationSettingsRequest(Context context) {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        locationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        // This request only describes the settings to check; no updates are requested from it.
        locationRequest.setNumUpdates(5);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i(TAG, "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i(TAG, "Location settings are not satisfied. Show the user a dialog to " + "upgrade location settings ");

                        try {
                            status.startResolutionForResult(MarkOsd.this, 12);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i(TAG, "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog " + "not created.");
                        break;
                }
            }
        });
    }


    /**
     * Requests location updates from the FusedLocationApi.
     */
    private void requestLocationUpdates() {
        // Asks for five high-accuracy fixes about one second apart, after which the request ends.
        // Each call adds a new callback, so the calls from onRequestPermissionsResult and
        // onActivityResult each start five more.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(1000);
        locationRequest.setNumUpdates(5);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(this);
        int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionState == PackageManager.PERMISSION_GRANTED) {
            // A null looper makes the callback run on the calling thread's looper, the main thread
            // when called from the lifecycle, so getAddress and the Elocation update run there.
            client.requestLocationUpdates(locationRequest, new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    Location lastLocation = locationResult.getLastLocation();
                    if (lastLocation != null) {
                        // sLatLongs becomes "latitude,longitude" in Double text, e.g.
                        // "12.5,77.25"; its first non-null value is what lets upload proceed.
                        sLatLongs = lastLocation.getLatitude() + "," + lastLocation.getLongitude();
                        Log.d("TAG", sLatLongs);
                        latitude = lastLocation.getLatitude();
                        longitude = lastLocation.getLongitude();
                        sLatLongs = latitude.toString() + "," + longitude.toString();
                        Log.d("latlon", sLatLongs);
                        // loc can be "NA" or null from getAddress, and Elocation shows it as it
                        // is.
                        loc = getAddress(latitude, longitude);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Elocation.setText(loc);
                            }
                        });
                    } else {
                        Log.d("TAG", "location is not enabled");
                    }
                }
            }, null);
        } else {
            Log.d("TAG", "location permission is not enabled");
        }
    }

    /**
     * Fetches the server time from the getDate SOAP operation with CmpCd set to sCom. The reply
     * text is XML converted with org.json.XML; only when response.STATUS.CODE is "00" is
     * STATUS.DATE stored in ServerDateString, and any failure is logged and leaves that field
     * unchanged.
     */
    public class GetData extends AsyncTask<Void, Void, String> {
        String result = "";

        @Override
        protected String doInBackground(Void... voids) {
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = false;
            SoapObject request1 = new SoapObject("http://webservicepackage/", "getDate");
            envelope.setOutputSoapObject(request1);
            PropertyInfo pi = new PropertyInfo();
            pi.setType(PropertyInfo.STRING_CLASS);
            pi.setName("CmpCd");
            pi.setValue(sCom);
            request1.addProperty(pi);

            HttpTransportSE httpTransport = new HttpTransportSE(ServiceUrl.of("https://service.example/WS_GPS_Attendance"));
            try {
                httpTransport.call("", envelope);
                String response = ((SoapObject) envelope.bodyIn).getProperty(0).toString();
                Log.e("Response", "Line2432" + response);
                JSONObject obj = org.json.XML.toJSONObject(response);
                Log.e("JSON Obj: ", "Line2436" + obj.toString());
                JSONObject val = obj.getJSONObject("response");
                JSONObject status = val.getJSONObject("STATUS");
                String cmd = status.getString("CODE");
                String date = status.getString("DATE");
                if (cmd.equals("00")) {
                    Log.e("SERVERDATE", "Line2445" + date);
                    ServerDateString = date;
                }


            } catch (Exception e) {
                e.printStackTrace();
                Log.d("SERVERDATE", "doInBackground: " + e.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            try {
                // Runs on the UI thread. Parsing needs "yyyy-MM-dd HH:mm:ss"; empty or other text
                // throws ParseException, which leaves dateString null, so upload keeps asking the
                // user to wait.
                isdateFromLoc = true;
                Log.e("TAG", "Time from Dash479" + ServerDateString.toString());
                sourceCalendar.setTime(sdf.parse(ServerDateString));
                // Clearing isClockRunning lets GetSystemTime pass its guard and replace any
                // running timer with one based on the new time.
                isClockRunning = false;
                GetSystemTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onCancelled() {
        }
    }

    /**
     * Starts a Timer thread that fires at once and then every 1000 ms. Each tick moves to the UI
     * thread, adds one second to date, and writes dateString and the on-screen time.
     */
    public void GetSystemTime() {
        Log.e("value------ ", "date: Line1781 " + sourceCalendar.getTimeInMillis() + " date sett");
        // This guard only blocks a second timer once the first tick has set isClockRunning. A
        // call made anyway (a new server time, or one before that tick) cancels the timer it
        // replaces.
        if (isClockRunning) return;

        date = sourceCalendar.getTimeInMillis();

        Log.e("date is ", "Line no. 1801" + date);
        Log.e("data", "::" + date + "  dateis");
        isThreadRun = true;

        // date starts at the server time. The first tick adds 1000 before showing it, so a server
        // time of 10:15:00 first appears as 10:15:01. The clock counts ticks, so a late tick
        // delays it rather than being caught up.
        date = sourceCalendar.getTimeInMillis();
        if (timer != null) timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isThreadRun = true;
                        dateProg.setVisibility(View.GONE);
                        date = date + 1000;

                        // dateString uses the ENGLISH formatter while the display uses the
                        // default-locale s, so the stored text keeps ASCII digits.
                        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Log.e("date is ", "Line no. 1824" + date);
                        dateString = sdf.format(date);
                        Log.e("date", dateString);
                        Edate.setText(s.format(date));

                        isClockRunning = true;
                    }
                });
            }
        }, 0, 1000);


    }

    /**
     * The single Timer behind the server clock; GetSystemTime cancels it before creating a new
     * one, and onDestroy cancels it.
     */
    Timer timer;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (t != null) {
            Log.e("TAG", "Time from 1133");
            if (t.isAlive()) {
                Log.e("TAG", "Time from 1135");
                t.interrupt();
            }
        }
        // Cancelling stops later ticks from posting updates to this destroyed activity's views.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Fetches the current time from a public time service through OkHttp's asynchronous call, so
     * both callbacks run off the main thread.
     */
    public void getDateFromServer() {
        final String[] res = {""};
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url("http://worldtimeapi.org/api/ip")
                .method("GET", null)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure it calls itself at once, repeating until a request succeeds or a
                // clock is running.
                res[0] = "";
                if (!isClockRunning) getDateFromServer();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject obj = new JSONObject(response.body().string());
                    Log.e("TAG", "Time from Dash473  " + obj.getString("datetime"));


                    SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
                    // The datetime looks like yyyy-MM-ddT10:15:00.123456+05:30: "T" becomes a
                    // space, and the last six characters, the UTC offset, are cut before parsing
                    // with the microsecond pattern.
                    String des = obj.getString("datetime").replace("T", " ");
                    String descr = des.substring(0, des.length() - 6);
                    Log.e("TAG", "Time from Dash81  " + descr);
                    Log.e("TAG", "Time from Dash473  " + d.parse(descr));

                    // returnTime becomes non-zero here, after which setTime does nothing.
                    returnTime = d.parse(descr).getTime();
                    Date date = new Date(returnTime);
                    Log.e("TAG", "Time from Dash474: " + sdf.format(date));
                    res[0] = sdf.format(date);
                } catch (Exception e) {
                    e.printStackTrace();
                    res[0] = "";
                }
                // Replies are used only while isActivity is true. An empty result retries; a good
                // one reseeds sourceCalendar and restarts the clock through GetSystemTime.
                if (isActivity) {
                    if (res[0].equalsIgnoreCase("")) {
                        if (!isClockRunning) getDateFromServer();
                    } else {
                        isdateFromLoc = true;
                        Log.e("TAG", "Time from Dash479" + res.toString());
                        sourceCalendar.setTimeInMillis(returnTime);
                        if (t != null) t.interrupt();
                        isClockRunning = false;
                        GetSystemTime();
                    }
                }
            }
        });
    }

    private void takePhotoFromCamera() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The front-camera extra is only a hint that a camera app may ignore.
        intent.putExtra("android.intent.extras.CAMERA_FACING", android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT);

        //create a file to write bitmap data
        Date currentDate = new Date();
        String pattern = "MM-dd HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        String arrdate = simpleDateFormat.format(currentDate);
        // Names the photo "Employee OSD MM-dd HH:mm:ss.jpg" from the device clock, so two shots in
        // the same second share one path.
        String fileName = "Employee OSD " + arrdate + ".jpg";

        String desc = "/sdcard/" + fileName;
        final File file = new File(desc);
        // onActivityResult uses mCameraFileName to find the photo when the camera returns no Uri.
        mCameraFileName = file.toString();

        Uri outputFileUri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        // Set before launching so the onPause caused by the camera keeps the receiver registered.
        isRegister = true;
        startActivityForResult(intent, CAMERA);

    }

    String mCameraFileName;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared on any result, so later pauses unregister the receiver again.
        isRegister = false;
        Log.e("Request code", String.valueOf(requestCode) + "::" + String.valueOf(resultCode));
        if (requestCode == CAMERA) {
            /*if user doesn't capture the image
             * then this if block will prevent the application from crashing*/
            if (resultCode == RESULT_CANCELED) {

            } else {
                // A Uri in the result is used when given; otherwise the photo written to
                // mCameraFileName is read, and image is cleared afterwards.
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        image = data.getData();
                        if (image != null) encodeImage(image);
                    }
                    if (image == null && mCameraFileName != null) {
                        image = Uri.fromFile(new File(mCameraFileName));
                        Log.e("bitmap", image.toString());
                        encodeImage(image);
                        image = null;
                    }

                    /*create the capture path if it does not exist yet*/

                    File myDir = new File(mCameraFileName);
                    if (!myDir.exists()) {
                        myDir.mkdir();
                    }
                }
            }
        }

        // Check for the integer request code originally supplied to startResolutionForResult().
        if (requestCode == 12) {
            // Either answer repeats the settings check and the location request, so declining
            // brings the settings dialog back; a decline also shows a toast.
            if (resultCode == RESULT_OK) {
                displayLocationSettingsRequest(this);
                requestLocationUpdates();
            } else {
                displayLocationSettingsRequest(this);
                requestLocationUpdates();
                Toast.makeText(this, "Please Check Your Location Service", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Decodes the whole image, scales it to 480 px wide keeping the aspect ratio, shows it in the
     * preview, and stores its Base64 text in encImg.
     */
    public void encodeImage(Uri imageUri) {
        Bitmap b = null;
        InputStream stream = null;
        try {
            stream = getContentResolver().openInputStream(imageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // A missing file leaves stream null, and decodeStream then yields null, which the check
        // below handles.
        b = BitmapFactory.decodeStream(stream);
        try {
            if (stream != null) stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A photo that cannot be opened or decoded leaves the preview and encImg as they were.
        if (b == null) return;

        Log.e("bitmap", b.toString());
        // Example: a 1920×1080 photo gives nh = 1080 × (480 / 1920) = 270, so the scaled bitmap is
        // 480×270.
        int nh = (int) (b.getHeight() * (480.0 / b.getWidth()));
        Bitmap bitmap = Bitmap.createScaledBitmap(b, 480, nh, true);
        imageCapture.setImageBitmap(bitmap);
        encImg = AppUtils.getBase64ImageStringFromBitmap(bitmap);
        // When encoding produced text, the preview height is set to the screen height divided by
        // 2.5, e.g. 2000 px gives 800 px.
        if (!encImg.equals("")) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(metrics);
            int height = metrics.heightPixels;
            int width = metrics.widthPixels;
            imageCapture.getLayoutParams().height = (int) (height / 2.5);
        }

    }

    /**
     * Same executor pattern as OsdTaskFunction, but it runs UpdateOSD; osdadd starts it from its
     * own background thread.
     */
    public void OsdImageTaskFunction() {
        final String[] result = {""};


        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                //Background work here
                result[0] = UpdateOSD();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //UI Thread work here
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("is sucess", result[0]);
                            }
                        });

                    }
                });
            }
        });
        executor.shutdown();
    }

    /**
     * AsyncTask form of the same UpdateOSD call, which logs the Status in onPostExecute.
     */
    public class OsdImageTask extends AsyncTask<Void, Void, String> {
        String result = "";


        @Override
        protected String doInBackground(Void... voids) {
            result = UpdateOSD();
            return result;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            Log.e("is sucess", aVoid);
        }

        @Override
        protected void onCancelled() {
        }
    }

    // Uploads only the first pending OSD entry
    private String UpdateOSD() {
        Log.e("main ", "updating");
        // Uses whichever row getOSDAll lists first; with an empty list nothing is sent and "" is
        // returned.
        List<OSDactivity> contacts = db.getOSDAll();
        Log.e("main ", "size" + String.valueOf(contacts.size()));
        String resultt = "";
        Iterator<OSDactivity> iterator = contacts.iterator();
        if (iterator.hasNext()) {
            OSDactivity cn = iterator.next();

            JSONObject request = new JSONObject();
            Log.e("main ", "size" + String.valueOf(request.length()));
            try {

                JSONObject dtl = new JSONObject();

                dtl.put("CmpCD", sCom);

                dtl.put("DevID", sDeviceId);
                dtl.put("RecID", String.valueOf(cn.getKEY_OSD_ID()));
                // Unlike osdadd, ActDT here is the stored date text unchanged, and ActType is
                // fixed at "OD".
                dtl.put("ActDT", String.valueOf(cn.getKEY_OSD_DATE()));
                dtl.put("ActType", "OD");

                // ActImg carries the row's Base64 image and updDesc its narration; String.valueOf
                // turns a null into the text "null".
                dtl.put("ActImg", String.valueOf(cn.getKEY_OSD_IMAGE()));

                dtl.put("updDesc", String.valueOf(cn.getKEY_OSD_NARRATION()));


                request.put("ActDtls", dtl);
                response = request.toString();
                Log.e("main ", response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = false;
            new MarshalBase64().register(envelope);
            // Calls the SOAP operation updActivity, with the JSON text as the single actDetails
            // string, sent the same way as in osdadd.
            SoapObject request1 = new SoapObject("http://webservicepackage/", "updActivity");
            envelope.setOutputSoapObject(request1);


            PropertyInfo pi = new PropertyInfo();
            pi.setType(PropertyInfo.STRING_CLASS);
            pi.setName("actDetails");
            pi.setValue(request.toString());
            request1.addProperty(pi);
            HttpTransportSE httpTransport = new HttpTransportSE(ServiceUrl.of("https://service.example/ETWebService"));
            try {
                httpTransport.call("", envelope);
                String response = ((SoapObject) envelope.bodyIn).getProperty(0).toString();

                Log.e("Response", response);
                JSONObject obj = new JSONObject(response);
                Log.e("JSON Obj: ", obj.toString());
                JSONObject res = obj.getJSONObject("response");
                resultt = res.getString("Status");
                Log.e("responsee", resultt);
                // A Status containing "Ok" marks the image as sent through updateosdimageStatus
                // and puts the capture placeholder back in the preview; other replies and any
                // exception leave the row as it was.
                if (resultt.contains("Ok")) {

                    Log.e("respomse", "response done update");
                    db.updateosdimageStatus(String.valueOf(cn.getKEY_OSD_ID()));
                    // The placeholder is decoded on this background thread and set only on the UI
                    // thread.
                    final Bitmap idrawable = BitmapFactory.decodeResource(getResources(), R.drawable.capture);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageCapture.setImageBitmap(idrawable);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();


            }
        }
        // Returns the Status text, or "" when there was no row or no parsed reply.
        return resultt;
    }


}
