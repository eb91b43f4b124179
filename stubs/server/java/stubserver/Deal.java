// Part of the stand-in for the app's REST backend (see StubServer).
package stubserver;

import java.time.LocalDate;

/**
 * One flight deal to a city. Generated deals have no origin yet; {@link #from} makes a priced
 * copy for one origin airport (the distance sets the price, so each origin has its own copies).
 */
final class Deal implements Cloneable {
    static final String FIXED = "fixed", EXCLUSIVE = "exclusive", FLEX = "flex";

    int id;
    String fid, kind, city, country, continent;
    LocalDate depart;   // departure day; for flex, the first day of the travel window
    int days;           // trip length in days; for flex, the minimum stay
    int window;         // flex only: number of days in the travel window
    double factor;      // fare relative to the usual fare for the distance (below 1 = cheaper)
    int provider, stopsSeed, outMinute, backMinute, ageMinutes;

    String origin = ""; // origin IATA code, set by from()
    double km;          // great-circle distance origin -> destination airport
    long eur;           // price in whole euros

    Deal() {
    }

    /** A priced deal, as built by tests. */
    Deal(int id, String kind, String city, String country, String continent, LocalDate depart, int days,
            long eur, double km) {
        this.id = id;
        this.fid = city + "-" + kind + "-" + id;
        this.kind = kind;
        this.city = city;
        this.country = country;
        this.continent = continent;
        this.depart = depart;
        this.days = days;
        this.eur = eur;
        this.km = km;
        this.factor = 1;
    }

    /** A copy flown from the given airport: usual fare 35 EUR + 0.075 EUR per km, times the factor. */
    Deal from(String origin, double km) {
        try {
            Deal d = (Deal) clone();
            d.origin = origin;
            d.km = km;
            d.eur = Math.round((35 + 0.075 * km) * factor);
            return d;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    LocalDate back() {
        return depart.plusDays(days);
    }

    int stops() {
        return km < 1500 ? 0 : km < 6000 ? Math.min(1, stopsSeed) : stopsSeed;
    }

    /** Flight time at 800 km/h, plus 30 minutes, plus 75 minutes per stop. */
    int flightMinutes() {
        return (int) Math.round(km * 60 / 800) + 30 + 75 * stops();
    }

    String label() {
        return factor < 0.8 ? "Great deal" : factor < 1.0 ? "Good deal" : "Fair price";
    }

    String labelColor() {
        return factor < 0.8 ? "#4CD964" : factor < 1.0 ? "#FF9500" : "#8E8E93";
    }

    String labelText() {
        long pct = Math.round((1 - factor) * 100);
        return pct > 0 ? label() + ": " + pct + "% below the usual fare" : label() + ": close to the usual fare";
    }
}
