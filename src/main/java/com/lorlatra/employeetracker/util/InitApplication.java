package com.lorlatra.employeetracker.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The dark-mode choice, kept in its own preferences file so that clearing "EmployeeTrackerpref"
 * on logout does not reset it. Callers apply it with AppCompatDelegate.
 */
public class InitApplication {

    private static final String PREF_NAME = "EmployeeTrackerTheme";
    private static final String KEY_NIGHT = "NightMode";

    private final SharedPreferences pref;

    public InitApplication(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean isNightEnable() {
        return pref.getBoolean(KEY_NIGHT, false);
    }

    public void setNightenable(boolean enable) {
        pref.edit().putBoolean(KEY_NIGHT, enable).commit();
    }
}
