/*
 * Drives the home screen and the fifteen story slides as Robolectric activities, tapping buttons
 * found by content description and reading the next started intent to see which screen opens and
 * with which view_mode extra. A custom media-player shadow timestamps each start, so narration
 * timing and auto-advance delays are measured in real time against the WAIT table. Private
 * activity fields are read by reflection: every MediaPlayer field yields a player whose state must
 * reach END, and "launcher" holds a slide's timer thread. Other tests check button margins under
 * phone and tablet qualifiers, the settings menu, case-insensitive mode and an unknown mode.
 */
package com.velmenex.shubha.grannypumpkin1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The home screen's buttons and the slides, tapped as a user taps them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StoryJobsTest.Clip.class)
public class StoryJobsTest {

    /** Host setup: Robolectric's media player, noting when each clip starts. */
    @Implements(MediaPlayer.class)
    public static class Clip extends ShadowMediaPlayer {
        /**
         * Written by whichever thread starts the clip and read from the test thread, hence
         * volatile; it stays 0 until the first start, so a check for a value above 0 shows the
         * clip played, and each later start overwrites it.
         */
        volatile long startedAt;

        @Override
        public void doStart() {
            // Stamped before the superclass runs so the time marks the start call itself.
            startedAt = System.nanoTime();
            super.doStart();
        }
    }

    /**
     * Story order; index i pairs with CLIP[i] and, for every slide but the last, with WAIT[i].
     */
    static final Class<?>[] STORY = {Slide1Activity.class, Slide2Activity.class, Slide3Activity.class,
            Slide4Activity.class, Slide51Activity.class, Slide6Activity.class, Slide7Activity.class,
            Slide8Activity.class, Slide9Activity.class, Slide9extraActivity.class, Slide10Activity.class,
            Slide11Activity.class, Slide12Activity.class, Slide13Activity.class, Slide14Activity.class};
    /**
     * First clip each slide starts, in STORY order; for example Slide9extraActivity at index 9
     * pairs with engfinal09extra.
     */
    static final int[] CLIP = {R.raw.engtitle1, R.raw.engfinal02, R.raw.engfinal03, R.raw.engfinal04,
            R.raw.engfinal05, R.raw.engfinal06, R.raw.engfinal07, R.raw.engfinal08, R.raw.engfinal09,
            R.raw.engfinal09extra, R.raw.engfinal10, R.raw.engfinal11, R.raw.engfinal12, R.raw.engfinal13,
            R.raw.engfinal14};
    /**
     * Milliseconds from a slide's first clip start to the intent for the next slide; 14 entries
     * for 15 slides, since the last slide does not move on. Slide1 must move after 14000 to 15999
     * ms.
     */
    static final int[] WAIT = {14000, 12000, 12000, 11000, 11200, 7000, 11450, 12000, 10100, 9000, 11000,
            10450, 15000, 12000};
    /**
     * Nanoseconds per millisecond.
     */
    static final long MS = 1_000_000L;

    /**
     * Every clip is reported as 1000 ms long with no preparation delay, whatever its source.
     */
    @Before
    public void clipsPlay() {
        // A device decodes the clip; Robolectric must be told what it holds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * setup() creates, starts and resumes the screen; a null mode leaves the view_mode extra out
     * entirely, as when home is opened.
     */
    static Activity open(Class<?> screen, String mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (mode != null) {
            intent.putExtra("view_mode", mode);
        }
        return (Activity) Robolectric.buildActivity((Class<? extends Activity>) screen, intent).setup().get();
    }

    /**
     * Opens whichever screen an intent names with that intent's extras, so paging continues in the
     * mode the previous screen passed on.
     */
    static Activity open(Intent intent) throws Exception {
        Class<?> screen = Class.forName(intent.getComponent().getClassName());
        return (Activity) Robolectric.buildActivity((Class<? extends Activity>) screen, intent).setup().get();
    }

    /** The visible button whose word (content description) is given, or null. */
    static View button(Activity screen, String word) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches content descriptions as case-insensitive substrings, so "Home"
        // would also match any longer description containing it; the first match is used.
        screen.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.isEmpty() ? null : found.get(0);
    }

