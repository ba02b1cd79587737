/*
 * Base class with static helpers used by the REST resource classes. It turns beans into JSON,
 * writes responses to the file cache, checks network state before a call, looks up endpoints for a
 * session's environment, builds URLs and cache keys, and percent-encodes strings. Subclasses
 * combine these helpers: they resolve an endpoint, append a path, build a URL, then call the
 * network layer.
 */
package com.branetec.mobile.library.checkout.api.v2;

import android.content.Context;

import com.branetec.mobile.library.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.exception.CNetworkUnavailableException;
import com.branetec.mobile.library.checkout.internal.net.CNetworkManager;
import com.branetec.mobile.library.checkout.util.CFileCache;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.logging.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public abstract class AResource {

	/**
	 * Calls the object's public no-argument toJSON method by reflection. Every failure is rethrown
	 * as IllegalArgumentException, so callers see one exception type. This covers a missing
	 * method, a result that is not a JSONObject, an exception thrown inside toJSON, and a null
	 * argument (the NullPointerException is raised inside the try).
	 */
	protected static JSONObject asJSON(Object gen) {
		Logger.d("asJSON for object: " + gen);
		try {
			Method m = gen.getClass().getMethod("toJSON");
			return (JSONObject) (m.invoke(gen));
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

    /**
     * An IOException from the file cache is swallowed, so a failed cache write never fails the
     * request that produced the data. The caller gets no signal that nothing was stored.
     */
    protected static void cache(CSFSession session, JSONObject json, String cacheKey) {
        try {
            CFileCache.store(session.getContext(), json.toString(), cacheKey);
        } catch (IOException _ioe) {
        }
    }

	/**
	 * Throws CNetworkUnavailableException when no network of any kind is available. The instance
	 * variant below runs the identical check.
	 */
	protected static void checkNetworkAvailabilityOrThrow(Context context) {
		if (!CNetworkManager.isAnyNetworkAvailable(context)) {
			throw new CNetworkUnavailableException("Network is not available");
		}
	}

	protected void checkNetworkAvailabilityOrThrow2(Context context) {
		if (!CNetworkManager.isAnyNetworkAvailable(context)) {
			throw new CNetworkUnavailableException("Network is not available");
		}
	}

	/**
	 * Stricter than the checks above: it requires Wi-Fi specifically, yet throws with the same
	 * generic message.
	 */
	protected static void checkWifiAvailabilityOrThrow(Context context) {
		if (!CNetworkManager.isWifiAvailable(context)) {
			throw new CNetworkUnavailableException("Network is not available");
		}
	}

    /**
     * Reads endpoints from the cache keyed only by environment. getEndpoints below also passes the
     * context and the Branetec context setting to the manager.
     */
    protected CEndpoints getCEndpoints(CSFSession session) {
        return CEndpointsManager.getCachedEndpointsByEnv(session.getEnv());
    }

    public CEndpoints getEndpoints(CSFSession session){
        return CEndpointsManager.getEndpointsByEnv(session.getContext(), session.getEnv(), CommonSettingsPreferences.getBranetecContext(session.getContext()));
    }

	protected static final URL createRestEndpoint(String endpoint, String rel) {
		return createTargetURL(endpoint +  rel);
	}

    /**
     * A malformed URL becomes IllegalArgumentException. httpOrHttps returns its input unchanged,
     * so the scheme is whatever the caller supplied.
     */
    protected static final URL createTargetURL(final String url) {
		try {
	        return new URL(httpOrHttps(url));
        } catch (MalformedURLException e) {
        	throw new IllegalArgumentException(e);
        }
	}

    /**
     * Simple method to change pattern of URL based cache keys. At the moment
     * this method just returns its input.
     */
    protected static String makeCacheKey(final String url) {
        return url;
    }

    /**
     * With url "u" and etag "e" the key is "u-e". A null etag gives just "u", the same key as the
     * one-argument form.
     */
    protected static String makeCacheKey(final String url, final String etag) {
		return makeCacheKey(etag != null ? url + "-" + etag : url);
	}

	static final String httpOrHttps(final String url) {
        return url;
	}

    /**
     * URLEncoder produces form encoding, where a space becomes "+". Replacing "+" with "%20" makes
     * "a b" into "a%20b". A literal "+" in the input is already encoded as "%2B" first, so it is
     * not affected.
     */
    protected static String safeUrl(final String url) {
    	try {
	        return URLEncoder.encode(url, "utf-8").replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
        	throw new IllegalArgumentException(e);
        }
    }

    /**
     * An immutable name/value pair.
     */
    static public class Param {
    	public Param(final String name,final String value) {
    		this.name = name;
    		this.value = value;
    	}

    	public final String name;
    	public final String value;
    }
}
