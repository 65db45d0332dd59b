package com.lorlatra.employeetracker.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorlatra.employeetracker.R;
import com.lorlatra.employeetracker.fragments.UploadDocments;

/**
 * Shows the upload-documents screen (the UploadDocments fragment) on its own.
 */
public class UploadDocumentsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_documents);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new UploadDocments()).commit();
        }
    }
}
