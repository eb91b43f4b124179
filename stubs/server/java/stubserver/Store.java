// Part of the stand-in for the app's REST backend (see StubServer).
package stubserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The server's data and state: the places, currencies and users seeded from data.json (keys are the
 * snake_case forms of the field names), the generated deals, and the tokens and list orders handed out.
 * Not thread-safe; the server serialises requests on it.
 */
final class Store {
    static final class Continent { String isoCode, name; }
    static final class Country { String isoCode, name, continent; }
    static final class Airport { String iataCode, airportName, cityName; double latitude, longitude; }
    static final class Currency { String code, label, symbol; double rate; boolean popular; }
    static final class Provider { String name, icon, link; }
    static final class Geo { String canonicalName, longName, mappedCity; }
    static final class Facebook { String accessToken, firstName, lastName, email; }

    static final class City {
        String canonicalName, cityName, cityDisplayName, country, airport, photo, photoCitation, photoLink;
        double latitude, longitude;
        String continent; // from the country
    }

    static final class User {
        String firstName = "", lastName = "", email, password, pic = "avatar.png", homeCity, airport;
        String currency = "EUR", priceThreshold = "1";
        boolean friend, sendEmails = true, hitlistPublic = true;
        Set<String> wannaGo = new LinkedHashSet<>(), beenThere = new LinkedHashSet<>(), seen = new HashSet<>();
    }

    static final class Data {
        long seed;
        String defaultAirport;
        List<Continent> continents;
        List<Country> countries;
        List<City> cities;
        List<Airport> airports;
        List<Geo> geolocations;
        List<Currency> currencies;
        List<Provider> providers;
        List<User> users;
        List<Facebook> facebook;
    }

    final Data data;
    final LocalDate today = LocalDate.now();
    final long startMillis = Instant.now().toEpochMilli(); // Instant: not Robolectric's fake clock
    final Map<String, Continent> continents = new LinkedHashMap<>();
    final Map<String, Country> countries = new LinkedHashMap<>();
    final Map<String, City> cities = new LinkedHashMap<>();
    final Map<String, Airport> airports = new LinkedHashMap<>();
    final Map<String, Currency> currencies = new LinkedHashMap<>();
    final List<User> users;
    final List<Deal> deals;
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, List<Deal>> priced = new HashMap<>();
    private final Map<String, List<String>> orders = new LinkedHashMap<String, List<String>>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, List<String>> e) {
            return size() > 500;
        }
    };
    private final SecureRandom random = new SecureRandom();
    private int orderCount;

    Store(Path file) throws IOException {
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            data = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
                    .fromJson(in, Data.class);
        }
        for (Continent c : data.continents) continents.put(c.isoCode, c);
        for (Country c : data.countries) countries.put(c.isoCode, c);
        for (Airport a : data.airports) airports.put(a.iataCode, a);
        for (Currency c : data.currencies) currencies.put(c.code, c);
        for (City c : data.cities) {
            c.continent = countries.get(c.country).continent;
            if (c.cityDisplayName == null) c.cityDisplayName = c.cityName;
            cities.put(c.canonicalName, c);
        }
        users = new ArrayList<>(data.users);
        deals = DealRules.generate(data.cities, today, data.seed, data.providers.size());
    }

    List<User> friendsOf(User u) {
        List<User> out = new ArrayList<>();
        for (User f : users) if (f.friend && f != u) out.add(f);
        return out;
    }

    User byEmail(String email) {
        for (User u : users) if (u.email != null && u.email.equalsIgnoreCase(email == null ? "" : email.trim())) return u;
        return null;
    }

    User byToken(String token) {
        return tokens.get(token);
    }

    User addUser(String first, String last, String email, String password) {
        User u = new User();
        u.firstName = first;
        u.lastName = last;
        u.email = email;
        u.password = password;
        users.add(u);
        return u;
    }

    void removeUser(User u) {
        users.remove(u);
        tokens.values().removeIf(x -> x == u);
    }

    /** A new random token for the user. */
    String login(User u) {
        byte[] b = new byte[20];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        tokens.put(s.toString(), u);
        return s.toString();
    }

    void logout(String token) {
        tokens.remove(token);
    }

    Facebook facebook(String accessToken) {
        for (Facebook f : data.facebook) if (f.accessToken.equals(accessToken)) return f;
        return null;
    }

    Airport origin(User u) {
        Airport a = u.airport == null ? null : airports.get(u.airport);
        return a != null ? a : airports.get(data.defaultAirport);
    }

    Currency currency(User u) {
        Currency c = currencies.get(u.currency);
        return c != null ? c : currencies.get("EUR");
    }

    /** The deals priced from the user's airport; cities within 150 km of it get none (no flight). */
    List<Deal> dealsFor(User u) {
        Airport o = origin(u);
        List<Deal> list = priced.get(o.iataCode);
        if (list == null) {
            list = new ArrayList<>();
            for (Deal d : deals) {
                Airport t = airports.get(cities.get(d.city).airport);
                double km = DealRules.km(o.latitude, o.longitude, t.latitude, t.longitude);
                if (km >= 150) list.add(d.from(o.iataCode, km));
            }
            priced.put(o.iataCode, list);
        }
        return list;
    }

    /** Keeps a list order for paging and returns its opaque, URL-safe id. */
    String saveOrder(List<String> canonicalNames) {
        String id = "o" + (++orderCount);
        orders.put(id, canonicalNames);
        return id;
    }

    List<String> order(String id) {
        return id == null ? null : orders.get(id);
    }
}
