/*
 * Loads a cobrand-to-context property map and a comma-separated list of default cobrands from app
 * resources once per process. initCobrandManager must run before getCobrandContext, which throws
 * when the map is absent or lacks the cobrand. isDefaultCobrand checks plain list membership
 * against the loaded names.
 */
package com.branetec.internal.datamodel;

import android.content.Context;

import com.branetec.RawResourceIds;
import com.branetec.StringIds;
import com.branetec.util.CLogger;
import com.branetec.util.BranetecUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class CCobrandManager
{
    private static CLogger sLogger = CLogger.getInstance(CCobrandManager.class.getName());
    private static Properties m_properties;
    private static final List<String> m_defaultCobrands = new ArrayList<String>();
    private static boolean m_isInitialized = false;

    public static String getCobrandContext(String cobrand)
    {
        if (m_properties == null)
        {
            throw new IllegalArgumentException("CCobrandManager.initCobrandManager(context) was not " +
                "invoked on launch of the app");
        }

        // Also reached after a failed resource load, since init then leaves an empty but non-null
        // Properties.
        if (m_properties.get(cobrand) == null)
        {
            throw new IllegalArgumentException("No context specified in R.raw.cobrand_context_map"
                + " for corband |" + cobrand + "|");
        }

        return m_properties.get(cobrand).toString();
    }

    public static void initCobrandManager(Context ctx)
    {
        sLogger.debug("initCobrandManager()");

        // m_isInitialized is set only after both loads succeed, so a call that threw leaves it
        // false and a later call runs the loading again.
        if (m_isInitialized)
        {
            sLogger.debug("CobrandManager has been initialized. skip.");
        }
        else
        {
            m_properties = new Properties();
            InputStream inputStream;
            try
            {
                inputStream = ctx.getResources().openRawResource(RawResourceIds.cobrand_context_map);
                m_properties.load(inputStream);
            }
            catch (Exception e)
            {
                /*
                 * A missing or unreadable map file is not fatal, just write the stack to the log file.
                 */
                sLogger.warn("Exception while loading R.raw.cobrand_context_map", e);
            }

            // Get default cobrand list from resources
            String defaultCobrandNames = ctx.getResources().getString(StringIds.sf_default_corbands);
            if (BranetecUtils.isEmpty(defaultCobrandNames))
            {
                throw new RuntimeException("resource string sf_default_cobrands is not be empty in props.xml");
            }
            // Names are not trimmed, so "a, b" yields "a" and " b"; a value of "," splits into an
            // empty array, which the size check below rejects.
            String[] names = defaultCobrandNames.split(",");
            for (String name : names)
            {
                m_defaultCobrands.add(name);
            }

            if (m_defaultCobrands.size() == 0)
            {
                throw new RuntimeException("resource string sf_default_cobrands is not be empty in props.xml");
            }

            m_isInitialized = true;
        }
    }

    public static boolean isDefaultCobrand(String cobrand)
    {
        return m_defaultCobrands.contains(cobrand);
    }

    public static boolean isInitialized()
    {
        return m_isInitialized;
    }

}
