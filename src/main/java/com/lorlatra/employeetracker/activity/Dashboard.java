/*
 * Runs the home screen for a signed-in employee. On start it reads the saved login date from the
 * "EmployeeTrackerpref" preferences; with no date it wipes the session and returns to Login, and
 * otherwise it fills a visiting card from the local user row and stored preferences and wires menu
 * tiles to other activities. A refresh sends the stored company code and device serial to a SOAP
 * service, rewrites those preferences from the reply, deletes the cached profile photo and
 * downloads it again. A photo picked from the camera or gallery is shrunk to 40 percent, saved in
 * the app's external files folder, shown and uploaded as base64. Network work runs off the main
 * thread and posts back to it, while the progressDialog, fileUri and imgString fields carry state
 * between steps and onResume asks Play Core about flexible updates.
 */
package com.lorlatra.employeetracker.activity;

import com.lorlatra.employeetracker.util.ServiceUrl;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlatra.employeetracker.R;
import com.lorlatra.employeetracker.UI.CircleImageView;
import com.lorlatra.employeetracker.db.DatabaseHandler;
import com.lorlatra.employeetracker.model.Users;
import com.lorlatra.employeetracker.util.AppUtils;
import com.lorlatra.employeetracker.util.BetterActivityResult;
import com.lorlatra.employeetracker.util.DocumentModel;
import com.lorlatra.employeetracker.util.InitApplication;
import com.lorlatra.employeetracker.util.SessionManager;
import com.lorlatra.employeetracker.util.Utilss;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Extends AppCompatActivity, which provides the AppCompatDelegate night mode and the androidx
 * Activity Result API that the launcher fields below rely on.
 */
public class Dashboard extends AppCompatActivity {

