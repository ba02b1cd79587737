/*
 * Loads key/value properties from the raw resource R.raw.sdkversion once, through a lazily created
 * singleton, and exposes the version number and a debug flag. The private Context constructor
 * opens the stream, parses it and sets the static debug flag. It logs any failure instead of
 * throwing, which leaves the properties empty. Because only that constructor sets the flag,
 * isDebugEnabled() returns false until getInstance has been called with a Context.
 */
package com.branetec.mobile.checkout.checkout;

import android.content.Context;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.util.CLogger;

import java.io.InputStream;
import java.util.Properties;

/**
 *	Returns SDK version number and debugging info, as found in the raw resource sdkversion.properties
 */
public class CSDKVersionInfo  {

	// logger for class
	private final static CLogger sLogger = CLogger.getInstance(CSDKVersionInfo.class.getName());
	
	private static final String VERSION_NUMBER       = "VERSION_NUMBER";
	private static final String IS_DEBUG_ENABLED       = "IS_DEBUG_ENABLED";
	private static final String GUEST_CHECKOUT_ENABLED = "GUEST_CHECKOUT_ENABLED";
	private static final String VERSION_NOT_SET = "VERSION_NOT_SET";

	
	private static final String m_versionPropertiesFileName = "sdkversion.properties";
	
	private static CSDKVersionInfo m_instance;
	
	private Context 	    m_context;
	private Properties      m_properties;
	private static boolean 	isDebugEnabled = false; 

	
	private CSDKVersionInfo(){}
	
	/**
	 * Only the first call's context is used; later calls ignore their argument and return the same
	 * instance.
	 */
	public static CSDKVersionInfo getInstance(Context context) { 
		if(m_instance == null) {
			m_instance = new CSDKVersionInfo(context);
		}
		return m_instance;
	}
	
	
	public static boolean isDebugEnabled() {
		return isDebugEnabled;
	}
	
	public String getVersionNumber() {
		// Falls back to "VERSION_NOT_SET" when loading failed or the resource lacks the key.
		return m_properties.getProperty(VERSION_NUMBER, VERSION_NOT_SET);
	}
	
	private CSDKVersionInfo(Context context) {
		this.m_context  = context;
		this.m_properties = new Properties();
		InputStream inputStream = null;
		try {
			inputStream = m_context.getResources().openRawResource(R.raw.sdkversion);
			m_properties.load(inputStream);
			// Boolean.valueOf gives true only for "true" in any letter case; any other text, or a
			// missing key, gives false.
			isDebugEnabled = Boolean.valueOf(m_properties.getProperty(IS_DEBUG_ENABLED, "false"));
		} catch (Exception e1) {
			sLogger.warn("Exception while loading " + m_versionPropertiesFileName, e1);
		} finally {
			// Runs whether or not loading succeeded, so the stream is released; a failure while
			// closing is only logged.
			try {
				if(inputStream != null) {
					inputStream.close();
				}
			} catch (Exception e2) {
				sLogger.warn("exception while closing inputStream for \"" + m_versionPropertiesFileName + "\": " + e2);
			}
		}
	}
	
}
