/*
 * Supplies the multiplication preference XML to ExercisePreferenceFragment, which inflates it and
 * handles listener registration across the page's lifecycle.
 */
package hr.calrero.fer.ictaac.matematika;

/**
 * Settings page of the multiplication exercise.
 */
public class MultiplicationPreferenceFragment extends ExercisePreferenceFragment {

    /**
     * Public and without arguments, as AndroidX needs to recreate a fragment; newInstance only
     * calls it.
     */
    public MultiplicationPreferenceFragment() {
        super(R.xml.preferences_multiplication);
    }

    public static MultiplicationPreferenceFragment newInstance() {
        return new MultiplicationPreferenceFragment();
    }
}
