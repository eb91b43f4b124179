/*
 * Gson target for a count of friends; a missing count key leaves it at 0.
 */
package com.solvilia.hitlist.api.models;

import com.google.gson.annotations.SerializedName;

/**
 * The number of friends linked to a city.
 */
public class Friends {

    @SerializedName("count")
    public int count;

    public int getCount() {
        return count;
    }

}
