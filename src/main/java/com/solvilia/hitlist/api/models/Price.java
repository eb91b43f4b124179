/*
 * Gson maps the server's formatted key onto formatted, and a missing key leaves it null. The empty
 * constructor lets Gson create instances.
 */
package com.solvilia.hitlist.api.models;

import com.google.gson.annotations.SerializedName;

/**
 * A price as sent by the server. Only the formatted text is read; amount and currency are
 * ignored.
 */
public class Price {

    @SerializedName("formatted")
    public String formatted;

    public Price() {
    }

    public String getFormatted() {
        return formatted;
    }

}
