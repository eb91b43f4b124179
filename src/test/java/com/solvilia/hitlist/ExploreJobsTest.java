/*
 * Drives the main screen in Robolectric against the server that AppTestBase provides. The tests
 * cover bottom tabs, options menu items, the Up arrow, back handling, Explore cards, the Hitlist
 * and Visited lists with their paging, and the search screen that either filters Explore or opens
 * a city. Each test makes a new user with newUser and starts the screen with its token. It then
 * acts through clicks, menu items, touch events or list selections, and waits with waitUntil until
 * the shown fragment or the server reaches the expected state. The helpers always read whatever
 * fragment sits in R.id.fragment_container, and server state is checked directly with api calls.
 * Some tests point the static Constants.SERVICE_STAGING_URL, or the saved API address, at an
 * address nothing listens on, so that loads fail.
 */
package com.solvilia.hitlist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.solvilia.hitlist.dom.citys.City;
import com.solvilia.hitlist.filter.FilterActivity;
import com.solvilia.hitlist.helpers.ShPrefsHelper;
import com.solvilia.hitlist.ui.SlideMainActivityMenu;
import com.solvilia.hitlist.ui.fragments.ExploreFragment;
import com.solvilia.hitlist.ui.fragments.GeoCityFragment;
import com.solvilia.hitlist.ui.fragments.HitlistExploreFragment;
import com.solvilia.hitlist.ui.fragments.SingleCityFragment;
import com.solvilia.hitlist.ui.fragments.flights.FlightListsHolderFragment;
import com.solvilia.hitlist.ui.fragments.profile.ProfileFragment;
import com.solvilia.hitlist.ui.fragments.settings.SettingFragment;
import com.solvilia.hitlist.utilities.optim.Constants;

import androidx.test.platform.app.InstrumentationRegistry;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Main screen, Explore, the Hitlist and Visited lists and search, against the stub server. */
public class ExploreJobsTest extends AppTestBase {

