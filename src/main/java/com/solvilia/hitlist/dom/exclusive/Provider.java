/*
 * Gson fills the private fields through their annotations, and @Expose matters only to a Gson
 * built to require it. With no setters, the values come only from parsing.
 */
package com.solvilia.hitlist.dom.exclusive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * JSON model of the company selling a deal: its name and the URL of its icon.
 */
public class Provider {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("icon")
    @Expose
    private String icon;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

}
