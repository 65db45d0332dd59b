/*
 * Drives the reset-password screen and the home screen under Robolectric after a real login
 * through Host. Reset attempts run in sequence on one screen, each followed by reading the latest
 * toast and the stored usr_pwd value. The home screen's header is checked against the logged-in
 * employee. Each of its buttons and one menu item must start the expected activity.
 */
package com.lorlatra.employeetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.lorlatra.employeetracker.activity.AttendanceActivity;
import com.lorlatra.employeetracker.activity.Dashboard;
import com.lorlatra.employeetracker.activity.MainActivity;
import com.lorlatra.employeetracker.activity.Resetpassword;
import com.lorlatra.employeetracker.activity.UploadDocumentsActivity;
import com.lorlatra.employeetracker.activity.ViewAttendance;
import com.lorlatra.employeetracker.activity.Voucher;
import com.lorlatra.employeetracker.fragments.UploadDocments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Reset password, the home screen (MainActivity). */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Each call overwrites all three fields, so attempts can run in sequence on one screen. It
     * returns the latest toast's text.
     */
    private static String reset(Resetpassword screen, String old, String pass, String confirm) {
        ((EditText) screen.findViewById(R.id.oldpass)).setText(old);
        ((EditText) screen.findViewById(R.id.newpass)).setText(pass);
        ((EditText) screen.findViewById(R.id.confirmpass)).setText(confirm);
        screen.findViewById(R.id.setPass).performClick();
        return Host.toast();
    }

    @Test
    public void resetPasswordChecksAndStoresIt() {
        Dashboard dashboard = Host.login();
        dashboard.findViewById(R.id.ln_change_password).performClick();
        Resetpassword screen = Host.next(dashboard, Resetpassword.class);
        // A wrong old password is reported even when the new pair is valid.
        assertEquals("Please Re-Enter your Old Password", reset(screen, "Wrong@1", "New@456", "New@456"));
        assertEquals("Fields should not be empty", reset(screen, "Asha@123", "", ""));
        assertEquals("Password Not Matching", reset(screen, "Asha@123", "New@456", "New@457"));
        // Failed attempts must leave the stored password unchanged.
        assertEquals("Asha@123", screen.getSharedPreferences("EmployeeTrackerpref", Context.MODE_PRIVATE).getString("usr_pwd", null));
        assertEquals("Password Reset Successfully!", reset(screen, "Asha@123", "New@456", "New@456"));
        // Success replaces usr_pwd with the new password.
        assertEquals("New@456", screen.getSharedPreferences("EmployeeTrackerpref", Context.MODE_PRIVATE).getString("usr_pwd", null));
    }

    /**
     * The intent is returned so callers can check its extras.
     */
    private static Intent click(MainActivity main, int button, Class<?> expected) {
        main.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void homeScreenShowsUserAndOpensScreens() {
        Host.login();
        // Built directly after login, so its header reads the stored login data, with the name
        // also shown after Welcome.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Welcome Asha Kulkarni", Host.text(main, R.id.tv_name));
        assertEquals("Asha Kulkarni", Host.text(main, R.id.tv_username));
        assertEquals("E1001", Host.text(main, R.id.tv_empid));
        assertEquals("asha", Host.text(main, R.id.tv_userid));
        assertEquals("Test Traders Pvt Ltd", Host.text(main, R.id.tv_company));
        assertEquals("PUN01", Host.text(main, R.id.tv_office));
        assertEquals("DEV-PUN-01", Host.text(main, R.id.tv_device));

        click(main, R.id.button2, AttendanceActivity.class);
        click(main, R.id.goreset, Resetpassword.class);
        // The attendance view receives the employee id in the extra named dev.
        assertEquals("E1001", click(main, R.id.showattbtn, ViewAttendance.class).getStringExtra("dev"));
        click(main, R.id.btn_voucher_entry, Voucher.class);
        shadowOf(main).clickMenuItem(R.id.docUplaod);
        UploadDocumentsActivity upload = Host.next(main, UploadDocumentsActivity.class);
        // The upload screen must host the document fragment in its container view.
        assertTrue(upload.getSupportFragmentManager().findFragmentById(R.id.container) instanceof UploadDocments);
    }
}
