/*
 * Pairs an environment string with a BranetecContext as an app's credentials, and converts them to
 * and from JSON. newFromJSON reads both values, maps an environment containing "http" through
 * CEndpointsManager.mapEnv, and falls back to the sf_default_context string resource when the
 * context is empty. toJSON writes the same two keys, so its output can be read back by
 * newFromJSON. Equality and hashing use both fields.
 */
package com.branetec.mobile.library.checkout.checkout;

import android.content.Context;
import android.text.TextUtils;

import com.branetec.android.util.JSONUtils;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.library.checkout.util.BranetecUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SFAppCredentials implements Serializable {

    // ------------------------------------
    // Public Statics
    // ------------------------------------

    public static final String DEFAULT_COBRAND = "branetec";
    public static final String COBRAND_TRUPRINT = "truprint";

    // ------------------------------------
    // Private Statics
    // ------------------------------------

    private static final String SF_CONTEXT = "sfcontext";
    /**
     * Keys read by newFromJSON; toJSON writes ENV_ENDPOINT and SF_CONTEXT but not COBRAND.
     */
    private static final String ENV_ENDPOINT = "envEndpoint";
    private static final String COBRAND = "cobrand";

    // ------------------------------------
    // Private final members held for life.
    // ------------------------------------

    private final String m_env;
    /**
     * Built from the context string at construction and never replaced.
     */
    private final BranetecContext m_sfContext;

    // ------------------------------------
    // Ctors, equals, toString, etc overrides.
    // ------------------------------------

    public SFAppCredentials(String context, String env) {

        // env must not be null. The context string is passed unchanged to BranetecContext.
        BranetecUtils.verifyNotNull(ENV_ENDPOINT, env);

        m_env = env;
        m_sfContext = new BranetecContext(context);
    }

    /**
     * Returns null only when a JSONException is thrown while reading. A null environment makes
     * saneEnv throw NullPointerException, which is not caught and reaches the caller. context is
     * used only to load the default context resource.
     */
    public static SFAppCredentials newFromJSON(JSONObject obj, Context context) {

        SFAppCredentials ac = null;
        try {
            JSONUtils.optString(obj, COBRAND);
            String env = SFAppCredentials.saneEnv(JSONUtils.optString(obj, ENV_ENDPOINT));
            String sfcontextString = JSONUtils.optString(obj, SF_CONTEXT);
            String sfcontext = TextUtils.isEmpty(sfcontextString)
                    ? context.getResources().getString(R.string.sf_default_context) : sfcontextString;
            ac = new SFAppCredentials(sfcontext, env);

        }
        catch (JSONException e) {
            // Unreadable credentials yield null.
        }

        return ac;
    }

    /**
     * Values without "http" pass through unchanged; any value containing it is replaced by the
     * result of CEndpointsManager.mapEnv.
     */
    private static String saneEnv(final String env) {

        if (env == null) {
            throw new NullPointerException("Env cannot be null.");
        }
        if (env.contains("http")) {

            return CEndpointsManager.mapEnv(env);

        }
        else {
            return env;
        }
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        SFAppCredentials ac = (SFAppCredentials) obj;

        return m_env.equals(ac.m_env) && m_sfContext.equals(ac.m_sfContext);
    }

    /**
     * Applies saneEnv on every call, so an environment given to the constructor in raw form comes
     * back mapped, while toJSON and toString still show the stored raw value.
     */
    public String getEnv() {

        return saneEnv(m_env);
    }

    public BranetecContext getBranetecContext() {

        return m_sfContext;
    }

    @Override
    public int hashCode() {

        // Combines the same two fields that equals compares, so equal credentials get equal
        // hashes.
        return 31 * m_env.hashCode() + m_sfContext.hashCode();
    }

    public JSONObject toJSON() throws JSONException {

        JSONObject obj = new JSONObject();
        JSONUtils.putString(obj, ENV_ENDPOINT, m_env);
        JSONUtils.putString(obj, SF_CONTEXT, m_sfContext.getFullContext());
        return obj;
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();

        String toEnvString = ENV_ENDPOINT + "=" + m_env + "; ";
        sb.append(toEnvString);

        String toContextString = "context=" + m_sfContext;
        sb.append(toContextString);

        return sb.toString();
    }
}
