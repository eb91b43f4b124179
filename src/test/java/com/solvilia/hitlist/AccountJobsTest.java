/*
 * Drives the app under Robolectric through registering, logging in, resetting a password and
 * logging out, following each started activity with the base class's next and nextWhenStarted.
 * Most cases begin from a landing screen with cleared preferences. Checks on saved data go through
 * the base class's api helper with the token the app stored in its shared preferences, so a test
 * sees what the server really kept. All tests share the stub server and its preloaded accounts.
 * New registrations build their email from nanoTime so repeated runs don't collide.
 */
package com.solvilia.hitlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvilia.hitlist.ui.LandingActivity;
import com.solvilia.hitlist.ui.LoginFragmentActivity;
import com.solvilia.hitlist.ui.RegistrationFragmentActivity;
import com.solvilia.hitlist.ui.SlideMainActivityMenu;
import com.solvilia.hitlist.utilities.optim.Constants;
import com.solvilia.hitlist.utilities.optim.Utilities;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** The account jobs, from the landing screen as a user takes them. */
public class AccountJobsTest extends AppTestBase {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String token() {
        // An empty string means no one is logged in; the logout and failed-login tests compare
        // against it.
        return Utilities.getSharedPreferences(app()).getString("token", "");
    }

    /** The landing screen with no one logged in. */
    private static Activity landing() {
        // Clearing the preferences first keeps a token left by an earlier test from forwarding the
        // landing screen straight to the main screen.
        Utilities.getSharedPreferences(app()).edit().clear().commit();
        return Robolectric.buildActivity(LandingActivity.class).setup().get();
    }

    /**
     * Returns the same activity so a tap can be nested inside next(...) or started(...).
     */
    private static <T extends Activity> T tap(T a, int id) {
        a.findViewById(id).performClick();
        return a;
    }

    private static EditText field(Activity a, int id) {
        return (EditText) a.findViewById(id);
    }

    private static String errorOf(Activity a, int id) {
        CharSequence e = field(a, id).getError();
        // Null when the field shows no error, which the waitUntil conditions treat as not answered
        // yet.
        return e == null ? null : e.toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Waits until the activity starts another one, and builds that one. */
    private static <T extends Activity> T nextWhenStarted(Activity a) {
        // peek leaves the intent in place, so next can still take it afterwards.
        waitUntil("a screen after " + a.getClass().getSimpleName(), () -> shadowOf(a).peekNextStartedActivity() != null);
        return next(a);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static JsonObject me(String token) throws Exception {
        // Asks the server, not the app, for the logged-in profile.
        return JsonParser.parseString(api("GET", "2/me/", token, null)).getAsJsonObject();
    }

    private static String homeAirport(String token) throws Exception {
        return me(token).getAsJsonObject("airport").get("iata_code").getAsString();
    }

    private static void assertExplore(SlideMainActivityMenu main) {
        assertEquals("Explore", main.getActionBar().getTitle().toString());
        assertTrue(main.findViewById(R.id.fragment_container).isShown());
    }

    /** Waits for the airport step's nearby rows (the device is near Split); returns them. */
    private static ViewGroup nearbyAirportsAtSplit(RegistrationFragmentActivity reg) {
        // The holder has no rows until the location fix and the nearby lookup arrive, so its child
        // count is the readiness signal.
        waitUntil("airport step", () -> ((ViewGroup) reg.findViewById(R.id.airport_feild_holder)).getChildCount() > 0);
        ViewGroup rows = reg.findViewById(R.id.airport_feild_holder);
        assertEquals("SPU - Split", text(rows.getChildAt(0), R.id.airport_curent));
        return rows;
    }

    private static void locateAtSplit() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(43.51);
        here.setLongitude(16.44);
        // Called again later in a test, it delivers a fresh fix, which the airport step answers
        // with a new lookup.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    /** Starts the activity that `from` started, keeping its controller so that it can be recreated. */
    private static <T extends Activity> ActivityController<T> started(Class<T> c, Activity from) {
        // getNextStartedActivity consumes the intent; the controller is kept so recreate() can
        // rebuild the activity as on rotation.
        return Robolectric.buildActivity(c, shadowOf(from).getNextStartedActivity()).setup();
    }

    /** A Cyrillic name; the screen is turned on the email step, which stays. */
    @Test
    public void registerByEmail() throws Exception {
        locateAtSplit();
        // A location must be set before the airport step asks for it.
        ActivityController<RegistrationFragmentActivity> turned = started(RegistrationFragmentActivity.class, tap(landing(), R.id.reg_email));
        field(turned.get(), R.id.namefild).setText("Рита Lee");
        field(turned.get(), R.id.namefild).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        waitUntil("email step", () -> turned.get().findViewById(R.id.editText1) != null);
        // The waits before and after recreate() check that the email step survives rotation rather
        // than going back to the name step.
        RegistrationFragmentActivity reg = turned.recreate().get();
        waitUntil("email step after turning", () -> reg.findViewById(R.id.editText1) != null);
        // Only the first word of the typed name appears in the prompt.
        assertEquals("Рита, what is your email?", text(reg, R.id.enter_description));
        field(reg, R.id.editText1).setText("ann@example.com");
        tap(reg, R.id.nextbutton_main);
        // An address already registered on the server must bring its error under the field, not a
        // new step.
        waitUntil("email taken", () -> errorOf(reg, R.id.editText1) != null);
        assertEquals("This email is already registered.", errorOf(reg, R.id.editText1));
        // nanoTime keeps the address unique across runs against the same server.
        String email = "rita" + System.nanoTime() + "@example.com";
        field(reg, R.id.editText1).setText(email);
        tap(reg, R.id.nextbutton_main);
        waitUntil("password step", () -> reg.findViewById(R.id.password_field) != null);
        // Three characters is below the six-character minimum, so the error stays local to the
        // password field.
        field(reg, R.id.password_field).setText("abc");
        tap(reg, R.id.nextbutton_main);
        waitUntil("short password", () -> errorOf(reg, R.id.password_field) != null);
        assertEquals("The password must have at least 6 characters.", errorOf(reg, R.id.password_field));
        field(reg, R.id.password_field).setText("secret12");
        tap(reg, R.id.nextbutton_main);

        ViewGroup rows = nearbyAirportsAtSplit(reg);
        View tapped = rows.getChildAt(1); // the second nearest keeps its checkmark when the next fix looks them up again
        tapped.findViewById(R.id.airport_curent).performClick();
        // Delivers a cancelled result straight to the shown fragment, with request code 0 and no
        // data, before a new fix arrives.
        reg.getSupportFragmentManager().findFragmentById(R.id.fragment_container).onActivityResult(0, Activity.RESULT_CANCELED, null);
        locateAtSplit();
        // The new lookup rebuilds the rows, so a different view at position 1 shows the list was
        // refreshed.
        waitUntil("nearby again", () -> rows.getChildAt(1) != tapped);
        // Only the tapped second row keeps its check; the nearest row loses its preselection.
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE), Arrays.asList(rows.getChildAt(0).findViewById(R.id.imageView1).getVisibility(),
                rows.getChildAt(1).findViewById(R.id.imageView1).getVisibility()));
        tap(reg, R.id.sel_airport);
        ((SearchView) reg.findViewById(R.id.searchAirpot)).setQuery("zag", false);
        ListView found = reg.findViewById(R.id.listView1);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        assertEquals("Done", text(reg, R.id.nextbutton_main));
        // Two screens follow the Done tap: the one the registration starts, then the one that it
        // starts, which must show Explore.
        assertExplore(next(nextWhenStarted(tap(reg, R.id.nextbutton_main))));
        JsonObject me = me(token());
        // Name and email are joined in one assertion so a failure shows both.
        assertEquals("Рита Lee " + email, me.get("first_name").getAsString() + " " + me.get("email").getAsString());
        assertEquals("ZAG", homeAirport(token()));
    }

