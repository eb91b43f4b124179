/*
 * Gson model for a deal's destination city: its name, display names for city and country, a
 * canonical name, one photo URL and a nested Photo with several URLs. MyFlightListAdapter shows
 * cityName and takes the thumbnail from photos, falling back to photo when the thumbnail is empty.
 */
package com.solvilia.hitlist.api.models;

import com.google.gson.annotations.SerializedName;

public class Destination {

    @SerializedName("city_name")
    public String cityName;
    /**
     * Single photo URL, used by MyFlightListAdapter only when photos has an empty thumbnail.
     */
    @SerializedName("photo")
    public String photo;
    /**
     * Nested object mapped from the photos key; Gson leaves it null when the key is absent.
     */
    @SerializedName("photos")
    public Photo photos;
    @SerializedName("canonical_name")
    public String canonicalName;
    @SerializedName("city_display_name")
    public String cityDisplayName;
    @SerializedName("country_display_name")
    public String countryDisplayName;

    public String getCanonicalName() {
        return canonicalName;
    }

    public void setCanonicalName(String canonicalName) {
        this.canonicalName = canonicalName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityDisplayName() {
        return cityDisplayName;
    }

    public void setCityDisplayName(String cityDisplayName) {
        this.cityDisplayName = cityDisplayName;
    }

    public String getCountryDisplayName() {
        return countryDisplayName;
    }

    public void setCountryDisplayName(String countryDisplayName) {
        this.countryDisplayName = countryDisplayName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public Photo getPhotos() {
        return photos;
    }

    public void setPhotos(Photo photos) {
        this.photos = photos;
    }

}