    private static final int PICKFILE_REQUEST_CODE = 22;
    private static final int START_CAMERA_REQUEST_CODE = 11;
    private CardView ln_layout_attendance, ln_layout_osd, ln_layout_leave, ln_layout_check_attendance, ln_layout_profile, ln_layout_change_password, ln_layout_voucher_entry, ln_layout_leave_info, ln_qr_attandance,ln_osd_report,ln_View_All_Data,ln_Upload_Docs,ln_ViewPay_slip;
    /**
     * Handle on the "EmployeeTrackerpref" file, assigned in onCreate before any listener can read
     * it. Refresh results, the time server choice, the permission flags and the cached document
     * types all live here, and logout clears it completely.
     */
    SharedPreferences pref;
    private TextView NameTV;
    /**
     * Runtime permissions requested on Android 10 and older; storage write access is asked for
     * only on these versions.
     */
    String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
    };
    SessionManager sessionManager;
    String cmpCd;
    String devSNo;
    /**
     * Last row returned by db.getUserDetails() in onCreate. setValuesOnCard and the photo requests
     * read its employee id, so it has to be set before initView runs.
     */
    Users user;
    private TextView version_name;
    private DatabaseHandler db;
    private String devid;
    /**
     * Becomes true when the saved login date is more than 14 whole days old, and is passed to
     * AttendanceActivity as the "showads" extra.
     */
    boolean showads = false;
    boolean isThreadRun = false;
    private String mloginDate;
    Thread thread;


    /**
     * Permission set requested above Android 10, where media location access takes the place of
     * the storage write permission.
     */
    static String[] PERMISSIONS_R = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_MEDIA_LOCATION,
            Manifest.permission.CAMERA,
    };
    /**
     * Pattern of the "logindate" preference, used both to write it after a successful refresh and
     * to parse it in onCreate. Locale.ENGLISH keeps the digits and pattern the same whatever the
     * device language is.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    private LinearLayout VisitingCardLay;
    private ImageView logoutIV;
    private CardView VisitingCard;
    private CircleImageView profileIV;
    private ImageView profileAddIV, refreshIV;
    private ImageView settingsIV;
    private TextView companyNameTV, companyAddTV, empolyeeIDTV, designationTV, mobileNumTV, emailTV;
    private ImageView companyIV;
    private LinearLayout emailLay;
    /**
     * Holds only the most recently created progress dialog. Each progressSet call replaces it, and
     * hideProgress dismisses whatever it points to at that moment.
     */
    AlertDialog progressDialog;
    InitApplication initApplication;
    boolean isDark;
    /**
     * Location of the profile picture. createImageFile and setValuesOnCard set it to a file Uri in
     * the app's external files folder, and openCamera swaps it for a FileProvider content Uri
     * before the camera starts. The photo fetch callbacks treat null as meaning that no local
     * picture is known.
     */
    Uri fileUri;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        db = new DatabaseHandler(getApplicationContext());
        TextView poweredTV = findViewById(R.id.poweredTV);
        // Shrinks the first ten characters of the powered-by string to 65 percent of normal size.
        // The span end is fixed at 10, so setSpan throws if the string resource is shorter than
        // ten characters.
        SpannableString ss1 = new SpannableString(getString(R.string.powered_by_transline));
        ss1.setSpan(new RelativeSizeSpan(0.65f), 0,10, 0);
        poweredTV.setText(ss1);
        initApplication = new InitApplication(this);
        pref =getSharedPreferences("EmployeeTrackerpref", MODE_PRIVATE);
        sessionManager = new SessionManager(getApplicationContext());
        mloginDate = pref.getString("logindate","");

        cmpCd=pref.getString("cmp_cd","");

        pref.getString("DoNotAllowOSD","");
        devSNo=pref.getString("dev_sn","");
        isDark = initApplication.isNightEnable();

        // Reapplies the stored dark mode choice on every creation. darkMode() flips the stored
        // flag and then recreates the activity, so this branch is where the new mode takes effect.
        if (!isDark) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);

        }


        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        Date cdate = Calendar.getInstance().getTime();
        Date ddate=null;

        // A saved login date lets the dashboard open; without one, the else branch below signs the
        // user out.
        if(mloginDate!=null && mloginDate!="") {

            try {
                ddate = sdf.parse(mloginDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long different = cdate.getTime() - ddate.getTime();

            long secondsInMilli = 1000;
            long minutesInMilli = secondsInMilli * 60;
            long hoursInMilli = minutesInMilli * 60;
            long daysInMilli = hoursInMilli * 24;

            // Counts whole days since the last saved login, rounded down by integer division. A
            // login 15 days and 3 hours ago gives 1306800000 / 86400000 = 15, which is above 14
            // and turns showads on; 14 days 23 hours gives 14 and leaves it off.
            long elapsedDays = different / daysInMilli;


            Log.d("days difference: ", String.valueOf(elapsedDays));


            if ( elapsedDays > 14) {
                showads = true;
            }
            else {
                showads = false;
            }
        } else {
            // With no saved login date, the session flags, stored users, cached profile picture
            // and every preference are wiped before Login opens, so the next sign-in starts from
            // nothing.
            sessionManager.setLogin(false);
            sessionManager.setFirst(true);
            sessionManager.cleardata();
            db.deleteUsers();
            File profileFile = new File(getExternalFilesDir(null), "Employee Tracker/EmployeeTrackerProfile.jpg");
            profileFile.delete();
            // Clears the same preference file as the field, through a local handle that shadows
            // it.
            SharedPreferences pref = getSharedPreferences("EmployeeTrackerpref", MODE_PRIVATE);
            SharedPreferences.Editor editor  = pref.edit();
            editor.clear();
            editor.apply();
            startActivity(new Intent(Dashboard.this, Login.class));
            // Without a session there is no user to show, so the dashboard goes no further.
            finish();
            return;
        }

        // Chooses the permission set by OS version. requestPermissions is called, with request
        // code 1, only when the chosen set is not fully granted.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            if (!AppUtils.hasPermissions(this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
            }
        }else {
            if (!AppUtils.hasPermissions(this, PERMISSIONS_R)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS_R, 1);
            }
        }

        ln_layout_attendance = findViewById(R.id.ln_attendance);
        ln_layout_osd = findViewById(R.id.ln_osd);
        ln_layout_leave = findViewById(R.id.ln_leave);
        ln_layout_check_attendance = findViewById(R.id.ln_check_attendance);
        ln_layout_profile = findViewById(R.id.ln_profile);
        ln_layout_change_password = findViewById(R.id.ln_change_password);
        ln_layout_voucher_entry = findViewById(R.id.ln_voucher_entry);
        ln_layout_leave_info = findViewById(R.id.leave_info);
        ln_qr_attandance= findViewById(R.id.qr_attendance);
        ln_osd_report= findViewById(R.id.ln_osd_report);
        ln_View_All_Data= findViewById(R.id.ln_View_All_Data);
        ln_Upload_Docs= findViewById(R.id.ln_Upload_Docs);
        ln_ViewPay_slip= findViewById(R.id.ln_ViewPay_slip);

        version_name = findViewById(R.id.tv_version_name);
        version_name.setText("V- 30.0");


        // When there are several user rows, the loop leaves the last one in user, devid and name.
        // devid is sent to ViewAttendance, and name greets the user in the logout dialog.
        List<Users> ur = db.getUserDetails();
        if(ur != null) {
            for (Users u : ur) {
                user = u;
                devid = u.getEmpId();
                name = u.getLocName();
            }
        }

        ln_layout_attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Attendance opens only when the stored "DoNotAllowAttn" value equals "false",
                // ignoring case. A missing value reads as "" and is refused, just like "true".
                if(pref.getString("DoNotAllowAttn","").equalsIgnoreCase("false")){
                    // scanQR false picks the plain attendance mode; the QR tile below passes true
                    // to the same activity.
                    Intent attendanceIntent = new Intent(Dashboard.this, AttendanceActivity.class);
                    attendanceIntent.putExtra("extraKey", "Attendance");
                    attendanceIntent.putExtra("scanQR", false);
                    attendanceIntent.putExtra("showads", showads);
                    attendanceIntent.putExtra("datetime", returnTime);
                    startActivity(attendanceIntent);
                }else{
                    Toast.makeText(Dashboard.this, "User Not Allowed", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ln_layout_osd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same gate as attendance, applied to "DoNotAllowOSD". In this class that key is
                // written only by UserLoginTaskFunction, so the tile answers "User Not Allowed"
                // until a value of "false" has been stored.
                if(pref.getString("DoNotAllowOSD","").equalsIgnoreCase("false")){
                    Intent osdIntent = new Intent(Dashboard.this, MarkOsd.class);
                    osdIntent.putExtra("extraKey", "OSD");
                    osdIntent.putExtra("datetime", returnTime);
                    startActivity(osdIntent);
                }else{
                    Toast.makeText(Dashboard.this, "User Not Allowed", Toast.LENGTH_SHORT).show();
                }


            }
        });

        ln_layout_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent leaveIntent = new Intent(Dashboard.this, MarkLeave.class);
                leaveIntent.putExtra("extraKey", "Leave");
                startActivity(leaveIntent);

            }
        });

        ln_layout_check_attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent viewattendance = new Intent(Dashboard.this, ViewAttendance.class);
                // devid is the employee id from the last user row read above.
                viewattendance.putExtra("dev", devid);
                startActivity(viewattendance);

            }
        });


        ln_layout_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // "DocTypes" holds the JSON list written during a refresh. Gson returns null
                    // for the empty default, so a device that has never refreshed gets the refresh
                    // prompt instead of the profile screen, and malformed JSON reaches the catch
                    // and shows the same message.
                    ArrayList<DocumentModel> models = new Gson().fromJson(pref.getString("DocTypes", ""), new TypeToken<ArrayList<DocumentModel>>() {
                    }.getType());
                    if (models == null) {
                        Toast.makeText(Dashboard.this, "Please Refresh Your Dashboard", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent profileIntent = new Intent(Dashboard.this, ProfileActivity.class);
                        startActivity(profileIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(Dashboard.this, "Please Refresh Your Dashboard", Toast.LENGTH_SHORT).show();
                }

            }
        });


        ln_layout_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent change_pass = new Intent(Dashboard.this, Resetpassword.class);
                startActivity(change_pass);
            }
        });


        ln_layout_voucher_entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent v_intent = new Intent(Dashboard.this, Voucher.class);
                startActivity(v_intent);
            }
        });

        ln_layout_leave_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Dashboard.this, LeaveInfo.class);
                startActivity(i);
            }
        });


        ln_qr_attandance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent qrIntent = new Intent(Dashboard.this, AttendanceActivity.class);
                // Carries the same extras as the attendance tile, except that scanQR is true.
                qrIntent.putExtra("extraKey", "Attendance");
                qrIntent.putExtra("scanQR", true);
                qrIntent.putExtra("showads", showads);
                qrIntent.putExtra("datetime", returnTime);
                startActivity(qrIntent);

            }
        });

        ln_osd_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent osdIntent = new Intent(Dashboard.this, OSDReportUpdate.class);
                startActivity(osdIntent);

            }
        });

        ln_View_All_Data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Dashboard.this, ViewAllData.class));
            }
        });

        ln_ViewPay_slip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dashboard.this, PaySlipActivity.class);
                startActivity(intent);
            }
        });

        ln_Upload_Docs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dashboard.this, UploadDocumentsActivity.class);
                startActivity(intent);
            }
        });


        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.e("android ID",androidId);


        String check ="weqgwewegv2020-02-32";
        String newText = check.
                replace("2020-02-32", "2020-02-01");
        Log.e("date",newText);

        // initView fills the card from user, which the loop above must already have set. listiners
        // then attaches the icon handlers to the views that initView found.
        initView();
        listiners();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both menu entries open dialogs rather than acting at once; any other id goes to the
        // default handling.
        switch (id){
            case  R.id.settings:
                SettingChoiceDialog();
                return true;
            case R.id.logout:
                logutDialog();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for a profile photo when the server had none and no local file Uri is known. Its button
     * opens the camera/gallery chooser and closes this prompt.
     */
    public void noProfileFound(){
        /**
         * Init Layout widgets
         */

        LayoutInflater inflater = LayoutInflater.from(Dashboard.this);
        View subView = inflater.inflate(R.layout.profile_not_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setView(subView);
        Button okBTN = (Button) subView.findViewById(R.id.okBTN);
        LinearLayout appupdateLinLay = subView.findViewById(R.id.appupdateLinLay);

        /* Set Listeners*/
        okBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addProfilePic();
                alertDialog.dismiss();
            }
        });

        // From Lollipop on, the layout gets the rounded background and the window background is
        // made transparent so only that shape shows. The soft keyboard stays hidden while the
        // dialog is up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appupdateLinLay.setBackground(getDrawable(R.drawable.alert_back));
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        alertDialog.show();

    }

    /**
     * Toggles the stored night mode flag and recreates the dashboard without an animation. The new
     * mode is applied by onCreate of the fresh instance, not here. The test reads
     * AppCompatDelegate's current default, which onCreate set from that same stored flag.
     */
    private void darkMode() {
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            Log.e("enabled", "enabled");
            initApplication.setNightenable(false);

            Intent intent = new Intent(this, Dashboard.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            startActivity(intent);
            overridePendingTransition(0, 0);

        } else {
            Log.e("not enabled", "not enabled");
            initApplication.setNightenable(true);
            Intent intent = new Intent(this, Dashboard.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();


        }
    }

    /**
     * Small settings menu. Reset password opens Resetpassword with this dialog still open behind
     * it, while the time server and dark mode choices close the dialog before acting.
     */
    public void SettingChoiceDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View subView = inflater.inflate(R.layout.setting_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setView(subView);


        LinearLayout appupdateLinLay = subView.findViewById(R.id.appupdateLinLay);
        Button SettingBtn = subView.findViewById(R.id.SettingBtn);
        Button ResetPassBtn = subView.findViewById(R.id.ResetPassBtn);
        Button darkMode = subView.findViewById(R.id.darkMode);
        // isDark was read in onCreate, and darkMode() always recreates the activity, so this label
        // matches the mode currently in use.
        if (isDark)
            darkMode.setText("Disable Dark Mode");
        else darkMode.setText("Enable Dark Mode");

        ResetPassBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Dashboard.this, Resetpassword.class));
            }
        });

        SettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                settingsDialog();
            }
        });

        darkMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                darkMode();
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appupdateLinLay.setBackground(getDrawable(R.drawable.alert_back));
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        alertDialog.show();

    }

    /**
     * Time server host, read from preferences each time settingsDialog opens.
     */
    String SelectedServer;

    RadioButton googleNTP, indiaNTP, globalNTP, facebookNTP;
    Button submitNtp, cancelNtp;

    /**
     * Bottom sheet style dialog for choosing one of four NTP host names, stored under
     * "TimeServer". Nothing is saved until submit is pressed.
     */
    private void settingsDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View subView = inflater.inflate(R.layout.setting_lay, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setView(subView);

        LinearLayout settingLay = subView.findViewById(R.id.settingLay);


        // With no stored value, the host of the first radio button is assumed, so that button gets
        // ticked below.
        SelectedServer = pref.getString("TimeServer", "time.google.com");

        googleNTP = subView.findViewById(R.id.googleNTP);
        indiaNTP = subView.findViewById(R.id.indiaNTP);
        globalNTP = subView.findViewById(R.id.globalNTP);
        facebookNTP = subView.findViewById(R.id.facebookNTP);

        submitNtp = subView.findViewById(R.id.submitNtp);
        cancelNtp = subView.findViewById(R.id.cancelNtp);

        // Ticks the button that matches the stored host, ignoring case. A stored value that
        // matches none of the four leaves all four unticked.
        if (SelectedServer.equalsIgnoreCase("time.google.com")) {
            googleNTP.setChecked(true);
            indiaNTP.setChecked(false);
            globalNTP.setChecked(false);
            facebookNTP.setChecked(false);
        } else if (SelectedServer.equalsIgnoreCase("0.pool.ntp.org")) {
            indiaNTP.setChecked(true);
            googleNTP.setChecked(false);
            globalNTP.setChecked(false);
            facebookNTP.setChecked(false);
        } else if (SelectedServer.equalsIgnoreCase("time-a.nist.gov")) {
            globalNTP.setChecked(true);
            indiaNTP.setChecked(false);
            googleNTP.setChecked(false);
            facebookNTP.setChecked(false);
        } else if (SelectedServer.equalsIgnoreCase("time.facebook.com")) {
            facebookNTP.setChecked(true);
            indiaNTP.setChecked(false);
            globalNTP.setChecked(false);
            googleNTP.setChecked(false);
        }

        // Each of the four listeners clears the other three when its own button becomes checked,
        // so at most one stays ticked. The isChecked guard ends the chain: unchecking another
        // button fires that button's listener with false, and that listener then does nothing.
        googleNTP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e("Checked", "checked google" + isChecked);
                if (isChecked) {
                    googleNTP.setChecked(isChecked);
                    indiaNTP.setChecked(false);
                    globalNTP.setChecked(false);
                    facebookNTP.setChecked(false);
                }
            }
        });

        indiaNTP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e("Checked", "checked indiaNTP" + isChecked);
                if (isChecked) {
                    indiaNTP.setChecked(isChecked);
                    googleNTP.setChecked(false);
                    globalNTP.setChecked(false);
                    facebookNTP.setChecked(false);
                }

            }
        });

        globalNTP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e("Checked", "checked globalNTP" + isChecked);
                if (isChecked) {
                    globalNTP.setChecked(isChecked);
                    indiaNTP.setChecked(false);
                    googleNTP.setChecked(false);
                    facebookNTP.setChecked(false);
                }
            }
        });

        facebookNTP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e("Checked", "checked facebookNTP" + isChecked);
                if (isChecked) {
                    facebookNTP.setChecked(isChecked);
                    indiaNTP.setChecked(false);
                    globalNTP.setChecked(false);
                    googleNTP.setChecked(false);
                }
            }
        });


        // Stores the host of whichever button is ticked, testing the buttons in order; if none is
        // ticked, nothing is put and the earlier value stays. commit writes synchronously, so the
        // choice is on disk before the dialog closes.
        submitNtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = pref.edit();
                if (googleNTP.isChecked()) {
                    editor.putString("TimeServer", "time.google.com");
                } else if (indiaNTP.isChecked()) {
                    editor.putString("TimeServer", "0.pool.ntp.org");
                } else if (globalNTP.isChecked()) {
                    editor.putString("TimeServer", "time-a.nist.gov");
                } else if (facebookNTP.isChecked()) {
                    editor.putString("TimeServer", "time.facebook.com");
                }
                editor.commit();
                alertDialog.cancel();
            }
        });

        cancelNtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settingLay.setBackground(getDrawable(R.drawable.alert_back));
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Gravity.BOTTOM pins just this dialog to the bottom of the screen.
            alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        alertDialog.show();

    }

    /**
     * Kept in a field so each button's listener can close it; every call to logutDialog replaces
     * it with a new dialog.
     */
    AlertDialog LogoutDialog;
    /**
     * LocName of the last user row, shown as "Hello, " plus the name in the logout dialog. It
     * stays null when onCreate loaded no row.
     */
    String name;

    public void logutDialog() {
        View mView = LayoutInflater.from(Dashboard.this).inflate(R.layout.logut_dialog,null);
        LogoutDialog = new AlertDialog.Builder(this).create();
        LogoutDialog.setView(mView);
        /* Init Layout Sources*/
        ImageView RemindMeBtn = mView.findViewById(R.id.RemindMeBtn);
        Button LogoutBtn = mView.findViewById(R.id.LogoutBtn);
        TextView logoutName = mView.findViewById(R.id.logoutName);
        Button CancelBtn = mView.findViewById(R.id.CancelBtn);
        LinearLayout appupdateLinLay = mView.findViewById(R.id.appupdateLinLay);

        /* Set Click Listeners*/
        RemindMeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogoutDialog.dismiss();
            }
        });

        // Only this button signs out; the image button and Cancel just close the dialog.
        LogoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogoutDialog.dismiss();
                Dashboard.this.logout();
            }
        });

        CancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogoutDialog.dismiss();
            }
        });

        logoutName.setText("Hello, "+name);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appupdateLinLay.setBackground(getDrawable(R.drawable.alert_back));
            LogoutDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            LogoutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        LogoutDialog.show();
    }

    /**
     * Signs out locally. db.logout runs first; then every preference is cleared with commit, so
     * the wipe is written before Login starts; then the cached profile file is deleted. The file
     * path here is a literal, while other methods build it from the profilePath and
     * profileImageName resources.
     */
    private void logout() {
        db.logout();
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
        File profileFile = new File(getExternalFilesDir(null), "Employee Tracker/EmployeeTrackerProfile.jpg");
        profileFile.delete();
        Intent loginnIntent = new Intent(Dashboard.this, Login.class);
        startActivity(loginnIntent);
        finish();
    }

    /**
     * Entry point for the card's refresh icon. The progress dialog has to be shown first, because
     * the main-thread callback of UserLoginTaskFunction dismisses it through hideProgress.
     */
    public void DataUpdate(){
        progressSet();
        UserLoginTaskFunction();


    }


    /*
    View the progressDialog msg on login
     */
    public void progressSet() {
        // Builds and shows a new progress dialog whose animated logo is loaded by Glide, and
        // stores it in progressDialog. Any exception is swallowed, so the caller's network work
        // still goes ahead even if no dialog appears.
        try {
            LayoutInflater inflater = LayoutInflater.from(this);
            View subView = inflater.inflate(R.layout.progress_view, null);
            progressDialog = new AlertDialog.Builder(this).create();
            progressDialog.setView(subView);
            ImageView progressIV = subView.findViewById(R.id.progressIV);

            Glide.with(Dashboard.this).load(R.drawable.move_logo).into(progressIV);

            LinearLayout appupdateLinLay = subView.findViewById(R.id.appupdateLinLay);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                appupdateLinLay.setBackground(getDrawable(R.drawable.alert_back));
                progressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.show();
        }catch (Exception e){

        }

    }


    /**
     * AsyncTask form of the refresh done by UserLoginTaskFunction: doInBackground calls
     * getDeviceLD and rewrites preferences, and onPostExecute updates the card on the main thread.
     * Unlike the executor version, it does not store "DoNotAllowOSD", and it starts the
     * GetImagesTempletsData task rather than GetImagesTempletsDataFunction.
     */
    public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * First ErrDtls entry of an "Error" reply, shown as a toast; for any other kind of failure
         * it stays null.
         */
        String strResult;
        boolean bValidDevice = false;

        @Override
        protected Boolean doInBackground(Void... params) {

            // If add() throws, the request falls back to an empty JSON object, so the call still
            // goes out carrying "{}".
            JSONObject jsonRequest = new JSONObject();
            try {
                jsonRequest = add();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = false;
            (new MarshalBase64()).register(envelope);
            // SOAP 1.1 call to getDeviceLD. Its single string parameter "deviceDetails" carries
            // the JSON from add(), for example {"DevDtls":{"CmpCD":"C1","DevSNo":"S1"}}.
            SoapObject request = new SoapObject("http://webservicepackage/", "getDeviceLD");
            envelope.setOutputSoapObject(request);
            PropertyInfo pi = new PropertyInfo();
            pi.setType(PropertyInfo.STRING_CLASS);
            pi.setName("deviceDetails");
            pi.setValue(jsonRequest.toString());
            request.addProperty(pi);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(ServiceUrl.of("https://employee-service.example/ETWebService"));
            Log.e("urls is",androidHttpTransport.getUrl());
            try {
                // The reply's first body property is a JSON string whose "response" object has a
                // "Status" of "Ok" or "Error". Any network, cast or parse failure jumps to the
                // catch and leaves bValidDevice false.
                androidHttpTransport.call("", envelope);
                SoapObject result = (SoapObject) envelope.bodyIn;
                String response = result.getProperty(0).toString();
                JSONObject login_json = new JSONObject(response);
                JSONObject responseJSON = (JSONObject) login_json.get("response");

                if (responseJSON.getString("Status").equalsIgnoreCase("Ok")) {

                    // Each getString below throws when its key is absent, which abandons the whole
                    // update through the outer catch. Only CmpLogo is optional and falls back to
                    // an empty string.
                    JSONObject UserDtls = (JSONObject) responseJSON.get("UserDtls");

                    String LocName = UserDtls.getString("LocName");
                    String DeviceNo = UserDtls.getString("DeviceNo");
                    String UserName = UserDtls.getString("UserName");
                    String CmpName = UserDtls.getString("CmpName");
                    String OffCd = UserDtls.getString("OffCd");
                    String UserId = UserDtls.getString("UserId");
                    String UserPw = UserDtls.getString("UserPw");
                    String EmpId = UserDtls.getString("EmpId");
                    String PermRad = UserDtls.getString("PermRad");
                    String OffAddr = UserDtls.getString("OffAddr");
                    String Desig = UserDtls.getString("Desig");
                    String EMail = UserDtls.getString("EMail");
                    String DoNotAllowAttn = UserDtls.getString("DoNotAllowAttn");
                    String AllowVchr = UserDtls.getString("AllowVchr");
                    String CmpLogo;
                    try {
                        CmpLogo = UserDtls.getString("CmpLogo");
                    } catch (Exception e) {
                        Log.e("new Version", "1345: ");
                        CmpLogo = "";
                    }

                    String AllowedInTime = UserDtls.getString("AllowedInTime");

                    JSONArray docTypes = UserDtls.getJSONArray("DocTypes");

                    // An empty allowed in-time is replaced by the last second of the day before it
                    // is stored as "allowtime".
                    if (AllowedInTime.equalsIgnoreCase("")) {
                        AllowedInTime = "23:59:59.0000000";
                    }

                    sessionManager.setLogin(true);
                    sessionManager.setFirst(false);
                    Log.e("new Version", "1359: ");
                    SharedPreferences.Editor editor = pref.edit();
                    // cmp_cd and dev_sn are written back with the values onCreate read, next to
                    // the fresh values from the server.
                    editor.putString("cmp_cd", cmpCd);
                    editor.putString("dev_sn", devSNo);
                    editor.putString("device_id", DeviceNo);
                    editor.putString("usr_id", UserId);
                    editor.putString("usr_pwd", UserPw);
                    editor.putString("PermRad", PermRad);
                    editor.putString("CmpName", CmpName);
                    editor.putString("CmpLogo", CmpLogo);

                    // Each DocTypes entry must have "name" and "code". The list is stored as Gson
                    // JSON under "DocTypes" for the profile tile to parse back. An empty array is
                    // stored as "[]", which parses to an empty list rather than null, so the
                    // profile screen still opens.
                    ArrayList<DocumentModel> doclist = new ArrayList<>();
                    for (int i = 0; i < docTypes.length(); i++) {
                        JSONObject obj = docTypes.getJSONObject(i);
                        DocumentModel documentModel = new DocumentModel(obj.getString("name"), obj.getString("code"));
                        doclist.add(documentModel);
                    }
                    Gson gson = new Gson();
                    String string = gson.toJson(doclist);
                    editor.putString("DocTypes", string);

                    editor.putString("OffAddr", OffAddr);
                    editor.putString("Desig", Desig);
                    editor.putString("EMail", EMail);
                    editor.putString("DoNotAllowAttn", DoNotAllowAttn);
                    editor.putString("AllowVchr", AllowVchr);

                    editor.putString("usr_empid", EmpId);
                    editor.putString("allowtime", AllowedInTime);
                    // Sets the login date to the moment of this refresh, which restarts the day
                    // count that onCreate uses for showads.
                    editor.putString("logindate", sdf.format(new Date()));
                    // apply() updates the in-memory values at once and writes to disk in the
                    // background, so setValuesOnCard in onPostExecute already sees them.
                    editor.apply();
                    Log.e("new Version", "1398: ");
                    bValidDevice = true;

                } else if (responseJSON.getString("Status").equalsIgnoreCase("Error")) {
                    JSONArray json_array = responseJSON.getJSONArray("ErrDtls");
                    strResult = json_array.getString(0);
                    bValidDevice = false;
                }
                Log.e("new Version", "1406: ");
            } catch (Exception e) {
                Log.e("new Version", "1412: ");
                e.printStackTrace();
            }
            Log.e("new Version", "1418: ");
            return bValidDevice;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            Log.e("new Version", "1424: ");
            try {
                // Runs on the main thread. It dismisses the progress dialog, deletes the cached
                // profile photo so the next fetch replaces it, and starts the photo download
                // whether or not the refresh succeeded.
                hideProgress();

                String path = getString(R.string.profilePath);
                File directory = getExternalFilesDir(null);
                File parent = new File(directory, path);
                File profileFile = new File(parent, getString(R.string.profileImageName));
                profileFile.delete();
                Log.e("new Version", "error");
                new GetImagesTempletsData().execute();
                if (isSuccess) {
                    setValuesOnCard();
                } else {
                    Toast.makeText(Dashboard.this, strResult, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                Log.e("new Version", "error: " + e.getMessage());
                e.printStackTrace();
            }

        }

        @Override
        protected void onCancelled(Boolean isSuccess) {
            super.onCancelled(isSuccess);
            Log.e("new Version", "1473: ");
        }

    }
    /*
    Hide the Progessdialog
     */
    public void hideProgress(){
        try {
            progressDialog.dismiss();
        }catch (Exception e){

        }
    }


    /*
     Request header creating
     */
    private JSONObject add() throws JSONException {
        JSONObject jsonRequest = new JSONObject();
        JSONObject DevDtls = new JSONObject();
        DevDtls.put("CmpCD", cmpCd);
        DevDtls.put("DevSNo", devSNo);
        jsonRequest.put("DevDtls", DevDtls);

        return jsonRequest;
    }
    /*
    Visiting Card xml mapping
     */
    private void initView() {
        VisitingCardLay = findViewById(R.id.VisitingCardLay);
        logoutIV = findViewById(R.id.logoutIV);
        VisitingCard = findViewById(R.id.VisitingCard);
        profileIV = findViewById(R.id.profile_IV);
        profileAddIV = findViewById(R.id.profile_addIV);
        settingsIV = findViewById(R.id.settingsIV);
        emailLay = findViewById(R.id.emailLay);
        NameTV = findViewById(R.id.NameTV);
        empolyeeIDTV = findViewById(R.id.empolyeeIDTV);
        designationTV = findViewById(R.id.designationTV);
        mobileNumTV = findViewById(R.id.mobileNumTV);
        emailTV = findViewById(R.id.emailTV);
        companyNameTV = findViewById(R.id.companyNameTV);
        companyAddTV = findViewById(R.id.companyAddTV);
        companyIV = findViewById(R.id.companyIV);
        refreshIV = findViewById(R.id.refreshIV);


        setValuesOnCard();
    }
    /*
    Card click listiners
     */
    private void listiners() {
        logoutIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dashboard.this.logutDialog();
            }
        });
        profileAddIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addProfilePic();
            }
        });

        settingsIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingChoiceDialog();
            }
        });

        refreshIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataUpdate();
            }
        });
    }
    /*
    Add the image for the profile
     */
    private void addProfilePic() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View subView = inflater.inflate(R.layout.selection_dialog, null);
        AlertDialog chooseOptionDialog = new AlertDialog.Builder(this).create();
        chooseOptionDialog.setView(subView);

        LinearLayout appupdateLinLay = subView.findViewById(R.id.appupdateLinLay);

        LinearLayout CameraBtn = subView.findViewById(R.id.CameraBtn);
        LinearLayout GalleryBtn = subView.findViewById(R.id.GalleryBtn);

        CameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseOptionDialog.dismiss();
                openCamera();
            }
        });
        GalleryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseOptionDialog.dismiss();
                openMediaContent();
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appupdateLinLay.setBackground(getDrawable(R.drawable.alert_back));
            chooseOptionDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            chooseOptionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        chooseOptionDialog.show();
    }


    /*
    Set the values on the Visting card
     */
    private void setValuesOnCard() {

        // Fills the card from user and from the preferences written by the last refresh; keys that
        // were never written show as empty text.
        NameTV.setText(user.getLocName());
        /**
         * get design and business infromation
         */
        designationTV.setText(pref.getString("Desig", ""));
        // dev_sn falls back to the devSNo field that onCreate read.
        mobileNumTV.setText(pref.getString("dev_sn", devSNo));
        emailTV.setText(pref.getString("EMail", ""));
        companyNameTV.setText(pref.getString("CmpName", ""));
        companyAddTV.setText(pref.getString("OffAddr", ""));

        empolyeeIDTV.setText("Employee ID: " + user.getEmpId());


        // Designation and email are hidden when shorter than two characters or equal to "NOT
        // AVAILABLE" in any case; an empty preference has length 0 and hides the row. Nothing here
        // makes them visible again, so a later call with a real value leaves them hidden.
        if (designationTV.getText().length() < 2) {
            designationTV.setVisibility(View.GONE);
        }
        if (designationTV.getText().toString().equalsIgnoreCase("NOT AVAILABLE")) {
            designationTV.setVisibility(View.GONE);

        }

        if (emailTV.getText().length() < 2) {
            emailLay.setVisibility(View.GONE);
        }
        if(emailTV.getText().toString().equalsIgnoreCase("NOT AVAILABLE")){
            emailLay.setVisibility(View.GONE);
        }

        try {
            // CmpLogo holds base64 image data. An empty string decodes to zero bytes,
            // BitmapFactory then returns null, and the company image is just cleared; invalid
            // base64 throws and goes to the catch.
            byte[] decodedBytes = Base64.decode(pref.getString("CmpLogo", ""), Base64.DEFAULT);
            Bitmap newbitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
            companyIV.setImageBitmap(newbitmap);

            String path = getString(R.string.profilePath);
            File directory = getExternalFilesDir(null);
            File parent = new File(directory, path);
            File profileFile = new File(parent, getString(R.string.profileImageName));
            // fileUri is reset to the file Uri of the local profile picture even when that file
            // does not exist. The add-photo icon is shown exactly when the file is missing.
            fileUri = Uri.fromFile(profileFile);

            if (!profileFile.exists()) {
                profileAddIV.setVisibility(View.VISIBLE);
            } else {
                profileAddIV.setVisibility(View.GONE);
                profileIV.setImageBitmap(getBitmap(fileUri));
            }
        } catch (Exception e) {
            // Any failure in this block, including a failure to read the saved profile picture,
            // puts the bundled logo in the company image.
            companyIV.setImageDrawable(getResources().getDrawable(R.drawable.logo));
            Log.e("err logo", "err: " + e.getMessage());
        }

    }

    /**
     * Executor form of the refresh. The network call and the preference writes run on a new single
     * worker thread, and the outcome is posted back through a Handler on the main looper.
     * progressSet has to run first, as DataUpdate does, because the callback calls hideProgress.
     */
    public void UserLoginTaskFunction(){
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonRequest = new JSONObject();
                try {
                    jsonRequest = add();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = false;
                (new MarshalBase64()).register(envelope);
                SoapObject request = new SoapObject("http://webservicepackage/", "getDeviceLD");
                envelope.setOutputSoapObject(request);
                PropertyInfo pi = new PropertyInfo();
                pi.setType(PropertyInfo.STRING_CLASS);
                pi.setName("deviceDetails");
                pi.setValue(jsonRequest.toString());
                request.addProperty(pi);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(ServiceUrl.of("https://employee-service.example/ETWebService"));
                Log.e("urls is",androidHttpTransport.getUrl());
                // Starts from failure: any exception before the Ok branch completes leaves false
                // here, and, unless the reply said "Error", a null message.
                boolean bValidDevice = false;
                String strResult=null;
                try {
                    androidHttpTransport.call("", envelope);
                    org.json.JSONObject login_json = null;
                    SoapObject result = (SoapObject) envelope.bodyIn;
                    String response = result.getProperty(0).toString();
                    login_json = new org.json.JSONObject(response);
                    JSONObject responseJSON = (JSONObject) login_json.get("response");

                    if (responseJSON.getString("Status").equalsIgnoreCase("Ok")) {

                        JSONObject UserDtls = (JSONObject) responseJSON.get("UserDtls");

                        String LocName = UserDtls.getString("LocName");
                        String DeviceNo = UserDtls.getString("DeviceNo");
                        String UserName = UserDtls.getString("UserName");
                        String CmpName = UserDtls.getString("CmpName");
                        String OffCd = UserDtls.getString("OffCd");
                        String UserId = UserDtls.getString("UserId");
                        String UserPw = UserDtls.getString("UserPw");
                        String EmpId = UserDtls.getString("EmpId");
                        String PermRad = UserDtls.getString("PermRad");
                        // This refresh path is the one that reads DoNotAllowOSD; a reply without
                        // the key throws and counts as a failure.
                        String DoNotAllowOSD = UserDtls.getString("DoNotAllowOSD");

                        String OffAddr= UserDtls.getString("OffAddr");
                        String Desig=UserDtls.getString("Desig");
                        String EMail=UserDtls.getString("EMail");
                        String DoNotAllowAttn=UserDtls.getString("DoNotAllowAttn");
                        String AllowVchr=UserDtls.getString("AllowVchr");
                        String CmpLogo="";
                        try {
                            CmpLogo=UserDtls.getString("CmpLogo");
                        }catch (Exception e){
                        }

                        String AllowedInTime = UserDtls.getString("AllowedInTime");

                        JSONArray docTypes = UserDtls.getJSONArray("DocTypes");

                        if (AllowedInTime.equalsIgnoreCase("")) {
                            AllowedInTime = "23:59:59.0000000";
                        }
                        // Writing the preferences has its own try, so a bad DocTypes entry turns
                        // the result into a failure even though the reply said Ok. The session
                        // flags set just before that stay set.
                        try {

                            sessionManager.setLogin(true);
                            sessionManager.setFirst(false);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("cmp_cd", cmpCd);
                            editor.putString("dev_sn", devSNo);
                            editor.putString("device_id", DeviceNo);
                            editor.putString("usr_id", UserId);
                            editor.putString("usr_pwd", UserPw);
                            editor.putString("PermRad", PermRad);
                            editor.putString("CmpName", CmpName);
                            editor.putString("CmpLogo",CmpLogo);

                            editor.putString("DoNotAllowOSD", DoNotAllowOSD);

                            ArrayList<DocumentModel> doclist = new ArrayList<>();
                            for (int i = 0; i < docTypes.length(); i++) {
                                JSONObject obj = docTypes.getJSONObject(i);
                                DocumentModel documentModel = new DocumentModel(obj.getString("name"), obj.getString("code"));
                                doclist.add(documentModel);
                            }
                            Gson gson = new Gson();
                            String string = gson.toJson(doclist);
                            editor.putString("DocTypes", string);

                            editor.putString("OffAddr",OffAddr);
                            editor.putString("Desig",Desig);
                            editor.putString("EMail",EMail);
                            editor.putString("DoNotAllowAttn",DoNotAllowAttn);
                            editor.putString("AllowVchr",AllowVchr);


                            editor.putString("usr_empid", EmpId);
                            editor.putString("allowtime", AllowedInTime);
                            editor.putString("logindate", sdf.format(new Date()));
                            editor.apply();
                            bValidDevice = true;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            bValidDevice = false;

                        }

                    } else if (responseJSON.getString("Status").equalsIgnoreCase("Error")) {
                        JSONArray json_array = responseJSON.getJSONArray("ErrDtls");
                        strResult = json_array.getString(0);
                        bValidDevice = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Copies the results into effectively final locals so the posted Runnable can
                // capture them.
                String finalStrResult = strResult;
                boolean finalBValidDevice = bValidDevice;
                // handler.post already runs on the main thread, so runOnUiThread inside it runs
                // its Runnable immediately.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Dashboard.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // hideProgress has to come before
                                    // GetImagesTempletsDataFunction, which calls progressSet and
                                    // overwrites progressDialog. In the other order, the refresh
                                    // dialog would lose its only reference and stay on screen.
                                    hideProgress();

                                    String path = getString(R.string.profilePath);
                                    File directory = getExternalFilesDir(null);
                                    File parent = new File(directory, path);
                                    File profileFile = new File(parent, getString(R.string.profileImageName));
                                    // Deletes the old picture before the download, so a failed
                                    // fetch does not leave a stale image behind.
                                    profileFile.delete();
                                    GetImagesTempletsDataFunction();
                                    if (finalBValidDevice) {
                                        setValuesOnCard();
                                    } else {
                                        Toast.makeText(Dashboard.this, finalStrResult, Toast.LENGTH_SHORT).show();
                                    }

                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
            }
        });
        // The thread ends once the task is done.
        executor.shutdown();
    }

    /**
     * Downloads the employee photo through getPhotograph, saves it as the local profile picture,
     * and then updates the card on the main thread. It shows its own progress dialog, so the
     * caller should dismiss any earlier one first.
     */
    public void GetImagesTempletsDataFunction() {

        // One-element array so the worker Runnable can set a flag that the main-thread Runnable
        // reads later; a plain local would have to be effectively final.
        boolean[] isSucess = {false};
        String strCmpCd = "";
        String strUsrId = "";
        String strUsrPw = "";
        strCmpCd = cmpCd;
        strUsrId = pref.getString("usr_id", "");
        strUsrPw = pref.getString("usr_pwd", "");
        progressSet();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        String finalStrCmpCd = strCmpCd;
        String finalStrUsrId = strUsrId;
        String finalStrUsrPw = strUsrPw;
        // Request body for "reqDetails", for example {"EmpDtls":{"CmpCD":"C1","EmpID":"E7"}}; user
        // must be non-null when it is built.
        JSONObject main = new JSONObject();
        try {
            JSONObject jSonDevDtls = new JSONObject();
            jSonDevDtls.put("CmpCD", finalStrCmpCd);
            jSonDevDtls.put("EmpID", user.getEmpId());
            main.put("EmpDtls", jSonDevDtls);

            Log.d("main ", main.toString());

            executor.execute(new Runnable() {
                @Override
                public void run() {

                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    envelope.dotNet = false;
                    SoapObject request = new SoapObject("http://webservicepackage/", "getPhotograph");
                    envelope.setOutputSoapObject(request);
                    PropertyInfo pi = new PropertyInfo();
                    pi.setType(PropertyInfo.STRING_CLASS);
                    pi.setName("reqDetails");
                    pi.setValue(main.toString());
                    request.addProperty(pi);
                    Log.e("FetchTemplateData", finalStrCmpCd + "::" + finalStrUsrId + "::" + user.getEmpId());
                    HttpTransportSE androidHttpTransport = new HttpTransportSE(ServiceUrl.of("https://employee-service.example/ETWebService"));
                    try {
                        androidHttpTransport.call("", envelope);
                        JSONObject json = null;
                        SoapObject result = (SoapObject) envelope.bodyIn;
                        String strResult = result.getProperty(0).toString();


                        Log.d("Response 1096", strResult);
                        json = new JSONObject(strResult);
                        Log.e("JSON Obj: Login Json ", json.toString());
                        JSONObject responseJSON = (JSONObject) json.get("response");
                        // On "Ok", the base64 "Photo" field is decoded and written by saveImage,
                        // which also points fileUri at the saved file. Any other status, or any
                        // exception, counts as failure.
                        if (responseJSON.getString("Status").equalsIgnoreCase("Ok")) {
                            isSucess[0] = true;
                            byte[] decodedBytes = Base64.decode(responseJSON.getString("Photo"), Base64.DEFAULT);
                            Bitmap newbitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                            saveImage(newbitmap);
                        } else {
                            isSucess[0] = false;
                        }
                    } catch (Exception e) {
                        isSucess[0] = false;
                        e.printStackTrace();
                        Log.e("errro", "error: " + e.toString());
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Dashboard.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    hideProgress();
                                    try {
                                        // Success reloads the picture from fileUri. After a
                                        // failure, the no-profile prompt appears only while
                                        // fileUri is still null.
                                        if (isSucess[0]) {
                                            profileAddIV.setVisibility(View.GONE);
                                            profileIV.setImageBitmap(getBitmap(fileUri));

                                            Log.e("fileUri", "fileUri" + fileUri.getPath());
                                        } else {

                                            if (fileUri == null) {
                                                profileAddIV.setVisibility(View.VISIBLE);
                                                noProfileFound();
                                            }
                                        }
                                    } catch (IOException e) {
                                        // An IOException while reading the saved file is treated
                                        // the same way as a failed download.
                                        if (fileUri == null) {
                                            profileAddIV.setVisibility(View.VISIBLE);
                                            noProfileFound();
                                        }
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                }
            });
            executor.shutdown();
        } catch (Exception e) {

        }
    }

    /**
     * Uploads imgString as the profile photo through the IPH operation, sending the company code,
     * the stored login id and password, and the employee id. getBase64ImageStringFromBitmap must
     * set imgString first. Success requires the XML reply's response/STATUS/CODE to equal "00".
     */
    public void UploadUserImageFunction() {

        boolean[] isSucess = {false};
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        String strCmpCd = "";
        String strUsrId = "";
        String strUsrPw = "";
        strCmpCd = cmpCd;
        strUsrId = pref.getString("usr_id", "");
        strUsrPw = pref.getString("usr_pwd", "");

        String finalStrCmpCd = strCmpCd;
        String finalStrUsrId = strUsrId;
        String finalStrUsrPw = strUsrPw;
        // progressSet runs on the calling thread before the worker starts, so this method has to
        // be called from the main thread.
        progressSet();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = false;
                SoapObject request = new SoapObject("http://webservicepackage/", "IPH");
                envelope.setOutputSoapObject(request);
                PropertyInfo pi = new PropertyInfo();
                pi.setType(PropertyInfo.STRING_CLASS);
                pi.setName("cmp_cd");
                pi.setValue(finalStrCmpCd);
                request.addProperty(pi);
                PropertyInfo pi1 = new PropertyInfo();
                pi1.setType(PropertyInfo.STRING_CLASS);
                pi1.setName("login_id");
                pi1.setValue(finalStrUsrId);
                request.addProperty(pi1);
                PropertyInfo pi2 = new PropertyInfo();
                pi2.setType(PropertyInfo.STRING_CLASS);
                pi2.setName("pass_wd");
                pi2.setValue(finalStrUsrPw);
                request.addProperty(pi2);
                PropertyInfo pi3 = new PropertyInfo();
                pi3.setType(PropertyInfo.STRING_CLASS);
                pi3.setName("emp_id");
                pi3.setValue(user.getEmpId());
                Log.e("MainAct", user.getEmpId());
                request.addProperty(pi3);
                PropertyInfo pi4 = new PropertyInfo();
                pi4.setType(PropertyInfo.STRING_CLASS);
                pi4.setName("phg_str");
                pi4.setValue(imgString);
                Log.e("empid image", imgString + "::");
                request.addProperty(pi4);
                request.addProperty(pi4);
                // This operation uses a different endpoint from getDeviceLD and answers in XML
                // rather than JSON, which is why XML.toJSONObject is used below.
                HttpTransportSE androidHttpTransport = new HttpTransportSE(ServiceUrl.of("https://employee-service.example/WS_GPS_Attendance"));
                try {
                    androidHttpTransport.call("http://webservicepackage/IPH", envelope);
                    SoapObject result = (SoapObject) envelope.bodyIn;
                    String strResult = result.getProperty(0).toString();
                    Log.e("Response", strResult);
                    // XML.toJSONObject turns nested elements into nested objects, so the code is
                    // read from response, then STATUS, then CODE.
                    JSONObject json = XML.toJSONObject(strResult);
                    Log.e("JSON Obj: ", json.toString());
                    JSONObject responseJSON = (JSONObject) json.get("response");
                    JSONObject status = (JSONObject) responseJSON.get("STATUS");
                    String strCode = status.getString("CODE");
                    Log.d("Code:", strCode);
                    if (strCode.equalsIgnoreCase("00")) {
                        isSucess[0] = true;
                    } else {
                        isSucess[0] = false;
                    }

                } catch (Exception e) {
                    isSucess[0] = false;
                    e.printStackTrace();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Dashboard.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                if (isSucess[0]) {
                                    Toast.makeText(Dashboard.this, "Profile Updated", Toast.LENGTH_SHORT).show();

                                } else {
                                    // A failed upload re-downloads the server's photo, which
                                    // overwrites the local file holding the rejected picture.
                                    GetImagesTempletsDataFunction();
                                    Toast.makeText(Dashboard.this, "Please Try Again", Toast.LENGTH_SHORT).show();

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
     * AsyncTask form of UploadUserImageFunction, with the same IPH request and the same "00"
     * success rule. On failure it re-fetches the photo through the GetImagesTempletsData task.
     */
    public class UploadUserImage extends AsyncTask<Void, Void, Boolean> {

        boolean isSucess = false;
        String strCmpCd = "", strUsrId = "", strUsrPw = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The company code and credentials are read on the main thread in onPreExecute, before
            // doInBackground uses them.
            strCmpCd = cmpCd;
            strUsrId = pref.getString("usr_id", "");
            strUsrPw = pref.getString("usr_pwd", "");

            progressSet();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = false;

            SoapObject request = new SoapObject("http://webservicepackage/", "IPH");
            envelope.setOutputSoapObject(request);
            PropertyInfo pi = new PropertyInfo();
            pi.setType(PropertyInfo.STRING_CLASS);
            pi.setName("cmp_cd");
            pi.setValue(strCmpCd);
            request.addProperty(pi);

            PropertyInfo pi1 = new PropertyInfo();
            pi1.setType(PropertyInfo.STRING_CLASS);
            pi1.setName("login_id");
            pi1.setValue(strUsrId);
            request.addProperty(pi1);
            PropertyInfo pi2 = new PropertyInfo();
            pi2.setType(PropertyInfo.STRING_CLASS);
            pi2.setName("pass_wd");
            pi2.setValue(strUsrPw);
            request.addProperty(pi2);
            PropertyInfo pi3 = new PropertyInfo();
            pi3.setType(PropertyInfo.STRING_CLASS);
            pi3.setName("emp_id");
            pi3.setValue(user.getEmpId());
            Log.e("MainAct", user.getEmpId());
            request.addProperty(pi3);
            PropertyInfo pi4 = new PropertyInfo();
            pi4.setType(PropertyInfo.STRING_CLASS);
            pi4.setName("phg_str");
            pi4.setValue(imgString);
            Log.e("empid image", imgString + "::");
            request.addProperty(pi4);
            request.addProperty(pi4);


            String url = ServiceUrl.of("https://employee-service.example/WS_GPS_Attendance");
            HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
            try {
                androidHttpTransport.call("http://webservicepackage/IPH", envelope);
                SoapObject result = (SoapObject) envelope.bodyIn;
                String strResult = result.getProperty(0).toString();
                Log.e("Response", strResult);

                JSONObject json = XML.toJSONObject(strResult);
                Log.e("JSON Obj: ", json.toString());
                JSONObject responseJSON = (JSONObject) json.get("response");
                JSONObject status = (JSONObject) responseJSON.get("STATUS");
                String strCode = status.getString("CODE");
                Log.d("Code:", strCode);

                if(strCode.equalsIgnoreCase("00")){
                    isSucess =true;
                }
                else{
                    isSucess =false;
                }

            }
            catch(Exception e){
                isSucess =false;
                e.printStackTrace();
            }
            return isSucess;
        }

        @Override
        protected void onPostExecute(Boolean isSucess) {
            hideProgress();
            if(isSucess){
                Toast.makeText(Dashboard.this,"Profile Updated",Toast.LENGTH_SHORT).show();

            }else{
                new GetImagesTempletsData().execute();
                Toast.makeText(Dashboard.this,"Please Try Again",Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * AsyncTask photo fetch through getPhoto on the attendance endpoint, using the company code,
     * the stored login id and password, and the employee id. When CODE is "00", the picture comes
     * as base64 in the EMPIMG field inside STATUS.
     */
    public class GetImagesTempletsData extends AsyncTask<Void, Void, Boolean> {

        boolean isSucess = false;
        String strCmpCd = "", strUsrId = "", strUsrPw = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            strCmpCd = cmpCd;
            strUsrId = pref.getString("usr_id", "");
            strUsrPw = pref.getString("usr_pwd", "");

            progressSet();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = false;
            SoapObject request = new SoapObject("http://webservicepackage/", "getPhoto");
            envelope.setOutputSoapObject(request);
            PropertyInfo pi = new PropertyInfo();
            pi.setType(PropertyInfo.STRING_CLASS);
            pi.setName("cmp_cd");
            pi.setValue(cmpCd);
            request.addProperty(pi);

            PropertyInfo pi1 = new PropertyInfo();
            pi1.setType(PropertyInfo.STRING_CLASS);
            pi1.setName("login_id");
            pi1.setValue(strUsrId);
            request.addProperty(pi1);
            PropertyInfo pi2 = new PropertyInfo();
            pi2.setType(PropertyInfo.STRING_CLASS);
            pi2.setName("pass_wd");
            pi2.setValue(strUsrPw);
            request.addProperty(pi2);
            PropertyInfo pi3 = new PropertyInfo();
            pi3.setType(PropertyInfo.STRING_CLASS);
            pi3.setName("emp_id");
            pi3.setValue(user.getEmpId());
            request.addProperty(pi3);
            Log.e("FetchTemplateData", strCmpCd + "::" + strUsrId + "::" + user.getEmpId());
            String url = ServiceUrl.of("https://employee-service.example/WS_GPS_Attendance");

            HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
            try {
                androidHttpTransport.call("http://webservicepackage/getTemplates", envelope);
                SoapObject result = (SoapObject) envelope.bodyIn;
                String strResult = result.getProperty(0).toString();
                Log.d("Response 908", strResult);
                JSONObject json = XML.toJSONObject(strResult);
                Log.d("JSON Obj 911: ", json.toString());
                JSONObject response = (JSONObject) json.get("response");
                Log.d("response 914", response.toString());
                JSONObject status = (JSONObject) response.get("STATUS");
                String strCode = status.getString("CODE");
                Log.d("Code 917:", strCode);

                // A code other than "00" leaves isSucess false without throwing.
                if(strCode.equalsIgnoreCase("00")){
                    isSucess=true;
                    byte[] decodedBytes = Base64.decode(status.getString("EMPIMG"), Base64.DEFAULT);
                    Bitmap newbitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                    saveImage(newbitmap);
                }
            }
            catch(Exception e){
                isSucess=false;
                e.printStackTrace();
                Log.e("errro", "error: "+e.toString());
            }
            return isSucess;
        }

        @Override
        protected void onPostExecute(Boolean isSucess) {
            hideProgress();
            try {
                if (isSucess){
                    profileAddIV.setVisibility(View.GONE);
                    // getBitmap can throw IOException, which is handled below just like a failed
                    // fetch.
                    profileIV.setImageBitmap(getBitmap(fileUri));

                    Log.e("fileUri","fileUri"+fileUri.getPath());
                }else {

                    if (fileUri == null){
                        profileAddIV.setVisibility(View.VISIBLE);
                        noProfileFound();
                    }
                }
            } catch (IOException e) {
                if (fileUri == null){
                    profileAddIV.setVisibility(View.VISIBLE);
                    noProfileFound();
                }
                e.printStackTrace();
            }
        }

    }

    /**
     * Base64 JPEG of the most recently picked photo, without line breaks. Both upload paths read
     * it; it is empty when the picked bitmap was null.
     */
    String imgString;

    /*
    Profile source
     */
    public void openMediaContent() {


        // Up to Android 10 the picker opens directly. On newer versions it opens only when
        // Utilss.checkPermissionForAML reports true; otherwise Utilss.requestPermissionForAML is
        // called, and nothing here reopens the picker afterwards.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            openIntentChooser();
        } else {
            if (Utilss.checkPermissionForAML(this)) {

                //Access all files
                openIntentChooser();
            } else {
                //Request for Access
                Log.i("Tag", "else chooseFile");
                Utilss.requestPermissionForAML(this);
            }
        }
    }
    /**
     * Registered in a field initializer because the Activity Result API requires registration
     * before the activity reaches STARTED. The data Uri of the result is decoded and passed to
     * CheckBitmap; a cancelled pick returns a code other than RESULT_OK and is ignored.
     */
    ActivityResultLauncher<Intent> GalaryLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {

                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    try {
                        CheckBitmap(getBitmap(data.getData()));

                    } catch (IOException exception) {
                        exception.printStackTrace();
                    }
                }
            });

    /**
     * The camera writes directly into the Uri passed as EXTRA_OUTPUT, so the image is read back
     * from fileUri, which openCamera set to that Uri before launching.
     */
    ActivityResultLauncher<Intent> CameraLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {

                if (result.getResultCode() == Activity.RESULT_OK) {
                    try {
                        CheckBitmap(getBitmap(fileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });

    /*
    Open intent chooser form the source selected in the dialoge
     */
    private void openIntentChooser() {
        // setAction below replaces ACTION_OPEN_DOCUMENT, so the chooser actually gets an
        // ACTION_GET_CONTENT intent for any image type, with multiple selection turned off.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        GalaryLauncher.launch(Intent.createChooser(intent, "Select Picture"));
    }

    @SuppressWarnings("deprecation")
    protected final BetterActivityResult<Intent, ActivityResult> activityLauncher = BetterActivityResult.registerActivityForResult(this);

    int valur=0;
    /**
     * createImageFile points fileUri at the local profile file, and fileUri is then replaced by a
     * FileProvider content Uri for the same file. From Android 7 on, file Uris cannot be handed to
     * another app such as the camera. Nothing happens when no app can handle ACTION_IMAGE_CAPTURE.
     */
    public void openCamera(){
        File file = createImageFile();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            File mPhotoFile = null;
            try {
                mPhotoFile = createImageFile();
            } catch (Exception ex) {
            }

            if (mPhotoFile != null) {
                fileUri = FileProvider.getUriForFile(this, "com.lorlatra.employeetracker.fileprovider", mPhotoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

                CameraLauncher.launch(intent);
            }
        }
    }
    /**
     * Shrinks the chosen picture to 40 percent, saves it over the local profile file, then reads
     * that saved file back and passes it to postImagePick, which shows and uploads it.
     * getResizedBitmap saves through createImageFile, so by the time of the read-back fileUri
     * points at the saved file, not at the camera or gallery source. A null bitmap does nothing.
     */
    public void CheckBitmap(Bitmap bitmap){
        if (bitmap != null){
            try {
                getResizedBitmap(bitmap);

                if (fileUri != null){
                    // The result launchers call this on the main thread, so runOnUiThread runs its
                    // Runnable immediately.
                    Dashboard.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                postImagePick(getBitmap(fileUri));
                                Log.e("Line: 1894: ", "iuri: "+fileUri.getPath());
                            } catch (IOException e) {
                                e.printStackTrace();
                                Log.e("Line: 1897: ", "err: "+e.getMessage());

                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Line: 1897: ", "err: "+e.getMessage());
            }

        }
    }

    // create a file to save the image.
    private File createImageFile() {
        // Returns the profile picture file inside the profilePath folder of the app's external
        // files directory, and sets fileUri to its file Uri as a side effect. mkdir creates only
        // the last folder level, and the file itself is not created here.
        String path = getString(R.string.profilePath);
        File directory = getExternalFilesDir(null);
        File parent = new File(directory, path);
        if (!parent.exists())
            parent.mkdir();
        File profileFile = new File(parent, getString(R.string.profileImageName));
        fileUri = Uri.fromFile(profileFile);
        Log.e("isFile create,","file: "+parent.getAbsolutePath()+"::"+parent.exists());

        return profileFile;
    }

    /**
     * Scales a dimension to 40 percent using integer arithmetic, which truncates: 4000 gives 1600,
     * 3 gives 1 and 2 gives 0.
     */
    public int getSize(int originalValue){
        return originalValue*40/100;
    }
    /**
     * Returns nothing: it scales the bitmap to 40 percent in each direction, with filtering off,
     * and saves the result as the profile picture. For a 4000x3000 photo the scale factors are
     * 1600/4000 = 0.4 and 1200/3000 = 0.4, so a 1600x1200 bitmap is written.
     */
    public void getResizedBitmap(Bitmap bm) {
        Log.e("bitmaposize befor","size: "+bm.getWidth()+"x"+bm.getHeight());

        int newWidth = getSize(bm.getWidth());
        int newHeight = getSize(bm.getHeight());
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        Bitmap reSizedBitmap = Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, false);
        try {
            SharedPreferences.Editor editor = pref.edit();
            saveImage(reSizedBitmap);
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
        Log.e("bitmaposize after","size: "+reSizedBitmap.getWidth()+"x"+reSizedBitmap.getHeight());
    }


    /**
     * Writes the bitmap as a quality-100 JPEG over the profile file, which createImageFile also
     * makes fileUri point to, then stores that Uri's text under "uri". Any failure, such as a
     * missing folder, is only logged, so callers cannot tell whether the file was written.
     */
    private void saveImage(Bitmap finalBitmap) {
        try {
            FileOutputStream out = new FileOutputStream(createImageFile());
            finalBitmap.compress(Bitmap.CompressFormat.JPEG,100, out);
            out.flush();
            out.close();
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("uri", fileUri.toString());
            editor.commit();
            Log.e("save: ","save");

        } catch (Exception e) {
            Log.e("err: ","err: "+e.getMessage());

        }
    }

    /**
     * Shows the picked image and uploads it
     */
    protected void postImagePick(Bitmap bitmap) {
        Log.e("bitmap path: ", "path: "+bitmap.getByteCount());
        profileIV.setImageBitmap(bitmap);
        // The upload starts from the same bitmap that was just shown, re-encoded as JPEG.
        getBase64ImageStringFromBitmap(bitmap);
    }
    /**
     * Encodes the bitmap as a base64 JPEG string and uploads it.
     */

    public void getBase64ImageStringFromBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Quality 100 re-encodes the already saved JPEG at full quality; NO_WRAP keeps the
            // base64 free of newlines, so it travels as one unbroken SOAP string parameter.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            byte[] byteArray = outputStream.toByteArray();
            imgString = Base64.encodeToString(byteArray, Base64.NO_WRAP);
            UploadUserImageFunction();
        } else {
            // A null bitmap clears imgString and skips the upload.
            imgString = "";

        }
    }


    /*
    Convert the uri of the image to bitmap
     */
    private Bitmap getBitmap(Uri fileUri) throws IOException {
        // On Android 10 and up, ImageDecoder reads the Uri through the ContentResolver; older
        // versions use the MediaStore helper. Either way an unreadable Uri throws IOException to
        // the caller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ImageDecoder.Source source = ImageDecoder.createSource(getContentResolver(), fileUri);
            return ImageDecoder.decodeBitmap(source);
        } else {
            return MediaStore.Images.Media.getBitmap(getContentResolver(), fileUri);
        }
    }



    /*
    Check the update for the application
     */
    public void checkUpdate() {
        // Asks Play Core for update information; on success handleUpdate decides whether to show
        // the dialog, while failure and completion are only logged. onResume calls this, so the
        // check repeats each time the dashboard comes back to the foreground.
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);

        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                handleUpdate(appUpdateManager, appUpdateInfoTask, appUpdateInfo);

            }
        });

        appUpdateInfoTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e("is update: ", "update::error: " + e.getMessage());
            }
        });
        appUpdateInfoTask.addOnCompleteListener(new OnCompleteListener<AppUpdateInfo>() {
            @Override
            public void onComplete(Task<AppUpdateInfo> task) {
                Log.e("is update: ", "update:: task");


            }
        });
    }

    /**
     * Reads availability from the task's result, which inside the success listener is the same
     * info passed as appUpdateInfo. The dialog appears when an update is available or a
     * developer-triggered update is in progress, and only if the flexible type is allowed.
     */
    private void handleUpdate(AppUpdateManager appUpdateManager, Task<AppUpdateInfo> appUpdateInfoTask, AppUpdateInfo appUpdateInfo) {
        Log.e("is update: ", "update:: ::"+appUpdateInfoTask.getResult().updateAvailability());
        if (appUpdateInfoTask.getResult().updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                || appUpdateInfoTask.getResult().updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            if (appUpdateInfoTask.getResult().isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                ShowVersionDialog();
                Log.e("is update: ", "update::");


            }

        }

    }


    /**
     * Offers to open the app's store listing. The close icon only dismisses, and the update button
     * leaves the dialog open behind the store.
     */
    public void ShowVersionDialog() {

        LayoutInflater inflater = LayoutInflater.from(this);
        View subView = inflater.inflate(R.layout.app_update_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setView(subView);

        /*
        Include all the layout subview ids
         */
        ImageView RemindMeBtn = subView.findViewById(R.id.RemindMeBtn);
        Button UpdateBtn = subView.findViewById(R.id.UpdateBtn);
        LinearLayout appupdateLinLay = subView.findViewById(R.id.appupdateLinLay);



        // Remind Me Btn Click
        RemindMeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });


        // Update Now Button click
        UpdateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Tries the store app's market: scheme first, and falls back to the web
                    // listing when no app handles it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));

                }
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appupdateLinLay.setBackground(getDrawable(R.drawable.alert_back));
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        alertDialog.show();
    }

    /**
     * Each pause exports the database and closes its handler, then interrupts thread if it is
     * still alive.
     */
    protected void onPause() {
        super.onPause();
        Log.e("on pause","Pause funcetion");
        db.exportDB(this);
        db.close();
        if (thread != null) {
            if (thread.isAlive()) {
                thread.interrupt();
                isThreadRun = false;
            }
        }
    }

    protected void onStop() {
        super.onStop();
        Log.e("on stop","stop funcetion");

    }

    protected void onDestroy() {
        super.onDestroy();
        Log.e("on Destroy","Destory funcetion");

    }

    protected void onResume() {
        super.onResume();
        Log.e("on Resume","Resume funcetion");
        // Also runs on first start, because onResume follows onCreate.
        checkUpdate();
    }



    protected void onRestart() {
        super.onRestart();
        Log.e("on Restart","Restart funcetion");

    }
    /**
     * Sent as the "datetime" extra when the attendance, QR attendance and OSD screens are opened.
     */
    long returnTime;

    void showadsactivity() {
    }

}
