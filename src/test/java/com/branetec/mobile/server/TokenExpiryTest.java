package com.branetec.mobile.server;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import com.branetec.mobile.library.checkout.api.v2.OAuthResource;
import com.branetec.mobile.library.checkout.internal.core.data.OAuthResponse;
import com.branetec.mobile.library.checkout.internal.exception.CInvalidTokenException;
import com.branetec.mobile.library.checkout.internal.exception.CServerOAuthException;
import com.branetec.mobile.library.checkout.internal.net.CApiErrorHelper;
import com.branetec.mobile.library.checkout.internal.net.Response;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.stubserver.StubServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The server's token rule that sessions rest on: an access token stops working when its lifetime
 * is over, with the error the app answers by refreshing; the refresh token (the app's OAuthResource.refreshToken) gives a new access token and
 * retires the old one, and a refresh token the server never issued is refused with the
 * invalid-token error that ends the app's session. A server of its own, whose tokens live 1 s.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TokenExpiryTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("stubserver.tokenSeconds", "1");
        try {
            server = StubServer.start(0);
        } finally {
            System.clearProperty("stubserver.tokenSeconds");
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Whether the server takes this access token for GET /v1/account/{id}; a refusal must read, by
     * the app's own error parsing, as the OAuth error that calls for a token refresh.
     */
    private static boolean accepted(String userId, String accessToken) throws Exception {
        URL url = new URL(server.baseUrl() + "/v1/account/" + userId);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestProperty("Authorization", "OAuth " + accessToken);
        int code = c.getResponseCode();
        if (code == 200) {
            return true;
        }
        String body;
        try (InputStream in = c.getErrorStream()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        RuntimeException error = CApiErrorHelper.asErrorException(url.toString(), new Response(code, null, body, 0L));
        assertTrue(error.toString(), error instanceof CServerOAuthException && ((CServerOAuthException) error).isRefreshRequired());
        return false;
    }

    @Test
    public void accessTokenExpiresAndTheRefreshTokenReplacesIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String key = CommonSettingsPreferences.getApiKey(app);
        String secret = CommonSettingsPreferences.getApiSecret(app);
        String context = CommonSettingsPreferences.getBranetecContext(app);
        OAuthResponse signedIn = OAuthResource.authenticateUser(app, key, secret, context, server.baseUrl(),
                "demo@example.com", "demo1234".toCharArray());
        String userId = signedIn.getUserId();

        assertTrue(accepted(userId, signedIn.getAccessToken()));
        Thread.sleep(1_200L);
        assertFalse(accepted(userId, signedIn.getAccessToken()));

        OAuthResponse refreshed = OAuthResource.refreshToken(app, key, secret, context, signedIn.getRefreshToken(), server.baseUrl());
        assertNotEquals(signedIn.getAccessToken(), refreshed.getAccessToken());
        assertTrue(accepted(userId, refreshed.getAccessToken()));

        try {
            OAuthResource.refreshToken(app, key, secret, context, "rt-never-issued", server.baseUrl());
            fail("an unknown refresh token was accepted");
        } catch (CInvalidTokenException expected) {
            // the app closes the session on this answer
        }
    }
}
