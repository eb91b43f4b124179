/*
 * Starts the app as a launcher would and checks that its first screen offers the Facebook, e-mail
 * registration and log-in buttons, then draws that screen to a PNG and prints the server port and
 * the shown texts. The launcher activity is looked up through the package manager instead of being
 * named, so the test follows whatever the manifest declares. Native graphics mode makes the
 * drawing produce real pixels.
 */
package com.solvilia.hitlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The app's start: the manifest's launcher, against the stub server; saves target/landing.png and prints what it shows. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTestBase {

    @Test
    public void launcherShowsTheLandingButtons() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, PackageManager.MATCH_ALL);
        // Exactly one launcher entry must exist; none or several fails here before the class
        // lookup.
        assertEquals(1, launchers.size());
        // Makes the intent explicit, so the activity receives the same intent a launcher would
        // send.
        main.setClassName(RuntimeEnvironment.getApplication(), launchers.get(0).activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launchers.get(0).activityInfo.name);
        // setup runs the activity through create, start and resume and makes it visible, so its
        // views have sizes for drawing.
        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();

        View root = activity.getWindow().getDecorView();
        List<String> texts = shownTexts(root);
        System.out.println("Server: http://127.0.0.1:" + server.getPort() + "/  Screen " + activity.getClass().getSimpleName() + " shows: " + texts);
        assertTrue(activity.findViewById(R.id.fb_login).isShown());
        assertTrue(activity.findViewById(R.id.reg_email).isShown());
        assertTrue(activity.findViewById(R.id.log_in).isShown());

        // Math.max(1, …) keeps the bitmap at least 1 by 1, since createBitmap rejects a zero width
        // or height, which a root without layout would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/landing.png");
        // Creates the target folder if it is missing; its result is ignored, and opening the
        // stream fails if the folder still doesn't exist.
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
