/*
 * Drives the Flights tab and the deal detail screens through Robolectric and compares what they
 * show with the live server's answers. `flights` starts the app on Flights and `rows` waits for a
 * list to fill. `tapDeal` and `openDeal` walk from a hitlist city to one deal, and `openDeal`
 * stores the server's details in `deal`, which `text` and `checkLinksAndShares` read. Server calls
 * go through `get`, which sends the token set by `ann` or a new user, so one of those must run
 * first. Some tests switch off the network or the service address to check the screens' offline
 * and empty states.
 */
package com.solvilia.hitlist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.*;
import com.solvilia.hitlist.api.models.CityResult;
import com.solvilia.hitlist.api.models.Result;
import com.solvilia.hitlist.filter.*;
import com.solvilia.hitlist.ui.CityDealsActivity;
import com.solvilia.hitlist.ui.SlideMainActivityMenu;
import com.solvilia.hitlist.ui.fragments.*;
import com.solvilia.hitlist.utilities.optim.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.*;

/** Flights tab (On Hitlist / All Cities) and the three flight detail screens, reached from the main screen. */
public class FlightJobsTest extends AppTestBase {
    /**
     * Token the server calls send; set by `ann` or directly in a test.
     */
    private String token;
    private JsonObject deal; // the server's answer for the deal that openDeal opened

    @Test
    public void onHitlistShowsTheHitlistCitiesAndOpensTheirDealsAndTheFilter() throws Exception {
        SlideMainActivityMenu main = flights(ann());
        ListView list = rows(main, R.id.listView2);
        // The list must match the server's first page both as a set and in order.
        JsonArray server = get("3/deals/?offset=0").getAsJsonArray("results");
        assertEquals(new HashSet<String>(Arrays.asList("Paris", "Lisbon", "Tokyo")), new HashSet<String>(names(list)));
        assertEquals(names(server), names(list));
        JsonObject first = server.get(0).getAsJsonObject();
        // The first row shows the city, its count followed by " flights", and the formatted price.
        assertEquals(Arrays.asList(name(first), first.get("count") + " flights", price(first)), shownTexts(list.getChildAt(0)));

        // Tapping position 1 opens the second city's deals, with its canonical name passed as an
        // extra.
        list.performItemClick(null, 1, 1);
        CityDealsActivity city = next(main);
        JsonObject second = server.get(1).getAsJsonObject().getAsJsonObject("destination");
        assertEquals(str(second, "canonical_name"), city.getIntent().getStringExtra("canonical_name"));
        // The filter button stays on the main screen after the city screen starts.
        main.findViewById(R.id.btnFilter).performClick();
        assertTrue(next(main) instanceof FilterActivity);
    }

    @Test
    public void allCitiesShowsFriendsAndLoadsMoreRowsWhileMoreAvailable() throws Exception {
        SlideMainActivityMenu main = flights(ann());
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1).performClick();
        final ListView list = rows(main, R.id.listViewAllFlights);
        JsonObject page = get("3/deals/all/?offset=0");
        JsonArray server = page.getAsJsonArray("results");
        // The first page says more rows exist, so scrolling must bring a second.
        assertTrue(page.get("more_available").getAsBoolean());
        JsonObject first = server.get(0).getAsJsonObject();
        // All Cities rows add the friends text from social between the count and the price.
        assertEquals(Arrays.asList(name(first), first.get("count") + " flights", first.get("social").getAsString(),
                price(first)), shownTexts(list.getChildAt(0)));

