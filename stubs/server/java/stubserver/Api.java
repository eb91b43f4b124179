// Part of the stand-in for the app's REST backend (see StubServer).
package stubserver;

import stubserver.Store.Airport;
import stubserver.Store.City;
import stubserver.Store.Currency;
import stubserver.Store.User;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import java.text.Normalizer;
import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** The endpoints of CONTRACT.md: routing and the answers, built as maps for Gson. */
final class Api {
    private static final DateTimeFormatter LONG = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH);
    private static final DateTimeFormatter SHORT = DateTimeFormatter.ofPattern("EEE d MMM", Locale.ENGLISH);
    private static final DateTimeFormatter YYMMDD = DateTimeFormatter.ofPattern("yyMMdd", Locale.ENGLISH);
    private static final int DEAL_PAGE = 20;

    private final Store store;
    private final String base;

    Api(Store store, String base) {
        this.store = store;
        this.base = base;
    }

    Object route(Req r) {
        List<String> s = r.segs;
        // CONTRACT 1.5: only the city itself is asked for without the trailing slash.
        if (!r.slash && !(s.size() == 2 && s.get(0).equals("cities") && store.cities.containsKey(s.get(1)))) {
            throw new Fail("Not found.");
        }
        User u = store.byToken(r.token());
        if (on(r, "POST", "login", "email")) return login(r);
        if (on(r, "POST", "login", "email", "forgot_password")) return forgot(r.get("email"));
        if (on(r, "POST", "login", "facebook")) return facebook(r.get("access_token"));
        if (on(r, "POST", "register", "email", "check")) return detail(emailProblem(r.get("email"), "email OK"));
        if (on(r, "POST", "register", "email")) return register(r);
        if (on(r, "GET", "logout")) return logout(r.token());
        if (on(r, "GET", "currencies")) return currencies(true);
        if (on(r, "GET", "currencies", "all")) return currencies(false);
        if (on(r, "GET", "airports", "near")) return near(r.get("lat"), r.get("lon"));
        if (on(r, "GET", "me")) return me(need(u));
        if (on(r, "GET", "me", "scores")) return scores(need(u));
        if (on(r, "POST", "me", "settings")) return settings(need(u), r);
        if (on(r, "POST", "me", "delete")) return delete(need(u));
        if (on(r, "GET", "cities")) return cityPage(need(u), r);
        if (on(r, "POST", "cities", "seen")) return seen(need(u), r.all("cities[]"));
        if (on(r, "GET", "cities", "search")) return search(need(u), r.get("q"));
        if (on(r, "GET", "cities", "search", "sample")) return search(need(u), null);
        if (on(r, "POST", "cities", "promote")) return promote(need(u), r);
        if (on(r, "GET", "cities", "*")) return city(city(s.get(1)), need(u));
        if (on(r, "GET", "cities", "*", "user")) return graph(city(s.get(1)), need(u));
        if (on(r, "POST", "cities", "*", "user")) return setStatus(city(s.get(1)), need(u), r);
        if (on(r, "GET", "cities", "*", "friends", "*")) return friendList(city(s.get(1)), need(u), s.get(3));
        if (on(r, "GET", "deals")) return perCity(need(u), r, true);
        if (on(r, "GET", "deals", "all")) return perCity(need(u), r, false);
        if (on(r, "GET", "deals", "for", "*")) return cityDeals(city(s.get(2)), need(u), r);
        if (on(r, "GET", "deals", "*", "*")) return deal(need(u), s.get(1), s.get(2));
        if (on(r, "POST", "internal", "*")) return internal(need(u), s.get(1));
        throw new Fail(r.wrongMethod ? "Method \"" + r.method + "\" not allowed." : "Not found.");
    }

    private static boolean on(Req r, String method, String... pattern) {
        if (r.segs.size() != pattern.length) return false;
        for (int i = 0; i < pattern.length; i++) {
            if (!pattern[i].equals("*") && !pattern[i].equals(r.segs.get(i))) return false;
        }
        r.wrongMethod |= !method.equals(r.method);
        return method.equals(r.method);
    }

    private static User need(User u) {
        if (u == null) throw new Fail("Invalid token.");
        return u;
    }

    private City city(String canonical) {
        City c = store.cities.get(canonical);
        if (c == null) throw new Fail("Not found.");
        return c;
    }

    // ---- auth and account (A1-A7)

    private Object login(Req r) {
        User u = store.byEmail(r.get("email"));
        if (u == null || u.password == null || !u.password.equals(r.get("password"))) {
            return detail("Wrong email or password");
        }
        return obj("detail", "ok", "token", store.login(u));
    }

    private Object forgot(String email) {
        if (store.byEmail(email) == null) return detail("There is no such user with this email.");
        return detail("We have sent a link to reset your password to " + email.trim() + ".");
    }

    private Object facebook(String accessToken) {
        Store.Facebook fb = store.facebook(accessToken);
        if (fb == null) return detail("Invalid Facebook access token.");
        User u = store.byEmail(fb.email);
        boolean created = u == null;
        if (created) u = store.addUser(fb.firstName, fb.lastName, fb.email, null);
        return obj("detail", "ok", "new_user", created, "token", store.login(u));
    }

    private String emailProblem(String email, String ok) {
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return "Enter a valid email address.";
        return store.byEmail(email) != null ? "This email is already registered." : ok;
    }

    private Object register(Req r) {
        String email = r.get("email"), pass = r.get("password1"), name = r.get("first_name");
        String why = emailProblem(email, null);
        if (why == null && (pass == null || pass.length() < 6)) why = "The password must have at least 6 characters.";
        if (why == null && !pass.equals(r.get("password2"))) why = "The two passwords do not match.";
        if (why == null && (name == null || name.trim().isEmpty())) why = "Please enter your name.";
        if (why != null) return detail(why);
        return obj("detail", "registered", "token", store.login(store.addUser(name.trim(), "", email.trim(), pass)));
    }

    private Object logout(String token) {
        store.logout(token);
        return detail("ok");
    }

    private Object delete(User u) {
        store.removeUser(u);
        return detail("ok");
    }

    // ---- profile and settings (S1-S5)

    private Object me(User u) {
        Airport a = u.airport == null ? null : store.airports.get(u.airport);
        Map<String, Object> airport = null;
        if (a != null) {
            airport = airport(a);
            airport.put("city_image", null);
            for (City c : store.cities.values()) {
                if (c.airport.equals(a.iataCode) || c.cityName.equals(a.cityName)) airport.put("city_image", img(c.photo));
            }
            airport.put("latitude", String.valueOf(a.latitude));
            airport.put("longitude", String.valueOf(a.longitude));
        }
        Currency cur = store.currency(u);
        return obj("first_name", u.firstName, "last_name", u.lastName, "email", nz(u.email), "airport", airport,
                "profile", obj("pic_big", img(u.pic)),
                "settings", obj("send_emails", u.sendEmails, "price_threshold", u.priceThreshold,
                        "hitlist_public", u.hitlistPublic, "currency", cur.code, "currency_name", cur.label,
                        "airport", nz(u.airport)));
    }

    /** Visited and hitlist count the user's statuses; friends counts the cities any friend has been to. */
    private Object scores(User u) {
        Set<String> friendsBeen = new LinkedHashSet<>();
        for (User f : store.friendsOf(u)) friendsBeen.addAll(f.beenThere);
        return obj("visited", score(u.beenThere), "hitlist", score(u.wannaGo), "friends", score(friendsBeen));
    }

    private Map<String, Object> score(Collection<String> cities) {
        Set<String> countries = new LinkedHashSet<>();
        for (String c : cities) countries.add(store.cities.get(c).country);
        long progress = Math.round(100.0 * cities.size() / store.cities.size());
        return obj("progress", String.valueOf(progress), "cities", String.valueOf(cities.size()),
                "countries", String.valueOf(countries.size()));
    }

    private Object settings(User u, Req r) {
        int changed = 0;
        String v;
        if ((v = r.get("airport")) != null) {
            if (!store.airports.containsKey(v.trim().toUpperCase())) throw new Fail("Unknown airport: " + v);
            u.airport = v.trim().toUpperCase();
            changed++;
        }
        if ((v = r.get("currency")) != null) {
            if (!store.currencies.containsKey(v.trim().toUpperCase())) throw new Fail("Unknown currency: " + v);
            u.currency = v.trim().toUpperCase();
            changed++;
        }
        if ((v = r.get("price_threshold")) != null) {
            if (!v.trim().matches("[012]")) throw new Fail("price_threshold must be 0, 1 or 2.");
            u.priceThreshold = v.trim();
            changed++;
        }
        if ((v = r.get("send_emails")) != null) {
            u.sendEmails = bool(v);
            changed++;
        }
        if ((v = r.get("hitlist_public")) != null) {
            u.hitlistPublic = bool(v);
            changed++;
        }
        if (changed == 0) throw new Fail("No setting given.");
        return detail("ok");
    }

    private Object currencies(boolean popularOnly) {
        List<Currency> list = new ArrayList<>();
        for (Currency c : store.currencies.values()) if (c.popular || !popularOnly) list.add(c);
        if (!popularOnly) list.sort(Comparator.comparing(c -> c.label));
        List<Object> out = new ArrayList<>();
        for (Currency c : list) out.add(obj("code", c.code, "label", c.label));
        return out;
    }

    /** The ten airports nearest to lat/lon, nearest first. */
    private Object near(String lat, String lon) {
        if (lat == null || lon == null) throw new Fail("lat and lon are required.");
        double la = Double.parseDouble(lat), lo = Double.parseDouble(lon);
        List<Airport> list = new ArrayList<>(store.airports.values());
        list.sort(Comparator.comparingDouble(a -> DealRules.km(la, lo, a.latitude, a.longitude)));
        List<Object> out = new ArrayList<>();
        for (Airport a : list.subList(0, Math.min(10, list.size()))) out.add(airport(a));
        return out;
    }

    private static Map<String, Object> airport(Airport a) {
        return obj("iata_code", a.iataCode, "airport_name", a.airportName, "city_name", a.cityName);
    }

    // ---- internal (I1-I3)

    private Object internal(User u, String what) {
        if (what.equals("reset")) {
            u.wannaGo.clear();
            u.beenThere.clear();
        } else if (what.equals("prune")) {
            u.wannaGo.removeAll(u.beenThere); // prune: a city already visited leaves the hitlist
        } else if (what.equals("wantall")) {
            u.wannaGo.addAll(store.cities.keySet());
        } else {
            throw new Fail("Not found.");
        }
        return detail("ok");
    }

    // ---- cities (C1-C7, P1-P3)

    private Object cityPage(User u, Req r) {
        int offset = Math.max(0, num(r.get("offset"), 0));
        String orderId = r.get("order_id");
        List<String> order = store.order(orderId);
        if (order == null) {
            order = cityOrder(u, r.get("user_status"), r.get("country"), r.get("continent"));
            orderId = store.saveOrder(order);
        }
        int limit = r.get("limit") == null ? order.size() : Math.max(1, num(r.get("limit"), 1));
        List<Object> rows = new ArrayList<>();
        for (int i = offset; i < Math.min(order.size(), offset + limit); i++) {
            rows.add(city(store.cities.get(order.get(i)), u));
        }
        return obj("results", rows, "order_id", orderId, "more_available", offset + limit < order.size(),
                "limit", limit, "offset", offset);
    }

    /**
     * user_status w / b: the hitlist / visited cities in the order they were added. Otherwise Explore:
     * cities not yet seen (C4) first, then those more friends live in, want or have been to.
     */
    private List<String> cityOrder(User u, String status, String country, String continent) {
        List<String> all = new ArrayList<>(store.cities.keySet());
        if ("w".equals(status)) all = new ArrayList<>(u.wannaGo);
        else if ("b".equals(status)) all = new ArrayList<>(u.beenThere);
        else all.sort(Comparator.comparing((String c) -> u.seen.contains(c)).thenComparing(c -> -interest(c, u)));
        List<String> out = new ArrayList<>();
        for (String c : all) {
            City city = store.cities.get(c);
            if ((country == null || country.equalsIgnoreCase(city.country))
                    && (continent == null || continent.equalsIgnoreCase(city.continent))) out.add(c);
        }
        return out;
    }

    private int interest(String city, User u) {
        return friends(store.cities.get(city), u, "sample").size();
    }

    private Object seen(User u, List<String> cities) {
        for (String c : cities) if (store.cities.containsKey(c)) u.seen.add(c);
        return detail("ok");
    }

    private Map<String, Object> cityBase(City c) {
        String photo = img(c.photo);
        return obj("canonical_name", c.canonicalName, "city_name", c.cityName, "city_display_name", c.cityDisplayName,
                "country", c.country, "country_display_name", store.countries.get(c.country).name,
                "continent", c.continent, "continent_name", store.continents.get(c.continent).name,
                "latitude", c.latitude, "longitude", c.longitude, "photo", photo,
                "photo_citation", nz(c.photoCitation), "photo_link", nz(c.photoLink),
                "photos", obj("photo_card", photo, "photo_thumb", photo, "photo_details", photo),
                "primary_airport", c.airport);
    }

    /** The City object of CONTRACT 3.0 as the user sees it. */
    private Map<String, Object> city(City c, User u) {
        Map<String, Object> m = cityBase(c);
        Deal best = null;
        for (Deal d : store.dealsFor(u)) if (d.city.equals(c.canonicalName) && (best == null || d.eur < best.eur)) best = d;
        m.putAll(obj("active", "true", "no_map", "false", "map_alt", "",
                "friends_want_count", String.valueOf(friends(c, u, "wanna_go").size()),
                "user_status", status(c, u), "best_price", monthPrice(best, store.currency(u))));
        return m;
    }

    private static Map<String, Object> status(City c, User u) {
        return obj("status", u.wannaGo.contains(c.canonicalName) ? "w" : "n",
                "been_there", u.beenThere.contains(c.canonicalName));
    }

    private Map<String, Object> monthPrice(Deal d, Currency cur) {
        if (d == null) return obj("month", "0", "price", "0", "price_currency", cur.code, "price_formatted", "");
        return obj("month", String.valueOf(d.depart.getMonthValue()), "price", String.valueOf(amount(d.eur, cur)),
                "price_currency", cur.code, "price_formatted", formatted(d.eur, cur));
    }

    private Object setStatus(City c, User u, Req r) {
        String status = r.get("status"), been = r.get("been_there");
        if (status == null && been == null) throw new Fail("Give status or been_there.");
        if ("w".equals(status)) u.wannaGo.add(c.canonicalName);
        else if ("n".equals(status)) u.wannaGo.remove(c.canonicalName);
        else if (status != null) throw new Fail("status must be w or n.");
        if (been != null && bool(been)) u.beenThere.add(c.canonicalName);
        else if (been != null) u.beenThere.remove(c.canonicalName);
        return obj("detail", "ok", "user_status", status(c, u));
    }

    /** P2: the cheapest deal of each month (months in date order), friends counts and the user's status. */
    private Object graph(City c, User u) {
        Currency cur = store.currency(u);
        Map<Integer, Deal> cheapest = new LinkedHashMap<>();
        for (Deal d : DealRules.filter(store.dealsFor(u), query("city", c.canonicalName, "order_by", "date"))) {
            Deal b = cheapest.get(d.depart.getMonthValue());
            if (b == null || d.eur < b.eur) cheapest.put(d.depart.getMonthValue(), d);
        }
        List<Object> graph = new ArrayList<>();
        Map<String, Object> best = monthPrice(null, cur);
        long bestEur = Long.MAX_VALUE;
        for (Deal d : cheapest.values()) {
            Map<String, Object> entry = monthPrice(d, cur);
            graph.add(entry);
            if (d.eur < bestEur) {
                best = entry; // the same strings as the graph entry
                bestEur = d.eur;
            }
        }
        return obj("price_graph", graph, "friends_want_count", String.valueOf(friends(c, u, "wanna_go").size()),
                "friends_been_count", String.valueOf(friends(c, u, "been_there").size()),
                "friends_live_count", String.valueOf(friends(c, u, "live_there").size()),
                "best_price", best, "user_status", status(c, u));
    }

    /** live_there (home city), wanna_go, been_there, or sample: all three, each friend once. */
    private List<User> friends(City c, User u, String kind) {
        List<User> out = new ArrayList<>();
        for (User f : store.friendsOf(u)) {
            boolean live = c.canonicalName.equals(f.homeCity), want = f.wannaGo.contains(c.canonicalName);
            boolean been = f.beenThere.contains(c.canonicalName);
            if (kind.equals("live_there") ? live : kind.equals("wanna_go") ? want : kind.equals("been_there") ? been
                    : live || want || been) out.add(f);
        }
        return out;
    }

    private List<Object> people(List<User> users) {
        List<Object> out = new ArrayList<>();
        for (User f : users) out.add(obj("name", (f.firstName + " " + f.lastName).trim(), "pic_square", img(f.pic)));
        return out;
    }

    private Object friendList(City c, User u, String kind) {
        if (!Arrays.asList("sample", "live_there", "wanna_go", "been_there").contains(kind)) throw new Fail("Not found.");
        List<Object> list = people(friends(c, u, kind));
        return obj("count", list.size(), "results", list);
    }

    /** C5: names that start with the query, any case, accents ignored. Without a query, a sample: the five cities friends
     *  most want to go to, their countries and all continents. */
    private Object search(User u, String q) {
        String n = q == null ? "" : norm(q).trim();
        List<Object> continents = new ArrayList<>(), countries = new ArrayList<>(), cities = new ArrayList<>();
        List<Object> geos = new ArrayList<>();
        List<City> found = new ArrayList<>();
        if (n.isEmpty()) {
            for (City c : store.cities.values()) if (!friends(c, u, "wanna_go").isEmpty()) found.add(c);
            found.sort(Comparator.comparing(c -> -friends(c, u, "wanna_go").size()));
            found = found.subList(0, Math.min(5, found.size()));
        } else {
            for (City c : store.cities.values()) if (matches(c.cityName, n) || matches(c.cityDisplayName, n)) found.add(c);
            for (Store.Geo g : store.data.geolocations) {
                if (matches(g.longName, n)) {
                    geos.add(obj("long_name", g.longName, "mapped_city", g.mappedCity, "canonical_name", g.canonicalName));
                }
            }
        }
        Set<String> countryCodes = new LinkedHashSet<>();
        for (City c : found) {
            cities.add(cityBase(c));
            countryCodes.add(c.country);
        }
        for (Store.Continent c : store.continents.values()) {
            if (n.isEmpty() || matches(c.name, n)) continents.add(place(c.isoCode, c.name));
        }
        for (Store.Country c : store.countries.values()) {
            if (n.isEmpty() ? countryCodes.contains(c.isoCode) : matches(c.name, n)) countries.add(place(c.isoCode, c.name));
        }
        return obj("continents", continents, "countries", countries, "cities", cities, "geolocations", geos);
    }

    private Map<String, Object> place(String iso, String name) {
        return obj("iso_code", iso, "name", name, "icon", img("place-" + iso.toLowerCase() + ".png"));
    }

    private static boolean matches(String name, String q) {
        String s = norm(name);
        return s.startsWith(q);
    }

    private static String norm(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    /** C6: a geolocation (or a city) name gives the canonical name of the city to show. */
    private Object promote(User u, Req r) {
        String name = r.json().get("canonical_name").getAsString();
        for (Store.Geo g : store.data.geolocations) if (g.canonicalName.equals(name)) return detail(g.mappedCity);
        return detail(city(name).canonicalName);
    }

    // ---- deals (P4, F1, F2, F4-F6)

    private Object cityDeals(City c, User u, Req r) {
        Map<String, String> q = r.flatQuery();
        q.put("city", c.canonicalName);
        List<Deal> deals = DealRules.filter(store.dealsFor(u), q);
        int offset = Math.max(0, num(r.get("offset"), 0)), limit = Math.max(1, num(r.get("limit"), DEAL_PAGE));
        List<Object> rows = new ArrayList<>();
        for (Deal d : deals.subList(Math.min(offset, deals.size()), Math.min(offset + limit, deals.size()))) {
            rows.add(obj("id", d.id, "fid", d.fid, "kind", d.kind, "name", dealName(d), "duration", duration(d),
                    "origin", d.origin, "destination", store.cities.get(d.city).airport,
                    "price", money(d.eur, store.currency(u)), "label", d.label(), "label_color", d.labelColor(),
                    "age", age(d)));
        }
        return obj("limit", limit, "offset", String.valueOf(offset), "more_available", offset + limit < deals.size(),
                "results", rows);
    }

    /** F1 (hitlist cities) and F2 (all cities): the matching deals grouped by city, cities in the order of
     *  their first deal under order_by, each with the count and the cheapest price. */
    private Object perCity(User u, Req r, boolean hitlistOnly) {
        Map<String, List<Deal>> byCity = new LinkedHashMap<>();
        for (Deal d : DealRules.filter(store.dealsFor(u), r.flatQuery())) {
            if (!hitlistOnly || u.wannaGo.contains(d.city)) byCity.computeIfAbsent(d.city, k -> new ArrayList<>()).add(d);
        }
        List<String> keys = new ArrayList<>(byCity.keySet());
        int offset = Math.max(0, num(r.get("offset"), 0)), limit = Math.max(1, num(r.get("limit"), DEAL_PAGE));
        Currency cur = store.currency(u);
        List<Object> rows = new ArrayList<>();
        for (String key : keys.subList(Math.min(offset, keys.size()), Math.min(offset + limit, keys.size()))) {
            List<Deal> group = byCity.get(key);
            Deal cheap = group.get(0);
            for (Deal d : group) if (d.eur < cheap.eur) cheap = d;
            City c = store.cities.get(key);
            rows.add(obj("count", group.size(), "price", money(cheap.eur, cur), "destination", cityBase(c),
                    "cents_per_mile", Math.round(amount(cheap.eur, cur) * 100 / (cheap.km / 1.609344)),
                    "timestamp", store.startMillis / 1000 - cheap.ageMinutes * 60L, "social", social(c, u)));
        }
        return obj("results", rows, "more_available", offset + limit < keys.size(), "limit", limit, "offset", offset);
    }

    private String social(City c, User u) {
        List<String> parts = new ArrayList<>();
        int live = friends(c, u, "live_there").size(), want = friends(c, u, "wanna_go").size();
        int been = friends(c, u, "been_there").size();
        if (live > 0) parts.add(plural(live, "friend") + (live == 1 ? " lives" : " live") + " here");
        if (want > 0) parts.add(plural(want, "friend") + (want == 1 ? " wants" : " want") + " to go");
        if (been > 0) parts.add(plural(been, "friend") + (been == 1 ? " has" : " have") + " been there");
        return parts.isEmpty() ? null : String.join(", ", parts);
    }

    /** F4, F5 and F6 in one object: every key any of the three detail screens reads. Times are local
     *  clock times; the arrival is the departure plus the flight time (time zones are ignored). */
    private Object deal(User u, String kind, String fid) {
        Deal d = null;
        for (Deal x : store.dealsFor(u)) if (x.fid.equals(fid) && x.kind.equals(kind)) d = x;
        if (d == null) throw new Fail("Not found.");
        City c = store.cities.get(d.city);
        Airport o = store.airports.get(d.origin), t = store.airports.get(c.airport);
        Store.Provider p = store.data.providers.get(d.provider);
        Currency cur = store.currency(u);
        LocalDate back = d.back();
        String link = p.link.replace("{from}", o.iataCode).replace("{to}", t.iataCode)
                .replace("{out}", d.depart.toString()).replace("{back}", back.toString())
                .replace("{out6}", d.depart.format(YYMMDD)).replace("{back6}", back.format(YYMMDD));
        String what = o.cityName + " to " + c.cityName + " for " + formatted(d.eur, cur);
        String when = d.depart.format(SHORT) + " - " + back.format(SHORT);
        List<User> live = friends(c, u, "live_there"), want = friends(c, u, "wanna_go"), been = friends(c, u, "been_there");
        Map<String, Object> m = obj("id", d.id, "fid", d.fid, "kind", d.kind, "city_id", c.canonicalName, "age", age(d),
                "origin", o.iataCode, "origin_city", o.cityName, "destination", t.iataCode, "destination_city", c.cityName,
                "req_origin", o.iataCode, "req_destination", t.iataCode, "price", money(d.eur, cur),
                "provider", obj("name", p.name, "icon", img(p.icon)), "data_provider", p.name,
                "link_book", link, "booking_link", link, "link_info", nz(c.photoLink),
                "label", d.label(), "label_quality", d.label(), "label_color", d.labelColor(),
                "label_in_text", d.labelText(), "label_duration", duration(d),
                "departure_date", d.depart.toString(), "departure_date_formatted", d.depart.format(LONG),
                "departure_date_dayofweek", weekday(d.depart), "return_date", back.toString(),
                "return_date_formatted", back.format(LONG), "return_date_dayofweek", weekday(back),
                "date_label", Arrays.asList("Available on " + plural(d.window, "day"),
                        d.depart.format(LONG) + "&" + d.depart.plusDays(d.window - 1).format(LONG)),
                "note_lines", Arrays.asList("Travel on any of " + plural(d.window, "day"),
                        "Minimum stay: " + plural(d.days, "day"), "Buy before " + d.depart.format(LONG)),
                "friends_live_count", live.size(), "friends_want_count", want.size(), "friends_been_count", been.size(),
                "friends_live_sample", people(live), "friends_want_sample", people(want),
                "friends_been_sample", people(been),
                "shares", obj("email_subject", "Flight deal: " + what,
                        "email_body", "Fly " + what + " (" + o.iataCode + "-" + t.iataCode + "), " + when + ", with "
                                + p.name + ": " + link,
                        "social_fb_title", what, "social_fb_description", d.labelText() + ". " + when + ".",
                        "social_fb_pic", img(c.photo), "social_fb_url", link,
                        "social_twitter", "Fly " + what + ", " + when + " #hitlist", "social_twitter_url", link,
                        "social_sms", "Fly " + what + ": " + link));
        leg(m, "outward", o, t, c.cityName, d.depart, d.outMinute, d);
        leg(m, "return", t, o, o.cityName, back, d.backMinute, d);
        return m;
    }

    private static void leg(Map<String, Object> m, String p, Airport from, Airport to, String toCity, LocalDate day,
            int minute, Deal d) {
        int arrive = minute + d.flightMinutes();
        m.putAll(obj(p + "_origin", from.iataCode, p + "_origin_city", from.cityName, p + "_destination", to.iataCode,
                p + "_destination_city", toCity, p + "_depart_date", day.toString(),
                p + "_depart_date_formatted", day.format(LONG), p + "_depart_date_dayofweek", weekday(day),
                p + "_depart_time", clock(minute), p + "_arrive_time", clock(arrive),
                p + "_arrive_next_day", arrive >= 24 * 60, p + "_num_stops", d.stops(),
                p + "_duration", d.flightMinutes()));
    }

    private static String dealName(Deal d) {
        if (d.kind.equals(Deal.FLEX)) return "Any day " + d.depart.format(SHORT) + " - " + d.depart.plusDays(d.window - 1).format(SHORT);
        return d.depart.format(SHORT) + " - " + d.back().format(SHORT);
    }

    private static String duration(Deal d) {
        return d.kind.equals(Deal.FLEX) ? "from " + plural(d.days, "day") : plural(d.days, "day");
    }

    private String age(Deal d) {
        long m = d.ageMinutes + (Instant.now().toEpochMilli() - store.startMillis) / 60000;
        return (m < 60 ? plural(m, "minute") : m < 24 * 60 ? plural(m / 60, "hour") : plural(m / (24 * 60), "day")) + " ago";
    }

    // ---- helpers

    private Map<String, Object> money(long eur, Currency cur) {
        return obj("amount", String.valueOf(amount(eur, cur)), "currency", cur.code, "formatted", formatted(eur, cur));
    }

    /** Rates are units of the currency per euro. */
    private static long amount(long eur, Currency cur) {
        return Math.round(eur * cur.rate);
    }

    private static String formatted(long eur, Currency cur) {
        return cur.symbol != null ? cur.symbol + amount(eur, cur) : amount(eur, cur) + " " + cur.code;
    }

    private String img(String name) {
        return base + "/img/" + name;
    }

    private static String weekday(LocalDate d) {
        return d.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
    }

    private static String clock(int minute) {
        return String.format(Locale.ROOT, "%02d:%02d", minute / 60 % 24, minute % 60);
    }

    private static String plural(long n, String word) {
        return n + " " + word + (n == 1 ? "" : "s");
    }

    private static boolean bool(String v) {
        if (v.equals("1") || v.equalsIgnoreCase("true")) return true;
        if (v.equals("0") || v.equalsIgnoreCase("false")) return false;
        throw new Fail("Expected true or false, got " + v);
    }

    private static int num(String v, int otherwise) {
        try {
            return v == null ? otherwise : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static Map<String, String> query(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> detail(String message) {
        return obj("detail", message);
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
