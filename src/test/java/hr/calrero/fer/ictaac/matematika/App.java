/*
 * Test helper that drives MainActivity under Robolectric the way a user would and reads private
 * state back by reflection. start seeds the preferences and builds the activity; each action
 * helper (pick, setting, press) ends with idle, so posted work and animations finish before the
 * test looks. solve and solveTask loop over the task fragment's current step, typing each expected
 * result on the numpad until none is left, and shown turns a list of digit views into the string
 * they read left to right.
 */
package hr.calrero.fer.ictaac.matematika;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.TwoStatePreference;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * Drives the app as a user does: starts MainActivity (intro already seen), picks drawer items,
 * types on the numpad, and reads what the notebook shows.
 */
final class App {

    private App() {
    }

    static MainActivity start() {
        // Host set-up: Robolectric's MediaPlayer needs to be told about the sounds.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Written with commit, so the flag is on disk before the activity reads it; with
        // firstStart false the intro is not launched (IntroTest covers the other case).
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("firstStart", false).commit();
        // setup drives the activity through create, start and resume, so the drawer, pager and
        // numpad exist when this returns.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Runs main-looper tasks that fall due within the next 30 seconds of Robolectric's clock,
        // long enough for delayed posts and animations to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    }

    static void pick(MainActivity activity, int drawerItemId) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(drawerItemId, 0);
        idle();
    }

    static Fragment task(MainActivity activity) {
        // Reads the activity's private field by reflection; the result is whatever fragment is
        // currently the task page.
        return (Fragment) field(activity, "mFragmentTask");
    }

    static Fragment settings(MainActivity activity) {
        return (Fragment) field(activity, "mFragmentPreferences");
    }

    /**
     * Changes a setting on the exercise's settings page, as a tap there does.
     */
    static void setting(MainActivity activity, int keyRes, Object value) {
        PreferenceFragmentCompat page = (PreferenceFragmentCompat) settings(activity);
        // Looks the preference up by its key string, the same key it is stored under in
        // SharedPreferences.
        Preference preference = page.findPreference(activity.getString(keyRes));
        // A ListPreference takes a String value; anything else is treated as a switch or checkbox
        // and must be given a Boolean, or the casts fail.
        if (preference instanceof ListPreference) {
            ((ListPreference) preference).setValue((String) value);
        } else {
            ((TwoStatePreference) preference).setChecked((Boolean) value);
        }
        // Lets the change listener and any views it updates run before the caller checks them.
        idle();
    }

    static Numpad numpad(MainActivity activity) {
        return (Numpad) field(activity, "mNumpad");
    }

    static void press(MainActivity activity, int buttonId) {
        // Clicks the key inside the Numpad fragment's own view, then idles so its handler's posted
        // work completes.
        numpad(activity).getView().findViewById(buttonId).performClick();
        idle();
    }

    /**
     * The array index equals the digit, so a digit character minus '0' picks its key.
     */
    private static final int[] DIGIT_KEYS = {R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5, R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9};

    static void type(MainActivity activity, String keys) {
        for (char key : keys.toCharArray()) {
            // A '-' presses the minus key; every other character must be a digit 0 to 9, or the
            // array lookup throws. For "-12" this presses minus, 1, 2.
            press(activity, key == '-' ? R.id.num_minus : DIGIT_KEYS[key - '0']);
        }
    }

    static String display(MainActivity activity) {
        // The numpad's display text, read straight from its field.
        return numpad(activity).mNumDisplay.getText().toString();
    }

    static void answer(MainActivity activity, int answer) {
        // String.valueOf puts a leading '-' on a negative answer, which type turns into a press of
        // the minus key before the digits.
        type(activity, String.valueOf(answer));
        press(activity, R.id.num_enter);
    }

    /**
     * Answers every step with the result it asks for; returns how many steps were answered.
     */
    static int solve(MainActivity activity) {
        MatkaPatkaMiddlewareFragment fragment = (MatkaPatkaMiddlewareFragment) task(activity);
        int steps = 0;
        // Keeps answering until the fragment clears its current step; each answer is the step's
        // own result, so each pass is expected to move the task on.
        while (fragment.mCurrentStep != null) {
            answer(activity, fragment.mCurrentStep.getResult());
            steps++;
        }
        return steps;
    }

    /**
     * Sets the exercise's task as the own-task dialog does, answers every step, and returns what the
     * given result views show.
     */
    static String solveTask(MainActivity activity, int first, int second, String resultViewsField) {
        activity.requestTask(first, second);
        idle();
        MatkaPatkaMiddlewareFragment fragment = (MatkaPatkaMiddlewareFragment) task(activity);
        solve(activity);
        if (fragment.mCurrentStep != null) {
            throw new AssertionError("unsolved step " + fragment.mCurrentStep);
        }
        return shown(fragment, resultViewsField);
    }

    /**
     * The texts of the given views as they stand in the notebook, left to right.
     */
    @SuppressWarnings("unchecked")
    static String shown(Object fragment, String viewsField) {
        // Copied into a new list so sorting does not reorder the fragment's own collection.
        List<View> views = new ArrayList<>((Collection<View>) field(fragment, viewsField));
        // Orders the views by their left margin in the RelativeLayout, so margins 40, 0 and 20 are
        // read as 0, 20, 40; each view must carry RelativeLayout.LayoutParams.
        views.sort(Comparator.comparingInt(view -> ((RelativeLayout.LayoutParams) view.getLayoutParams()).leftMargin));
        StringBuilder text = new StringBuilder();
        for (View view : views) {
            text.append(((MatkaTextView) view).getText());
        }
        return text.toString();
    }

    static Object field(Object owner, String name) {
        // Walks up the class chain because fields such as mCurrentStep are declared in a
        // superclass, where getDeclaredField on the subclass does not see them.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                // setAccessible was just called, so this is unexpected; it is turned into an
                // AssertionError to fail the test.
                throw new AssertionError(e);
            }
        }
        // Reached once the search has passed Object and no class in the chain declared the name.
        throw new AssertionError("no field " + name);
    }
}
