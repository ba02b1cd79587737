/*
 * Reads version settings from the raw resource R.raw.sdkversion into a lazily created singleton
 * and exposes its version number and a debug flag. The constructor loads the stream, logs any
 * failure and closes the stream in finally, so a failed load leaves the properties empty and
 * getVersionNumber then returns VERSION_NOT_SET.
 */
package com.branetec.mobile.library.checkout.checkout;

import android.content.Context;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.commons.logging.Logger;

import java.io.InputStream;
import java.util.Properties;

public class CSDKVersionInfo
{
    private static final String VERSION_NOT_SET     = "VERSION_NOT_SET";
    private static final String VERSION_NUMBER      = "VERSION_NUMBER";
    private static final String IS_DEBUG_ENABLED    = "IS_DEBUG_ENABLED";
    private static final String GUEST_CHECKOUT_ENABLED = "GUEST_CHECKOUT_ENABLED";

    private static CSDKVersionInfo m_instance;
    private static final String m_versionPropertiesFileName = "sdkversion.properties";

    private Context     m_context;
    private Properties  m_properties;
    /**
     * Static but assigned only by the constructor, so isDebugEnabled() reports false until the
     * first getInstance call has loaded the properties.
     */
    private static boolean isDebugEnabled;

    private CSDKVersionInfo() {}

    /**
     * The context from the first call is the one kept; later calls return the same instance and
     * ignore their argument.
     */
    public static CSDKVersionInfo getInstance(Context context)
    {
        if (m_instance == null)
        {
            m_instance = new CSDKVersionInfo(context);
        }
        return m_instance;
    }

    public static boolean isDebugEnabled()
    {
        return isDebugEnabled;
    }

    public String getVersionNumber()
    {
        return m_properties.getProperty(VERSION_NUMBER, VERSION_NOT_SET);
    }

    private CSDKVersionInfo(Context context)
    {

        m_context = context;
        m_properties = new Properties();

        InputStream inputStream = null;
        try
        {
            inputStream = m_context.getResources().openRawResource(R.raw.sdkversion);
            m_properties.load(inputStream);
            // Boolean.valueOf is true only for "true" in any letter case, so a missing key, "yes"
            // or "1" all leave debug off.
            isDebugEnabled = Boolean.valueOf(m_properties.getProperty(IS_DEBUG_ENABLED, "false"));

        }
        catch (Exception e)
        {
            Logger.w("Exception while loading " + m_versionPropertiesFileName, e);
        }
        finally
        {
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (Exception e)
                {
                    Logger.w("exception while closing inputStream for \"" + m_versionPropertiesFileName + "\": " + e);
                }
            }
        }
    }
}