    static Intent started() {
        // Drains the main looper so starts posted from timer threads are recorded; the result is
        // null when nothing new was started.
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * A null mode asserts the extra is absent; the screen being left must have called finish, and
     * the intent is returned so the next screen can be opened from it.
     */
    static Intent assertOpened(Class<?> screen, String mode, Activity left) {
        Intent intent = started();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(mode, intent.getStringExtra("view_mode"));
        assertTrue(left.isFinishing());
        return intent;
    }

    static Object field(Activity screen, String name) throws Exception {
        // getDeclaredField sees only fields declared on the activity class itself, not inherited
        // ones.
        Field f = screen.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(screen);
    }

    static List<Clip> players(Activity screen) throws Exception {
        List<Clip> clips = new ArrayList<>();
        for (Field f : screen.getClass().getDeclaredFields()) {
            // Only fields declared exactly as MediaPlayer count; the extracted shadow is a Clip
            // because the class config installs it.
            if (f.getType() == MediaPlayer.class) {
                clips.add((Clip) Shadow.extract(field(screen, f.getName())));
            }
        }
        return clips;
    }

    static Clip clip(List<Clip> clips, int resId) {
        for (Clip c : clips) {
            // Players are told apart by the raw resource they were created from; with duplicates
            // the first one wins.
            if (c.getSourceResId() == resId) {
                return c;
            }
        }
        throw new AssertionError("no player for clip " + resId);
    }

    static void assertReleased(List<Clip> clips) {
        for (Clip c : clips) {
            // END is the state a player reaches after release, so every player must have been
            // released.
            assertEquals(ShadowMediaPlayer.State.END, c.getState());
        }
    }

    void homeButtonPlaysClipAndOpensSlide1(int id, int resId, String mode) throws Exception {
        Activity home = open(MainHomeActivity.class, null);
        // The player is captured before the click so its shadow can be checked afterwards.
        Clip clip = clip(players(home), resId);
        home.findViewById(id).performClick();
        assertTrue(clip.startedAt > 0);
        // By the time the next screen is recorded, the clip must have started and already been
        // released.
        assertEquals(ShadowMediaPlayer.State.END, clip.getState());
        assertOpened(Slide1Activity.class, mode, home);
    }

    @Test
    public void playOpensSlide1InPlayMode() throws Exception {
        homeButtonPlaysClipAndOpensSlide1(R.id.btnplay, R.raw.engplay1, "play");
    }

    @Test
    public void readStoryOpensSlide1InReadMode() throws Exception {
        homeButtonPlaysClipAndOpensSlide1(R.id.btnreadstory, R.raw.engreadstory2, "read");
    }

    @Test
    public void nextAndBackPageThroughTheWholeStory() throws Exception {
        Activity slide = open(Slide1Activity.class, "read");
        // Starts at index 1 because Slide1 is already open; 14 Next taps reach Slide14.
        for (int i = 1; i < STORY.length; i++) {
            button(slide, "Next").performClick();
            slide = open(assertOpened(STORY[i], "read", slide));
        }
        assertNull(button(slide, "Next"));
        // From index 13 down to 0 is 14 Back taps to Slide1; one more Back then returns home,
        // still carrying read mode.
        for (int i = STORY.length - 2; i >= 0; i--) {
            button(slide, "Back").performClick();
            slide = open(assertOpened(STORY[i], "read", slide));
        }
        button(slide, "Back").performClick();
        assertOpened(MainHomeActivity.class, "read", slide);
    }

    @Test
    public void homeOnEachSlideOpensHomeScreen() throws Exception {
        for (Class<?> screen : STORY) {
            Activity slide = open(screen, "read");
            button(slide, "Home").performClick();
            // Home carries no mode extra.
            assertOpened(MainHomeActivity.class, null, slide);
        }
    }
    @Test
    public void playModeNarratesEachSlideAndMovesOnByItself() throws Exception {
        int n = STORY.length;
        Activity[] slides = new Activity[n];
        List<List<Clip>> clips = new ArrayList<>();
        long[] opened = new long[n];
        long[] moved = new long[n];
        // All slides are opened together so their timers run in parallel and the whole check takes
        // about one longest wait rather than their sum.
        for (int i = 0; i < n; i++) {
            opened[i] = System.nanoTime();
            slides[i] = open(STORY[i], "play");
            clips.add(players(slides[i]));
            assertEquals(View.INVISIBLE, ((View) field(slides[i], "back_btn")).getVisibility());
            if (i < n - 1) {
                // The last slide's Next is not checked here.
                assertEquals(View.INVISIBLE, ((View) field(slides[i], "next_btn")).getVisibility());
            }
        }
        int left = n - 1;
        // Stops once 14 moves are seen or 20 s after the last slide opened; the longest wait is
        // 15000 ms, leaving margin.
        while (left > 0 && System.nanoTime() - opened[n - 1] < 20_000 * MS) {
            Thread.sleep(20);
            for (Intent next = started(); next != null; next = started()) {
                int to = Arrays.asList(STORY).indexOf(Class.forName(next.getComponent().getClassName()));
                // An index of 0 would mean something reopened Slide1, and -1 a screen outside the
                // story; both fail.
                assertTrue(to > 0);
                assertEquals("play", next.getStringExtra("view_mode"));
                // A second intent for the same slide fails here, so each slide moves on at most
                // once.
                assertEquals(0, moved[to - 1]);
                moved[to - 1] = System.nanoTime();
                left--;
            }
        }
        for (int i = 0; i < n - 1; i++) {
            long first = clip(clips.get(i), CLIP[i]).startedAt;
            assertTrue(STORY[i].getSimpleName(), first > opened[i]);
            // Example: first clip at t and next intent at t + 14.3 s gives 14300 for Slide1, which
            // passes since 14000 <= 14300 < 16000.
            long waited = (moved[i] - first) / MS;
            assertTrue(STORY[i].getSimpleName() + " moved after " + waited,
                    waited >= WAIT[i] && waited < WAIT[i] + 2000);
            ((Thread) field(slides[i], "launcher")).join(1000);
            assertTrue(slides[i].isFinishing());
            assertReleased(clips.get(i));
        }
        // On Slide1, engfinal01 must start 2000 to 2799 ms after the title clip.
        long narration = clip(clips.get(0), R.raw.engfinal01).startedAt - clip(clips.get(0), CLIP[0]).startedAt;
        assertTrue(narration >= 2000 * MS && narration < 2800 * MS);
        // On the last slide, theend must start 6500 to 7299 ms after engfinal14, and the slide
        // stays open.
        long end = clip(clips.get(n - 1), R.raw.theend).startedAt - clip(clips.get(n - 1), CLIP[n - 1]).startedAt;
        assertTrue(end >= 6500 * MS && end < 7300 * MS);
        assertFalse(slides[n - 1].isFinishing());
    }

    @Test
    public void homeInPlayModeStopsNarrationAndTimer() throws Exception {
        List<Activity> slides = new ArrayList<>();
        for (Class<?> screen : STORY) {
            slides.add(open(screen, "play"));
        }
        // 300 ms lets each slide's narration and timer get going before Home is tapped.
        Thread.sleep(300);
        for (Activity slide : slides) {
            List<Clip> clips = players(slide);
            Thread timer = (Thread) field(slide, "launcher");
            button(slide, "Home").performClick();
            timer.join(1000);
            // The timer must have stopped within 1 s of the tap.
            assertFalse(timer.isAlive());
            assertReleased(clips);
            assertOpened(MainHomeActivity.class, null, slide);
        }
        // Null here shows that no stopped timer opened a later slide.
        assertNull(started());
    }

    @Test
    public void systemBackInPlayModeStopsNarrationAndTimer() throws Exception {
        List<ActivityController<? extends Activity>> slides = new ArrayList<>();
        for (Class<?> screen : STORY) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("view_mode", "play");
            slides.add(Robolectric.buildActivity((Class<? extends Activity>) screen, intent).setup());
        }
        Thread.sleep(300);
        for (ActivityController<? extends Activity> slide : slides) {
            List<Clip> clips = players(slide.get());
            Thread timer = (Thread) field(slide.get(), "launcher");
            // Back is pressed, then pause, stop and destroy are driven as the system would;
            // release is expected by the end of destroy.
            slide.get().onBackPressed();
            assertTrue(slide.get().isFinishing());
            slide.pause().stop().destroy();
            timer.join(1000);
            assertFalse(timer.isAlive());
            assertReleased(clips);
        }
        assertNull(started());
    }

