/*
 * Supplies the subtraction preference XML to ExercisePreferenceFragment, which inflates it and
 * handles listener registration across the page's lifecycle.
 */
package hr.calrero.fer.ictaac.matematika;

/**
 * Settings page of the subtraction exercise.
 */
public class SubtractionPreferenceFragment extends ExercisePreferenceFragment {

    /**
     * Public and without arguments, as AndroidX needs to recreate a fragment; newInstance only
     * calls it.
     */
    public SubtractionPreferenceFragment() {
        super(R.xml.preferences_subtraction);
    }

    public static SubtractionPreferenceFragment newInstance() {
        return new SubtractionPreferenceFragment();
    }
}
