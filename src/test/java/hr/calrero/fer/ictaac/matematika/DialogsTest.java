/*
 * Robolectric tests of the dialogs around the exercises: the own-task dialog and its range checks,
 * the one-time how-to and rate dialogs, the exit confirmation, and the language choice. The
 * own-task helpers press the toolbar button, find the DialogFragment by its "dialog" tag, and type
 * into its fields directly, checking the validation texts the dialog writes as each field changes.
 * Dialogs shown on the window are read back through ShadowDialog.
 */
package hr.calrero.fer.ictaac.matematika;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import net.simplyadvanced.ui.OneTimeAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Own task, one-time dialogs, language, exit.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * App.press idles after the click, so the dialog fragment is already committed and has a view
     * when it is looked up by its tag.
     */
    private static View ownTaskDialog(MainActivity activity) {
        App.press(activity, R.id.add_task);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        return dialog.getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Setting the text fires the field's change handling at once, which is why the tests can read
     * the validation text right after.
     */
    private static void enter(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }

    @Test
    public void ownTaskRestartsTheExerciseOnTheGivenNumbers() {
        MainActivity activity = App.start();
        App.pick(activity, R.id.nav_division);
        View dialog = ownTaskDialog(activity);
        enter(dialog, R.id.first_number, "156");
        enter(dialog, R.id.second_number, "12");
        // OK with 156 and 12 in range restarts the division exercise on those numbers.
        dialog.findViewById(R.id.ok).performClick();
        App.idle();

        DivisionFragment fragment = (DivisionFragment) App.task(activity);
        assertEquals(156, fragment.mTask.getFirstNumber());
        assertEquals(12, fragment.mTask.getSecondNumber());
        App.solve(activity);
        // 156 / 12 = 13 exactly.
        assertEquals("13", App.shown(fragment, "mFinalResultDigitViews"));
    }

    @Test
    public void ownTaskRangeRules() {
        MainActivity activity = App.start();
        App.pick(activity, R.id.nav_division);
        Task task = ((DivisionFragment) App.task(activity)).mTask;
        View dialog = ownTaskDialog(activity);

        // 99 is one below the lowest first number for division, so the first field's message
        // appears.
        enter(dialog, R.id.first_number, "99");
        assertEquals("Enter a number from 100 to 99999.", text(dialog, R.id.validation_text_1));
        enter(dialog, R.id.first_number, "100");
        // A valid value clears the message again.
        assertEquals("", text(dialog, R.id.validation_text_1));
        enter(dialog, R.id.second_number, "100");
        // 100 is one above the highest divisor.
        assertEquals("Enter a number from 1 to 99.", text(dialog, R.id.validation_text_2));
        dialog.findViewById(R.id.ok).performClick();
        // OK with a field out of range leaves the dialog open and shows the combined message.
        assertEquals("Both numbers must be within their ranges.", text(dialog, R.id.validation_text));

        enter(dialog, R.id.second_number, "");
        // Editing a field clears the combined message.
        assertEquals("", text(dialog, R.id.validation_text));
        dialog.findViewById(R.id.ok).performClick();
        // An empty field counts as out of range on OK.
        assertEquals("Both numbers must be within their ranges.", text(dialog, R.id.validation_text));
        enter(dialog, R.id.second_number, "99999999999");
        // An eleven-digit value is not kept at all; the field stays empty.
        assertEquals("", text(dialog, R.id.second_number));

        enter(dialog, R.id.first_number, "99999");
        enter(dialog, R.id.second_number, "99");
        App.idle();
        // Valid numbers typed but not confirmed leave the running task as it was.
        assertSame(task, ((DivisionFragment) App.task(activity)).mTask);
        // Cancel removes the dialog fragment and does not change the task.
        dialog.findViewById(R.id.cancel).performClick();
        App.idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertSame(task, ((DivisionFragment) App.task(activity)).mTask);
    }

    /** The shown dialogs with the how-to message (the rate dialog may come too, at random). */
    private static int howToDialogs(MainActivity activity) {
        // Counts by message text rather than taking the latest dialog, because the rate dialog can
        // also be among the shown ones.
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            // Dialogs without a standard message view give null here and are skipped.
            if (message != null && message.getText().toString().equals(activity.getString(R.string.how_to_add_new_task_message))) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void howToAddATaskShowsAfterTheFirstSolvedTaskOnly() {
        MainActivity activity = App.start();
        App.pick(activity, R.id.nav_addition);
        App.solve(activity);
        // Solving the first task shows the how-to dialog once.
        assertEquals(1, howToDialogs(activity));

        App.press(activity, R.id.new_task);
        App.solve(activity);
        // A second solved task does not show it again, as its shown flag is already stored.
        assertEquals(1, howToDialogs(activity));
    }

    @Test
    public void rateDialogOpensTheStorePageOnce() {
        MainActivity activity = App.start();
        // Called directly, so the store-page intent can be checked without waiting for the random
        // showing.
        OneTimeAlertDialog.showRateDialogOnce(activity);
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store URI ends with the app's package name.
        assertEquals("market://details?id=hr.calrero.fer.ictaac.matematika", store.getDataString());

        OneTimeAlertDialog.showRateDialogOnce(activity);
        // The second call finds the flag set and shows nothing, so the latest dialog is still the
        // first one.
        assertSame(rate, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backAsksBeforeExiting() {
        MainActivity activity = App.start();
        activity.onBackPressed();
        App.idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button dismisses the question and the activity keeps running.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        App.idle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        App.idle();
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you really want to leave the app?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The positive button finishes the activity.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void languageDialogListsSixLanguagesAndTheStoredOneTranslatesTheScreen() {
        MainActivity activity = App.start();
        // The settings drawer item opens the language list as an AlertDialog.
        App.pick(activity, R.id.nav_settings);
        AlertDialog languages = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = languages.getListView();
        assertEquals(6, list.getAdapter().getCount());
        // The second entry of the six is Croatian.
        assertEquals("Hrvatski", list.getAdapter().getItem(1).toString());
        languages.dismiss();

        // Storing "hr" before a new start makes the new activity load Croatian resources.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("language", "hr").commit();
        MainActivity croatian = App.start();
        assertEquals("Matematička bilježnica", croatian.getSupportActionBar().getTitle().toString());
        assertEquals("Zbrajanje", ((NavigationView) croatian.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_addition).getTitle().toString());
        App.pick(croatian, R.id.nav_addition);
        TabLayout tabs = croatian.findViewById(R.id.tabs);
        assertEquals("Zbrajanje", tabs.getTabAt(0).getText().toString());
        assertEquals("Postavke", tabs.getTabAt(1).getText().toString());
        // The exercise pager holds two pages, the task and its settings.
        assertEquals(2, ((ViewPager) croatian.findViewById(R.id.viewpager)).getAdapter().getCount());
    }
}
