/*
 * Gson target for one page of deal rows, plus a flag telling whether more pages can be requested.
 */
package com.solvilia.hitlist.api.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of deal rows for the flight lists. results stays null until parsed; Gson fills it with
 * a mutable ArrayList.
 */
public class Deals {

    @SerializedName("results")
    public List<Result> results;
    @SerializedName("more_available")
    public boolean moreAvailable;

    public List<Result> getResults() {
        return results;
    }

    public boolean isMoreAvailable() {
        return moreAvailable;
    }

    /**
     * The flag can be changed after parsing, while the results list is left to Gson alone.
     */
    public void setMoreAvailable(boolean moreAvailable) {
        this.moreAvailable = moreAvailable;
    }

}
