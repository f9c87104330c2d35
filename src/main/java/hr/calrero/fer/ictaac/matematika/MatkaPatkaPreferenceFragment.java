/*
 * Lets a preference screen register a listener for changes to shared preferences.
 */
package hr.calrero.fer.ictaac.matematika;

import android.content.SharedPreferences;

public interface MatkaPatkaPreferenceFragment {
    void setOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener);
}
