package com.branetec.mobile.library.checkout.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.checkout.api.v2.CatalogResource;
import com.branetec.mobile.library.checkout.api.v2.EndpointsResource;
import com.branetec.mobile.library.checkout.api.v2.OAuthResource;
import com.branetec.mobile.library.checkout.api.v2.SKUResource;
import com.branetec.mobile.library.checkout.checkout.SFAppCredentials;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsCache;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.exception.CNetworkUnavailableException;
import com.branetec.mobile.library.checkout.internal.exception.CServerErrorResponseException;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.internal.net.Response;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.AReporter;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.run.AppDriver;
import com.branetec.stubserver.StubServer;

import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The REST calls as the app makes them, through the library's own resource classes, against the
 * stubs/ server: discovery and then a provider, a list envelope, a diagnostic report to the logger,
 * and the error paths (no network, a 4xx answer, 304 on discovery).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceFamiliesTest {

    private static final String ENV = "prod";

    private static StubServer server;

    /**
     * The backend is the one the program's start uses: one per JVM, so the discovery answer the
     * app caches stays valid across test classes.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = AppDriver.startServer();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static CSFSession clientSession() {
        return CSessionManager.openBackgroundClientSession(app(),
                new SFAppCredentials(CommonSettingsPreferences.getBranetecContext(app()), ENV));
    }

    /** Discovery names this server for the providers; the client OAuth on accounts then opens a session. */
    /** Leaves no session open for the next test class of this JVM (a new process has none). */
    @After
    public void closeTheOpenSession() {
        AppDriver.closeTheOpenSession();
    }

    @Test
    public void discoveryThenClientOAuthOnAccounts() {
        CEndpoints endpoints = CEndpointsManager.getEndpointsByEnv(app(), ENV, CommonSettingsPreferences.getBranetecContext(app()));
        assertTrue(endpoints.getAccountsEndpoint(), endpoints.getAccountsEndpoint().startsWith(server.baseUrl()));
        assertTrue(endpoints.getEcommerceEndpoint().startsWith(server.baseUrl()));

        CSFSession session = clientSession();
        assertNotNull(session.getAccessToken());
        assertFalse(session.isExpired());
    }

    /** An ecommerce list answer ({"resources":[{"resource":...}]}) comes back as SKU beans. */
    @Test
    public void skuListEnvelopeIsParsed() {
        List<SKUInfo> skus = SKUResource.getInstance().get(clientSession(), Arrays.asList("PRINT_4X6_GLOSSY", "GIFT_MUG_11OZ"));
        assertEquals(2, skus.size());
        assertEquals("PRINT_4X6_GLOSSY", skus.get(0).get_id());
        assertEquals("11 oz Photo Mug", skus.get(1).getName());
    }

    /** A 404 answer becomes a server error carrying its status, not a network failure. */
    @Test
    public void unknownSkuIsA404Error() throws Exception {
        try {
            CatalogResource.getInstance().getSkuInfo(clientSession(), "NO_SUCH_SKU");
            fail("an unknown SKU must not be found");
        } catch (CServerErrorResponseException e) {
            assertEquals(404, e.getResponseCode());
        }
    }

    /** Without a network the call stops before any request. */
    @Test
    public void noNetworkStopsTheCall() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            OAuthResource.getInstance().authenticateClient(app(), server.baseUrl());
            fail("no network, no call");
        } catch (CNetworkUnavailableException expected) {
        }
    }

    /**
     * After the 15 minutes a cached discovery answer is revalidated with If-Modified-Since: the
     * server's 304 keeps it and restarts the window; an older date counts as modified.
     */
    @Test
    public void discoveryAnswers304WhenUnchanged() throws Exception {
        Response first = CSFNetworkUtils.getResource(app(), new URL(server.baseUrl() + "/v2/endpoints/" + ENV));
        String lastModified = first.getHeaderFields().get("Last-Modified").get(0);
        CEndpointsCache stale = new CEndpointsCache(null, 0L, lastModified);

        Probe probe = new Probe();
        assertFalse(probe.modified(stale));
        assertTrue(System.currentTimeMillis() - stale.getCreateTimeStamp() < 60_000L);

        assertTrue(probe.modified(new CEndpointsCache(null, 0L, "Thu, 01 Jan 2015 00:00:00 GMT")));
    }

    /**
     * An error report goes out from the network queue to the logger endpoint of createapi, its
     * event code lowercased as the reporter sends every event.
     */
    @Test
    public void splunkReportReachesTheLoggerEndpoint() throws Exception {
        SplunkReporter.getInstance().report("NetworkTestEvent", clientSession(), new JSONObject().put("probe", "net"),
                null, AReporter.LogLevel.ERROR);

        long deadline = System.currentTimeMillis() + 20_000L;
        while (!logged("networktestevent") && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        assertTrue("the report did not reach the logger", logged("networktestevent"));
    }

    private static boolean logged(String eventCode) {
        for (JSONObject entry : server.logEntries()) {
            JSONObject message = entry.optJSONObject("message");
            JSONObject pairs = message == null ? null : message.optJSONObject("keyValuePairs");
            if (pairs != null && eventCode.equals(pairs.optString("event"))) {
                return true;
            }
        }
        return false;
    }

    /** Reaches EndpointsResource's revalidation rule. */
    private static final class Probe extends EndpointsResource {
        boolean modified(CEndpointsCache cache) {
            return isModifiedSince(app(), cache.getServerTimeStamp(), cache, ENV,
                    CommonSettingsPreferences.getBranetecContext(app()));
        }
    }
}
