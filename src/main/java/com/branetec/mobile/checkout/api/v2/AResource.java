/*
 * Static helpers shared by the REST resource classes: they build endpoint URLs from a host and a
 * path, check connectivity, serialize model objects to JSON, encode URL parts and store responses
 * in the file cache under string keys. Subclasses get endpoint hosts through getEndpoints or
 * getCEndpoints, build a URL with createRestEndpoint or createTargetURL, then cache what they
 * fetch under a key from makeCacheKey. Malformed URLs, failed serialization and unsupported
 * encodings are rethrown as IllegalArgumentException.
 */
package com.branetec.mobile.checkout.api.v2;

import android.content.Context;

import com.branetec.mobile.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.exception.CNetworkUnavailableException;
import com.branetec.mobile.checkout.internal.net.CNetworkManager;
import com.branetec.mobile.checkout.util.CFileCache;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public abstract class AResource {
	
	private final static CLogger sLogger = CLogger.getInstance(AResource.class.getName());
    
	/**
	 * Looks up a public no-argument toJSON method on the object's runtime class by reflection and
	 * invokes it. A missing method, an exception thrown inside toJSON, a result that isn't a
	 * JSONObject, or a null obj (which fails at getClass) all end in IllegalArgumentException.
	 */
	protected static JSONObject asJSON(final Object obj) {
		sLogger.debug("asJSON for object: " + obj);
		try {
			final Class<?> klass= obj.getClass();
			return (JSONObject) klass.getMethod("toJSON").invoke(obj);
		} 
		catch (Exception cause) { 
			throw new IllegalArgumentException(cause); 
		}
    }

	protected final static URL createRestEndpoint(final String endpointHostName,
			final String target) {
		final String endpoint= endpointHostName + target;
		return createTargetURL(endpoint);
	}

	protected final static URL createTargetURL(final String url) {
		try { 
			// httpOrHttps returns its input unchanged, so the URL is built from the string exactly
			// as given.
			return new URL(httpOrHttps(url)); 
		}
		catch (MalformedURLException cause) { 
			throw new IllegalArgumentException(cause); 
		}
	}

	protected static void checkNetworkAvailabilityOrThrow(final Context context) {
		// Passes when any network is up; checkWifiAvailabilityOrThrow below accepts only Wi-Fi and
		// throws the same message.
		if (!CNetworkManager.isAnyNetworkAvailable(context)) {
			throw new CNetworkUnavailableException("Network is not available");
		}
	}
	
	protected static void checkWifiAvailabilityOrThrow(final Context context) {
		if (!CNetworkManager.isWifiAvailable(context)) {
			throw new CNetworkUnavailableException("Network is not available");
		}
	}

	/** Cache the resource obtained from the URL for later retrieval. */
	protected static void cache(final CSFSession session, final JSONObject resource, final String cacheKey) {
		try {
			// The JSON is stored as its string form; an IOException from the store is caught and
			// dropped, so a cache write failure never reaches the caller.
			final String data= resource.toString();
			final Context context = session.getContext();
			CFileCache.store(context, data, cacheKey);
		}
		catch (IOException cause) { }
	}

	/** Used to manage all forms of caching. */
	protected static String makeCacheKey(final String uri, final String extra) {
		String key= uri;
		// With extra the key becomes uri-extra, for example "u" and "p" give "u-p"; with a null
		// extra the key is the uri alone.
		if (extra != null) {
			key= uri + "-" + extra;
		}
		return makeCacheKey(key);
	}  

	/** Used to manage all forms of caching. */
	protected static String makeCacheKey(final String key) {
		// Returns the key unchanged, so a cache key is the request URL string itself.
		return key;
	}

	/** URL-encodes the given value, with spaces as %20. */
	protected static String safeUrl(final String url) {
		try { 
			// URLEncoder produces form encoding, where a space becomes "+" and a literal "+"
			// becomes "%2B"; replacing the remaining "+" signs gives path-style spaces, so "a b+c"
			// becomes "a+b%2Bc" and then "a%20b%2Bc".
			return URLEncoder.encode(url, "utf-8").replaceAll("\\+", "%20");
		} catch (UnsupportedEncodingException cause) {
			throw new IllegalArgumentException(cause); 
		}
	}

	/**
	 * Immutable name and value pair.
	 */
	public static class Param {
		public final String name;
		public final String value;

		public Param(final String name, final String value) {
			this.name = name;
			this.value = value;
		}
	}

	static final String httpOrHttps(final String url) {
		return url;
	}

    /**
     * Throws if no network is available.
     * @param context
     */
    protected void checkNetworkAvailabilityOrThrow2(final Context context) {
        if (!CNetworkManager.isAnyNetworkAvailable(context)) {
            throw new CNetworkUnavailableException("Network is not available");
        }
    }

    /**
     * Returns the cached endpoints for the session's environment.
     * @param session
     */
    protected CEndpoints getCEndpoints(final CSFSession session) {
    	// Reads endpoints already cached for the session's environment, without the Context that
    	// getEndpoints passes.
    	final String env = session.getEnv();
        return CEndpointsManager.getCachedEndpointsByEnv(env);
    }

    /**
     * Returns the endpoints for the session's environment.
     * @param session
     */
    public CEndpoints getEndpoints(final CSFSession session) {
        final String env = session.getEnv();
        final Context context = session.getContext();
        // Endpoint lookup also needs the Context and the stored Branetec context setting.
        return CEndpointsManager.getEndpointsByEnv(context, env, CommonSettingsPreferences.getBranetecContext(context));
    }
	
}
