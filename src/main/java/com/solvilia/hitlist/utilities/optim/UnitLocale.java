/*
 * One static check of the default locale's country, read afresh on each call, with no state kept.
 */
package com.solvilia.hitlist.utilities.optim;

import java.util.Locale;

public class UnitLocale {

    /**
     * True when the default locale's country uses miles: the United States, Liberia and Myanmar.
     */
    public static boolean getDefault() {
        String country = Locale.getDefault().getCountry();
        return "US".equals(country) || "LR".equals(country) || "MM".equals(country);
    }
}
