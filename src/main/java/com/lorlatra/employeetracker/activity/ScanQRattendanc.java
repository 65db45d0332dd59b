/*
 * Starts a ZXing scan as soon as the screen opens and returns the decoded text to the caller as
 * the "QRcode" extra, with RESULT_OK.
 */
package com.lorlatra.employeetracker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.lorlatra.employeetracker.R;

public class ScanQRattendanc extends AppCompatActivity {
    private IntentIntegrator qrScan;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qr_attendanc);
        qrScan = new IntentIntegrator(this);
        qrScan.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //retrieve scan result
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (scanningResult != null) {
            //we have a result
            if (scanningResult.getContents() == null)
            {
                Toast.makeText( this, "Result Not Found", Toast.LENGTH_LONG).show();
            } else {

                // hand the scanned content back to the caller
                String scanContent = scanningResult.getContents();
                Log.e("data is", scanningResult.getContents());

                Intent intent = new Intent();
                intent.putExtra("QRcode",scanContent);
                setResult(RESULT_OK, intent);
                finish();

            }

        }
        else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
