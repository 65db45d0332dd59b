/*
 * Lists an employee's leave records for a chosen date range and shows day totals per approval
 * status. onCreate loads the company code and credentials from shared preferences and the employee
 * id from the local user table, then fetches once for today. Each fetch builds a JSON request in
 * addLeave and sends it as a string parameter of a SOAP 1.1 "getLeavesInfo" call. A background
 * thread parses the JSON reply into sorted LeaveMode rows plus totals. The main thread then gets
 * either a new list adapter and totals text, or a toast. The two date pickers set sDate and
 * sDateend, which addLeave reads on the next fetch. GetLeaveInfoTask repeats the same request and
 * parsing as an AsyncTask.
 */
package com.lorlatra.employeetracker.activity;

import com.lorlatra.employeetracker.util.ServiceUrl;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorlatra.employeetracker.R;
import com.lorlatra.employeetracker.adapter.LeaveRecyViewAdapter;
import com.lorlatra.employeetracker.db.DatabaseHandler;
import com.lorlatra.employeetracker.helper.AlertDialogFragment;
import com.lorlatra.employeetracker.model.LeaveMode;
import com.lorlatra.employeetracker.model.Users;
import com.lorlatra.employeetracker.util.SessionManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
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

public class LeaveInfo extends AppCompatActivity {
    /**
     * Endpoint shared by both fetch paths; a new HttpTransportSE is built on it for every call.
     */
    private static final String URL = ServiceUrl.of("https://etservice.example/ETWebService");

    DatabaseHandler databaseHandler;

    /**
     * sDate and sDateend hold yyyy-MM-dd day strings; addLeave adds the start-of-day and
     * end-of-day times.
     */
    private String sDate;
    private String empid;
    private String leaveStatus;
    private String sDateend;
    /**
     * Filled from the user row's getEmpId() and sent as the request's EmpID.
     */
    private String sDeviceId;
    private String empname;

    private Button end, start;
    private Button getData;
    private ProgressBar progressBar;
    private SharedPreferences preferences;


    private int mYear, mMonth, mDay;

