/*
 * Robolectric tests of the numpad on the addition exercise: how digits, minus, delete and enter
 * change the display, what a wrong answer does, the god-mode key that solves a step, and the menu
 * key that hides and restores the keys. Each test gets a fresh activity with addition picked, and
 * every press idles, so the display and step are read after the click has been handled.
 */
package hr.calrero.fer.ictaac.matematika;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NumpadTest {

    private MainActivity activity;

    /**
     * Runs before each test, so no test sees another's display or step.
     */
    @Before
    public void startAddition() {
        activity = App.start();
        App.pick(activity, R.id.nav_addition);
    }

    @Test
    public void entryRules() {
        assertEquals(View.VISIBLE, App.numpad(activity).numpadRoot.getVisibility());
        // A leading 0 is replaced by the next digit: "0" then "7" shows "7".
        App.type(activity, "0");
        App.type(activity, "7");
        assertEquals("7", App.display(activity));
        // "7" then "89" gives "789"; a fourth digit drops the oldest, so "1" gives "891".
        App.type(activity, "89");
        App.type(activity, "1");
        assertEquals("891", App.display(activity));

        // After delete, a minus alone shows just "-".
        App.press(activity, R.id.num_del);
        App.type(activity, "-");
        assertEquals("-", App.display(activity));
        // Enter with only a minus is ignored and the display stays.
        App.press(activity, R.id.num_enter);
        assertEquals("-", App.display(activity));
        // With the minus, "12" then "5" gives "-25": only two digits are kept after the sign.
        App.type(activity, "12");
        App.type(activity, "5");
        assertEquals("-25", App.display(activity));
        // Minus again removes the sign.
        App.type(activity, "-");
        assertEquals("25", App.display(activity));
        App.press(activity, R.id.num_del);

        TaskStep step = ((MatkaPatkaMiddlewareFragment) App.task(activity)).mCurrentStep;
        // Enter on an empty display does not change the step.
        App.press(activity, R.id.num_enter);
        assertSame(step, ((MatkaPatkaMiddlewareFragment) App.task(activity)).mCurrentStep);
    }

    @Test
    public void wrongAnswerKeepsTheStepAndClearsTheDisplay() {
        MatkaPatkaMiddlewareFragment fragment = (MatkaPatkaMiddlewareFragment) App.task(activity);
        TaskStep step = fragment.mCurrentStep;
        // One more than the expected result is always wrong.
        App.answer(activity, step.getResult() + 1);
        assertSame(step, fragment.mCurrentStep);
        assertEquals("", App.display(activity));
    }

    @Test
    public void godModeSolvesTheStepAndNewTaskStartsOver() {
        // The god-mode key is hidden until the preference is set.
        assertEquals(View.INVISIBLE, App.numpad(activity).clicker.getVisibility());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("enable_god_mode", true).commit();
        // The preference is written directly, not through the settings page, and the key still
        // appears after idling.
        App.idle();
        assertEquals(View.VISIBLE, App.numpad(activity).clicker.getVisibility());

        MatkaPatkaMiddlewareFragment fragment = (MatkaPatkaMiddlewareFragment) App.task(activity);
        TaskStep step = fragment.mCurrentStep;
        // The god-mode key completes the step, so the fragment moves to its second step.
        App.press(activity, R.id.clicker);
        assertNotSame(step, fragment.mCurrentStep);
        assertEquals(2, fragment.getStepCount());

        Task task = fragment.mTask;
        // New task replaces the task and starts the step count over at 1.
        App.press(activity, R.id.new_task);
        assertNotSame(task, fragment.mTask);
        assertEquals(1, fragment.getStepCount());
    }

    @Test
    public void menuSlidesTheKeysAwayAndBack() {
        View grid = App.numpad(activity).mNumPadGrid;
        // The first menu press hides the key grid; the second shows it again.
        App.press(activity, R.id.num_menu);
        assertEquals(View.INVISIBLE, grid.getVisibility());
        App.press(activity, R.id.num_menu);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // After idling, the grid is fully opaque and has its width back.
        assertTrue(grid.getAlpha() == 1f);
        assertNotEquals(0, grid.getWidth());
    }
}