    /**
     * Returns the fragment in R.id.fragment_container at the moment of the call; callers ask again
     * after each step because tab clicks and menu items replace that fragment.
     */
    private static Fragment shown(SlideMainActivityMenu main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Matches by isInstance, so a subclass of kind also ends the wait; the simple class name only
     * labels it.
     */
    private static void await(SlideMainActivityMenu main, Class<? extends Fragment> kind) {
        waitUntil(kind.getSimpleName(), () -> kind.isInstance(shown(main)));
    }

    /**
     * Masks the action bar's display options with DISPLAY_HOME_AS_UP; other bits are ignored, so
     * only the Up arrow decides the result.
     */
    private static boolean up(SlideMainActivityMenu main) {
        return (main.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    /**
     * Calls onOptionsItemSelected directly with a RoboMenuItem that carries only the id, so no
     * inflated menu is needed.
     */
    private static void menu(SlideMainActivityMenu main, int id) {
        main.onOptionsItemSelected(new RoboMenuItem(id));
        // The condition is already true, so the wait serves only to let work the item queued run
        // before the caller checks the screen.
        waitUntil("menu item", () -> true);
    }

    /** The list of the fragment now shown, once it has rows. */
    private static ListView list(SlideMainActivityMenu main, Class<? extends Fragment> kind) {
        // Checks both the fragment type and the row count on each poll, because a fragment that
        // has just been swapped in may still have an empty list.
        waitUntil(kind.getSimpleName(), () -> kind.isInstance(shown(main)) && ((ListView) shown(main).getView()
                .findViewById(R.id.example_swipe_lv_list)).getChildCount() > 0);
        // Reads the list again through shown, since the wait condition returns only a boolean.
        return (ListView) shown(main).getView().findViewById(R.id.example_swipe_lv_list);
    }

    /** One " | "-joined string of texts per row on screen. */
    private static List<String> rows(ListView list) {
        // Covers only the child views now laid out, not every adapter item; tests query the
        // adapter directly where a full count matters.
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(String.join(" | ", shownTexts(list.getChildAt(i))));
        return out;
    }

    private static void tapRow(ListView list, String start) {
        // Scans the visible rows from the top and stops at the first whose joined text starts with
        // start; if none matches, get runs past the end and throws IndexOutOfBoundsException.
        int i = 0;
        while (!rows(list).get(i).startsWith(start)) i++;
        // Child indexes count from the first visible row, so the adapter position adds
        // getFirstVisiblePosition: with row 8 at the top and the match at child 2, position 10 is
        // clicked.
        list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
    }

    /** Starts with no crouton left queued by an earlier test's screen. */
    private static SlideMainActivityMenu start(String token) {
        // Croutons stay queued across activities, so without this call a "Loading ..." left by an
        // earlier screen could make loading report true.
        Crouton.cancelAllCroutons();
        return startMainScreen(token);
    }

    /** The "Loading ..." crouton is on screen. */
    private static boolean loading(SlideMainActivityMenu main) {
        // Reads every shown text under the crouton holder, so any crouton carrying that text
        // counts.
        return shownTexts(main.findViewById(R.id.crounton_holder)).contains("Loading ...");
    }

    /** The shown fragment's no-results text, or "" while it is hidden. */
    private static String noResult(SlideMainActivityMenu main) {
        TextView t = (TextView) shown(main).getView().findViewById(R.id.noresult);
        // Checks visibility before the text, so a message that is set but hidden reads as "" and a
        // comparison with WRONG keeps waiting.
        return t.isShown() ? t.getText().toString() : "";
    }

    private static final String DEAD = "http://127.0.0.1:1/api/"; // nothing answers there: a network failure
    /**
     * This is the text the list and geo screens show when a load fails; tests compare it with
     * noResult.
     */
    private static final String WRONG = "Something went wrong, come back later!";

    /**
     * Asks the server directly, bypassing the screen, so a test can confirm what a click stored.
     */
    private static List<String> cities(String token, String query) throws Exception {
        List<String> out = new ArrayList<String>();
        // The query is appended as-is after "?", for example "user_status=w" for the Hitlist or
        // "limit=50"; names keep the server's order.
        JsonArray rs = JsonParser.parseString(api("GET", "2/cities/?" + query, token, null)).getAsJsonObject().getAsJsonArray("results");
        for (int i = 0; i < rs.size(); i++) out.add(rs.get(i).getAsJsonObject().get("canonical_name").getAsString());
        return out;
    }

    /** Shows the server's photo (the stub's is 64 px wide). */
    private static boolean photo(View v) {
        // The instanceof test runs first so the cast cannot throw; a placeholder drawable or a
        // bitmap of another width gives false.
        return ((ImageView) v).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap().getWidth() == 64;
    }

    /** Opens search from the Search item and types the text; returns the rows found. */
    private static ListView search(SlideMainActivityMenu main, String text) {
        // next returns the FilterActivity that the Search item started, so every later view is
        // looked up in that activity.
        menu(main, R.id.action_search);
        FilterActivity search = next(main);
        ListView found = (ListView) search.findViewById(R.id.lvDestinations);
        // Waiting for the example searches, with "Europe" first, ensures the initial fill is done
        // before typing, so the later wait cannot mistake sample rows for results.
        waitUntil("sample rows", () -> search.findViewById(R.id.tvExampleSearches).isShown()
                && found.getChildCount() > 0 && rows(found).get(0).equals("Europe"));
        ((EditText) search.getActionBar().getCustomView().findViewById(R.id.etSearchDestinations)).setText(text);
        // Typing hides the example header; rows that are present once it is hidden are search
        // results.
        waitUntil("search rows", () -> !search.findViewById(R.id.tvExampleSearches).isShown() && found.getChildCount() > 0);
        return found;
    }

    @Test
    public void mainScreenTabsMenuUpAndBack() throws Exception {
        // Walks Explore, Flights, Profile and Settings, checking on each the selected tab button,
        // the title, the Up arrow and whether the Search item is visible.
        SlideMainActivityMenu main = startMainScreen(newUser("ZAG"));
        Menu menu = new RoboMenu(main);
        // The test builds its own menu so it can read item visibility; three items are expected.
        main.onCreateOptionsMenu(menu);
        list(main, ExploreFragment.class);
        assertEquals(3, menu.size());
        assertTrue(main.findViewById(R.id.explore_menu_btn_view).isSelected());
        assertEquals("Explore", main.getActionBar().getTitle());
        assertFalse(up(main));

        main.findViewById(R.id.airplane_menu_btn_view).performClick();
        await(main, FlightListsHolderFragment.class);
        assertTrue(main.findViewById(R.id.airplane_menu_btn_view).isSelected() && menu.findItem(R.id.action_search).isVisible());
        assertFalse(main.findViewById(R.id.explore_menu_btn_view).isSelected());

        main.findViewById(R.id.profile_menu_btn_view).performClick();
        await(main, ProfileFragment.class);
        assertTrue(main.findViewById(R.id.profile_menu_btn_view).isSelected());
        assertEquals("Profile", main.getActionBar().getTitle());
        assertFalse(up(main) || menu.findItem(R.id.action_search).isVisible());

        menu(main, R.id.setting);
        await(main, SettingFragment.class);
        assertEquals("Settings", main.getActionBar().getTitle());
        assertTrue(up(main));
        menu(main, android.R.id.home);
        await(main, ProfileFragment.class);

        main.findViewById(R.id.explore_menu_btn_view).performClick();
        await(main, ExploreFragment.class);
        assertTrue(menu.findItem(R.id.action_search).isVisible());
        // Back on the Explore tab closes the activity instead of returning to a tab shown earlier.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void recreatedMainScreenKeepsTheShownScreenAndFilter() throws Exception {
        SlideMainActivityMenu first = startMainScreen(newUser("ZAG"));
        tapRow(search(first, "fRa"), "France");
        waitUntil("france only", () -> rows(list(first, ExploreFragment.class)).size() == 1);
        first.findViewById(R.id.profile_menu_btn_view).performClick();
        await(first, ProfileFragment.class);
        first.recreate(); // as on rotation
        // recreate builds a new activity that stores itself in the static
        // SlideMainActivityMenu_this, and waiting for that field to change is how the new instance
        // is found.
        waitUntil("recreated", () -> SlideMainActivityMenu.SlideMainActivityMenu_this != first);
        SlideMainActivityMenu main = SlideMainActivityMenu.SlideMainActivityMenu_this;
        waitUntil("the screen", () -> true);
        assertTrue(shown(main) instanceof ProfileFragment && main.findViewById(R.id.profile_menu_btn_view).isSelected());
        main.findViewById(R.id.explore_menu_btn_view).performClick();
        // A single row starting with Paris shows that the France filter chosen before recreation
        // still applies.
        waitUntil("france still", () -> rows(list(main, ExploreFragment.class)).get(0).startsWith("Paris"));
        assertEquals(1, rows(list(main, ExploreFragment.class)).size());
    }

    @Test
    public void exploreCardTogglesHitlistAndOpensCity() throws Exception {
        String token = newUser("ZAG");
        SlideMainActivityMenu main = startMainScreen(token);
        ListView list = list(main, ExploreFragment.class);
        View paris = list.getChildAt(0);
        // The photo and the friend marker arrive after the row appears, so both are awaited before
        // the texts are read.
        waitUntil("photo and friend", () -> photo(paris.findViewById(R.id.imageView1)) && paris.findViewById(R.id.imageView2).isShown());
        // The price may be any digits, so only the shape of the text is fixed; the row text is the
        // failure message.
        assertTrue(rows(list).get(0), rows(list).get(0).matches("Paris \\| France\\. From €\\d+ \\| \\+3"));

        // Each click on ImageView01 toggles Paris on the server's Hitlist, and the second click
        // must leave the Hitlist empty again.
        paris.findViewById(R.id.ImageView01).performClick();
        waitUntil("on hitlist", () -> cities(token, "user_status=w").equals(Arrays.asList("paris")));
        paris.findViewById(R.id.ImageView01).performClick();
        waitUntil("off hitlist", () -> cities(token, "user_status=w").isEmpty());

        // Tapping the card itself opens the city page, titled with the city and its country.
        tapRow(list, "Paris");
        await(main, SingleCityFragment.class);
        assertEquals("Paris, France", main.getActionBar().getTitle());
    }

    @Test
    public void scrollingExplorePostsTheCitiesSeen() throws Exception {
        String token = newUser("ZAG");
        // Taken before the screen opens, so its first entry is a city this user has not yet seen.
        List<String> before = cities(token, "limit=50");
        ListView list = list(startMainScreen(token), ExploreFragment.class);
        long t = SystemClock.uptimeMillis();
        // Drags start at mid-width, 10 px above the bottom edge.
        int x = list.getWidth() / 2, y = list.getHeight() - 10;
        // Each drag takes 4000 ms of event time, so no two gestures overlap.
        for (int drag = 0; drag < 12; drag++, t += 4000) { // slow drags of two cards
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int s = 1; s <= 20; s++) {
                // Twenty moves of 15 px at 50 ms steps lift the finger 300 px over one second.
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + s * 50, MotionEvent.ACTION_MOVE, x, y - s * 15, 0));
            }
            // The last move repeats the end point two seconds later, so the gesture ends at rest
            // and the list is not flung.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_MOVE, x, y - 300, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 3010, MotionEvent.ACTION_UP, x, y - 300, 0));
            waitUntil("drag", () -> true);
        }
        // The server lists the cities not yet seen first.
        waitUntil("seen posted", () -> cities(token, "limit=50").indexOf(before.get(0)) > 15);
        assertEquals(before.size(), list.getAdapter().getCount()); // the page past the end added none
    }

