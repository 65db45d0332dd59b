/*
 * Lets the signed-in employee pick a month and year, fetch that month's pay slip from a SOAP
 * service, render it as a PDF and copy the PDF into a folder the user chooses. The picker sets
 * monthSelected, yearSelected and month. GetSlipTypeTaskFunction sends PaySlipTypes() on a worker
 * thread, fills paySlipModel and, back on the main thread, calls PDFUtility.createPdf.
 * onPDFDocumentClose then shows the file, and a successful load reveals the save button. Saving
 * goes through a folder picker into onActivityResult and savePdfSaving. A single ProgressDialog is
 * toggled by showProgress, so every show needs exactly one matching later call.
 */
package com.lorlatra.employeetracker.activity;

import com.lorlatra.employeetracker.util.ServiceUrl;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorlatra.employeetracker.R;
import com.lorlatra.employeetracker.db.DatabaseHandler;
import com.lorlatra.employeetracker.model.PaySlipModel;
import com.lorlatra.employeetracker.model.Users;
import com.lorlatra.employeetracker.monthyearpicker.MonthFormat;
import com.lorlatra.employeetracker.monthyearpicker.MonthYearPickerDialog;
import com.lorlatra.employeetracker.monthyearpicker.MonthYearPickerDialogFragment;
import com.lorlatra.employeetracker.util.PDFUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.List;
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

public class PaySlipActivity extends AppCompatActivity implements PDFUtility.OnDocumentClose{
    private static final String TAG = "MainActivity";
    Button datepicker,getdata;
    FloatingActionButton save;
    /**
     * Months are zero-based as in Calendar.MONTH, with January as 0; onCreate replaces the -1
     * starting values with the current month and year, so the picker opens on a real date.
     */
    int yearSelected = -1;
    int monthSelected = -1;
    DatabaseHandler db;
    Users users;
    /**
     * Company name, code and logo string come from shared preferences, and EmpId comes from the
     * stored user and goes into the request; month holds the month name chosen in the picker and
     * is used in the button label and the saved file name.
     */
    String CompName,cmp_cd,EmpId,month,smpLogoStr;
    PDFView pdfView;
    ProgressDialog progressDialog;
    /**
     * Built on the worker thread inside GetSlipTypeTaskFunction and read on the main thread when
     * the PDF is created; when DataArray has several entries, only the last one is kept.
     */
    PaySlipModel paySlipModel;

