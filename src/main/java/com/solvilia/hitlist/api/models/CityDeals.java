/*
 * Gson model for one page of deals for a city: the page limit, the city results, whether more
 * pages follow and the offset. The offset arrives as a string even though ApiCalls sends it as an
 * int query parameter.
 */
package com.solvilia.hitlist.api.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CityDeals {

    @SerializedName("limit")
    public int limit;
    @SerializedName("results")
    public List<CityResult> cityResults;
    /**
     * Gson leaves this false when the reply omits more_available.
     */
    @SerializedName("more_available")
    public boolean moreAvailable;
    @SerializedName("offset")
    public String offset;

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public List<CityResult> getCityResults() {
        return cityResults;
    }

    public void setCityResults(List<CityResult> cityResults) {
        this.cityResults = cityResults;
    }

    public boolean isMoreAvailable() {
        return moreAvailable;
    }

    public void setMoreAvailable(boolean moreAvailable) {
        this.moreAvailable = moreAvailable;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

}
