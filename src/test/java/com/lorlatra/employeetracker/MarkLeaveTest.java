/*
 * Robolectric tests that fill in and submit the mark-leave form reached from the Dashboard, then
 * check the result through LeaveInfoTest's show and rows helpers. open waits for the leave-type
 * list and the balance panel. chooseType, type and pickDate then fill the form, and submit presses
 * Apply and returns the newest toast. startAtEarliest learns the earliest allowed start from the
 * refusal toast for yesterday, so no test has to compute it. failedSendKeepsTheForm points the
 * et.service.url system property at a closed local port and restores it in finally.
 */
package com.lorlatra.employeetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.lorlatra.employeetracker.activity.Dashboard;
import com.lorlatra.employeetracker.activity.LeaveInfo;
import com.lorlatra.employeetracker.activity.MarkLeave;
import com.lorlatra.employeetracker.db.DatabaseHandler;
import com.lorlatra.employeetracker.model.LeaveTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The Dashboard's leave tile, and MarkLeave's days, half-day, end-date, max-leave and earliest-start rules. */
@RunWith(RobolectricTestRunner.class)
public class MarkLeaveTest {
    /**
     * DAY matches the yyyy-MM-dd text on the date buttons and in refusal toasts, and SHOWN matches
     * the dd-MMM-yyyy dates in leave-info rows; Locale.ENGLISH keeps month abbreviations in
     * English whatever the default locale.
     */
    static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    static final SimpleDateFormat SHOWN = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

    /** Opens Mark Leave from the Dashboard tile and waits for the leave types and balances. */
    static MarkLeave open(Dashboard dash) {
        dash.findViewById(R.id.ln_leave).performClick();
        MarkLeave m = Host.next(dash, MarkLeave.class);
        MaterialSpinner types = m.findViewById(R.id.spn_leave_types);
        // Both conditions are needed, because the types fill the spinner's adapter and leaveLinear
        // shows the balances; choosing a type before the adapter exists would find no items.
        Host.until("leave types and balances", () -> types.getListView().getAdapter() != null
                && m.findViewById(R.id.leaveLinear).getVisibility() == View.VISIBLE);
        return m;
    }

