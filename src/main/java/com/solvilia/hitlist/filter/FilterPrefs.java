/*
 * Stores one Filter in a private SharedPreferences file and rebuilds it from there. saveFilter
 * writes the fields, getSavedFilter reads them back with a default for each missing key,
 * isDefaultExceptDestination compares a loaded filter with those defaults, and reset clears the
 * whole file. Because saveFilter skips unset durations, dates and order, values from an earlier
 * save survive unless reset runs first, which is the order FilterMainFragment uses.
 */
package com.solvilia.hitlist.filter;

import android.content.Context;
import android.content.SharedPreferences;

public class FilterPrefs {
    private static final String PREF_FILTER = "filter_prefs";

    private static final String PREF_IS_DEFAULT = "is_default";
    private static final String PREF_DEST_NAME = "destination_name";

    private static final String PREF_CITY = "city";
    private static final String PREF_COUNTRY_ID = "country_id";
    private static final String PREF_CONTINENT_ID = "continent_id";

    private static final String PREF_DURATION = "duration";
    private static final String PREF_DURATION_MIN = "duration_min";
    private static final String PREF_DURATION_MAX = "duration_max";

    private static final String PREF_DATE_START = "date_start";
    private static final String PREF_DATE_END = "date_end";

    private static final String PREF_ORDER_BY = "order_by";

    public static void saveFilter(Context context, Filter filter) {

        final SharedPreferences prefs = context.getSharedPreferences(PREF_FILTER, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();

        // The location strings are written even when null; SharedPreferences.Editor treats a null
        // string as removing that key.
        editor.putBoolean(PREF_IS_DEFAULT, filter.isDefault());

        editor.putString(PREF_CITY, filter.getCity());
        editor.putString(PREF_COUNTRY_ID, filter.getCountryId());
        editor.putString(PREF_CONTINENT_ID, filter.getContinentId());

        //See if filters were used
        if(filter.getDuration() > 0) { editor.putInt(PREF_DURATION, filter.getDuration()); }
        if(filter.getDurationMin() > 0) { editor.putInt(PREF_DURATION_MIN, filter.getDurationMin()); }
        if(filter.getDurationMax() > 0) { editor.putInt(PREF_DURATION_MAX, filter.getDurationMax()); }

        if(filter.getDateStart() != null) { editor.putString(PREF_DATE_START, filter.getDateStart()); }
        if(filter.getDateEnd() != null) { editor.putString(PREF_DATE_END, filter.getDateEnd()); }

        // Days are stored as seven booleans, index 0 as mon through 6 as sun, each true when its
        // entry is non-null. The array needs at least seven entries.
        if(filter.getDepartDays() != null) {
            final String[] days = filter.getDepartDays();
            editor.putBoolean("mon", days[0] != null);
            editor.putBoolean("tue", days[1] != null);
            editor.putBoolean("wed", days[2] != null);
            editor.putBoolean("thu", days[3] != null);
            editor.putBoolean("fri", days[4] != null);
            editor.putBoolean("sat", days[5] != null);
            editor.putBoolean("sun", days[6] != null);
        }
        if(filter.getOrderBy() != null) {
            editor.putString(PREF_ORDER_BY, filter.getOrderBy());
        }

        if(filter.getDestinationName() != null) {
            editor.putString(PREF_DEST_NAME, filter.getDestinationName());
        }

        // commit writes to storage before returning.
        editor.commit();
    }

    public static Filter getSavedFilter(Context context) {
        final Filter filter = new Filter();
        final SharedPreferences prefs = context.getSharedPreferences(PREF_FILTER, Context.MODE_PRIVATE);

        // The defaults here describe the unfiltered state: default flag true, duration 0, range 1
        // to 30, no dates, every day enabled and order magic. An empty file therefore loads as the
        // default filter.
        filter.setDefault(prefs.getBoolean(PREF_IS_DEFAULT, true));

        filter.setCity(prefs.getString(PREF_CITY, null));
        filter.setCountryId(prefs.getString(PREF_COUNTRY_ID, null));
        filter.setContinentId(prefs.getString(PREF_CONTINENT_ID, null));

        filter.setDuration(prefs.getInt(PREF_DURATION, 0));
        filter.setDurationMin(prefs.getInt(PREF_DURATION_MIN, 1));
        filter.setDurationMax(prefs.getInt(PREF_DURATION_MAX, 30));

        filter.setDateStart(prefs.getString(PREF_DATE_START, null));
        filter.setDateEnd(prefs.getString(PREF_DATE_END, null));

        final String[] newDepart = new String[7];
        // Enabled days hold their short name and disabled days hold null, the shape that
        // saveFilter and setTripTypeBtnText both read.
        newDepart[0] = prefs.getBoolean("mon", true) ? "mon" : null;
        newDepart[1] = prefs.getBoolean("tue", true) ? "tue" : null;
        newDepart[2] = prefs.getBoolean("wed", true) ? "wed" : null;
        newDepart[3] = prefs.getBoolean("thu", true) ? "thu" : null;
        newDepart[4] = prefs.getBoolean("fri", true) ? "fri" : null;
        newDepart[5] = prefs.getBoolean("sat", true) ? "sat" : null;
        newDepart[6] = prefs.getBoolean("sun", true) ? "sun" : null;
        filter.setDepartDays(newDepart);

        filter.setOrderBy(prefs.getString(PREF_ORDER_BY, "magic"));

        filter.setDestinationName(prefs.getString(PREF_DEST_NAME, null));

        return filter;
    }

    public static boolean isDefaultExceptDestination(Context context) {
        final Filter loaded = getSavedFilter(context);
        // Matches the loaded values against the defaults above, ignoring city, country, continent,
        // destination name and the stored default flag. Any null day makes the result false.
        if(loaded.getDuration() == 0 && loaded.getDurationMin() == 1 && loaded.getDurationMax() == 30
                && loaded.getDateStart() == null && loaded.getDateEnd() == null && "magic".equals(loaded.getOrderBy())) {
            final String[] departDays = loaded.getDepartDays();

            for(int i = 0; i < 7; i++) {
                if(departDays[i] == null)
                    return false;
            }
            return true;
        }
        else {
            return false;
        }
    }
    /**
     * Reads the saved filter before clearing, so the returned Filter can carry over city, country
     * and continent ids. apply clears every key, including destination name and the day flags, and
     * the returned filter is not written back.
     */
    public static Filter reset(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREF_FILTER, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();

        final Filter loaded = getSavedFilter(context);
        final Filter filter = new Filter();

        filter.setCity(loaded.getCity());
        filter.setCountryId(loaded.getCountryId());
        filter.setContinentId(loaded.getContinentId());
        editor.clear().apply();

        return filter;
    }
}
