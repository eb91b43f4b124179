// Stand-in for the Google Maps Marker (a map renderer that can't be had here): a marker placed on a GoogleMap.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
    }

    public LatLng getPosition() { return position; }

    public String getTitle() { return title; }
}