    static void chooseType(MarkLeave m, String type) {
        MaterialSpinner types = m.findViewById(R.id.spn_leave_types);
        // The spinner is expanded so its list has item views to click; items are matched by their
        // toString text, and a type that is not listed fails the test with its name.
        types.expand();
        ListView list = types.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(type)) {
                list.performItemClick(list.getChildAt(i), i, i);
                Host.run(100);
                return;
            }
        }
        fail("no leave type " + type);
    }

    static void type(MarkLeave m, int id, String text) {
        ((EditText) m.findViewById(id)).setText(text);
        Host.run(100);
    }

    /** Presses Apply and returns the toast it brings. */
    static String submit(MarkLeave m) {
        // The toast count is taken before the click so the wait ends only on a new toast, not on
        // one left over from an earlier step.
        int shown = ShadowToast.shownToastCount();
        m.findViewById(R.id.btnMarkAtt).performClick();
        Host.until("a reply", () -> ShadowToast.shownToastCount() > shown);
        return Host.toast();
    }

    static Calendar plus(Calendar day, int days) {
        // Cloning leaves the caller's Calendar unchanged, and add rolls over month and year ends,
        // e.g. 31 March plus 1 gives 1 April.
        Calendar c = (Calendar) day.clone();
        c.add(Calendar.DATE, days);
        return c;
    }

    /**
     * Formats with DAY (yyyy-MM-dd), the form the date buttons use, so shown(today, 2) is the day
     * after tomorrow as the end-date button displays it.
     */
    static String shown(Calendar day, int plusDays) {
        return DAY.format(plus(day, plusDays).getTime());
    }

    /** The start and end dates shown on the date buttons. */
    static String dates(MarkLeave m) {
        return Host.text(m, R.id.datepicker) + " " + Host.text(m, R.id.enddate);
    }

    /**
     * Picks yesterday as the start, which is refused with "Prior To <earliest start> Now Allowed",
     * then the earliest start the toast names; returns that day.
     */
    static Calendar startAtEarliest(MarkLeave m) throws Exception {
        // Yesterday is before any start the screen allows, so picking it draws the refusal that
        // names the earliest day.
        Calendar day = plus(Calendar.getInstance(), -1);
        Host.pickDate(m.findViewById(R.id.datepicker), day);
        String refused = Host.toast();
        assertTrue(refused, refused.matches("Prior To \\d{4}-\\d\\d-\\d\\d Now Allowed"));
        // substring(9, 19) is the ten-character date after the nine characters of "Prior To "; ISO
        // dates compare correctly as strings, so this asserts the earliest start is not before
        // today.
        assertFalse(refused, refused.substring(9, 19).compareTo(shown(Calendar.getInstance(), 0)) < 0);
        day.setTime(DAY.parse(refused.substring(9, 19)));
        Host.pickDate(m.findViewById(R.id.datepicker), day);
        return day;
    }

    @Test
    public void marksLeaveAndLeaveInfoShowsIt() throws Exception {
        Dashboard dash = Host.login();
        MarkLeave m = open(dash);
        // With nothing filled in, the missing type is the refusal reported first.
        assertEquals("Please Select Leave Type", submit(m));
        chooseType(m, "Casual Leave");
        assertTrue(Host.text(m, R.id.maxLeaves).matches(" Max Leave : \\d+"));
        type(m, R.id.et_no_days, "1");
        Calendar start = startAtEarliest(m);
        m.findViewById(R.id.btnMarkAtt).performClick();
        // A missing reason appears as an error on the field rather than as a toast, so the button
        // is clicked directly, because submit would wait for a toast.
        assertEquals("Enter Your Reason", String.valueOf(((EditText) m.findViewById(R.id.reaseon)).getError()));
        type(m, R.id.reaseon, "Bank work");
        assertEquals("Leave Addded Successfully", submit(m));
        m.finish();

        // Querying a one-day range at the start date is expected to make the new leave the only
        // row.
        LeaveInfo info = LeaveInfoTest.show(dash, start, start);
        String day = SHOWN.format(start.getTime());
        // A new leave shows as Pending for Approval, and with one day the from and to dates are
        // the same.
        assertEquals(Collections.singletonList("Casual Leave|1|" + day + "|" + day + "|Bank work|Pending for Approval"),
                LeaveInfoTest.rows(info));
    }

    /**
     * Whole days end days - 1 after the start, half days ("1.5") the whole part after it and need
     * a half chosen; a start before the earliest allowed is refused and nothing is sent.
     */
    @Test
    public void daysHalfDayEndDateAndEarliestStart() throws Exception {
        // This user is expected to start with no Sick Leave used and a maximum of 8, as the
        // balance panel checks below show.
        Dashboard dash = Host.login("TST01", "9876500002");
        MarkLeave m = open(dash);
        chooseType(m, "Sick Leave");
        assertEquals(" Leave Used : 0", Host.text(m, R.id.leaveUsed));
        assertEquals(" Max Leave : 8", Host.text(m, R.id.maxLeaves));
        type(m, R.id.reaseon, "Checkup");
        Calendar today = Calendar.getInstance();
        // Typing 1.5 shows the half-day selector and moves the end date to start plus 1, the whole
        // part of 1.5.
        type(m, R.id.et_no_days, "1.5");
        assertEquals(View.VISIBLE, m.findViewById(R.id.relativeLayoutspnr).getVisibility());
        // Until a start is picked, the start button shows today.
        assertEquals(shown(today, 0) + " " + shown(today, 1), dates(m));
        assertEquals("Please Select Half Day", submit(m));
        type(m, R.id.et_no_days, "3");
        // Three whole days end two days after the start: the start day, start + 1 and start + 2.
        assertEquals(shown(today, 0) + " " + shown(today, 2), dates(m));
        Calendar start = startAtEarliest(m);
        assertEquals(shown(start, 0) + " " + shown(start, 2), dates(m));

        // Picking yesterday again is refused, and the same text returns on submit, so the refused
        // date blocks sending until a valid start is picked.
        Host.pickDate(m.findViewById(R.id.datepicker), plus(today, -1));
        String refused = "Prior To " + shown(start, 0) + " Now Allowed";
        assertEquals(refused, Host.toast());
        assertEquals(refused, submit(m));

        type(m, R.id.et_no_days, "1.5");
        Host.pickDate(m.findViewById(R.id.datepicker), start);
        assertEquals(shown(start, 0) + " " + shown(start, 1), dates(m));
        ((Spinner) m.findViewById(R.id.spn_leave_days)).setSelection(2);
        Host.run(100);
        assertEquals("Leave Addded Successfully", submit(m));
        m.finish();

        LeaveInfo info = LeaveInfoTest.show(dash, start, start);
        assertEquals(Collections.singletonList("Sick Leave|1.5|" + SHOWN.format(start.getTime()) + "|"
                + SHOWN.format(plus(start, 1).getTime()) + "|Checkup|Second Half|Pending for Approval"),
                LeaveInfoTest.rows(info));
        // A pending leave counts toward Total and Not Approved but not toward Approved, so 1.5
        // appears twice and Approved is 0.0.
        assertEquals("Total Leave : 1.5 Approved : 0.0 Not Approved : 1.5\n Discarded Leaves: 0.0",
                Host.text(info, R.id.btn_total));
    }

    /** More days than the balance are refused as typed and on submit; exactly the balance is sent. */
    @Test
    public void refusesMoreDaysThanTheBalance() throws Exception {
        MarkLeave m = open(Host.login("DEM02", "9876500003"));
        chooseType(m, "Casual Leave");
        // The maximum is read from the label rather than fixed, e.g. " Max Leave : 5" gives 5, so
        // 6 and then 5.5 are tried as too many.
        int max = Integer.parseInt(Host.text(m, R.id.maxLeaves).replace(" Max Leave : ", ""));
        type(m, R.id.reaseon, "Travel home");
        type(m, R.id.et_no_days, String.valueOf(max + 1));
        // A count above the maximum is refused by a toast as soon as it is typed, before any
        // submit.
        assertEquals("Max Leave Used", Host.toast());
        assertEquals("Max Leave Used", submit(m));
        // The half day makes this exceed the balance too, e.g. 5.5 against a maximum of 5.
        type(m, R.id.et_no_days, max + ".5");
        assertEquals("Max Leave Used", submit(m));
        type(m, R.id.et_no_days, String.valueOf(max));
        startAtEarliest(m);
        assertEquals("Leave Addded Successfully", submit(m));
    }

    /** A leave type stored from before that the service no longer lists has no balance: the service decides. */
    @Test
    public void storedTypeWithoutBalanceIsLeftToTheService() {
        Dashboard dash = Host.login();
        // The type is written straight to the local store with id 9, so the spinner lists it
        // although no balance arrives for it.
        new DatabaseHandler(dash).AddLeaveTypeData(new LeaveTypes("Comp Off", "9"));
        MarkLeave m = open(dash);
        chooseType(m, "Comp Off");
        assertEquals("Selected Comp Off", Host.toast());
        type(m, R.id.reaseon, "Worked on Sunday");
        type(m, R.id.et_no_days, "1");
        // The form still sends the leave, and the service's error text comes back as the toast.
        assertEquals("Error: Unknown leave type 9", submit(m));
    }

    /** A send that fails while the service is unreachable says so and keeps the form; sending again adds the leave. */
    @Test
    public void failedSendKeepsTheForm() throws Exception {
        MarkLeave m = open(Host.login());
        chooseType(m, "Earned Leave");
        type(m, R.id.reaseon, "Family function");
        type(m, R.id.et_no_days, "1");
        startAtEarliest(m);
        String url = System.getProperty("et.service.url");
        // Pointing the service at port 1 on the loopback address makes the send fail to connect,
        // and finally puts the previous URL back for later submits and tests.
        System.setProperty("et.service.url", "http://127.0.0.1:1");
        try {
            assertEquals("Leave Not Added, Check Your Internet Connection", submit(m));
        } finally {
            System.setProperty("et.service.url", url);
        }
        // The reason is still in its field after the failure, so the second submit needs no
        // refill.
        assertEquals("Family function", Host.text(m, R.id.reaseon));
        assertEquals("Leave Addded Successfully", submit(m));
    }

    /** A half chosen for "1.5" is not sent once the count is changed to a whole "2". */
    @Test
    public void wholeDaysAfterHalfDaySendNoHalf() throws Exception {
        MarkLeave m = open(Host.login("TST01", "9876500002"));
        chooseType(m, "Earned Leave");
        type(m, R.id.reaseon, "Moving house");
        type(m, R.id.et_no_days, "1.5");
        ((Spinner) m.findViewById(R.id.spn_leave_days)).setSelection(1);
        Host.run(100);
        type(m, R.id.et_no_days, "2");
        startAtEarliest(m);
        assertEquals("Leave Addded Successfully", submit(m));
        // The request is read from the last entry logged under the tag "my response is ", which
        // belongs to this submit, and must carry HalfDayStat NA.
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("my response is ");
        assertTrue(sent.get(sent.size() - 1).msg, sent.get(sent.size() - 1).msg.contains("\"HalfDayStat\":\"NA\""));
    }

    /** The clock on the screen ticks once a second, also after the screen was left and shown again. */
    @Test
    public void clockTicksOnceASecondAfterResumes() {
        Host.login();
        // The activity is built directly after login rather than through the Dashboard, and is
        // then taken through two pause, stop, start and resume cycles.
        ActivityController<MarkLeave> c = Robolectric.buildActivity(MarkLeave.class).setup();
        c.pause().stop().start().resume().pause().stop().start().resume();
        // A one-element array lets the anonymous watcher increment a count that the test can read;
        // a local int could not be changed from inside it.
        int[] ticks = {0};
        ((TextView) c.get().findViewById(R.id.tvAttTime)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                ticks[0]++;
            }
        });
        // Advancing the main looper by 3.5 s should give exactly 3 text changes, one a second; any
        // resume that left an extra ticker running would give more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(3, ticks[0]);
    }
}
