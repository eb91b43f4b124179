/*
 * Base for the Robolectric tests: before each test it makes sure one stub server runs for the
 * whole JVM and writes its address into both the app's constant and its stored API URL. Helpers
 * then let tests poll the UI while background work runs on real threads, call the server directly
 * to set up users, start the app logged in, follow started activities and read the visible texts
 * of a view tree.
 */
package com.solvilia.hitlist;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.solvilia.hitlist.dom.userdata.UserData;
import com.solvilia.hitlist.helpers.ShPrefsHelper;
import com.solvilia.hitlist.ui.LandingActivity;
import com.solvilia.hitlist.ui.SlideMainActivityMenu;
import com.solvilia.hitlist.utilities.optim.Utilities;
import com.solvilia.hitlist.utilities.optim.Constants;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Starts the stub server once and points the app at it through its own settings, as the staging button does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so the server started by the first test is reused by every later test and test class
     * in the same JVM.
     */
    protected static StubServer server;

    @Before
    public void pointAppAtServer() throws Exception {
        if (server == null) {
            // The port comes from the stubserver.port system property, 0 when it is unset.
            server = StubServer.start(Integer.getInteger("stubserver.port", 0));
        }
        String base = "http://127.0.0.1:" + server.getPort() + "/api/";
        // Set again before every test, which undoes any test that pointed the app elsewhere.
        Constants.SERVICE_STAGING_URL = base;
        // The stored URL adds the version segment 3 to the same base; the constant keeps the bare
        // /api/ root.
        ShPrefsHelper.setApiUrl(RuntimeEnvironment.getApplication(), base + "3");
    }

    /** Runs the main looper until the condition holds; background tasks run on real threads meanwhile. */
    protected static void waitUntil(String what, Callable<Boolean> condition) {
        // Robolectric fakes the clocks, so the bound is a count of real 20 ms sleeps (15 s).
        for (int i = 0; i < 750; i++) {
            // Idling first runs the UI work already posted, so the condition can see what a
            // background result just delivered.
            ShadowLooper.idleMainLooper();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception e) {
                // the screen is not ready yet
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until a city page shows its want-to-go buttons, photographer and deals. */
    protected static void waitForCityPage(Activity a) {
        waitUntil("city page", () -> a.findViewById(R.id.wantToGoButtonHolder).isShown()
                && a.findViewById(R.id.photographer).isShown() && ((ListView) a.findViewById(R.id.dealList)).getCount() > 0);
    }

    /** A request to the stub server outside the app, to set up a user; returns the answer's body. */
    protected static String api(String method, String path, String token, String form) throws Exception {
        // Goes to the same /api/ root as the app but bypasses the app's code, so tests can seed
        // and check data on their own.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/api/" + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            // Token authorization header, sent only when a token is given; registration passes
            // null.
            c.setRequestProperty("Authorization", "Token " + token);
        }
        if (form != null) {
            c.setDoOutput(true);
            OutputStream out = c.getOutputStream();
            // The form body is written raw, without URL encoding, so values must not contain & or
            // = characters.
            out.write(form.getBytes("ISO-8859-1"));
            out.close();
        }
        // getInputStream throws IOException for an error status, so a failed setup call fails the
        // test.
        InputStream in = c.getInputStream();
        // The \A delimiter makes the whole body one token; an empty body has no token, hence the
        // empty string.
        java.util.Scanner scanner = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A");
        String body = scanner.hasNext() ? scanner.next() : "";
        in.close();
        return body;
    }

    /** Registers a fresh user with a home airport; returns its token. */
    protected static String newUser(String airport) throws Exception {
        String email = "user" + System.nanoTime() + "@example.com";
        String token = JsonParser.parseString(api("POST", "2/register/email/", null,
                "email=" + email + "&password1=secret12&password2=secret12&first_name=Tess")).getAsJsonObject().get("token").getAsString();
        // The second call sets the given airport code as the new user's home airport.
        api("POST", "2/me/settings/", token, "airport=" + airport);
        return token;
    }

    /** Stores the token as a login does and starts the app from LandingActivity, which forwards to the main screen. */
    protected static SlideMainActivityMenu startMainScreen(String token) {
        Utilities.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("token", token).commit();
        Constants.USER_DATA = new UserData(); // as in a new process: no earlier test's profile stands in for this user's
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        return next(landing);
    }

    /** Builds the activity that `from` started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) {
        // Activities started through the application context are recorded on the application's
        // shadow, hence the fallback. Taking the intent consumes it, so a later call returns a
        // later start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        try {
            // If nothing was started, intent is null and this line throws, failing the test.
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of every shown TextView (and Button) under the view, in layout order. */
    protected static List<String> shownTexts(View v) {
        List<String> out = new ArrayList<String>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A hidden view hides its whole subtree, so nothing below it is collected.
        if (!v.isShown()) {
            return;
        }
        // Buttons extend TextView and are included; empty texts are skipped.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
