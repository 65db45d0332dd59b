/*
 * Logs in, sends punches for the seed employee directly to the web service replacement, then opens
 * ViewAttendance from the Dashboard, which fetches today's report first. Dates are set on the
 * start and end fields, get-data is pressed, and the test waits for the success toast before
 * reading the list adapter's rows as date, in time and out time. Toasts are reset before each
 * fetch so that an earlier report cannot satisfy the wait.
 */
package com.lorlatra.employeetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlatra.employeetracker.activity.Dashboard;
import com.lorlatra.employeetracker.activity.ViewAttendance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** View attendance: a date range of the service's punches, each day's first and last punch. */
@RunWith(RobolectricTestRunner.class)
public class ViewAttendanceTest {

    @Test
    public void dateRangeShowsEachDaysFirstAndLastPunch() throws Exception {
        // The punches are sent after login, so only the app's fetch brings them onto the device.
        Dashboard dash = Host.login();
        // punches from other devices: two on one day (sent out of order), one on the next
        punch("2026-02-10 18:40:03", "V2");
        punch("2026-02-10 09:05:12", "V1");
        punch("2026-02-11 10:00:00", "V3");
        ViewAttendance view = open(dash);
        // Host.pickDate fills the field, and the next assertion checks that the field holds the
        // yyyy-MM-dd form.
        Host.pickDate(view.findViewById(R.id.datepicker), new GregorianCalendar(2026, Calendar.FEBRUARY, 10));
        Host.pickDate(view.findViewById(R.id.enddate), new GregorianCalendar(2026, Calendar.FEBRUARY, 11));
        assertEquals("2026-02-10 2026-02-11", Host.text(view, R.id.datepicker) + " " + Host.text(view, R.id.enddate));
        ShadowToast.reset();
        view.findViewById(R.id.getdata).performClick();
        Host.until("report", () -> "Get Data Successfully".equals(Host.toast()));
        ListView list = view.findViewById(R.id.list_item);
        // Three punches over two days give one row per day, not one row per punch.
        assertEquals(2, list.getAdapter().getCount());
        // The newer day comes first. A day with a single punch shows it as the in time and "-" as
        // the out time.
        assertEquals(Arrays.asList("2026-02-11", "10:00:00", "-"), Arrays.asList(row(view, 0)));
        // On the 10th the earlier time is the in time, even though that punch was sent second.
        assertEquals(Arrays.asList("2026-02-10", "09:05:12", "18:40:03"), Arrays.asList(row(view, 1)));
    }

    /** Two quick presses of get-data list the range's days once. */
    @Test
    public void twoQuickFetchesListTheDaysOnce() throws Exception {
        Dashboard dash = Host.login();
        punch("2026-03-02 09:00:00", "W1");
        punch("2026-03-03 09:30:00", "W2");
        ViewAttendance view = open(dash);
        Host.pickDate(view.findViewById(R.id.datepicker), new GregorianCalendar(2026, Calendar.MARCH, 2));
        Host.pickDate(view.findViewById(R.id.enddate), new GregorianCalendar(2026, Calendar.MARCH, 3));
        ShadowToast.reset();
        view.findViewById(R.id.getdata).performClick();
        // The second press comes before the first reply is handled. Counting two toasts waits for
        // both replies.
        view.findViewById(R.id.getdata).performClick();
        Host.until("both reports", () -> ShadowToast.shownToastCount() == 2);
        Host.run(300);
        assertEquals("Get Data Successfully", Host.toast());
        // A count of 2 means the second fetch replaced the list rather than adding its two days
        // again.
        assertEquals(2, ((ListView) view.findViewById(R.id.list_item)).getAdapter().getCount());
        assertEquals(Arrays.asList("2026-03-03", "09:30:00", "-"), Arrays.asList(row(view, 0)));
    }

    /** Opens the check-attendance tile; the screen fetches today's report at once. */
    static ViewAttendance open(Dashboard dash) {
        ShadowToast.reset();
        dash.findViewById(R.id.ln_check_attendance).performClick();
        ViewAttendance view = Host.next(dash, ViewAttendance.class);
        // Waiting here means the automatic fetch for today has finished before a test sets its own
        // dates.
        Host.until("today's report", () -> "Get Data Successfully".equals(Host.toast()));
        return view;
    }

    /** Row i of the list as shown: date, in, out. */
    static String[] row(ViewAttendance view, int i) {
        ListView list = view.findViewById(R.id.list_item);
        // Builds the row view fresh from the adapter and reads its three TextViews by id.
        View row = list.getAdapter().getView(i, null, list);
        int[] ids = {R.id.tvDate, R.id.intime, R.id.outime};
        String[] texts = new String[3];
        for (int k = 0; k < 3; k++) {
            texts[k] = ((TextView) row.findViewById(ids[k])).getText().toString();
        }
        return texts;
    }

    /** Sends a punch of the seed employee straight to the web service replacement. */
    static void punch(String at, String recId) throws Exception {
        String json = "{\"AttDtls\":{\"CmpCD\":\"TST01\",\"UserID\":\"asha\",\"RecID\":\"" + recId + "\",\"AttDT\":\"" + at
                + "\",\"EmpID\":\"E1001\",\"VerfBy\":\"1\",\"CardNo\":\"NA\",\"DevID\":\"DEV-GATE\",\"DevSNo\":\"NA\","
                + "\"LatLongs\":\"18.5,73.8\",\"VerfStat\":\"7\"}}";
        // The punch has to be accepted with "Ok", or the later rows would be missing for a reason
        // other than the screen.
        assertTrue(Host.soap("/ETWebService", "insAttendance", "attDetails", json).contains("Ok"));
    }
}
