/*
 * Each exercise's settings are changed through App.setting, after openSettings has turned the
 * pager to the settings page, or, in the last test, with the pager left where it was. The exercise
 * fragment's current Task or fields are then read back with no further step, so every check
 * depends on settings reaching the fragment at once. Settings for digit counts and for carry,
 * borrow or remainder are expected to produce a new task, checked digit by digit. Display settings
 * are expected to keep the same Task object. The last test checks that a replaced exercise stops
 * receiving settings.
 */
package hr.calrero.fer.ictaac.matematika;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Each exercise's settings tab changes its task at once.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Returns the activity with the chosen exercise open and the settings page shown. It asserts
     * that the numpad is hidden on that page, so a settings page that shows the numpad fails here
     * before any test body runs.
     */
    private static MainActivity openSettings(int exercise) {
        MainActivity activity = App.start();
        App.pick(activity, exercise);
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(MainActivity.SETTINGS_POSITION);
        // The numpad check comes after App.idle so that it sees the state after the page change,
        // not the state from before it.
        App.idle();
        assertTrue(App.numpad(activity).isHidden());
        return activity;
    }

    /**
     * The cast throws ClassCastException for an exercise whose fragment is not a
     * MatkaPatkaMiddlewareFragment, so only the four arithmetic exercises use this helper.
     */
    private static Task task(MainActivity activity) {
        return ((MatkaPatkaMiddlewareFragment) App.task(activity)).mTask;
    }

    /**
     * Counts decimal characters, for example 40213 gives "40213" and so 5.
     */
    private static int digits(int number) {
        return String.valueOf(number).length();
    }

    @Test
    public void additionDigitsAndCarry() {
        MainActivity activity = openSettings(R.id.nav_addition);
        App.setting(activity, R.string.first_number_digits_addition_key, "5");
        App.setting(activity, R.string.second_number_digits_addition_key, "4");
        App.setting(activity, R.string.enable_digit_overflow_addition_key, false);
        Task task = task(activity);
        assertEquals(5, digits(task.getFirstNumber()));
        assertEquals(4, digits(task.getSecondNumber()));
        // Walks the columns from the units up for as long as the second number has digits left.
        // For 12345 + 4321 the column sums are 5+1, 4+2, 3+3 and 2+4, all below 10; the first
        // number's top digit is never paired, so it is not checked.
        for (int a = task.getFirstNumber(), b = task.getSecondNumber(); b > 0; a /= 10, b /= 10) {
            assertTrue(task + " carries", a % 10 + b % 10 < 10);
        }
    }

    @Test
    public void subtractionDigitsAndBorrow() {
        MainActivity activity = openSettings(R.id.nav_subtraction);
        App.setting(activity, R.string.first_number_digits_subtraction_key, "4");
        App.setting(activity, R.string.second_number_digits_subtraction_key, "3");
        App.setting(activity, R.string.enable_digit_overflow_subtraction_key, false);
        Task task = task(activity);
        assertEquals(4, digits(task.getFirstNumber()));
        assertEquals(3, digits(task.getSecondNumber()));
        // Every column of the first number must be at least the same column of the second, so no
        // borrow is needed. For 5873 − 241 the pairs are 3≥1, 7≥4 and 8≥2.
        for (int a = task.getFirstNumber(), b = task.getSecondNumber(); b > 0; a /= 10, b /= 10) {
            assertTrue(task + " borrows", a % 10 >= b % 10);
        }
    }

    @Test
    public void multiplicationDigitsAndChallenge() {
        MainActivity activity = openSettings(R.id.nav_multiplication);
        App.setting(activity, R.string.first_number_digits_multiplication_key, "3");
        App.setting(activity, R.string.second_number_digits_multiplication_key, "2");
        App.setting(activity, R.string.enable_challenging_task_multiplication_key, false);
        Task task = task(activity);
        assertEquals(3, digits(task.getFirstNumber()));
        assertEquals(2, digits(task.getSecondNumber()));
        // Only checks that the stored result is the true product, for example 123 × 45 = 5535; the
        // digit counts above carry the rest of the setting.
        assertEquals(task.getFirstNumber() * task.getSecondNumber(), task.getResult());
    }

    @Test
    public void divisionDigitsAndRemainder() {
        MainActivity activity = openSettings(R.id.nav_division);
        App.setting(activity, R.string.first_number_digits_division_key, "4");
        App.setting(activity, R.string.second_number_digits_division_key, "2");
        App.setting(activity, R.string.enable_remainder_division_key, true);
        Task task = task(activity);
        assertEquals(4, digits(task.getFirstNumber()));
        assertEquals(2, digits(task.getSecondNumber()));
        // With remainders on, the first number must not divide evenly: 1001 / 25 passes, 1000 / 25
        // fails.
        assertTrue(task.getFirstNumber() % task.getSecondNumber() != 0);
    }

    @Test
    public void displaySettingsApplyInPlace() {
        MainActivity activity = openSettings(R.id.nav_addition);
        MatkaPatkaMiddlewareFragment fragment = (MatkaPatkaMiddlewareFragment) App.task(activity);
        Task task = fragment.mTask;
        App.setting(activity, R.string.animation_speed_key, "2000");
        App.setting(activity, R.string.show_current_operation_key, false);
        App.setting(activity, R.string.highlight_operands_key, false);
        // Display settings must leave the very same Task in place. Compare the digit setting in
        // the last test, which must replace it.
        assertSame(task, fragment.mTask);
        assertEquals(2000, fragment.mAnimationSpeedValue);
        assertFalse(fragment.mShowCurrentOperationValue);
        // The highlight switch is read from a static field on MatkaUtils, not from the fragment.
        assertFalse(MatkaUtils.shouldHighlight);
    }

    @Test
    public void multiplicationTableAnimationSetting() {
        MainActivity activity = openSettings(R.id.nav_multiplication_table);
        MultiplicationTableFragment fragment = (MultiplicationTableFragment) App.task(activity);
        App.setting(activity, R.string.multiplication_table_animation_key, false);
        App.setting(activity, R.string.animation_speed_key, "250");
        assertFalse(fragment.mMultiplicationTableAnimationValue);
        assertEquals(250, fragment.mAnimationSpeedValue);
    }

    @Test
    public void aReplacedExerciseHearsNoMoreSettings() {
        MainActivity activity = App.start();
        App.pick(activity, R.id.nav_addition);
        AdditionFragment addition = (AdditionFragment) App.task(activity);
        App.pick(activity, R.id.nav_subtraction);
        SubtractionFragment subtraction = (SubtractionFragment) App.task(activity);
        Task subtractionTask = subtraction.mTask;

        // The settings are changed without openSettings, so the pager stays on the exercise page.
        App.setting(activity, R.string.animation_speed_key, "2000");
        App.setting(activity, R.string.first_number_digits_subtraction_key, "5");
        // The replaced addition fragment keeps 500 while the current subtraction fragment takes
        // 2000, so only the current exercise reacts.
        assertEquals(500, addition.mAnimationSpeedValue);
        assertEquals(2000, subtraction.mAnimationSpeedValue);
        assertNotSame(subtractionTask, subtraction.mTask);
        assertEquals(5, digits(subtraction.mTask.getFirstNumber()));
        // Reads the fields mAdapter and mFragments by their names as strings, so renaming either
        // field breaks this line without any compile error.
        List<?> pages = (List<?>) App.field(App.field(activity, "mAdapter"), "mFragments");
        // Subtraction sits at index 0, so picking a new exercise replaces the old page rather than
        // adding a page after it.
        assertSame(subtraction, pages.get(0));
    }
}
