/*
 * Drives the app's Profile and Settings screens end to end through its main activity under
 * Robolectric, against the server that api() talks to, and checks both what the fragment container
 * shows and what the server then holds. Each test makes its own user and token and seeds cities
 * through api(). It then opens the screens with the same menu items and clicks a user would use,
 * and waits for the screen or the server to reach the expected state. screen() flattens the
 * visible texts into one pipe-joined string, so most screen checks are substring matches on a
 * label and its value. get, setting, airport and cities read the user's record back from 2/me/ and
 * 2/cities/ for the server half of each check.
 */
package com.solvilia.hitlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvilia.hitlist.dom.userdata.UserData;
import com.solvilia.hitlist.ui.SlideMainActivityMenu;
import com.solvilia.hitlist.utilities.optim.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.ThreadPoolExecutor;

/** Profile and Settings, reached from the main screen as a user does. */
public class ProfileSettingsJobsTest extends AppTestBase {

    /**
     * Joins the fragment container's shown texts with "|" in the order shownTexts gives them, so a
     * row's label and value sit side by side, e.g. "Currency|Japanese Yen", and assertions match
     * them as substrings.
     */
    private static String screen(SlideMainActivityMenu main) {
        return String.join("|", shownTexts(main.findViewById(R.id.fragment_container)));
    }

    /**
     * Parses the whole GET body as one JSON object; a body that is an array or not JSON throws
     * here and fails the test at this call.
     */
    private static JsonObject get(String path, String token) throws Exception {
        return JsonParser.parseString(api("GET", path, token, null)).getAsJsonObject();
    }

    private static String setting(String token, String key) throws Exception {
        // getAsString turns booleans and numbers into text, so callers compare with "false" or "2"
        // rather than typed values.
        return get("2/me/", token).getAsJsonObject("settings").get(key).getAsString();
    }

    private static String airport(String token) throws Exception {
        // Throws if the user record has no airport object; only users created with an airport read
        // this.
        return get("2/me/", token).getAsJsonObject("airport").get("iata_code").getAsString();
    }

    /** The user's hitlist (w) or visited (b) cities as the server holds them, e.g. "paris rome". */
    private static String cities(String token, String status) throws Exception {
        // Each name is added with a leading space and the final trim drops the first one, so no
        // cities gives "" and two give "paris rome", in the server's result order.
        String s = "";
        for (JsonElement c : get("2/cities/?user_status=" + status, token).getAsJsonArray("results")) {
            s += " " + c.getAsJsonObject().get("canonical_name").getAsString();
        }
        return s.trim();
    }

