// Stand-in for the Google Maps SupportMapFragment (a map renderer that can't be had here): its view is a plain text list of the map's markers.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    /**
     * Never null here, unlike the library, whose getMap gives null until the map is ready.
     */
    public GoogleMap getMap() { return map; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map.view = new TextView(getActivity());
        map.showMarkers();
        return map.view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map.view = null;
    }
}
