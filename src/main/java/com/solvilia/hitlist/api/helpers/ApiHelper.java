/*
 * Builds the Authorization header value by prefixing "Token " to the token stored in the private
 * hitlistdata preferences, so with no token saved it is just "Token ".
 */
package com.solvilia.hitlist.api.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class ApiHelper {

    public static String getToken(Context ctx) {
        return "Token " + getPrefs(ctx).getString("token", "");
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("hitlistdata", Context.MODE_PRIVATE);
    }

}
