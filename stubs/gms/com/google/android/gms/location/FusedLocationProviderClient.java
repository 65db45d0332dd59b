// Stand-in for Play services' FusedLocationProviderClient over android.location.LocationManager:
// the fixes of the GPS and network providers are handed to the LocationCallback.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class FusedLocationProviderClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /**
     * Listens on the GPS and network providers (minimum time the request's interval) until the
     * request's number of updates has been delivered. The newest last known fix, if any, is
     * delivered first. Callbacks run on the given looper, or the calling thread's when null.
     * Throws SecurityException without a location permission, as LocationManager does.
     */
    public void requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        if (looper == null) {
            looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        }
        final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        final Updates updates = new Updates(lm, callback, request.getNumUpdates());
        List<String> known = lm.getAllProviders();
        Location last = null;
        for (String provider : PROVIDERS) {
            if (!known.contains(provider)) {
                continue;
            }
            Location l = lm.getLastKnownLocation(provider);
            if (l != null && (last == null || l.getTime() > last.getTime())) {
                last = l;
            }
            lm.requestLocationUpdates(provider, request.getInterval(), 0f, updates, looper);
        }
        if (last != null) {
            final Location lastKnown = last;
            new Handler(looper).post(new Runnable() {
                @Override
                public void run() {
                    updates.onLocationChanged(lastKnown);
                }
            });
        }
    }

    /** One request's listener: forwards fixes and stops after the wanted number. */
    private static class Updates implements LocationListener {
        private final LocationManager lm;
        private final LocationCallback callback;
        private final int wanted;
        private int delivered;

        Updates(LocationManager lm, LocationCallback callback, int wanted) {
            this.lm = lm;
            this.callback = callback;
            this.wanted = wanted;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (delivered >= wanted) {
                return;
            }
            delivered++;
            if (delivered >= wanted) {
                lm.removeUpdates(this);
            }
            callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