    /**
     * Gates the fetch button: the current month is preselected in the picker, but nothing is
     * fetched until the user has confirmed a choice in it.
     */
    boolean isDateSelected = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_slip);
        datepicker = findViewById(R.id.datepicker);
        getdata = findViewById(R.id.getdata);
        save = findViewById(R.id.save);
        SharedPreferences settings = getSharedPreferences("EmployeeTrackerpref",
                Context.MODE_PRIVATE);

        db = new DatabaseHandler(getApplicationContext());
        // When several users are stored, the loop leaves users pointing at the last one; at least
        // one must exist, because users is dereferenced a few lines below.
        List<Users> userDetails = db.getUserDetails();
        if (userDetails != null) {
            for (Users user : userDetails) {
                users = user;
            }
        }
        CompName = settings.getString("CmpName","");
        cmp_cd = settings.getString("cmp_cd","");
        smpLogoStr = settings.getString("CmpLogo","");
        EmpId = users.getEmpId();


        pdfView = findViewById(R.id.pdfView);

        Calendar calendar = Calendar.getInstance();
        yearSelected = calendar.get(Calendar.YEAR);
        monthSelected = calendar.get(Calendar.MONTH);

        datepicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayMonthYearPickerDialogFragment();

            }

        });

        // Must run before any showProgress() call, which dereferences progressDialog; the click
        // handlers that call it can only fire after onCreate returns.
        setProgress();

        TextView tv_textview_emp_id = findViewById(R.id.tv_textview_emp_id);

        tv_textview_emp_id.setText(users.getLocName()+", "+users.getEmpId());

        getdata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isDateSelected){
                    Toast.makeText(PaySlipActivity.this, "Please Select Month or Year", Toast.LENGTH_SHORT).show();
                }else {
                    GetSlipTypeTaskFunction();
                }
            }
        });


        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                savePdf();

            }
        });
    }

    /**
     * Shows the progress dialog and opens the system folder picker; request code 100 ties the
     * answer to onActivityResult, which either saves or hides the dialog again.
     */
    private void savePdf() {
        showProgress();
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 is handled; a successful pick turns the tree URI into a DocumentFile,
        // and the PDF written earlier is copied into that folder.
        if(resultCode == RESULT_OK &&  requestCode==100){
            // get the selected dir's URI
            Uri uri = data.getData();
            Log.e("selected uri: ","uri: "+uri);
            DocumentFile rootDirectory = DocumentFile.fromTreeUri(this, uri);
            Uri rootUri = rootDirectory.getUri();
            Log.e("selected uri: ","uri: "+rootUri);
            savePdfSaving(rootUri,rootDirectory);
        } else if (requestCode == 100) {
            // picker was cancelled: hide the progress shown in savePdf()
            showProgress();
        }
    }

    /**
     * Copies the PDF last written by the fetch step, kept as PaySlip.pdf under the app's external
     * files folder, into a new file in the chosen folder, for example PaySlip_March_ followed by
     * the year. Any failure, including createFile returning null or a missing source file, lands
     * in the catch and shows "Please Try Again". On every path the final showProgress() hides the
     * dialog that savePdf() showed.
     */
    private void savePdfSaving(Uri uri, DocumentFile rootDirectory) {
        String filePath=getExternalFilesDir(null).getAbsolutePath()+"/PaySlip.pdf";
        File sourceLocation= new File(filePath);

        DocumentFile pdfFile = rootDirectory.createFile("application/pdf", "PaySlip_"+month+"_"+yearSelected+".pdf");

        try (FileInputStream in = new FileInputStream(sourceLocation);
             OutputStream out = getContentResolver().openOutputStream(pdfFile.getUri())) {
            // Copy the bits from instream to outstream
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at the end of the stream, so the loop copies 1024-byte chunks until
            // the source is used up; try-with-resources closes both streams.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            Toast.makeText(this, "Pay Slip Saved", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Please Try Again", Toast.LENGTH_SHORT).show();
        }
        showProgress();

    }

    @Override
    public void onPDFDocumentClose(@NonNull File file) {
        runOnUiThread(new Runnable() {
            public void run() {
                showProgress();
                if (file.exists()) {

                    Toast.makeText(PaySlipActivity.this, "Pay Slip Created", Toast.LENGTH_SHORT).show();

                    pdfView(file);

                } else {
                    Toast.makeText(PaySlipActivity.this, "Please Try Again", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    /**
     * Renders the file vertically, starting at page 0; the save button appears only once loading
     * completes and is hidden again if loading fails, so only a file that displayed can be saved.
     */
    public void pdfView(File path) {

        pdfView.fromFile(path)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .spacing(10) // in dp
                .invalidPageColor(Color.WHITE)
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                        save.setVisibility(View.VISIBLE);
                    }
                })
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        save.setVisibility(View.GONE);
                        Toast.makeText(PaySlipActivity.this, "Please Try Again", Toast.LENGTH_SHORT).show();
                    }
                })
                .load();
    }

    /**
     * Opens the picker on the currently selected month and year, using long month names.
     */
    private MonthYearPickerDialogFragment createDialog() {
        return MonthYearPickerDialogFragment.getInstance(monthSelected, yearSelected, "Please Select Month or Year", MonthFormat.LONG);
    }

    private void displayMonthYearPickerDialogFragment() {
        MonthYearPickerDialogFragment pickerDialogFragment = createDialog();

        pickerDialogFragment.setOnDateSetListener(new MonthYearPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int year, int monthOfYear) {
                // monthOfYear is used directly as an index into DateFormatSymbols.getMonths(),
                // where index 0 is January; a value of 2 gives "March", and the button then reads
                // March- followed by the year.
                monthSelected = monthOfYear;
                yearSelected = year;
                Log.e("sadf","sag: "+monthOfYear+"::"+monthSelected);

                DateFormatSymbols dfs = new DateFormatSymbols();
                String[] months = dfs.getMonths();
                month = months[monthSelected];

                datepicker.setText(month+"-"+yearSelected);
                isDateSelected = true;
            }
        });
        pickerDialogFragment.show(getSupportFragmentManager(), null);
    }

    /**
     * Runs the fetch on a new single-thread executor and posts the outcome back through a
     * main-looper Handler. result is a one-element array so that the worker and the posted
     * Runnable can share and change it. On the main thread, "OK" starts PDF creation, whose
     * completion hides the dialog through onPDFDocumentClose; any other text is shown in a toast
     * and the dialog is hidden directly.
     */
    public void GetSlipTypeTaskFunction() {
        final String[] result = {""};

        showProgress();

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(new Runnable() {

            @Override
            public void run() {
                JSONObject JD = new JSONObject();
                try {
                    // If building the request fails, JD stays an empty object and "{}" is sent.
                    JD = PaySlipTypes();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A SOAP 1.1 envelope with MarshalBase64 registered; its single string argument,
                // empDetails, carries the JSON text from PaySlipTypes().
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                envelope.dotNet = false;
                MarshalBase64 marshal = new MarshalBase64();
                marshal.register(envelope);
                String NAMESPACE = "http://webservicepackage/";
                String METHOD_NAME = "getPaySlipData";
                String URL = ServiceUrl.of("https://payroll-service.example/ETWebService");
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                envelope.setOutputSoapObject(request);

                PropertyInfo pi = new PropertyInfo();

                pi.setType(PropertyInfo.STRING_CLASS);
                pi.setName("empDetails");
                pi.setValue(JD.toString());
                request.addProperty(pi);

                Log.e("LeaveType: ", JD.toString()+" --");

                HttpTransportSE httpTransport = new HttpTransportSE(URL);

                try {
                    httpTransport.call("", envelope);
                    SoapObject response = (SoapObject) envelope.bodyIn;

                    // The first property of the response body must be a JSON string whose
                    // "response" object holds Status, plus DataArray when the status is OK or
                    // ErrDtls when it is Error.
                    String st = response.getProperty(0).toString();

                    Log.e("Response", st);

                    JSONObject json = new JSONObject(st);

                    Log.e("JSON Obj: ",json.toString());

                    JSONObject response1 = json.getJSONObject("response");
                    result[0] = response1.getString("Status");

                    // Status decides what the main thread does: "OK" leads to PDF creation,
                    // "Error" is replaced by the first ErrDtls entry, and any other status text is
                    // shown to the user unchanged.
                    if (result[0].equalsIgnoreCase("OK")){
                        JSONArray dataArray = response1.getJSONArray("DataArray");

                        for (int i=0;i< dataArray.length();i++){
                            JSONObject dataObj = dataArray.getJSONObject(i);

                            String PfNo = dataObj.getString("PfNo");
                            String Desig = dataObj.getString("Desig");
                            String GrossSalary = dataObj.getString("GrossSalary");
                            // This local EmpId shadows the field of the same name, so the model
                            // gets the id from the reply, not the one that was sent.
                            String EmpId = dataObj.getString("EmpId");
                            String PaidLeaves = dataObj.getString("PaidLeaves");
                            String WorkDays = dataObj.getString("WorkDays");
                            String DOJ = dataObj.getString("DOJ");
                            String NetSalary = dataObj.getString("NetSalary");
                            String AbsentDays = dataObj.getString("AbsentDays");
                            String DeptName = dataObj.getString("DeptName");
                            String DaysPaid = dataObj.getString("DaysPaid");
                            String EmpName = dataObj.getString("EmpName");
                            String PanNo = dataObj.getString("PanNo");
                            String TotDedAmt = dataObj.getString("TotDedAmt");
                            String TdsAmt = dataObj.getString("TdsAmt");

                            JSONArray Earnings = dataObj.getJSONArray("Earnings");
                            JSONArray Deductions = dataObj.getJSONArray("Deductions");

                            String OffName = dataObj.getString("OffName");


                            double totalEarning = 0, totalCTC = 0;
                            // Each Earnings entry is an array whose index 2 is added to
                            // totalEarning and index 3 to totalCTC; entries [..,..,"1000","1200"]
                            // and [..,..,"500","600"] give 1500 and 1800. A non-numeric value
                            // throws and falls to the catch below.
                            for (int j=0;j< Earnings.length();j++) {
                                JSONArray earningArray = Earnings.getJSONArray(j);
                                totalEarning += Double.parseDouble(earningArray.get(2).toString());
                                totalCTC += Double.parseDouble(earningArray.get(3).toString());
                            }

                            // The button text, such as March- plus the year, becomes the slip's
                            // period label; empty strings fill the fields the reply does not
                            // supply, and OffName is passed twice.
                            paySlipModel = new PaySlipModel(datepicker.getText().toString(),CompName,
                                    smpLogoStr,EmpId,EmpName,Desig,DeptName,
                                    DOJ,OffName,PfNo,PanNo,"",
                                    "",WorkDays,"","",
                                    "",PaidLeaves,AbsentDays,DaysPaid,
                                    GrossSalary,NetSalary,TotDedAmt,TdsAmt,
                                    Earnings,Deductions,totalEarning, totalCTC,OffName);



                            Log.e("JSON Obj: ",dataObj.toString());
                        }

                    }else if (result[0].equalsIgnoreCase("Error")){
                        JSONArray ErrDtls = response1.getJSONArray("ErrDtls");

                        result[0] = ErrDtls.get(0).toString();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    // No slip is built from a failed call or an incomplete answer.
                    result[0] = "Please Try Again";
                }

                // Posting to the main-looper handler moves the outcome to the UI thread, so the
                // runOnUiThread wrappers inside run at once.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result[0].equalsIgnoreCase("OK")){

                            // The same path that savePdfSaving later reads, so saving copies this
                            // file.
                            String filePath=getExternalFilesDir(null).getAbsolutePath()+"/PaySlip.pdf";

                            try {
                                // The activity is passed twice and implements
                                // PDFUtility.OnDocumentClose; if creation throws here, the dialog
                                // is hidden and an error toast is shown instead.
                                PDFUtility.createPdf(PaySlipActivity.this, PaySlipActivity.this,filePath, true, paySlipModel);
                            } catch (Exception e) {
                                runOnUiThread(new Runnable() {
                                    public void run() {

                                        showProgress();
                                        e.printStackTrace();
                                        Log.e(TAG, "Error Creating Pdf");
                                        Toast.makeText(PaySlipActivity.this, "Error Creating Pdf", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                        }else {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    showProgress();

                                    Log.e(TAG, "Error Creating Pdf");
                                    Toast.makeText(PaySlipActivity.this, result[0], Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });


            }

        });
        // The thread ends once the task is done.
        executor.shutdown();

    }

    /**
     * Builds the request body, for March
     * {"EmpDtls":{"CmpCD":cmp_cd,"EmpID":EmpId,"ForYear":"<year>","ForMonth":"2"}}; the year and
     * the zero-based month are sent as strings.
     */
    private JSONObject PaySlipTypes() throws JSONException {
        JSONObject mainObj = new JSONObject();

        JSONObject EmpDtls = new JSONObject();


        EmpDtls.put("CmpCD", cmp_cd);
        EmpDtls.put("EmpID", EmpId);
        EmpDtls.put("ForYear", yearSelected+"");
        EmpDtls.put("ForMonth", monthSelected+"");

        mainObj.put("EmpDtls", EmpDtls);

        return mainObj;
    }

    /**
     * Creates the single dialog shared by all steps; because it is not cancelable, it stays up
     * until the code toggles it off.
     */
    public void setProgress() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait..");
        progressDialog.setCancelable(false);


    }

    /**
     * Toggles rather than shows: a call shows the dialog if it is hidden and hides it if it is
     * showing. Callers must track its current state, because an extra or missing call leaves it in
     * the opposite state.
     */
    public void showProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        } else {
            progressDialog.show();
        }
    }
}
