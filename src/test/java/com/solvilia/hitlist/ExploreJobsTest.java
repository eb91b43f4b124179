package com.solvilia.hitlist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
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
import com.solvilia.hitlist.ui.SlideMainActivityMenu;
import com.solvilia.hitlist.ui.fragments.ExploreFragment;
import com.solvilia.hitlist.ui.fragments.GeoCityFragment;
import com.solvilia.hitlist.ui.fragments.HitlistExploreFragment;
import com.solvilia.hitlist.ui.fragments.SingleCityFragment;
import com.solvilia.hitlist.ui.fragments.flights.FlightListsHolderFragment;
import com.solvilia.hitlist.ui.fragments.profile.ProfileFragment;
import com.solvilia.hitlist.ui.fragments.settings.SettingFragment;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Main screen, Explore, the Hitlist and Visited lists and search, against the stub server. */
public class ExploreJobsTest extends AppTestBase {

    private static Fragment shown(SlideMainActivityMenu main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void await(SlideMainActivityMenu main, Class<? extends Fragment> kind) {
        waitUntil(kind.getSimpleName(), () -> kind.isInstance(shown(main)));
    }

    private static boolean up(SlideMainActivityMenu main) {
        return (main.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    private static void menu(SlideMainActivityMenu main, int id) {
        main.onOptionsItemSelected(new RoboMenuItem(id));
        waitUntil("menu item", () -> true);
    }

    /** The list of the fragment now shown, once it has rows. */
    private static ListView list(SlideMainActivityMenu main, Class<? extends Fragment> kind) {
        waitUntil(kind.getSimpleName(), () -> kind.isInstance(shown(main)) && ((ListView) shown(main).getView()
                .findViewById(R.id.example_swipe_lv_list)).getChildCount() > 0);
        return (ListView) shown(main).getView().findViewById(R.id.example_swipe_lv_list);
    }

    /** One " | "-joined string of texts per row on screen. */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(String.join(" | ", shownTexts(list.getChildAt(i))));
        return out;
    }

    private static void tapRow(ListView list, String start) {
        int i = 0;
        while (!rows(list).get(i).startsWith(start)) i++;
        list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
    }

    private static List<String> cities(String token, String query) throws Exception {
        List<String> out = new ArrayList<String>();
        JsonArray rs = JsonParser.parseString(api("GET", "2/cities/?" + query, token, null)).getAsJsonObject().getAsJsonArray("results");
        for (int i = 0; i < rs.size(); i++) out.add(rs.get(i).getAsJsonObject().get("canonical_name").getAsString());
        return out;
    }

    /** Shows the server's photo (the stub's is 64 px wide). */
    private static boolean photo(View v) {
        return ((ImageView) v).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap().getWidth() == 64;
    }

    /** Opens search from the Search item and types the text; returns the rows found. */
    private static ListView search(SlideMainActivityMenu main, String text) {
        menu(main, R.id.action_search);
        FilterActivity search = next(main);
        ListView found = (ListView) search.findViewById(R.id.lvDestinations);
        waitUntil("sample rows", () -> search.findViewById(R.id.tvExampleSearches).isShown()
                && found.getChildCount() > 0 && rows(found).get(0).equals("Europe"));
        ((EditText) search.getActionBar().getCustomView().findViewById(R.id.etSearchDestinations)).setText(text);
        waitUntil("search rows", () -> !search.findViewById(R.id.tvExampleSearches).isShown() && found.getChildCount() > 0);
        return found;
    }

    @Test
    public void mainScreenTabsMenuUpAndBack() throws Exception {
        SlideMainActivityMenu main = startMainScreen(newUser("ZAG"));
        Menu menu = new RoboMenu(main);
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
        waitUntil("recreated", () -> SlideMainActivityMenu.SlideMainActivityMenu_this != first);
        SlideMainActivityMenu main = SlideMainActivityMenu.SlideMainActivityMenu_this;
        waitUntil("the screen", () -> true);
        assertTrue(shown(main) instanceof ProfileFragment && main.findViewById(R.id.profile_menu_btn_view).isSelected());
        main.findViewById(R.id.explore_menu_btn_view).performClick();
        waitUntil("france still", () -> rows(list(main, ExploreFragment.class)).get(0).startsWith("Paris"));
        assertEquals(1, rows(list(main, ExploreFragment.class)).size());
    }

    @Test
    public void exploreCardTogglesHitlistAndOpensCity() throws Exception {
        String token = newUser("ZAG");
        SlideMainActivityMenu main = startMainScreen(token);
        ListView list = list(main, ExploreFragment.class);
        View paris = list.getChildAt(0);
        waitUntil("photo and friend", () -> photo(paris.findViewById(R.id.imageView1)) && paris.findViewById(R.id.imageView2).isShown());
        assertTrue(rows(list).get(0), rows(list).get(0).matches("Paris \\| France\\. From €\\d+ \\| \\+3"));

        paris.findViewById(R.id.ImageView01).performClick();
        waitUntil("on hitlist", () -> cities(token, "user_status=w").equals(Arrays.asList("paris")));
        paris.findViewById(R.id.ImageView01).performClick();
        waitUntil("off hitlist", () -> cities(token, "user_status=w").isEmpty());

        tapRow(list, "Paris");
        await(main, SingleCityFragment.class);
        assertEquals("Paris, France", main.getActionBar().getTitle());
    }

    @Test
    public void scrollingExplorePostsTheCitiesSeen() throws Exception {
        String token = newUser("ZAG");
        List<String> before = cities(token, "limit=50");
        ListView list = list(startMainScreen(token), ExploreFragment.class);
        long t = SystemClock.uptimeMillis();
        int x = list.getWidth() / 2, y = list.getHeight() - 10;
        for (int drag = 0; drag < 12; drag++, t += 4000) { // slow drags of two cards
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int s = 1; s <= 20; s++) {
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + s * 50, MotionEvent.ACTION_MOVE, x, y - s * 15, 0));
            }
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
        list(main, ExploreFragment.class).getChildAt(1).findViewById(R.id.ImageView01).performClick();
        menu(main, R.id.hitlist);
        ListView hitlist = list(main, HitlistExploreFragment.class);
        assertEquals("Cities on Hitlist", main.getActionBar().getTitle());
        assertTrue(up(main));
        waitUntil("tokyo with friends", () -> rows(hitlist).size() == 1
                && rows(hitlist).get(0).matches("Tokyo \\| Japan\\. From €\\d+ \\| \\+2"));
        tapRow(hitlist, "Tokyo");
        await(main, SingleCityFragment.class);
        assertEquals("Tokyo, Japan", main.getActionBar().getTitle());
    }

