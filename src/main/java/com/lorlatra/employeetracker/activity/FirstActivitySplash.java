/*
 * Shows a full-screen splash screen, then decides which screen to open once its MotionLayout
 * animation finishes. onCreate reads the company code from the "EmployeeTrackerpref" preferences
 * and applies the saved night-mode choice. It then hands off to initView, whose transition
 * listener calls checkData only when the transition completes. checkData reads the SessionManager
 * flags and opens Login or Dashboard, or falls back to logout. Logout wipes the local database and
 * every stored preference first.
 */
package com.lorlatra.employeetracker.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.motion.widget.MotionLayout;

import com.lorlatra.employeetracker.R;
import com.lorlatra.employeetracker.db.DatabaseHandler;
import com.lorlatra.employeetracker.util.InitApplication;
import com.lorlatra.employeetracker.util.SessionManager;

public class FirstActivitySplash extends AppCompatActivity {

    private DatabaseHandler db;

    private String strUloginId;
    private String strPassWd;
    private String strCmpCd;
    private String strDeviceId;
    private boolean bValidDevice;
    private boolean bNewStation;
    private MotionLayout motionLayout;
    private ImageView imageView;
    private String email;
    private String password;

    InitApplication initApplication;
    SessionManager sessionManager;
    boolean isDark;

    private SharedPreferences settings;

    private int PERMISSION_ALL = 1;
    String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content; called afterwards,
        // Android throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_first_splash);

        settings = getSharedPreferences("EmployeeTrackerpref", MODE_PRIVATE);
        // When no company code is stored yet, the fixed default is used. In this class the value
        // is only logged.
        strCmpCd = settings.getString("cmp_cd", "bioas_demo");
        Log.d("cmp_cd", strCmpCd);
        Log.d("Device SNo", Build.SERIAL);

        // Kept for logout, which clears this database before returning to Login.
        db = new DatabaseHandler(this);

        initApplication = new InitApplication(FirstActivitySplash.this);


        isDark = initApplication.isNightEnable();

        // setDefaultNightMode applies to the whole app process, not just this screen, and can
        // recreate activities that are already running.
        if (!isDark) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }

        initView();

    }

    /**
     * Navigation is tied to the animation: nothing leaves this screen until onTransitionCompleted
     * fires.
     */
    private void initView() {
        motionLayout = (MotionLayout) findViewById(R.id.motionLayout);
        imageView = (ImageView) findViewById(R.id.imageView);
        motionLayout.startLayoutAnimation();

        motionLayout.setTransitionListener(new MotionLayout.TransitionListener() {
            @Override
            public void onTransitionStarted(MotionLayout motionLayout, int i, int i1) {
                Log.e("line 31", "line 31: " + i + "::" + i1);
            }

            @Override
            public void onTransitionChange(MotionLayout motionLayout, int i, int i1, float v) {
                Log.e("line 36", "line 36: " + i + "::" + i1 + "::" + v);
            }

            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int i) {
                Log.e("line 41", "line 41: " + i);
                // This completion callback is the only caller of checkData in this class. If no
                // transition ever completes, the splash stays on screen.
                checkData();
            }

            @Override
            public void onTransitionTrigger(MotionLayout motionLayout, int i, boolean b, float v) {
                Log.e("line 46", "line 46: " + i + "::" + b + "::" + v);
            }
        });
    }

    /**
     * Decision tree: if isRed is false, logout. If isRed is true and the user is logged in,
     * isFirst clears the session and opens Login, and otherwise Dashboard opens. If isRed is true
     * and the user is not logged in, the session is cleared and Login opens. Each branch ends with
     * finish(), so Back does not return to the splash.
     */
    public void checkData() {
        sessionManager = new SessionManager(getApplicationContext());
        if (sessionManager.isRed()) {
            if (sessionManager.isLoggedIn()) {
                if (sessionManager.isFirst()) {
                    sessionManager.cleardata();
                    Intent intent=new Intent(FirstActivitySplash.this, Login.class);
                    sessionManager.cleardata();
                    startActivity(intent);
                    Log.d("cmp_cd", strCmpCd);
                    finish();
                } else {
                    startActivity(new Intent(FirstActivitySplash.this, Dashboard.class));
                    Log.d("cmp_cd", strCmpCd);
                    finish();
                }
            } else {
                sessionManager.cleardata();
                Intent intent=new Intent(FirstActivitySplash.this, Login.class);
                sessionManager.cleardata();
                startActivity(intent);
                Log.d("cmp_cd", strCmpCd);
                finish();
            }
        } else {
            logout();
        }
    }
    /**
     * Order matters here. The database rows and then all preference keys are removed before Login
     * starts. commit() writes synchronously, so Login never reads the old company code or
     * credentials.
     */
    private void logout() {

        db.logout();
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();

        startActivity(new Intent(FirstActivitySplash.this, Login.class));
        finish();
    }

}