    /**
     * Locale.ENGLISH keeps the formatted digits and separators the same on every device. This
     * formatter is only used from onCreate and the picker callbacks, all on the main thread.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    private BottomNavigationView bottomNavigationView;

    /**
     * Read in onCreate with empty-string defaults. pUsername comes from "dev_sn" and pPassword
     * from "usr_pwd"; addLeave sends them as AdminID and AdminPW.
     */
    private String pCode, pUsername, pPassword;
    SessionManager session;
    DatabaseHandler db;
    RecyclerView recyclerView;
    LeaveRecyViewAdapter recyViewAdapter;
    TextView t_total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_info);

        TextView poweredTV = findViewById(R.id.poweredTV);
        SpannableString ss = new SpannableString(getString(R.string.powered_by_transline));
        // Shrinks characters 0 to 9 of the powered-by text to 65% size. The string needs at least
        // 10 characters, or setSpan throws IndexOutOfBoundsException.
        ss.setSpan(new RelativeSizeSpan(0.65f), 0, 10, 0);
        poweredTV.setText(ss);

        recyclerView = findViewById(R.id.recyleview);
        t_total = findViewById(R.id.btn_total);
        start = (Button) findViewById(R.id.leave_date_picker);
        end = (Button) findViewById(R.id.leave_end_date);
        getData = (Button) findViewById(R.id.leave_get_data);
        progressBar = findViewById(R.id.progress_leave);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        db = new DatabaseHandler(getApplicationContext());
        // Both ends default to today, so the first fetch covers a single day, from 00:00:00 to
        // 23:59:59.
        sDate = sdf.format(new Date());
        sDateend = sdf.format(new Date());

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogDate();
            }
        });
        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogDate2();
            }
        });
        getData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetLeaveInfoFunction();
            }
        });
        preferences = getSharedPreferences("EmployeeTrackerpref", Context.MODE_PRIVATE);
        pCode = preferences.getString("cmp_cd", "");
        pUsername = preferences.getString("dev_sn", "");
        pPassword = preferences.getString("usr_pwd", "");

        databaseHandler = new DatabaseHandler(getApplicationContext());
        session = new SessionManager(getApplicationContext());

        // Each row overwrites the previous one, so the last user row returned wins. With no rows,
        // sDeviceId stays null, and Android's JSONObject.put drops a null value, so the request
        // then carries no EmpID key.
        for (Users u : db.getUserDetails()) {
            empid = u.getUserId();
            sDeviceId = u.getEmpId();
            empname = u.getLocName();
        }

        // First load happens right away with the default range; later loads run only when the
        // get-data button is pressed.
        GetLeaveInfoFunction();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, not only the Up arrow, closes this screen. Returning true marks the
        // event as handled.
        onBackPressed();
        finish();
        return true;
    }

    /**
     * Returns true for null, for empty or whitespace-only text, and for the literal text "null"
     * after trimming. The match is case-sensitive: " null " gives true, but "NULL" gives false.
     */
    public static boolean isEmptyString(String value) {
        return (value == null || value.trim().equals("null")
                || (value != null && value.trim().length() <= 0));
    }

    /**
     * Shows AlertDialogFragment under the tag "error_dialog" through the support fragment manager.
     */
    private void alertUserAboutError() {
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.show(getSupportFragmentManager(), "error_dialog");
    }

    /**
     * Every call creates its own single-thread executor. Two quick presses therefore run two
     * fetches at once, each with its own rows, and whichever finishes last sets the adapter and
     * totals.
     */
    public void GetLeaveInfoFunction() {

        // Each fetch's background loop adds to its own list and totals, declared in its Runnable
        // below, which start empty and at zero.
        // One-element array so the anonymous Runnables can assign it. An exception sets it to an
        // error text, which leads to the toast branch instead of the list.
        final String result[] = {""};

        // Made visible on the main thread before the work is queued; the posted UI block hides it
        // again after success or a caught exception.
        progressBar.setVisibility(View.VISIBLE);

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            // This fetch's own rows and totals, so a later fetch never touches those shown or
            // being read.
            ArrayList<LeaveMode> leaveList = new ArrayList<>();
            double approvedCount, notapprovedCount, DescardedapprovedCount, leaveCountdays;

            @Override
            public void run() {
                //Background work here
                JSONObject json = new JSONObject();
                try {
                    // If building the request fails, json stays an empty object and "{}" is sent
                    // as reqDetails.
                    json = addLeave();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // The JSON request travels as the single string property "reqDetails" of the
                // getLeavesInfo element. Registering MarshalBase64 lets the envelope serialize
                // byte[] values.
                envelope.dotNet = false;

                final MarshalBase64 marshal = new MarshalBase64();
                marshal.register(envelope);
                SoapObject request = new SoapObject("http://webservicepackage/", "getLeavesInfo");

                envelope.setOutputSoapObject(request);
                JSONObject js = new JSONObject();
                PropertyInfo pi = new PropertyInfo();
                pi.setType(PropertyInfo.STRING_CLASS);
                pi.setName("reqDetails");

                pi.setValue(json.toString());
                request.addProperty(pi);
                HttpTransportSE httpTransportSE = new HttpTransportSE(URL);



                try {
                    // The SOAP action is an empty string. This blocking network call is why the
                    // work runs off the main thread; on the main thread Android throws
                    // NetworkOnMainThreadException.
                    httpTransportSE.call("", envelope);
                    // The reply's first property must be JSON text with a "response" object
                    // holding "Status". A failed cast or a missing key throws and ends in the
                    // catch below.
                    SoapObject response = (SoapObject) envelope.bodyIn;
                    String responseString = response.getProperty(0).toString();
                    Log.d("Response", responseString);
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject obj = jsonObject.getJSONObject("response");
                    // Status is compared ignoring case. "Ok" loads rows, "Error" swaps in the
                    // first ErrDtls message, and any other status text is passed on unchanged.
                    result[0] = obj.getString("Status");
                    if (result[0].equalsIgnoreCase("Ok")) {
                        JSONArray jsonArray = obj.getJSONArray("LeaveInfo");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject data = jsonArray.getJSONObject(i);

                            String EmpName = data.getString("EmpName");
                            String fromDate = data.getString("FromDT")
                                    .replace(" ", "-");
                            String EmpID = data.getString("EmpID");
                            String leaveDays = data.getString("LeaveDays");
                            // Every row whose LeaveDays parses counts toward the total, whatever
                            // its status. A non-numeric value is still listed but adds nothing:
                            // days "1", "0.5" and "x" give a total of 1.5.
                            try {
                                leaveCountdays += Double
                                        .parseDouble(leaveDays);
                                Log.d("TAG", String.valueOf(leaveCountdays));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            String LeaveType = data.getString("LeaveType");
                            String LeaveReason = data.getString("LeaveReason");
                            String HalfDayStat = data.getString("HalfDayStat");
                            String LeaveStatus = data.getString("LeaveStatus");
                            // N, A and D become readable labels and add their days to the matching
                            // total. The label is assigned before parsing, so it still changes if
                            // the number fails to parse. Any other code is shown as sent and only
                            // counts toward the overall total.
                            if (LeaveStatus.equalsIgnoreCase("N")) {
                                try {
                                    LeaveStatus = "Pending for Approval";
                                    notapprovedCount += Double
                                            .parseDouble(leaveDays);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            } else if (LeaveStatus.equalsIgnoreCase("A")) {
                                try {
                                    LeaveStatus = "Approved";
                                    approvedCount += Double
                                            .parseDouble(leaveDays);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            } else if (LeaveStatus.equalsIgnoreCase("D")) {
                                try {
                                    LeaveStatus = "Discarded";
                                    DescardedapprovedCount += Double
                                            .parseDouble(leaveDays);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            // F and S become half-day labels; other values, including full-day
                            // ones, are shown as received.
                            if (HalfDayStat.equalsIgnoreCase("F")) {
                                HalfDayStat = "First Half";
                            } else if (HalfDayStat.equalsIgnoreCase("S")) {
                                HalfDayStat = "Second Half";
                            }

                            String toDate = data.getString("ToDt").replace(" ",
                                    "-");

                            // The constructor takes toDate before fromDate; keep this order when
                            // changing either side.
                            leaveList.add(new LeaveMode(EmpName, EmpID, LeaveType, leaveDays, LeaveReason,
                                    HalfDayStat, toDate, fromDate, LeaveStatus));

                            // fromDate is parsed as dd-MMM-yyyy with English month abbreviations,
                            // as the service sends them, whatever the device language. A parse
                            // failure throws IllegalArgumentException, which the outer catch turns
                            // into an error toast.
                            Collections.sort(leaveList, new Comparator<LeaveMode>() {
                                // A new comparator and formatter are built for every row, and the
                                // whole list is re-sorted after each add. After the loop, rows run
                                // from earliest to latest from-date, and Collections.sort is
                                // stable, so equal dates keep reply order.
                                DateFormat f = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

                                @Override
                                public int compare(LeaveMode o1, LeaveMode o2) {
                                    try {
                                        return f.parse(o1.getFromDate()).compareTo(f.parse(o2.getFromDate()));
                                    } catch (ParseException e) {
                                        throw new IllegalArgumentException(e);
                                    }
                                }
                            });

                        }
                    }
                    // Runs after the Ok branch as well, but only matches when the status was
                    // "Error". The first ErrDtls entry then becomes the toast text.
                    if (result[0].equalsIgnoreCase("Error")) {
                        JSONArray jsonArray = obj.getJSONArray("ErrDtls");
                        result[0] = jsonArray.getString(0);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    // a failed call or a reply not read through shows no list as success
                    result[0] = "Get Data Failed, Check Your Internet Connection";
                }

                // The handler is bound to the main looper, so this block already runs on the UI
                // thread. runOnUiThread then executes its body at once instead of queueing it
                // again.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        runOnUiThread(new Runnable() {
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                if (result[0] != null) {
                                    // Success is recognized by the text containing "Ok". Server
                                    // error details and the connection-failure message both end up
                                    // in a short toast.
                                    if (result[0].contains("Ok")) {
                                        //updting UI
                                        progressBar.setVisibility(View.GONE);



                                        // A fresh adapter is built over this fetch's list and
                                        // replaces whatever the previous fetch showed.
                                        recyViewAdapter = new LeaveRecyViewAdapter(leaveList, LeaveInfo.this);
                                        recyclerView.setAdapter(recyViewAdapter);

                                        // Example: rows A with 1 day, N with 0.5 and D with 2 give
                                        // "Total Leave : 3.5 Approved : 1.0 Not Approved : 0.5",
                                        // then a new line with " Discarded Leaves: 2.0".
                                        t_total.setText("Total Leave : "
                                                + Double.toString(leaveCountdays)
                                                + " Approved : "
                                                + Double.toString(approvedCount)
                                                + " Not Approved : "
                                                + Double.toString(notapprovedCount)
                                                +"\n Discarded Leaves: "
                                                +Double.toString(DescardedapprovedCount));
                                    } else {
                                        //Error
                                        Toast.makeText(LeaveInfo.this, result[0], Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });

                    }
                });

            }
        });
        // shutdown() still lets the task already queued finish; only the executor's thread ends
        // afterwards.
        executor.shutdown();


    }

    /**
     * Builds {"ReqDtls":{...}} with the stored company code and credentials and the employee id,
     * asking for leaves of every status. The dates are not checked, so an end date before the
     * start date is sent as picked.
     */
    private JSONObject addLeave() throws JSONException {

        JSONObject topJson=new JSONObject();
        JSONObject json=new JSONObject();

        json.put("CmpCD", pCode);
        json.put("AdminID", pUsername);
        json.put("AdminPW", pPassword);
        json.put("EmpID", sDeviceId);
        json.put("FromDT", sDate+" 00:00:00");
        json.put("ToDT", sDateend+" 23:59:59");
        json.put("LeaveStatus", "ALL");

        topJson.put("ReqDtls", json);

        return topJson;
    }
    /**
     * Same request, parsing and display as GetLeaveInfoFunction, split across AsyncTask callbacks.
     * The only difference in output is the "Not Approved" label for status N.
     */
    public class GetLeaveInfoTask extends AsyncTask<Void, Void, String> {

        String result = "";
        // This task's own rows and totals, as in GetLeaveInfoFunction.
        ArrayList<LeaveMode> leaveList = new ArrayList<>();
        double approvedCount, notapprovedCount, DescardedapprovedCount, leaveCountdays;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread before doInBackground: it resets the rows and
            // totals and shows the progress bar.
            leaveList.clear();
            approvedCount = 0.00;
            notapprovedCount = 0.00;
            DescardedapprovedCount = 0.00;
            leaveCountdays = 0.00;

            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(Void... voids) {

            JSONObject json = new JSONObject();
            try {
                json = addLeave();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = false;

            final MarshalBase64 marshal = new MarshalBase64();
            marshal.register(envelope);
            SoapObject request = new SoapObject("http://webservicepackage/", "getLeavesInfo");

            envelope.setOutputSoapObject(request);
            JSONObject js = new JSONObject();
            PropertyInfo pi = new PropertyInfo();
            pi.setType(PropertyInfo.STRING_CLASS);
            pi.setName("reqDetails");

            pi.setValue(json.toString());
            request.addProperty(pi);
            HttpTransportSE httpTransportSE = new HttpTransportSE(URL);

            try {
                httpTransportSE.call("", envelope);
                SoapObject response = (SoapObject) envelope.bodyIn;
                String responseString = response.getProperty(0).toString();
                Log.d("Response", responseString);
                JSONObject jsonObject = new JSONObject(responseString);
                JSONObject obj = jsonObject.getJSONObject("response");
                result = obj.getString("Status");
                if (result.equalsIgnoreCase("Ok")) {
                    JSONArray jsonArray = obj.getJSONArray("LeaveInfo");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject data = jsonArray.getJSONObject(i);

                        String EmpName = data.getString("EmpName");
                        String fromDate = data.getString("FromDT")
                                .replace(" ", "-");
                        String EmpID = data.getString("EmpID");
                        String leaveDays = data.getString("LeaveDays");
                        try {
                            leaveCountdays += Double
                                    .parseDouble(leaveDays);
                            Log.d("TAG", String.valueOf(leaveCountdays));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        String LeaveType = data.getString("LeaveType");
                        String LeaveReason = data.getString("LeaveReason");
                        String HalfDayStat = data.getString("HalfDayStat");
                        String LeaveStatus = data.getString("LeaveStatus");
                        if (LeaveStatus.equalsIgnoreCase("N")) {
                            try {
                                // This path labels status N "Not Approved", while
                                // GetLeaveInfoFunction uses "Pending for Approval".
                                LeaveStatus = "Not Approved";
                                notapprovedCount += Double
                                        .parseDouble(leaveDays);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        } else if (LeaveStatus.equalsIgnoreCase("A")) {
                            try {
                                LeaveStatus = "Approved";
                                approvedCount += Double.parseDouble(leaveDays);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        } else if (LeaveStatus.equalsIgnoreCase("D")) {
                            try {
                                LeaveStatus = "Discarded";
                                DescardedapprovedCount += Double
                                        .parseDouble(leaveDays);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if (HalfDayStat.equalsIgnoreCase("F")) {
                            HalfDayStat = "First Half";
                        } else if (HalfDayStat.equalsIgnoreCase("S")) {
                            HalfDayStat = "Second Half";
                        }

                        String toDate = data.getString("ToDt").replace(" ",
                                "-");

                        leaveList.add(new LeaveMode(EmpName, EmpID, LeaveType, leaveDays, LeaveReason,
                                HalfDayStat, toDate, fromDate, LeaveStatus));

                        Collections.sort(leaveList, new Comparator<LeaveMode>() {
                            DateFormat f = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

                            @Override
                            public int compare(LeaveMode o1, LeaveMode o2) {
                                try {
                                    return f.parse(o1.getFromDate()).compareTo(f.parse(o2.getFromDate()));
                                } catch (ParseException e) {
                                    throw new IllegalArgumentException(e);
                                }
                            }
                        });

                    }
                }
                if (result.equalsIgnoreCase("Error")) {
                    JSONArray jsonArray = obj.getJSONArray("ErrDtls");
                    result = jsonArray.getString(0);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                result = "Get Data Failed, Check Your Internet Connection";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            progressBar.setVisibility(View.GONE);
            if (s != null) {
                if (s.contains("Ok")) {
                    //updting UI
                    progressBar.setVisibility(View.GONE);



                    recyViewAdapter = new LeaveRecyViewAdapter(leaveList, LeaveInfo.this);
                    recyclerView.setAdapter(recyViewAdapter);

                    t_total.setText("Total Leave : "
                            + Double.toString(leaveCountdays)
                            + " Approved : "
                            + Double.toString(approvedCount)
                            + " Not Approved : "
                            + Double.toString(notapprovedCount)
                            +"\n Discarded Leaves: "
                            +Double.toString(DescardedapprovedCount));
                } else {
                    //Error
                    Toast.makeText(LeaveInfo.this, s, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        protected void onCancelled() {

        }
    }

    /**
     * The picker always opens on today, not on the current start date. Any change to day, month or
     * year saves the date and closes the dialog at once, so scrolling only the month picks that
     * month with the shown day. The new date is used on the next get-data press.
     */
    public void dialogDate() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.datepickerview);
        dialog.setTitle("Select Date");

        DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePicker1);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Init Date Picker
        datePicker.init(calendar.get(Calendar.YEAR), calendar
                        .get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                        Calendar cal = Calendar.getInstance();
                        cal.set(year, monthOfYear, dayOfMonth);

                        cal.set(year, monthOfYear, dayOfMonth);
                        // The button text and sDate hold the same yyyy-MM-dd string, because sDate
                        // is read back from the button. The Calendar keeps the current time of
                        // day, but the formatter drops it.
                        start.setText(sdf.format(cal.getTime()));
                        sDate = start.getText().toString();
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Same flow as dialogDate, but it sets the end date, sDateend, and its button.
     */
    public void dialogDate2() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.datepickerview);
        dialog.setTitle("Select Date");

        DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePicker1);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Init Date Picker
        datePicker.init(calendar.get(Calendar.YEAR), calendar
                        .get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                        Calendar cal = Calendar.getInstance();
                        cal.set(year, monthOfYear, dayOfMonth);

                        cal.set(year, monthOfYear, dayOfMonth);
                        // sDateend is stored first and then shown, the reverse of dialogDate's
                        // order; both give the same yyyy-MM-dd text.
                        sDateend = sdf.format(cal.getTime());
                        end.setText(sDateend);
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }
}
