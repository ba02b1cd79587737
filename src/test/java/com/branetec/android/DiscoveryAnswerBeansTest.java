package com.branetec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.branetec.android.generated.v2.bean.EndpointProviders;
import com.branetec.android.generated.v2.bean.Endpoints;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The discovery answer (GET /v2/endpoints/{env}) as the start parses it: the nested providers
 * object becomes beans whose URIs the app reads, and toJSON (which the app logs and caches)
 * writes back what was read.
 */
public class DiscoveryAnswerBeansTest {

    private static final String ANSWER = "{"
            + "\"updateDate\":\"2026-12-01T10:00:00Z\","
            + "\"providers\":{"
            + "  \"accounts\":{\"uri\":\"http://127.0.0.1:8080/accounts\",\"cookie_domain\":\".example\"},"
            + "  \"ecommerce\":{\"uri\":\"http://127.0.0.1:8080/ecommerce\"},"
            + "  \"cdn\":{\"uri\":\"http://127.0.0.1:8080/cdn\","
            + "           \"shardedUri\":[\"http://127.0.0.1:8080/cdn1\",\"http://127.0.0.1:8080/cdn2\"]},"
            + "  \"projects\":{\"uri\":\"http://127.0.0.1:8080/projects\"},"
            + "  \"unknownProvider\":{\"uri\":\"http://127.0.0.1:8080/x\"}"
            + "}}";

    @Test
    public void discoveryAnswerIsReadIntoBeansAndWrittenBack() throws Exception {
        Endpoints endpoints = Endpoints.newFromJSON(new JSONObject(ANSWER));

        EndpointProviders providers = endpoints.getProviders();
        assertEquals("http://127.0.0.1:8080/accounts", providers.getAccounts().getUri());
        assertEquals(".example", providers.getAccounts().getCookie_domain());
        assertEquals("http://127.0.0.1:8080/ecommerce", providers.getEcommerce().getUri());
        assertEquals("http://127.0.0.1:8080/cdn", providers.getCdn().getUri());
        assertEquals(Arrays.asList("http://127.0.0.1:8080/cdn1", "http://127.0.0.1:8080/cdn2"),
                providers.getCdn().getShardedUriList());
        assertEquals("http://127.0.0.1:8080/projects", providers.getProjects().getUri());
        // A provider the answer leaves out stays null rather than an empty bean.
        assertNull(providers.getPict());

        JSONObject written = endpoints.toJSON();
        assertEquals("2026-12-01T10:00:00Z", written.getString("updateDate"));
        JSONObject writtenProviders = written.getJSONObject("providers");
        assertEquals("http://127.0.0.1:8080/cdn2",
                writtenProviders.getJSONObject("cdn").getJSONArray("shardedUri").getString(1));
        // Only the providers the beans know are written back.
        assertFalse(writtenProviders.has("unknownProvider"));

        assertEquals(endpoints, Endpoints.newFromJSON(written));
    }
}
