/*
 * Checks that an own addition task of 47 and 85 is set up, solved step by step to 132, and that
 * every answer's sound player is released.
 */
package hr.calrero.fer.ictaac.matematika;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdditionTest {

    @Test
    public void ownTaskIsSolvedColumnByColumnToTheResult() {
        MainActivity activity = App.start();
        App.pick(activity, R.id.nav_addition);
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        // Collects the shadow of each MediaPlayer created from here on, so the sounds made by the
        // answers can be counted afterwards.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        activity.requestTask(47, 85);
        App.idle();

        AdditionFragment fragment = (AdditionFragment) App.task(activity);
        assertEquals(47, fragment.mTask.getFirstNumber());
        assertEquals(85, fragment.mTask.getSecondNumber());
        // The first step is the units column: 7 + 5 = 12.
        assertEquals(12, fragment.mCurrentStep.getResult());

        // Reaching 47 + 85 = 132 takes two answered steps; afterwards there is no current step.
        assertEquals(2, App.solve(activity));
        assertNull(fragment.mCurrentStep);
        assertEquals("132", App.shown(fragment, "mFinalResultDigitViews"));
        // Each answer's sound is released once it has played.
        assertEquals(2, sounds.size());
        for (ShadowMediaPlayer sound : sounds) {
            assertEquals(ShadowMediaPlayer.State.END, sound.getState());
        }
    }
}
