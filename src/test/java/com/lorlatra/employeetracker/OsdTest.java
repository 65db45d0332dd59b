/*
 * Drives the field-visit screens end to end under Robolectric. Each test logs in, opens MarkOsd
 * from its Dashboard tile with a fixed GPS fix, submits visits, and reads the stored rows back
 * through DatabaseHandler to check what the background sending wrote. The report tests then open
 * OSDReportUpdate, pick a visit by spinner position, attach a picture and narration, and check
 * which row turns to status Y. Spinner position and row index are treated as the same number, so
 * rows must be listed in the order the visits were made. The default locale and the network state
 * are changed for one step and then put back.
 */
package com.lorlatra.employeetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.Spinner;

import com.lorlatra.employeetracker.activity.Dashboard;
import com.lorlatra.employeetracker.activity.MarkOsd;
import com.lorlatra.employeetracker.activity.OSDReportUpdate;
import com.lorlatra.employeetracker.db.DatabaseHandler;
import com.lorlatra.employeetracker.model.OSDactivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Mark OSD and OSD report update, from their Dashboard tiles: the visit keeps its narration after
 * MarkOsd's send, OSDReportUpdate marks the row it sent, and its save offline leaves no dialog
 * open; a later visit does not take an earlier photo; MarkOsd after a location grant, in a locale
 * with its own digits and with a second server time, and OSDReportUpdate's send of a later visit's
 * photo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.FdImageDecoder.class)
public class OsdTest {

    @Test
    public void markOsdStoresSendsAndUpdatesTheVisit() {
        Dashboard dash = Host.login();
        MarkOsd osd = openMarkOsd(dash);
        // The two arrays are paired by index and must keep the form's top-to-bottom order. Each
        // press is expected to flag the first field still empty, which is then filled before the
        // next press.
        String[] errors = {"Enter Where to Go", "Enter Company Name", "Enter Persone Name", "Enter Perpose"};
        int[] fields = {R.id.where, R.id.companyname, R.id.personname, R.id.perpose};
        // Each field gets one letter of "abcd" plus "-field": i=0 gives "a-field" and i=3 gives
        // "d-field". These are the four values traced into the description checked further down.
        for (int i = 0; i < fields.length; i++) {
            osd.findViewById(R.id.btnMarkAtt).performClick();
            assertEquals(errors[i], String.valueOf(((EditText) osd.findViewById(fields[i])).getError()));
            ((EditText) osd.findViewById(fields[i])).setText("abcd".substring(i, i + 1) + "-field");
        }
        // The camera has to be installed before the capture button is pressed, so the picture
        // request has somewhere to go.
        Host.installCamera();
        osd.findViewById(R.id.imageCapture).performClick();
        Host.takePicture(osd, 800, 600);
        // The time shown is read before submitting, so the stored date can be checked as no
        // earlier than it. Both use the fixed-width year-first form, so comparing them as strings
        // orders them by time.
        String shownTime = Host.text(osd, R.id.tvAttTime);
        osd.findViewById(R.id.btnMarkAtt).performClick();
        assertEquals("OSD Add Successfully", Host.toast());

        // Upload status alone is not enough here, because the visit counts as done only once its
        // status is also Y.
        Host.until("visit sent and updated with its photo", () -> "Y".equals(visit(osd, 0).getKEY_OSD_STATUS()));
        OSDactivity row = visit(osd, 0);
        assertEquals(" WG: a-field CN: b-field PN: c-field PR: d-field", row.getKEY_OSD_DESC());
        // The expected coordinates are the ones openMarkOsd put into the last known GPS fix.
        assertEquals("18.5204,73.8567", row.getKEY_OSD_LAT_LNG());
        assertTrue(row.getKEY_OSD_DATE().compareTo(shownTime) >= 0);
        assertEquals("Y", row.getKEY_OSD_UPLOAD_STATUS());
        assertNotEquals("", row.getKEY_OSD_IMAGE());
        // MarkOsd stores no narration; only the report screen adds one.
        assertEquals("", row.getKEY_OSD_NARRATION());

        // a second visit on the same screen, without a photo, stays pending with none
        for (int id : fields) ((EditText) osd.findViewById(id)).setText("second");
        // The fields keep the values set just above, so this press stores a second row at index 1
        // without capturing a new picture.
        osd.findViewById(R.id.btnMarkAtt).performClick();
        Host.until("second visit sent", () -> "Y".equals(visit(osd, 1).getKEY_OSD_UPLOAD_STATUS()));
        // The extra run gives any late status change time to happen before the next asserts check
        // that none did.
        Host.run(500);
        assertEquals("N", visit(osd, 1).getKEY_OSD_STATUS());
        assertEquals("", visit(osd, 1).getKEY_OSD_IMAGE());
        // The first row must keep both its status and its image, so the later visit neither
        // overwrites nor borrows the earlier photo.
        assertEquals("Y", visit(osd, 0).getKEY_OSD_STATUS());
        assertEquals(row.getKEY_OSD_IMAGE(), visit(osd, 0).getKEY_OSD_IMAGE());
    }

