/*
 * Gson maps each JSON key of one deal row onto the public field named by its annotation. The
 * getters only return those fields, and a key missing from the JSON leaves its field null.
 */
package com.solvilia.hitlist.api.models;

import com.google.gson.annotations.SerializedName;

/**
 * One deal row on a city's deal list. kind and fid together open the deal's detail screen.
 */
public class CityResult {

    /**
     * "fixed", "exclusive" or "flex".
     */
    @SerializedName("kind")
    public String kind;
    @SerializedName("fid")
    public String fid;
    @SerializedName("name")
    public String name;
    /**
     * Duration and age stay strings exactly as the server formats them, and nothing here converts
     * them.
     */
    @SerializedName("duration")
    public String duration;
    @SerializedName("origin")
    public String origin;
    @SerializedName("destination")
    public String destination;
    /**
     * Parsed as a nested Price object, not a string, so null here means the key was absent.
     */
    @SerializedName("price")
    public Price price;
    @SerializedName("label")
    public String label;
    @SerializedName("age")
    public String age;
    /**
     * A colour string such as "#RRGGBB", given to Color.parseColor.
     */
    @SerializedName("label_color")
    public String labelColor;

    public String getKind() {
        return kind;
    }

    public String getFid() {
        return fid;
    }

    public String getName() {
        return name;
    }

    public String getDuration() {
        return duration;
    }

    public String getOrigin() {
        return origin;
    }

    public String getDestination() {
        return destination;
    }

    public Price getPrice() {
        return price;
    }

    public String getLabel() {
        return label;
    }

    public String getAge() {
        return age;
    }

    public String getLabelColor() {
        return labelColor;
    }

}
