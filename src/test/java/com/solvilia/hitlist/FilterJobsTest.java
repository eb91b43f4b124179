/*
 * Drives the Filter screen through Robolectric and checks, against the live server, that each
 * choice reaches the request a deals list makes. Each test opens Flights with `flights`, which
 * also stores the user's token in `token` for the later `get` and `rows` calls. It opens the
 * filter from a list with `openFilter`, changes dates, trip type or ordering, and returns with
 * `apply`, which resumes the paused list screen. `expect` then fetches the server's rows for the
 * query the filter should have produced and waits until the list shows the same rows in the same
 * order. Helpers turn switches, highlighted buttons, pickers and rows into short strings, so one
 * assertion covers a whole state.
 */
package com.solvilia.hitlist;

import static org.junit.Assert.*;

import android.app.*;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import androidx.test.platform.app.InstrumentationRegistry;

import com.edmodo.rangebar.RangeBar;
import com.google.gson.*;
import com.solvilia.hitlist.api.models.*;
import com.solvilia.hitlist.filter.*;
import com.solvilia.hitlist.filter.Filter;
import com.solvilia.hitlist.ui.*;

import org.junit.*;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

import java.time.LocalDate;
import java.util.*;
import java.util.function.Function;

/** The Filter screen, reached from the Flights tabs and from a city's deals, and the lists it filters. */
public class FilterJobsTest extends AppTestBase {
    /**
     * Token of the user in play; `get`, and so `expect`, `rows`, `results` and `places`, sends it,
     * so `flights` or `hitlister` must set it first.
     */
    private String token;

    @Test
    public void datesBoundTheAllCitiesList() throws Exception {
        SlideMainActivityMenu main = flights(newUser("ZAG"), R.id.listViewAllFlights);
        FilterActivity f = openFilter(main, R.id.btnFilterAllFlights);
        // The end date stays disabled until a start date is chosen.
        assertFalse(f.findViewById(R.id.btnEndDate).isEnabled());
        DatePickerDialog picker = open(f, R.id.btnStartDate);
        Calendar yearAhead = day(0);
        yearAhead.add(Calendar.YEAR, 1);
        // The start picker runs from today to the same day one year on.
        assertEquals(ymd(day(0)) + " " + ymd(yearAhead), ymd(picker.getDatePicker().getMinDate()) + " " + ymd(picker.getDatePicker().getMaxDate()));
        Calendar jan = day(1); // January is month 0
        // Day 20 of the current year; if that is before tomorrow it moves to next year, so the
        // date is always in the future and within the picker's one-year range.
        jan.set(Calendar.DAY_OF_YEAR, 20);
        if (jan.before(day(1))) jan.add(Calendar.YEAR, 1);
        choose(picker, jan);
        assertTrue(f.findViewById(R.id.btnEndDate).isEnabled());
        // The same day for start and end is accepted.
        choose(open(f, R.id.btnEndDate), jan);

        picker = open(f, R.id.btnStartDate);
        // Reopening the start picker starts on the date chosen before.
        assertEquals(ymd(jan), ymd(picker));
        Calendar start = day(20), end = day(26);
        // Changing the start clears the end date already chosen, so the end button shows its
        // prompt again.
        choose(picker, start);
        assertEquals("Select date", text(f, R.id.btnEndDate));
        picker = open(f, R.id.btnEndDate);
        // The end picker cannot go before the start and opens on it.
        assertEquals(ymd(start) + " " + ymd(start), ymd(picker.getDatePicker().getMinDate()) + " " + ymd(picker));
        choose(picker, end);
        assertEquals(shown(start) + " " + shown(end), text(f, R.id.btnStartDate) + " " + text(f, R.id.btnEndDate));

        apply(f, main);
        assertEquals("Filtered", text(main, R.id.btnFilterAllFlights));
        // The list's request carries both dates as yyyy-MM-dd.
        expect(main, R.id.listViewAllFlights, "3/deals/all/?offset=0&date_start=" + ymd(start) + "&date_end=" + ymd(end));
    }

