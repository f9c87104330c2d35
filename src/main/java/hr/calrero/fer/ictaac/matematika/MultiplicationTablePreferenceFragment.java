/*
 * Supplies the multiplication table preference XML to ExercisePreferenceFragment, which inflates
 * it and handles listener registration across the page's lifecycle.
 */
package hr.calrero.fer.ictaac.matematika;

/**
 * Settings page of the multiplication table exercise.
 */
public class MultiplicationTablePreferenceFragment extends ExercisePreferenceFragment {

    /**
     * Public and without arguments, as AndroidX needs to recreate a fragment; newInstance only
     * calls it.
     */
    public MultiplicationTablePreferenceFragment() {
        super(R.xml.preferences_multiplication_table);
    }

    public static MultiplicationTablePreferenceFragment newInstance() {
        return new MultiplicationTablePreferenceFragment();
    }
}
