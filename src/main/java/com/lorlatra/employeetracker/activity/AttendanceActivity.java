/*
 * Marks employee attendance once two things are ready: a fused-location fix and a clock seeded
 * from a server date. The button then either saves a record at once or first scans a company QR
 * code and checks its company code, date and distance. Each accepted mark is stored locally as not
 * uploaded. off() then sends every pending row to a SOAP service on a background thread and flags
 * the rows the service accepts. The clock is a one-second Timer advancing a counter seeded from
 * sourceCalendar, and its text is the timestamp stored with each record.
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
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.lorlatra.employeetracker.R;
import com.lorlatra.employeetracker.db.DatabaseHandler;
import com.lorlatra.employeetracker.helper.AlertDialogFragment;
import com.lorlatra.employeetracker.helper.InternetConnection;
import com.lorlatra.employeetracker.model.Attendance;
import com.lorlatra.employeetracker.model.Users;
import com.lorlatra.employeetracker.util.SessionManager;
import com.lorlatra.employeetracker.util.Utilss;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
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
import org.json.XML;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AttendanceActivity extends AppCompatActivity {
    private String TAG = "simple";
    Location location;
    LocationManager locMan;
    /**
     * Boxed so that null means no fix has arrived yet; the submit handler refuses to act until the
     * location callback fills both.
     */
    Double latitude, longitude;
    /**
     * Allowed distance in meters between the device and the coordinates inside a scanned QR code.
     * It is read from preferences as a string, defaults to 100, and is replaced by 100 when stored
     * as zero.
     */
    Double PermRad;
    /**
     * Meters from Location.distanceTo, or 0.0 when the QR code does not ask for a location check;
     * compared against PermRad before upload.
     */
    double distance=0.0;

    Thread t;
    boolean showads;
    /**
     * When true the submit button launches the QR scanner instead of calling upload directly.
     */
    boolean scanQR;
    /**
     * Filled from the scanner result: QRdata is the raw text, C_data the decoded company code
     * compared with sCom, and QR_lat/QR_lng the coordinates used for the distance check.
     */
    String QRdata="";
    Double QR_lat=0.0, QR_lng=0.0;
    String C_data;

    private IntentIntegrator qrScan;
    ProgressBar dateProg;
    private static final String LOG_TAG = "CheckNetworkStatus";
    Animation animation1;
    AppCompatButton submit;
    /**
     * Epoch milliseconds parsed from the time service reply in getDateFromServer, used to reseed
     * sourceCalendar.
     */
    long returnTime;
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    DatabaseHandler db;
    SessionManager sessionManager;
    String sUserid;
    String sCom, sVerfstate;
    /**
     * Values stored with every attendance row. The user-related ones come from the Users rows in
     * onCreate, and the company and device ones from shared preferences.
     */
    String sLatLongs, sEmpDeviceId, sVerfBy, sCardno, sDeviceId, sDeviceSerial, userPass, sAllowTime;
    String sReason, sAttDate;
    TextView Edate, Elocation;
    /**
     * Text shown under the clock; holds "NA" until getAddress returns a geocoded line.
     */
    String loc="NA";
    private TextView t_att_time;
    private TextView t_result;
    /**
     * Format of the clock text and of stored attendance dates. upload and getMarkAttendance parse
     * values back with it, so changing the pattern changes how the minute gap is measured.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH);
    /**
     * Date-only format compared against the optional generation date carried in a QR code.
     */
    SimpleDateFormat sdfQR = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);

    SharedPreferences pref;
    LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;
    private Location mCurrentLocation;
    private String mLastUpdateTime;


    private static final int REQUEST_CHECK_SETTINGS = 100;
    /**
     * Used only by displayLocationSettingsRequest; requestLocationUpdates builds its own request
     * with a 5000 ms interval.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    private Boolean mRequestingLocationUpdates;
    private LocationSettingsRequest mLocationSettingsRequest;
    private SettingsClient mSettingsClient;
    private FusedLocationProviderClient mFusedLocationClient;

    String empStatus = "Attendance";
    String oRec, aRecId, oLRec;
    ImageView check_mark;
    boolean isConnected = false;
    /**
     * Set while the QR scanner activity is in front, so onPause leaves the clock and receiver
     * alone; cleared when the scan result comes back.
     */
    boolean isRegister =false;
    /**
     * Base time for the on-screen clock; set from the server date and read when GetSystemTime
     * starts its timer.
     */
    Calendar sourceCalendar = Calendar.getInstance();
    /**
     * Formatted clock value refreshed on every tick. It is empty until the first tick and cleared
     * in onPause, and the submit button treats empty as not yet fetched.
     */
    String dateString = "";
    /**
     * Running clock in epoch milliseconds, advanced by 1000 on each timer tick.
     */
    long date = 0;
    IntentFilter filter;

    /**
     * Latest OkHttp call from getDateFromServer, kept so onPause can cancel it.
     */
    Call call;

    /**
     * Location flag decoded from a QR code; only "Y" triggers the distance check.
     */
    String locCheck="N";
    /**
     * Optional yyyy-MM-dd date decoded from a QR code; empty means the code carries no date
     * restriction.
     */
    String QRcurDate = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance);

        // Relaxing the thread policy stops StrictMode from flagging blocking work on the main
        // thread, such as the Geocoder lookup made in the location callback.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        TextView poweredView = findViewById(R.id.poweredTV);

        SpannableString powered_text = new SpannableString(getString(R.string.powered_by_transline));
        // The span covers characters 0 to 9 whatever the string holds, so the powered-by text must
        // have at least ten characters or setSpan throws.
        powered_text.setSpan(new RelativeSizeSpan(0.65f), 0, 10, 0);
         // set size. this will make first word smaller
        poweredView.setText(powered_text);

        check_mark = findViewById(R.id.check_image);
        check_mark.setVisibility(View.GONE);
        Edate = (TextView) findViewById(R.id.tvAttTime);
        Elocation = (TextView) findViewById(R.id.elocation);
        dateProg = findViewById(R.id.dateProg);

        // Launch extras choose the mode; without extras empStatus keeps its default of
        // "Attendance" and both flags stay false.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            empStatus = extras.getString("extraKey");
            showads = extras.getBoolean("showads");
            scanQR = extras.getBoolean("scanQR");
        }

        if (empStatus != null) {
            // Leave mode hides the address line.
            if (empStatus.equalsIgnoreCase("Leave")) {
                Elocation.setVisibility(View.GONE);
            }
        }

        t_att_time = (TextView) findViewById(R.id.tv_att_time);

        t_result = (TextView) findViewById(R.id.tv_result);


        // A logged-out session sends the user to the Login screen and finishes this activity,
        // though the rest of onCreate still runs in this call.
        sessionManager = new SessionManager(this.getApplicationContext());
        if (!sessionManager.isLoggedIn()) {
            gotologin();
        }
        oRec="OD";//Outdoor Attendance
        oLRec="OL";
        db = new DatabaseHandler(this);
        pref = getSharedPreferences("EmployeeTrackerpref", MODE_PRIVATE);
        // Double.valueOf throws if the stored radius string is not numeric.
        PermRad = Double.valueOf(pref.getString("PermRad", "100"));
        Log.e("PermRad","PermRed: "+PermRad);
        if(PermRad == 0)
            PermRad = 100.0;
        // With several stored users each pass overwrites the fields, so the last row's values are
        // used; sVerfBy, sVerfstate and sCardno are fixed literals here.
        List<Users> users = db.getUserDetails();
        for (Users cn : users) {
            sUserid = cn.getUserId();
            sEmpDeviceId = cn.getEmpId();
            sVerfBy = "1";
            sVerfstate = "7";
            sCardno = "NA";
            sDeviceId = cn.getDeviceNo();
        }

        // sCom is later compared, ignoring case, with the company code decoded from a QR code, and
        // is sent with the server date request.
        sCom = pref.getString("cmp_cd", "");
        sDeviceSerial = pref.getString("dev_sn", "");
        userPass = pref.getString("usr_pwd", "");
        sAllowTime = pref.getString("allowtime", "");

        // Being offline at start only shows an error dialog; the screen stays usable because marks
        // are kept locally until an upload succeeds.
        if (!InternetConnection.isNetworkAvailable(getApplicationContext())) {
            alertUserAboutError();
        }

        t_att_time.setVisibility(View.GONE);
        t_result.setVisibility(View.INVISIBLE);

        submit = (AppCompatButton) findViewById(R.id.btnMarkAtt);

        qrScan = new IntentIntegrator(this);
        // In QR mode the same button starts a scan; the click handler picks the path from scanQR.
        if(scanQR)
            submit.setText("Scan QR");

        // The marked-time label starts hidden and is shown only in attendance mode;
        // getMarkAttendance fills its text.
        if (empStatus.equalsIgnoreCase("Attendance")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (t_att_time.getVisibility() == View.GONE)
                        t_att_time.setVisibility(View.VISIBLE);
                }
            });
        }


        // A click needs both a location fix from the fused callback and a ticking clock, because
        // the clock text is the timestamp stored with the mark.
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //show message while location is not yet available
                if (latitude == null || longitude == null) {
                    Toast.makeText(AttendanceActivity.this, "Please wait until location fetch", Toast.LENGTH_SHORT).show();
                } else {
                    // The retry below fires only when the progress bar is hidden, which GetData's
                    // failure path does. Repeated taps while a fetch is showing progress therefore
                    // do not start parallel fetches.
                    if(dateString == ""){
                        Toast.makeText(AttendanceActivity.this,"Please wait until Date fetch OR\nCheck Your Internet Connection",Toast.LENGTH_SHORT).show();
                        // a failed date fetch hides the progress; fetch it again
                        if (dateProg.getVisibility() != View.VISIBLE) {
                            dateProg.setVisibility(View.VISIBLE);
                            new GetData().execute();
                        }
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                t_result.setText("");
                                t_result.setVisibility(View.INVISIBLE);
                                try {
                                    // The QR path sets verification state "9" and isRegister
                                    // before the scanner opens; upload then runs from
                                    // onActivityResult once the code checks pass.
                                    if(scanQR){
                                        sVerfstate = "9";
                                        isRegister = true;
                                        IntentIntegrator integrator = new IntentIntegrator(AttendanceActivity.this);
                                        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
                                        integrator.setPrompt("Scan Company QR code");
                                        integrator.setCameraId(0);
                                        integrator.setBeepEnabled(true);
                                        integrator.setOrientationLocked(false);
                                        integrator.initiateScan();
                                    }else{
                                        // The direct path records verification state "7" and saves
                                        // at once.
                                        sVerfstate = "7";
                                        upload();
                                    }

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }

                }

            }
        });

        // When online at start, pending local rows are pushed and the last marked time is shown.
        if (InternetConnection.isNetworkAvailable(getApplicationContext())) {
            OfflineAttendanceUploadFunction();
            getMarkAttendance();
        }


        // Asks the location settings API whether high-accuracy location is on. If it is not, a
        // system dialog opens and its answer returns to onActivityResult with request code 12.
        displayLocationSettingsRequest(AttendanceActivity.this);

        // set and request current location
        requestLocationUpdates();

        // Enables the up arrow handled by onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        try {
            // Paired with the unregister in onPause and the re-register in onResume, which track
            // the state through isActivity.
            registerReceiver(mNetInfoReceiver, new IntentFilter( ConnectivityManager.CONNECTIVITY_ACTION ));
        } catch (Exception e) {
            Log.e("exception regster ", e.toString() );
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, in practice the up arrow, leaves the screen.
        onBackPressed();
        finish();
        return true;
    }

    /**
     * Stores one mark when at least three minutes have passed since the last stored mark, and only
     * when empStatus equals "Attendance" (case-sensitive) and sLatLongs is set. The gap is
     * measured between the last stored date from getMarkAttendance and the current clock text,
     * both parsed with sdf. ParseException from an unparsable date goes to the caller.
     */
    public void upload() throws ParseException {

        // Defaults to the minimum gap, so with no stored mark the check below passes and the first
        // mark is always allowed.
        long a = 3;
        String last = "";
        Boolean isAllowed = false;
        if (empStatus.equals("Attendance")){
            Log.d("Status", empStatus);
            //*********Attendance main***********

            if (sLatLongs != null) {
                Calendar c = Calendar.getInstance();
                Date currentTime = c.getTime();

                // Besides returning the last stored date, this call refreshes the marked-time
                // label.
                last = getMarkAttendance();
                if (last != null) {
                    Date aDate = sdf.parse(last);
                    String edate = Edate.getText().toString();
                    // Takes the two characters starting 11 from the end, the day in a yyyy-MM-dd
                    // HH:mm:ss string: text ending "15 09:30:00" gives "15". A day above 31 stops
                    // the mark before anything is stored.
                    String getsubstr = edate.substring(edate.length() - 11).substring(0, 2);
                    if(Integer.parseInt(getsubstr)>31){

                        Log.e("data", "try runn");
                        Toast.makeText(AttendanceActivity.this, "Wrong Date & Time", Toast.LENGTH_SHORT).show();
                        return;
                    }else{
                        Log.e("data", "error");
                    }

                    Date bDate = sdf.parse(edate);
                    long diff = 1;
                    diff = bDate.getTime() - aDate.getTime();

                    // Integer division truncates. A last mark at 09:30:00 and a clock at 09:32:59
                    // give 179000 ms, so 2 minutes and a refusal.
                    long minutes = diff / (60 * 1000);
                    a = minutes;
                    Log.d("minues: ", String.valueOf(a));
                }

                // Three minutes is the minimum gap; a negative gap, with the clock behind the last
                // mark, is refused too.
                if (a >= 3) {
                    isAllowed = true;
                } else {
                    isAllowed = false;
                }

                if (isAllowed) {
                    // Saved locally first with upload status "no". The row stays pending until
                    // off() gets an Ok reply for it, so a mark is kept even when offline.
                    db.addattendance(new Attendance(sCom, sUserid, Edate.getText().toString(), sEmpDeviceId, sVerfBy, sCardno, sLatLongs, sVerfstate, sDeviceId, sDeviceSerial,"no"));
                    t_result.setVisibility(View.VISIBLE);
                    t_result.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
                    t_result.setText("Attendance Marked Successfully");
                    check_mark.setImageResource(R.drawable.ic_check_circle_green_24dp);
                    check_mark.setVisibility(View.VISIBLE);
                    // Pushed immediately when online; otherwise the row waits for the next upload
                    // attempt here or in onCreate.
                    if (InternetConnection.isNetworkAvailable(getApplicationContext())) {
                        OfflineAttendanceUploadFunction();
                    }


                    // Reloads the label so it shows the mark just saved.
                    getMarkAttendance();
                } else {
                    t_result.setVisibility(View.VISIBLE);
                    t_result.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                    // With a = 2 this shows "wait 1 minutes"; because minutes are truncated, up to
                    // almost a minute more may remain.
                    t_result.setText("Already Marked, Please wait " + (3 - a) + " minutes");
                    check_mark.setImageResource(R.drawable.ic_error_red_24dp);
                    check_mark.setVisibility(View.VISIBLE);
                }
            } else {
                t_result.setVisibility(View.VISIBLE);
                t_result.setText("Please Wait For Location...");
            }

        }

    }

    private boolean isEmpty(EditText editText) {
        return editText.getText() == null || editText.getText().toString() == null || editText.getText().toString().isEmpty();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("onResume","OnResume finction");
        //if user press allow
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
        // onPause unregistered the network receiver
        if (!isActivity) {
            // Setting the flag before registering keeps the next onPause pairing its unregister
            // with this registration.
            isActivity = true;
            try {
                registerReceiver(mNetInfoReceiver, new IntentFilter( ConnectivityManager.CONNECTIVITY_ACTION ));
            } catch (Exception e) {
                Log.e("exception regster ", e.toString() );
            }
        }
        Log.e("isTherad Run","Runn: "+ isThreadRun);
        // isThreadRun is cleared in onPause. If the GetSystemTime timer is still alive
        // (isClockRunning stays true), its next tick restores the text and flags. A new server
        // fetch therefore starts only when no clock is running.
        if(!isThreadRun){
            dateProg.setVisibility(View.VISIBLE);
            Edate.setText("Date: ");
            if(!isClockRunning)
                new GetData().execute();
        }


    }

    /**
     * Returns true only when fine location is already granted. Otherwise it starts the request,
     * with an explanation dialog first when the system advises one, and returns false; the answer
     * arrives later in onRequestPermissionsResult.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                new AlertDialog.Builder(this)
                        .setTitle("Location Permission")
                        .setMessage("Enable Location Permission")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(AttendanceActivity.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * On grant, starts location updates again, since the request from onCreate gets nothing
     * without permission. On refusal, opens this app's settings page so the user can grant it
     * there.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION);

                    mRequestingLocationUpdates = true;
                    requestLocationUpdates();

                } else {
                    // permission denied
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                    openSettings();
                }

                return;
            }
        }
    }

    /**
     * Runs on every start, so the permission prompt comes back each time the screen returns until
     * it is granted.
     */
    @Override
    protected void onStart() {


        checkLocationPermission();

        super.onStart();
    }

    private void alertUserAboutError() {
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.show(getSupportFragmentManager(), "error_dialog");
    }

    /**
     * Guards OfflineAttendanceUploadFunction against overlapping runs; set on the calling thread
     * and cleared on the main thread when the background work ends.
     */
    boolean isUploading = false;
    // Upload attendance function
    public void OfflineAttendanceUploadFunction() {

        // Runs off() on a fresh single-thread executor, then posts back to the main looper. There
        // it colours the marked-time label green when the last reply contained Ok and clears
        // isUploading. A call made while an upload is running is ignored, not queued.
        if(!isUploading){

            isUploading =true;

            // One-element array so the background runnable can hand its result to the UI runnable.
            final String[] res = new String[1];
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());
            Log.e("line 739","739");
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.e("line 743","743");
                        // off() makes blocking SOAP calls, which is why it runs on the executor
                        // rather than the main thread.
                        res[0] = off();
                        Log.e("Att upload fun","Att upload function");

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // UI Thread work here
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The handler already runs this on the main thread, so runOnUiThread
                            // executes the body immediately.
                            AttendanceActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(res[0]!= null){
                                        if(res[0].contains("Ok")){
                                            t_att_time.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
                                        }
                                    }
                                    isUploading = false;
                                }
                            });

                        }
                    });
                }
            });
            // shutdown lets the submitted task finish and only stops the executor from taking new
            // work, so its thread ends after the upload.
            executor.shutdown();
        }


    }
    /**
     * Sends each pending row to the insAttendance SOAP method one at a time and marks a row
     * uploaded when its reply status contains Ok. A failure on one row is logged and the loop
     * moves on, leaving that row pending for a later attempt. Returns the status of the last reply
     * that parsed, or null when there were no pending rows or no reply parsed.
     */
    public String off() throws JSONException {

        String status= null;
        JSONObject js1 = new JSONObject();
        Log.e("line 802","802");
        List<Attendance> attendancelist = db.getPendAttForUpload();
        Log.e("line 804","804: "+attendancelist.size());
        if (attendancelist.size() != 0) {

            for (Attendance tt : attendancelist) {
                Log.e("line 812","812");
                String record_id = String.valueOf(tt.getKeyId());
                JSONObject obj2 = new JSONObject();
                obj2.put("CmpCD", tt.getCmpcd());
                obj2.put("UserID",tt.getUserid());
                obj2.put("RecID", record_id);
                obj2.put("AttDT", tt.getAttdate().replace("2020-02-32","2020-02-01"));
                obj2.put("EmpID",tt.getEmpid());
                obj2.put("VerfBy",tt.getVerfby());
                obj2.put("CardNo",tt.getCardno());
                obj2.put("DevID",tt.getDevid());
                obj2.put("DevSNo",tt.getDeviceserial());
                obj2.put("LatLongs", tt.getLatlongs());
                obj2.put("VerfStat",tt.getVerfstate());

                // js1 is reused across rows; put replaces its single AttDtls entry, so each
                // request carries only the current row.
                js1.put("AttDtls", obj2);
                Log.e("JSON Obj: ", js1.toString());
                String METHOD_NAME = "insAttendance", SOAP_ACTION = "";

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = false;
                // Registers Base64 marshalling on the envelope; the payload itself goes as a plain
                // string property.
                MarshalBase64 marshal = new MarshalBase64();
                marshal.register(envelope);

                SoapObject request = new SoapObject("http://webservicepackage/", METHOD_NAME);
                envelope.setOutputSoapObject(request);
                JSONObject jsonObject = new JSONObject();

                PropertyInfo propertyInfo = new PropertyInfo();

                propertyInfo.setType(PropertyInfo.STRING_CLASS);
                propertyInfo.setName("attDetails");
                // The whole row travels as one JSON string in the attDetails parameter.
                propertyInfo.setValue(js1.toString());
                request.addProperty(propertyInfo);

                Log.e("JSON Obj: ", js1.toString());

                final HttpTransportSE androidHttpTransport = new HttpTransportSE(ServiceUrl.of("https://attendance-service.example/ETWebService"));

                try {
                    Log.e("line 852","852");
                    androidHttpTransport.call(SOAP_ACTION, envelope);
                    Log.e("line 852","852");
                    SoapObject response = (SoapObject) envelope.bodyIn;
                    Log.e("line 852","852");
                    String responseone = response.getProperty(0).toString();
                    Log.e("line 852","852");
                    // The first property of the reply body is a JSON string whose response.Status
                    // field decides success.
                    JSONObject obj = new JSONObject(responseone);
                    Log.e("JSON Obj: ", obj.toString());
                    JSONObject objj = obj.getJSONObject("response");
                    status = objj.getString("Status");
                    Log.e("line 852","852");
                    // Only Ok replies flag the row, through its local id record_id, so
                    // getPendAttForUpload no longer returns it.
                    if (status.contains("Ok")) {
                        db = new DatabaseHandler(getApplicationContext());
                        db.updatedetails(record_id);

                    }
                    Log.d("Status in db", tt.getStatus());


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            db.close();
        }



        return status;
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Reverse-geocodes one result and shortens its first address line to the first two
     * comma-separated parts, joined without the comma: "A, B, C" gives "A B". Returns "NA" when
     * there is no result or the lookup throws IOException. The lookup blocks the thread of the
     * location callback.
     */
    public String getAddress(double lat, double lng) {
        String address = "NA";
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        try {
            // The geocoder is queried twice, once for the null test and once for the list.
            if (geocoder.getFromLocation(lat, lng, 1) != null) {
                List<Address> list = geocoder.getFromLocation(lat, lng, 1);
                if (!list.isEmpty()) {
                    address = list.get(0).getAddressLine(0);
                    String[] adds = address.split(",");
                    address = adds.length > 1 ? adds[0] + adds[1] : adds[0];
                    Log.v("IGA", "Address" + address);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return address;
    }

    /**
     * Clears the login flag, sets the first-run flag and replaces this screen with Login.
     */
    private void gotologin() {
        sessionManager.setLogin(false);
        sessionManager.setFirst(true);
        Intent homepagenavigation = new Intent(this, Login.class);
        startActivity(homepagenavigation);
        finish();
    }

    /**
     * False after onPause has unregistered the receiver. onResume registers it again, and
     * time-server replies are ignored while it is false.
     */
    boolean isActivity =  true;
    String ServerDateString = "";
    Timer timer ;
    @Override
    protected void onPause() {
        super.onPause();

        // While the QR scanner is open, keep the clock and network receiver running
        if (isRegister) {
            Log.e("registered","registered");
        }else {
            // A real pause clears dateString, so the button refuses to mark until the clock ticks
            // again, and stops network work tied to this screen.
            isActivity =  false;
            isThreadRun = false;
            dateString = "";
            try{
                // unregisterReceiver throws if the receiver is not registered, and call is null
                // before any time request; both cases end in the catch below.
                unregisterReceiver(mNetInfoReceiver);

                Log.e("line 910","910 line: "+call.isExecuted()+"::"+call.isCanceled());
                if (call !=null)
                    call.cancel();
            }catch (Exception e){
                Log.e("err: ", "err: " + e.getMessage());
            }

            if (t != null && t.isAlive()) {
                t.interrupt();
            }
        }
    }

    /// Broadcast rec when network lost
    private BroadcastReceiver mNetInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The connectivity broadcast sets EXTRA_NO_CONNECTIVITY when no network remains; any
            // other change is only logged.
            if(intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                Toast.makeText(AttendanceActivity.this,"Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }else{
                //Just check network connection
                Log.e(LOG_TAG , "Now you are connected to Internet!");
            }
        }
    };

    private void openSettings() {
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Points the app-details screen at this package by its literal name, so the string must
        // match the application id.
        intent.setData(Uri.fromParts("package", "com.lorlatra.employeetracker", null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * Reads the latest stored mark and shows its date in t_att_time: green when its upload status
     * is "yes", the primary dark colour otherwise. A stored date whose day field is above 31 is
     * deleted and the lookup repeats, and that recursive call does the display. Returns the date
     * read at the start of this call, or null when the record has none; upload measures its
     * three-minute gap against it.
     */
    public String getMarkAttendance() {
        String last = null;
        boolean deleted = false;
        Attendance marked_att = db.getAllattendancesMarked();
        last = marked_att.getAttdate();
        if (last != null) {

            String get_att = marked_att.getAttdate();

            // Same day-field test as in upload: the two characters 11 from the end of a yyyy-MM-dd
            // HH:mm:ss string.
            String getsubstr = get_att.substring(get_att.length() - 11).substring(0, 2);
            if(Integer.parseInt(getsubstr)>31){

                Log.e("data", "try runn"+get_att.substring(get_att.length() - 11).substring(0, 2));
                // Deleting before recursing is what ends the recursion: each level removes one bad
                // row until a valid or missing date is reached.
                db.deleteAtt(get_att);
                getMarkAttendance();
                deleted = true;

            }else{
                Log.e("data", "error");
            }




            if (deleted==false)
            {
                if (empStatus.equalsIgnoreCase("Attendance")) {
                    t_att_time.setVisibility(View.VISIBLE);
                }
                t_att_time.setText("Attendance Marked Date : " + marked_att.getAttdate());
                Log.d("status is", marked_att.getStatus());
                if (marked_att.getStatus().equalsIgnoreCase("yes")) {
                    t_att_time.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
                } else {
                    t_att_time.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                }

            }

        }
        return last;
    }

    /**
     * Checks device location settings against a high-accuracy request through the settings API,
     * using a GoogleApiClient built here. Nothing here fetches locations; requestLocationUpdates
     * does that. setAlwaysShow shows the dialog without a never-ask option.
     */
    private void displayLocationSettingsRequest(Context context) {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        locationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        // This request only shapes the settings check; this local object is not used to fetch
        // locations.
        locationRequest.setNumUpdates(5);


        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can initialize location
                        // requests here.
                        Log.e(TAG, "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.e(TAG, "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the result
                            // in onActivityResult().
                            status.startResolutionForResult(AttendanceActivity.this, 12);
                        } catch (IntentSender.SendIntentException e) {
                            Log.e(TAG, "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.e(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            }
        });


    }


    /**
     * Registers a GPS listener with zero time and distance thresholds that only logs each fix. It
     * returns early when neither fine nor coarse permission is granted. The listener is not kept
     * in a field, so it cannot be removed from here.
     */
    public void locationGet(){
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, new LocationListener() {
            @Override
            public void onLocationChanged(@NonNull Location location) {
                Log.d("TAG 986", location.getLatitude() + "," + location.getLongitude());
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        });
    }

    /**
     * Asks the fused provider for up to five high-accuracy fixes about five seconds apart, after
     * which updates stop. Each fix updates latitude, longitude and sLatLongs, which enable the
     * submit button and the QR distance check, and refreshes the address label. Without fine
     * location permission it only logs, which is why the permission callback and the settings
     * result call it again.
     */
    private void requestLocationUpdates() {
        LocationRequest request = new LocationRequest();
        request.setInterval(5000);
        request.setNumUpdates(5);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(this);

        if (ContextCompat.checkSelfPermission(AttendanceActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // A null looper delivers callbacks on the calling thread's looper, here the main
            // thread, so the blocking geocode runs there.
            client.requestLocationUpdates(request, new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    location = locationResult.getLastLocation();
                    if (location != null) {
                        sLatLongs = location.getLatitude() + "," + location.getLongitude();
                        Log.d("TAG 986", sLatLongs);
                        latitude = location.getLatitude();
                        location.getAccuracy();
                        location.getAltitude();
                        longitude = location.getLongitude();
                        // sLatLongs is the "lat,lng" string stored with each record; upload
                        // refuses to mark while it is null.
                        sLatLongs = latitude.toString() + "," + longitude.toString();
                        Log.d("latlon 1004", sLatLongs);
                        loc = getAddress(latitude, longitude);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Elocation.setText(loc);
                            }
                        });
                    }else{
                        Log.d("TAG", "location is not enabled");
                    }
                }
            }, null);
        }else{
            Log.d("TAG", "location permission is not enabled");
        }
    }



    String response;
    /**
     * Handles two results: the QR scanner, matched by IntentIntegrator's request code, and the
     * location settings dialog, request code 12.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        final IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        Log.e("data decrypt", requestCode +"::"+resultCode);

        // Clearing isRegister here lets the next real pause stop the clock and receiver again.
        if (result != null  && IntentIntegrator.REQUEST_CODE== requestCode) {
            isRegister =false;
            if (result.getContents() == null) {
                Utilss.showToast(AttendanceActivity.this, "Result Not Found, Scan Again", R.color.msg_fail);
            } else {
                QRdata = result.getContents();
                C_data= "";
                // Only text wrapped in the expected store-link prefix and suffix is decoded.
                // Anything else leaves C_data empty and fails the company check below.
                if(QRdata.contains("https://play.google.com/store/apps/details?cc=") && QRdata.contains("&id=com.lorlatra.employeetracker&hl=en")){
                    String et = QRdata.replace("https://play.google.com/store/apps/details?cc=","");
                    String qrData = et.replace("&id=com.lorlatra.employeetracker&hl=en","").trim();
                    Log.e("Scanned", qrData);
                    try{
                        // The middle part is Base64 text split on "::" into company code, location
                        // flag, latitude, longitude and an optional date, in that order.
                        byte[] data1 = Base64.decode(qrData, Base64.DEFAULT);
                        String text1 = new String(data1);
                        String delimiters = "::";
                        String[] s = text1.split(delimiters);

                        // A single field is not enough; C_data stays empty and the company check
                        // fails.
                        if (s.length > 1){
                            C_data= s[0];
                            locCheck = s[1];
                            if (s.length>=5){
                                QRcurDate = s[4];
                            }

                            Log.e("Scanned", C_data+"::"+locCheck+"::"+QRcurDate);

                            if (locCheck.equals("Y")){
                                // With flag Y, the third and fourth fields must be numbers. A
                                // short or non-numeric code throws, and the catch clears C_data,
                                // which rejects the scan.
                                QR_lat = Double.valueOf(s[2]);
                                QR_lng = Double.valueOf(s[3]);
                                if(QR_lat != null || QR_lng != null){
                                    Location locationA = new Location("locationA");
                                    // latitude and longitude are set here because the scanner only
                                    // opens after the click handler has seen a fix.
                                    locationA.setLatitude(latitude);
                                    locationA.setLongitude(longitude);
                                    Location locationB = new Location("locationA");
                                    locationB.setLatitude(QR_lat);
                                    locationB.setLongitude(QR_lng);
                                    Log.e("Distance", QR_lat+"::"+QR_lng);
                                    // distanceTo gives meters, compared with PermRad: 85.3 m
                                    // against the default 100 passes, 120.0 m fails.
                                    distance = locationA.distanceTo(locationB);
                                    Log.e("Distance", String.valueOf(distance));
                                    Log.e("if val", "value if" );

                                }


                            }else{
                                // Without the location flag the distance is forced to zero, so any
                                // positive PermRad passes.
                                distance = 0.0;
                                Log.e("else val", "value else" );

                            }
                        }


                    }
                    catch (Exception e){
                        C_data= "";
                        Log.e("exception", e.toString());

                    }
                }

                Log.e("C_code value is", C_data + "::----::" + latitude+"::"+longitude+"::"+sCom);

                // The decoded company code must equal this device's company code, ignoring case.
                // Then the optional QR date must equal today's device date, and the distance must
                // be under PermRad, before upload runs.
                if (sCom.equalsIgnoreCase(C_data)) {
                    try {

                        if(QRcurDate.equalsIgnoreCase("")){
                            if(distance < PermRad)
                                upload();
                            else{
                                Utilss.showToast(AttendanceActivity.this, "You are not in Company Range", R.color.msg_fail);
                                check_mark.setImageResource(R.drawable.ic_error_red_24dp);
                                check_mark.setVisibility(View.VISIBLE);
                            }
                        }else{
                            // The date match uses the device clock, not the server-seeded clock.
                            Date date = Calendar.getInstance().getTime();
                            String formattedDate = sdfQR.format(date);
                            if(formattedDate.equalsIgnoreCase(QRcurDate)){
                                if(distance < PermRad)
                                    upload();
                                else{
                                    Utilss.showToast(AttendanceActivity.this, "You are not in Company Range", R.color.msg_fail);
                                    check_mark.setImageResource(R.drawable.ic_error_red_24dp);
                                    check_mark.setVisibility(View.VISIBLE);
                                }
                            }else{
                                Utilss.showToast(AttendanceActivity.this, "Generated Date of QR Code not Matched", R.color.msg_fail);
                                check_mark.setImageResource(R.drawable.ic_error_red_24dp);
                                check_mark.setVisibility(View.VISIBLE);
                            }
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }else{
                    Utilss.showToast(AttendanceActivity.this, "Please Scan correct QR code", R.color.msg_fail);
                    check_mark.setImageResource(R.drawable.ic_error_red_24dp);
                    check_mark.setVisibility(View.VISIBLE);
                }

                Log.e("data is after return", result.getContents() );
            }
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }



        if (requestCode == 12) {
            if (resultCode == RESULT_OK){
                displayLocationSettingsRequest(AttendanceActivity.this);
                requestLocationUpdates();
            }
            else{
                displayLocationSettingsRequest(AttendanceActivity.this);
                requestLocationUpdates();
                Toast.makeText(AttendanceActivity.this, "Please Check Your Location Service", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * isdateFromLoc is set after each successful date fetch. isThreadRun marks a clock tick since
     * the last pause. isClockRunning becomes true on the first timer tick and makes GetSystemTime
     * return early.
     */
    boolean isdateFromLoc = false;
    boolean isThreadRun = false;
    boolean isClockRunning = false;

    /**
     * Starts a Timer that, every second, adds 1000 ms to a counter seeded from sourceCalendar and
     * shows it in Edate and dateString on the main thread. It returns early while isClockRunning
     * is true. Callers that reseed sourceCalendar clear that flag first so a new timer starts.
     */
    public void GetSystemTime(){
        String dateis;

        Log.e("value------ ", "date: Line1781 " + sourceCalendar.getTimeInMillis() + " date sett");

        if (isClockRunning)
            return;

        date = sourceCalendar.getTimeInMillis();
        Log.e("date is ", "Line no. 1801" + date);
        dateis = "::"+date +"  dateis";
        Log.e("data", dateis);
        isThreadRun = true;
        date = sourceCalendar.getTimeInMillis();
        int second = 1000; //in milliseconds
        timer = new Timer();
        // Delay 0 and period 1000, so the first tick shows the seed plus one second. Because
        // schedule is fixed-delay, a late tick pushes later ones back, while the counter still
        // advances one second per tick.
        timer.schedule(new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        isThreadRun = true;

                        dateProg.setVisibility(View.GONE);

                        date = date + second;
                        // sdf1 uses the default locale while dateString uses the English sdf; both
                        // share the same pattern.
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Log.e("date is ", "Line no. 1824" + date);
                        dateString = sdf.format(date);
                        Log.e("date", dateString);
                        Edate.setText(sdf1.format(date));
                        isClockRunning = true;

                    }
                });
            }
        }, 0, second);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (t != null){
            Log.e("TAG", "Time from 1133");
            if (t.isAlive()) {
                Log.e("TAG", "Time from 1135");
                t.interrupt();
            }
        }

        // Cancelling the timer stops further ticks posting to this activity's views.
        if(timer != null)
            timer.cancel();

    }


    /**
     * Fetches the current time from a public time service asynchronously with OkHttp, trims the
     * ISO text to a parsable form and reseeds the clock. Failures retry at once and without limit
     * while no clock is running. Replies are dropped once onPause has cleared isActivity.
     */
    public void getDateFromServer(){

            final String[] res = {""};
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .build();
            Request request = new Request.Builder()
                    .url("http://worldtimeapi.org/api/ip")
                    .method("GET", null)
                    .build();
            call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    res[0] = "";
                    if(!isClockRunning)
                        getDateFromServer();
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    try {

                        JSONObject json = new JSONObject(response.body().string());
                        Log.e("TAG","Time from Dash473  "+json.getString("datetime"));
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
                        // "…T09:30:00.123456+05:30" becomes "… 09:30:00.123456": the T is replaced
                        // and the last six characters, the offset, are cut.
                        String dtime = json.getString("datetime").replace("T"," ");
                        String dtm = dtime.substring(0,(dtime.length() - 6));
                        Log.e("TAG","Time from Dash81  "+dtm);
                        Log.e("TAG","Time from Dash473  "+format.parse(dtm));
                        returnTime = format.parse(dtm).getTime();
                        Date a = new Date(returnTime);
                        Log.e("TAG","Time from Dash474: "+sdf.format(a));

                        res[0] = sdf.format(a);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        res[0] = "";
                    }
                    if (isActivity) {

                        if(res[0].equalsIgnoreCase("")){
                            if(!isClockRunning)
                                getDateFromServer();
                        }else{
                            isdateFromLoc =true;
                            Log.e("TAG","Time from Dash479"+res.toString());
                            // Reseeds from the parsed time, then clears isClockRunning so
                            // GetSystemTime does not return early.
                            sourceCalendar.setTimeInMillis(returnTime);
                            if (t != null)
                                t.interrupt();
                            isClockRunning = false;
                            GetSystemTime();
                        }

                    }
                }
            });
        }


    /**
     * Fetches the server date for this company with the getDate SOAP method on AsyncTask's
     * background thread, then starts the clock from it in onPostExecute. The background method
     * writes the date into the activity's ServerDateString only when STATUS.CODE is "00". Its own
     * return value stays empty.
     */
    public class GetData extends AsyncTask<Void, Void, String> {


        String result = "";

        @Override
        protected String doInBackground(Void... voids) {

            String SOAP_ACTION = "";
            String METHOD_NAME = "getDate";

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = false;
            SoapObject request = new SoapObject( "http://webservicepackage/",METHOD_NAME);
            envelope.setOutputSoapObject(request);



            PropertyInfo propertyInfo = new PropertyInfo();

            propertyInfo.setType(PropertyInfo.STRING_CLASS);
            propertyInfo.setName("CmpCd");
            propertyInfo.setValue(sCom);
            request.addProperty(propertyInfo);



            final HttpTransportSE androidHttpTransport = new HttpTransportSE(ServiceUrl.of("https://attendance-service.example/WS_GPS_Attendance"));

            try {
                androidHttpTransport.call(SOAP_ACTION , envelope);
                SoapObject response = (SoapObject) envelope.bodyIn;
                // Get the first property and change the label text
                String response1 = response.getProperty(0).toString();
                Log.e("Response", "Line2432" + response1);

                // The SOAP reply carries XML text, converted to JSON so the response.STATUS node
                // can be read.
                JSONObject json = XML.toJSONObject(response1);
                Log.e("JSON Obj: ", "Line2436" + json.toString());

                JSONObject response_node = json.getJSONObject("response");
                JSONObject STATUS_node = response_node.getJSONObject("STATUS");

                String code = STATUS_node.getString("CODE");
                String date = STATUS_node.getString("DATE");
                // Any other code, or an exception, leaves ServerDateString as it was.
                if (code.equals("00")){
                    Log.e("SERVERDATE", "Line2445" + date);
                    ServerDateString = date;
                }

            } catch (Exception e){
                e.printStackTrace();
                Log.d("SERVERDATE", "doInBackground: " +e.getMessage());
            }

            return result;
        }

        @Override
        protected void onCancelled() {

        }

        @Override
        protected void onPostExecute(String bout) {
            // ServerDateString must match sdf. An empty value makes parse throw, which hides the
            // progress bar and shows a toast; the hidden bar is what lets the next submit tap
            // start a retry.
            try {
                isdateFromLoc =true;
                Log.e("TAG","Time from Dash479"+ServerDateString.toString());
                sourceCalendar.setTime(sdf.parse(ServerDateString));
                isClockRunning = false;
                GetSystemTime();
            } catch (ParseException e) {
                e.printStackTrace();
                dateProg.setVisibility(View.GONE);
                Toast.makeText(AttendanceActivity.this, "Date Not Fetched, Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }

    }


}
