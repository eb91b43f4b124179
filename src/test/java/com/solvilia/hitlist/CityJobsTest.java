/*
 * Tests the city screens end to end against the stub server. Each case builds a fresh user with
 * newUser, starts the main screen logged in, opens a city from Explore with openCity, and compares
 * what the screens show with what the server returns for the same token. Native graphics mode lets
 * the price graph be drawn to a bitmap and read pixel by pixel. frame() advances the main looper's
 * fake clock by 100 ms, so animations and posted work run between checks.
 */
package com.solvilia.hitlist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvilia.hitlist.api.models.CityResult;
import com.solvilia.hitlist.dom.citys.City;
import com.solvilia.hitlist.dom.citys.CityResponse;
import com.solvilia.hitlist.filter.Filter;
import com.solvilia.hitlist.filter.FilterActivity;
import com.solvilia.hitlist.filter.FilterPrefs;
import com.solvilia.hitlist.ui.CityDealsActivity;
import com.solvilia.hitlist.ui.SlideMainActivityMenu;
import com.solvilia.hitlist.ui.fragments.CityDetails;
import com.solvilia.hitlist.ui.fragments.FlightDetailsActivity;
import com.solvilia.hitlist.ui.fragments.SingleCityFragment;
import com.solvilia.hitlist.utilities.optim.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.time.Duration;
import java.time.Month;
import java.time.format.TextStyle;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** City page, all deals of a city and friends of a city, reached from the main screen's Explore list. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CityJobsTest extends AppTestBase {

    @Test
    @Config(qualifiers = "en-rGB")
    public void cityPageShowsTheCityFromExplore() throws Exception {
        String token = newUser("ZAG");
        SlideMainActivityMenu main = startMainScreen(token);
        // The distance needs the home airport from the profile, so the page is opened only after
        // the profile has loaded.
        awaitProfile(token);
        View page = openCity(main, "paris");
        assertEquals("Paris, France", main.getActionBar().getTitle());
        // The header starts with a placeholder drawable; a different resource id means the photo
        // loaded.
        waitUntil("header photo", () -> icon(page, R.id.cityImage) != R.drawable.ab_transparent_dark_holo_test);
        assertEquals("Wikimedia Commons, CC BY-SA", text(page, R.id.photographer));
        page.findViewById(R.id.photogrpahyLink).performClick();
        // The photographer link must open exactly the photo_link the server gives for this city.
        assertEquals(json("2/cities/paris/", token).get("photo_link").getAsString(), shadowOf(main).getNextStartedActivity().getDataString());
        // Four digits beginning with 1, followed by kilometers.
        assertTrue(text(page, R.id.dealDistanceInfo).matches("1\\d\\d\\d kilometers away"));
        assertEquals("Be there in only 2 hours", text(page, R.id.distancetime));
        assertTrue(shownTexts(page.findViewById(R.id.map_fragment_container)).contains("Paris (48.8566, 2.3522)"));
        assertEquals(3, ((ListView) page.findViewById(R.id.dealList)).getCount());
        assertTrue(page.findViewById(R.id.btnViewAllFlights).isShown());
        assertEquals("1 friend wants to go. 3 have been here. ", text(page, R.id.friendsCountText));
        assertTrue(page.findViewById(R.id.fbimageview4).isShown()); // four friends, four avatars
        assertFalse(page.findViewById(R.id.fbimageview5).isShown() || page.findViewById(R.id.fbusertotal).isShown());

        // The graph: the cheapest month's bar is green and its text shown; pressing a bar shows that month.
        JsonObject graph = json("2/cities/paris/user/", token), best = graph.getAsJsonObject("best_price");
        // The server numbers months 1 to 12; the graph slots and the month helper use 0 to 11.
        int bestMonth = best.get("month").getAsInt() - 1;
        String lowest = "Lowest price in " + month(bestMonth) + " at " + best.get("price_formatted").getAsString();
        assertEquals(lowest, text(page, R.id.lowestPrice));
        View bars = page.findViewById(R.id.bargraph);
        Bitmap drawn = Bitmap.createBitmap(bars.getWidth(), bars.getHeight(), Bitmap.Config.ARGB_8888);
        bars.draw(new Canvas(drawn));
        // Twelve equal slots, one per month; a bar's centre is at slot × (index + 0.5), for
        // example x = 350 for index 3 on a 1200 px graph.
        float slot = bars.getWidth() / 12f;
        // ORing with 0xFF000000 forces full alpha, so only the colour is compared; the pixel is
        // sampled halfway down the graph.
        assertEquals(Color.rgb(76, 217, 100), drawn.getPixel((int) (slot * (bestMonth + 0.5f)), bars.getHeight() / 2) | 0xFF000000);
        JsonArray months = graph.getAsJsonArray("price_graph");
        // Takes the first month that is not the best one, so pressing it must change the text.
        JsonObject other = months.get(months.get(0).equals(best) ? 1 : 0).getAsJsonObject();
        int otherMonth = other.get("month").getAsInt() - 1;
        // Pressing shows that month's price; lifting at the same x restores the lowest-price line.
        touch(bars, MotionEvent.ACTION_DOWN, slot * (otherMonth + 0.5f));
        assertEquals(month(otherMonth) + " for " + other.get("price_formatted").getAsString(), text(page, R.id.lowestPrice));
        touch(bars, MotionEvent.ACTION_UP, slot * (otherMonth + 0.5f));
        assertEquals(lowest, text(page, R.id.lowestPrice));
    }

    @Test
    public void beenThereAndWantToGoAreKeptByTheServer() throws Exception {
        String token = newUser("ZAG");
        SlideMainActivityMenu main = startMainScreen(token);
        tapBoth(openCity(main, "cape-town"));
        // After both taps the server holds status w and been_there true.
        waitUntil("status saved", () -> status(token).equals("{\"status\":\"w\",\"been_there\":true}"));

        // Back returns to Explore, so the reopened page reads the saved state afresh.
        main.onBackPressed();
        View page = openCity(main, "cape-town");
        assertEquals(R.drawable.been_there_selected, icon(page, R.id.imageView1));
        assertEquals(R.drawable.add_to_hitlist_selected, icon(page, R.id.imageView2));
        // Tapping both again toggles each off, which the server records as status n and been_there
        // false.
        tapBoth(page);
        waitUntil("status cleared", () -> status(token).equals("{\"status\":\"n\",\"been_there\":false}"));
    }

    /** Without a home airport the distance comes from the device's location, here in miles (US locale). */
    @Test
    @Config(qualifiers = "en-rUS")
    public void distanceFromTheDeviceLocationWithoutHomeAirport() throws Exception {
        // Registered without the settings call, so this user has no home airport.
        String token = JsonParser.parseString(api("POST", "2/register/email/", null, "email=gps" + System.nanoTime()
                + "@example.com&password1=secret12&password2=secret12&first_name=Gus")).getAsJsonObject().get("token").getAsString();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5074);
        here.setLongitude(-0.1278);
        // The last known location is set before the app starts, so the first lookup already finds
        // it.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        SlideMainActivityMenu main = startMainScreen(token);
        awaitProfile(token);
        View page = openCity(main, "paris");
        // Three digits beginning with 2, followed by miles.
        assertTrue(text(page, R.id.dealDistanceInfo).matches("2\\d\\d miles away"));
        assertEquals("Be there in only 1 hours", text(page, R.id.distancetime));
    }

    /** Pages built before their views, as in the city pager, and a searched city still loading, each keep their own city. */
    @Test
    public void cityPagesBuiltTogetherShowTheirOwnCity() throws Exception {
        SlideMainActivityMenu main = startMainScreen(newUser("ZAG"));
        ListView explore = (ListView) main.findViewById(R.id.example_swipe_lv_list);
        waitUntil("explore", () -> explore.getCount() > 0);
        // The pager is built straight from two Explore cities, so both pages exist before either
        // page's view is shown.
        CityResponse two = new CityResponse();
        two.citys.add(city(explore, "paris"));
        two.citys.add(city(explore, "tokyo"));
        CityDetails pager = CityDetails.newInstance(0, two);
        android.support.v4.app.FragmentManager fm = main.getSupportFragmentManager();
        fm.beginTransaction().add(R.id.fragment_container, pager).commit();
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, which is how
        // each page's fragment is found here.
        waitUntil("both maps", () -> map(pager.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpagerdetail + ":0"))
                .contains("Paris (48.8566, 2.3522)") && map(pager.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpagerdetail + ":1")).contains("Tokyo (35.6762, 139.6503)"));

        SingleCityFragment searched = SingleCityFragment.reloadDataFragment("cape-town"); // as a searched city opens
        fm.beginTransaction().add(R.id.fragment_container, searched).commit();
        fm.executePendingTransactions();
        // Another page is added on top while the searched city is still loading; the searched
        // fragment must still end up with its own city.
        fm.beginTransaction().add(R.id.fragment_container, SingleCityFragment.newInstance(city(explore, "paris"))).commit();
        fm.executePendingTransactions();
        waitUntil("its own map", () -> map(searched).contains("Cape Town (-33.9249, 18.4241)"));

        main.recreate(); // as on rotation: the pager keeps its cities, and each restored page its own city
        // SlideMainActivityMenu_this must point at an instance other than main, which shows the
        // recreation finished before the pager is read.
        waitUntil("pager again", () -> SlideMainActivityMenu.SlideMainActivityMenu_this != main && ((ViewPager)
                SlideMainActivityMenu.SlideMainActivityMenu_this.findViewById(R.id.viewpagerdetail)).getAdapter().getCount() == 2);
        ViewPager again = (ViewPager) SlideMainActivityMenu.SlideMainActivityMenu_this.findViewById(R.id.viewpagerdetail);
        waitUntil("Tokyo's map again", () -> shownTexts(again).contains("Tokyo (35.6762, 139.6503)"));
    }

    @Test
    public void allDealsOfACity() throws Exception {
        String token = newUser("ZAG");
        SlideMainActivityMenu main = startMainScreen(token);
        openCity(main, "paris").findViewById(R.id.btnViewAllFlights).performClick();
        CityDealsActivity deals = next(main);
        ListView list = (ListView) deals.findViewById(R.id.lvCityDeals);
        // The count includes one header row, so 21 means the first 20 deals.
        waitUntil("first page", () -> list.getCount() == 1 + 20);
        assertEquals("Paris, France", deals.getActionBar().getTitle());
        assertEquals(1, list.getHeaderViewsCount()); // the city's header image

        // Every shown row has its deal's texts and its own badge colour.
        JsonObject all = json("3/deals/for/paris/?offset=0&limit=40", token);
        int firstOther = 0;
        while (rowOf(all, firstOther).get("label_color").equals(rowOf(all, 0).get("label_color"))) firstOther++;
        list.setSelection(firstOther);
        frame();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Minus 1 skips the header, whose row index is -1.
            int row = list.getFirstVisiblePosition() + i - 1;
            if (row < 0) continue;
            JsonObject d = rowOf(all, row);
            View v = list.getChildAt(i);
            assertEquals(Arrays.asList(d.get("name").getAsString(), d.getAsJsonObject("price").get("formatted").getAsString(),
                    "ZAG \u21c4 CDG", d.get("duration").getAsString(), d.get("age").getAsString(),
                    d.get("label").getAsString().toUpperCase()), shownTexts(v));
            assertEquals(Color.parseColor(d.get("label_color").getAsString()),
                    ((GradientDrawable) v.findViewById(R.id.tvExtraText).getBackground()).getColor().getDefaultColor());
        }

        // At most 100 scrolls of 40 px, stopping as soon as the second page is appended.
        for (int i = 0; i < 100 && list.getCount() == 21; i++) {
            list.scrollListBy(40); // a finger's slow scroll to the end
            frame();
        }
        // The second page brings the total to 40 deals, or fewer if the server has fewer.
        waitUntil("second page", () -> list.getCount() == 1 + Math.min(40, all.getAsJsonArray("results").size()));
        // Position 2 is the second deal, index 1 in results, because position 0 is the header.
        list.performItemClick(list, 2, 2);
        Intent details = shadowOf(deals).getNextStartedActivity();
        assertEquals(FlightDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(rowOf(all, 1).get("kind").getAsString(), details.getStringExtra(FlightDetailsActivity.KEY_KIND));
        assertEquals(rowOf(all, 1).get("fid").getAsString(), details.getStringExtra(FlightDetailsActivity.KEY_ID));
    }

    @Test
    public void filterReloadsTheCityDealsAndNoDealsAreSaid() throws Exception {
        SlideMainActivityMenu main = startMainScreen(newUser("ZAG"));
        ActivityController<CityDealsActivity> c = parisDeals(main);
        CityDealsActivity deals = c.get();
        ListView list = (ListView) deals.findViewById(R.id.lvCityDeals);

        deals.findViewById(R.id.btnFilter).performClick();
        assertEquals(FilterActivity.class.getName(), shadowOf(deals).getNextStartedActivity().getComponent().getClassName());
        // The filter screen is not driven; the filter is saved directly, and pause plus resume
        // makes the deals screen reload with it.
        Filter f = FilterPrefs.reset(deals);
        f.setDefault(false);
        // A duration range from 5 to 5 keeps only five-day deals.
        f.setDurationMin(5);
        f.setDurationMax(5);
        FilterPrefs.saveFilter(deals, f);
        c.pause().resume();
        assertEquals("Filtered", ((TextView) deals.findViewById(R.id.btnFilter)).getText().toString());
        waitUntil("filtered deals", () -> {
            // Starts at 1 to skip the header; every deal must end in 5 days and at least one must
            // be shown.
            for (int i = 1; i < list.getCount(); i++) if (!((CityResult) list.getItemAtPosition(i)).getDuration().endsWith("5 days")) return false;
            return list.getCount() > 1;
        });

        f.setDateStart("2099-00-01");
        FilterPrefs.saveFilter(deals, f);
        c.pause().resume();
        // With this start date the server returns no deals, so the warning shows.
        waitUntil("no deals", () -> deals.findViewById(R.id.tvWarning).isShown());
        assertEquals("No flight deals", text(deals.getWindow().getDecorView(), R.id.tvWarning));
        assertEquals(1, list.getCount()); // the earlier filter's deals are gone; the header stays
    }

    /** Offline the deals can't load and Filter hides; with the connection back both return. */
    @Test
    public void cityDealsFilterComesBackWithTheConnection() throws Exception {
        SlideMainActivityMenu main = startMainScreen(newUser("ZAG"));
        ActivityController<CityDealsActivity> c = parisDeals(main);
        CityDealsActivity deals = c.get();
        ListView list = (ListView) deals.findViewById(R.id.lvCityDeals);
        ConnectivityManager cm = deals.getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager net = shadowOf(cm);
        // Kept so the connection can be restored afterwards.
        NetworkInfo online = cm.getActiveNetworkInfo();
        net.setActiveNetworkInfo(null);
        // Pause and resume rerun the screen's connection check.
        c.pause().resume();
        assertEquals("No Internet Connection.", text(deals.getWindow().getDecorView(), R.id.tvWarning));
        assertFalse(deals.findViewById(R.id.btnFilter).isShown());

        net.setActiveNetworkInfo(online);
        c.pause().resume();
        assertTrue(deals.findViewById(R.id.btnFilter).isShown());
        waitUntil("deals again", () -> list.getCount() > 1 && !deals.findViewById(R.id.tvWarning).isShown());
    }

    @Test
    public void friendsOfACity() throws Exception {
        SlideMainActivityMenu main = startMainScreen(newUser("ZAG"));
        openCity(main, "paris").findViewById(R.id.friends_holder).performClick();
        frame();
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.listView2);
        // A frame runs inside each poll so the expandable list lays out its groups and children.
        waitUntil("friends' groups", () -> { frame(); return shownTexts(list).equals(Arrays.asList("Want to go", "Yuki Tanaka",
                "Live here", "Been there", "Marko Horvat", "Sofia Rossi", "James Carter")); });

        // Group 2 is Been there and child 0 its first friend; the flat position turns that into a
        // list index.
        int marko = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0));
        // The row view is found relative to the first visible position.
        list.performItemClick(list.getChildAt(marko - list.getFirstVisiblePosition()), marko, 0);
        frame();
        // Tapping a friend opens a single city page in the main container.
        assertTrue(shown(main) instanceof SingleCityFragment);
    }

    /** Settings opened over the friends list, then Back: the list is built again with each friend once. */
    @Test
    public void friendsOfACityAgainAfterBack() throws Exception {
        SlideMainActivityMenu main = startMainScreen(newUser("ZAG"));
        openCity(main, "paris").findViewById(R.id.friends_holder).performClick();
        List<String> friends = Arrays.asList("Want to go", "Yuki Tanaka", "Live here", "Been there", "Marko Horvat",
                "Sofia Rossi", "James Carter");
        waitUntil("friends' groups", () -> { frame(); return shownTexts(main.findViewById(R.id.listView2)).equals(friends); });
        // Settings replaces the friends list; after Back the list must be rebuilt without any
        // friend appearing twice.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.setting));
        frame();
        main.onBackPressed();
        waitUntil("the same friends", () -> { frame(); return shownTexts(main.findViewById(R.id.listView2)).equals(friends); });
    }

    /** The main screen loads the user's profile (and home airport) when it starts. */
    private static void awaitProfile(String token) throws Exception {
        String email = json("2/me/", token).get("email").getAsString();
        // saveprofile set and a matching email show that this user's profile is loaded, not one
        // left from an earlier test.
        waitUntil("profile", () -> Constants.USER_DATA.saveprofile && email.equals(Constants.USER_DATA.getEmail()));
    }

    /** Taps the city's card in the Explore list and waits until its page has loaded. */
    /** Opens all of Paris's deals from its city page, once they show. */
    private static ActivityController<CityDealsActivity> parisDeals(SlideMainActivityMenu main) {
        openCity(main, "paris").findViewById(R.id.btnViewAllFlights).performClick();
        ActivityController<CityDealsActivity> c = Robolectric.buildActivity(CityDealsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ListView list = (ListView) c.get().findViewById(R.id.lvCityDeals);
        // More than the header row means deals have arrived.
        waitUntil("deals", () -> list.getCount() > 1);
        return c;
    }

    private static View openCity(SlideMainActivityMenu main, String canonical) {
        ListView explore = (ListView) main.findViewById(R.id.example_swipe_lv_list);
        waitUntil("explore", () -> explore.getCount() > 0);
        int i = 0;
        while (!((City) explore.getAdapter().getItem(i)).canonicalName.equals(canonical)) i++;
        // The row view is taken from the adapter, since the list may not have laid that row out.
        explore.performItemClick(explore.getAdapter().getView(i, null, explore), i, i);
        waitForCityPage(main);
        frame();
        return shown(main).getView();
    }

    private static City city(ListView explore, String canonical) {
        int i = 0;
        while (!((City) explore.getAdapter().getItem(i)).canonicalName.equals(canonical)) i++;
        return (City) explore.getAdapter().getItem(i);
    }

    private static java.util.List<String> map(android.support.v4.app.Fragment page) {
        return shownTexts(page.getView().findViewById(R.id.map_fragment_container));
    }

    private static android.support.v4.app.Fragment shown(SlideMainActivityMenu main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void tapBoth(View page) {
        page.findViewById(R.id.beenHerebuttonHolder).performClick();
        page.findViewById(R.id.wantToGoButtonHolder).performClick();
    }

    private static String status(String token) throws Exception {
        return json("2/cities/cape-town/user/", token).get("user_status").toString();
    }

    private static void frame() {
        // Advances the paused main looper's clock by 100 ms, running every task due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void touch(View v, int action, float x) {
        long t = SystemClock.uptimeMillis();
        // One event at the given x, halfway down the view, with down time and event time equal.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, v.getHeight() / 2f, 0));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int icon(View root, int id) {
        // The resource id the shown drawable was created from, for comparing icons.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String month(int index) {
        // Month names use the default locale, which the Config qualifiers set.
        return Month.of(index + 1).getDisplayName(TextStyle.FULL, Locale.getDefault());
    }

    private static JsonObject json(String path, String token) throws Exception {
        return JsonParser.parseString(api("GET", path, token, null)).getAsJsonObject();
    }

    private static JsonObject rowOf(JsonObject page, int i) {
        return page.getAsJsonArray("results").get(i).getAsJsonObject();
    }
}
