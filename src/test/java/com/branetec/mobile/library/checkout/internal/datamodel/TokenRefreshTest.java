package com.branetec.mobile.library.checkout.internal.datamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.checkout.api.v2.OAuthResource;
import com.branetec.mobile.library.checkout.api.v2.SKUResource;
import com.branetec.mobile.library.checkout.checkout.SFAppCredentials;
import com.branetec.mobile.library.checkout.checkout.SFUserData;
import com.branetec.mobile.library.checkout.internal.exception.CInvalidTokenException;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.run.AppDriver;
import com.branetec.stubserver.StubServer;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Token refresh: a token inside the app's three-minute expiry window is refreshed before use, a
 * token the server no longer knows, while the app still holds it for valid, is refreshed on the
 * server's OAuth error and the request reissued once, and a refresh token the server never issued
 * is refused with the invalid-token error on which the app ends the session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TokenRefreshTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppDriver.startServer();
    }

    /** Leaves no session open for the next test class of this JVM (a new process has none). */
    @After
    public void closeTheOpenSession() {
        AppDriver.closeTheOpenSession();
    }

    @Test
    public void expiringGuestTokenIsRefreshedBeforeUse() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e5510a1c0de0002");
        SFAppCredentials credentials = new SFAppCredentials(CommonSettingsPreferences.getBranetecContext(app), "prod");
        CSFSession opened = CSessionManager.openGuestSessionv2(app, credentials, new SFUserData());
        String refresh = opened.getRefreshToken();
        // The same tokens one minute before their end: the app counts them as expired already.
        CSessionManager.AuthData ending = new CSessionManager.AuthData(opened.getAccessToken(),
                System.currentTimeMillis() + 60_000L, refresh, null, null, null, null, null);
        CSFSession guest = new CSFSession(opened.getId(), app, credentials, CSessionManager.AuthType.GUEST,
                ending, CSFSession.State.ACTIVE, null, new SFUserData());
        assertTrue(guest.isExpired());

        guest.ensureFresh();

        assertNotEquals(opened.getAccessToken(), guest.getAccessToken());
        assertEquals(refresh, guest.getRefreshToken());
        assertFalse(guest.isExpired());
    }

    @Test
    public void oauthErrorRefreshesTheTokenAndReissues() {
        Context app = RuntimeEnvironment.getApplication();
        SFAppCredentials credentials = new SFAppCredentials(CommonSettingsPreferences.getBranetecContext(app), "prod");
        CSFSession opened = CSessionManager.openBackgroundClientSession(app, credentials);

        // Same refresh token, but an access token the server never issued; the app takes it for
        // valid for another hour, so only the server's answer can make it refresh.
        CSessionManager.AuthData stale = new CSessionManager.AuthData("stale-token",
                System.currentTimeMillis() + 3_600_000L, opened.getRefreshToken(), null, null, null, null, null);
        CSFSession session = new CSFSession("token-refresh-test", app, credentials, CSessionManager.AuthType.CLIENT,
                stale, CSFSession.State.BACKGROUND, null, new SFUserData());

        List<SKUInfo> skus = SKUResource.getInstance().get(session, Collections.singletonList("PRINT_5X7_MATTE"));

        assertEquals("5x7 Matte Print", skus.get(0).getName());
        assertNotNull(session.getAccessToken());
        assertNotEquals("stale-token", session.getAccessToken());
    }

    /** A refresh keeps the channel the sign-in set, and takes the metadata the server sends with the new token. */
    @Test
    public void refreshKeepsTheChannelAndTakesTheServersMetadata() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SFAppCredentials credentials = new SFAppCredentials(CommonSettingsPreferences.getBranetecContext(app), "prod");
        CSFSession session = CSessionManager.openBackgroundClientSession(app, credentials);
        session.setChannel("REG");
        StubServer server = AppDriver.startServer();
        String level = server.setAppMetaData("splunkLogLevel", "DEBUG");
        try {
            session.forceRefreshToken();
        } finally {
            server.setAppMetaData("splunkLogLevel", level);
        }

        assertEquals("REG", session.getChannel());
        assertEquals("DEBUG", session.getApplicationMetaData().getSplunkLogLevel());
    }

    @Test
    public void unknownRefreshTokenIsAnInvalidToken() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        try {
            OAuthResource.refreshToken(app, CommonSettingsPreferences.getApiKey(app), CommonSettingsPreferences.getApiSecret(app),
                    CommonSettingsPreferences.getBranetecContext(app), "rt-never-issued", AppDriver.startServer().baseUrl());
            fail("an unknown refresh token was accepted");
        } catch (CInvalidTokenException expected) {
            // the app closes the session on this answer
        }
    }
}