    @Test
    public void hitlistItemListsTheCityToggledInExplore() throws Exception {
        SlideMainActivityMenu main = startMainScreen(newUser("ZAG"));
        // Child 1 is the second Explore card; its ImageView01 puts that city on the Hitlist before
        // the Hitlist item is opened.
        list(main, ExploreFragment.class).getChildAt(1).findViewById(R.id.ImageView01).performClick();
        menu(main, R.id.hitlist);
        ListView hitlist = list(main, HitlistExploreFragment.class);
        assertEquals("Cities on Hitlist", main.getActionBar().getTitle());
        assertTrue(up(main));
        // Only the one toggled city may appear, and its row must end with the "+2" text.
        waitUntil("tokyo with friends", () -> rows(hitlist).size() == 1
                && rows(hitlist).get(0).matches("Tokyo \\| Japan\\. From €\\d+ \\| \\+2"));
        tapRow(hitlist, "Tokyo");
        await(main, SingleCityFragment.class);
        assertEquals("Tokyo, Japan", main.getActionBar().getTitle());
    }

    @Test
    public void profileRowsOpenVisitedAndHitlistTenAPage() throws Exception {
        String token = newUser("ZAG");
        // Marks Rome as visited before the screen starts, so Visited holds exactly that city.
        api("POST", "2/cities/rome/user/", token, "been_there=1");
        // The internal wantall call puts every city on the Hitlist, which gives enough rows for
        // several pages.
        api("POST", "2/internal/wantall/", token, "");
        SlideMainActivityMenu main = startMainScreen(token);
        main.findViewById(R.id.profile_menu_btn_view).performClick();
        await(main, ProfileFragment.class);
        main.findViewById(R.id.visited_profile).performClick();
        ListView visited = list(main, HitlistExploreFragment.class);
        assertEquals("Cities Visited", main.getActionBar().getTitle());
        assertTrue(visited.getAdapter().getCount() == 1 && rows(visited).get(0).startsWith("Rome | Italy"));

        main.onBackPressed();
        await(main, ProfileFragment.class);
        main.findViewById(R.id.hitlist_profile).performClick();
        ListView hitlist = list(main, HitlistExploreFragment.class);
        // Rows load ten at a time; selecting row 9, the last loaded one, asks for the next ten.
        assertEquals(10, hitlist.getAdapter().getCount());
        hitlist.setSelection(9);
        waitUntil("second page", () -> hitlist.getAdapter().getCount() == 20);
        // Compares the twentieth row with the server's twentieth Hitlist city, so the second page
        // must follow the server's order.
        assertEquals(cities(token, "user_status=w").get(19), ((City) hitlist.getAdapter().getItem(19)).canonicalName);
    }