    @Test
    public void reportedVisitsAreSentAndMarkedInTheirOwnRows() {
        Dashboard dash = Host.login();
        dash.findViewById(R.id.ln_osd_report).performClick();
        // With no visits stored yet, the report screen is expected to toast and close itself
        // straight away.
        OSDReportUpdate first = Host.next(dash, OSDReportUpdate.class);
        assertEquals("No OSD Found", Host.toast());
        assertTrue(first.isFinishing());

        MarkOsd osd = openMarkOsd(dash);
        // The third visit's company is a single space, which the report screen is expected to
        // treat as no company when that row is picked.
        String[][] visits = {{"Depot", "Alpha"}, {"Port", "Beta"}, {"Yard", " "}};
        for (int i = 0; i < visits.length; i++) {
            ((EditText) osd.findViewById(R.id.where)).setText(visits[i][0]);
            ((EditText) osd.findViewById(R.id.companyname)).setText(visits[i][1]);
            ((EditText) osd.findViewById(R.id.personname)).setText("Manager");
            ((EditText) osd.findViewById(R.id.perpose)).setText("Audit");
            osd.findViewById(R.id.btnMarkAtt).performClick();
            int n = i;
            Host.until("visit sent", () -> "Y".equals(visit(osd, n).getKEY_OSD_UPLOAD_STATUS()));
        }
        assertEquals("N", visit(osd, 0).getKEY_OSD_STATUS());   // no photo yet: the service keeps it pending

        dash.findViewById(R.id.ln_osd_report).performClick();
        OSDReportUpdate report = Host.next(dash, OSDReportUpdate.class);
        // The pause lets the report screen fill its company spinner before positions are selected.
        Host.run(300);
        Host.installCamera();
        // Position 2 is the visit whose company is a blank space.
        select(report, 2);
        report.findViewById(R.id.saveBtn).performClick();
        assertEquals("Please Select Company", Host.toast());
        // The checks run in this order (company, then image, then narration), each failing alone,
        // so every earlier requirement is met before the next one is tested.
        select(report, 0);
        report.findViewById(R.id.saveBtn).performClick();
        assertEquals("Please Select An Image First", Host.toast());
        report.findViewById(R.id.imageCapture).performClick();
        Host.takePicture(report, 500, 400);
        report.findViewById(R.id.saveBtn).performClick();
        assertEquals("Please Select Narration", Host.toast());

        // The live network info is kept so it can be put back once the offline save has been
        // checked.
        ConnectivityManager cm = (ConnectivityManager) report.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        ((EditText) report.findViewById(R.id.narrationED)).setText("Met the manager");
        // Every field is filled at this point, so the only thing that stops the save is the
        // missing connection.
        report.findViewById(R.id.saveBtn).performClick();
        assertEquals("Enable Internet", Host.toast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog check guards against a progress dialog that stays on screen after the offline
        // refusal.
        assertFalse("a dialog is left open", dialog != null && dialog.isShowing());
        shadowOf(cm).setActiveNetworkInfo(online);

        // the second visit reported now; the first one, saved offline, is the one sent
        select(report, 1);
        report.findViewById(R.id.imageCapture).performClick();
        Host.takePicture(report, 500, 400);
        ((EditText) report.findViewById(R.id.narrationED)).setText("Collected the order");
        report.findViewById(R.id.saveBtn).performClick();
        // The wait accepts either row, so the asserts that follow can tell which one was actually
        // sent.
        Host.until("a visit marked done", () -> "Y".equals(visit(report, 0).getKEY_OSD_STATUS())
                || "Y".equals(visit(report, 1).getKEY_OSD_STATUS()));
        // Row 0 is the visit saved offline and becomes done first. Row 1, just reported, is still
        // pending at this point.
        assertEquals("Y", visit(report, 0).getKEY_OSD_STATUS());
        assertEquals("N", visit(report, 1).getKEY_OSD_STATUS());

        Host.until("report saved", () -> "OSD Report Add Successfully".equals(Host.toast()));
        OSDReportUpdate again = Host.next(report, OSDReportUpdate.class);   // sends the pending one on opening
        // Opening the screen again is what completes row 1, matching the comment on the line
        // above.
        Host.until("second visit marked done", () -> "Y".equals(visit(again, 1).getKEY_OSD_STATUS()));
        assertEquals("Met the manager", visit(again, 0).getKEY_OSD_NARRATION());
        assertEquals("Collected the order", visit(again, 1).getKEY_OSD_NARRATION());
        // The third visit was never reported, so it stays pending.
        assertEquals("N", visit(again, 2).getKEY_OSD_STATUS());
    }

    @Test
    public void markOsdWorksAfterTheGrantInArabicDigitsWithASecondServerTime() throws Exception {
        Dashboard dash = Host.login();
        // Permission is denied while MarkOsd opens and granted only afterwards. The result
        // callback is then called by hand, as the system would do after a request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MarkOsd osd = openMarkOsd(dash);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        osd.onRequestPermissionsResult(MarkOsd.MY_PERMISSIONS_REQUEST_LOCATION,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});

        // The caller's locale is saved so the finally block can restore it even if a step fails.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            // This run lets the screen act on the grant while the Egyptian Arabic locale is in
            // force.
            Host.run(1500);
            for (int id : new int[]{R.id.where, R.id.companyname, R.id.personname, R.id.perpose}) {
                ((EditText) osd.findViewById(id)).setText("Depot");
            }
            osd.findViewById(R.id.btnMarkAtt).performClick();
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals("OSD Add Successfully", Host.toast());
        // The pattern accepts ASCII digits only, so a date written in the locale's own digits
        // fails this check.
        assertTrue(visit(osd, 0).getKEY_OSD_DATE().matches("[0-9]{4}-[0-9]{2}-[0-9]{2} [0-9]{2}:[0-9]{2}:[0-9]{2}"));
        Host.until("visit sent", () -> "Y".equals(visit(osd, 0).getKEY_OSD_UPLOAD_STATUS()));

        // a second server time: the clock still runs one second a second
        osd.new GetData().execute();
        Host.run(1500);
        // Parsing uses an English locale so the ASCII digits on the clock read back reliably.
        SimpleDateFormat clock = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        long before = clock.parse(Host.text(osd, R.id.tvAttTime)).getTime();
        Host.run(3000);
        long after = clock.parse(Host.text(osd, R.id.tvAttTime)).getTime();
        // The limit is 3000 ms plus one second of slack. A clock ticking twice, once per fetch,
        // would show about 6000 ms.
        assertTrue("clock advanced " + (after - before) + " ms in 3 s", after - before <= 4000);
    }

    @Test
    public void aPhotoForALaterVisitIsSentAndOnlyThenReported() {
        Dashboard dash = Host.login();
        dash.findViewById(R.id.ln_osd_report).performClick();
        Host.next(dash, OSDReportUpdate.class);   // the first opening clears the local visits
        MarkOsd osd = openMarkOsd(dash);
        for (String company : new String[]{"Alpha", "Beta"}) {
            for (int id : new int[]{R.id.where, R.id.personname, R.id.perpose}) {
                ((EditText) osd.findViewById(id)).setText("Depot");
            }
            ((EditText) osd.findViewById(R.id.companyname)).setText(company);
            osd.findViewById(R.id.btnMarkAtt).performClick();
            // The first visit is row 0 and the second is row 1, so each loop waits on its own row.
            Host.until("visit sent", () -> "Y".equals(visit(osd, company.equals("Alpha") ? 0 : 1).getKEY_OSD_UPLOAD_STATUS()));
        }

        dash.findViewById(R.id.ln_osd_report).performClick();
        OSDReportUpdate report = Host.next(dash, OSDReportUpdate.class);
        Host.run(300);
        Host.installCamera();
        // Position 1 is the later visit, Beta, and only that one gets a picture and narration.
        select(report, 1);
        report.findViewById(R.id.imageCapture).performClick();
        Host.takePicture(report, 500, 400);
        ((EditText) report.findViewById(R.id.narrationED)).setText("Collected the order");
        report.findViewById(R.id.saveBtn).performClick();
        Host.until("report saved", () -> "OSD Report Add Successfully".equals(Host.toast()));
        assertEquals("Y", visit(report, 1).getKEY_OSD_STATUS());
        // The earlier visit, with no photo of its own, must stay pending.
        assertEquals("N", visit(report, 0).getKEY_OSD_STATUS());
    }

    /** With a GPS fix at hand, opens MarkOsd from its Dashboard tile and waits for its server clock. */
    private static MarkOsd openMarkOsd(Dashboard dash) {
        // The fix is set as the last known GPS location before the tile is pressed, so MarkOsd has
        // a location ready when it starts.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.5204);
        fix.setLongitude(73.8567);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        // The elapsed-realtime stamp matches the current clock, so the fix reads as fresh rather
        // than stale.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) dash.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        dash.findViewById(R.id.ln_osd).performClick();
        MarkOsd osd = Host.next(dash, MarkOsd.class);
        // The clock shows a year-first date, so a text starting with "20" means the server time
        // has arrived.
        Host.until("server clock", () -> Host.text(osd, R.id.tvAttTime).startsWith("20"));
        return osd;
    }

    private static void select(OSDReportUpdate report, int position) {
        ((Spinner) report.findViewById(R.id.companynameSpin)).setSelection(position);
        // The short run lets the spinner's selection handler act before the test goes on.
        Host.run(200);
    }

    private static OSDactivity visit(Context context, int index) {
        // A new handler reads every stored visit each time it is called, so the result always
        // reflects the current database. The index follows the list's order.
        List<OSDactivity> rows = new DatabaseHandler(context).AllOSD();
        return rows.get(index);
    }
}
