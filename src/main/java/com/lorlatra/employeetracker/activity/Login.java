package com.lorlatra.employeetracker.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.lorlatra.employeetracker.R;
import com.lorlatra.employeetracker.db.DatabaseHandler;
import com.lorlatra.employeetracker.helper.InternetConnection;
import com.lorlatra.employeetracker.model.Users;
import com.lorlatra.employeetracker.util.DocumentModel;
import com.lorlatra.employeetracker.util.ServiceUrl;
import com.lorlatra.employeetracker.util.SessionManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Sign-in with the company code and the registered mobile number: getDeviceLD as Dashboard's
 * refresh calls it; on Ok the user row, the prefs that refresh writes and the session, then
 * Dashboard.
 */
public class Login extends AppCompatActivity {

    /* pref name -> UserDtls key, as Dashboard's UserLoginTask stores them */
    private static final String[][] PREFS = {{"device_id", "DeviceNo"}, {"usr_id", "UserId"},
            {"usr_pwd", "UserPw"}, {"PermRad", "PermRad"}, {"CmpName", "CmpName"}, {"OffAddr", "OffAddr"},
            {"Desig", "Desig"}, {"EMail", "EMail"}, {"DoNotAllowAttn", "DoNotAllowAttn"},
            {"DoNotAllowOSD", "DoNotAllowOSD"}, {"AllowVchr", "AllowVchr"}, {"usr_empid", "EmpId"}};

    EditText companyCode, mobileNumber;
    AlertDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        companyCode = findViewById(R.id.companyCode);
        mobileNumber = findViewById(R.id.mobileNumber);
        findViewById(R.id.loginBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });
    }

    private void attemptLogin() {
        String cmpCd = companyCode.getText().toString().trim();
        String devSNo = mobileNumber.getText().toString().trim();
        if (cmpCd.isEmpty()) {
            companyCode.setError("Enter Company Code");
        } else if (devSNo.isEmpty()) {
            mobileNumber.setError("Enter Mobile Number");
        } else if (!InternetConnection.isNetworkAvailable(this)) {
            Toast.makeText(this, "Enable Internet", Toast.LENGTH_SHORT).show();
        } else {
            View progressView = LayoutInflater.from(this).inflate(R.layout.progress_view, null);
            progressDialog = new AlertDialog.Builder(this).setView(progressView).setCancelable(false).show();
            new LoginTask(cmpCd, devSNo).execute();
        }
    }

    private class LoginTask extends AsyncTask<Void, Void, String> {
        final String cmpCd, devSNo;

        LoginTask(String cmpCd, String devSNo) {
            this.cmpCd = cmpCd;
            this.devSNo = devSNo;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                JSONObject devDtls = new JSONObject().put("CmpCD", cmpCd).put("DevSNo", devSNo);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = false;
                (new MarshalBase64()).register(envelope);
                SoapObject request = new SoapObject("http://webservicepackage/", "getDeviceLD");
                envelope.setOutputSoapObject(request);
                PropertyInfo pi = new PropertyInfo();
                pi.setType(PropertyInfo.STRING_CLASS);
                pi.setName("deviceDetails");
                pi.setValue(new JSONObject().put("DevDtls", devDtls).toString());
                request.addProperty(pi);
                new HttpTransportSE(ServiceUrl.of("https://employee-service.example/ETWebService")).call("", envelope);
                return ((SoapObject) envelope.bodyIn).getProperty(0).toString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            progressDialog.dismiss();
            try {
                JSONObject responseJSON = new JSONObject(response).getJSONObject("response");
                if (!responseJSON.getString("Status").equalsIgnoreCase("Ok")) {
                    Toast.makeText(Login.this, responseJSON.getJSONArray("ErrDtls").getString(0), Toast.LENGTH_LONG).show();
                    return;
                }
                JSONObject u = responseJSON.getJSONObject("UserDtls");
                SharedPreferences.Editor editor = getSharedPreferences("EmployeeTrackerpref", MODE_PRIVATE).edit();
                editor.putString("cmp_cd", cmpCd);
                editor.putString("dev_sn", devSNo);
                for (String[] p : PREFS) {
                    editor.putString(p[0], u.optString(p[1]));
                }
                editor.putString("CmpLogo", u.optString("CmpLogo"));
                String allowedInTime = u.optString("AllowedInTime");
                editor.putString("allowtime", allowedInTime.isEmpty() ? "23:59:59.0000000" : allowedInTime);
                ArrayList<DocumentModel> docList = new ArrayList<>();
                JSONArray docTypes = u.getJSONArray("DocTypes");
                for (int i = 0; i < docTypes.length(); i++) {
                    JSONObject obj = docTypes.getJSONObject(i);
                    docList.add(new DocumentModel(obj.getString("name"), obj.getString("code")));
                }
                editor.putString("DocTypes", new Gson().toJson(docList));
                editor.putString("logindate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
                editor.commit();

                DatabaseHandler db = new DatabaseHandler(Login.this);
                db.deleteUsers();
                db.addLogin(new Users(u.getString("LocName"), u.getString("DeviceNo"), u.getString("UserName"),
                        u.getString("CmpName"), u.getString("OffCd"), u.getString("UserId"), u.getString("UserPw"),
                        u.getString("EmpId")));
                SessionManager sessionManager = new SessionManager(getApplicationContext());
                sessionManager.setLogin(true);
                sessionManager.setFirst(false);
                startActivity(new Intent(Login.this, Dashboard.class));
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(Login.this, "Login Failed", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