    /** A new user who wants every city, on the Hitlist reached from Explore. */
    private static SlideMainActivityMenu fullHitlist() throws Exception {
        String token = newUser("ZAG");
        api("POST", "2/internal/wantall/", token, "");
        // Uses start rather than startMainScreen, so loading checks in callers see only croutons
        // from this screen.
        SlideMainActivityMenu main = start(token);
        // Waiting for Explore rows first ensures the screen is up before the Hitlist item is used.
        list(main, ExploreFragment.class);
        menu(main, R.id.hitlist);
        return main;
    }

    @Test
    public void hitlistAsksAgainForAPageThatFailed() throws Exception {
        SlideMainActivityMenu main = fullHitlist();
        ListView hitlist = list(main, HitlistExploreFragment.class);
        // Keeps the address so it can be put back once the failed request has ended.
        String api = Constants.SERVICE_STAGING_URL;
        Constants.SERVICE_STAGING_URL = DEAD;
        hitlist.setSelection(9);
        // The loading crouton going away shows that the failed request has finished.
        waitUntil("failed page stops loading", () -> !loading(main));
        // The address is restored before row 9 is selected again; the list must then load page
        // two, which shows a failed page is requested anew.
        Constants.SERVICE_STAGING_URL = api;
        hitlist.setSelection(9);
        waitUntil("second page", () -> hitlist.getAdapter().getCount() == 20);
    }

