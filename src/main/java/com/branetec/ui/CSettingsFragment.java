/*
 * Shows the preferences from the settings XML resource and keeps the summary of each list
 * preference equal to its selected entry. onCreate walks the whole preference tree once,
 * descending through categories and nested screens; later changes arrive through the
 * shared-preferences listener, which is registered only between onResume and onPause. Each change
 * is logged together with a dump of every stored preference.
 */
package com.branetec.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.branetec.XmlResources;
import com.branetec.util.CLogger;

import java.util.Map;

public class CSettingsFragment extends PreferenceFragment
                implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final CLogger sLogger =
            CLogger.getInstance(CSettingActivity.class.getName());

    /**
     * Only list preferences get a summary; other types are left unchanged, and a null preference
     * matches no instanceof test, so nothing happens.
     */
    private void updatePreference(Preference preference) {
        if (preference instanceof ListPreference) {
            ListPreference listPref = (ListPreference) preference;
            sLogger.debug("Preference entry=" + listPref.getEntry());
            listPref.setSummary(listPref.getEntry());
        }
    }

    /**
     * Categories and screens are containers, so their children are visited recursively; only leaf
     * preferences reach updatePreference.
     */
    private void updatePreferenceNode(Preference node) {
        if (node instanceof PreferenceCategory) {
            PreferenceCategory category = (PreferenceCategory) node;
            for (int i = 0; i < category.getPreferenceCount(); i++) {
                updatePreferenceNode(category.getPreference(i));
            }
        } else if (node instanceof PreferenceScreen) {
            PreferenceScreen screen = (PreferenceScreen) node;
            for (int i = 0; i < screen.getPreferenceCount(); i++) {
                updatePreferenceNode(screen.getPreference(i));
            }
        } else {
            updatePreference(node);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addPreferencesFromResource(XmlResources.sf_settings);

        // initialize
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
            updatePreferenceNode(getPreferenceScreen().getPreference(i));
        }
    }

    @Override
    public void onPause() {
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Dump all the preferences each time there is a preference change
        Map<String, ?> prefs = sharedPreferences.getAll();
        sLogger.debug("Key " + key + " changed. Here are all entries: ");
        for (Map.Entry<String, ?> pair : prefs.entrySet()) {
            sLogger.debug("Key=" + pair.getKey() + "; value=" + pair.getValue());
        }
        // Update the summary for the preference
        Preference pref = findPreference(key);
        // findPreference returns null for a key with no preference on this screen, and
        // updatePreference then does nothing.
        updatePreference(pref);
    }
}
