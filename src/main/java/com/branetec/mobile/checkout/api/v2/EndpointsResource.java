/*
 * Resolves the service endpoints for an environment from a fixed discovery host and keeps one
 * in-memory cache entry per environment. getEndpointsForAllProviders is the entry point. With no
 * usable entry it calls fetchV2Endpoints. With one, it asks isModifiedSince, which trusts the
 * entry for 15 minutes after creation and then sends a request with If-Modified-Since. A fetched
 * result is cached only when the reply carries Last-Modified. The static map is guarded by
 * synchronizing on itself, and setImplementation swaps the shared instance.
 */
package com.branetec.mobile.checkout.api.v2;

import android.content.Context;

import com.branetec.android.generated.v2.bean.Endpoints;
import com.branetec.mobile.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.checkout.internal.datamodel.CEndpointsCache;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.internal.net.Response;
import com.branetec.mobile.checkout.util.CLogger;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EndpointsResource extends AResource {

	private static final String BASE_URL = "https://discovery.photo-service.example";
	private static final String LAST_MODIFIED = "Last-Modified";
	private static final String URI = "/v2/endpoints/";
	public static final String MODIFIED_SINCE_HEADER = "If-Modified-Since";
	private static final CLogger sLogger = CLogger.getInstance(EndpointsResource.class.getName());
	private static EndpointsResource instance = new EndpointsResource();
	/**
	 * Static, so it is shared by every instance, including one installed through
	 * setImplementation. It is read and written only through getCacheByEnv and cacheByEnv.
	 */
	private static Map<String, CEndpointsCache> sEndpointsCacheMap = new HashMap<String, CEndpointsCache>();

	public static EndpointsResource getInstance() {
		return instance;
	}

	public static void setImplementation(EndpointsResource implementation) {
		instance = implementation;
	}

	private void cacheByEnv(String env, CEndpointsCache endpoints) {
		synchronized (sEndpointsCacheMap) {
			sEndpointsCacheMap.put(env, endpoints);
		}
	}

	/**
	 * @return cached endpoints in memory or null if not cached
	 */
	public CEndpoints getCached(String environment) {
		CEndpointsCache cacheEndpoints = getCacheByEnv(environment);
		if (cacheEndpoints == null || cacheEndpoints.getEndpoints() == null) {
			return null;
		} else {
			return cacheEndpoints.getEndpoints();
		}
	}

	/**
	 * Fetches the endpoints for the given environment and caches them when the
	 * response carries a Last-Modified header.
	 *
	 * @return the endpoints, or null if nothing could be read
	 */
	private CEndpoints fetchV2Endpoints(Context context, String env, String seSession) {
		try {
			URL targetURL = createEndpointsTargetUrl(env, seSession);
			sLogger.debug("endpoints url:" + targetURL.toString());
			Response httpResponse = CSFNetworkUtils.getResource(context, targetURL);
			if (httpResponse == null) {
				return null;
			}
			Endpoints endpoints = Endpoints.newFromJSON(new JSONObject(httpResponse.getResponseString()));
			sLogger.debug("endpoints response body: " + endpoints.toJSON());
			CEndpoints endpointsObj = new CEndpoints(env, seSession, endpoints);

			// Without a Last-Modified header nothing is cached, and the next call fetches again.
			// The header value is stored as the server timestamp that later goes into
			// If-Modified-Since.
			if (httpResponse.getHeaderFields() != null && httpResponse.getHeaderFields().get(LAST_MODIFIED) != null
					&& httpResponse.getHeaderFields().get(LAST_MODIFIED).size() > 0) {
				CEndpointsCache cacheEndpoints = new CEndpointsCache(endpointsObj, System.currentTimeMillis(), httpResponse.getHeaderFields().get(LAST_MODIFIED).get(0));
				cacheByEnv(env, cacheEndpoints);
			}
			return endpointsObj;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Providers [a, b] with session s give "provider=a&provider=b&context=s". With no supported
	 * providers the result is empty, and no context is added.
	 */
	protected String getEndpointProvidersAndContext(String seSession) {
		StringBuffer sb = new StringBuffer();
		final Iterator<String> iterator = CEndpoints.getSupportedProviders().iterator();
		while (iterator.hasNext()) {
			String p = iterator.next();
			sb.append("provider=").append(p).append("&");
			if(!iterator.hasNext()){
				sb.append("context=" +seSession);
			}

		}
		return sb.toString();
	}

	private URL createEndpointsTargetUrl(String env, String seSession) {
		return createTargetURL(BASE_URL + URI + env + "?" + getEndpointProvidersAndContext(seSession));
	}

	private CEndpointsCache getCacheByEnv(String env) {
		synchronized (sEndpointsCacheMap) {
			return sEndpointsCacheMap.get(env);
		}

	}

	/**
	 * Synchronized on the instance, so concurrent callers wait for each other, network calls
	 * included. A cached entry whose inner endpoints are null is treated as absent. Any exception
	 * during the freshness check falls back to the cached endpoints.
	 */
	public synchronized CEndpoints getEndpointsForAllProviders(Context context, String env, String seSession) {
		CEndpoints endpoints;
		CEndpointsCache cacheEndpoints = getCacheByEnv(env);
		if (cacheEndpoints == null || cacheEndpoints.getEndpoints().getEndpoints() == null) {
			sLogger.debug("endpoint debug: no cached endpoints " + env);
			endpoints = fetchV2Endpoints(context, env, seSession);
		} else {
			try {
				// Re-reads the map for the stored Last-Modified value, which is sent as
				// If-Modified-Since.
				if (isModifiedSince(context, getCacheByEnv(env).getServerTimeStamp(), cacheEndpoints, env, seSession)) {
					endpoints = fetchV2Endpoints(context, env, seSession);
				} else {
					endpoints = cacheEndpoints.getEndpoints();
					sLogger.debug("endpoint debug: found endpoints cache and it is valid.");
				}
			} catch (Exception e) {
				endpoints = cacheEndpoints.getEndpoints();
			}
		}

		return endpoints;
	}

	/**
	 * The network availability check runs before the request is built, and the request carries
	 * only the If-Modified-Since header.
	 */
	public Response head(Context context, String lastModified, String env, String seSession) {
		Map<String, String> headerMap = new HashMap<>();

		checkNetworkAvailabilityOrThrow(context);
		headerMap.put(MODIFIED_SINCE_HEADER, lastModified);
		return CSFNetworkUtils.getResourceHeader(context, createEndpointsTargetUrl(env, seSession), headerMap);
	}

	/**
	 * Example: an entry created 10 minutes ago returns false with no request. At 20 minutes a
	 * request is sent. A 304 resets the creation time, which opens another 15-minute window, while
	 * any other code returns true and forces a refetch.
	 */
	protected boolean isModifiedSince(Context context, String lastModified, CEndpointsCache carts, String env, String seSession) {
		long timestampCreated = carts.getCreateTimeStamp();
		// skip the server check for 15 minutes after the cache entry was created
		if (System.currentTimeMillis() - timestampCreated < 900000L) {
			return false;
		}

		Response response = head(context, lastModified, env, seSession);

		if (response.getResponseCode() == 304) {
			carts.updateCreatedTimeStamp(System.currentTimeMillis());
			return false;
		} else {
			return true;
		}
	}

}
