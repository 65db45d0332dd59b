// Stand-in for Play services' LocationServices: entry points of the LocationManager-backed stand-in.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    /** Token passed to GoogleApiClient.Builder.addApi; nothing reads it. */
    public static final Object API = new Object();

    public static final SettingsApi SettingsApi = new SettingsApi();

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
