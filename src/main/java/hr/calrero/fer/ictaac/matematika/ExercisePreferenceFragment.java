package hr.calrero.fer.ictaac.matematika;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.preference.PreferenceFragmentCompat;

/**
 * The settings page of one exercise: shows its preference screen and hands every change made while
 * the page is shown to the listener given by MainActivity (the exercise's task fragment). The
 * listener may be given before the fragment is attached, so it is kept and registered on the
 * default SharedPreferences from onStart to onStop; a page the pager has dropped calls it no more.
 */
public abstract class ExercisePreferenceFragment extends PreferenceFragmentCompat implements MatkaPatkaPreferenceFragment {

    private final int preferencesResId;
    private SharedPreferences.OnSharedPreferenceChangeListener listener;

    protected ExercisePreferenceFragment(int preferencesResId) {
        this.preferencesResId = preferencesResId;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(preferencesResId, rootKey);
    }

    @Override
    public void setOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        boolean started = getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        if (started) {
            unregister();
        }
        this.listener = listener;
        if (started) {
            register();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        register();
    }

    @Override
    public void onStop() {
        unregister();
        super.onStop();
    }

    private void register() {
        if (listener != null) {
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(listener);
        }
    }

    private void unregister() {
        if (listener != null) {
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(listener);
        }
    }
}
