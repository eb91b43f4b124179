// Stand-in for the Google Maps GoogleMap (a map renderer that can't be had here): keeps the markers and the camera target, and lists the markers as text in its fragment's view.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final List<Marker> markers = new ArrayList<Marker>();
    private LatLng cameraTarget;
    TextView view;

    GoogleMap() {}

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        showMarkers();
        return marker;
    }

    /**
     * The target is only stored and nothing scrolls, unlike the library, which recenters the map.
     */
    public void moveCamera(CameraUpdate update) { cameraTarget = update.target; }

    public List<Marker> getMarkers() { return markers; }

    void showMarkers() {
        if (view == null) return;
        StringBuilder text = new StringBuilder();
        for (Marker m : markers) {
            if (text.length() > 0) text.append('\n');
            text.append(m.getTitle()).append(" (").append(m.getPosition().latitude)
                    .append(", ").append(m.getPosition().longitude).append(')');
        }
        view.setText(text);
    }
}
