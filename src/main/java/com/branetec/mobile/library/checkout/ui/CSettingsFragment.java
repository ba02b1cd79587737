/*
 * Builds the settings screen from the sf_settings preference XML and keeps each list preference's
 * summary equal to the label of its selected entry. At creation it walks the top-level
 * preferences, descending into categories, to set the starting summaries. While resumed, it
 * listens for shared preference changes and updates the summary for the changed key. The listener
 * is registered in onResume and unregistered in onPause.
 */
package com.branetec.mobile.library.checkout.ui;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.Map;

/**
 * Application Settings UI built from a preference hierarchy; refreshes list preference summaries when a value changes.
 */
public class CSettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    public CSettingsFragment() {
        super();
    }

    /**
     * Only ListPreference summaries change: the summary becomes the label of the selected entry.
     * For example, a stored value "en" whose entry is "English" shows "English". Other types, and
     * null, fail the instanceof check and are left alone.
     */
    private void updatePreference(Preference pref) {
        if (pref instanceof ListPreference) {
            ListPreference listPref = (ListPreference) pref;
            Logger.d("Preference entry=" + listPref.getEntry());

            listPref.setSummary(listPref.getEntry());
        }
    }

    /**
     * Recurses through the children of each PreferenceCategory so that list preferences nested in
     * categories get their summaries. A plain preference is handed to updatePreference.
     */
    private void updatePreferenceNode(Preference pref) {
        if (pref instanceof PreferenceCategory) {
            PreferenceCategory category = (PreferenceCategory) pref;
            for (int j = 0; j < category.getPreferenceCount(); j++) {
                updatePreferenceNode(category.getPreference(j));
            }
        } else if (pref instanceof PreferenceScreen) {
            PreferenceScreen preferenceScreen = (PreferenceScreen) pref;
            for (int j = 0; j < preferenceScreen.getPreferenceCount(); j++) {
                updatePreference(pref);
            }
        } else {
            updatePreference(pref);
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.sf_settings, rootKey);

        // Set the summary of each ListPreference, iterating through the top-level
        // categories to reach their sub-preferences.
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
            Preference pref = getPreferenceScreen().getPreference(i);
            updatePreferenceNode(pref);
        }
    }

    @Override
    public void onPause() {
        // Unregistering before super.onPause pairs with the registration in onResume, so no change
        // callbacks reach this fragment while it is paused.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        // Reports a screen-load event under checkout and settings each time the fragment resumes.
        TrackingManager.getInstance().trackScreenLoadEvent(getActivity(), "checkout",
                "settings");
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Logs every stored key and value, then refreshes only the preference for the changed key.
        // If the key is not in this hierarchy, findPreference returns null, which updatePreference
        // ignores.
        Map<String,?> keys = sharedPreferences.getAll();

        Logger.d("Key "+ key + " changed. Here are all entries: ");
        for (Map.Entry<String,?> entry: keys.entrySet()) {
            Logger.d("Key="+entry.getKey()+"; value="+ entry.getValue());
        }

        updatePreference(findPreference(key));
    }
}
