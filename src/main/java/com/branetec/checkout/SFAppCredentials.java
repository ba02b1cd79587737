package com.branetec.checkout;

import com.branetec.android.json.JsonHelper;
import com.branetec.util.CLogger;
import com.branetec.util.BranetecUtils;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SFAppCredentials is a collection of cobrand, key, secret, locale, and
 * environment used to communicate with the mobile web services.
 */
public class SFAppCredentials implements Serializable
{

    /**
     * These keys are shared by toJSON and newFromJSON. Renaming one makes credentials that were
     * already stored unreadable.
     */
    private static final String APP_KEY = "appKey";

    private static final String APP_SECRET = "appSecret";

    private static final String COBRAND = "cobrand";

    /** Default cobrand ID (a.k.a., cobrand). */
    public static final String DEFAULT_COBRAND = "branetec";

    private static final String ENV_ENDPOINT = "envEndpoint";

    private static final String LOCALE = "locale";

    private static CLogger sLogger = CLogger.getInstance(SFAppCredentials.class.getName());

    private final String m_appKey;

    private final String m_appSecret;

    private final String m_cobrand;

    private final String m_envEndpoint;

    private final Locale m_locale;

    /**
     * Creates a new {@link com.branetec.checkout.SFAppCredentials SFAppCredentials} instance
     * with the default cobrand.
     * 
     * @param aAppKey the application key for this app.
     * @param aAppSecret the application secret for this app.
     * @param aLocale the locale to use when communicating with the API.
     * @param aEnvEndpoint the environment to which communication is earmarked.
     */
    public SFAppCredentials(String aAppKey, String aAppSecret, Locale aLocale, String aEnvEndpoint)
    {
        this(DEFAULT_COBRAND, aAppKey, aAppSecret, aLocale, aEnvEndpoint);
    }

    /**
     * Creates a new {@link com.branetec.checkout.SFAppCredentials SFAppCredentials} instance.
     * 
     * @param aCobrand the cobrand code to use.
     * @param aAppKey the application key for this app.
     * @param aAppSecret the application secret for this app.
     * @param aLocale the locale to use when communicating with the API.
     * @param aEnvEndpoint the environment to which communication is earmarked.
     */
    public SFAppCredentials(String aCobrand, String aAppKey, String aAppSecret, Locale aLocale,
                            String aEnvEndpoint)
    {
        // All five values are required, so every field is non-null once construction succeeds.
        BranetecUtils.verifyNotNull("Cobrand", aCobrand);
        BranetecUtils.verifyNotNull("appKey", aAppKey);
        BranetecUtils.verifyNotNull("appSecret", aAppSecret);
        BranetecUtils.verifyNotNull("Locale", aLocale);
        BranetecUtils.verifyNotNull("envEndpoint", aEnvEndpoint);

        m_appKey = aAppKey;
        m_appSecret = aAppSecret;
        m_envEndpoint = aEnvEndpoint;
        m_cobrand = aCobrand;
        m_locale = aLocale;
    }

    /**
     * @return a new {@link com.branetec.checkout.SFAppCredentials SFAppCredentials} created from
     *         the provided {@link org.json.JSONObject JSONObject}, else null.
     */
    public static SFAppCredentials newFromJSON(JSONObject aObj)
    {
        SFAppCredentials credentials = null;
        try
        {

            String cobrand = JsonHelper.getString(aObj, COBRAND);
            String appKey = JsonHelper.getString(aObj, APP_KEY);
            String appSecret = JsonHelper.getString(aObj, APP_SECRET);

            String envEndpoint = JsonHelper.getString(aObj, ENV_ENDPOINT);
            String local = JsonHelper.getString(aObj, LOCALE);
            String[] tokens = local.split("_", -1);
            Locale locale = new Locale(tokens[0], tokens[1]);
            credentials = new SFAppCredentials(cobrand, appKey, appSecret, locale, envEndpoint);
        }
        catch (JSONException jex)
        {
            credentials = null;
        }
        return credentials;
    }

    /**
     * Locales are compared only by language and country, so a variant does not affect equality.
     */
    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        SFAppCredentials other = (SFAppCredentials) obj;
        if (m_appKey == null)
        {
            if (other.m_appKey != null)
            {
                return false;
            }
        }
        else if (!m_appKey.equals(other.m_appKey))
        {
            return false;
        }
        if (m_appSecret == null)
        {
            if (other.m_appSecret != null)
            {
                return false;
            }
        }
        else if (!m_appSecret.equals(other.m_appSecret))
        {
            return false;
        }
        if (m_cobrand == null)
        {
            if (other.m_cobrand != null)
            {
                return false;
            }
        }
        else if (!m_cobrand.equals(other.m_cobrand))
        {
            return false;
        }
        if (m_envEndpoint == null)
        {
            if (other.m_envEndpoint != null)
            {
                return false;
            }
        }
        else if (!m_envEndpoint.equals(other.m_envEndpoint))
        {
            return false;
        }
        if (m_locale == null)
        {
            if (other.m_locale != null)
            {
                return false;
            }
        }
        else
        {
            if (!m_locale.getCountry().equals(other.m_locale.getCountry()))
            {
                return false;
            }
            if (!m_locale.getLanguage().equals(other.m_locale.getLanguage()))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * @return the application key.
     */
    public String getAppKey()
    {
        return m_appKey;
    }

    /**
     * @return the application secret string for the app key.
     */
    public String getAppSecret()
    {
        return m_appSecret;
    }

    /**
     * @return the cobrand ID.
     */
    public String getCobrand()
    {
        return m_cobrand;
    }

    /**
     * @return the environment being used.
     */
    public String getEnvEndpoint()
    {
        return m_envEndpoint;
    }

    /**
     * @return the {@link java.util.Locale Locale} locale used for network
     *         communication.
     */
    public Locale getLocale()
    {
        // Returns a fresh Locale holding only language and country, so callers cannot share the
        // stored instance and any variant is lost.
        return new Locale(m_locale.getLanguage(), m_locale.getCountry());
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((m_appKey == null) ? 0 : m_appKey.hashCode());
        result = prime * result + ((m_appSecret == null) ? 0 : m_appSecret.hashCode());
        result = prime * result + ((m_cobrand == null) ? 0 : m_cobrand.hashCode());
        result = prime * result + ((m_envEndpoint == null) ? 0 : m_envEndpoint.hashCode());
        result = prime * result + ((m_locale == null) ? 0 : m_locale.hashCode());
        return result;
    }

    /**
     * Writes the locale in the "language_country" form that newFromJSON splits. The app secret is
     * included as plain text.
     */
    public JSONObject toJSON() throws JSONException
    {
        JSONObject json = new JSONObject();
        JsonHelper.put(json, COBRAND, m_cobrand);
        JsonHelper.put(json, APP_KEY, m_appKey);
        JsonHelper.put(json, APP_SECRET, m_appSecret);
        JsonHelper.put(json, ENV_ENDPOINT, m_envEndpoint);
        JsonHelper.put(json, LOCALE, m_locale.getLanguage() + "_" + m_locale.getCountry());
        return json;
    }

    /**
     * The output includes the app secret verbatim.
     */
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("appKey=").append(m_appKey).append("; ");
        builder.append("appSecret=").append(m_appSecret).append("; ");
        builder.append("envEndpoint=").append(m_envEndpoint).append("; ");
        builder.append("cobrand=").append(m_cobrand).append(";");
        builder.append("locale=").append(m_locale).append(".");
        return builder.toString();
    }

}