    @Test
    public void hitlistAfterBackAndAfterAChangedQuery() throws Exception {
        SlideMainActivityMenu main = fullHitlist();
        ListView hitlist = list(main, HitlistExploreFragment.class);
        for (int at = 10; at <= 40; at += 10) { // to the end, and once past it
            hitlist.setSelection(hitlist.getAdapter().getCount() - 1);
            // The expected counts per pass are 20, 30, 32 and 32; the list ends at 32, so the last
            // pass must add nothing.
            int n = Math.min(at + 10, 32);
            // n is declared inside the loop, so each lambda captures that pass's final value.
            waitUntil("page", () -> hitlist.getAdapter().getCount() == n && !loading(main));
        }
        // Opens the city in the first visible row.
        hitlist.performItemClick(hitlist.getChildAt(0), hitlist.getFirstVisiblePosition(), 0);
        await(main, SingleCityFragment.class);
        waitUntil("city loaded", () -> !loading(main));
        main.onBackPressed();
        ListView back = list(main, HitlistExploreFragment.class);
        waitUntil("frame", () -> true);
        assertFalse(loading(main)); // the rows kept, nothing to load
        assertEquals(32, back.getAdapter().getCount());

        Constants.EXPLORE_CHANGE = true; // as a changed setting asks
        // With the flag set, coming back from the city page must restart the list at its first
        // page instead of keeping the 32 rows.
        back.performItemClick(back.getChildAt(0), back.getFirstVisiblePosition(), 0);
        await(main, SingleCityFragment.class);
        main.onBackPressed();
        ListView fresh = list(main, HitlistExploreFragment.class);
        waitUntil("first page again", () -> fresh.getAdapter().getCount() == 10);
        fresh.setSelection(9);
        waitUntil("second page again", () -> fresh.getAdapter().getCount() == 20);
    }

    @Test
    public void cityListsThatFailToLoadSaySo() throws Exception {
        SlideMainActivityMenu main = start(newUser("ZAG"));
        list(main, ExploreFragment.class);
        ListView found = search(main, "fRa");
        // The dead address is set only after search has loaded its rows, so only the Explore
        // reload that France triggers fails.
        Constants.SERVICE_STAGING_URL = DEAD;
        tapRow(found, "France");
        waitUntil("explore says so", () -> !loading(main) && WRONG.equals(noResult(main)));
        // The Hitlist opened next uses the same dead address and must show the same message.
        menu(main, R.id.hitlist);
        waitUntil("hitlist says so", () -> shown(main) instanceof HitlistExploreFragment && !loading(main) && WRONG.equals(noResult(main)));
    }

    @Test
    public void continentFilterKeptWhenTheScreenIsRecreated() throws Exception {
        SlideMainActivityMenu main = start(newUser("ZAG"));
        ListView list = list(main, ExploreFragment.class);
        tapRow(search(main, "oce"), "Oceania");
        waitUntil("oceania", () -> rows(list).size() == 2);
        Bundle state = new Bundle();
        // Saves the activity's state as the system would; the new activity is then built from the
        // old intent and this bundle.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, state);
        SlideMainActivityMenu again = Robolectric.buildActivity(SlideMainActivityMenu.class, main.getIntent()).setup(state).get();
        // Sydney or Auckland may come first, so either is accepted.
        waitUntil("oceania again", () -> rows(list(again, ExploreFragment.class)).size() == 2
                && rows(list(again, ExploreFragment.class)).get(0).matches("(Sydney|Auckland) .*"));
    }

    @Test
    public void emptyHitlistShowsNoResults() throws Exception {
        SlideMainActivityMenu main = startMainScreen(newUser("ZAG"));
        menu(main, R.id.hitlist);
        // A new user has nothing on the Hitlist, so its list stays empty and the no-results view
        // shows explore_noresults.
        waitUntil("no results", () -> shown(main).getView().findViewById(R.id.noresult).isShown());
        assertEquals(main.getString(R.string.explore_noresults),
                ((TextView) shown(main).getView().findViewById(R.id.noresult)).getText().toString());
    }

