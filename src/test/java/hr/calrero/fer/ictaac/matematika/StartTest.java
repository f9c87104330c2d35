/*
 * The splash timing test measures from the uptime clock read before setup, so the time spent on
 * the logo animations counts toward the 5 s. It builds the main activity from the Intent that the
 * splash starts and prints what that screen shows. A second test leaves the splash early and
 * checks that nothing is started afterwards. A third test checks that a touch is dropped while an
 * answered step animates and gets through once the main thread has idled.
 */
package hr.calrero.fer.ictaac.matematika;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.View;
import android.view.MotionEvent;

import androidx.core.view.GravityCompat;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The start, and the README's start command: the launcher activity opens the main screen after 5 s,
 * and what that screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensMainScreenAfterFiveSeconds() {
        long start = SystemClock.uptimeMillis();
        // setup() already plays the logo animations, which moves the clock on.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Idles to exactly 4.9 s after start, whatever setup used. For example, if setup moved the
        // clock on by 1200 ms, this idles for 3700 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 4900 - SystemClock.uptimeMillis()));
        assertEquals(null, shadowOf(splash.get()).getNextStartedActivity());

        // The remaining 100 ms reaches the 5 s mark, so a splash delay even slightly longer than 5
        // s fails here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Lets work posted during setup run before the title and the drawer are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Maths Notebook", main.getSupportActionBar().getTitle().toString());
        assertTrue(main.mDrawerLayout.isDrawerOpen(GravityCompat.START));
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        assertEquals("Addition", drawer.findItem(R.id.nav_addition).getTitle().toString());
        // The drawer must have exactly 8 items, so adding or removing a menu entry changes this
        // number.
        assertEquals(8, drawer.size());

        StringBuilder shown = new StringBuilder("Main screen: title \"" + main.getSupportActionBar().getTitle() + "\"; tabs:");
        TabLayout tabs = main.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            shown.append(" [").append(tabs.getTabAt(i).getText()).append(']');
        }
        // With no tabs, the output says so instead of leaving an empty list.
        shown.append(tabs.getTabCount() == 0 ? " none until an exercise is picked" : "").append("; drawer (open):");
        for (int i = 0; i < drawer.size(); i++) {
            shown.append(" [").append(drawer.getItem(i).getTitle()).append(']');
        }
        // The summary is printed for reading and is not asserted.
        System.out.println(shown);
    }

    @Test
    public void leavingTheSplashEarlyOpensNothing() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back is pressed, and the activity is destroyed before the clock moves, so any pending
        // start must be dropped by the time 5 s have passed.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(null, shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void touchIsSwallowedWhileAStepAnimates() {
        MainActivity main = App.start();
        App.pick(main, R.id.nav_addition);
        // The drawer is closed at once, without animation, so the touch reaches the toolbar rather
        // than the open drawer.
        main.mDrawerLayout.closeDrawer(GravityCompat.START, false);
        // A one-element array, so the lambda can write the flag while the variable itself stays
        // effectively final.
        boolean[] touched = {false};
        View toolbar = main.findViewById(R.id.toolbar);
        toolbar.setOnTouchListener((view, event) -> touched[0] = true);
        int[] at = new int[2];
        toolbar.getLocationInWindow(at);
        // A single ACTION_DOWN at the toolbar's centre, in window coordinates, so that it goes
        // through the activity's own dispatchTouchEvent.
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + toolbar.getWidth() / 2f, at[1] + toolbar.getHeight() / 2f, 0);
        MatkaPatkaMiddlewareFragment fragment = (MatkaPatkaMiddlewareFragment) App.task(main);
        // Types the current step's correct answer, so that Enter accepts it and the step begins to
        // animate.
        App.type(main, String.valueOf(fragment.mCurrentStep.getResult()));

        App.numpad(main).getView().findViewById(R.id.num_enter).performClick();
        // Sent before the main thread idles, while the step is still animating, so the toolbar
        // must not see it.
        main.dispatchTouchEvent(touch);
        assertFalse(touched[0]);
        App.idle();
        // The same event after idling must now reach the toolbar listener.
        main.dispatchTouchEvent(touch);
        assertTrue(touched[0]);
    }
}