    /** Main screen -> the Settings item of the action bar, once the user's own data shows. */
    private static SlideMainActivityMenu settings(String token, String airportRow) {
        SlideMainActivityMenu main = startMainScreen(token);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.setting));
        // Waiting for the airport row, not just the layout, means the settings screen has filled
        // in the user's own data before the caller acts.
        waitUntil("settings", () -> screen(main).contains(airportRow));
        return main;
    }

    private static void tap(SlideMainActivityMenu main, int id) {
        main.findViewById(id).performClick();
        // An always-true condition, so tap adds no condition of its own and relies on this call to
        // let the click's effects land before the caller reads the screen.
        waitUntil("the screen", () -> true);
    }

    @Test
    public void profileShowsTheUserMapScoresAndLists() throws Exception {
        // Two visited cities and one hitlist city are seeded before the app starts, so the
        // profile's first load already includes them.
        String token = newUser("ZAG");
        api("POST", "2/cities/zagreb/user/", token, "been_there=1");
        api("POST", "2/cities/dubrovnik/user/", token, "been_there=1");
        api("POST", "2/cities/paris/user/", token, "status=w");
        SlideMainActivityMenu main = startMainScreen(token);
        tap(main, R.id.profile_menu_btn_view);
        // Waits for both the city list and the header; the header's flying-from line comes from
        // the ZAG airport given to newUser.
        waitUntil("profile", () -> screen(main).contains("Dubrovnik (") && screen(main).contains("Tess |Flying from Zagreb"));
        // The hitlist city comes first, then the visited ones, each with its coordinates in
        // brackets.
        assertTrue(screen(main).contains("Paris (48.8566, 2.3522)\nZagreb (45.815, 15.9819)\nDubrovnik (42.6507, 18.0944)"));
        ImageView avatar = (ImageView) main.findViewById(R.id.userProfileLogo);
        ImageView background = (ImageView) main.findViewById(R.id.bgimageholder);
        // Both images arrive asynchronously: the background counts as done once it carries a color
        // filter, the avatar once its drawable is a 64-pixel-wide bitmap.
        waitUntil("avatar and city image", () -> background.getColorFilter() != null
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 64);

        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(0).performClick(); // "Visited"
        // The percentage is read from the server, not hard-coded, so the check follows whatever
        // progress the server computes; the "2|1" that follows is two visited cities in one
        // country.
        String progress = get("2/me/scores/", token).getAsJsonObject("visited").get("progress").getAsString();
        waitUntil("visited page", () -> screen(main).contains("|" + progress + "%|2|1|of the world|cities|countries"));

        tap(main, R.id.visited_profile);
        // The name disappearing shows the profile was replaced by the list, not merely joined by
        // it.
        waitUntil("visited list", () -> !screen(main).contains("Tess") && screen(main).contains("Zagreb|Croatia")
                && screen(main).contains("Dubrovnik|Croatia"));
        assertEquals("Cities Visited", main.getActionBar().getTitle());
        main.onBackPressed();
        waitUntil("profile again", () -> screen(main).contains("Tess"));
        tap(main, R.id.hitlist_profile);
        waitUntil("hitlist", () -> !screen(main).contains("Tess") && screen(main).contains("Paris|France"));
        // Visited cities are not in the hitlist page, so Zagreb must be absent.
        assertFalse(screen(main).contains("Zagreb"));
    }

    @Test
    public void homeAirportFromTheSearchListAndFromNearby() throws Exception {
        String token = newUser("ZAG");
        // A GPS fix near Split is set before Settings opens, so the nearby-airport lookup finds
        // Split and SPU becomes the first nearby row.
        Location split = new Location(LocationManager.GPS_PROVIDER);
        split.setLatitude(43.51);
        split.setLongitude(16.44);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(split);
        SlideMainActivityMenu main = settings(token, "ZAG - Zagreb");

        tap(main, R.id.home_airport);
        ViewGroup first = (ViewGroup) main.findViewById(R.id.airport_feild_holder);
        waitUntil("nearby airports", () -> first.getChildCount() > 0);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.hitlist)); // away and back: the picker builds its view again
        waitUntil("hitlist", () -> true);
        main.onBackPressed();
        ViewGroup nearby = (ViewGroup) main.findViewById(R.id.airport_feild_holder);
        waitUntil("nearby airports again", () -> nearby.getChildCount() > 0);
        // The rebuilt picker must show as many nearby rows as the first one did; a lookup run
        // twice or lost would change the count.
        assertEquals(first.getChildCount(), nearby.getChildCount());
        assertEquals("SPU - Split", ((TextView) nearby.getChildAt(0).findViewById(R.id.airport_curent)).getText().toString());
        // Back from the location settings, where network location is turned on too, a GPS and a network
        // fix close together each look the airports up.
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Baseline of finished tasks on the shared AsyncTask pool, so the wait below counts only
        // the lookups started from here on.
        long done = tasks.getCompletedTaskCount();
        // Calls the fragment's onActivityResult directly with request and result code 0 and no
        // data, as the return from the location settings would.
        main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).onActivityResult(0, 0, null);
        shadowOf(locations).simulateLocation(split);
        Location network = new Location(split);
        network.setProvider(LocationManager.NETWORK_PROVIDER);
        shadowOf(locations).simulateLocation(network);
        // At least two more completed tasks means the GPS and the network lookups have both
        // finished in the background.
        waitUntil("both answers", () -> tasks.getCompletedTaskCount() >= done + 2);
        // Runs what those lookups posted to the main thread before the rows are counted again.
        ShadowLooper.idleMainLooper();
        assertEquals(first.getChildCount(), nearby.getChildCount());
        ((SearchView) main.findViewById(R.id.searchAirpot)).setQuery("bos", false);
        ListView list = (ListView) main.findViewById(R.id.listView1);
        assertEquals(1, list.getAdapter().getCount());
        // A null view with position 0 and id 0 picks that single remaining row.
        list.performItemClick(null, 0, 0);
        // Checks the Settings row and the server together, so the choice must be saved and not
        // only shown.
        waitUntil("Boston in Settings", () -> screen(main).contains("Home airport|BOS - Boston Logan") && airport(token).equals("BOS"));

        tap(main, R.id.home_airport);
        ViewGroup nearby2 = (ViewGroup) main.findViewById(R.id.airport_feild_holder);
        waitUntil("nearby airports", () -> nearby2.getChildCount() > 0);
        // Clicks the first nearby row's airport text, which is Split because of the fix set above.
        nearby2.getChildAt(0).findViewById(R.id.airport_curent).performClick();
        waitUntil("Split in Settings", () -> screen(main).contains("Home airport|SPU - Split") && airport(token).equals("SPU"));
    }

    @Test
    public void profileWithoutAirportOffersTheAirportPicker() throws Exception {
        // Registers through the e-mail endpoint instead of newUser, so the account has no home
        // airport; System.nanoTime keeps the address unique on every run.
        String token = JsonParser.parseString(api("POST", "2/register/email/", null, "email=noairport" + System.nanoTime()
                + "@example.com&password1=secret12&password2=secret12&first_name=Nia")).getAsJsonObject().get("token").getAsString();
        SlideMainActivityMenu main = startMainScreen(token);
        tap(main, R.id.profile_menu_btn_view);
        // Without an airport the header shows "Select Airport" where the flying-from line would
        // be.
        waitUntil("profile", () -> screen(main).contains("Nia |Select Airport"));
        // Tapping that entry must open the airport picker with its search field shown.
        tap(main, R.id.profileUserAirport);
        assertEquals("Airport settings", main.getActionBar().getTitle());
        assertTrue(main.findViewById(R.id.searchAirpot).isShown());
    }

    @Test
    public void settingsSayWhenTheServerCannotBeReached() throws Exception {
        SlideMainActivityMenu main = settings(newUser("ZAG"), "ZAG - Zagreb");
        // The screen has already loaded once; this loopback port refuses connections, so the
        // second opening of Settings cannot reach the server.
        Constants.SERVICE_STAGING_URL = "http://127.0.0.1:1/api/"; // nothing answers there
        main.onOptionsItemSelected(new RoboMenuItem(R.id.setting));
        // Showing the cached profile posts the public-hitlist switch, which fails too.
        waitUntil("an alert for that post and one for the profile", () -> ShadowDialog.getShownDialogs().size() == 2);
        // The latest alert carries the generic load-failure text.
        assertEquals("We are unable to load the data in this time", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The cached profile's airport still shows despite both failures.
        assertTrue(screen(main).contains("Home airport|ZAG - Zagreb"));
    }

    @Test
    public void profileWithAnExpiredTokenSaysSo() throws Exception {
        String token = newUser("ZAG");
        SlideMainActivityMenu main = startMainScreen(token);
        // Waits until Explore has rows and the user's name has reached Constants.USER_DATA, so the
        // profile has cached data to fall back on.
        waitUntil("explore and profile", () -> ((ListView) main.findViewById(R.id.example_swipe_lv_list)).getChildCount() > 0
                && "Tess".equals(Constants.USER_DATA.getFirstName()));
        api("GET", "2/logout/", token, null); // the token is no longer valid
        tap(main, R.id.profile_menu_btn_view);
        // With the logged-out token the profile and the scores requests each fail and raise their
        // own alert.
        waitUntil("an alert for the profile and one for the scores", () -> ShadowDialog.getShownDialogs().size() == 2);
        // The cached name and airport still show under the alerts.
        assertTrue(screen(main).contains("Tess |Flying from Zagreb"));
    }

    @Test
    public void currencyPickedFromAllShowsAndPricesComeBackInIt() throws Exception {
        String token = newUser("ZAG");
        SlideMainActivityMenu main = settings(token, "ZAG - Zagreb");
        tap(main, R.id.pic_currency);
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.listView2);
        // Group 0 is Popular with 4 entries and group 1 is All Currencies with 21; waiting on both
        // counts means both lists have been handled before the screen text is checked.
        waitUntil("currencies", () -> list.getExpandableListAdapter().getChildrenCount(1) == 21
                && list.getExpandableListAdapter().getChildrenCount(0) == 4);
        assertTrue(screen(main).startsWith("Popular|Euro|US Dollar|British Pound|Swiss Franc|All Currencies"));
        ((SearchView) main.findViewById(R.id.searchCurency)).setQuery("ja", false);
        // Typing "ja" leaves one entry in All Currencies.
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(1));
        // performItemClick takes flat positions that also count group headers, so group 1, child 0
        // is converted first.
        int row = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
        list.performItemClick(null, row, 0);
        waitUntil("Settings with the currency", () -> screen(main).contains("Currency|Japanese Yen"));
        // The choice must also reach the server's settings as the code JPY.
        assertEquals("JPY", setting(token, "currency"));
        main.onBackPressed();
        // Back on Explore, prices come back from the server in the new currency.
        waitUntil("Explore in yen", () -> screen(main).contains(" JPY"));
    }

    /** Text typed before the currencies land narrows them once they do. */
    @Test
    public void currencySearchTypedBeforeTheListLands() throws Exception {
        SlideMainActivityMenu main = settings(newUser("ZAG"), "ZAG - Zagreb");
        // Clicked without tap's wait, so the query below is typed before any currency answer is
        // handled.
        main.findViewById(R.id.pic_currency).performClick();
        main.getSupportFragmentManager().executePendingTransactions(); // the downloads start; no answer is handled yet
        ((SearchView) main.findViewById(R.id.searchCurency)).setQuery("ja", false);
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.listView2);
        waitUntil("currencies", () -> list.getExpandableListAdapter().getChildrenCount(1) > 0);
        // The query typed earlier has been applied to the list that arrived later, leaving one
        // entry.
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(1));
    }

    @Test
    public void notificationsEmailSwitchAndPriceThreshold() throws Exception {
        String token = newUser("ZAG");
        SlideMainActivityMenu main = settings(token, "ZAG - Zagreb");
        tap(main, R.id.notification_setting);
        CompoundButton email = (CompoundButton) main.findViewById(R.id.switch_email_notification);
        // The e-mail shown must be the account's own, as the server reports it.
        assertEquals(get("2/me/", token).get("email").getAsString(), ((TextView) main.findViewById(R.id.user_email)).getText().toString());
        // A new user starts with e-mails on and the middle threshold button, button_two, checked.
        assertTrue(email.isChecked());
        assertTrue(((CompoundButton) main.findViewById(R.id.button_two)).isChecked());
        email.performClick();
        // Each change is confirmed on the server, not only on the switch; button_three posts
        // threshold 2 and button_one posts 0.
        waitUntil("emails off", () -> setting(token, "send_emails").equals("false"));
        main.findViewById(R.id.button_three).performClick();
        waitUntil("threshold 2", () -> setting(token, "price_threshold").equals("2"));
        main.findViewById(R.id.button_one).performClick();
        waitUntil("threshold 0", () -> setting(token, "price_threshold").equals("0"));

        main.recreate(); // as on rotation
        // Waits until the static SlideMainActivityMenu_this refers to an instance other than main,
        // which is then taken as the recreated activity.
        waitUntil("recreated", () -> SlideMainActivityMenu.SlideMainActivityMenu_this != main);
        SlideMainActivityMenu again = SlideMainActivityMenu.SlideMainActivityMenu_this;
        waitUntil("notifications again", () -> again.findViewById(R.id.switch_email_notification).isShown());
        // The recreated screen must show the state saved above: e-mails off and button_one
        // checked.
        assertFalse(((CompoundButton) again.findViewById(R.id.switch_email_notification)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.button_one)).isChecked());
    }

    @Test
    public void publicHitlistSwitchIsPosted() throws Exception {
        String token = newUser("ZAG");
        SlideMainActivityMenu main = startMainScreen(token);
        // Waits for Constants.USER_DATA.saveprofile and keeps that object, so the screen's refresh
        // can be told apart by identity below.
        waitUntil("profile", () -> Constants.USER_DATA.saveprofile);
        UserData loaded = Constants.USER_DATA;
        main.onOptionsItemSelected(new RoboMenuItem(R.id.setting));
        // The screen's own refresh lands first: a refresh that lands after a tap sets the switch back.
        waitUntil("the refresh", () -> Constants.USER_DATA != loaded);
        CompoundButton pub = (CompoundButton) main.findViewById(R.id.switch_public_profile);
        // The switch must start on both on screen and on the server before it is tapped.
        waitUntil("switch on", () -> pub.isChecked() && setting(token, "hitlist_public").equals("true"));
        pub.performClick();
        waitUntil("hitlist private", () -> setting(token, "hitlist_public").equals("false"));
    }

    @Test
    public void linksOpenAsIntents() throws Exception {
        SlideMainActivityMenu main = settings(newUser("ZAG"), "ZAG - Zagreb");
        assertEquals("http://www.company.example/terms/", opened(main, R.id.term_of_service).getDataString());
        assertEquals(Intent.ACTION_VIEW, opened(main, R.id.privacy_policy).getAction());
        assertEquals("https://twitter.com/sample_handle", opened(main, R.id.follow_us_on_twitter).getDataString());
        // The started intent carries the mail intent in EXTRA_INTENT, as a chooser does, so the
        // recipient is read from the inner one.
        Intent send = opened(main, R.id.email_us).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hello@company.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertNull(opened(main, R.id.rate_hitlist)); // no store app installed: nothing opens
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.solvilia.hitlist"));
        // Registers an activity for the market details intent so the package manager resolves it;
        // after that the rate row opens exactly that URI.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(market, store);
        assertEquals(market.getData(), opened(main, R.id.rate_hitlist).getData());
    }

    private static Intent opened(SlideMainActivityMenu main, int row) {
        tap(main, row);
        // The shadow hands back each started intent once, so this gives the one this tap started,
        // or null if none was.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void resetPruneAndWantAllChangeTheUsersCities() throws Exception {
        String token = newUser("ZAG");
        // Paris is both wanted and visited, Lisbon only wanted, Rome only visited.
        api("POST", "2/cities/paris/user/", token, "status=w");
        api("POST", "2/cities/paris/user/", token, "been_there=1");
        api("POST", "2/cities/lisbon/user/", token, "status=w");
        api("POST", "2/cities/rome/user/", token, "been_there=1");
        SlideMainActivityMenu main = settings(token, "ZAG - Zagreb");
        // The number of cities the server lists, which the hitlist must reach after Want all.
        int all = get("2/cities/", token).getAsJsonArray("results").size();

        tap(main, R.id.pruneCities);
        // Prune removes visited cities from the hitlist: Paris goes, Lisbon stays, and the visited
        // list still holds paris and rome.
        waitUntil("pruned", () -> cities(token, "w").equals("lisbon"));
        complete();
        assertEquals("paris rome", cities(token, "b"));
        tap(main, R.id.allCities);
        waitUntil("all wanted", () -> cities(token, "w").split(" ").length == all);
        complete();
        tap(main, R.id.resetCities);
        // Reset must empty both the hitlist and the visited list.
        waitUntil("reset", () -> cities(token, "w").isEmpty() && cities(token, "b").isEmpty());
        complete();
    }

    private static void complete() {
        // Each city action ends with a confirmation alert; this waits for it, checks its text and
        // dismisses it so the next action's alert is shown fresh.
        waitUntil("the prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your action is complete", shadowOf(d).getMessage().toString());
        d.dismiss();
    }
}
