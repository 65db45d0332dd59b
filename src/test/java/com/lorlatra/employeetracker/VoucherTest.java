/*
 * Opens Voucher from its Dashboard tile and waits until the account-head spinner has loaded its
 * five heads. Each voucher is submitted by setting the date, head, amount and narration, then
 * clicking submit and waiting for a new toast. Results are read straight from the voucher table of
 * the app's database, in id order. The tests cover field checks and the sent voucher with its
 * scaled photo, vouchers kept offline and uploaded when the screen reopens, the default date, a
 * double tap, and camera results that are empty, point to a missing file or arrive after
 * recreation.
 */
package com.lorlatra.employeetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.lorlatra.employeetracker.activity.Dashboard;
import com.lorlatra.employeetracker.activity.Voucher;
import com.lorlatra.employeetracker.db.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/** A voucher from its Dashboard tile, and vouchers kept while offline uploaded later. */
@RunWith(RobolectricTestRunner.class)
public class VoucherTest {
    /**
     * A day in the past, so a stored DAY shows the picked date was used and not today's default.
     */
    private static final LocalDate DAY = LocalDate.now().minusDays(3);

    @Test
    public void voucherIsSentAndItsNumberStoredAndShown() {
        Dashboard dashboard = Host.login();
        Voucher voucher = open(dashboard);

        // Checks run in this order: date, then narration, then amount. Each click reports only the
        // first field that is missing.
        voucher.findViewById(R.id.btn_voucher_submit).performClick();
        assertEquals("Please Select a Date", Host.toast());
        pickDate(voucher);
        voucher.findViewById(R.id.btn_voucher_submit).performClick();
        assertEquals("Please Enter Narration", Host.toast());
        ((EditText) voucher.findViewById(R.id.et_narration)).setText("Taxi to client");
        voucher.findViewById(R.id.btn_voucher_submit).performClick();
        assertEquals("Please Enter Amount", Host.toast());

        // Clicking the image starts the camera request, and Host.takePicture answers it with a
        // 640×480 picture.
        voucher.findViewById(R.id.img_voucher).performClick();
        Host.takePicture(voucher, 640, 480);
        // Head position 1 is stored as "FUEL", as the row assertion below shows.
        submit(voucher, 1, "450.50", "Taxi to client");
        Host.until("voucher number shown", () -> Host.toast().startsWith("VNo:"));
        List<String[]> rows = rows(voucher);
        assertEquals(1, rows.size());
        // The voucher number stored is the same text the toast showed, and status "Y" marks the
        // voucher as sent.
        assertEquals(List.of("FUEL", DAY.toString(), "450.50", "Taxi to client", Host.toast(), "Y"),
                List.of(rows.get(0)).subList(0, 6));
        // Column 6 holds the photo as Base64. A 640×480 picture comes back as 480×360, the same
        // 4:3 shape at three quarters size.
        byte[] photo = Base64.decode(rows.get(0)[6], Base64.DEFAULT);
        Bitmap sent = BitmapFactory.decodeByteArray(photo, 0, photo.length);
        assertEquals(List.of(480, 360), List.of(sent.getWidth(), sent.getHeight()));
    }

