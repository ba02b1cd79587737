/*
 * Checks what the app's process start leaves behind: stored SDK credentials and preference flags,
 * LibraryObject's app id, context, parameters and readable raw resource, and Google clients that
 * survive a second init. Further tests check that SFSdk.init without the native config stores the
 * other flag values, and that a stored staging environment beats a later default. Every check
 * reads state through static or singleton accessors on the Robolectric application.
 */
package com.branetec.mobile.library.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.branetec.mobile.library.LibraryObject;
import com.branetec.mobile.library.checkout.checkout.SFAppCredentials;
import com.branetec.mobile.library.checkout.checkout.SFSdk;
import com.branetec.mobile.library.checkout.internal.biz.CPreferenceManager;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.component.apis.google.GoogleClients;
import com.branetec.mobile.library.ui.branetec.BranetecLoginFactory;
import com.branetec.mobile.library.ui.settings.SettingsPreferences;
import com.branetec.mobile.run.StartApplication;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The library's start as the app's process start runs it (HpBranetecApp.onCreate:
 * default environment, credentials from the app's context, SFSdk.init with the native config;
 * LibraryObject.init and GoogleClients.init), then the rules it rests on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class)
public class LibraryStartTest {

    /**
     * The same application instance the start initialised; assertSame below relies on that.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void appStartInitialisesTheSdkAndTheLibrary() throws Exception {
        SFAppCredentials stored = SFSdk.getAppCredentials(app);
        assertEquals("prod", stored.getEnv());
        assertEquals(CommonSettingsPreferences.getBranetecContext(app), stored.getBranetecContext().getFullContext());
        // Each default passed to getBoolean is the opposite of the asserted value, so a missing
        // key fails the check.
        assertTrue(CPreferenceManager.getBoolean(app, "is_caller_a_branetec_app", false));
        assertTrue(CPreferenceManager.getBoolean(app, "is_retail_pickup", false));
        assertTrue(CPreferenceManager.getBoolean(app, "is_coupon_field_enabled", false));
        // the app's config keeps SFAppConfig's default: guest checkout on
        assertTrue(CPreferenceManager.getBoolean(app, "is_guest_checkout", false));

        assertEquals("com.branetec.mobile", LibraryObject.INSTANCE.getAppId());
        assertSame(app, LibraryObject.INSTANCE.getAppContext());
        assertNotNull(LibraryObject.INSTANCE.getAppParams());
        try (InputStream material = app.getResources().openRawResource(LibraryObject.INSTANCE.getAppSceneFormResource())) {
            // read returns -1 only at end of stream, so this requires the resource to hold at
            // least one byte.
            assertTrue(material.read() >= 0);
        }

        GoogleSignInClient photos = GoogleClients.INSTANCE.getGooglePhotosClient(app);
        assertNotNull(photos);
        assertNotNull(GoogleClients.INSTANCE.getGoogleSignInClient(app));
        // a second init keeps the clients the start built
        GoogleClients.INSTANCE.init(app);
        assertSame(photos, GoogleClients.INSTANCE.getGooglePhotosClient(app));
    }

    @Test
    public void initWithoutNativeConfigStoresThirdPartyDefaults() throws Exception {
        SettingsPreferences.setDefaultEnvironment(app, "prod");
        // Credentials come from BranetecLoginFactory with no native config, unlike the start in
        // the first test.
        SFSdk.init(app, BranetecLoginFactory.getAppCredentials(app));

        // The defaults are again the opposite of the expected values: caller flag false, guest
        // checkout true, coupon field and retail pickup false.
        assertFalse(CPreferenceManager.getBoolean(app, "is_caller_a_branetec_app", true));
        assertTrue(CPreferenceManager.getBoolean(app, "is_guest_checkout", false));
        assertFalse(CPreferenceManager.getBoolean(app, "is_coupon_field_enabled", true));
        assertFalse(CPreferenceManager.getBoolean(app, "is_retail_pickup", true));
    }

    @Test
    public void storedEnvironmentWinsOverTheDefault() {
        SettingsPreferences.setIsUsingBranetecAPI_Staging(app);
        // Staging is stored first; setting "prod" as the default afterwards must not override it.
        SettingsPreferences.setDefaultEnvironment(app, "prod");

        assertEquals("stg", BranetecLoginFactory.getAppCredentials(app).getEnv());
        assertTrue(CommonSettingsPreferences.isUsingBranetecAPI_Staging(app));
        assertFalse(CommonSettingsPreferences.isUsingBranetecAPI_Production(app));
        CommonSettingsPreferences.setPreferredLocale(app, "en_GB");
        // With staging stored and locale "en_GB", the cart key is expected to be "stg_gb".
        assertEquals("stg_gb", CommonSettingsPreferences.getCartKey(app));
    }
}
