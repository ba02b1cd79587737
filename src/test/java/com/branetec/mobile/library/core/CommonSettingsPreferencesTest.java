package com.branetec.mobile.library.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The settings the library's start and screens read: they read back what was stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonSettingsPreferencesTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final CommonSettingsPreferences settings = new CommonSettingsPreferences();

    @Test
    public void settingsReadBackWhatWasStored() {
        assertNull(settings.getFeatureFlagOverride(app, "afterpay", null));
        settings.setFeatureFlagOverride(app, "afterpay", false);
        assertEquals(Boolean.FALSE, settings.getFeatureFlagOverride(app, "afterpay", true));
        settings.setFeatureFlagOverride(app, "afterpay", null);
        assertEquals(Boolean.TRUE, settings.getFeatureFlagOverride(app, "afterpay", true));

        settings.setStringPreference(app, "design_sort_criteria_value", "newest");
        assertEquals("newest", settings.getStringPreference(app, "design_sort_criteria_value", ""));
        settings.setStringPreference(app, "design_sort_criteria_value", null);
        assertEquals("", settings.getStringPreference(app, "design_sort_criteria_value", ""));

        assertNull(settings.getPrefsPushPermissionRequestResult(app));
        settings.setPrefsPushPermissionRequestResult(app, false);
        assertEquals(Boolean.FALSE, settings.getPrefsPushPermissionRequestResult(app));

        CommonSettingsPreferences.setPrintsPromoEnabledOption(app, "disabled");
        assertEquals("disabled", CommonSettingsPreferences.getPrintsPromoEnableOption(app, "default"));
    }

    @Test
    public void chosenLocaleIsTheAppLocale() {
        CommonSettingsPreferences.setPreferredLocale(app, "fr_FR");

        assertEquals("fr_FR", CommonSettingsPreferences.getPreferredLocale(app));
        assertEquals(Locale.FRANCE, CommonSettingsPreferences.getAppLocale(app));
    }
}
