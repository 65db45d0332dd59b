package com.lorlatra.employeetracker.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class Utilss {

    private static final int REQUEST_AML = 2296;

    private Utilss() {
    }

    /**
     * A short toast whose background is the given colour resource, white text on it.
     */
    @SuppressWarnings("deprecation")
    public static void showToast(Activity activity, String message, int colourRes) {
        float density = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);

        GradientDrawable background = new GradientDrawable();
        background.setColor(ContextCompat.getColor(activity, colourRes));
        background.setCornerRadius(8 * density);

        TextView text = new TextView(activity);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setPadding(pad * 2, pad, pad * 2, pad);
        text.setBackground(background);

        Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        toast.setView(text);
        toast.show();
    }

    /**
     * Whether ACCESS_MEDIA_LOCATION (Android 10+) is granted.
     */
    public static boolean checkPermissionForAML(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_MEDIA_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for ACCESS_MEDIA_LOCATION; only an Activity context can ask, any other is ignored.
     */
    public static void requestPermissionForAML(Context context) {
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.ACCESS_MEDIA_LOCATION}, REQUEST_AML);
        }
    }
}
