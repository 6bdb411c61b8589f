/*
 * Reads a last-known fix once, at construction. GPS is tried before network, canGetLocation turns
 * true if either provider is enabled, and the first non-null fix found is kept for the getters.
 */
package com.norbetix.selrator.sitisfa.utilsiti;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * GPSTracker for a BroadcastReceiver: it only reads the last known location of the GPS or the
 * network provider, registers no listener and shows no dialog.
 */
public class GPSTrackerFromReceiver {

    Location location;
    boolean canGetLocation = false;

    public GPSTrackerFromReceiver(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    canGetLocation = true;
                    // Keeps the GPS fix when both providers are enabled; the network fix is used
                    // only when GPS gave none.
                    if (location == null) {
                        location = locationManager.getLastKnownLocation(provider);
                    }
                }
            } catch (SecurityException e) {
                // A missing permission is only logged, and the loop moves on to the next provider.
                e.printStackTrace();
            }
        }
    }

    public boolean canGetLocation() {
        return this.canGetLocation;
    }

    public double getLatitude() {
        // canGetLocation can be true while no fix exists; then both getters return 0.0.
        return location != null ? location.getLatitude() : 0.0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0.0;
    }
}
