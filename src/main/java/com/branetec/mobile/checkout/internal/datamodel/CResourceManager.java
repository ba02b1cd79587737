/*
 * Maps province or state names to codes and back, using two static maps loaded lazily from a raw
 * properties resource. Each public lookup goes through a synchronized getter that loads the maps
 * on first use, and later calls reuse them. In the resource, the keys are codes and the values are
 * names. If loading throws an IOException, the error is logged and published as an event. The flag
 * then stays false, so the next lookup reads the resource again.
 */
package com.branetec.mobile.checkout.internal.datamodel;

import android.content.Context;
import android.content.res.Resources;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.event.CEventManager;
import com.branetec.mobile.checkout.internal.event.CThrowableEvent;
import com.branetec.mobile.checkout.util.CLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class CResourceManager {
	private static final CLogger sLogger = CLogger.getInstance(CResourceManager.class
			.getName());

	private static Map<String, String> s_provinceNameToCodeMap = new HashMap<String, String>();
	private static Map<String, String> s_provinceCodeToNameMap = new HashMap<String, String>();

	private static boolean s_initialized = false;

	/**
	 * Returns null when the name is not in the loaded map, or when loading failed.
	 */
	public static String getCodeByProvinceName(Context context, String name) {
		String code = getProvinceNameToCodeMap(context).get(name);

		sLogger.debug("Mapping " + name + " to " + code);

		return code;
	}

	/**
	 * Both getters are static synchronized and so share the class lock. A lookup therefore never
	 * sees the maps while another thread is filling them.
	 */
	private static synchronized Map<String, String> getProvinceCodeToNameMap(
			Context context) {
		if (s_initialized == false) {
			loadProvinceMap(context);
		}

		return s_provinceCodeToNameMap;
	}

	public static String getProvinceNameByCode(Context context, String code) {
		String name = getProvinceCodeToNameMap(context).get(code);

		sLogger.debug("Mapping " + code + " to " + name);

		return name;
	}

	private static synchronized Map<String, String> getProvinceNameToCodeMap(
			Context context) {
		if (s_initialized == false) {
			loadProvinceMap(context);
		}

		return s_provinceNameToCodeMap;
	}

	private static void loadProvinceMap(Context context) {
		InputStream is = null;
		try {
			Resources resources = context.getResources();
			is = resources.openRawResource(R.raw.sf_state_code_map);

			Properties stateCodeProperties = new Properties();
			stateCodeProperties.load(is);

			for (String key : stateCodeProperties.stringPropertyNames()) {
				String value = stateCodeProperties.getProperty(key);

				// If two codes share one name, the name-to-code map keeps whichever code is
				// visited last; the order of stringPropertyNames() is not defined.
				s_provinceNameToCodeMap.put(value, key);
				s_provinceCodeToNameMap.put(key, value);
			}

			// Set only after every entry is in. A failed load may leave some entries in the maps,
			// and a retry puts them in again.
			s_initialized = true;
		} catch (IOException e) {
			sLogger.error("Error while loading state_code_map. ", e);

			CEventManager.publish(context, CThrowableEvent.makeAndLog(e));
		} finally {
			// Errors while closing are ignored, so a close failure cannot hide a successful load
			// or an earlier exception.
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
