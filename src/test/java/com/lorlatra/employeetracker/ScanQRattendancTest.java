/*
 * Checks the Scan QR screen. Setting it up starts a scanner request; a cancelled result must show
 * "Result Not Found" and leave the screen open. An OK result with a "SCAN_RESULT" extra must close
 * the screen with RESULT_OK and pass the scanned text back as the "QRcode" extra.
 */
package com.lorlatra.employeetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lorlatra.employeetracker.activity.ScanQRattendanc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The Scan QR screen: the scanner's result handed back as extra "QRcode". */
@RunWith(RobolectricTestRunner.class)
public class ScanQRattendancTest {

    @Test
    public void scanResultHandedBackOrNotFound() {
        // Permissions are granted first, so setup goes straight to starting the scanner.
        Host.grantAll();
        ScanQRattendanc screen = Robolectric.buildActivity(ScanQRattendanc.class).setup().get();
        ShadowActivity.IntentForResult scanner = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(scanner.intent, Activity.RESULT_CANCELED, new Intent());
        Host.run(100);
        assertEquals("Result Not Found", Host.toast());
        assertFalse(screen.isFinishing());
        // The same scanner intent is answered a second time, now with RESULT_OK and a scan result.
        shadowOf(screen).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "TST01-GATE"));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("TST01-GATE", shadowOf(screen).getResultIntent().getStringExtra("QRcode"));
    }
}
