/*
 * Lets an employee apply for leave through a SOAP web service, which supplies the leave types and
 * a per-type leave balance. The screen turns a typed day count, an optional start date and a
 * half-day choice into a from/to range and sends it as JSON text in an insLeave request. onCreate
 * starts two background fetches that run side by side. One stores leave types in the local
 * database and then fills the type spinner; the other fills the used, maximum and earliest-date
 * arrays, indexed one past the leave info entries. The days watcher and the date dialog share
 * NoofDays, strfrom, strto, checkMaxLeave and bdateCheck, and whichever ran last decides what is
 * sent. A submit goes through upload and LeaveUploadData to LeaveTaskFunction, which clears the
 * form when a reply arrives.
 */
package com.lorlatra.employeetracker.activity;

import com.lorlatra.employeetracker.util.ServiceUrl;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.lorlatra.employeetracker.R;
import com.lorlatra.employeetracker.db.DatabaseHandler;
import com.lorlatra.employeetracker.helper.AlertDialogFragment;
import com.lorlatra.employeetracker.helper.InternetConnection;
import com.lorlatra.employeetracker.model.AttLeave;
import com.lorlatra.employeetracker.model.LeaveTypes;
import com.lorlatra.employeetracker.model.Users;
import com.lorlatra.employeetracker.util.SessionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MarkLeave extends AppCompatActivity {
    AppCompatButton submit;
    RadioGroup radioGroup;
    RadioButton leave;
    RadioButton Estatus;
    EditText Ereason;
    TextView Dname;
    TextView Edate;
    TextView Elocation;
    ScrollView daily;
    LinearLayout tl;
    DatabaseHandler db;
    SessionManager sessionManager;
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * strfrom and strto are the range start and end sent as LeaveDtFr and LeaveDtTo, full
     * "yyyy-MM-dd HH:mm:ss" stamps. The days watcher sets them from today and dialogDate from the
     * chosen day; the later of the two wins.
     */
    private String sDate, sDateend, userPass, strfrom, strto;
    private TextView t_att_time;
    private TextView t_result;
    String sUserid, sEmpDeviceId, sDeviceId, sCardno, sCom, sDeviceSerial, sLatLongs, sVerfBy, sVerfstate, sAllowTime;
    private String TAG = "simple";
    String sReason;
    private String loc = "NA";
    private String empStatus = "Leave";
    String sAttDate;
    String aRecId;
    SharedPreferences pref;
    ProgressDialog progressDialog;
    String spnLeaveType;
    private Button datepicker, datepicker2;
    private LinearLayout leaveLnr;
    /**
     * Filled on the main thread from the local table after the leave-type fetch. When it is not
     * empty, spinner position p names list index p, because the spinner labels are built from it
     * in the same order.
     */
    List<LeaveTypes> leaveTypes;
    private Spinner et_HalfDay;
    String strspnrDays, strDays;
    private EditText et_Days;
    private static final int HANDLER_DELAY = 1000; // 1 second
    private Handler runningTimeHandler;
    RelativeLayout relativeLayout;
    /**
     * NoofDays is the day count sent as LeaveDays, such as "3" or "2.5". maxLeave is the limit
     * string for the chosen type, copied from maxLeaveArr when a type is selected, and null until
     * then.
     */
    private String NoofDays, maxLeave;
    /**
     * The four info arrays are parallel and indexed by spinner position: slot p holds entry p-1 of
     * the LeaveInfo reply and slot 0 is null. leaveTypeDesc holds the labels shown in the type
     * spinner.
     */
    String[] maxLeaveArr, leaveUsedArr, leaveTypeArr, fromdtarr, leaveTypeDesc;
    TextView tv_leaveUsed, tv_maxLeave;
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    MaterialSpinner leave_types_sp;
    /**
     * Both formats use the same pattern. Code that needs only the date takes substring(0, 10) of a
     * formatted value, which is the "yyyy-MM-dd" part.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    String response, oRec, oLRec;
    /**
     * Holds the half-day spinner label until LeaveUploadData maps it to "NA", "F" or "S" for
     * HalfDayStat. It is "" after a whole-day count or after a form reset.
     */
    private String strHalf_or_2ndhalf = "";
    /**
     * Earliest allowed start for the chosen type, copied from fromdtarr on selection; while it is
     * empty, dialogDate accepts any day.
     */
    private String dateFrom = "";
    /**
     * Id of the chosen leave type; "0" means none is chosen, and submit refuses it.
     */
    private String LeaveType = "0";
    /**
     * True only while the last days text fitted within maxLeave. The days watcher sets it on every
     * edit, and a finished send clears it.
     */
    private boolean checkMaxLeave = false;
    /**
     * Set by the whole-day path of the days watcher and by an accepted date in dialogDate. It is
     * cleared by a date before dateFrom and by a finished send, and LeaveUploadData sends only
     * while it is true.
     */
    boolean bdateCheck = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.mark_leave);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        TextView textView = findViewById(R.id.poweredTV);
        SpannableString spannableString = new SpannableString(getString(R.string.powered_by_transline));

        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.65f);

        // Shrinks the first ten characters to 65 percent of normal size, so the string resource
        // must be at least ten characters long or setSpan throws.
        spannableString.setSpan(sizeSpan, 0, 10, 0);
        textView.setText(spannableString);
        // Shows the wait dialog at once. It stays until the leave-type fetch finishes and calls
        // showProgress a second time, which dismisses it.
        setProgress();
        Edate = (TextView) findViewById(R.id.tvAttTime);
        Elocation = (TextView) findViewById(R.id.elocation);
        tl = (LinearLayout) findViewById(R.id.ti);
        daily = (ScrollView) findViewById(R.id.daily);

        // An intent extra replaces the default status. Only "Leave" looks up the reason field here
        // and lets upload send, and upload compares case-sensitively.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            empStatus = bundle.getString("extraKey");
        }
        t_att_time = (TextView) findViewById(R.id.tv_att_time);
        t_result = (TextView) findViewById(R.id.tv_result);
        sessionManager = new SessionManager(getApplicationContext());
        sessionManager.isLoggedIn();
        oRec = "OD";
        oLRec = "OL";
        // This handler supplies the user rows, the local reason save and the user row read by
        // leaveTypes on the worker thread.
        db = new DatabaseHandler(this);
        pref = getSharedPreferences("EmployeeTrackerpref", MODE_PRIVATE);
        List<Users> userdetails = db.getUserDetails();
        // With several user rows, each pass overwrites the fields, so the last row's ids are used;
        // with no rows they stay null. leaveTypes instead reads the first row.
        for (Users n : userdetails) {
            sUserid = n.getUserId();
            sEmpDeviceId = n.getEmpId();
            sVerfBy = "1";
            sVerfstate = "7";
            sCardno = "NA";
            sDeviceId = n.getDeviceNo();
        }
        // Company code, device serial, password and allowed time come from the app's private
        // preferences, each "" when absent.
        sCom = pref.getString("cmp_cd", "");
        sDeviceSerial = pref.getString("dev_sn", "");
        userPass = pref.getString("usr_pwd", "");
        sAllowTime = pref.getString("allowtime", "");

        // Each fetch runs on its own background thread and returns at once, so they may finish in
        // either order. The type-selection handler catches the case where the info arrays are not
        // filled yet.
        GetLeaveTypeTaskFunction();
        GetEmpLeaveInfoFunction();


        // Seeds the timestamp that upload checks, before the first clock tick.
        sAttDate = sdf.format(new Date());

        // Without a network an error dialog is shown, but setup continues; the type spinner then
        // lists only types already stored in the database.
        if (!InternetConnection.isNetworkAvailable(getApplicationContext())) {
            alertUserAboutError();
        }

        submit = (AppCompatButton) findViewById(R.id.btnMarkAtt);

        if (empStatus.equalsIgnoreCase("Leave")) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            // Ereason is looked up only for the "Leave" status. LeaveUploadData and the reset code
            // after a send both use it.
            Ereason = (EditText) findViewById(R.id.reaseon);


        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onClick already runs on the main thread, so runOnUiThread runs this block at
                // once rather than posting it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Submit needs a chosen leave type, checkMaxLeave set by the days
                            // watcher, and a maxLeave value that does not start with "0"; with no
                            // maxLeave known, as in the watcher, no limit applies.
                            if (LeaveType.equalsIgnoreCase("0")) {
                                Toast.makeText(MarkLeave.this, "Please Select Leave Type", Toast.LENGTH_SHORT).show();
                            } else {
                                if (checkMaxLeave) {
                                    if (maxLeave == null || !maxLeave.startsWith("0")) {
                                        upload();
                                    } else {
                                        Toast.makeText(MarkLeave.this, "No Leaves available", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(MarkLeave.this, "Max Leave Used", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        datepicker = (Button) findViewById(R.id.datepicker);
        datepicker2 = (Button) findViewById(R.id.enddate);

        // Only the start button has a listener; datepicker2 just shows the end date computed by
        // the watcher or by dialogDate.
        datepicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDate();
            }
        });
        leave_types_sp = (MaterialSpinner) findViewById(R.id.spn_leave_types);
        //this is the spinner of leave half day or second half ..
        et_HalfDay = (Spinner) findViewById(R.id.spn_leave_days);
        et_Days = (EditText) findViewById(R.id.et_no_days);
        // This layout wraps the half-day spinner. The watcher shows it only for a count containing
        // ".5".
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayoutspnr);

        tv_leaveUsed = (TextView) findViewById(R.id.leaveUsed);
        tv_maxLeave = (TextView) findViewById(R.id.maxLeaves);
        leaveLnr = (LinearLayout) findViewById(R.id.leaveLinear);

        // Recomputes the limit check, the range and the day count on every edit of the days field.
        // Both paths start the range today; a count with ".5" adds its whole part as extra days,
        // so the half falls on an extra last day.
        et_Days.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // i stays 0 when the text is empty or is not a number; "2.5" reads as 2.5.
                float i = 0;
                float maxLeaveV = 0;
                boolean b = true;
                // If the days text fails to parse, the maxLeave parse below is skipped, so b stays
                // true, maxLeaveV stays 0 and no limit applies. A maxLeave that is not a number,
                // such as "No Data", likewise leaves maxLeaveV at 0.
                try {
                    if (!et_Days.getText().toString().equalsIgnoreCase("") && !et_Days.getText().toString().isEmpty()) {
                        i = Float.parseFloat(et_Days.getText().toString());
                    } else {
                        i = 0;
                    }
                if(maxLeave!=null) {
                    maxLeaveV = Float.parseFloat(maxLeave);
                    if (Float.parseFloat(maxLeave) <= 0) {
                        b = false;
                    } else {
                        b = true;
                    }
                }else{
                    maxLeaveV =0;
                    b = true;
                }
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }
                // Reset on each edit so the flag reflects only the current text; a branch below
                // sets it again when the count fits.
                checkMaxLeave = false;
                if (b) {

                    // A limit of 0 lets any count through; maxLeaveV is 0 when no maxLeave is
                    // known yet. Otherwise the number of days must not exceed the limit, so
                    // maxLeave "5" accepts "5" and rejects "5.5" or "6". A maxLeave of 0 or less
                    // sets b false, so checkMaxLeave stays false and no message is shown.
                    if (i <= maxLeaveV || maxLeaveV == 0) {
                        checkMaxLeave = true;
                        // The path depends on whether the text contains ".5": "3" takes the
                        // whole-day path and "2.5" the half-day path.
                        if (!et_Days.getText().toString().contains(".5")) {
                            bdateCheck = true;
                            // Acts only when the edit is to et_Days' own text.
                            if (s == et_Days.getEditableText()) {
                                relativeLayout.setVisibility(View.GONE);
                                // a whole-day count drops a half chosen for an earlier half-day count
                                et_HalfDay.setSelection(0);
                                strHalf_or_2ndhalf = "";

                                //variable to hold the no of days
                                String et_Days_value = null;
                                if (!et_Days.getText().toString().equalsIgnoreCase("") && !et_Days.getText().toString().isEmpty()) {
                                    et_Days_value = et_Days.getText().toString();
                                }
                                // Empty text leaves 0 here, which takes the else branch with
                                // nothing added. Both dates are then today and NoofDays is "1",
                                // though LeaveUploadData still refuses an empty count.
                                int number_of_days = 0;
                                if (et_Days_value != null && !et_Days_value.equalsIgnoreCase("") && et_Days_value.length() > 0) {
                                    try {
                                        number_of_days = Integer.parseInt(et_Days_value);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                String strdf = simpleDateFormat.format(new Date());
                                String strf_simpleFormat = simpleDateFormat.format(new Date());
                                // A one-day count makes start and end both today's timestamp.
                                if (number_of_days == 1) {
                                    datepicker2.setText(strdf.substring(0, 10));
                                    datepicker.setText(strdf.substring(0, 10));
                                    NoofDays = String.valueOf(number_of_days);
                                    strfrom = strf_simpleFormat;
                                    strto = strf_simpleFormat;
                                } else {
                                    //calender to add the number of days to current date
                                    Calendar calendar = Calendar.getInstance();
                                    try {
                                        // The round trip through the pattern drops milliseconds
                                        // before days are added.
                                        calendar.setTime(simpleDateFormat.parse(strdf));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    // The range includes today, so "3" adds 2 days and runs from
                                    // today to today+2; NoofDays then adds the 1 back and is "3".
                                    if (number_of_days > 1) number_of_days = number_of_days - 1;
                                    calendar.add(Calendar.DAY_OF_MONTH, number_of_days);
                                    String output = simpleDateFormat.format(calendar.getTime());
                                    //here we can find the output date
                                    //We need two outputs one is date from and to
                                    String output2 = simpleDateFormat.format(calendar.getTime());
                                    datepicker2.setText(output.substring(0, 10));
                                    datepicker.setText(strdf.substring(0, 10));
                                    NoofDays = String.valueOf(number_of_days + 1);
                                    Log.d(TAG, "afterTextChanged:" + NoofDays);

                                    strfrom = strf_simpleFormat;
                                    strto = output2;


                                }
                            }
                        } else {
                            if (et_Days.getText().toString().contains(".5")) {
                                if (s == et_Days.getEditableText()) {
                                    relativeLayout.setVisibility(View.VISIBLE);
                                    // Strips the fraction: "2.5" gives "2", while ".5" gives "",
                                    // which fails to parse and leaves 0, a same-day half.
                                    String str = et_Days.getText().toString().trim();
                                    int index = str.lastIndexOf(".");
                                    if (index > -1) {
                                        str = str.substring(0, index);
                                    }
                                    int et_Days_value = 0;
                                    try {
                                        et_Days_value = Integer.parseInt(str);
                                    } catch (NumberFormatException e) {
                                    }
                                    //Here we are finding start date and end date both to add in the leave day
                                    String strdf = simpleDateFormat.format(new Date());
                                    String strf_simpleFormat = simpleDateFormat.format(new Date());
                                    //calender to add the number of days to current date
                                    Calendar calendar = Calendar.getInstance();
                                    try {
                                        calendar.setTime(simpleDateFormat.parse(strdf));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    // Adds the whole part, so "2.5" ends on today+2 while "2" ends
                                    // on today+1; the half is the third day.
                                    calendar.add(Calendar.DAY_OF_MONTH, et_Days_value);
                                    String output = simpleDateFormat.format(calendar.getTime());
                                    //here we can find the output date
                                    //We need two outputs one is date from and to
                                    String output2 = simpleDateFormat.format(calendar.getTime());
                                    datepicker2.setText(output.substring(0, 10));
                                    datepicker.setText(strdf.substring(0, 10));
                                    // The typed text, such as "2.5", is what goes out as
                                    // LeaveDays.
                                    NoofDays = et_Days.getText().toString();
                                    Log.d(TAG, "afterTextChanged:" + NoofDays);
                                    strfrom = strf_simpleFormat;
                                    strto = output2;

                                }
                            }
                        }
                    } else {
                        // Over the limit, for example maxLeave "5" with "6" typed, only this
                        // message is shown. checkMaxLeave stays false, so submit refuses.
                        Toast.makeText(getApplicationContext(), "Max Leave Used", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        //Implement a half day or second half spinner into the xml layout
        String[] half_days = new String[]{"Select Half Day", "First Half", "Second Half"};
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_dropdown_item, half_days);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_item);
        et_HalfDay.setAdapter(arrayAdapter);
        //implement sending  the half day or second half condition to the web service
        et_HalfDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the label text, not its position; LeaveUploadData converts it to a code
                // before sending.
                strHalf_or_2ndhalf = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Maps the spinner position to the stored leave type's id. A type whose id is "0" counts
        // as none chosen and leaves the earlier limit, labels and dateFrom in place.
        leave_types_sp.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                Log.d("select item position",String.valueOf(position));
                LeaveTypes temp = leaveTypes.get(position);
                LeaveType = temp.getLeaveDescId();
                if(LeaveType.equalsIgnoreCase("0")){
                    Toast.makeText(MarkLeave.this, "Please Select Leave Type", Toast.LENGTH_SHORT).show();
                }else {
                    try {
                        // Slot 0 of the leave info arrays is null, so picking the first entry
                        // leaves the labels, dateFrom and maxLeave unchanged. If the arrays are
                        // not filled yet, or hold fewer entries than the stored leave types, the
                        // exception is caught below and they stay unchanged too.
                        if (leaveUsedArr[position] != null && leaveTypeArr[position] != null) {
                            tv_leaveUsed.setText(" Leave Used : " + leaveUsedArr[position]);
                            tv_maxLeave.setText(" Max Leave : " + maxLeaveArr[position]);
                            dateFrom = fromdtarr[position];
                            maxLeave = maxLeaveArr[position];

                        }
                    }catch (NullPointerException | ArrayIndexOutOfBoundsException ne){
                        ne.printStackTrace();
                    }
                    Toast.makeText(MarkLeave.this, "Selected " + item, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The up arrow reaches onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        finish();
        return true;
    }

    /**
     * Reached from submit only after the type and limit checks pass. It sends only for the exact
     * status "Leave".
     */
    public void upload() throws ParseException {
        if (empStatus.equals("Leave")) {

            Log.d("Status", empStatus);
            // loc starts as "NA", and sAttDate is set in onCreate and on each clock tick, so this
            // passes once onCreate has run.
            if (sAttDate != null && loc != null) {
                LeaveUploadData();
            } else {
                Toast.makeText(this, "Please Enable GPS ", Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * Whitespace counts as text, so a reason of " " passes.
     */
    private boolean isEmpty(EditText etText) {
        return etText.getText() == null || etText.getText().toString() == null || etText.getText().toString().isEmpty();
    }

    /**
     * Checks the reason, then the day count, and marks the first missing one with setError.
     * Otherwise it saves the reason locally and, when online, converts the half-day label to its
     * code and sends only while bdateCheck is set.
     */
    private void LeaveUploadData() {

        boolean lreason = isEmpty(Ereason);

        // a count of zero, such as "0" or "0.0", is no count
        boolean leaveDays = isEmpty(et_Days) || et_Days.getText().toString().matches("[0.]*");

        if (lreason) {
            Ereason.setError("Enter Your Reason");
        } else if (leaveDays) {
            et_Days.setError("Enter Leave Days");
        } else {
            sReason = Ereason.getText().toString();
            // The reason goes to db.MarkLeave before the network check, so this runs even offline
            // and even when the send later fails.
            db.MarkLeave(new AttLeave(sReason));
            if (InternetConnection.isNetworkAvailable(getApplicationContext())) {
                if (checkMaxLeave) {
                    // A count with ".5" while the placeholder is still chosen stops here without
                    // sending.
                    if (et_Days.getText().toString().contains(".5") && strHalf_or_2ndhalf.equalsIgnoreCase("Select Half Day")) {
                        Toast.makeText(getApplicationContext(), "Please Select Half Day", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // Maps labels to codes: the placeholder or "" becomes "NA", "First Half"
                        // becomes "F" and "Second Half" becomes "S". A code already mapped by an
                        // earlier attempt matches no branch and is kept, so a retry after a failed
                        // call sends the same code.
                        if (strHalf_or_2ndhalf.equalsIgnoreCase("Select Half Day") || strHalf_or_2ndhalf.equalsIgnoreCase("")) {
                            strHalf_or_2ndhalf = "NA";
                        } else if (strHalf_or_2ndhalf.equalsIgnoreCase("First Half")) {
                            strHalf_or_2ndhalf = "F";
                        } else if (strHalf_or_2ndhalf.equalsIgnoreCase("Second Half")) {
                            strHalf_or_2ndhalf = "S";
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Max Leave Taken", Toast.LENGTH_SHORT).show();
                }
                if (bdateCheck) {
                    LeaveTaskFunction();
                } else {
                    Toast.makeText(getApplicationContext(), "Prior To " + dateFrom.substring(0, 10) + " Now Allowed", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(getApplicationContext(), "Enable Internet", Toast.LENGTH_SHORT).show();
            }


        }
    }

    /**
     * Sends the request built by leaveadd as the reqDetails string of insLeave. It reports the
     * Status of the reply on the main thread.
     */
    public void LeaveTaskFunction() {
        // A one-slot array so the background runnable can write it. It stays "" when anything in
        // the call fails, and the UI branch reports that case as a connection problem.
        final String[] result = {""};

        // Each send creates a new single-thread executor, shut down once its task is done. The SOAP
        // call runs off the main thread, and the result comes back through the main-looper handler.
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        final Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(new Runnable() {


            @Override
            public void run() {
                // If leaveadd throws, an empty JSON object is sent.
                JSONObject jObject = new JSONObject();
                try {
                    jObject = leaveadd();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);// SOAP 1.1; use VER11=110,VER12=120
                //bodyOut=access method and parameters needed to execute, when service is invoked

                envelope.dotNet = false;//set to true on if the service is .NET
                new MarshalBase64().register(envelope);//Require only when exchanging byte[] Param or return value, not required for String, int, boolean etc.
                SoapObject request = new SoapObject("http://webservicepackage/", "insLeave");
                //add parameters to the method to be executed, if any (required if you want to send POST header). Parameter name and value are strings, if you want to use a custom type you have to add a serialization object
                envelope.setOutputSoapObject(request);//required for POST
                JSONObject json_data = new JSONObject();
                PropertyInfo pi1 = new PropertyInfo();
                pi1.setType(PropertyInfo.STRING_CLASS);
                // The service takes one string parameter, reqDetails, holding the JSON text.
                pi1.setName("reqDetails");
                pi1.setValue(jObject.toString());
                request.addProperty(pi1);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(ServiceUrl.of("https://service.example/ETWebService"));

                try {
                    androidHttpTransport.call("", envelope);

                    SoapObject res = (SoapObject) envelope.bodyIn;
                    // Property 0 of the reply body is JSON text holding a "response" object with a
                    // "Status" string. Any failure between the call and here is caught below and
                    // leaves result[0] as "".
                    String respStr = (res).getProperty(0).toString();
                    Log.d("Response", respStr);

                    JSONObject json_obj = new JSONObject(respStr);
                    Log.d("JSON Obj: ", json_obj.toString());
                    JSONObject jobj_response;

                    jobj_response = json_obj.getJSONObject("response");
                    result[0] = jobj_response.getString("Status");


                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Returns to the main thread through the main-looper handler; runOnUiThread then
                // runs its block at once there.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //UI Thread work here
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Any status containing "Ok" counts as success. Both branches
                                // clear the form and the flags, so another submit needs the days
                                // entered again, which recomputes the dates and checkMaxLeave. A
                                // failed call keeps the form for another try.
                                if (result[0] != null) {
                                    if (result[0].isEmpty()) {
                                        Toast.makeText(MarkLeave.this, "Leave Not Added, Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                                    } else if (result[0].contains("Ok")) {
                                        Toast.makeText(MarkLeave.this, "Leave Addded Successfully", Toast.LENGTH_SHORT).show();
                                        Ereason.setText("");
                                        checkMaxLeave = false;
                                        et_Days.setText("");
                                        et_HalfDay.setSelection(0);
                                        NoofDays = "";
                                        strHalf_or_2ndhalf = "";
                                        bdateCheck = false;

                                    } else {
                                        Toast.makeText(MarkLeave.this, result[0], Toast.LENGTH_SHORT).show();

                                        Ereason.setText("");
                                        checkMaxLeave = false;
                                        et_Days.setText("");
                                        et_HalfDay.setSelection(0);
                                        NoofDays = "";
                                        strHalf_or_2ndhalf = "";
                                        bdateCheck = false;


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
     * Wraps the current form fields under "LeaveDtls" and keeps the text in response. Android's
     * JSONObject.put with a null value removes the key, so a field still null, such as strfrom
     * before any days or date were set, is left out of the request.
     */
    private JSONObject leaveadd() throws JSONException {

        JSONObject leaveDtls = new JSONObject();
        JSONObject leaveDtlsJO = new JSONObject();
        leaveDtls.put("CmpCD", sCom);
        leaveDtls.put("UserID", sUserid);
        leaveDtls.put("EmpID", sEmpDeviceId);
        leaveDtls.put("LeaveReason", sReason);
        leaveDtls.put("LeaveType", LeaveType);
        leaveDtls.put("LeaveDays", NoofDays);
        leaveDtls.put("HalfDayStat", strHalf_or_2ndhalf);
        leaveDtls.put("LeaveDtFr", strfrom);
        leaveDtls.put("LeaveDtTo", strto);
        leaveDtlsJO.put("LeaveDtls", leaveDtls);
        response = leaveDtlsJO.toString();
        Log.d("my response is ", response);
        return leaveDtlsJO;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts a new clock handler, and onPause stops it.
        getRunningTime();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Shown from onCreate when no network is available.
     */
    private void alertUserAboutError() {
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.show(getSupportFragmentManager(), "error_dialog");

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume starts the clock again
        runningTimeHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Lets the user pick the start day and recomputes the end date and NoofDays from the days
     * text. The day is accepted only when no earliest date is known or it falls after dateFrom.
     */
    public void dialogDate() {

        // The dialog opens on today's date.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        // numberofDays is a field of this listener, so a failed parse keeps its earlier value.
        // Each dialogDate call makes a new listener whose count starts at 0.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            int numberofDays;

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {


                //Date from
                Calendar cal = Calendar.getInstance();
                // Only year, month and day change; the time of day stays the current time, and
                // sDate carries it.
                cal.set(year, monthOfYear, dayOfMonth);
                sDate = simpleDateFormat.format(cal.getTime());

                datepicker.setText(sDate.substring(0, 10));
                Date cdate = null;
                // dateFrom must follow the "yyyy-MM-dd HH:mm:ss" pattern to parse.
                if (!dateFrom.equalsIgnoreCase("")) {
                    try {
                        cdate = simpleDateFormat.parse(dateFrom);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                //Date to

                if (dateFrom.equals("")) {
                    bdateCheck = true;
                    if (et_Days.getText().toString().contains(".5")) {
                        String str = et_Days.getText().toString();
                        // Whole part of a half-day count: "2.5" ends two days after the chosen
                        // day.
                        str = str.substring(0, str.lastIndexOf("."));
                        try {
                            numberofDays = Integer.parseInt(str);
                        } catch (NumberFormatException ne) {
                            ne.printStackTrace();
                        }
                        cal.add(Calendar.DAY_OF_MONTH, numberofDays);
                        String output3 = simpleDateFormat.format(cal.getTime());
                        datepicker2.setText(output3.substring(0, 10));
                        NoofDays = et_Days.getText().toString();
                        strfrom = sDate;
                        strto = output3;
                    } else {
                        try {
                            numberofDays = Integer.parseInt(et_Days.getText().toString());
                        } catch (NumberFormatException ne) {
                            ne.printStackTrace();
                        }
                        // A one-day count makes start and end both the chosen day.
                        if (numberofDays == 1) {
                            datepicker2.setText(sDate.substring(0, 10));
                            datepicker.setText(sDate.substring(0, 10));
                            NoofDays = String.valueOf(numberofDays);
                            strfrom = sDate;
                            strto = sDate;
                        } else {
                            // For example "4" adds 3 days, so the range covers four days including
                            // the chosen one, and NoofDays is "4" again.
                            numberofDays = numberofDays - 1;
                            cal.add(Calendar.DAY_OF_MONTH, numberofDays);
                            String output2 = simpleDateFormat.format(cal.getTime());

                            datepicker2.setText(output2.substring(0, 10));

                            NoofDays = String.valueOf(numberofDays + 1);
                            Log.d(TAG, "afterTextChanged:" + NoofDays);

                            strfrom = sDate;
                            strto = output2;
                        }
                    }
                } else if (cal.getTime().after(cdate)) {
                    bdateCheck = true;
                    if (et_Days.getText().toString().contains(".5")) {
                        String str = et_Days.getText().toString();
                        str = str.substring(0, str.lastIndexOf("."));
                        try {
                            numberofDays = Integer.parseInt(str);
                        } catch (NumberFormatException ne) {
                            ne.printStackTrace();
                        }
                        cal.add(Calendar.DAY_OF_MONTH, numberofDays);
                        String output3 = simpleDateFormat.format(cal.getTime());
                        datepicker2.setText(output3.substring(0, 10));
                        NoofDays = et_Days.getText().toString();
                        strfrom = sDate;
                        strto = output3;
                    } else {
                        try {
                            numberofDays = Integer.parseInt(et_Days.getText().toString());
                        } catch (NumberFormatException ne) {
                            ne.printStackTrace();
                        }
                        if (numberofDays == 1) {
                            datepicker2.setText(sDate.substring(0, 10));
                            datepicker.setText(sDate.substring(0, 10));
                            NoofDays = String.valueOf(numberofDays);
                            strfrom = sDate;
                            strto = sDate;
                        } else {
                            numberofDays = numberofDays - 1;
                            cal.add(Calendar.DAY_OF_MONTH, numberofDays);
                            String output2 = simpleDateFormat.format(cal.getTime());

                            datepicker2.setText(output2.substring(0, 10));

                            NoofDays = String.valueOf(numberofDays + 1);
                            Log.d(TAG, "afterTextChanged:" + NoofDays);

                            strfrom = sDate;
                            strto = output2;
                        }
                    }
                } else {
                    // An earlier day is refused and bdateCheck cleared. LeaveUploadData then will
                    // not send until an accepted date or a whole-day count is entered.
                    Toast.makeText(getApplicationContext(), "Prior To " + dateFrom.substring(0, 10) + " Now Allowed", Toast.LENGTH_SHORT).show();
                    bdateCheck = false;
                }


            }
        }, mYear, mMonth, mDay);

        datePickerDialog.show();

    }

    /**
     * Fetches leave types with getLeaveTypes and adds each to the local table, then rebuilds the
     * type spinner on the main thread from every stored row. The spinner is built even when the
     * fetch fails, from rows stored earlier.
     */
    public void GetLeaveTypeTaskFunction() {
        final String[] result = {""};
        final DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        final Executor executor = Executors.newSingleThreadExecutor();
        final Handler handlerLeaveType = new Handler(Looper.getMainLooper());

        executor.execute(new Runnable() {


            @Override
            public void run() {
                JSONObject jObject = new JSONObject();
                try {
                    // Uses the first stored user's id and password as credentials.
                    jObject = leaveTypes();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);// SOAP 1.1; use VER11=110,VER12=120
                //bodyOut=access method and parameters needed to execute, when service is invoked

                envelope.dotNet = false;//set to true on if the service is .NET
                new MarshalBase64().register(envelope);//Require only when exchanging byte[] Param or return value, not required for String, int, boolean etc.
                SoapObject request = new SoapObject("http://webservicepackage/", "getLeaveTypes");
                //add parameters to the method to be executed, if any (required if you want to send POST header). Parameter name and value are strings, if you want to use a custom type you have to add a serialization object
                envelope.setOutputSoapObject(request);//required for POST
                PropertyInfo pi1 = new PropertyInfo();
                pi1.setType(PropertyInfo.STRING_CLASS);
                pi1.setName("reqDetails");
                pi1.setValue(jObject.toString());
                request.addProperty(pi1);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(ServiceUrl.of("https://service.example/ETWebService"));

                try {
                    androidHttpTransport.call("", envelope);


                    SoapObject res = (SoapObject) envelope.bodyIn;
                    String respStr = (res).getProperty(0).toString();
                    Log.e("Response", respStr);

                    JSONObject json_obj = new JSONObject(respStr);
                    Log.e("JSON Obj: ", json_obj.toString());
                    JSONObject jobj_response;

                    jobj_response = json_obj.getJSONObject("response");
                    result[0] = jobj_response.getString("Status");

                    // Each entry needs LeaveDesc and LeaveId. A missing key throws and stops the
                    // loop, keeping the rows added before it.
                    JSONArray leaveTypeArray = jobj_response.getJSONArray("LeaveTypes");

                    for (int i = 0; i < leaveTypeArray.length(); i++) {
                        JSONObject leaveobj_item = leaveTypeArray.getJSONObject(i);
                        String strLeaveType = leaveobj_item.getString("LeaveDesc");
                        String strLeaveId = leaveobj_item.getString("LeaveId");
                        db.AddLeaveTypeData(new LeaveTypes(strLeaveType,strLeaveId));

                    }
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();

                }


                handlerLeaveType.post(new Runnable() {
                    @Override
                    public void run() {
                        //UI Thread work here
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Second toggle of the wait dialog: setProgress showed it in
                                // onCreate, so this call dismisses it, and any further call would
                                // show it again.
                                showProgress();
                                DatabaseHandler df = new DatabaseHandler(getApplicationContext());
                                // Reads the whole table, so rows from earlier runs are included
                                // along with those just added.
                                leaveTypes = df.getAllLeaveTypesData();

                                // With no types, the spinner gets one "No Data" label. The four
                                // info arrays are replaced by one-slot "No Data" arrays,
                                // overwriting any that the info fetch already filled.
                                if (leaveTypes.isEmpty()) {
                                    leaveTypeDesc = new String[1];
                                    leaveTypeDesc[0] = "No Data";
                                    leaveUsedArr = new String[1];
                                    leaveTypeArr = new String[1];
                                    maxLeaveArr = new String[1];
                                    fromdtarr = new String[1];
                                    leaveUsedArr[0] = "No Data";
                                    leaveTypeArr[0] = "No Data";
                                    maxLeaveArr[0] = "No Data";
                                    fromdtarr[0] = "No Data";

                                } else {
                                    // Labels are in list order, so position p names
                                    // leaveTypes.get(p).
                                    leaveTypeDesc = new String[leaveTypes.size()];

                                    for (int i = 0; i < leaveTypes.size(); i++) {
                                        LeaveTypes model = leaveTypes.get(i);
                                        leaveTypeDesc[i] = model.getLeaveDesc();
                                    }
                                }
                                // Taking the reference of ArrayAdapter and initializing the Spinner and setting adapter to Spinner as ArrayAdapter
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MarkLeave.this, android.R.layout.simple_spinner_item, leaveTypeDesc);
                                leave_types_sp.setAdapter(dataAdapter);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * AsyncTask form of GetLeaveTypeTaskFunction. doInBackground makes the same request, stores
     * the same rows and returns the Status; onPostExecute does the same spinner rebuild, including
     * the progress toggle.
     */
    public class GetLeaveTypesTakes extends AsyncTask<Void, Void, String> {
        String result = "";

        DatabaseHandler db = new DatabaseHandler(getApplicationContext());

        @Override
        protected String doInBackground(Void... voids) {
            JSONObject jObject = new JSONObject();
            try {
                jObject = leaveTypes();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);// SOAP 1.1; use VER11=110,VER12=120
            //bodyOut=access method and parameters needed to execute, when service is invoked

            envelope.dotNet = false;//set to true on if the service is .NET
            new MarshalBase64().register(envelope);//Require only when exchanging byte[] Param or return value, not required for String, int, boolean etc.
            SoapObject request = new SoapObject("http://webservicepackage/", "getLeaveTypes");
            //add parameters to the method to be executed, if any (required if you want to send POST header). Parameter name and value are strings, if you want to use a custom type you have to add a serialization object
            envelope.setOutputSoapObject(request);//required for POST
            PropertyInfo pi1 = new PropertyInfo();
            pi1.setType(PropertyInfo.STRING_CLASS);
            pi1.setName("reqDetails");
            pi1.setValue(jObject.toString());
            request.addProperty(pi1);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(ServiceUrl.of("https://service.example/ETWebService"));

            try {
                androidHttpTransport.call("", envelope);


                SoapObject res = (SoapObject) envelope.bodyIn;
                String respStr = (res).getProperty(0).toString();
                Log.e("Response", respStr);

                JSONObject json_obj = new JSONObject(respStr);
                Log.e("JSON Obj: ", json_obj.toString());
                JSONObject jobj_response;

                jobj_response = json_obj.getJSONObject("response");
                result = jobj_response.getString("Status");

                JSONArray leaveTypeArray = jobj_response.getJSONArray("LeaveTypes");

                for (int i = 0; i < leaveTypeArray.length(); i++) {
                    JSONObject leaveobj_item = leaveTypeArray.getJSONObject(i);
                    String strLeaveType = leaveobj_item.getString("LeaveDesc");
                    String strLeaveId = leaveobj_item.getString("LeaveId");
                    db.AddLeaveTypeData(new LeaveTypes(strLeaveType,strLeaveId));

                }
                db.close();
            } catch (Exception e) {
                e.printStackTrace();

            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            showProgress();
            DatabaseHandler df = new DatabaseHandler(getApplicationContext());

            leaveTypes = df.getAllLeaveTypesData();

            if (leaveTypes.isEmpty()) {
                leaveTypeDesc = new String[1];
                leaveTypeDesc[0] = "No Data";
                leaveUsedArr = new String[1];
                leaveTypeArr = new String[1];
                maxLeaveArr = new String[1];
                fromdtarr = new String[1];
                leaveUsedArr[0] = "No Data";
                leaveTypeArr[0] = "No Data";
                maxLeaveArr[0] = "No Data";
                fromdtarr[0] = "No Data";
            } else {
                leaveTypeDesc = new String[leaveTypes.size()];

                for (int i = 0; i < leaveTypes.size(); i++) {
                    LeaveTypes model = leaveTypes.get(i);
                    leaveTypeDesc[i] = model.getLeaveDesc();
                }
            }
            // Taking the reference of ArrayAdapter and initializing the Spinner and setting adapter to Spinner as ArrayAdapter
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MarkLeave.this, android.R.layout.simple_spinner_item, leaveTypeDesc);
            leave_types_sp.setAdapter(dataAdapter);

        }

        @Override
        protected void onCancelled() {

        }
    }

    /**
     * Fetches the employee's leave info with getEmpLeaveInfo and fills the four info arrays on the
     * worker thread. Back on the main thread it shows leaveLnr when the Status contains "Ok".
     */
    public void GetEmpLeaveInfoFunction() {
        final String[] result = {""};
        final DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        final Executor executor = Executors.newSingleThreadExecutor();
        final Handler handlerGetEmpLeaveInfo = new Handler(Looper.getMainLooper());

        executor.execute(new Runnable() {


            @Override
            public void run() {
                JSONObject jObject = new JSONObject();
                try {
                    jObject = leaveTypesJson();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);// SOAP 1.1; use VER11=110,VER12=120
                //bodyOut=access method and parameters needed to execute, when service is invoked

                envelope.dotNet = false;//set to true on if the service is .NET
                new MarshalBase64().register(envelope);//Require only when exchanging byte[] Param or return value, not required for String, int, boolean etc.
                SoapObject request = new SoapObject("http://webservicepackage/", "getEmpLeaveInfo");
                //add parameters to the method to be executed, if any (required if you want to send POST header). Parameter name and value are strings, if you want to use a custom type you have to add a serialization object
                envelope.setOutputSoapObject(request);//required for POST
                PropertyInfo pi1 = new PropertyInfo();
                pi1.setType(PropertyInfo.STRING_CLASS);
                pi1.setName("reqDetails");
                pi1.setValue(jObject.toString());
                request.addProperty(pi1);
                Log.e("EmpType: ", jObject.toString() + " --");
                HttpTransportSE androidHttpTransport = new HttpTransportSE(ServiceUrl.of("https://service.example/ETWebService"));

                try {

                    androidHttpTransport.call("", envelope);


                    SoapObject res = (SoapObject) envelope.bodyIn;
                    String respStr = (res).getProperty(0).toString();
                    Log.d("Response", respStr);

                    JSONObject json_obj = new JSONObject(respStr);
                    JSONObject jobj_response;

                    jobj_response = json_obj.getJSONObject("response");
                    result[0] = jobj_response.getString("Status");
                    JSONArray leaveinfoArray = jobj_response.getJSONArray("LeaveInfo");

                    // The arrays are one longer than the reply, with slot 0 null. With 3 entries
                    // they hold 4 slots and entry 0 lands in slot 1, so spinner position 2 reads
                    // entry 1; an entry lacking any of the four keys stops the loop and leaves
                    // later slots null.
                    leaveUsedArr = new String[leaveinfoArray.length()+1];
                    leaveTypeArr = new String[leaveinfoArray.length()+1];
                    maxLeaveArr = new String[leaveinfoArray.length()+1];
                    fromdtarr = new String[leaveinfoArray.length()+1];

                    for (int i = 0; i < leaveinfoArray.length(); i++) {
                        JSONObject leaveobj_item = leaveinfoArray.getJSONObject(i);
                        leaveUsedArr[i + 1] = leaveobj_item.getString("LeavesUsed");
                        leaveTypeArr[i + 1] = leaveobj_item.getString("LeaveType");
                        maxLeaveArr[i + 1] = leaveobj_item.getString("MaxLeaves");
                        fromdtarr[i + 1] = leaveobj_item.getString("FromDT");

                    }

                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                handlerGetEmpLeaveInfo.post(new Runnable() {
                    @Override
                    public void run() {
                        //UI Thread work here
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On any other status, or after a failed call, leaveLnr keeps the
                                // visibility it already had.
                                if (result[0] != null) {
                                    if (result[0].contains("Ok")) {
                                        leaveLnr.setVisibility(View.VISIBLE);
                                    }

                                }
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * AsyncTask form of GetEmpLeaveInfoFunction. doInBackground makes the same request and fills
     * the same arrays, and onPostExecute shows leaveLnr for an "Ok" status.
     */
    private class GetEmpLeaveInfo extends AsyncTask<Void, Void, String> {
        String result = "";

        DatabaseHandler db = new DatabaseHandler(getApplicationContext());

        @Override
        protected String doInBackground(Void... voids) {
            JSONObject jObject = new JSONObject();
            try {
                jObject = leaveTypesJson();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);// SOAP 1.1; use VER11=110,VER12=120
            //bodyOut=access method and parameters needed to execute, when service is invoked

            envelope.dotNet = false;//set to true on if the service is .NET
            new MarshalBase64().register(envelope);//Require only when exchanging byte[] Param or return value, not required for String, int, boolean etc.
            SoapObject request = new SoapObject("http://webservicepackage/", "getEmpLeaveInfo");
            //add parameters to the method to be executed, if any (required if you want to send POST header). Parameter name and value are strings, if you want to use a custom type you have to add a serialization object
            envelope.setOutputSoapObject(request);//required for POST
            PropertyInfo pi1 = new PropertyInfo();
            pi1.setType(PropertyInfo.STRING_CLASS);
            pi1.setName("reqDetails");
            pi1.setValue(jObject.toString());
            request.addProperty(pi1);
            Log.e("EmpType: ", jObject.toString() + " --");
            HttpTransportSE androidHttpTransport = new HttpTransportSE(ServiceUrl.of("https://service.example/ETWebService"));

            try {

                androidHttpTransport.call("", envelope);


                SoapObject res = (SoapObject) envelope.bodyIn;
                String respStr = (res).getProperty(0).toString();
                Log.d("Response", respStr);

                JSONObject json_obj = new JSONObject(respStr);
                JSONObject jobj_response;

                jobj_response = json_obj.getJSONObject("response");
                result = jobj_response.getString("Status");
                JSONArray leaveinfoArray = jobj_response.getJSONArray("LeaveInfo");

                leaveUsedArr = new String[leaveinfoArray.length()+1];
                leaveTypeArr = new String[leaveinfoArray.length()+1];
                maxLeaveArr = new String[leaveinfoArray.length()+1];
                fromdtarr = new String[leaveinfoArray.length()+1];
                for (int i = 0; i < leaveinfoArray.length(); i++) {
                    JSONObject leaveobj_item = leaveinfoArray.getJSONObject(i);
                    leaveUsedArr[i+1] = leaveobj_item.getString("LeavesUsed");
                    leaveTypeArr[i + 1] = leaveobj_item.getString("LeaveType");
                    maxLeaveArr[i + 1] = leaveobj_item.getString("MaxLeaves");
                    fromdtarr[i + 1] = leaveobj_item.getString("FromDT");

                }

                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            if (s != null) {
                if (s.contains("Ok")) {
                    leaveLnr.setVisibility(View.VISIBLE);
                }

            }
        }

        @Override
        protected void onCancelled() {

        }
    }

    /**
     * Request for getLeaveTypes: the company code plus the first stored user's id and password,
     * under "ReqDtls". At least one user row must be stored, since get(0) is read.
     */
    private JSONObject leaveTypes() throws JSONException {
        List<Users> userdetails = db.getUserDetails();
        JSONObject reqDtlsJO = new JSONObject();
        JSONObject reqDtlsJObj = new JSONObject();
        reqDtlsJObj.put("CmpCD", sCom);
        reqDtlsJObj.put("AdminID", userdetails.get(0).getUserId());
        reqDtlsJObj.put("AdminPW", userdetails.get(0).getUserPw());
        reqDtlsJO.put("ReqDtls", reqDtlsJObj);
        return reqDtlsJO;

    }

    /**
     * Request for getEmpLeaveInfo: the company code and the employee id taken from the user rows,
     * under "ReqDtls".
     */
    private JSONObject leaveTypesJson() throws JSONException {

        JSONObject reqDtlsJO = new JSONObject();
        JSONObject reqDtlsJObj = new JSONObject();
        reqDtlsJObj.put("CmpCD", sCom);
        reqDtlsJObj.put("EmpID", sEmpDeviceId);
        reqDtlsJO.put("ReqDtls", reqDtlsJObj);
        return reqDtlsJO;

    }

    /**
     * This is the AsyncTask form of the insLeave request. On completion it resets the form and the
     * flags, or keeps them after a failed call, the same way LeaveTaskFunction does.
     */
    public class LeaveTask extends AsyncTask<Void, Void, String> {
        String result = "";

        @Override
        protected String doInBackground(Void... voids) {
            JSONObject jObject = new JSONObject();
            try {
                jObject = leaveadd();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);// SOAP 1.1; use VER11=110,VER12=120
            //bodyOut=access method and parameters needed to execute, when service is invoked

            envelope.dotNet = false;//set to true on if the service is .NET
            new MarshalBase64().register(envelope);//Require only when exchanging byte[] Param or return value, not required for String, int, boolean etc.
            SoapObject request = new SoapObject("http://webservicepackage/", "insLeave");
            //add parameters to the method to be executed, if any (required if you want to send POST header). Parameter name and value are strings, if you want to use a custom type you have to add a serialization object
            envelope.setOutputSoapObject(request);//required for POST
            JSONObject json_data = new JSONObject();
            PropertyInfo pi1 = new PropertyInfo();
            pi1.setType(PropertyInfo.STRING_CLASS);
            pi1.setName("reqDetails");
            pi1.setValue(jObject.toString());
            request.addProperty(pi1);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(ServiceUrl.of("https://service.example/ETWebService"));

            try {
                androidHttpTransport.call("", envelope);

                SoapObject res = (SoapObject) envelope.bodyIn;
                String respStr = (res).getProperty(0).toString();
                Log.d("Response", respStr);

                JSONObject json_obj = new JSONObject(respStr);
                Log.d("JSON Obj: ", json_obj.toString());
                JSONObject jobj_response;

                jobj_response = json_obj.getJSONObject("response");
                result = jobj_response.getString("Status");


            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {

            if (s != null) {
                if (s.isEmpty()) {
                    Toast.makeText(MarkLeave.this, "Leave Not Added, Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                } else if (s.contains("Ok")) {
                    Toast.makeText(MarkLeave.this, "Leave Addded Successfully", Toast.LENGTH_SHORT).show();
                    Ereason.setText("");
                    checkMaxLeave = false;
                    et_Days.setText("");
                    et_HalfDay.setSelection(0);
                    NoofDays = "";
                    strHalf_or_2ndhalf = "";
                    bdateCheck = false;

                } else {
                    Toast.makeText(MarkLeave.this, result, Toast.LENGTH_SHORT).show();

                    Ereason.setText("");
                    checkMaxLeave = false;
                    et_Days.setText("");
                    et_HalfDay.setSelection(0);
                    NoofDays = "";
                    strHalf_or_2ndhalf = "";
                    bdateCheck = false;


                }

            }

        }

        @Override
        protected void onCancelled() {

        }
    }


    /**
     * The runnable reschedules itself every HANDLER_DELAY ms to show the current time and refresh
     * sAttDate, until onPause removes it. The handler is bound to the looper of the thread that
     * calls this method.
     */
    public void getRunningTime() {

        runningTimeHandler = new Handler();
        runningTimeHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                sAttDate = sdf.format(new Date());
                Edate.setText(sAttDate);

                runningTimeHandler.postDelayed(this, HANDLER_DELAY);
            }
        }, HANDLER_DELAY);
    }

    /**
     * Builds a dialog that back presses and outside taps cannot dismiss, then shows it through the
     * toggle.
     */
    public void setProgress() {
        progressDialog = new ProgressDialog(MarkLeave.this);
        progressDialog.setMessage("Please Wait..");
        progressDialog.setCancelable(false);
        showProgress();
    }

    /**
     * Toggles the dialog: it dismisses a showing dialog and otherwise shows it, so every call
     * flips the state and callers must pair their calls.
     */
    public void showProgress() {

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        } else {
            progressDialog.show();
        }

    }
}
