/*
 * Gson model for the city search and search-sample replies, which group matches into four lists:
 * continents, countries, cities and geolocations. Continents and countries carry an ISO code, name
 * and icon URL; cities carry names, photos and coordinates; geolocations carry a long name, a
 * mapped city and a canonical name. A list stays null when its key is absent from the reply.
 */
package com.solvilia.hitlist.api.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResult {

    @SerializedName("continents")
    public List<Continent> continents;

    @SerializedName("countries")
    public List<Country> countries;

    @SerializedName("cities")
    public List<City> cities;

    @SerializedName("geolocations")
    public List<Geolocation> geolocations;

    public static class Continent {
        @SerializedName("iso_code")
        public String isoCode;

        @SerializedName("name")
        public String name;

        @SerializedName("icon")
        public String icon;

    }

    public static class Country {
        @SerializedName("iso_code")
        public String isoCode;

        @SerializedName("name")
        public String name;

        @SerializedName("icon")
        public String icon;

    }

    public static class City {
        @SerializedName("canonical_name")
        public String canonicalName;

        @SerializedName("city_name")
        public String cityName;

        @SerializedName("city_display_name")
        public String cityDisplayName;

        @SerializedName("country_display_name")
        public String countryDisplayName;

        @SerializedName("photo")
        public String photo;

        /**
         * The same Photo model that Destination uses.
         */
        @SerializedName("photos")
        public Photo photos;

        /**
         * Doubles default to 0.0 when the key is missing, since Gson leaves primitives at their
         * default.
         */
        @SerializedName("latitude")
        public double latitude;

        @SerializedName("longitude")
        public double longitude;

    }

    /**
     * Has no icon field, unlike Continent and Country.
     */
    public static class Geolocation {
        @SerializedName("long_name")
        public String longName;

        @SerializedName("mapped_city")
        public String mappedCity;

        @SerializedName("canonical_name")
        public String canonicalName;

    }

}
