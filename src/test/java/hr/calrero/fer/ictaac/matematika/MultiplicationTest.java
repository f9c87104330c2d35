/*
 * Solves own multiplication tasks and checks the product shown, including cases where a partial
 * product or a line's carry sum has two digits. Its results are read from mFinalResultDigits, a
 * different field from the one addition and division use.
 */
package hr.calrero.fer.ictaac.matematika;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiplicationTest {

    private static String solve(MainActivity activity, int first, int second) {
        return App.solveTask(activity, first, second, "mFinalResultDigits");
    }

    @Test
    public void oneAndTwoDigitMultipliersGiveTheProduct() {
        MainActivity activity = App.start();
        App.pick(activity, R.id.nav_multiplication);
        // 67 x 8 = 536 uses a single multiplier digit, so there is one line.
        assertEquals("536", solve(activity, 67, 8));
        // 47 x 23 = 1081 adds two lines.
        assertEquals("1081", solve(activity, 47, 23));
    }

    @Test
    public void aTwoDigitProductWithNoCarryInStaysInItsColumn() {
        MainActivity activity = App.start();
        App.pick(activity, R.id.nav_multiplication);
        // 1 x 6 carries nothing into 9 x 6 = 54, whose units card must not wait for an addition.
        assertEquals("31786", solve(activity, 691, 46));
    }

    @Test
    public void aLineEndingInATwoDigitCarrySumKeepsItsLeadingDigit() {
        MainActivity activity = App.start();
        App.pick(activity, R.id.nav_multiplication);
        // 4 x 3 = 12 carries 1 into 3 x 3 = 9, and 9 + 1 = 10 closes the second line: 102.
        assertEquals("442", solve(activity, 34, 13));
        // The second line's digits are read back on their own to check that its leading 1 is kept.
        assertEquals("102", App.shown(App.task(activity), "mSecondLineAdditionDigits"));
    }
}
