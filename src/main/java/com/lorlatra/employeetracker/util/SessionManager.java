package com.lorlatra.employeetracker.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Session flags kept in "EmployeeTrackerpref", so a logout that clears that file ends the session
 * too. Nothing stored (fresh install, after cleardata() or a cleared file) means isRed() is false,
 * which FirstActivitySplash routes to Login.
 */
public class SessionManager {

    private static final String PREF_NAME = "EmployeeTrackerpref";
    private static final String KEY_LOGGED_IN = "isLoggedIn";
    private static final String KEY_FIRST = "isFirst";

    private final SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setLogin(boolean isLoggedIn) {
        pref.edit().putBoolean(KEY_LOGGED_IN, isLoggedIn).commit();
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(KEY_LOGGED_IN, false);
    }

    public void setFirst(boolean isFirst) {
        pref.edit().putBoolean(KEY_FIRST, isFirst).commit();
    }

    /**
     * True until a login has set it false; a fresh install counts as first.
     */
    public boolean isFirst() {
        return pref.getBoolean(KEY_FIRST, true);
    }

    /**
     * Whether any session flag has been stored yet.
     */
    public boolean isRed() {
        return pref.contains(KEY_LOGGED_IN) || pref.contains(KEY_FIRST);
    }

    /**
     * Removes every session flag, so the session reads as a fresh install again.
     */
    public void cleardata() {
        pref.edit().remove(KEY_LOGGED_IN).remove(KEY_FIRST).commit();
    }
}
