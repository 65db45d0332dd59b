/*
 * Runs the Dashboard under Robolectric against the local web service replacement, logging in
 * through the Login screen first. State flows between steps through the app's preferences file and
 * AppCompat's global default night mode. Transitions are followed by hand: the started intent is
 * checked, the old screen is destroyed and the next one is built. Bitmaps decoded from Uris go
 * through Host.FdImageDecoder. Pausing the Dashboard is checked to write both a plain and an
 * AES-encrypted CSV of OSD rows whose last flag is N.
 */
package com.lorlatra.employeetracker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatDelegate;

import com.lorlatra.employeetracker.activity.Dashboard;
import com.lorlatra.employeetracker.activity.Login;
import com.lorlatra.employeetracker.activity.Resetpassword;
import com.lorlatra.employeetracker.db.DatabaseHandler;
import com.lorlatra.employeetracker.model.OSDactivity;
import com.lorlatra.employeetracker.util.InitApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/** The Dashboard card and refresh, settings, the update check and the pending-OSD export. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.FdImageDecoder.class)
public class DashboardTest {

    /**
     * Tests seed and inspect stored values such as Desig and TimeServer directly through this
     * file.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("EmployeeTrackerpref", Context.MODE_PRIVATE);
    }

    /** Stores a photo of the employee in the service replacement (IPH), as an earlier upload would. */
    private static void storePhoto() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank 40x40 image is enough for a valid JPEG. Later checks only need a non-empty photo
        // to exist.
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        // The photo goes Base64-encoded with the seed employee's login, as the app would upload
        // it.
        String reply = Host.soap("/WS_GPS_Attendance", "IPH", "cmp_cd", Host.COMPANY, "login_id", "asha",
                "pass_wd", "Asha@123", "emp_id", Host.EMP_ID, "phg_str", Base64.getEncoder().encodeToString(jpeg.toByteArray()));
        // The reply is the failure message, so a rejected upload shows the service's answer. A
        // code starting 00 marks success.
        assertTrue(reply, reply.contains("<CODE>00"));
    }

    @Test
    public void cardShowsEmployeeAndRefreshReloadsIt() throws Exception {
        Dashboard d = Host.login();
        assertEquals("Asha Kulkarni", Host.text(d, R.id.NameTV));
        assertEquals("HR Manager", Host.text(d, R.id.designationTV));
        assertEquals("9876500001", Host.text(d, R.id.mobileNumTV));
        assertEquals("asha.kulkarni@testtraders.example", Host.text(d, R.id.emailTV));
        assertEquals("Test Traders Pvt Ltd", Host.text(d, R.id.companyNameTV));
        assertEquals("14 Station Road, Shivajinagar, Pune 411005", Host.text(d, R.id.companyAddTV));
        assertEquals("Employee ID: E1001", Host.text(d, R.id.empolyeeIDTV));
        // The company logo must have been decoded into a real bitmap, not just any drawable.
        assertNotNull(((BitmapDrawable) ((ImageView) d.findViewById(R.id.companyIV)).getDrawable()).getBitmap());
        // With no stored photo yet, the add-photo icon is shown.
        assertEquals(View.VISIBLE, d.findViewById(R.id.profile_addIV).getVisibility());

        storePhoto();
        // Overwriting Desig with a wrong value lets the refresh prove it reloads from the service
        // rather than keeping preferences.
        prefs().edit().putString("Desig", "Trainee").commit();
        d.findViewById(R.id.refreshIV).performClick();
        // The refresh finishes in the background, so the main looper is idled until the
        // designation is restored and the add-photo icon has gone.
        Host.until("refreshed card and photo", () -> Host.text(d, R.id.designationTV).equals("HR Manager")
                && d.findViewById(R.id.profile_addIV).getVisibility() == View.GONE);
        // The refresh also writes the reloaded values back to preferences.
        assertEquals("HR Manager", prefs().getString("Desig", null));
        // The downloaded photo must land, non-empty, in the app's external files folder.
        assertTrue(new File(d.getExternalFilesDir(null), "Employee Tracker/EmployeeTrackerProfile.jpg").length() > 0);
        assertNotNull(((ImageView) d.findViewById(R.id.profile_IV)).getDrawable());
    }

    @Test
    public void updateCheckShowsNoDialog() {
        Dashboard d = Host.login();
        // About 500 ms lets the update check started at launch get its reply.
        Host.run(500);
        // A dialog still showing, or a finishing Dashboard, would mean the check asked the user to
        // act.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        assertFalse(d.isFinishing());
    }

    /**
     * Opens what `from` started, destroying `from` once finished, as the system does; a recreate
     * the new screen asks for in onCreate (night mode) runs before it starts.
     */
    private static <T extends Activity> ActivityController<T> follow(ActivityController<?> from, Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, so each started screen is consumed
        // once.
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        assertTrue(from.get().isFinishing());
        // Robolectric never destroys the finished screen itself, so its remaining lifecycle is run
        // here.
        from.pause().stop().destroy();
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).create();
        // Idling between create and start is what lets a posted recreate happen first.
        Host.run(100);
        // These are the rest of setup()'s steps, done by hand because create was split off.
        return c.start().postCreate(null).resume().postResume().visible();
    }

    @Test
    public void settingsSaveTimeServerToggleDarkModeAndOpenReset() throws Exception {
        // Login is done by hand instead of through Host.login, because follow needs the Login
        // controller to destroy it.
        Host.awaitService();
        Host.grantAll();
        ActivityController<Login> login = Robolectric.buildActivity(Login.class).setup();
        ((EditText) login.get().findViewById(R.id.companyCode)).setText(Host.COMPANY);
        ((EditText) login.get().findViewById(R.id.mobileNumber)).setText(Host.MOBILE);
        login.get().findViewById(R.id.loginBtn).performClick();
        Host.until("login", login.get()::isFinishing);
        // The label must read Enable, which shows dark mode starts off.
        ActivityController<Dashboard> dark = toggleDarkMode(follow(login, Dashboard.class), "Enable Dark Mode");
        // One instance reports true now and false later, so it reads the stored flag on each call
        // rather than caching it.
        InitApplication theme = new InitApplication(dark.get());
        assertTrue(theme.isNightEnable());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The recreated activity's theme only gives the dark background if the recreate applied
        // night mode.
        assertEquals(0xFF121212, background(dark.get()));

        Dashboard d = dark.get();
        d.findViewById(R.id.settingsIV).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ResetPassBtn).performClick();
        // Only the Resetpassword intent is checked; that screen is not opened.
        assertEquals(Resetpassword.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        // The settings dialog is looked up again, because the button opens a new dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.SettingBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.facebookNTP).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submitNtp).performClick();
        // The chosen alternative server's host name is stored under TimeServer.
        assertEquals("time.facebook.com", prefs().getString("TimeServer", null));
        // Settings is reopened through the options menu, a second entry point. The server dialog
        // must show the stored choice checked.
        shadowOf(d).clickMenuItem(R.id.settings);
        ShadowDialog.getLatestDialog().findViewById(R.id.SettingBtn).performClick();
        assertTrue(((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.facebookNTP)).isChecked());
        assertFalse(((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.googleNTP)).isChecked());

        // Switching back recreates the Dashboard again, and the light controller is the new one.
        ActivityController<Dashboard> light = toggleDarkMode(dark, "Disable Dark Mode");
        assertFalse(theme.isNightEnable());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(0xFFFFFFFF, background(light.get()));
    }

    /** The theme's background colour, which the dark mode setting switches. */
    private static int background(Activity activity) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, references are followed, so data holds the final ARGB colour.
        activity.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true);
        return value.data;
    }

    private static ActivityController<Dashboard> toggleDarkMode(ActivityController<Dashboard> d, String label) throws Exception {
        // This must run before the click, or undestroyed activities from earlier tests would be
        // recreated too.
        Host.forgetOtherActivities(d.get());
        d.get().findViewById(R.id.settingsIV).performClick();
        Button darkMode = ShadowDialog.getLatestDialog().findViewById(R.id.darkMode);
        // The label reflects the current state: Enable while off, Disable while on.
        assertEquals(label, darkMode.getText().toString());
        darkMode.performClick();
        // The click finishes this Dashboard and starts a new one, which follow opens.
        return follow(d, Dashboard.class);
    }

    @Test
    public void pauseExportsUnsentOsdRows() throws Exception {
        // Logging in first gives the Dashboard built next the stored login state it needs.
        Host.login();
        ActivityController<Dashboard> c = Robolectric.buildActivity(Dashboard.class).setup();
        DatabaseHandler db = new DatabaseHandler(c.get());
        // The two rows differ in their last flag: N here and Y on the next. Only the N row may
        // appear in the export.
        db.addOSD(new OSDactivity("2026-05-06 10:15:00", "18.52,73.85", "Pune", " WG: Depot CN: Alpha PN: Manager PR: Audit",
                "", "", "Depot", "Alpha", "Manager", "Audit", "N", "N"));
        db.addOSD(new OSDactivity("2026-05-05 09:00:00", "18.52,73.85", "Pune", " WG: Port CN: Sent Co PN: Clerk PR: Drop",
                "", "", "Port", "Sent Co", "Clerk", "Drop", "N", "Y"));
        // The files are read straight after pause, so the export must have finished within
        // onPause.
        c.pause();
        File dir = c.get().getExternalFilesDir(null);
        byte[] csv = Files.readAllBytes(new File(dir, "csvname.csv").toPath());
        String text = new String(csv, StandardCharsets.UTF_8);
        // Every field is quoted, so the comma inside the location stays in one CSV field.
        assertTrue(text, text.startsWith("\"2026-05-06 10:15:00\",\"18.52,73.85\",\"Pune\",\" WG: Depot CN: Alpha PN: Manager PR: Audit\""));
        assertTrue(text, text.contains("\"Depot\""));
        assertFalse(text, text.contains("Sent Co"));
        // "AES" alone picks the provider's default mode and padding, which decryption must match.
        Cipher aes = Cipher.getInstance("AES");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec("PLACEHOLDER_KEY_".getBytes(StandardCharsets.UTF_8), "AES"));
        // enc.txt must be exactly the CSV encrypted with this key, byte for byte.
        assertArrayEquals(csv, aes.doFinal(Files.readAllBytes(new File(dir, "enc.txt").toPath())));
    }
}
