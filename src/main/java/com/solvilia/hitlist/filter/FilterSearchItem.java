/*
 * Turns each of the four kinds of search answer into one row type, with type naming which
 * constructor filled it. City rows also keep both display names and the photo set; geolocation
 * rows fill longName and mappedName and leave name and photo null.
 */
package com.solvilia.hitlist.filter;

import com.solvilia.hitlist.api.models.Photo;
import com.solvilia.hitlist.api.models.SearchResult;

public class FilterSearchItem {
    public String type;
    public String name;
    public String canonicalName;
    public String photo;
    public String cityDisplayName;
    public String countryDisplayName;
    public Photo photos;

    public String longName;
    public String mappedName;

    public FilterSearchItem(SearchResult.City city) {
        this.type        = "city";
        this.name        = city.cityDisplayName;
        this.canonicalName = city.canonicalName;
        // Requires city.photos to be non-null; its thumbnail becomes the row image.
        this.photo       = city.photos.getPhotoThumb();

        this.cityDisplayName = city.cityDisplayName;
        this.countryDisplayName = city.countryDisplayName;
        this.photos = city.photos;
    }

    public FilterSearchItem(SearchResult.Continent continent) {
        this.type        = "continent";
        this.name        = continent.name;
        // For continents and countries the ISO code goes in the canonicalName slot and the icon in
        // photo.
        this.canonicalName = continent.isoCode;
        this.photo       = continent.icon;
    }

    public FilterSearchItem(SearchResult.Country country) {
        this.type        = "country";
        this.name        = country.name;
        this.canonicalName = country.isoCode;
        this.photo       = country.icon;
    }

    public FilterSearchItem(SearchResult.Geolocation geolocation) {
        this.type        = "geolocation";
        this.canonicalName = geolocation.canonicalName;

        this.longName    = geolocation.longName;
        this.mappedName  = geolocation.mappedCity;
    }
}
