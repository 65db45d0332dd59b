/*
 * Lets the user change the locally stored password. The old password typed must equal "usr_pwd"
 * from preferences, and both new fields must be filled and identical; the new value then replaces
 * "usr_pwd". Nothing is sent over the network.
 */
package com.lorlatra.employeetracker.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorlatra.employeetracker.R;

public class Resetpassword extends AppCompatActivity {
    Button button;
    EditText editText,conf,oldpass;
    String newPassword, confpass, oldpassword;
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpassword);
        TextView poweredTV = findViewById(R.id.poweredTV);
        SpannableString powered = new SpannableString(getString(R.string.powered_by_transline));
        // Shrinks the first 10 characters of the powered-by text to 65% of normal size; the string
        // needs at least 10 characters, or setSpan throws.
        powered.setSpan(new RelativeSizeSpan(0.65f), 0, 10, 0);
        poweredTV.setText(powered);
        editText = (EditText) findViewById(R.id.newpass);
        conf = (EditText) findViewById(R.id.confirmpass);
        button = (Button) findViewById(R.id.setPass);
        oldpass = findViewById(R.id.oldpass);
        pref = getSharedPreferences("EmployeeTrackerpref",
                Context.MODE_PRIVATE);
        // Read once in onCreate; the old-password check below compares against this copy.
        oldpassword = pref.getString("usr_pwd", "");

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newPassword = editText.getText().toString().trim();
                confpass = conf.getText().toString().trim();
                if (!oldpass.getText().toString().trim().equals(oldpassword)){
                    Toast.makeText(Resetpassword.this, "Please Re-Enter your Old Password", Toast.LENGTH_SHORT).show();
                }else if (newPassword.equals("") || newPassword.isEmpty() && confpass.equals("") || confpass.isEmpty()) {
                    Toast.makeText(Resetpassword.this, "Fields should not be empty", Toast.LENGTH_SHORT).show();
                } else {
                    if (!confpass.equals(newPassword)) {
                        Toast.makeText(Resetpassword.this, "Password Not Matching", Toast.LENGTH_SHORT).show();
                    } else {

                        SharedPreferences settings = getSharedPreferences("EmployeeTrackerpref",
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        // apply() updates the in-memory preferences at once and writes them to
                        // disk in the background.
                        editor.putString("usr_pwd", newPassword);
                        editor.apply();
                        Toast.makeText(Resetpassword.this, "Password Reset Successfully!", Toast.LENGTH_SHORT).show();

                    }
                }


            }

        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        finish();
        return true;
    }
}