    @Test
    public void tripTypeLimitsTheHitlistDeals() throws Exception {
        // `hitlister` puts five cities on the user's hitlist, so On Hitlist has rows to filter.
        SlideMainActivityMenu main = flights(hitlister(), R.id.listView2);
        FilterActivity f = openFilter(main, R.id.btnFilter);
        View trip = tripType(f);
        trip.findViewById(R.id.btnSelectWeekends).performClick();
        // Weekend trips leave only Friday on and fix the duration at 3 days.
        assertEquals("____F__ Duration: 3 days", days(trip));
        trip.findViewById(R.id.btnReset).performClick();
        assertEquals("MTWTFSS Duration: Any", days(trip));
        // With the defaults back, Reset hides itself.
        assertFalse(trip.findViewById(R.id.btnReset).isShown());
        trip.findViewById(R.id.switchMonday).performClick();
        trip.findViewById(R.id.switchSunday).performClick();
        ((RangeBar) trip.findViewById(R.id.rangeBar)).setThumbIndices(2, 6);
        assertEquals("_TWTFS_ Duration: 3 - 7 days", days(trip));
        // Back leaves the trip-type panel for the filter's main buttons, whose trip button sums up
        // the choice in lower-case day names.
        f.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals("Duration: 3 - 7 days\nDepart on: tue wed thu fri sat", text(f, R.id.btnTripType));

        apply(f, main);
        assertEquals("Filtered", text(main, R.id.btnFilter));
        // Only the days still on go into depart_days, comma separated, in week order.
        expect(main, R.id.listView2, "3/deals/?offset=0&duration_min=3&duration_max=7&depart_days=tue,wed,thu,fri,sat");
    }

    @Test
    public void orderingSortsTheCityDeals() throws Exception {
        SlideMainActivityMenu main = flights(newUser("ZAG"), R.id.listViewAllFlights);
        ((ListView) main.findViewById(R.id.listViewAllFlights)).performItemClick(null, 0, 0);
        CityDealsActivity city = next(main);
        // The city list asks for 20 deals at a time by the city's canonical name; the filter's
        // keys are appended after limit.
        String path = "3/deals/for/" + city.getIntent().getStringExtra("canonical_name") + "/?offset=0&limit=20";
        expect(city, R.id.lvCityDeals, path);
        FilterActivity f = openFilter(city, R.id.btnFilter);
        // Magic is the default order.
        assertEquals("M__", highlighted(f));
        f.findViewById(R.id.btnDate).performClick();
        assertEquals("__D", highlighted(f));
        apply(f, city);
        assertEquals("Filtered", text(city, R.id.btnFilter));
        // Choosing Date adds order_by=date to the city's request.
        expect(city, R.id.lvCityDeals, path + "&order_by=date");

        f = openFilter(city, R.id.btnFilter);
        // The saved order shows when the filter reopens.
        assertEquals("__D", highlighted(f));
        f.findViewById(R.id.btnPrice).performClick();
        assertEquals("_P_", highlighted(f));
        apply(f, city);
        expect(city, R.id.lvCityDeals, path + "&order_by=price");
    }

    @Test
    public void resetRestoresTheDefaultsAndTheUnfilteredList() throws Exception {
        SlideMainActivityMenu main = flights(newUser("ZAG"), R.id.listViewAllFlights);
        FilterActivity f = openFilter(main, R.id.btnFilterAllFlights);
        Calendar start = day(30);
        choose(open(f, R.id.btnStartDate), start);
        // Date ordering, a start date and weekend trips together, then Back to the main buttons
        // before Apply.
        f.findViewById(R.id.btnDate).performClick();
        tripType(f).findViewById(R.id.btnSelectWeekends).performClick();
        f.onBackPressed();
        apply(f, main);
        expect(main, R.id.listViewAllFlights, "3/deals/all/?offset=0&date_start=" + ymd(start)
                + "&duration_min=3&duration_max=3&depart_days=fri&order_by=date");

        f = openFilter(main, R.id.btnFilterAllFlights); // shows what was saved
        // shownTexts lists every text shown in the placeholder, in order; Reset is among them
        // while a filter is saved and gone once the defaults are back.
        assertEquals(Arrays.asList(shown(start), "Select date", "Duration: 3 days\nDepart on: fri", "Magic", "Price", "Date",
                "Apply", "Reset"), shownTexts(f.findViewById(R.id.placeholder)));
        assertEquals("__D", highlighted(f));
        assertEquals("____F__ Duration: 3 days", days(tripType(f)));
        // Back from the trip-type panel, so the Reset tapped next is the filter screen's own.
        f.onBackPressed();
        ShadowLooper.idleMainLooper();

        // After Reset every button is back to its prompt, Magic is highlighted and the end date is
        // disabled again.
        f.findViewById(R.id.btnReset).performClick();
        assertEquals(Arrays.asList("Select date", "Select date", "Select duration and departure days", "Magic", "Price", "Date",
                "Apply"), shownTexts(f.findViewById(R.id.placeholder)));
        assertEquals("M__", highlighted(f));
        assertFalse(f.findViewById(R.id.btnEndDate).isEnabled());
        apply(f, main);
        // The list's button reads Filter again and its request carries no filter keys.
        assertEquals("Filter", text(main, R.id.btnFilterAllFlights));
        expect(main, R.id.listViewAllFlights, "3/deals/all/?offset=0");
    }

