package com.branetec.mobile.library.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.branetec.mobile.library.checkout.api.v2.EndpointsResource;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.auth.SFNativeAppConfig;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.checkout.SFAppCredentials;
import com.branetec.mobile.library.checkout.checkout.SFException;
import com.branetec.mobile.library.checkout.checkout.SFSdk;
import com.branetec.mobile.library.checkout.checkout.SFUserData;
import com.branetec.mobile.library.checkout.internal.biz.CPreferenceManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.ui.branetec.BranetecLoginFactory;
import com.branetec.mobile.library.ui.settings.SettingsPreferences;
import com.branetec.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * API3 and A7: client and guest sessions opened through SFSessionManager / CSessionManager against
 * the stubs/ server. The server hands out tokens that live 60 s, which the app already counts as
 * expired (it refreshes three minutes ahead), so every use of a session exercises the refresh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionTest {

    private static StubServer server;

    private final Context app = RuntimeEnvironment.getApplication();
    private SFAppCredentials credentials;

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("stubserver.tokenSeconds", "60");
        try {
            server = StubServer.start(0);
        } finally {
            System.clearProperty("stubserver.tokenSeconds");
        }
        System.setProperty(EndpointsResource.BASE_URL_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(EndpointsResource.BASE_URL_PROPERTY);
        server.stop();
    }

    @Before
    public void initSdk() throws Exception {
        // A device always has an ANDROID_ID (the guest key); Robolectric starts without one.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e5510a1c0de0001");
        SettingsPreferences.setDefaultEnvironment(app, "prod");
        credentials = BranetecLoginFactory.getAppCredentials(app);
        SFSdk.init(app, credentials, new SFNativeAppConfig());
    }

    @Test
    public void guestSessionOpensOnFirstNeedAndIsReused() throws Exception {
        ISFSession session = SFSessionManager.getCurrentSessionOrCreateGuestSession(app);

        assertTrue(session instanceof CSFSession);
        CSFSession guest = (CSFSession) session;
        assertTrue(guest.isGuest());
        assertFalse(guest.isUser());
        assertNotNull(guest.getAccessToken());
        assertNotNull(guest.getRefreshToken());
        assertNotNull(session.getApplicationMetaData());
        assertSame(session, SFSessionManager.getCurrentSessionOrCreateGuestSession(app));
        assertNotNull(SFSessionManager.getApplicationMetadataSingle(app).blockingGet());
    }

    @Test
    public void clientSessionOpens() {
        CSFSession client = CSessionManager.openBackgroundClientSession(app, credentials);

        assertEquals(CSessionManager.AuthType.CLIENT, client.getAuthType());
        assertEquals(CSFSession.State.BACKGROUND, client.getState());
        assertNotNull(client.getAccessToken());
    }

    @Test
    public void expiredTokenIsRefreshedBeforeUse() throws Exception {
        CSFSession guest = CSessionManager.openGuestSessionv2(app, credentials, new SFUserData());
        String oldAccess = guest.getAccessToken();
        String refresh = guest.getRefreshToken();
        assertTrue(guest.isExpired());

        guest.ensureFresh();

        assertNotEquals(oldAccess, guest.getAccessToken());
        assertEquals(refresh, guest.getRefreshToken());
    }

    @Test
    public void guestSessionNeedsInitialisedCredentials() {
        CPreferenceManager.remove(app, "app_credentials");
        try {
            SFSessionManager.openGuestSession(app);
            fail("no guest session without credentials");
        } catch (SFException expected) {
            // SFSdk.init has to run first
        }
    }
}
