/*
 * Gson model for one deal entry: its destination, price, flight count, cents per mile and
 * timestamp. MyFlightListAdapter shows the destination's city name, the price's formatted text and
 * the count followed by " flights".
 */
package com.solvilia.hitlist.api.models;

import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("count")
    public int count;
    @SerializedName("destination")
    public Destination destination;
    @SerializedName("cents_per_mile")
    public int centsPerMile;
    @SerializedName("price")
    public Price price;
    @SerializedName("timestamp")
    public long timestamp;

    public Destination getDestination() {
        return destination;
    }

    public void setDestination(Destination destination) {
        this.destination = destination;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCentsPerMile() {
        return centsPerMile;
    }

    public void setCentsPerMile(int centsPerMile) {
        this.centsPerMile = centsPerMile;
    }

    public Price getPrice() {
        return price;
    }

    public void setPrice(Price price) {
        this.price = price;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Has no SerializedName and is private, yet Gson's default field mapping still fills it from a
     * "social" key if the reply has one.
     */
    private String social;

    public String getSocial() {
        return social;
    }

    public void setSocial(String social) {
        this.social = social;
    }

}
