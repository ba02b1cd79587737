package com.branetec.checkout;

import android.content.Context;

import com.branetec.RawResourceIds;
import com.branetec.util.CLogger;

import java.util.Properties;

/**
 * Provides the version information for the SDK.
 * 
 */
public class CSDKVersionInfo {

    /**
     * Created on the first getInstance call. Later calls return the same instance whatever context
     * they pass.
     */
    private static CSDKVersionInfo m_instance;
    private static final String m_versionPropertiesFileName = "sdkversion.properties";
    private static final CLogger sLogger = CLogger.getInstance(CSDKVersionInfo.class.getName());
    private static final String VERSION_NOT_SET = "VERSION_NOT_SET";
    private static final String VERSION_NUMBER = "VERSION_NUMBER";
    private static final String IS_DEBUG_ENABLED = "IS_DEBUG_ENABLED";
    private static final String GUEST_CHECKOUT_ENABLED = "GUEST_CHECKOUT_ENABLED";
    /**
     * Static, and set only by the constructor. It stays false until an instance has loaded the
     * properties, and also when loading fails.
     */
    private static boolean isDebugEnabled = false;
    private Properties m_properties;
    private Context m_context;

    public static CSDKVersionInfo getInstance(Context context) {
        if (null == m_instance) {
            m_instance = new CSDKVersionInfo(context);
        }

        return m_instance;
    }

    /**
     * @return the value of isDebugEnabled. This value is read from the
     *         sdkversion.properties file.
     */
    public static boolean isDebugEnabled() {
        return isDebugEnabled;
    }

    private CSDKVersionInfo(Context context) {
        m_context = context;
        m_properties = new Properties();

        try {
            // Any failure is logged and leaves the properties empty, so every getter falls back to
            // its default.
            m_properties.load(m_context.getResources().openRawResource(
                    RawResourceIds.sdkversion));
            isDebugEnabled = Boolean.valueOf(m_properties
                    .getProperty(IS_DEBUG_ENABLED, "false"));
        } catch (Exception e) {
            sLogger.warn("Exception while loading sdkversion.properties", e);
        }
    }

    private CSDKVersionInfo() {

    }

    /**
     * 
     * @return Returns value of VERSION_NUMBER property in sdkversion.properties file.
     */
    public String getVersionNumber() {
        // Returns "VERSION_NOT_SET" when the property is absent or loading failed.
        return m_properties.getProperty(VERSION_NUMBER, VERSION_NOT_SET);
    }

    /**
     * Indicates if guest checkout is enabled.
     * 
     * @return returns the value of GUEST_CHECKOUT_ENABLED property from sdkversion.properties file.
     */
    public boolean isGuestCheckoutEnabled() {
        // Boolean.valueOf gives true only for "true", ignoring case; any other value or absence
        // gives false.
        return Boolean.valueOf(m_properties.getProperty(GUEST_CHECKOUT_ENABLED, "false"));
    }
}