    @Test
    public void searchCountryOrContinentFiltersExploreUntilBack() throws Exception {
        SlideMainActivityMenu main = startMainScreen(newUser("ZAG"));
        ListView list = list(main, ExploreFragment.class);
        ListView found = search(main, "fRa");
        assertEquals(Arrays.asList("France"), rows(found)); // names that start with it, any case
        tapRow(found, "France");
        // Choosing a row closes the search activity.
        assertTrue(((FilterActivity) found.getContext()).isFinishing());
        waitUntil("france only", () -> rows(list).size() == 1 && rows(list).get(0).startsWith("Paris"));
        assertEquals("France", main.getActionBar().getTitle());
        assertTrue(up(main));
        // Back clears the country filter instead of leaving the screen: Explore shows more than
        // one row and its own title again.
        main.onBackPressed();
        waitUntil("all again", () -> rows(list).size() > 1);
        assertEquals("Explore", main.getActionBar().getTitle());

        // A continent works the same way: Explore is filtered to its two cities and takes the
        // continent's name as its title.
        tapRow(search(main, "oce"), "Oceania");
        waitUntil("oceania", () -> rows(list).size() == 2 && rows(list).get(0).matches("(Sydney|Auckland) .*"));
        assertEquals("Oceania", main.getActionBar().getTitle());
    }

    @Test
    public void searchCityOpensCityPage() throws Exception {
        SlideMainActivityMenu main = startMainScreen(newUser("ZAG"));
        list(main, ExploreFragment.class);
        // Choosing a city row opens that city's page directly instead of filtering Explore.
        tapRow(search(main, "tok"), "Tokyo, Japan");
        waitUntil("city page", () -> shown(main) instanceof SingleCityFragment && "Tokyo, Japan".equals(main.getActionBar().getTitle()));
    }

    @Test
    public void searchGeolocationShowsItsCityAndKeepsTheButtons() throws Exception {
        String token = newUser("ZAG");
        SlideMainActivityMenu main = startMainScreen(token);
        list(main, ExploreFragment.class);
        // Kantō is a region row; choosing it opens GeoCityFragment titled Tokyo, Japan, showing
        // the server photo.
        tapRow(search(main, "kan"), "Kantō, Japan");
        waitUntil("geo city", () -> shown(main) instanceof GeoCityFragment
                && "Tokyo, Japan".equals(main.getActionBar().getTitle()) && photo(main.findViewById(R.id.cityImage)));
        View page = shown(main).getView();
        // The page shows the photo credit and the city name with its coordinates.
        assertTrue(shownTexts(page).containsAll(Arrays.asList("Wikimedia Commons, CC BY-SA", "Tokyo (35.6762, 139.6503)")));
        page.findViewById(R.id.photogrpahyLink).performClick();
        String link = JsonParser.parseString(api("GET", "2/cities/tokyo/", token, null)).getAsJsonObject().get("photo_link").getAsString();
        // Clicking the photo link starts an activity whose data is the server's photo_link for
        // tokyo.
        assertEquals(link, shadowOf(main).getNextStartedActivity().getDataString());

        // Both buttons are clicked in turn, and the server must then hold Tokyo both as been there
        // and as wanted.
        page.findViewById(R.id.beenHerebuttonHolder).performClick();
        page.findViewById(R.id.wantToGoButtonHolder).performClick();
        waitUntil("kept", () -> cities(token, "user_status=b").equals(Arrays.asList("tokyo"))
                && cities(token, "user_status=w").equals(Arrays.asList("tokyo")));
    }

    @Test
    public void geolocationThatCannotLoadSaysSo() throws Exception {
        SlideMainActivityMenu main = start(newUser("ZAG"));
        list(main, ExploreFragment.class);
        ListView found = search(main, "kan");
        // This screen reads its API address from saved preferences, so the test swaps that setting
        // instead of Constants.
        String api = ShPrefsHelper.getApiUrl(main);
        ShPrefsHelper.setApiUrl(main, DEAD + "3");
        tapRow(found, "Kantō, Japan");
        waitUntil("error said", () -> shown(main) instanceof GeoCityFragment && !loading(main) && WRONG.equals(noResult(main)));
        main.onBackPressed();
        // The address is restored only after leaving the geo screen and before the next search.
        ShPrefsHelper.setApiUrl(main, api);

        ListView again = search(main, "kan");
        // With no active network, the geo screen must show expolre_offline rather than WRONG.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        tapRow(again, "Kantō, Japan");
        waitUntil("offline said", () -> shown(main) instanceof GeoCityFragment && !loading(main)
                && main.getString(R.string.expolre_offline).equals(noResult(main)));
    }
}