    /** A filter no deal meets: both Flights lists drop the earlier deals and say there are none. */
    @Test
    public void aFilterWithoutDealsEmptiesBothFlightsLists() throws Exception {
        SlideMainActivityMenu main = flights(hitlister(), R.id.listView2);
        // Builds the filter in code rather than through the screen, starting from the defaults and
        // saving a start date no deal meets.
        Filter none = FilterPrefs.reset(main);
        none.setDefault(false);
        none.setDateStart("2099-00-01");
        FilterPrefs.saveFilter(main, none);
        // Pausing and resuming the main screen makes its lists load again with the saved filter.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // On Hitlist shows its no-result view and keeps none of the rows it had.
        waitUntil("On Hitlist says none", () -> main.findViewById(R.id.noresult).isShown());
        assertEquals(0, ((ListView) main.findViewById(R.id.listView2)).getCount());
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1).performClick();
        waitUntil("All Cities says none", () -> main.findViewById(R.id.noInternetResult).isShown()
                && ((ListView) main.findViewById(R.id.listViewAllFlights)).getCount() == 0);
    }

    /** The user types on before an answer comes: an answer for the earlier text never fills the list. */
    @Test
    public void searchShowsTheAnswerForTheTextTypedOnly() throws Exception {
        SlideMainActivityMenu main = flights(newUser("ZAG"), R.id.listViewAllFlights);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        FilterActivity search = next(main);
        ListView found = search.findViewById(R.id.lvDestinations);
        // The search list fills with examples before anything is typed.
        waitUntil("examples", () -> found.getCount() > 0);
        EditText text = search.getActionBar().getCustomView().findViewById(R.id.etSearchDestinations);
        // Both answers are fetched from the server up front so they can be compared with the list
        // later.
        List<String> par = places("Par"), tok = places("Tok");
        text.setText("Par");
        Thread.sleep(1000); // its answer waits in the main thread's queue
        text.setText("Tok");
        // Runs what the main thread has queued, including the answer for the earlier text.
        ShadowLooper.idleMainLooper();
        // The earlier text's answer must not reach the list.
        assertNotEquals(par, places(found));
        waitUntil("Tok's places", () -> places(found).equals(tok));
    }

    @Test
    public void serverHonoursEveryKeyOnTheThreeDealLists() throws Exception {
        // Sets `token` and a hitlist that includes Paris and Tokyo, which the On Hitlist requests
        // below filter.
        hitlister();
        String from = ymd(day(10)), to = ymd(day(300));
        String q = "?offset=0&limit=99&date_start=" + from + "&date_end=" + to + "&duration_min=3&duration_max=10&depart_days=fri,sat,sun";
        JsonArray deals = results("3/deals/for/paris/" + q); // each meets every key, as its details show
        assertTrue(deals.size() > 1);
        for (JsonElement row : deals) {
            // Each deal's details are fetched by its kind and fid.
            JsonObject d = get("2/deals/" + str(row, "kind") + "/" + str(row, "fid") + "/").getAsJsonObject();
            String depart = str(d, "departure_date");
            // Trip length in whole days, return date minus departure date; out on the 4th and back
            // on the 7th gives 3, the shortest the query allows.
            long days = LocalDate.parse(str(d, "return_date")).toEpochDay() - LocalDate.parse(depart).toEpochDay();
            // yyyy-MM-dd strings sort like the days they name, so string comparison checks the
            // range.
            assertTrue(depart.compareTo(from) >= 0 && depart.compareTo(to) <= 0 && days >= 3 && days <= 10);
            assertTrue(str(d, "departure_date_dayofweek").matches("Friday|Saturday|Sunday"));
        }
        // With country=FR, both All Cities and On Hitlist come down to one Paris row whose count
        // equals the deals found above.
        assertEquals(Arrays.asList("Paris " + deals.size()), rows("3/deals/all/" + q + "&country=FR"));
        assertEquals(Arrays.asList("Paris " + deals.size()), rows("3/deals/" + q + "&country=FR"));
        // The Asia filter leaves Tokyo as the only row, with any count.
        assertTrue(rows("3/deals/?offset=0&continent=AS").toString().matches("\\[Tokyo \\d+]"));
    }

    /**
     * Creates a new user and puts five cities on their hitlist with status=w; leaves the token in
     * `token` and returns it.
     */
    private String hitlister() throws Exception {
        token = newUser("ZAG");
        for (String city : new String[] {"paris", "london", "rome", "new-york", "tokyo"}) {
            api("POST", "2/cities/" + city + "/user/", token, "status=w");
        }
        return token;
    }

    /** Starts the app, opens Flights and the list's tab. */
    private SlideMainActivityMenu flights(String token, int list) {
        // Stored for the later server calls made by `expect` and `get`.
        this.token = token;
        SlideMainActivityMenu main = startMainScreen(token);
        main.findViewById(R.id.airplane_menu_btn_view).performClick();
        ShadowLooper.idleMainLooper();
        // The All Cities list lies on the second tab, reached by tapping child 1 of the tab strip.
        if (list == R.id.listViewAllFlights) {
            ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1).performClick();
        }
        ListView rows = main.findViewById(list);
        // Returns only once the list is on screen with at least one row.
        waitUntil("rows", () -> rows.isShown() && rows.getChildCount() > 0);
        return main;
    }

    /** The list's screen pauses under the filter screen and resumes after Apply. */
    private static FilterActivity openFilter(Activity from, int button) {
        // The tap only asks for the filter screen; the list screen is paused by hand here and
        // resumed by `apply`.
        from.findViewById(button).performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(from);
        return next(from);
    }

    private static void apply(FilterActivity f, Activity back) {
        // Lets pending work on the filter screen finish before Apply.
        ShadowLooper.idleMainLooper();
        f.findViewById(R.id.btnApply).performClick();
        // Apply closes the filter screen.
        assertTrue(f.isFinishing());
        // Resuming the list screen makes it load again with the saved filter; the idle after it
        // runs that load's main-thread work.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(back);
        ShadowLooper.idleMainLooper();
    }

    /** Taps a date button. The framework's picker starts at the time of day of Robolectric's clock (1970, moved on by
     *  background work), the app's bounds at the real one: set the fake clock to 23:59:59 so the start lies within. */
    private static DatePickerDialog open(Activity f, int dateButton) {
        Calendar late = day(0);
        late.set(Calendar.HOUR_OF_DAY, 23);
        late.set(Calendar.MINUTE, 59);
        late.set(Calendar.SECOND, 59);
        while (late.getTimeInMillis() < SystemClock.uptimeMillis()) late.add(Calendar.DAY_OF_MONTH, 1);
        SystemClock.setCurrentTimeMillis(late.getTimeInMillis());
        f.findViewById(dateButton).performClick();
        ShadowLooper.idleMainLooper();
        // The picker is the newest dialog Robolectric has recorded.
        return (DatePickerDialog) ShadowDialog.getLatestDialog();
    }

    private static void choose(DatePickerDialog dialog, Calendar day) {
        // Calendar and DatePicker both count months from 0, so MONTH passes straight through.
        dialog.getDatePicker().updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View tripType(Activity f) {
        f.findViewById(R.id.btnTripType).performClick();
        ShadowLooper.idleMainLooper();
        // The trip-type panel replaces the placeholder's content; its view holds the switches,
        // range bar and duration text.
        return f.getFragmentManager().findFragmentById(R.id.placeholder).getView();
    }

    /** The days switched on and the duration: "____F__ Duration: 3 days" for weekend trips. */
    private static String days(View trip) {
        String out = "";
        for (int id : new int[] {R.id.switchMonday, R.id.switchTuesday, R.id.switchWednesday, R.id.switchThursday,
                R.id.switchFriday, R.id.switchSaturday, R.id.switchSunday}) {
            Switch day = trip.findViewById(id);
            // Each day shows the first letter of its switch text, so Tuesday and Thursday both
            // read T.
            out += day.isChecked() ? day.getText().charAt(0) : '_';
        }
        // Day letters, a space, then the duration text as shown.
        return out + " " + text(trip, R.id.tvDuration);
    }

    /** Which of Magic, Price and Date is highlighted (white text): "_P_" for Price. */
    private static String highlighted(Activity f) {
        String out = "";
        for (int id : new int[] {R.id.btnMagic, R.id.btnPrice, R.id.btnDate}) {
            TextView b = f.findViewById(id);
            // Compares each button's text color with the white resource.
            out += b.getCurrentTextColor() == f.getResources().getColor(R.color.white) ? b.getText().charAt(0) : '_';
        }
        return out;
    }

    /** Waits until the list shows the server's rows for the path. */
    private void expect(Activity a, int id, String path) throws Exception {
        // Server rows are fetched once, before waiting, and compared with the list on each try.
        List<String> expected = rows(path);
        ListView list = a.findViewById(id);
        waitUntil(path, () -> {
            List<String> shown = new ArrayList<String>();
            for (int i = 0; i < list.getCount(); i++) shown.add(row(list.getItemAtPosition(i)));
            // Removes the first null only, such as the city photo heading the city deals list,
            // which `row` turns into null.
            shown.remove(null);
            return shown.equals(expected);
        });
    }

    private List<String> rows(String path) throws Exception {
        List<String> out = new ArrayList<String>();
        // Each server row becomes the same string a list item would.
        for (JsonElement r : results(path)) out.add(row(r));
        return out;
    }

    /** A city row as "Paris 12" (its deal count) or a deal as its id, from the server's JSON or from a list. */
    private static String row(Object o) {
        if (o instanceof JsonObject) {
            JsonObject j = (JsonObject) o;
            // Deals are told from city rows by the fid key; count is written as its JSON element,
            // so a numeric 12 gives "Paris 12".
            return j.has("fid") ? str(j, "fid") : str(j.get("destination"), "city_name") + " " + j.get("count");
        }
        if (o instanceof Result) return ((Result) o).getDestination().getCityName() + " " + ((Result) o).getCount();
        // Anything else, such as the city photo, gives null.
        return o instanceof CityResult ? ((CityResult) o).getFid() : null;
    }

    /** The names a search answers for the text, or those the search list shows. */
    private List<String> places(Object textOrList) throws Exception {
        List<String> out = new ArrayList<String>();
        if (textOrList instanceof ListView) {
            ListView l = (ListView) textOrList;
            // Each item's name field, in list order.
            for (int i = 0; i < l.getCount(); i++) out.add(((FilterSearchItem) l.getItemAtPosition(i)).name);
            return out;
        }
        JsonObject answer = get("3/cities/search/?q=" + textOrList).getAsJsonObject();
        // Kinds go in the order the search list shows them; each geolocation keeps a slot, with
        // null in place of a name.
        for (String kind : new String[] {"continents", "countries", "cities", "geolocations"}) {
            for (JsonElement e : answer.getAsJsonArray(kind)) {
                out.add(kind.equals("geolocations") ? null : str(e, kind.equals("cities") ? "city_display_name" : "name"));
            }
        }
        return out;
    }

    private JsonArray results(String path) throws Exception {
        return get(path).getAsJsonObject().getAsJsonArray("results");
    }

    private JsonElement get(String path) throws Exception {
        // `token` goes with every GET, so it must be set first.
        return JsonParser.parseString(api("GET", path, token, null));
    }

    private static String str(JsonElement o, String key) {
        return o.getAsJsonObject().get(key).getAsString();
    }

    private static Calendar day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        return c;
    }

    private static String shown(Calendar day) {
        // English weekday and month abbreviations, the day without a leading zero and a four-digit
        // year, as the date buttons show them.
        return String.format(Locale.ENGLISH, "%ta, %<tb %<te %<tY", day);
    }

    /** A Calendar, milliseconds or a picker's day as yyyy-MM-dd. */
    private static String ymd(Object day) {
        if (day instanceof DatePickerDialog) {
            DatePicker p = ((DatePickerDialog) day).getDatePicker();
            // The picker's month is already 0-based, as GregorianCalendar expects.
            day = new GregorianCalendar(p.getYear(), p.getMonth(), p.getDayOfMonth());
        }
        // %tF accepts a Calendar or a long of milliseconds, as getMinDate and getMaxDate give.
        return String.format("%tF", day);
    }

    private static String text(Object screen, int id) {
        // An activity is searched from its decor view; anything else must be a View.
        View root = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : (View) screen;
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
