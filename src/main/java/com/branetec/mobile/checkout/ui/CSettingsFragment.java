/*
 * Shows the settings defined in sf_settings and keeps each list preference refreshed. After
 * loading, it walks the preference tree and, for every list preference, passes the value it logs
 * as the entry back through e1. While the fragment is resumed it listens for shared-preference
 * changes, logs all stored pairs, and repeats that refresh for the changed key.
 */
package com.branetec.mobile.checkout.ui;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.util.CLogger;

import java.util.Map;

public class CSettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener
{
	/**
	 * The logger is tagged with the host activity's class name.
	 */
	private static final CLogger sLogger = CLogger.getInstance(CSettingActivity.class.getName());

    private void updatePreference(Preference preference){
        if (preference instanceof ListPreference ){
            final ListPreference listPreference = (ListPreference)preference;
            sLogger.debug("Preference entry=" + listPreference.K1());
            listPreference.e1(listPreference.K1());
        }
    }
    
    /**
     * Categories and screens are descended recursively, so list preferences nested at any depth
     * are reached; every other node goes to updatePreference.
     */
    private void updatePreferenceNode(final Preference preference){
        if (preference instanceof PreferenceCategory){
            PreferenceCategory category = (PreferenceCategory) preference;
            for (int i = 0; i < category.getPreferenceCount(); i++) {
                updatePreferenceNode(category.getPreference(i));
            }
        }
        else if (preference instanceof PreferenceScreen){
            PreferenceScreen screen = (PreferenceScreen) preference;
            for (int i = 0; i < screen.getPreferenceCount(); i++) {
                updatePreferenceNode(screen.getPreference(i));
            }
        }
        else {
            updatePreference(preference);
        }
        
    }

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
	{
			setPreferencesFromResource(R.xml.sf_settings, rootKey);
			// The root's children are walked one by one, rather than passing the root itself.
			for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
			    updatePreferenceNode(getPreferenceScreen().getPreference(i));
			}
	}
	@Override
	public void onPause() {
	    // Unregistering here pairs with registering in onResume, so changes are only handled while
	    // the fragment is resumed.
	    getPreferenceScreen().getSharedPreferences()
		    .unregisterOnSharedPreferenceChangeListener(this);
	    
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
		    String eVar19 = "checkout";
	        // Reports a screen load with category "checkout" and screen name "settings" each time
	        // the fragment resumes.
	        TrackingManager.getInstance().trackScreenLoadEvent(this.getActivity(), eVar19, "settings");
	}

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
        Map<String, ?> entries = sharedPreferences.getAll();
        sLogger.debug("Key " + key + " changed. Here are all entries: ");
        for (Map.Entry<String, ?> entry : entries.entrySet()) {
            sLogger.debug("Key=" + entry.getKey() + "; value=" + entry.getValue());
        }
        // findPreference returns null for a key not on this screen; updatePreference skips it,
        // since instanceof is false for null.
        Preference preference = findPreference(key);
        updatePreference(preference);
        
    }
}
