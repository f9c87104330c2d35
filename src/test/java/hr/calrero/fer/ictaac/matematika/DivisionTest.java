package hr.calrero.fer.ictaac.matematika;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DivisionTest {

    private static String solve(MainActivity activity, int first, int second) {
        activity.requestTask(first, second);
        App.idle();
        DivisionFragment fragment = (DivisionFragment) App.task(activity);
        assertEquals(first, fragment.mTask.getFirstNumber());
        App.solve(activity);
        assertNull(fragment.mCurrentStep);
        return App.shown(fragment, "mFinalResultDigitViews");
    }

    @Test
    public void longDivisionWithAndWithoutRemainder() {
        MainActivity activity = App.start();
        App.pick(activity, R.id.nav_division);
        assertEquals("13", solve(activity, 156, 12));
        assertEquals("13", solve(activity, 159, 12));
    }
}
