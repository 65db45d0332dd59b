/*
 * Covers launch routing, login and logout. The launch helper starts the splash, draws frames until
 * it finishes and returns the class it opened. That lets one test check Login, then Dashboard
 * after login, then Login again after logout. Other tests check what login stores in the database
 * and in the "EmployeeTrackerpref" preferences, the error messages for missing or unregistered
 * input, and that logout's cancel keeps the session while confirming clears the user, every
 * preference and the saved profile photo.
 */
package com.lorlatra.employeetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.lorlatra.employeetracker.activity.Dashboard;
import com.lorlatra.employeetracker.activity.FirstActivitySplash;
import com.lorlatra.employeetracker.activity.Login;
import com.lorlatra.employeetracker.db.DatabaseHandler;
import com.lorlatra.employeetracker.model.Users;
import com.lorlatra.employeetracker.util.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/** Launch routing, log in, log out. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private static SharedPreferences prefs() {
        // Opens the same preference file name the app writes, so the tests can read and check what
        // it stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("EmployeeTrackerpref", Context.MODE_PRIVATE);
    }

    /** Launches the splash, lets its transition end and returns the screen it started. */
    private static String launch() {
        FirstActivitySplash splash = Robolectric.buildActivity(FirstActivitySplash.class).setup().get();
        // Frames are drawn until the splash is finishing, so its transition gets to run and the
        // splash can start the next screen.
        Host.drawFrames(splash, splash::isFinishing);
        assertTrue("splash still shown", splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void splashRoutesFreshLoggedInAndLoggedOut() {
        // The service must be up and permissions granted before the splash is launched.
        Host.awaitService();
        Host.grantAll();
        assertEquals(Login.class.getName(), launch());
        Dashboard dashboard = Host.login();
        assertEquals(Dashboard.class.getName(), launch());
        shadowOf(dashboard).clickMenuItem(R.id.logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.LogoutBtn).performClick();
        assertEquals(Login.class.getName(), launch());
    }

    @Test
    public void dashboardWithoutLoginDateOpensLogin() {
        // No login date is stored, so the Dashboard is expected to close and open Login.
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        assertTrue(dashboard.isFinishing());
        Host.next(dashboard, Login.class);
    }

    @Test
    public void loginStoresUserAndPrefs() throws Exception {
        // One second is taken off because the stored login date keeps only whole seconds. A login
        // at 10:00:00.900, for example, is stored as 10:00:00, which is up to 999 ms earlier.
        long before = System.currentTimeMillis() - 1000;
        Dashboard dashboard = Host.login();
        List<Users> users = new DatabaseHandler(dashboard).getUserDetails();
        assertEquals(1, users.size());
        assertEquals("Asha Kulkarni", users.get(0).getLocName());
        assertEquals("E1001", users.get(0).getEmpId());
        assertEquals("asha", users.get(0).getUserId());
        SharedPreferences p = prefs();
        assertEquals("TST01", p.getString("cmp_cd", null));
        assertEquals("9876500001", p.getString("dev_sn", null));
        assertEquals("E1001", p.getString("usr_empid", null));
        assertEquals("Asha@123", p.getString("usr_pwd", null));
        assertEquals("false", p.getString("DoNotAllowOSD", null));
        long at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(p.getString("logindate", "")).getTime();
        assertTrue(at >= before && at <= System.currentTimeMillis());
        assertTrue(new SessionManager(dashboard).isLoggedIn());
    }

    @Test
    public void loginMistakesShowTheirMessages() {
        Host.awaitService();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // Each empty field is flagged in order, company code first, before any request is made.
        EditText company = login.findViewById(R.id.companyCode), mobile = login.findViewById(R.id.mobileNumber);
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals("Enter Company Code", company.getError().toString());
        company.setText(Host.COMPANY);
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals("Enter Mobile Number", mobile.getError().toString());
        // The number is not registered for the company, so the service refuses it.
        mobile.setText("9999999999");
        login.findViewById(R.id.loginBtn).performClick();
        Host.until("refusal toast", () -> Host.toast() != null);
        assertEquals("Mobile number 9999999999 is not registered with TST01", Host.toast());
        assertFalse(login.isFinishing());
        // A refused login must store no user and open no screen.
        assertTrue(new DatabaseHandler(login).getUserDetails().isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void logoutClearsSessionAndCancelKeepsIt() throws Exception {
        Dashboard dashboard = Host.login();
        File photo = new File(dashboard.getExternalFilesDir(null), "Employee Tracker/EmployeeTrackerProfile.jpg");
        photo.getParentFile().mkdirs();
        // The photo file is written so the test can check that logout removes it.
        Files.write(photo.toPath(), new byte[]{1}); // the profile photo the card's refresh saves
        dashboard.findViewById(R.id.logoutIV).performClick();
        // Cancel is pressed from the logout icon's dialog; the session, user row and preferences
        // must all stay.
        ShadowDialog.getLatestDialog().findViewById(R.id.CancelBtn).performClick();
        assertFalse(dashboard.isFinishing());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        assertEquals(1, new DatabaseHandler(dashboard).getUserDetails().size());
        assertEquals("TST01", prefs().getString("cmp_cd", null));

        // Logout is also reachable from the menu item, and this time it is confirmed.
        shadowOf(dashboard).clickMenuItem(R.id.logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.LogoutBtn).performClick();
        assertTrue(dashboard.isFinishing());
        assertTrue(new DatabaseHandler(dashboard).getUserDetails().isEmpty());
        assertTrue(prefs().getAll().isEmpty());
        assertFalse("profile photo left for the next user", photo.exists());
        Host.next(dashboard, Login.class);
    }
}
