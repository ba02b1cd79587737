/*
 * Creates and holds one process-wide analytics instance, currently only a MixPanel-backed one, and
 * builds the super properties sent with it. The instance, the application context and the app name
 * are static and are set together on the first successful getAnalyticsInstance(Context, String)
 * call. Until then the no-argument getter returns null and getSuperProperties returns an empty
 * object.
 */
package com.branetec.internal.reporting;

import android.content.Context;

import com.branetec.StringIds;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.util.CLogger;
import com.branetec.util.BranetecUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CAnalyticsFactory {
	
	private static IAnalytics analyticsInstance = null;
	private static Context applicationContext = null;
	private static final String MIX_PANEL = "MixPanel"; 
	private static String appName = null;
	private static final CLogger sLogger = CLogger.getInstance(CAnalyticsFactory.class .getName());
	
	//factory class cannot be instantiated
	private CAnalyticsFactory() {}
	
	/**
	 * Must call getAnalyticsInstance(Context context, String analytics) first before using this method
	 */
	public static IAnalytics getAnalyticsInstance() {
		return analyticsInstance;
	}
	
	public static IAnalytics getAnalyticsInstance(Context context, String analytics) {
		
		sLogger.debug("The value of analyticsInstance is "+analyticsInstance);
		// Once an instance exists, the analytics name is not checked, so later calls get the same
		// instance whatever name they pass.
		if (analyticsInstance == null) {
			applicationContext = context.getApplicationContext();
			appName = applicationContext.getApplicationInfo().name;
			String mixPanelAppName = applicationContext.getResources().getString(StringIds.sf_mixpanel_app_name);
		
			// The comparison ignores case, so "mixpanel" also matches; any other name throws,
			// which leaves the context and app name set but the instance still null.
			if (analytics.equalsIgnoreCase(MIX_PANEL)) {
				sLogger.debug("Inside analyticsName is MixPanel");
					//create MixPanel instance
					analyticsInstance = new CMixPanel(applicationContext, mixPanelAppName);
					sLogger.debug("MixPanel instance created successfully");
			} 
			else {
				throw new IllegalArgumentException (analytics+" not supported by the SDK. Cannot not create the requested analytics instance.");
			}
		}
		
		return analyticsInstance;
	}
	
	/**
	 * Returns an empty object until an instance exists. For example, a mapped country "US" gives
	 * Cobrand "snapfishus" and Website "branetec_us".
	 */
	public static JSONObject getSuperProperties(CSFSession pSession) {
		JSONObject superProperties = null;
		if (analyticsInstance == null) {
			superProperties = new JSONObject();
		} else {
			// If the mapped country is US, Cobrand becomes "branetecus" and Website "branetec_us"
			// after lower-casing.
			String country = BranetecUtils.mapToBranetecCountry(pSession.getAppCredentials().getLocale().getCountry());
			String cobrand = "branetec" + country;
			String website = "branetec" +  "_" + country;
			superProperties = new JSONObject();  
			try {
				superProperties.put("Cobrand", cobrand.toLowerCase());
				superProperties.put("Website", website.toLowerCase());
				superProperties.put("Platform", "Android");
				superProperties.put("AppName", appName == null ? "" : appName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return superProperties;
	}
}