    /** When nothing answers the nearby-airports lookup, the airport step says so. */
    @Test
    public void airportStepSaysWhenNearbyAirportsFail() throws Exception {
        locateAtSplit();
        RegistrationFragmentActivity reg = next(tap(landing(), R.id.reg_email));
        field(reg, R.id.namefild).setText("Ned");
        field(reg, R.id.namefild).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        waitUntil("email step", () -> reg.findViewById(R.id.editText1) != null);
        field(reg, R.id.editText1).setText("ned" + System.nanoTime() + "@example.com");
        tap(reg, R.id.nextbutton_main);
        waitUntil("password step", () -> reg.findViewById(R.id.password_field) != null);
        Constants.SERVICE_STAGING_URL = "http://127.0.0.1:1/api/"; // nothing answers there; the password step already has its address
        field(reg, R.id.password_field).setText("secret12");
        tap(reg, R.id.nextbutton_main);
        waitUntil("an alert", () -> dialog().isShowing());
        // pointAppAtServer resets the address before the next test, so this change stays within
        // this test.
        assertEquals("We are unable to load the data in this time", shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void logInByEmail() throws Exception {
        Activity login = next(tap(landing(), R.id.log_in));
        field(login, R.id.email_field).setText("ann@example.com");
        field(login, R.id.password_field).setText("secret12");
        // IME_ACTION_GO on the password field submits the form the same way the button does.
        field(login, R.id.password_field).onEditorAction(EditorInfo.IME_ACTION_GO);
        assertExplore(next(nextWhenStarted(login)));
        assertEquals("ann@example.com", me(token()).get("email").getAsString());
    }

    @Test
    public void logInRefusesBadEmailsAndShowsTheServersReason() throws Exception {
        Activity login = next(tap(landing(), R.id.log_in));
        // An empty email fails locally before any request, with a different message from a
        // malformed one.
        tap(login, R.id.nextbutton_main);
        assertEquals("enter valid email", errorOf(login, R.id.email_field));
        field(login, R.id.email_field).setText("ann@example");
        tap(login, R.id.nextbutton_main);
        assertEquals("insert correct email", errorOf(login, R.id.email_field));
        // A known account with a wrong password and an unknown email must get the same server
        // message under the field.
        for (String email : new String[] {"ann@example.com", "nobody@example.com"}) {
            field(login, R.id.email_field).setText(email);
            field(login, R.id.password_field).setText("wrong1");
            tap(login, R.id.nextbutton_main);
            waitUntil("the server's reason under the field", () -> "Wrong email or password".equals(errorOf(login, R.id.email_field)));
        }
        // Neither attempt may start a screen or store a token.
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertEquals("", token());
    }

    /** The screen is turned on the forgot-password step, which stays. */
    @Test
    public void forgotPassword() throws Exception {
        // The controller is kept so the activity can be recreated on the forgot step.
        ActivityController<LoginFragmentActivity> turned = started(LoginFragmentActivity.class, tap(landing(), R.id.log_in));
        tap(turned.get(), R.id.forgotPasswordLink);
        waitUntil("forgot screen", () -> turned.get().findViewById(R.id.descriptionResetPasswordSend) != null);
        LoginFragmentActivity login = turned.recreate().get();
        waitUntil("forgot screen after turning", () -> login.findViewById(R.id.descriptionResetPasswordSend) != null);
        field(login, R.id.email_field).setText("nobody@example.com");
        tap(login, R.id.nextbutton_main);
        waitUntil("no such user", () -> errorOf(login, R.id.email_field) != null);
        assertEquals("There is no such user with this email.", errorOf(login, R.id.email_field));
        field(login, R.id.email_field).setText("ann@example.com");
        // IME_ACTION_NEXT on the field sends the reset request as the button does.
        field(login, R.id.email_field).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        waitUntil("login screen", () -> login.findViewById(R.id.logindescriptionWelcome) != null);
        assertEquals("Please check your email for a link to reset your password.", text(login, R.id.logindescriptionWelcome));
        // The email typed on the forgot step is carried back into the login screen's field.
        assertEquals("ann@example.com", field(login, R.id.email_field).getText().toString());
    }

    /** The stand-in's one Facebook user: new the first time (airport step), known after. */
    @Test
    public void logInWithFacebookFirstThenAgain() throws Exception {
        locateAtSplit();
        // The first login with this account needs an airport, so it lands in registration without
        // any form.
        RegistrationFragmentActivity reg = nextWhenStarted(tap(landing(), R.id.fb_login));
        ViewGroup rows = nearbyAirportsAtSplit(reg);
        assertEquals("the nearest is preselected", View.VISIBLE, rows.getChildAt(0).findViewById(R.id.imageView1).getVisibility());
        assertExplore(next(nextWhenStarted(tap(reg, R.id.nextbutton_main))));
        assertEquals("Fay", me(token()).get("first_name").getAsString());
        // Nothing was tapped, so the preselected nearest airport became home.
        assertEquals("SPU", homeAirport(token()));

        // A fresh landing with the same account, now known, skips registration and goes straight
        // to the main screen.
        SlideMainActivityMenu main = nextWhenStarted(tap(landing(), R.id.fb_login));
        assertExplore(main);
        assertEquals("fay@example.com", me(token()).get("email").getAsString());
    }

    /** Offline, a stored login stays on the landing screen, where "register" asks what to do. */
    @Test
    public void landingWhileLoggedIn() throws Exception {
        // First a normal online start with a stored token reaches Explore.
        assertExplore(startMainScreen(newUser("ZAG")));

        // Null network info makes the app see itself offline, so the landing screen no longer
        // forwards with the stored token.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Utilities.getSharedPreferences(app()).edit().putString("token", newUser("ZAG")).commit();
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        assertNull(shadowOf(landing).peekNextStartedActivity());
        tap(landing, R.id.reg_email);
        assertEquals("You are already logged in", shadowOf(dialog()).getMessage().toString());
        // The positive answer continues to the main screen even while offline.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertExplore(nextWhenStarted(landing));

        // A new landing screen with the same tap; this time the negative answer logs out.
        landing = tap(Robolectric.buildActivity(LandingActivity.class).setup().get(), R.id.reg_email);
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The token is polled until cleared, after which a second dialog confirms the logout.
        waitUntil("logged out", () -> token().isEmpty());
        assertEquals("You are logged out", shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void logOutFromSettings() throws Exception {
        SlideMainActivityMenu main = startMainScreen(newUser("ZAG"));
        // The settings panel is opened through the options menu item, as the action bar would.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.setting));
        waitUntil("settings", () -> main.findViewById(R.id.logout).isShown());
        tap(main, R.id.logout);
        assertEquals("Are you sure ?", shadowOf(dialog()).getMessage().toString());
        // On this dialog the negative button is the one that logs out and returns to the landing
        // screen.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        LandingActivity landing = nextWhenStarted(main);
        assertTrue(landing.findViewById(R.id.reg_email).isShown());
        assertEquals("", token());
        assertTrue("the main screen is closed, so Back can't return to it", main.isFinishing());
    }
}
