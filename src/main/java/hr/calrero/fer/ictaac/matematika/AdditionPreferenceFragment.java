/*
 * Supplies the addition preference XML to ExercisePreferenceFragment, which inflates it and
 * handles listener registration across the page's lifecycle.
 */
package hr.calrero.fer.ictaac.matematika;

/**
 * Settings page of the addition exercise.
 */
public class AdditionPreferenceFragment extends ExercisePreferenceFragment {

    /**
     * Public and without arguments, as AndroidX needs to recreate a fragment; newInstance only
     * calls it.
     */
    public AdditionPreferenceFragment() {
        super(R.xml.preferences_addition);
    }

    public static AdditionPreferenceFragment newInstance() {
        return new AdditionPreferenceFragment();
    }
}
