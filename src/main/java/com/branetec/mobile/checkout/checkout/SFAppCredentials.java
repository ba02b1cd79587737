package com.branetec.mobile.checkout.checkout;

import android.content.Context;
import android.text.TextUtils;

import com.branetec.android.util.JSONUtils;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.BranetecUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pairs an environment with a Branetec context. Both take part in equals and hashCode, so two
 * credentials match only when both are equal.
 */
public class SFAppCredentials implements Serializable {
    
    /**
     * Default cobrand name.
     */
    public static final String DEFAULT_COBRAND = "branetec";
    
    /**
     * Truprint cobrand name.
     */
    public static final String COBRAND_TRUPRINT = "truprint";
    
    private static final String COBRAND = "cobrand";
    
    private static final String ENV_ENDPOINT = "envEndpoint";
    private static final String SF_CONTEXT = "sfcontext";

    private static CLogger sLogger = CLogger.getInstance(SFAppCredentials.class.getName());

    /**
     * An empty or missing context falls back to the app's default context resource. Only
     * JSONException is caught and turned into null. A null env makes saneEnv throw
     * NullPointerException, and that escapes this method.
     */
    public static SFAppCredentials newFromJSON(final JSONObject aJsonObj, final Context aContext) {
        try {
            JSONUtils.optString(aJsonObj, COBRAND);
            final String envStr = saneEnv(JSONUtils.optString(aJsonObj, ENV_ENDPOINT));          
            String fullContextStr = JSONUtils.optString(aJsonObj, SF_CONTEXT);
            if (TextUtils.isEmpty(fullContextStr)) {
                // No context in the JSON, fall back to the default context resource.
                fullContextStr = aContext.getResources().getString(R.string.sf_default_context);
            }
            return new SFAppCredentials(fullContextStr, envStr);
        } catch (JSONException ex) {
        }
        return null;
    }
    
    /**
     * Validates the incoming env string. If it contains "http" it is assumed to be a
     * URL, and if so, the URL is mapped to the actual Branetec environment, as it is defined by
     * {@link CEndpointsManager#mapEnv(String)}.
     */
    private static String saneEnv(final String aEnvOrUrl) {
        if (null == aEnvOrUrl) {
            throw new NullPointerException("Env cannot be null.");
        }

        String env = (aEnvOrUrl.contains("http")) ? CEndpointsManager.mapEnv(aEnvOrUrl) : aEnvOrUrl;
        return env;
    }
    
    private final String m_env;
    
    private final BranetecContext m_sfContext;

    /**
     * @param aSFContext
     *            Branetec context string
     * @param aEnvName
     *            Environment name, must not be null
     */
    public SFAppCredentials(final String aSFContext, final String aEnvName) {
        // A null env fails here, before the context is built.
        BranetecUtils.verifyNotNull(ENV_ENDPOINT, aEnvName);        
        m_env = aEnvName;
        m_sfContext = new BranetecContext(aSFContext);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final SFAppCredentials other = (SFAppCredentials) obj;
        if (!m_env.equals(other.m_env)) {
            return false;
        }
        
        return m_sfContext.equals(other.m_sfContext);
    }

    /**
     * saneEnv is applied again on read, so a URL stored in m_env comes back mapped. toJSON writes
     * the raw m_env instead.
     */
    public String getEnv() {
        return saneEnv(m_env);
    }

    public BranetecContext getBranetecContext() {
        return m_sfContext;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 0;
        result = prime * result + m_env.hashCode();
        // m_sfContext is always assigned a new object in the constructor, so it is never null
        // here.
        result = prime * result + m_sfContext.hashCode();
        return result;
    }

    /**
     * Writes the env and context keys that newFromJSON reads. Cobrand is not written.
     */
    public JSONObject toJSON() throws JSONException {
        final JSONObject toReturn = new JSONObject();
        JSONUtils.putString(toReturn, ENV_ENDPOINT, m_env);
        JSONUtils.putString(toReturn, SF_CONTEXT, m_sfContext.getFullContext());       
        return toReturn;
    }

    @Override
    public String toString() {
        final String envStr = "envEndpoint=" + m_env + "; ";
        final String contextStr = "context=" + m_sfContext;
        return envStr + contextStr;
    }
}