        // The expected list is the first page plus the page starting at its size.
        server.addAll(get("3/deals/all/?offset=" + server.size()).getAsJsonArray("results"));
        final int all = server.size();
        // the user keeps the last row in view until the next page comes (a load still running holds it back)
        waitUntil("the next page", () -> {
            list.setSelection(list.getCount() - 1);
            return list.getCount() == all;
        });
        // The list now holds both pages in server order.
        assertEquals(names(server), names(list));
        main.findViewById(R.id.btnFilterAllFlights).performClick();
        assertTrue(next(main) instanceof FilterActivity);
    }

    @Test
    public void emptyOnHitlistSaysSoAndLinksToAllCities() throws Exception {
        // A new user has an empty hitlist.
        SlideMainActivityMenu main = flights(newUser("ZAG"));
        final TextView text = main.findViewById(R.id.noresult);
        waitUntil("the empty text", () -> text.isShown());
        assertEquals(main.getString(R.string.myflights_noresults), text.getText().toString());
        main.findViewById(R.id.gotoAllFlight).performClick();
        rows(main, R.id.listViewAllFlights);
        // The link switches the pager to All Cities.
        assertEquals(1, page(main));
    }

    @Test
    public void continentPickedInSearchFiltersAllCitiesUntilBack() throws Exception {
        SlideMainActivityMenu main = flights(ann());
        rows(main, R.id.listView2);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        FilterActivity search = next(main);
        ListView found = rows(search, R.id.lvDestinations);
        int asia = 0;
        while (!((FilterSearchItem) found.getItemAtPosition(asia)).name.equals("Asia")) asia++;
        found.performItemClick(null, asia, asia);
        // Picking a result closes the search screen.
        assertTrue(search.isFinishing());

        final List<String> inAsia = names(get("3/deals/all/?offset=0&continent=AS").getAsJsonArray("results"));
        final ListView list = main.findViewById(R.id.listViewAllFlights);
        // All Cities now shows only Asia's cities, in server order.
        waitUntil("Asia's cities", () -> names(list).equals(inAsia));
        assertEquals("Asia", main.getActionBar().getTitle());
        // A picked continent hides the tabs and titles the bar with its name.
        assertEquals(View.GONE, main.findViewById(R.id.tabs).getVisibility());

        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Back drops the continent from the saved filter and returns to On Hitlist.
        assertNull(FilterPrefs.getSavedFilter(main).getContinentId());
        assertTrue(main.findViewById(R.id.tabs).isShown());
        assertEquals(0, page(main));
    }

    @Test
    public void exclusiveDealShowsBothLegsAndShares() throws Exception {
        FlightDetailsActivity d = openDeal("Tokyo", "exclusive");
        // Header texts come first: origin city, an arrow, destination city and price.
        List<String> expected = new ArrayList<String>(Arrays.asList(text("origin_city"), "→", text("destination_city"), price(deal)));
        for (String leg : new String[] {"outward_", "return_"}) {
            for (String key : new String[] {"depart_date_formatted", "depart_date_dayofweek", "depart_time", "origin",
                    "origin_city", "arrive_time", "destination", "destination_city"}) {
                expected.add(text(leg + key));
            }
            // Each leg adds its stops and duration; 1 stop and 135 minutes give "1 STOP" and "2h
            // 15m".
            int stops = deal.get(leg + "num_stops").getAsInt(), minutes = deal.get(leg + "duration").getAsInt();
            expected.add(stops == 0 ? "NON STOP" : stops + " STOP");
            expected.add(minutes / 60 + "h " + minutes % 60 + "m");
        }
        expected.add(str(deal.getAsJsonObject("provider"), "name"));
        // Only the first texts shown are compared; views further down may hold more.
        assertEquals(expected, shown(d, expected.size()));
        checkLinksAndShares(d, "link_book", "tokyo", "Tokyo, Japan");
    }

    @Test
    public void fixedDealShowsDatesQualityAndShares() throws Exception {
        FlightDetailsActivity d = openDeal("Paris", "fixed");
        // The quality label is shown in upper case.
        List<String> expected = Arrays.asList(text("origin_city"), "→", text("destination_city"), text("req_origin"),
                text("req_destination"), price(deal), text("departure_date_formatted"), text("departure_date_dayofweek"),
                text("return_date_formatted"), text("return_date_dayofweek"), text("label_duration"),
                text("data_provider"), text("label_quality").toUpperCase(), text("age"));
        assertEquals(expected, shown(d, expected.size()));
        GradientDrawable label = (GradientDrawable) d.findViewById(R.id.tvExtraText).getBackground();
        // The label's background is the deal's label_color.
        assertEquals(Color.parseColor(text("label_color")), label.getColor().getDefaultColor());
        checkLinksAndShares(d, "booking_link", "paris", "Paris, France");
    }

    @Test
    public void flexDealShowsAvailabilityNotesAndShares() throws Exception {
        FlightDetailsActivity d = openDeal("Lisbon", "flex");
        JsonArray label = deal.getAsJsonArray("date_label"), notes = deal.getAsJsonArray("note_lines");
        // The second date label holds the two ends of the range joined by '&'.
        String[] range = label.get(1).getAsString().split("&");
        List<String> expected = Arrays.asList(text("origin_city"), "→", text("destination_city"), price(deal),
                label.get(0).getAsString(), range[0], range[1], notes.get(0).getAsString(), notes.get(1).getAsString(),
                notes.get(2).getAsString(), str(deal.getAsJsonObject("provider"), "name"));
        assertEquals(expected, shown(d, expected.size()));
        checkLinksAndShares(d, "link_book", "lisbon", "Lisbon, Portugal");
    }

    /** Offline at the end of On Hitlist no page can come; online again, the end of the list brings the next page. */
    @Test
    public void onHitlistLoadsTheNextPageOnceOnlineAgain() throws Exception {
        token = newUser("ZAG");
        // Puts every city of a large All Cities page on the new user's hitlist so On Hitlist has
        // more than one page.
        for (JsonElement row : get("3/deals/all/?offset=0&limit=99").getAsJsonArray("results")) {
            api("POST", "2/cities/" + str(row.getAsJsonObject().getAsJsonObject("destination"), "canonical_name") + "/user/", token, "status=w");
        }
        SlideMainActivityMenu main = flights(token);
        final ListView list = rows(main, R.id.listView2);
        // The first page holds 20 rows.
        waitUntil("the first page", () -> list.getCount() == 20);
        ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, reaching the last row shows the no-internet alert instead of
        // loading.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Row 19 is the last row of the first page.
        list.setSelection(19);
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.nointernetalert), ((TextView) main.findViewById(R.id.noresult)).getText().toString());
        // With the saved network info restored, scrolling to the end loads beyond 20.
        shadowOf(cm).setActiveNetworkInfo(online);
        waitUntil("the next page", () -> {
            list.setSelection(list.getCount() - 1);
            return list.getCount() > 20;
        });
    }

    /** The server can't be reached as an exclusive or a flex deal opens: its screen stays without the deal. */
    @Test
    public void dealScreensStayEmptyWithoutTheServer() throws Exception {
        // Kept to restore the address after each deal.
        String api = Constants.SERVICE_STAGING_URL;
        for (String[] cityAndKind : new String[][] {{"Tokyo", "exclusive"}, {"Lisbon", "flex"}}) {
            // The city screen loads with the real address; only the detail screen's request goes
            // to the one that never answers.
            Activity city = tapDeal(cityAndKind[0], cityAndKind[1]);
            Constants.SERVICE_STAGING_URL = "http://127.0.0.1:1/api/"; // nothing answers there
            FlightDetailsActivity d = next(city);
            settle();
            // The detail scroll view stays hidden when no deal arrives.
            assertFalse(d.findViewById(R.id.scrollViewcustom).isShown());
            Constants.SERVICE_STAGING_URL = api;
        }
    }

    /** Back before the exclusive deal has come: its late answer finds the screen gone and leaves it be. */
    @Test
    public void leavingAnExclusiveDealBeforeItComes() throws Exception {
        Activity city = tapDeal("Tokyo", "exclusive");
        ActivityController<FlightDetailsActivity> c = Robolectric.buildActivity(FlightDetailsActivity.class,
                shadowOf(city).getNextStartedActivity()).create().start(); // the deal is asked for
        c.get().onBackPressed();
        c.stop().destroy();
        // Lets the late answer arrive; the test passes if nothing throws while it does.
        settle();
    }

    /** Book now, the three shares, the friends row, then Back and "More about <city>". */
    private void checkLinksAndShares(final FlightDetailsActivity d, String bookKey, String city, String cityTitle) {
        // bookKey names the deal field holding the booking link, which differs by kind.
        d.findViewById(R.id.bookNowButton).performClick();
        Intent book = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, book.getAction());
        assertEquals(text(bookKey), book.getDataString());

        JsonObject shares = deal.getAsJsonObject("shares");
        d.findViewById(R.id.shareButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.twitterShare).performClick();
        Uri tweet = shadowOf(d).getNextStartedActivity().getData(); // the tweet carries the deal's own link
        // The tweet text and link come from the deal's shares.
        assertEquals(str(shares, "social_twitter"), tweet.getQueryParameter("text"));
        assertEquals(str(shares, "social_twitter_url"), tweet.getQueryParameter("url"));
        dialog.findViewById(R.id.emailShare).performClick();
        // The email goes out wrapped in the started intent's EXTRA_INTENT, as a chooser does.
        Intent email = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(str(shares, "email_subject"), email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(str(shares, "email_body"), email.getStringExtra(Intent.EXTRA_TEXT));
        dialog.findViewById(R.id.fbShare).performClick();
        // The Facebook share leaves the deal's link in the helper's pending call.
        assertEquals(str(shares, "social_fb_url"), Constants.uiFacebookHelper.getPendingCall().link);

        d.findViewById(R.id.friends_holder).performClick();
        ShadowLooper.idleMainLooper();
        Fragment friends = d.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The friends row opens the city's friend list, titled with the lower-case city key.
        assertTrue(friends instanceof CityFriendsLlists);
        assertEquals(city, friends.getArguments().getString("title"));
        d.onBackPressed();
        // Back returns from the friends list to the deal.
        waitUntil("the deal again", () -> d.findViewById(R.id.moreFromBtn).isShown());
        assertEquals("More about " + text("destination_city"), ((TextView) d.findViewById(R.id.textmorefrombtn)).getText().toString());
        d.findViewById(R.id.moreFromBtn).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(d.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SingleCityFragment);
        // More about opens the city page and titles the bar with city and country.
        assertEquals(cityTitle, d.getActionBar().getTitle());
        // its answers land here, not in the next test's set-up
        waitForCityPage(d);
    }

    /** Main screen -> Flights -> the city's row -> its first deal of that kind -> the loaded flight details. */
    private FlightDetailsActivity openDeal(String cityName, final String kind) throws Exception {
        Activity city = tapDeal(cityName, kind);
        // The deal's id is read with peek so the intent stays for `next` to start.
        String fid = shadowOf(city).peekNextStartedActivity().getStringExtra(FlightDetailsActivity.KEY_ID);
        final FlightDetailsActivity d = next(city);
        // The friends row opens its list only once the friends answer has come; that answer fills the friends text.
        waitUntil("the deal and its friends", () -> d.findViewById(R.id.moreFromBtn).isShown()
                && ((TextView) d.findViewById(R.id.friendsCountText)).length() > 0);
        // The server's details are fetched only after the screen has loaded them.
        deal = get("2/deals/" + kind + "/" + fid + "/");
        return d;
    }

    /** Main screen -> Flights -> the city's row -> its first deal of that kind; returns the city's deals screen. */
    private Activity tapDeal(String cityName, final String kind) throws Exception {
        SlideMainActivityMenu main = flights(ann());
        ListView cities = rows(main, R.id.listView2);
        // The city's row position is found by name in the hitlist.
        int row = names(cities).indexOf(cityName);
        cities.performItemClick(null, row, row);
        Activity city = next(main);
        final ListView deals = city.findViewById(R.id.lvCityDeals);
        // More than one item means deals beyond the leading photo have come.
        waitUntil("the city's deals", () -> deals.getCount() > 1);
        int pos = 0; // position 0 is the city photo
        while (!(deals.getItemAtPosition(pos) instanceof CityResult) || !kind.equals(((CityResult) deals.getItemAtPosition(pos)).getKind())) pos++;
        deals.performItemClick(null, pos, pos);
        return city;
    }

    /** Lets background answers come in and their main-thread work run for a second. */
    private static void settle() throws InterruptedException {
        // 50 rounds of 20 ms, about one second.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Starts the app and taps the Flights tab of the main screen. */
    private static SlideMainActivityMenu flights(String token) {
        SlideMainActivityMenu main = startMainScreen(token);
        main.findViewById(R.id.airplane_menu_btn_view).performClick();
        // Runs the main-thread work the tab switch queued.
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static ListView rows(Activity a, int id) {
        final ListView list = a.findViewById(id);
        // Waits for the list to be shown and hold a row.
        waitUntil("rows", () -> list.isShown() && list.getChildCount() > 0);
        return list;
    }

    /** The page the Flights tab's pager shows: 0 On Hitlist, 1 All Cities. */
    private static int page(Activity main) {
        return ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem();
    }

    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<String>();
        // Each item is a Result; its destination's city name is taken.
        for (int i = 0; i < list.getCount(); i++) out.add(((Result) list.getItemAtPosition(i)).getDestination().getCityName());
        return out;
    }

    private static List<String> names(JsonArray rows) {
        List<String> out = new ArrayList<String>();
        for (JsonElement row : rows) out.add(name(row.getAsJsonObject()));
        return out;
    }

    private static String name(JsonObject row) {
        return str(row.getAsJsonObject("destination"), "city_name");
    }

    private static String price(JsonObject o) {
        return str(o.getAsJsonObject("price"), "formatted");
    }

    private static List<String> shown(Activity d, int n) {
        List<String> texts = shownTexts(d.getWindow().getDecorView());
        // Cut to at most n, so a screen showing fewer texts still gives a list assertEquals can
        // compare instead of an exception.
        return texts.subList(0, Math.min(n, texts.size()));
    }

    private String text(String key) {
        // Reads a field of the deal `openDeal` stored.
        return str(deal, key);
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private JsonObject get(String path) throws Exception {
        return JsonParser.parseString(api("GET", path, token, null)).getAsJsonObject();
    }

    private String ann() throws Exception {
        // Logs in with a fixed account whose hitlist holds Paris, Lisbon and Tokyo, and keeps its
        // token in `token`.
        String body = api("POST", "2/login/email/", null, "email=ann@example.com&password=secret12");
        return token = JsonParser.parseString(body).getAsJsonObject().get("token").getAsString();
    }
}
