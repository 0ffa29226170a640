/*
 * Finds the app's single launcher activity through the package manager and starts it under
 * Robolectric, then checks that it shows one content view with its action bar hidden. It then
 * polls in real time until the launcher finishes itself, requires at least 0.7 s to have passed
 * since start, and drains the main looper to collect the intent it started. Finally it builds the
 * home screen from that intent and reads its two button labels.
 */
package com.velmenex.shubha.grannypumpkin1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.Button;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The app started as a device starts it, from the manifest's launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsSplashThenOpensHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the query to this app, so launcher entries of other installed packages
        // are not counted.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        // Exactly one launcher entry must exist; zero or two fail here, before the activity name
        // is read from the first entry.
        assertEquals(1, launchers.size());
        main.setClassName(app, launchers.get(0).activityInfo.name);
        // asSubclass throws ClassCastException if the manifest names a class that is not an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);

        long start = System.nanoTime();
        // The cast needs an AppCompatActivity because getSupportActionBar is called below.
        AppCompatActivity splash = (AppCompatActivity) Robolectric.buildActivity(launcher, main).setup().get();
        assertEquals(1, ((ViewGroup) splash.findViewById(android.R.id.content)).getChildCount());
        assertFalse(splash.getSupportActionBar().isShowing());

        long shown = System.nanoTime();
        // The splash's thread opens home, then finishes the splash.
        while (!splash.isFinishing() && System.nanoTime() - shown < 10_000_000_000L) {
            // Real sleeps rather than looper idling, because the finish comes from another thread;
            // the 10 s cap stops a splash that never finishes from hanging the run.
            Thread.sleep(20);
        }
        assertTrue(splash.isFinishing());
        // Measured from before setup, so the splash must last at least 700 ms (700_000_000 ns).
        assertTrue(System.nanoTime() - start >= 700_000_000L);
        // Runs pending main-thread work so a start posted from the splash's thread is recorded
        // before the next started intent is read.
        ShadowLooper.idleMainLooper();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainHomeActivity.class.getName(), home.getComponent().getClassName());

        // Building home from the captured intent passes on whatever extras the splash put in it.
        Activity opened = Robolectric.buildActivity(MainHomeActivity.class, home).setup().get();
        String play = ((Button) opened.findViewById(R.id.btnplay)).getText().toString();
        String read = ((Button) opened.findViewById(R.id.btnreadstory)).getText().toString();
        assertEquals("Play", play);
        assertEquals("Read Story", read);
        System.out.println(launcher.getSimpleName() + " opened " + opened.getClass().getSimpleName()
                + " with buttons: " + play + ", " + read);
    }
}
