/*
 * Robolectric tests that open the leave-info screen from the Dashboard and check what it lists for
 * a chosen date range. show waits for the opening load, sets the start and end pickers and fetches
 * again. rows then reads each RecyclerView row into one pipe-joined string, and the tests compare
 * these strings whole, along with the totals text. The French-locale test reruns the English test
 * body under Locale.FRANCE, and restores the default locale in finally so later tests keep theirs.
 */
package com.lorlatra.employeetracker;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlatra.employeetracker.activity.Dashboard;
import com.lorlatra.employeetracker.activity.LeaveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The Dashboard's leave-info tile, a date range, the rows and the totals line. */
@RunWith(RobolectricTestRunner.class)
public class LeaveInfoTest {

    /** Opens Leave Info from the Dashboard tile, picks the range and gets its data. */
    static LeaveInfo show(Dashboard dash, Calendar from, Calendar to) {
        dash.findViewById(R.id.leave_info).performClick();
        LeaveInfo info = Host.next(dash, LeaveInfo.class);
        View progress = info.findViewById(R.id.progress_leave);
        // The screen loads data when it opens, so waiting here keeps the range fetch from starting
        // while that first load is still in progress.
        Host.until("today's leaves", () -> progress.getVisibility() == View.GONE);
        Host.pickDate(info.findViewById(R.id.leave_date_picker), from);
        Host.pickDate(info.findViewById(R.id.leave_end_date), to);
        info.findViewById(R.id.leave_get_data).performClick();
        Host.until("the range's leaves", () -> progress.getVisibility() == View.GONE);
        Host.run(300);
        return info;
    }

    /** The rows shown: type|days|from|to|reason|[half day|]status. */
    static List<String> rows(LeaveInfo info) {
        RecyclerView list = info.findViewById(R.id.recyleview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling to each position first lets findViewHolderForAdapterPosition return a
            // bound holder for rows that were off screen; without it that call can return null and
            // the next line would throw.
            list.scrollToPosition(i);
            Host.run(100);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            StringBuilder s = new StringBuilder();
            for (int id : new int[]{R.id.t_leavetype, R.id.t_leave_days, R.id.t_from_date, R.id.t_to_date,
                    R.id.t_leave_reason, R.id.t_half_day_stat, R.id.t_leave_status}) {
                // The half-day text is added only when rec_linear is visible, so a whole-day row
                // has six fields and a half-day row seven, e.g. Sick Leave|1.5|...|Checkup|Second
                // Half|Pending for Approval.
                if (id != R.id.t_half_day_stat || row.findViewById(R.id.rec_linear).getVisibility() == View.VISIBLE) {
                    // A bar is added only once the builder already holds text, so the joined row
                    // has no leading separator.
                    s.append(s.length() > 0 ? "|" : "").append(((TextView) row.findViewById(id)).getText());
                }
            }
            rows.add(s.toString());
        }
        return rows;
    }

    static Calendar day(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, so month 3 becomes index 2, which is March; the time of
        // day stays at the current moment.
        c.set(year, month - 1, day);
        return c;
    }

    /** The seed's approved and discarded leaves of March to May 2026: their rows, labels and totals. */
    @Test
    public void showsLeavesOfRangeWithStatusLabelsAndTotals() {
        LeaveInfo info = show(Host.login(), day(2026, 3, 1), day(2026, 5, 31));
        assertEquals(Arrays.asList("Sick Leave|2|09-Mar-2026|10-Mar-2026|Fever|Approved",
                "Casual Leave|1|04-May-2026|04-May-2026|Family function|Discarded"), rows(info));
        // Total 3.0 is the two approved days plus the one discarded day, and Not Approved is 0.0
        // because neither leave is pending.
        assertEquals("Total Leave : 3.0 Approved : 2.0 Not Approved : 0.0\n Discarded Leaves: 1.0",
                Host.text(info, R.id.btn_total));
    }

    /** The same with the device in French: the service's English month names still sort. */
    @Test
    public void showsLeavesOfRangeInAnotherDeviceLanguage() {
        Locale locale = Locale.getDefault();
        // Running the same body under French checks that reading the service's dates does not
        // depend on the device locale; finally restores the default even when an assertion fails.
        Locale.setDefault(Locale.FRANCE);
        try {
            showsLeavesOfRangeWithStatusLabelsAndTotals();
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** Two quick presses of get-data show the range's rows and totals once. */
    @Test
    public void twoQuickFetchesShowTheRowsOnce() {
        LeaveInfo info = show(Host.login(), day(2026, 3, 1), day(2026, 5, 31));
        // The two clicks have no looper run between them, so both fetches are outstanding at once,
        // and the rows must still appear only once.
        info.findViewById(R.id.leave_get_data).performClick();
        info.findViewById(R.id.leave_get_data).performClick();
        Host.until("both fetches", () -> info.findViewById(R.id.progress_leave).getVisibility() == View.GONE);
        Host.run(1000);
        assertEquals(Arrays.asList("Sick Leave|2|09-Mar-2026|10-Mar-2026|Fever|Approved",
                "Casual Leave|1|04-May-2026|04-May-2026|Family function|Discarded"), rows(info));
        assertEquals("Total Leave : 3.0 Approved : 2.0 Not Approved : 0.0\n Discarded Leaves: 1.0",
                Host.text(info, R.id.btn_total));
    }
}
