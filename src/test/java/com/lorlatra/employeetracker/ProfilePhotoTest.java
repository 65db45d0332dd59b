/*
 * Uses the profile photo picker twice on the Dashboard, once from the camera and once from the
 * gallery. Each time it checks that the result is reduced to two fifths of the source size in
 * three places: the saved JPEG file, the bitmap shown in the profile ImageView, and the Base64
 * picture the service returns for getPhoto. Sizes are compared as "WxH" strings built by the size
 * helper.
 */
package com.lorlatra.employeetracker;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.ImageView;

import com.lorlatra.employeetracker.activity.Dashboard;

import org.json.XML;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** A camera or gallery picture for the profile is resized to 40 %, saved, shown and uploaded (IPH). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.FdImageDecoder.class)
public class ProfilePhotoTest {

    @Test
    public void pictureIsResizedSavedShownAndUploaded() throws Exception {
        Dashboard dash = Host.login();
        // The run lets the Dashboard finish its startup work before the photo dialog is opened.
        Host.run(1500);
        Host.installCamera();
        // the camera's 500x300 picture, then the gallery's 400x250 one, each resized to 40 %
        int[][] sources = {{R.id.CameraBtn, 500, 300}, {R.id.GalleryBtn, 400, 250}};
        for (int[] source : sources) {
            // Toasts are cleared each round, so the wait sees this round's "Profile Updated" and
            // not the previous one.
            ShadowToast.reset();
            dash.findViewById(R.id.profile_addIV).performClick();
            ShadowDialog.getLatestDialog().findViewById(source[0]).performClick();
            Host.takePicture(dash, source[1], source[2]);
            Host.until("Profile Updated", () -> "Profile Updated".equals(Host.toast()));
            // Integer arithmetic gives the expected size: 500x300 becomes 200x120, and 400x250
            // becomes 160x100.
            String size = source[1] * 2 / 5 + "x" + source[2] * 2 / 5;

            File saved = new File(dash.getExternalFilesDir(null), "Employee Tracker/EmployeeTrackerProfile.jpg");
            assertEquals(size, size(BitmapFactory.decodeFile(saved.getPath())));
            ImageView shown = dash.findViewById(R.id.profile_IV);
            assertEquals(size, size(((BitmapDrawable) shown.getDrawable()).getBitmap()));
            String reply = Host.soap("/WS_GPS_Attendance", "getPhoto", "cmp_cd", Host.COMPANY,
                    "login_id", "asha", "pass_wd", "Asha@123", "emp_id", Host.EMP_ID);
            // The service replies in XML; it is converted to JSON and the Base64 EMPIMG field is
            // decoded into the stored picture's bytes.
            byte[] photo = Base64.decode(XML.toJSONObject(reply).getJSONObject("response")
                    .getJSONObject("STATUS").getString("EMPIMG"), Base64.DEFAULT);
            assertEquals(size, size(BitmapFactory.decodeByteArray(photo, 0, photo.length)));
        }
    }

    private static String size(Bitmap b) {
        return b.getWidth() + "x" + b.getHeight();
    }
}