    @Test
    public void vouchersKeptOfflineAreUploadedLaterAndMarked() {
        Dashboard dashboard = Host.login();
        // The active network is kept so that it can be restored later. Setting it to null makes
        // the app see no connection.
        ConnectivityManager cm = (ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        Voucher voucher = open(dashboard);
        shadowOf(cm).setActiveNetworkInfo(null);
        submit(voucher, 2, "120", "Lunch with client");
        // The first offline save tells the user to enable internet, and the voucher is still
        // stored.
        assertEquals("Enable Internet", Host.toast());
        submit(voucher, 3, "2400", "Hotel night");
        Host.run(1000);
        for (String[] row : rows(voucher)) {
            // Both vouchers stay "N" in the number column and in the status column while they are
            // unsent.
            assertEquals("N", row[4]);
            assertEquals("N", row[5]);
        }

        // Back online, the user opens the voucher screen again.
        shadowOf(cm).setActiveNetworkInfo(network);
        voucher.finish();
        // Reopening the screen while online is what uploads the stored vouchers. The wait ends
        // once every row is marked "Y".
        Voucher later = open(dashboard);
        Host.until("both vouchers marked", () -> rows(later).stream().allMatch(r -> r[5].equals("Y")));
        List<String[]> rows = rows(later);
        // Positions 2 and 3 are FOOD and LODG, and rows come back in the order they were saved.
        assertEquals(List.of("FOOD", "120", "Lunch with client"), List.of(rows.get(0)[0], rows.get(0)[2], rows.get(0)[3]));
        assertEquals(List.of("LODG", "2400", "Hotel night"), List.of(rows.get(1)[0], rows.get(1)[2], rows.get(1)[3]));
        assertTrue(rows.get(0)[4].startsWith("VNo:") && rows.get(1)[4].startsWith("VNo:"));
        // Each uploaded voucher gets a number of its own.
        assertNotEquals(rows.get(0)[4], rows.get(1)[4]);
    }

    @Test
    public void todayIsTakenAndADoubleTapStoresOneVoucher() {
        Dashboard dashboard = Host.login();
        Voucher voucher = open(dashboard);
        // The picker opens on today; the user leaves it there and closes it.
        voucher.findViewById(R.id.btn_voucher_date).performClick();
        // Cancelling the picker without choosing a date leaves today as the voucher's date.
        ShadowDialog.getLatestDialog().cancel();
        ((EditText) voucher.findViewById(R.id.et_amount)).setText("80");
        ((EditText) voucher.findViewById(R.id.et_narration)).setText("Bus fare");
        voucher.findViewById(R.id.btn_voucher_submit).performClick();
        // Submit is turned off at once, so a second tap during the save cannot store a second
        // voucher.
        assertFalse("submit still on while the voucher is saved", voucher.findViewById(R.id.btn_voucher_submit).isEnabled());
        Host.until("voucher number shown", () -> String.valueOf(Host.toast()).startsWith("VNo:"));
        assertEquals(1, rows(voucher).size());
        assertEquals(LocalDate.now().toString(), rows(voucher).get(0)[1]);
        // Once the number is shown, submit is turned back on for the next voucher.
        assertTrue(voucher.findViewById(R.id.btn_voucher_submit).isEnabled());
    }

    @Test
    public void cameraResultsWithoutPictureOrAfterRecreationAreHandled() throws Exception {
        Host.login();
        // Built directly through a controller, so that the same screen can be recreated later in
        // the test.
        ActivityController<Voucher> controller = Robolectric.buildActivity(Voucher.class).setup();
        Voucher voucher = controller.get();
        // A result without a Uri (the picture went to the output file) and a Uri whose file is gone.
        voucher.findViewById(R.id.img_voucher).performClick();
        Intent request = shadowOf(voucher).getNextStartedActivityForResult().intent;
        // A result with no Uri, as when the camera wrote to its output file. The test passes if
        // the result is taken without throwing.
        shadowOf(voucher).receiveResult(request, Activity.RESULT_OK, new Intent());
        voucher.findViewById(R.id.img_voucher).performClick();
        request = shadowOf(voucher).getNextStartedActivityForResult().intent;
        // A Uri whose file does not exist has to be handled without throwing.
        shadowOf(voucher).receiveResult(request, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(voucher.getCacheDir(), "missing.jpg"))));

        // The screen is recreated while the camera app is open; the result reaches the new one.
        voucher.findViewById(R.id.img_voucher).performClick();
        Voucher recreated = controller.recreate().get();
        File picture = new File(recreated.getCacheDir(), "camera.jpg");
        Files.write(picture.toPath(), Host.jpeg(640, 480));
        // The result goes straight to the recreated instance, and its picture is shown scaled to
        // 480×360.
        shadowOf(recreated).callOnActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Bitmap shown = ((BitmapDrawable) ((ImageView) recreated.findViewById(R.id.img_voucher)).getDrawable()).getBitmap();
        assertEquals(List.of(480, 360), List.of(shown.getWidth(), shown.getHeight()));
    }

    private static Voucher open(Dashboard dashboard) {
        dashboard.findViewById(R.id.ln_voucher_entry).performClick();
        Voucher voucher = Host.next(dashboard, Voucher.class);
        Spinner heads = voucher.findViewById(R.id.sp_voucher);
        // The heads arrive later than the screen, so submitting before all five are loaded would
        // pick the wrong position.
        Host.until("account heads", () -> heads.getAdapter() != null && heads.getAdapter().getCount() == 5);
        return voucher;
    }

    private static void pickDate(Voucher voucher) {
        Host.pickDate(voucher.findViewById(R.id.btn_voucher_date),
                new GregorianCalendar(DAY.getYear(), DAY.getMonthValue() - 1, DAY.getDayOfMonth()));
    }

    /** Fills in a good voucher (account head at the given position) and saves it. */
    private static void submit(Voucher voucher, int head, String amount, String narration) {
        pickDate(voucher);
        ((Spinner) voucher.findViewById(R.id.sp_voucher)).setSelection(head);
        ((EditText) voucher.findViewById(R.id.et_amount)).setText(amount);
        ((EditText) voucher.findViewById(R.id.et_narration)).setText(narration);
        Host.run(200);
        // The toast count is taken before the click. Any new toast marks the save as done, online
        // or offline.
        int toasts = ShadowToast.shownToastCount();
        voucher.findViewById(R.id.btn_voucher_submit).performClick();
        Host.until("voucher saved", () -> ShadowToast.shownToastCount() > toasts);
    }

    /** The voucher rows stored: head, date, amount, narration, voucher number, status, photo. */
    private static List<String[]> rows(Voucher voucher) {
        List<String[]> rows = new ArrayList<>();
        // Reads the app's own table directly. The try block closes the cursor.
        try (Cursor c = new DatabaseHandler(voucher).getReadableDatabase().rawQuery(
                "SELECT headcode, date, amount, narration, voucherno, status, voucherimg FROM voucher ORDER BY id", null)) {
            while (c.moveToNext()) {
                rows.add(new String[]{c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
                        c.getString(5), c.getString(6)});
            }
        }
        return rows;
    }
}
