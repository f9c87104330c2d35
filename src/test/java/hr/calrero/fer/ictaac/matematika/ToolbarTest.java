/*
 * A recursive walk collects the text of every TextView in a view tree, so tests can check what a
 * dialog shows. Info must open a showing BottomSheetDialog whose texts include the about title and
 * content. The home icon starts the drawer's slide, and Change orientation requests landscape.
 * After recreation, the multiplication exercise must come back with its tab, wired to the pager as
 * a new fragment that still reacts to settings and can be solved.
 */
package hr.calrero.fer.ictaac.matematika;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The toolbar's Info and Change orientation, and an exercise that survives recreation.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolbarTest {

    private static List<String> texts(View view, List<String> into) {
        // TextView is checked first, so buttons and other TextView subclasses are collected as
        // text and not walked as groups.
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts(((android.view.ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    @Test
    public void infoShowsTheAboutTextInABottomSheet() {
        MainActivity activity = App.start();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_info));
        App.idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // BottomDialog builds its sheet as a BottomSheetDialog, so the latest dialog must be of
        // that type.
        assertTrue(sheet instanceof BottomSheetDialog);
        assertTrue(sheet.isShowing());
        List<String> shown = texts(sheet.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.contains(activity.getString(R.string.about_title)));
        assertTrue(shown.contains(activity.getString(R.string.about_content)));
    }

    @Test
    public void menuIconOpensTheDrawer() {
        MainActivity activity = App.start();
        activity.mDrawerLayout.closeDrawer(GravityCompat.START, false);
        List<Integer> states = new ArrayList<>();
        activity.mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                states.add(newState);
            }
        });
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // The host draws no frames, so the drawer's slide only starts.
        assertEquals(List.of(DrawerLayout.STATE_SETTLING), states);
        assertSame(activity.mMenuIcon, activity.mToolbar.getNavigationIcon());
    }

    @Test
    public void changeOrientationTogglesPortraitAndLandscape() {
        MainActivity activity = App.start();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_change_orientation));
        // One toggle from the starting orientation must request landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void theChosenExerciseAndItsSettingsComeBackAfterRecreation() {
        // Gives every media data source a 100 ms duration and no preparation delay, so sounds
        // played by the activity get working player info.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        App.idle();
        App.pick(controller.get(), R.id.nav_multiplication);
        Object before = App.task(controller.get());

        // Rebuilds the activity from its saved state, which is where the exercise must be restored
        // from.
        controller.recreate();
        App.idle();
        MainActivity activity = controller.get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Two tabs come back: the exercise and its settings page.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Multiplication", tabs.getTabAt(0).getText().toString());
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        MultiplicationFragment fragment = (MultiplicationFragment) App.task(activity);
        assertNotSame(before, fragment);
        // The restored fragment must be the one that the pager's adapter hands out, not a second
        // copy.
        assertSame(fragment, pager.getAdapter().instantiateItem(pager, 0));
        assertTrue(fragment.getView().isShown());

        App.setting(activity, R.string.first_number_digits_multiplication_key, "3");
        assertEquals(3, String.valueOf(fragment.mTask.getFirstNumber()).length());
        activity.requestTask(67, 8);
        App.idle();
        App.solve(activity);
        // 67 × 8 = 536 must appear in the restored fragment's final result.
        assertEquals("536", App.shown(fragment, "mFinalResultDigits"));
    }
}
