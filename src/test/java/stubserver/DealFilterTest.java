/*
 * Checks DealRules.filter on five fixed deals: each test passes query pairs and compares the ids
 * that come back, in order. ids() turns alternating key and value arguments into an
 * insertion-ordered map, so a repeated key keeps its first position but its last value.
 */
package stubserver;

import static org.junit.Assert.assertEquals;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The stub server's deal filter rules (CONTRACT F3). 2025-03-01 is a Saturday. */
public class DealFilterTest {

    private static Deal deal(int id, String country, String continent, String depart, int days, long eur, double km) {
        // Every deal gets Deal.FIXED and a city name built from its id, so "city4" names deal 4.
        return new Deal(id, Deal.FIXED, "city" + id, country, continent, LocalDate.parse(depart), days, eur, km);
    }

    private static final List<Deal> DEALS = Arrays.asList(
            deal(1, "FR", "EU", "2025-02-28", 3, 100, 1000),  // Fri
            deal(2, "FR", "EU", "2025-03-01", 5, 300, 1000),  // Sat
            deal(3, "US", "NA", "2025-03-07", 7, 500, 8000),  // Fri
            deal(4, "JP", "AS", "2025-03-31", 2, 200, 9000),  // Mon
            deal(5, "ES", "EU", "2025-04-01", 10, 150, 1500)); // Tue

    private static List<Integer> ids(String... kv) {
        Map<String, String> q = new LinkedHashMap<>();
        // Arguments must come in pairs; an odd count reads past the end of the array on the last
        // key.
        for (int i = 0; i < kv.length; i += 2) q.put(kv[i], kv[i + 1]);
        List<Integer> out = new ArrayList<>();
        for (Deal d : DealRules.filter(DEALS, q)) out.add(d.id);
        return out;
    }

    @Test
    public void dateWindowIsInclusiveWithOneBasedMonths() {
        // Both ends are inclusive: deal 2 departs on the start day and deal 4 on the end day, and
        // both are kept.
        assertEquals(Arrays.asList(2, 3, 4), ids("date_start", "2025-03-01", "date_end", "2025-03-31", "order_by", "date"));
        assertEquals(Arrays.asList(1, 2), ids("date_end", "2025-03-01", "order_by", "date"));
        assertEquals(Arrays.asList(4, 5), ids("date_start", "2025-03-31", "order_by", "date"));
        // Months and days without leading zeros give the same window.
        assertEquals(Arrays.asList(2, 3, 4), ids("date_start", "2025-3-1", "date_end", "2025-3-31", "order_by", "date"));
    }

    @Test
    public void durationIsExactOrAnInclusiveRange() {
        assertEquals(Arrays.asList(2), ids("duration", "5"));
        // Min 3 and max 7 keep durations 3, 5 and 7, deals 1, 2 and 3, and drop 2 and 10.
        assertEquals(Arrays.asList(1, 2, 3), ids("duration_min", "3", "duration_max", "7", "order_by", "date"));
        assertEquals(Arrays.asList(3, 5), ids("duration_min", "7", "order_by", "date"));
        assertEquals(Arrays.asList(1, 4), ids("duration_max", "3", "order_by", "date"));
    }

    @Test
    public void departDaysUseMonToSunCodes() {
        // Matches the weekday of departure: fri,sat keeps the Friday deals 1 and 3 and the
        // Saturday deal 2; no deal leaves on a Sunday.
        assertEquals(Arrays.asList(1, 2, 3), ids("depart_days", "fri,sat", "order_by", "date"));
        assertEquals(Arrays.asList(4, 5), ids("depart_days", "mon,tue", "order_by", "date"));
        assertEquals(Arrays.asList(), ids("depart_days", "sun"));
    }

    @Test
    public void countryAndContinentUseIsoCodes() {
        assertEquals(Arrays.asList(1, 2), ids("country", "FR", "order_by", "date"));
        assertEquals(Arrays.asList(1, 2, 5), ids("continent", "EU", "order_by", "date"));
        // Continent codes match without regard to case, so "na" finds deal 3.
        assertEquals(Arrays.asList(3), ids("continent", "na"));
        // Filters combine: no US deal is in EU, so nothing is left.
        assertEquals(Arrays.asList(), ids("continent", "EU", "country", "US"));
        assertEquals(Arrays.asList(4), ids("city", "city4"));
    }

    @Test
    public void ordering() {
        // Ascending by price: 100, 150, 200, 300, 500 euros.
        assertEquals(Arrays.asList(1, 5, 4, 2, 3), ids("order_by", "price"));
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), ids("order_by", "date"));
        // magic: euros per km, ascending: 4 (0.022), 3 (0.0625), 1 (0.1), 5 (0.1), 2 (0.3); ties by date
        assertEquals(Arrays.asList(4, 3, 1, 5, 2), ids("order_by", "magic"));
        // With no order_by the order is the same as magic.
        assertEquals(ids("order_by", "magic"), ids());
    }

    @Test
    public void emptyOrUnreadableValuesDoNotFilter() {
        // Empty, blank or non-numeric values are ignored, leaving all five deals.
        assertEquals(5, ids("date_start", "", "duration", "x", "depart_days", "", "country", " ").size());
    }
}
