/*
 * Covers the profile screen and document upload. The first test stores a 60x80 photo on the
 * service before login. It then expects the Dashboard refresh to fetch it, the profile screen to
 * show it with the welcome text, IDs and two tabs, and the profile tile to refuse once the stored
 * document types are removed. The upload tests pick a file through a simulated chooser result. One
 * checks the service's document numbering with probes on either side, and the other destroys the
 * screen while its upload is still running.
 */
package com.lorlatra.employeetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.android.material.tabs.TabLayout;
import com.lorlatra.employeetracker.activity.Dashboard;
import com.lorlatra.employeetracker.activity.ProfileActivity;
import com.lorlatra.employeetracker.activity.UploadDocumentsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/** The profile screen and document upload, from their Dashboard tiles. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.FdImageDecoder.class)
public class ProfileTest {

    @Test
    public void profileShowsWelcomePhotoAndTabs() throws Exception {
        // The photo is put on the service before login, so the Dashboard refresh has a picture to
        // fetch.
        Host.soap("/WS_GPS_Attendance", "IPH", "cmp_cd", "TST01", "login_id", "asha", "pass_wd", "Asha@123",
                "emp_id", "E1001", "phg_str", Base64.encodeToString(Host.jpeg(60, 80), Base64.NO_WRAP));
        Dashboard dashboard = Host.login();
        dashboard.findViewById(R.id.refreshIV).performClick();
        // The refresh is done once the "uri" preference holds a value.
        Host.until("photo fetched", () -> !dashboard.getSharedPreferences("EmployeeTrackerpref", Context.MODE_PRIVATE)
                .getString("uri", "").isEmpty());

        dashboard.findViewById(R.id.ln_profile).performClick();
        ProfileActivity profile = Host.next(dashboard, ProfileActivity.class);
        Host.run(500);
        assertEquals("Welcome Asha Kulkarni", Host.text(profile, R.id.tv_name));
        Bitmap shown = ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.profile_IV)).getDrawable()).getBitmap();
        // The shown bitmap must keep the uploaded 60x80 size.
        assertEquals(60, shown.getWidth());
        assertEquals(80, shown.getHeight());
        TabLayout tabs = profile.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Profile", tabs.getTabAt(0).getText().toString());
        assertEquals("Upload Document", tabs.getTabAt(1).getText().toString());
        assertEquals("E1001", Host.text(profile, R.id.tv_empid));
        assertEquals("Test Traders Pvt Ltd", Host.text(profile, R.id.tv_company));

        // With the document types removed from preferences, the profile tile must toast and start
        // nothing.
        dashboard.getSharedPreferences("EmployeeTrackerpref", Context.MODE_PRIVATE).edit().remove("DocTypes").commit();
        dashboard.findViewById(R.id.ln_profile).performClick();
        assertEquals("Please Refresh Your Dashboard", Host.toast());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void pickedDocumentIsUploaded() throws Exception {
        Host.Documents.install();
        Dashboard dashboard = Host.login();
        int before = probeDocId();
        dashboard.findViewById(R.id.ln_Upload_Docs).performClick();
        UploadDocumentsActivity upload = Host.next(dashboard, UploadDocumentsActivity.class);
        Host.run(300);
        ((Spinner) upload.findViewById(R.id.DocTypeSpin)).setSelection(3);
        upload.findViewById(R.id.selectDocBtn).performClick();
        Intent chooser = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        byte[] resume = "Asha Kulkarni - HR Manager, 12 years".getBytes(StandardCharsets.UTF_8);
        // The chooser's result is simulated with a document URI under the installed root, named
        // "resume.pdf".
        shadowOf(upload).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Host.Documents.document("resume.pdf", resume)));
        Host.run(300);
        assertEquals("resume.pdf", Host.text(upload, R.id.selectedDocName));

        int toasts = ShadowToast.shownToastCount();
        upload.findViewById(R.id.saveBtn).performClick();
        Host.until("upload answered", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Document Uploaded", Host.toast());
        // The service numbers the documents it stores: the app's upload took the number between two probes.
        assertEquals(before + 2, probeDocId());
    }

    @Test
    public void leavingWhileTheUploadRunsIsHandled() throws Exception {
        Host.Documents.install();
        Host.login();
        // The screen is built directly instead of through the Dashboard, so the test controls its
        // lifecycle.
        ActivityController<UploadDocumentsActivity> screen = Robolectric.buildActivity(UploadDocumentsActivity.class).setup();
        UploadDocumentsActivity upload = screen.get();
        Host.run(300);
        upload.findViewById(R.id.selectDocBtn).performClick();
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Host.Documents.document("pan.pdf", new byte[]{1, 2, 3})));
        Host.run(300);
        upload.findViewById(R.id.saveBtn).performClick();
        // The latest dialog is taken as the upload's progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        // The screen is destroyed while the upload is still pending. The test then passes once
        // that dialog stops showing without a crash.
        screen.pause().stop().destroy();
        Host.until("upload answered", () -> !progress.isShowing());
    }

    /** Uploads a one-byte document straight to the service and returns the number it was stored under. */
    private static int probeDocId() throws Exception {
        return new JSONObject(Host.soap("/ETWebService", "insEmpDocs", "actDetails", "{\"ActDtls\":{\"CmpCD\":\"TST01\","
                + "\"UserID\":\"asha\",\"UserPW\":\"Asha@123\",\"EmpID\":\"E1001\",\"DocType\":\"PAN\","
                + "\"FileName\":\"probe.txt\",\"FileStream\":\"QQ==\"}}")).getJSONObject("response").getInt("DocID");
    }
}
