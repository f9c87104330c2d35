/*
 * Robolectric test of the intro: a start without the firstStart flag launches it, its nine slides
 * only move forward, and later starts skip it unless Help is picked. The activity is built
 * directly rather than through App.start, so the flag is not preset, and the helpers poll because
 * the launch and the flag write happen off the main thread.
 */
package hr.calrero.fer.ictaac.matematika;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The intro opens on the very first start only, and again from the drawer's Help.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    /**
     * Depth-first search that returns the first view of the given type, the root included, or null
     * if none is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The intro is started from a background thread: wait for it. */
    private static Intent startedIntro(MainActivity activity) throws InterruptedException {
        // Up to 200 rounds of idling plus a 10 ms sleep, about two seconds of real time, before
        // giving up with null.
        for (int i = 0; i < 200; i++) {
            App.idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void firstStartShowsTheNineSlidesThatOnlyGoForward() throws InterruptedException {
        // Done by hand because App.start is not used here.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = startedIntro(first);
        assertNotNull(intent);
        assertEquals(Intro.class.getName(), intent.getComponent().getClassName());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Polls for the background write that sets firstStart to false, up to 200 times 10 ms.
        for (int i = 0; i < 200 && preferences.getBoolean("firstStart", true); i++) {
            Thread.sleep(10);
        }
        assertFalse(preferences.getBoolean("firstStart", true));

        Intro intro = Robolectric.buildActivity(Intro.class, intent).setup().get();
        View skip = (View) App.field(intro, "skipButton");
        View next = (View) App.field(intro, "nextButton");
        View done = (View) App.field(intro, "doneButton");
        ViewPager pager = find(intro.getWindow().getDecorView(), ViewPager.class);
        assertEquals(9, pager.getAdapter().getCount());
        // On the first slide skip is hidden and done is absent; next is the only way on.
        assertEquals(View.INVISIBLE, skip.getVisibility());
        assertEquals("Done", ((Button) done).getText().toString());
        assertEquals(View.GONE, done.getVisibility());

        next.performClick();
        App.idle();
        assertEquals(1, pager.getCurrentItem());
        // Back does not finish the intro, and asking the pager for slide 0 leaves it on slide 1.
        intro.onBackPressed();
        pager.setCurrentItem(0);
        App.idle();
        assertEquals(1, pager.getCurrentItem());
        assertFalse(intro.isFinishing());

        // Seven more next clicks from slide 1 reach slide 8, the last of nine, where done appears.
        for (int i = 1; i < 8; i++) {
            next.performClick();
            App.idle();
        }
        assertEquals(8, pager.getCurrentItem());
        assertEquals(View.VISIBLE, done.getVisibility());
        done.performClick();
        assertTrue(intro.isFinishing());

        MainActivity second = App.start();
        // App.start has stored firstStart as false, so no intro starts.
        assertNull(startedIntro(second));
        App.pick(second, R.id.nav_help);
        assertEquals(Intro.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }
}
