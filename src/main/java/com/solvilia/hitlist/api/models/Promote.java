/*
 * Gson reply of the promote call, whose only field takes the reply's detail key.
 */
package com.solvilia.hitlist.api.models;

import com.google.gson.annotations.SerializedName;

public class Promote {

    @SerializedName("detail")
    public String canonicalCity;

}
