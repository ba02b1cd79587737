/*
 * Shared base for the REST resource classes. It builds endpoint URLs by joining a base URL and a
 * path, percent-encodes path values, and turns beans into JSON. Its connectivity checks throw
 * CNetworkUnavailableException. Subclasses run a connectivity check first, then build the URL,
 * then hand it to CSFNetworkUtils.
 */
package com.branetec.internal.api;

import android.content.Context;

import com.branetec.android.generated.bean.Entry;
import com.branetec.internal.exception.CNetworkUnavailableException;
import com.branetec.internal.network.CNetworkManager;
import com.branetec.util.CLogger;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AResource
{
	private static final CLogger sLogger = CLogger.getInstance(AResource.class.getName());
    /**
     * Immutable name/value pair; both fields are final and set only by the constructor.
     */
    public static class Param {
        public final String name;
        public final String value;

        public Param(final String name, final String value) {
            this.name = name;
            this.value = value;
        }
    }
    
    public static enum Guid {
        ME("@me");

        private final String m_v;

        Guid(final String v) {
            m_v = v;
        }

        @Override
        public String toString() {
            return m_v;
        }
    }


    public static enum Selector {
        SELF("@self"),
        FRIENDS("@friends");

        private final String m_v;

        Selector(final String v) {
            m_v = v;
        }

        @Override
        public String toString() {
            return m_v;
        }
    }
    
    
    /**
     * Picked at compile time when the argument's static type is Entry; a JSONException from
     * serialization is rethrown unchecked as IllegalArgumentException.
     */
    protected static JSONObject asJSON(final Entry entry) {
        try {
            return entry.toJSON();
        }
        catch (final JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // Calls the instance's own toJSON() method reflectively.
    protected static JSONObject asJSON(final Object instance) {
    	sLogger.debug("asJSON for object: " + instance);
        try {
            // getMethod finds only a public, no-argument toJSON. Each of these ends in the catch
            // below as IllegalArgumentException: a missing method, an exception thrown inside
            // toJSON, a result that is not a JSONObject, or a null instance (a
            // NullPointerException from getClass).
            final Method method = instance.getClass().getMethod("toJSON");
            return (JSONObject)method.invoke(instance);
        }
        catch (final Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
    
    protected static void checkNetworkAvailabilityOrThrow(Context context)
	{
    	// Throws before any request is built, so a caller that checks first opens no connection
    	// when the platform reports no network.
    	if (!CNetworkManager.isAnyNetworkAvailable(context)) {
    		throw new CNetworkUnavailableException("Network is not available");
    	}
	}
    
    protected static void checkWifiAvailabilityOrThrow(Context context)
	{
    	if (!CNetworkManager.isWifiAvailable(context)) {
    		throw new CNetworkUnavailableException("Network is not available");
    	}
	}
    
    protected static final URL createRestEndpoint(final String baseUrl, final String uri)
    {
        return createTargetURL(baseUrl + uri);
    }

    protected static final URL createTargetURL(final String endpoint) {
        try {
            // httpOrHttps returns its input unchanged, so the URL is built from the exact string;
            // a malformed one becomes an IllegalArgumentException.
            return new URL(httpOrHttps(endpoint));
        }
        catch (final MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }
    
    final static String httpOrHttps(String fullUrl) {
        return fullUrl;
    }
    
    protected static String safeUrl(final String val) {
        try {

        	// URLEncoder form-encodes, turning spaces into '+' and a literal '+' into %2B. This
        	// replace therefore converts only spaces: "a b+c" becomes "a%20b%2Bc".
        	String destString = URLEncoder.encode(val, "utf-8").replaceAll("\\+", "%20");
            return destString;
        }
        catch (final UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }
    
    /**
     * Instance-method form of checkNetworkAvailabilityOrThrow, with the same check and exception.
     */
    public void checkNetworkAvailabilityOrThrow2(Context context)
    {
        if (!CNetworkManager.isAnyNetworkAvailable(context))
        {
            throw new CNetworkUnavailableException("Network is not available");
        }
    }
}
