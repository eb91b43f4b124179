/*
 * Builds a map fragment whose arguments carry one city's latitude, longitude and name as strings.
 * onCreate parses them back, drops a marker there and moves the camera onto it without animation.
 */
package com.solvilia.hitlist.utilities.optim;

import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solvilia.hitlist.dom.citys.City;

/**
 * A map centred on one city, with a marker titled with the city's name. The city's coordinates
 * and name go into the arguments, so a recreated fragment shows the same city.
 */
public class SingleMapFragment extends SupportMapFragment {

    public static SingleMapFragment newInstance(City city) {
        SingleMapFragment fragment = new SingleMapFragment();
        Bundle bundle = new Bundle();
        // The coordinates are stored as the strings the City carries, with no conversion, so
        // parsing waits until onCreate.
        bundle.putString("latitude", city.latitude);
        bundle.putString("longitude", city.longitude);
        bundle.putString("name", city.cityName);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The coordinates arrive as strings; a non-numeric one throws here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LatLng position = new LatLng(Double.parseDouble(getArguments().getString("latitude")),
                Double.parseDouble(getArguments().getString("longitude")));
        getMap().addMarker(new MarkerOptions().position(position).title(getArguments().getString("name")));
        // moveCamera keeps the current zoom and only recentres the map on the city.
        getMap().moveCamera(CameraUpdateFactory.newLatLng(position));
    }
}
