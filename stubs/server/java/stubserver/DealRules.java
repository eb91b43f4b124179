// Part of the stand-in for the app's REST backend (see StubServer).
package stubserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/** Deal generation, the filter rules of CONTRACT F3, ordering and distances. */
final class DealRules {
    static final String[] KINDS = {Deal.FIXED, Deal.EXCLUSIVE, Deal.FLEX};
    static final List<String> DAY_CODES = java.util.Arrays.asList("mon", "tue", "wed", "thu", "fri", "sat", "sun");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("u-M-d");

    private DealRules() {
    }

    /**
     * Deals departing after {@code start} within the 12 calendar months from start's month: for every
     * city, month and kind 0 to 2 deals. The same seed, cities and start always give the same deals.
     */
    static List<Deal> generate(List<Store.City> cities, LocalDate start, long seed, int providers) {
        Random rnd = new Random(seed);
        List<Deal> out = new ArrayList<>();
        for (Store.City c : cities) {
            for (int m = 0; m < 12; m++) {
                LocalDate month = start.plusMonths(m).withDayOfMonth(1);
                for (String kind : KINDS) {
                    for (int n = rnd.nextInt(3); n > 0; n--) {
                        Deal d = new Deal();
                        d.kind = kind;
                        d.city = c.canonicalName;
                        d.country = c.country;
                        d.continent = c.continent;
                        d.depart = month.plusDays(rnd.nextInt(month.lengthOfMonth()));
                        d.days = kind.equals(Deal.FIXED) ? 2 + rnd.nextInt(13)
                                : kind.equals(Deal.EXCLUSIVE) ? 3 + rnd.nextInt(8) : 2 + rnd.nextInt(6);
                        d.window = 14 + rnd.nextInt(32);
                        d.factor = (kind.equals(Deal.FIXED) ? 0.8 : kind.equals(Deal.EXCLUSIVE) ? 0.6 : 0.7)
                                + rnd.nextDouble() / 2;
                        d.provider = rnd.nextInt(providers);
                        d.stopsSeed = rnd.nextInt(3);
                        d.outMinute = 6 * 60 + 15 * rnd.nextInt(64);
                        d.backMinute = 6 * 60 + 15 * rnd.nextInt(64);
                        d.ageMinutes = 5 + rnd.nextInt(3 * 24 * 60);
                        if (!d.depart.isAfter(start)) {
                            continue;
                        }
                        d.id = out.size() + 1;
                        d.fid = d.city + "-" + kind + "-" + d.id;
                        out.add(d);
                    }
                }
            }
        }
        return out;
    }

    /**
     * The deals matching the query keys of CONTRACT F3, ordered by {@code order_by}. Absent, empty
     * or unreadable values do not filter. date_start/date_end bound the departure day (inclusive,
     * 1-based month); duration, duration_min and duration_max bound the trip length in days (for
     * flex deals the minimum stay); depart_days lists departure weekdays (mon..sun).
     */
    static List<Deal> filter(List<Deal> deals, Map<String, String> q) {
        LocalDate from = date(q.get("date_start")), to = date(q.get("date_end"));
        Integer exact = num(q.get("duration")), min = num(q.get("duration_min")), max = num(q.get("duration_max"));
        Set<DayOfWeek> days = weekdays(q.get("depart_days"));
        String continent = text(q.get("continent")), country = text(q.get("country")), city = text(q.get("city"));
        List<Deal> out = new ArrayList<>();
        for (Deal d : deals) {
            boolean ok = (from == null || !d.depart.isBefore(from)) && (to == null || !d.depart.isAfter(to))
                    && (exact == null || d.days == exact) && (min == null || d.days >= min)
                    && (max == null || d.days <= max) && (days == null || days.contains(d.depart.getDayOfWeek()))
                    && (continent == null || continent.equalsIgnoreCase(d.continent))
                    && (country == null || country.equalsIgnoreCase(d.country))
                    && (city == null || city.equals(d.city));
            if (ok) {
                out.add(d);
            }
        }
        out.sort(order(q.get("order_by")));
        return out;
    }

    /**
     * "price": cheapest first; "date": earliest departure first; "magic" (also the default) ranks by
     * euros per km flown, so the most distance for the money comes first. Ties go by date, then id.
     */
    static Comparator<Deal> order(String orderBy) {
        Comparator<Deal> byPrice = Comparator.comparingLong(d -> d.eur);
        Comparator<Deal> byDate = Comparator.comparing(d -> d.depart);
        Comparator<Deal> first = "price".equals(orderBy) ? byPrice : "date".equals(orderBy) ? byDate
                : Comparator.comparingDouble(d -> d.eur / Math.max(d.km, 1));
        return first.thenComparing(byDate).thenComparing(byPrice).thenComparingInt(d -> d.id);
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 2 * 6371 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static String text(String s) {
        return s == null || s.trim().isEmpty() ? null : s.trim();
    }

    private static LocalDate date(String s) {
        try {
            return text(s) == null ? null : LocalDate.parse(s.trim(), DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Integer num(String s) {
        try {
            return text(s) == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Set<DayOfWeek> weekdays(String s) {
        if (text(s) == null) {
            return null;
        }
        Set<DayOfWeek> set = EnumSet.noneOf(DayOfWeek.class);
        for (String code : s.split(",")) {
            int i = DAY_CODES.indexOf(code.trim().toLowerCase());
            if (i >= 0) {
                set.add(DayOfWeek.of(i + 1));
            }
        }
        return set.isEmpty() ? null : set;
    }
}
