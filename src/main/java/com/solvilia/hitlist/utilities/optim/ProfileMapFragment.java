/*
 * Shows a map and, in onCreate, adds a marker for every pin it was given, titled from the city at
 * the same index. Pins and cities arrive only through newInstance and are kept in fields, not in
 * the fragment's arguments.
 */
package com.solvilia.hitlist.utilities.optim;

import android.os.Bundle;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solvilia.hitlist.dom.citys.City;

import java.util.ArrayList;

/**
 * The profile map: one marker per hitlist city and per visited city, titled with the city's name.
 */
public class ProfileMapFragment extends SupportMapFragment {

    /**
     * Each pin list runs parallel to its city list, index by index. They start empty, so the
     * no-argument form (and a recreated fragment) shows an empty map.
     */
    private ArrayList<LatLng> wantPins = new ArrayList<LatLng>();
    private ArrayList<LatLng> beenPins = new ArrayList<LatLng>();
    private ArrayList<City> wantCities = new ArrayList<City>();
    private ArrayList<City> beenCities = new ArrayList<City>();

    public static ProfileMapFragment newInstance() {
        return new ProfileMapFragment();
    }

    public static ProfileMapFragment newInstance(ArrayList<LatLng> wantPins, ArrayList<LatLng> beenPins,
            ArrayList<City> wantCities, ArrayList<City> beenCities) {
        ProfileMapFragment fragment = new ProfileMapFragment();
        // The given lists are stored as they are, so changes the caller makes to them before
        // onCreate runs still show up.
        fragment.wantPins = wantPins;
        fragment.beenPins = beenPins;
        fragment.wantCities = wantCities;
        fragment.beenCities = beenCities;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each pin index needs a city at the same index. A city list shorter than its pin list
        // throws, and a longer one is ignored past the last pin.
        for (int i = 0; i < wantPins.size(); i++) {
            getMap().addMarker(new MarkerOptions().position(wantPins.get(i)).title(wantCities.get(i).cityName));
        }
        for (int i = 0; i < beenPins.size(); i++) {
            // Visited cities get the same default marker as hitlist cities, so only the title
            // tells them apart.
            getMap().addMarker(new MarkerOptions().position(beenPins.get(i)).title(beenCities.get(i).cityName));
        }
    }
}
