// Stand-in for the Google Maps CameraUpdateFactory (a map renderer that can't be had here): makes camera moves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {}

    public static CameraUpdate newLatLng(LatLng latLng) { return new CameraUpdate(latLng); }
}
