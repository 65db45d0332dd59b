/*
 * Logs in, stores two attendance rows, two OSD rows and two leave reasons straight through
 * DatabaseHandler, then opens ViewAllData from the Dashboard tile. For each spinner position (0
 * attendance, 1 OSD, 2 leave), the rows helper selects it, presses the Show button and gathers the
 * texts of every listed row. Each choice is expected to list its rows in the order they were
 * stored, with only the row's value fields read.
 */
package com.lorlatra.employeetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.lorlatra.employeetracker.activity.Dashboard;
import com.lorlatra.employeetracker.activity.ViewAllData;
import com.lorlatra.employeetracker.db.DatabaseHandler;
import com.lorlatra.employeetracker.model.AttLeave;
import com.lorlatra.employeetracker.model.Attendance;
import com.lorlatra.employeetracker.model.OSDactivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The Dashboard's "View All Data" tile opens ViewAllData, whose Attandance, OSD and Leave
 * choices each list the rows stored on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewAllDataTest {

    @Test
    public void eachChoiceListsItsStoredRows() {
        Dashboard dash = Host.login();
        DatabaseHandler db = new DatabaseHandler(dash);
        // The last constructor argument becomes the row's shown status, so this row lists "no" and
        // the next one "yes".
        db.addattendance(new Attendance("TST01", "asha", "2026-05-06 09:12:00", "E1001", "1", "NA",
                "18.5204,73.8567", "7", "DEV-PUN-01", "9876500001", "no"));   // not sent yet: each row keeps its own status
        db.addattendance(new Attendance("TST01", "asha", "2026-05-06 18:40:00", "E1001", "1", "NA",
                "18.5210,73.8570", "7", "DEV-PUN-01", "9876500001", "yes"));
        // The last argument ("Y" here, "N" in the next row) is what the OSD list shows after the
        // time and the location.
        db.addOSD(new OSDactivity("2026-05-07 11:00:00", "18.60,73.90", "NA", " WG: Depot CN: Alpha PN: Rao PR: Audit",
                "", "", "Depot", "Alpha", "Rao", "Audit", "N", "Y"));
        db.addOSD(new OSDactivity("2026-05-08 15:30:00", "18.70,73.95", "NA", " WG: Port CN: Beta PN: Iyer PR: Order",
                "", "", "Port", "Beta", "Iyer", "Order", "N", "N"));
        db.MarkLeave(new AttLeave("Sister's wedding"));
        db.MarkLeave(new AttLeave("Dental surgery"));

        // The tile is clicked on the Dashboard itself, and Host.next then picks up the ViewAllData
        // that the click started.
        dash.findViewById(R.id.ln_View_All_Data).performClick();
        ViewAllData screen = Host.next(dash, ViewAllData.class);
        Host.run(300);
        // Each attendance row gives three values in this order: time, status, location.
        assertEquals(List.of("2026-05-06 09:12:00", "no", "18.5204,73.8567", "2026-05-06 18:40:00", "yes", "18.5210,73.8570"),
                rows(screen, 0));
        assertEquals(List.of("2026-05-07 11:00:00", "18.60,73.90", "Y", "2026-05-08 15:30:00", "18.70,73.95", "N"),
                rows(screen, 1));
        // Leave rows give only the reason text, one value each.
        assertEquals(List.of("Sister's wedding", "Dental surgery"), rows(screen, 2));
    }

    /** Picks the spinner's choice, presses Show and returns the values shown in the listed rows. */
    private static List<String> rows(ViewAllData screen, int choice) {
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(choice);
        // Lets the main looper run the spinner's selection handling before Show is pressed.
        Host.run(200);
        Button show = null;
        // Show is found by its text among the root view's touchable views, and the last match
        // wins.
        for (View v : screen.findViewById(R.id.spinner).getRootView().getTouchables()) {
            if (v instanceof Button && "Show".contentEquals(((Button) v).getText())) {
                show = (Button) v;
            }
        }
        // performClick is true only when a click listener ran, so a Show button with no listener
        // also fails here.
        assertTrue("no Show button", show != null && show.performClick());
        ListView list = screen.findViewById(R.id.recyleview);
        ListAdapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a new row view for each position, which
            // is then walked for its values.
            collect(adapter.getView(i, null, list), texts);
        }
        return texts;
    }

    /**
     * Walks the view tree depth-first, so the values come out in layout order, row by row.
     */
    private static void collect(View v, List<String> texts) {
        if (v instanceof android.widget.TextView && v.getId() != View.NO_ID) {   // the row's values, not its labels
            texts.add(((android.widget.TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
