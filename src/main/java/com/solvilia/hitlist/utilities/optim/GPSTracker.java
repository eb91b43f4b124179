/*
 * Wraps LocationManager as a LocationListener. The constructor seeds a location from the
 * providers' last fixes and subscribes for updates, and onLocationChanged then replaces the stored
 * fix that the getters read. Updates keep arriving until something removes this listener, because
 * no method here unregisters it.
 */
package com.solvilia.hitlist.utilities.optim;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Takes the last known GPS or network location and keeps listening for updates. Subclasses
 * override onLocationChanged (calling super) to act on each new fix.
 */
public class GPSTracker implements LocationListener {

    /**
     * Updates are asked for at most once a minute and only after the device has moved at least 10
     * metres.
     */
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    private boolean canGetLocation = false;
    private Location location;

    /**
     * The network fix is read first, so a GPS fix wins when both exist.
     */
    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                location = last;
                canGetLocation = true;
            }
            // An enabled provider sets canGetLocation to true even when no fix is known yet, so a
            // true result can still come with coordinates of 0.
            if (locationManager.isProviderEnabled(provider)) {
                canGetLocation = true;
                // The listener is registered with no Looper argument, so the calling thread must
                // have one, as the main thread does.
                locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
            }
        }
    }

    /**
     * True when a provider is enabled or a location is known.
     */
    public boolean canGetLocation() {
        return canGetLocation;
    }

    /**
     * 0 while no location is known.
     */
    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
        canGetLocation = true;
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
