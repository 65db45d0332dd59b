/*
 * Fetches one employee's attendance report for a chosen date range from a SOAP web service and
 * shows it as a list. onCreate reads the user and device ids from the local database and the
 * company code and password from shared preferences. It defaults both range dates to today and
 * wires the two date buttons and the fetch button; an intent extra "dev" starts a fetch at once.
 * GettempTaskFunction builds the request JSON with addemp and sends it as the single string
 * parameter of getAttReport on a worker thread. It parses the JSON reply into Attendance rows
 * sorted newest first, then posts to the main thread to show a toast and set the list adapter.
 * GetempTask repeats the same steps as an AsyncTask.
 */
package com.lorlatra.employeetracker.activity;

import com.lorlatra.employeetracker.util.ServiceUrl;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorlatra.employeetracker.R;
import com.lorlatra.employeetracker.adapter.AttendanceList;
import com.lorlatra.employeetracker.db.DatabaseHandler;
import com.lorlatra.employeetracker.helper.AlertDialogFragment;
import com.lorlatra.employeetracker.helper.InternetConnection;
import com.lorlatra.employeetracker.model.Attendance;
import com.lorlatra.employeetracker.model.Users;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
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

public class ViewAttendance extends AppCompatActivity {


    /**
     * Namespace of the getAttReport request object.
     */
    private static final String NAMESPACE = "http://webservicepackage/";

