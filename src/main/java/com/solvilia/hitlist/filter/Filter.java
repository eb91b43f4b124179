/*
 * Holds the deals filter's choices and turns them into request query parameters. Setters store
 * values as given. generateMap reads every field at call time: it drops nulls and durations of 0
 * or less, shifts the date picker's zero-based month and joins the remaining day codes.
 * getLaterDate picks whichever end of the date range is set.
 */
package com.solvilia.hitlist.filter;

import java.util.HashMap;
import java.util.Map;

/**
 * The deals filter, saved by FilterPrefs. Dates are "yyyy-MM-dd" with a zero-based month, as the
 * date picker writes them. departDays holds the seven day codes from Monday at 0 to Sunday at 6,
 * with null for a deselected day.
 */
public class Filter {
    /**
     * Never read by generateMap, so it does not reach the request.
     */
    private boolean isDefault;

    private String city;
    private String countryId;
    private String continentId;
    private String destinationName;

    /**
     * A duration of 0 leaves duration out of the query. The default bounds of 1 and 30 are sent
     * unless they are set to 0 or below.
     */
    private int duration = 0;
    private int durationMin = 1;
    private int durationMax = 30;

    private String dateStart;
    private String dateEnd;

    /**
     * Each new Filter starts with all seven days, so by default depart_days lists every day.
     */
    private String[] departDays = {"mon", "tue", "wed", "thu", "fri", "sat", "sun"};
    private String orderBy = "magic";

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getContinentId() {
        return continentId;
    }

    public void setContinentId(String continentId) {
        this.continentId = continentId;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDurationMin() {
        return durationMin;
    }

    public void setDurationMin(int durationMin) {
        this.durationMin = durationMin;
    }

    public int getDurationMax() {
        return durationMax;
    }

    public void setDurationMax(int durationMax) {
        this.durationMax = durationMax;
    }

    public String getDateStart() {
        return dateStart;
    }

    public void setDateStart(String dateStart) {
        this.dateStart = dateStart;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(String dateEnd) {
        this.dateEnd = dateEnd;
    }

    public String[] getDepartDays() {
        // Returns the array itself, so writing null into one of its slots deselects that day for
        // the next generateMap.
        return departDays;
    }

    public void setDepartDays(String[] departDays) {
        this.departDays = departDays;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    /**
     * The end date if set, otherwise the start date.
     */
    public String getLaterDate() {
        // With only a start date picked, that date serves as the later one; with neither date set,
        // it returns null.
        return dateEnd != null ? dateEnd : dateStart;
    }

    /**
     * The query parameters for the deal requests. Null and zero values are left out, dates get a
     * real one-based month, and the selected days are joined with commas.
     */
    public Map<String, Object> generateMap() {
        final Map<String, Object> map = new HashMap<String, Object>();
        putIfSet(map, "continent", continentId);
        putIfSet(map, "country", countryId);
        putIfSet(map, "city", city);
        if(duration > 0) { map.put("duration", duration); }
        if(durationMin > 0) { map.put("duration_min", durationMin); }
        if(durationMax > 0) { map.put("duration_max", durationMax); }
        putIfSet(map, "date_start", toQueryDate(dateStart));
        putIfSet(map, "date_end", toQueryDate(dateEnd));

        // A null departDays leaves the key out. If every entry is null, the join is empty and the
        // key is left out too.
        if(departDays != null) {
            final StringBuilder days = new StringBuilder();
            for(String day : departDays) {
                if(day != null) {
                    // A comma goes before every kept day but the first, so {"mon", null, "wed"}
                    // becomes "mon,wed" with no empty slot.
                    if(days.length() > 0) { days.append(","); }
                    days.append(day);
                }
            }
            putIfSet(map, "depart_days", days.length() > 0 ? days.toString() : null);
        }
        putIfSet(map, "order_by", orderBy);
        return map;
    }

    private static void putIfSet(Map<String, Object> map, String key, String value) {
        if(value != null) { map.put(key, value); }
    }

    /**
     * "2015-02-05" (5 March, zero-based month) becomes "2015-03-05".
     */
    private static String toQueryDate(String date) {
        if(date == null) { return null; }
        // Characters 5 and 6 are the month digits, so the string must be at least 7 characters
        // long with a two-digit month; otherwise substring or parseInt throws.
        final int month = Integer.parseInt(date.substring(5, 7)) + 1;
        // Months 1 to 9 get a leading zero. For example, "2015-08-05" gives month 9 and
        // "2015-09-05", while "2015-11-05" gives 12 and "2015-12-05".
        return date.substring(0, 5) + (month < 10 ? "0" : "") + month + date.substring(7);
    }
}
