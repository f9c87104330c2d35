/*
 * Solves two own division tasks end to end and checks the quotient the notebook shows.
 */
package hr.calrero.fer.ictaac.matematika;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DivisionTest {

    private static String solve(MainActivity activity, int first, int second) {
        return App.solveTask(activity, first, second, "mFinalResultDigitViews");
    }

    @Test
    public void longDivisionWithAndWithoutRemainder() {
        MainActivity activity = App.start();
        App.pick(activity, R.id.nav_division);
        assertEquals("13", solve(activity, 156, 12));
        // 159 / 12 is 13 with remainder 3, and the shown result is still only the quotient 13.
        assertEquals("13", solve(activity, 159, 12));
    }
}
