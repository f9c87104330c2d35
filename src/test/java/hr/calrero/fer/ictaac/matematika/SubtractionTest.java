/*
 * requestTask(78, 503) gives the smaller number first, and the exercise must swap the operands to
 * 503 − 78. Solving it takes 3 steps, then clears the current step and shows 425, which borrows in
 * both the units column and the tens column.
 */
package hr.calrero.fer.ictaac.matematika;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubtractionTest {

    @Test
    public void ownTaskBorrowsAndPutsTheLargerNumberFirst() {
        MainActivity activity = App.start();
        App.pick(activity, R.id.nav_subtraction);
        activity.requestTask(78, 503);
        App.idle();

        SubtractionFragment fragment = (SubtractionFragment) App.task(activity);
        assertEquals(503, fragment.mTask.getFirstNumber());
        assertEquals(78, fragment.mTask.getSecondNumber());

        assertEquals(3, App.solve(activity));
        assertNull(fragment.mCurrentStep);
        assertEquals("425", App.shown(fragment, "mFinalResultDigitViews"));
    }
}
