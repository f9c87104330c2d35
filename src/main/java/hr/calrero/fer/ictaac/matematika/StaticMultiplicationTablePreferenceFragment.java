/*
 * Supplies the whole multiplication table preference XML to ExercisePreferenceFragment, which
 * inflates it and keeps its change listener registered only while the page is started.
 */
package hr.calrero.fer.ictaac.matematika;

/**
 * Settings page of the whole multiplication table exercise.
 */
public class StaticMultiplicationTablePreferenceFragment extends ExercisePreferenceFragment {

    /**
     * Public and without arguments, as AndroidX needs to recreate a fragment; newInstance only
     * calls it.
     */
    public StaticMultiplicationTablePreferenceFragment() {
        super(R.xml.preferences_static_multiplication_table);
    }

    public static StaticMultiplicationTablePreferenceFragment newInstance() {
        return new StaticMultiplicationTablePreferenceFragment();
    }
}
