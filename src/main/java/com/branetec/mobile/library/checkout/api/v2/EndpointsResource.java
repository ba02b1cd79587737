/*
 * Discovers service endpoints for an environment and context, keeping a per-environment in-memory
 * cache that is revalidated with conditional requests. getEndpointsForAllProviders is the entry
 * point. With no usable cache entry, it calls fetchV2Endpoints, which GETs the discovery URL and
 * caches the result together with its Last-Modified value. With a cache entry, it asks
 * isModifiedSince, which skips the network inside the refresh interval and otherwise sends an
 * If-Modified-Since header request through head. The static map is guarded by its own lock.
 * setImplementation can swap the shared instance.
 */
package com.branetec.mobile.library.checkout.api.v2;

import android.content.Context;

import com.branetec.android.generated.v2.bean.Endpoints;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsCache;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.internal.net.Response;
import com.branetec.mobile.library.commons.logging.Logger;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EndpointsResource extends AResource {
	private static final String TAG = EndpointsResource.class.getName();

    private static final String BASE_URL = "https://discovery.example";

    /**
     * System property that points discovery at another server (e.g. the stubs/ server, started by
     * the README's start command and the tests); unset, BASE_URL is used.
     */
    public static final String BASE_URL_PROPERTY = "branetec.discovery.url";

    private static final String URI = "/v2/endpoints/";
    public static final String MODIFIED_SINCE_HEADER = "If-Modified-Since";
    private static final String LAST_MODIFIED = "Last-Modified";

    private static EndpointsResource instance = new EndpointsResource();

    // cache endpoints by environment name
    private static Map<String, CEndpointsCache> sEndpointsCacheMap = new HashMap<String, CEndpointsCache>();

    // private methods

    /**
     * setup the cache by environment keys
     */
    private void cacheByEnv(String environment, CEndpointsCache endpointsCache) {
        synchronized (sEndpointsCacheMap) {
            sEndpointsCacheMap.put(environment, endpointsCache);
        }
    }

    /**
     * For environment "prod", context "x" and providers a and b, the URL is the base followed by
     * /v2/endpoints/prod?provider=a&provider=b&context=x.
     */
    private URL createEndpointsTargetUrl(String environment, String contextName) {
        return createTargetURL(System.getProperty(BASE_URL_PROPERTY, BASE_URL) + URI + environment + "?"
            + getEndpointProvidersAndContext(contextName));
    }

	private CEndpoints fetchV2Endpoints(Context context, String environment, String contextName) {
		try {
            URL targetUrl = createEndpointsTargetUrl(environment, contextName);
            Logger.d("endpoints url:" + targetUrl.toString());

            Response response = CSFNetworkUtils.getResource(context, targetUrl);

            if (response != null) {

                Endpoints endpoints = Endpoints.newFromJSON(
                                                new JSONObject(response.getResponseString()));
                Logger.d("endpoints response body: " + endpoints.toJSON());
                CEndpoints cEndpoints = new CEndpoints(environment, contextName, endpoints);

                // cache endpoints
                if (response.getHeaderFields() != null
                        && response.getHeaderFields().get(LAST_MODIFIED) != null
                        && response.getHeaderFields().get(LAST_MODIFIED).size() > 0) {
                    cacheByEnv(environment, new CEndpointsCache(
                            cEndpoints, System.currentTimeMillis(),
                            response.getHeaderFields().get(LAST_MODIFIED).get(0)));
                }

                return cEndpoints;
            }
		} catch (JSONException e) {
			Logger.e(e);
		}

		// Reached when the response is null or its body is not valid JSON.
		return null;
	}

	private CEndpointsCache getCacheByEnv(String environment) {
		synchronized (sEndpointsCacheMap) {
			return sEndpointsCacheMap.get(environment);
		}
	}

	// public methods
    public static EndpointsResource getInstance() {
        return instance;
    }

    /**
     * Replaces the object that getInstance returns from then on.
     */
    public static void setImplementation(EndpointsResource endpointsResource) {
        instance = endpointsResource;
    }

	/**
	 * Get cached endpoints for environment.
	 * @return the cached endpoints
	 */
	public CEndpoints getCached(String environment) {
        // Reads the cache only and never fetches. Returns null when nothing is cached for the
        // environment.
        CEndpoints cEndpoints = null;
        CEndpointsCache cache  = getCacheByEnv(environment);

        if (cache != null && cache.getEndpoints() != null) {
            cEndpoints = cache.getEndpoints();
        }

        return cEndpoints;
	}

	/**
	 * Builds the provider and context query parameters for all supported providers.
	 */
	protected String getEndpointProvidersAndContext(String contextName) {
		// Each provider adds provider=<name>&, and the context parameter follows the last one.
		// With providers a and b and context x, the result is provider=a&provider=b&context=x.
		// With no supported providers the result is empty, and no context parameter is sent.
		StringBuffer providers = new StringBuffer();
		Iterator<String> it = CEndpoints.getSupportedProviders().iterator();
		while (it.hasNext()) {
			String provider = it.next();
			providers.append("provider=");
			providers.append(provider);
			providers.append("&");
			if (!it.hasNext()) {
				providers.append("context=" + contextName);
			}
		}

		return providers.toString();
	}

	/*
	 * Synchronized so that concurrent callers don't fetch endpoints at the same time.
	 */
	public synchronized CEndpoints getEndpointsForAllProviders(Context context,
	                                                           String environment, String contextName) {
        CEndpointsCache cache = getCacheByEnv(environment);
        // An entry counts as cached only if its endpoints object holds endpoint data. Otherwise
        // control drops to a plain fetch below.
        if (cache != null && cache.getEndpoints().getEndpoints() != null) {
            try {
                // compare last modified date
                if (!isModifiedSince(context,
                        getCacheByEnv(environment).getServerTimeStamp(),
                        cache,
                        environment,
                        contextName)) {
                    Logger.d("endpoint debug: found endpoints cache and it is valid.");
                    return cache.getEndpoints();
                }
                // When the server reports a change, a fresh fetch answers the call.
                // fetchV2Endpoints may return null here, and that null is returned rather than the
                // cached endpoints.
                return fetchV2Endpoints(context, environment, contextName);
            } catch (Exception e) {
                // fall back to the cached endpoints
                return cache.getEndpoints();
            }
        }
        Logger.d("endpoint debug: no cached endpoints " + environment);
        return fetchV2Endpoints(context, environment, contextName);
	}

    public Response head(Context context, String serverTimeStamp, String environment, String contextName) {
        Map<String, String> headers = new HashMap<>();
        // make sure there is network connection
        AResource.checkNetworkAvailabilityOrThrow(context);
        // Sends the cached Last-Modified value so the server can answer 304 Not Modified.
        headers.put(MODIFIED_SINCE_HEADER, serverTimeStamp);
        return CSFNetworkUtils.getResourceHeader(context,
                createEndpointsTargetUrl(environment, contextName),
                headers);
    }

    /**
     * check if the server data has been modified since the last
     * endpoint retrieval or cached endpoints.
     */
    protected boolean isModifiedSince(Context context, String serverUpdateTime,
                                      CEndpointsCache endpointsCache,
                                      String environment,
                                      String contextName) {

        // Starts as modified, so any response other than 304 leads the caller to refetch.
        boolean isModifiedSince = true;
        // no need to check if validation time period (15 minutes) is not passed since last succeed check.
        long lastUpdateTime = endpointsCache.getCreateTimeStamp();
        // REFRESH_INTERVAL is 15 minutes. Inside that window the cache counts as unmodified and no
        // request is made.
        long timePassed = System.currentTimeMillis() - lastUpdateTime;
        if (timePassed < CEndpointsCache.REFRESH_INTERVAL) {
            // Returns false: inside the refresh window the cache is treated as current, and no
            // request is made.
            return !isModifiedSince;
        } else {
            Response response = head(context, serverUpdateTime, environment, contextName);
            int responseCode = response.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                isModifiedSince = false;
                // A 304 restarts the refresh window, so later checks within the interval again
                // make no request.
                endpointsCache.updateCreatedTimeStamp(System.currentTimeMillis());
            }
        }
        return isModifiedSince;
    }

}