    static void assertBox(View view, int width, int height, int left, int top, int right, int bottom) {
        // The cast requires the view to sit in a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Compared as lists so a failure shows all six values at once.
        assertEquals(Arrays.asList(width, height, left, top, right, bottom), Arrays.asList(params.width,
                params.height, params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin));
    }

    @Test
    public void phoneGetsFixedButtonSizes() throws Exception {
        Activity home = open(MainHomeActivity.class, null);
        Button play = (Button) home.findViewById(R.id.btnplay);
        // Default qualifiers give the phone case; Read Story sits 8 below Play with the same 170
        // by 46 size.
        assertBox(play, 170, 46, 0, 0, 0, 0);
        assertBox(home.findViewById(R.id.btnreadstory), 170, 46, 0, 8, 0, 0);
        assertEquals(17f, play.getTextSize(), 0.01f);
        for (Class<?> screen : STORY) {
            Activity slide = open(screen, "read");
            assertBox(button(slide, "Back"), 50, 50, 80, 0, 0, 10);
            assertBox(button(slide, "Home"), 50, 50, 0, 0, 0, 10);
            // Slide14 has no Next to measure.
            if (screen != Slide14Activity.class) {
                assertBox(button(slide, "Next"), 50, 50, 0, 0, 80, 10);
            }
        }
    }

