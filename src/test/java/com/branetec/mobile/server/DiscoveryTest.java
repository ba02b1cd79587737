package com.branetec.mobile.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.branetec.android.generated.v2.bean.Endpoints;
import com.branetec.mobile.library.checkout.api.v2.EndpointsResource;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.internal.net.Response;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.run.AppDriver;
import com.branetec.stubserver.StubServer;

import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Discovery as the start uses it: the answer names this server for every provider the app asks
 * for and carries Last-Modified; the revalidation the app makes after 15 minutes (HEAD with that
 * date as If-Modified-Since) gets 304, an older date gets the answer again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiscoveryTest {

    private static final String ENV = "prod";

    @Test
    public void everyProviderIsThisServerAndUnchangedAnswersAre304() throws Exception {
        StubServer server = AppDriver.startServer();
        Context app = RuntimeEnvironment.getApplication();
        String context = CommonSettingsPreferences.getBranetecContext(app);
        StringBuilder query = new StringBuilder("?");
        for (String provider : CEndpoints.getSupportedProviders()) {
            query.append("provider=").append(provider).append('&');
        }
        Response full = CSFNetworkUtils.getResource(app, new URL(server.baseUrl() + "/v2/endpoints/" + ENV + query + "context=" + context));

        CEndpoints endpoints = new CEndpoints(ENV, context, Endpoints.newFromJSON(new JSONObject(full.getResponseString())));
        for (String uri : new String[] {endpoints.getAccountsEndpoint(), endpoints.getEcommerceEndpoint(),
                endpoints.getGatewayEndpoint(), endpoints.getNotificationEndpoint(), endpoints.getStoreApiEndpoint(),
                endpoints.getPictEndpoint(), endpoints.getCartEndpoint(), endpoints.getCreateEndpoint(), endpoints.getImagingEndpoint(),
                endpoints.getThumbnailerEndpoint(), endpoints.getAssetRendererEndpoint()}) {
            assertNotNull(uri);
            assertTrue(uri, uri.startsWith(server.baseUrl()));
        }

        String lastModified = full.getHeaderFields().get("Last-Modified").get(0);
        EndpointsResource discovery = EndpointsResource.getInstance();
        assertEquals(304, discovery.head(app, lastModified, ENV, context).getResponseCode());
        assertEquals(200, discovery.head(app, "Thu, 01 Jan 2015 00:00:00 GMT", ENV, context).getResponseCode());
    }
}
