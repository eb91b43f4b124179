/*
 * Stores and reads the server base URL in a private preferences file, returning a fixed default
 * URL until a caller saves another one.
 */
package com.solvilia.hitlist.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class ShPrefsHelper {

    private static final String KEY_PREFS = "hitlist_prefs";
    private static final String KEY_API_URL = "api_url";

    public static String getApiUrl(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(KEY_PREFS, Context.MODE_PRIVATE);
        // The saved string comes back exactly as written, so any trailing slash or version path
        // set by a caller is kept.
        return prefs.getString(KEY_API_URL, "https://api.travelapp.example/api/3");
    }

    public static void setApiUrl(Context context, String apiUrl) {
        SharedPreferences prefs = context.getSharedPreferences(KEY_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_API_URL, apiUrl);
        // apply writes to disk in the background, but the in-memory value changes at once, so the
        // next getApiUrl call already sees it.
        editor.apply();
    }

}