    @Test
    @Config(qualifiers = "w1000dp-h1600dp")
    public void tabletKeepsLayoutSizes() throws Exception {
        Activity home = open(MainHomeActivity.class, null);
        assertBox(home.findViewById(R.id.btnplay), 220, 60, 0, 0, 0, 0);
        assertBox(home.findViewById(R.id.btnreadstory), 220, 60, 0, 0, 0, 0);
        for (Class<?> screen : STORY) {
            Activity slide = open(screen, "read");
            assertBox(button(slide, "Back"), 70, 70, 16, 16, 16, 16);
            assertBox(button(slide, "Home"), 70, 70, 16, 16, 16, 16);
        }
    }

    @Test
    public void eachScreenHasSettingsMenu() throws Exception {
        List<Class<?>> screens = new ArrayList<>(Arrays.asList(STORY));
        screens.add(LaunchGranny.class);
        screens.add(MainHomeActivity.class);
        for (Class<?> screen : screens) {
            Activity activity = open(screen, "read");
            // A PopupMenu supplies an empty Menu for onCreateOptionsMenu to fill without a real
            // action bar.
            Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
            assertTrue(activity.onCreateOptionsMenu(menu));
            MenuItem settings = menu.findItem(R.id.action_settings);
            assertEquals("Settings", settings.getTitle().toString());
            assertTrue(activity.onOptionsItemSelected(settings));
        }
    }

    @Test
    public void modeIsMatchedWithoutRegardToCase() throws Exception {
        // "PLAY" in capitals must still act as play mode: Next hidden and the slide's clip playing
        // after 300 ms.
        Activity slide = open(Slide2Activity.class, "PLAY");
        List<Clip> clips = players(slide);
        assertNull(button(slide, "Next"));
        Thread.sleep(300);
        assertTrue(clip(clips, R.raw.engfinal02).isReallyPlaying());
        button(slide, "Home").performClick();
        assertReleased(clips);
        assertOpened(MainHomeActivity.class, null, slide);
    }

    @Test
    public void otherModePagesByHandButSlide14HomeIgnoresIt() throws Exception {
        // A mode that is neither play nor read creates no timer, Next still pages and passes
        // "story" on, and on Slide14 Home opens nothing and leaves the slide running.
        Activity slide = open(Slide2Activity.class, "story");
        assertNull(field(slide, "launcher"));
        button(slide, "Next").performClick();
        assertOpened(Slide3Activity.class, "story", slide);
        Activity last = open(Slide14Activity.class, "story");
        button(last, "Home").performClick();
        assertNull(started());
        assertFalse(last.isFinishing());
    }
}