    Button btn;
    CheckBox check;
    ListView listView;
    Context context = this;
    DatabaseHandler db;
    /**
     * Formats dates as four-digit year, two-digit month and two-digit day joined by hyphens. That
     * text goes on the date buttons and into FromDT/ToDT.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    AttendanceList la;
    Button exceldb;
    Button pdfdb;
    Button datepicker;
    Button datepicker2;
    TextView txt_empid;
    String sUserid;
    String pCode;
    String pPassword;
    String pUsername;
    String sDeviceId;
    /**
     * Today's date, used as the initial selection of the pre-M dialogs. The month is Calendar's
     * zero-based value.
     */
    int mYear, mMonth, mDay;
    /**
     * Start and end of the requested range; both are sent by addemp.
     */
    String sDate;
    String sDateend;
    private SharedPreferences preferences;
    private String empname;
    private ProgressBar prog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_data);
        TextView poweredTV = (TextView) findViewById(R.id.poweredTV);
        SpannableString ss = new SpannableString(getString(R.string.powered_by_transline));
        // Shrinks the first 10 characters to 65% size. The string resource must be at least 10
        // characters long, or setSpan throws.
        ss.setSpan(new RelativeSizeSpan(0.65f), 0, 10, 0); // set size
        poweredTV.setText(ss);
        btn = (Button) findViewById(R.id.getdata);

        txt_empid = (TextView) findViewById(R.id.tv_textview_emp_id);

        listView = (ListView) findViewById(R.id.list_item);

        datepicker = (Button) findViewById(R.id.datepicker);
        datepicker2 = (Button) findViewById(R.id.enddate);
        prog = (ProgressBar) findViewById(R.id.progressBarAtt);

        datepicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // On API 23 and later a plain Dialog holding a DatePicker is used; older versions
                // get a DatePickerDialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getFromDate();
                } else {
                    dialogFromDate();
                }
            }
        });

        datepicker2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getToDate();
                } else {
                    dialogToDate();
                }

            }
        });


        preferences = getSharedPreferences(
                "EmployeeTrackerpref", MODE_PRIVATE);

        db = new DatabaseHandler(getApplicationContext());

        // If there are several user rows, the last one's values win. If there are none, the ids
        // and name stay null.
        List<Users> users = db.getUserDetails();
        for (Users usr : users) {
            sUserid = usr.getUserId();
            sDeviceId = usr.getEmpId();
            empname = usr.getLocName();

        }

        // Shows "name(deviceId)"; null values print as "null".
        txt_empid.setText(empname + "(" + sDeviceId + ")");


        if (preferences != null) {
            // Missing keys yield empty strings, which addemp sends as they are.
            pCode = preferences.getString("cmp_cd", "");
            pPassword = preferences.getString("usr_pwd", "");

        }


        // Both ends default to today, so a fetch works without picking any date.
        sDate = sdf.format(new Date());
        sDateend = sdf.format(new Date());
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (!InternetConnection.isNetworkAvailable(getApplicationContext()))    //In case network is not available
                {
                    alertUserAboutError();
                } else {
                    // isEmptyString also rejects the literal text "null", not only null or blank
                    // values.
                    if (isEmptyString(sDeviceId) || isEmptyString(sDate)) {
                        Toast.makeText(ViewAttendance.this, "Please Select a Device Or Date", Toast.LENGTH_SHORT).show();
                    } else {
                        GettempTaskFunction();
                    }
                }


            }
        });


        datepicker.setText(sDate);
        datepicker2.setText(sDateend);


        // A "dev" extra overrides the database device id, resets the range to today and fetches
        // immediately.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            sDeviceId = extras.getString("dev");
            sDate = sdf.format(new Date());
            sDateend = sdf.format(new Date());
            if (!InternetConnection.isNetworkAvailable(getApplicationContext()))    //In case network is not available
            {
                alertUserAboutError();
            } else {
                GettempTaskFunction();
            }

        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every menu item, including the up arrow, closes this screen.
        onBackPressed();
        finish();
        return true;
    }

    public void dialogFromDate() {

        // calender class's instance and get current date , month and year from calender
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR); // current year
        mMonth = c.get(Calendar.MONTH); // current month
        mDay = c.get(Calendar.DAY_OF_MONTH); // current day

        // date picker dialog
        DatePickerDialog dpd = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    int numberofDays;

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        Calendar c = Calendar.getInstance();
                        // Only the date fields are set; the time of day stays at now, but only the
                        // date is formatted.
                        c.set(year, monthOfYear, dayOfMonth);


                        datepicker.setText(sdf.format(c.getTime()));

                        // Reading the value back from the button keeps the shown text and the sent
                        // value identical.
                        sDate = datepicker.getText().toString();


                    }
                }, mYear, mMonth, mDay);
        dpd.show();

    }


    public void dialogToDate() {

        // calender class's instance and get current date , month and year from calender
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR); // current year
        mMonth = c.get(Calendar.MONTH); // current month
        mDay = c.get(Calendar.DAY_OF_MONTH); // current day

        // date picker dialog


        DatePickerDialog dpd = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        Calendar c = Calendar.getInstance();
                        c.set(year, monthOfYear, dayOfMonth);

                        datepicker2.setText(sdf.format(c.getTime()));

                        sDateend = datepicker2.getText().toString();


                    }
                }, mYear, mMonth, mDay);
        dpd.show();

    }


    public void getFromDate() {

        final Dialog dialog = new Dialog(ViewAttendance.this);
        dialog.setContentView(R.layout.datepickerview);
        dialog.setTitle("Select Date");
        DatePicker dp1 = (DatePicker) dialog.findViewById(R.id.datePicker1);
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // The listener fires on any change to the picker, such as scrolling the year, and
        // dismisses the dialog at once. So the first changed date is the one applied.
        dp1.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar c = Calendar.getInstance();
                c.set(year, monthOfYear, dayOfMonth);


                datepicker.setText(sdf.format(c.getTime()));

                // Stores the first-changed date as the range start.
                sDate = datepicker.getText().toString();

                dialog.dismiss();
            }
        });
        dialog.show();

    }

    public void getToDate() {

        final Dialog dialog = new Dialog(ViewAttendance.this);
        dialog.setContentView(R.layout.datepickerview);
        dialog.setTitle("Select Date");
        DatePicker dp1 = (DatePicker) dialog.findViewById(R.id.datePicker1);
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        dp1.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar c = Calendar.getInstance();
                c.set(year, monthOfYear, dayOfMonth);


                datepicker2.setText(sdf.format(c.getTime()));

                // Same pattern as getFromDate, for the range end.
                sDateend = datepicker2.getText().toString();

                dialog.dismiss();
            }
        });
        dialog.show();


    }

    /**
     * Trims before testing: null, "", "   " and " null " all return true, while "E01" returns
     * false.
     */
    public static boolean isEmptyString(String text) {
        return (text == null || text.trim().equals("null") || (text.trim().length() <= 0));
    }

    private void alertUserAboutError() {
        // Shows the shared error dialog under the tag "error_dialog".
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.show(getSupportFragmentManager(), "error_dialog");
    }


    public void GettempTaskFunction() {

        // A one-element array lets the worker thread write a value the UI runnable later reads; a
        // failed call sets it to an error text for the toast.
        final String result[] = {""};


        // Each call creates a new single-thread executor, shut down once its task is done.
        ExecutorService executor = Executors.newSingleThreadExecutor();

        // Bound to the main looper so parsing results can be handed back to the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        // Made visible before the work starts; the UI runnable hides it again on both success and
        // failure.
        prog.setVisibility(View.VISIBLE);
        // Each fetch fills its own myList and attendance, declared in its Runnable below, so a later
        // fetch never touches the list shown.
        executor.execute(new Runnable() {
            ArrayList myList = new ArrayList();
            Attendance attendance;

            @Override
            public void run() {
                JSONObject login_data = new JSONObject();
                try {
                    // If building the request fails, an empty JSON object is sent instead.
                    login_data = addemp();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
//Initialize soap request + add parameters
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);


                // The request envelope is built without ksoap2's .NET-specific handling.
                envelope.dotNet = false;

                // Registers ksoap2's base64 marshalling for byte arrays on this envelope.
                new MarshalBase64().register(envelope); //serialization
                SoapObject Request = new SoapObject(NAMESPACE, "getAttReport");
                envelope.setOutputSoapObject(Request);
                //Add properties
                JSONObject jsonObject = new JSONObject();
                PropertyInfo pi = new PropertyInfo();
                pi.setType(PropertyInfo.STRING_CLASS);
                pi.setName("reqDetails");
                // The whole request JSON travels as one string property named "reqDetails".
                pi.setValue(login_data.toString());
                Request.addProperty(pi);
//Prepare the transport layer


                HttpTransportSE androidHttpTransport = new HttpTransportSE(ServiceUrl.of("https://etservice.example/ETWebService"));
                // The list is cleared before the call, so only rows from this reply are kept.
                myList.clear();

                Log.e("data", "data: " + Request.getName());
                //Invoke the webservice
                try {
                    // Called with an empty SOAP action; a network failure throws into the catch
                    // below.
                    androidHttpTransport.call("", envelope);

                    SoapObject response = (SoapObject) envelope.bodyIn;

                    // The first property of the reply is JSON text holding a "response" object
                    // with "Status" and, on success, "AttArray".
                    String jsonResponse = response.getProperty(0).toString();
                    Log.d("Response", jsonResponse);
                    JSONObject object = new JSONObject(jsonResponse);

                    Log.d("JSON Obj: ", object.toString());
                    JSONObject jsonObj = object.getJSONObject("response");


                    // The status text is kept for the UI step, which shows any non-Ok status as
                    // the toast message.
                    result[0] = jsonObj.getString("Status");
                    // This test ignores case, but the UI step later checks with a case-sensitive
                    // contains("Ok").
                    if (result[0].equalsIgnoreCase("Ok")) {

                        JSONArray jsonArray = jsonObj.getJSONArray("AttArray");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject attendanceObject = jsonArray.getJSONObject(i);
                            // Characters 11 to 18 of the timestamp are kept, so "yyyy-MM-dd
                            // HH:mm:ss" yields "HH:mm:ss"; a shorter value throws, and the catch
                            // below ends the loop with an error toast.
                            String outTime = attendanceObject.getString("OutTime").substring(11, 19).trim();
                            String inTime = attendanceObject.getString("InTime").substring(11, 19).trim();
                            // Local to the loop, so it shadows the activity's sDate without
                            // changing the requested range.
                            String sDate = attendanceObject.getString("AttDT");
                            // Equal in and out times mean a single punch, so the out column shows
                            // "-": in and out both "09:00:00" gives out "-".
                            if (outTime.equalsIgnoreCase(inTime)) {
                                outTime = "-";
                            }
                            attendance = new Attendance(sDate.trim(), inTime, outTime);
                            myList.add(attendance);
                            // The list is re-sorted after every add, by AttDT descending, so the
                            // newest date comes first. A date that fails to parse throws
                            // IllegalArgumentException, which the outer catch turns into the
                            // failure message.
                            Collections.sort(myList, new Comparator<Attendance>() {
                                DateFormat f = new SimpleDateFormat("yyyy-MM-dd");

                                @Override
                                public int compare(Attendance o1, Attendance o2) {
                                    try {
                                        return f.parse(o2.getFetchDate()).compareTo(f.parse(o1.getFetchDate()));
                                    } catch (ParseException e) {
                                        throw new IllegalArgumentException(e);
                                    }
                                }
                            });

                        }
                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                    // Rows parsed before the failure stay in myList, but they are not shown,
                    // because this text does not contain "Ok".
                    result[0] = "Get Data Failed, Check Your Internet Connection";
                }

                // The post runs on the main thread, so the nested runOnUiThread runs its body
                // immediately.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        ViewAttendance.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // update UI here


                                prog.setVisibility(View.INVISIBLE);

                                if (result[0] != null) {

                                    if (result[0].contains("Ok")) {
                                        Toast.makeText(ViewAttendance.this, "Get Data Successfully", Toast.LENGTH_SHORT).show();
                                        // A new adapter over this fetch's own list replaces the
                                        // previous one.
                                        la = new AttendanceList(myList, context);
                                        la.notifyDataSetChanged();
                                        listView.setAdapter(la);

                                    } else {
                                        // Shows the server status, or the failure text set in the
                                        // catch.
                                        Toast.makeText(ViewAttendance.this, result[0], Toast.LENGTH_SHORT).show();
                                    }

                                }

                            }
                        });
                    }
                });
            }
        });
        // Stops new submissions; the task already queued still runs, and this call does not wait
        // for it.
        executor.shutdown();

    }


    /**
     * Builds {"ReqDtls": {...}} from the activity fields as they are when it runs on the worker
     * thread. RepFor is fixed to "P".
     */
    private JSONObject addemp() throws JSONException {

        JSONObject jsonobj = new JSONObject();
        JSONObject reqDitilas = new JSONObject();
        reqDitilas.put("CmpCD", pCode);
        reqDitilas.put("AdminID", sUserid);
        reqDitilas.put("AdminPW", pPassword);
        reqDitilas.put("EmpID", sDeviceId);
        reqDitilas.put("RepFor", "P");
        reqDitilas.put("FromDT", sDate);
        reqDitilas.put("ToDT", sDateend);

        // the password is left out of the log
        Log.d("request is ", "CmpCD=" + pCode + ", AdminID=" + sUserid + ", EmpID=" + sDeviceId
                + ", FromDT=" + sDate + ", ToDT=" + sDateend);

        jsonobj.put("ReqDtls", reqDitilas);

        return jsonobj;


    }


    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * AsyncTask form of the same fetch. doInBackground builds, sends and parses the request;
     * onPostExecute updates the UI with the returned status.
     */
    public class GetempTask extends AsyncTask<Void, Void, String> {


        String result = "";
        // This task's own list and row, as in GettempTaskFunction.
        ArrayList myList = new ArrayList();
        Attendance attendance;


        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the spinner shows during the call.
            prog.setVisibility(View.VISIBLE);
            myList.clear();
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(Void... voids) {
            JSONObject login_data = new JSONObject();
            try {
                login_data = addemp();
            } catch (JSONException e) {
                e.printStackTrace();
            }
//Initialize soap request + add parameters
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);


            envelope.dotNet = false;

            new MarshalBase64().register(envelope); //serialization
            SoapObject Request = new SoapObject(NAMESPACE, "getAttReport");
            envelope.setOutputSoapObject(Request);
            //Add properties
            JSONObject jsonObject = new JSONObject();
            PropertyInfo pi = new PropertyInfo();
            pi.setType(PropertyInfo.STRING_CLASS);
            pi.setName("reqDetails");
            pi.setValue(login_data.toString());
            Request.addProperty(pi);
//Prepare the transport layer


            HttpTransportSE androidHttpTransport = new HttpTransportSE(ServiceUrl.of("https://etservice.example/ETWebService"));
            // Cleared again on the worker thread, right before the service call.
            myList.clear();

            Log.e("data", "data: " + Request.getName());
            //Invoke the webservice
            try {
                androidHttpTransport.call("", envelope);

                SoapObject response = (SoapObject) envelope.bodyIn;

                String jsonResponse = response.getProperty(0).toString();
                Log.d("Response", jsonResponse);
                JSONObject object = new JSONObject(jsonResponse);

                Log.d("JSON Obj: ", object.toString());
                JSONObject jsonObj = object.getJSONObject("response");


                result = jsonObj.getString("Status");
                if (result.equalsIgnoreCase("Ok")) {

                    JSONArray jsonArray = jsonObj.getJSONArray("AttArray");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject attendanceObject = jsonArray.getJSONObject(i);
                        // Same "HH:mm:ss" extraction as the executor path; a timestamp shorter
                        // than 19 characters throws into the catch.
                        String outTime = attendanceObject.getString("OutTime").substring(11, 19).trim();
                        String inTime = attendanceObject.getString("InTime").substring(11, 19).trim();
                        String sDate = attendanceObject.getString("AttDT");
                        if (outTime.equalsIgnoreCase(inTime)) {
                            outTime = "-";
                        }
                        attendance = new Attendance(sDate.trim(), inTime, outTime);
                        myList.add(attendance);
                        // Keeps the newest AttDT first, re-sorting after each row as in
                        // GettempTaskFunction.
                        Collections.sort(myList, new Comparator<Attendance>() {
                            DateFormat f = new SimpleDateFormat("yyyy-MM-dd");

                            @Override
                            public int compare(Attendance o1, Attendance o2) {
                                try {
                                    return f.parse(o2.getFetchDate()).compareTo(f.parse(o1.getFetchDate()));
                                } catch (ParseException e) {
                                    throw new IllegalArgumentException(e);
                                }
                            }
                        });

                    }
                }

            } catch (Exception exception) {
                exception.printStackTrace();
                result = "Get Data Failed, Check Your Internet Connection";
            }


            // An error text when the call or parsing fails.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread with doInBackground's return value.
            prog.setVisibility(View.INVISIBLE);

            if (result != null) {

                // A case-sensitive check, so a status of "ok" would show as a toast rather than
                // fill the list.
                if (result.contains("Ok")) {
                    Toast.makeText(ViewAttendance.this, "Get Data Successfully", Toast.LENGTH_SHORT).show();
                    la = new AttendanceList(myList, context);
                    la.notifyDataSetChanged();
                    listView.setAdapter(la);

                } else {
                    Toast.makeText(ViewAttendance.this, result, Toast.LENGTH_SHORT).show();
                }

            }


        }

        @Override
        protected void onCancelled() {

        }
    }


}
