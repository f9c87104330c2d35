/*
 * Supplies the division preference XML to ExercisePreferenceFragment, which inflates it and
 * handles listener registration across the page's lifecycle.
 */
package hr.calrero.fer.ictaac.matematika;

/**
 * Settings page of the division exercise.
 */
public class DivisionPreferenceFragment extends ExercisePreferenceFragment {

    /**
     * Public and without arguments, as AndroidX needs to recreate a fragment.
     */
    public DivisionPreferenceFragment() {
        super(R.xml.preferences_division);
    }

    public static DivisionPreferenceFragment newInstance() {
        return new DivisionPreferenceFragment();
    }
}
