/*
 * Home screen shown after login. When the session reports no login, it opens Login and closes
 * itself. Otherwise it fills the header text views from the user rows in the local database and
 * shows a profile picture. Its buttons open the attendance, password reset, attendance history and
 * voucher screens, and the menu opens document upload. The picture comes from a content URI saved
 * in shared preferences under "uri", or else from a fixed JPEG in the app's external files
 * directory.
 */
package com.lorlatra.employeetracker.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.lorlatra.employeetracker.R;
import com.lorlatra.employeetracker.UI.CircleImageView;
import com.lorlatra.employeetracker.db.DatabaseHandler;
import com.lorlatra.employeetracker.model.Users;
import com.lorlatra.employeetracker.util.SessionManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    private AppCompatButton btnattn, btnact, btnVoucher, btnshowatt;
    SessionManager sessionManager;
    SharedPreferences pref;
    TextView mLocation, mUsername, mDeviceno, mCompanyName, mOfficeCD, mUserID, empId, tv_name;
    DatabaseHandler db;
    CircleImageView profileIV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        btnattn = findViewById(R.id.button2);
        btnact = findViewById(R.id.goreset);
        btnshowatt = findViewById(R.id.showattbtn);
        btnVoucher = findViewById(R.id.btn_voucher_entry);
        profileIV = findViewById(R.id.profile_IV);
        tv_name = findViewById(R.id.tv_name);


        sessionManager = new SessionManager(getApplicationContext());
        // finish() in gotologin only schedules the close, so the rest of onCreate still runs in
        // this call after Login has been started.
        if (!sessionManager.isLoggedIn()) {
            gotologin();
        }
        pref = this.getSharedPreferences("EmployeeTrackerpref", Context.MODE_PRIVATE);


        //findViewById
        mLocation = findViewById(R.id.tv_loc);
        mDeviceno = findViewById(R.id.tv_device);
        mUsername = findViewById(R.id.tv_username);
        mCompanyName = findViewById(R.id.tv_company);
        mOfficeCD = findViewById(R.id.tv_office);
        mUserID = findViewById(R.id.tv_userid);
        empId = findViewById(R.id.tv_empid);

        db = new DatabaseHandler(getApplicationContext());
        List<Users> userArrayList = db.getUserDetails();

        // Every row writes to the same views, so with several stored users the last row's values
        // are what stays on screen. The greeting uses the location name, not the user name.
        if (userArrayList != null) {
            for (Users user : userArrayList) {
                mLocation.setText(user.getLocName());
                tv_name.setText("Welcome " + user.getLocName());
                mDeviceno.setText(user.getDeviceNo());
                mUsername.setText(user.getUserName());
                mCompanyName.setText(user.getCmpName());
                mOfficeCD.setText(user.getOffCd());
                mUserID.setText(user.getUserId());
                empId.setText(user.getEmpId());
                Log.d("user id", String.valueOf(user.get_id()));
            }
        }


        btnattn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, AttendanceActivity.class);

                startActivity(intent);
            }
        });

        btnact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, Resetpassword.class);
                startActivity(intent);
            }
        });

        btnshowatt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed text of the employee id view is sent under the "dev" key. It holds
                // whatever the last user row set.
                Intent intent = new Intent(MainActivity.this, ViewAttendance.class)
                        .putExtra("dev", empId.getText().toString().trim());
                startActivity(intent);
            }
        });
        btnVoucher.setOnClickListener(view -> startActivity(new Intent(MainActivity.this, Voucher.class)));

        //set Up action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // getBitmap catches its own decode errors for the URI case, so only an IOException
        // reaching here is printed. A null bitmap from a failed or missing decode is still handed
        // to the view.
        try {
            profileIV.setImageBitmap(getBitmap());
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.doc_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.docUplaod) {
            startActivity(new Intent(this, UploadDocumentsActivity.class));
            return true;
        }
        onBackPressed();
        finish();
        return super.onOptionsItemSelected(item);
    }


    /**
     * The login flag is cleared and the first-run flag is set before Login opens, and this screen
     * is finished so it does not stay on the back stack.
     */
    private void gotologin() {
        sessionManager.setLogin(false);
        sessionManager.setFirst(true);
        startActivity(new Intent(MainActivity.this, Login.class));
        finish();
    }

    /**
     * A stored "uri" longer than 2 characters is treated as a content URI. It is decoded with
     * MediaStore below Android Q and with ImageDecoder from Q on, and any failure is logged and
     * yields null. Otherwise the fixed file is decoded, and decodeFile returns null when that file
     * is absent.
     */
    private Bitmap getBitmap() throws IOException {

        Bitmap bitmap = null;
        if (pref.getString("uri", "").length() > 2) {
            try {
                Uri imgUri = Uri.parse(pref.getString("uri", ""));
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imgUri);
                } else {
                    ImageDecoder.Source source = ImageDecoder.createSource(getContentResolver(), imgUri);
                    bitmap = ImageDecoder.decodeBitmap(source);
                }
            } catch (Exception e) {
                Log.e("err", "err" + e.getMessage());
            }

        } else {
            File f = new File(this.getExternalFilesDir(null), "Employee Tracker/EmployeeTrackerProfile.jpg");
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), bmOptions);
        }

        return bitmap;
    }
}
