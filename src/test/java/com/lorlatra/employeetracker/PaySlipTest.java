/*
 * Checks the pay slip screen end to end. A month is picked through the dialog's number pickers and
 * the slip is fetched. Its PDF text is compared with the service's own answer for the same month,
 * and the PDF is then copied into a folder picked through the document-tree intent. Failure paths
 * are covered too: a folder deleted before writing, a service address that cannot be reached, and
 * an earnings entry without amounts that must make PDFUtility throw. The service address is
 * swapped through a system property and restored in a finally block.
 */
package com.lorlatra.employeetracker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.lorlatra.employeetracker.activity.Dashboard;
import com.lorlatra.employeetracker.activity.PaySlipActivity;
import com.lorlatra.employeetracker.model.PaySlipModel;
import com.lorlatra.employeetracker.util.Currency;
import com.lorlatra.employeetracker.util.PDFUtility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The pay slip from its Dashboard tile, the month picker's result and the figures the PDF carries. */
@RunWith(RobolectricTestRunner.class)
public class PaySlipTest {

    @Test
    public void paySlipOfPickedMonthIsShownAndSaved() throws Exception {
        File root = Host.Documents.install();
        Dashboard dashboard = Host.login();
        dashboard.findViewById(R.id.ln_ViewPay_slip).performClick();
        PaySlipActivity slip = Host.next(dashboard, PaySlipActivity.class);

        // Asking before a month is picked must be refused with a toast.
        slip.findViewById(R.id.getdata).performClick();
        assertEquals("Please Select Month or Year", Host.toast());

        // The user turns the picker to May 2026 (month 4 of 0-11; a day of it is absent) and presses OK.
        slip.findViewById(R.id.datepicker).performClick();
        // The pause lets the picker dialog finish showing before its views are searched.
        Host.run(300);
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> spinners = new ArrayList<>();
        // The pickers are collected depth-first, so index 0 is the month and index 1 is the year.
        collect(picker.getWindow().getDecorView(), spinners);
        spinners.get(0).setValue(4);
        spinners.get(1).setValue(2026);
        ((androidx.appcompat.app.AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(300);
        assertEquals("May-2026", Host.text(slip, R.id.datepicker));

        slip.findViewById(R.id.getdata).performClick();
        Host.until("pay slip shown", () -> slip.findViewById(R.id.save).getVisibility() == View.VISIBLE);
        assertEquals("Pay Slip Created", Host.toast());
        File pdf = new File(slip.getExternalFilesDir(null), "PaySlip.pdf");
        PdfReader reader = new PdfReader(pdf.getAbsolutePath());
        // Every run of whitespace is collapsed to one space, so the contains checks match even
        // where the PDF breaks lines.
        String text = PdfTextExtractor.getTextFromPage(reader, 1).replaceAll("\\s+", " ");
        reader.close();

        // The same service call is made directly to get the figures the slip should carry.
        JSONObject data = new JSONObject(Host.soap("/ETWebService", "getPaySlipData", "empDetails",
                "{\"EmpDtls\":{\"CmpCD\":\"TST01\",\"EmpID\":\"E1001\",\"ForYear\":\"2026\",\"ForMonth\":\"4\"}}"))
                .getJSONObject("response").getJSONArray("DataArray").getJSONObject(0);
        assertTrue(text, text.contains("May-2026") && text.contains("Asha Kulkarni")
                && text.contains("Working days " + data.getString("WorkDays"))
                && text.contains("Paid Leave " + data.getString("PaidLeaves"))
                && text.contains("Absent " + data.getString("AbsentDays"))
                && text.contains("Payable days " + data.getString("DaysPaid"))
                && text.contains("B. Total Ded. Rs. " + data.getString("TotDedAmt"))
                && text.contains("Net Pay Rs. " + data.getString("NetSalary"))
                && text.contains("TDS " + data.getString("TdsAmt"))
                && text.contains("(" + Currency.convertToIndianCurrency(data.getString("NetSalary")) + ")"));
        JSONArray earnings = data.getJSONArray("Earnings");
        for (int i = 0; i < earnings.length(); i++) {
            JSONArray e = earnings.getJSONArray(i);
            // Earnings entries carry amounts at indexes 3 and 2, written side by side. The label
            // at index 0 is checked word by word.
            assertTrue(text, text.contains(e.getString(3) + " " + e.getString(2)) && words(text, e.getString(0)));
        }
        JSONArray deductions = data.getJSONArray("Deductions");
        for (int i = 0; i < deductions.length(); i++) {
            JSONArray d = deductions.getJSONArray(i);
            // Deduction entries carry their amount at index 2.
            assertTrue(text, text.contains(d.getString(2)) && words(text, d.getString(0)));
        }

        // Save: the user picks a folder in the system's folder picker.
        slip.findViewById(R.id.save).performClick();
        Intent pick = shadowOf(slip).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        // The folder picker's answer is simulated by returning the URI of a tree for "Downloads"
        // under the installed document root.
        shadowOf(slip).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Host.Documents.tree("Downloads")));
        Host.run(300);
        assertEquals("Pay Slip Saved", Host.toast());
        // The saved copy must match the generated PDF byte for byte, under the name built from the
        // month, PaySlip_May_2026.pdf.
        assertArrayEquals(Files.readAllBytes(pdf.toPath()),
                Files.readAllBytes(new File(root, "Downloads/PaySlip_May_2026.pdf").toPath()));

        // A folder removed before the slip is written into it, then a month asked while the service is unreachable.
        slip.findViewById(R.id.save).performClick();
        pick = shadowOf(slip).getNextStartedActivityForResult().intent;
        Uri removed = Host.Documents.tree("Removed");
        // The folder's URI was made while it existed; deleting it now makes the write into it
        // fail.
        new File(root, "Removed").delete();
        shadowOf(slip).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(removed));
        Host.run(300);
        assertEquals("Please Try Again", Host.toast());
        String service = System.getProperty("et.service.url");
        // Port 9 on the loopback address is used as an endpoint the request cannot complete
        // against.
        System.setProperty("et.service.url", "http://127.0.0.1:9");
        try {
            // The toast count is taken first, so the wait ends on a new toast and not on the
            // earlier "Please Try Again".
            int toasts = ShadowToast.shownToastCount();
            slip.findViewById(R.id.getdata).performClick();
            Host.until("answer shown", () -> ShadowToast.shownToastCount() > toasts);
            assertEquals("Please Try Again", Host.toast());
        } finally {
            System.setProperty("et.service.url", service);
        }
    }

    @Test
    public void earningsEntryWithoutItsAmountsMakesNoSlip() throws Exception {
        // The only earnings entry has just a label and a code, with no amounts at indexes 2 and 3.
        PaySlipModel model = new PaySlipModel("May-2026", "Test Traders Pvt Ltd", "", "E1001", "Asha Kulkarni", "HR Manager",
                "Human Resources", "2023-06-01", "Pune Head Office", "PF1", "PAN1", "", "", "31", "", "", "", "0", "0", "31",
                "30000", "27000", "3000", "0", new JSONArray("[[\"Basic\",\"BASIC\"]]"),
                new JSONArray("[[\"Provident Fund\",\"PF\",\"3000\"]]"), 30000, 30000, "Pune Head Office");
        File pdf = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "PaySlip.pdf");
        // PDF creation must throw, and the done callback must never run. If it runs, the test
        // fails even without an exception.
        assertThrows(Exception.class, () -> PDFUtility.createPdf(RuntimeEnvironment.getApplication(),
                file -> fail("pay slip made without its earnings"), pdf.getAbsolutePath(), true, model));
    }

    /**
     * Returns true only if every space-separated word of the label occurs somewhere in the text,
     * in any order. A label with doubled spaces yields empty words, and those always match.
     */
    private static boolean words(String text, String label) {
        for (String word : label.split(" ")) {
            if (!text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Walks the view tree depth-first, adding each NumberPicker in layout order. It does not look
     * inside a NumberPicker's own children.
     */
    private static void collect(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