    @Test
    public void profileRowsOpenVisitedAndHitlistTenAPage() throws Exception {
        String token = newUser("ZAG");
        api("POST", "2/cities/rome/user/", token, "been_there=1");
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
        assertEquals(10, hitlist.getAdapter().getCount());
        hitlist.setSelection(9);
        waitUntil("second page", () -> hitlist.getAdapter().getCount() == 20);
        assertEquals(cities(token, "user_status=w").get(19), ((City) hitlist.getAdapter().getItem(19)).canonicalName);
    }

    @Test
    public void emptyHitlistShowsNoResults() throws Exception {
        SlideMainActivityMenu main = startMainScreen(newUser("ZAG"));
        menu(main, R.id.hitlist);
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
        assertTrue(((FilterActivity) found.getContext()).isFinishing());
        waitUntil("france only", () -> rows(list).size() == 1 && rows(list).get(0).startsWith("Paris"));
        assertEquals("France", main.getActionBar().getTitle());
        assertTrue(up(main));
        main.onBackPressed();
        waitUntil("all again", () -> rows(list).size() > 1);
        assertEquals("Explore", main.getActionBar().getTitle());

        tapRow(search(main, "oce"), "Oceania");
        waitUntil("oceania", () -> rows(list).size() == 2 && rows(list).get(0).matches("(Sydney|Auckland) .*"));
        assertEquals("Oceania", main.getActionBar().getTitle());
    }

    @Test
    public void searchCityOpensCityPage() throws Exception {
        SlideMainActivityMenu main = startMainScreen(newUser("ZAG"));
        list(main, ExploreFragment.class);
        tapRow(search(main, "tok"), "Tokyo, Japan");
        waitUntil("city page", () -> shown(main) instanceof SingleCityFragment && "Tokyo, Japan".equals(main.getActionBar().getTitle()));
    }

    @Test
    public void searchGeolocationShowsItsCityAndKeepsTheButtons() throws Exception {
        String token = newUser("ZAG");
        SlideMainActivityMenu main = startMainScreen(token);
        list(main, ExploreFragment.class);
        tapRow(search(main, "kan"), "Kantō, Japan");
        waitUntil("geo city", () -> shown(main) instanceof GeoCityFragment
                && "Tokyo, Japan".equals(main.getActionBar().getTitle()) && photo(main.findViewById(R.id.cityImage)));
        View page = shown(main).getView();
        assertTrue(shownTexts(page).containsAll(Arrays.asList("Wikimedia Commons, CC BY-SA", "Tokyo (35.6762, 139.6503)")));
        page.findViewById(R.id.photogrpahyLink).performClick();
        String link = JsonParser.parseString(api("GET", "2/cities/tokyo/", token, null)).getAsJsonObject().get("photo_link").getAsString();
        assertEquals(link, shadowOf(main).getNextStartedActivity().getDataString());

        page.findViewById(R.id.beenHerebuttonHolder).performClick();
        page.findViewById(R.id.wantToGoButtonHolder).performClick();
        waitUntil("kept", () -> cities(token, "user_status=b").equals(Arrays.asList("tokyo"))
                && cities(token, "user_status=w").equals(Arrays.asList("tokyo")));
    }
}
