// Stand-in for Play services' SettingsApi: location settings are satisfied when LocationManager
// has the GPS or the network provider enabled.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class SettingsApi {
    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        final Context context = client.getContext();
        return new PendingResult<LocationSettingsResult>() {
            @Override
            protected LocationSettingsResult compute() {
                LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                boolean on = lm != null && (enabled(lm, LocationManager.GPS_PROVIDER)
                        || enabled(lm, LocationManager.NETWORK_PROVIDER));
                return new LocationSettingsResult(new Status(on ? LocationSettingsStatusCodes.SUCCESS
                        : LocationSettingsStatusCodes.RESOLUTION_REQUIRED));
            }
        };
    }

    private static boolean enabled(LocationManager lm, String provider) {
        try {
            return lm.isProviderEnabled(provider);
        } catch (RuntimeException e) {
            return false;
        }
    }
}
