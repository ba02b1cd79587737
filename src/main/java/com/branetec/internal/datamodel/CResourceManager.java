/*
 * Maps province names to codes and back, using a properties raw resource read lazily into two
 * static maps that are inverses of each other. Both map getters are static synchronized, so they
 * share the class lock, and the first caller loads while others wait. If loading fails, the flag
 * stays false and the next lookup retries.
 */
package com.branetec.internal.datamodel;

import android.content.Context;
import android.content.res.Resources;

import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.CThrowableEvent;
import com.branetec.RawResourceIds;
import com.branetec.util.CLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class CResourceManager
{
	private static final CLogger sLogger= CLogger.getInstance(CResourceManager.class.getName());
	private static Map<String, String> s_provinceNameToCodeMap = new HashMap<String, String>();
	private static Map<String, String> s_provinceCodeToNameMap = new HashMap<String, String>();
	private static boolean s_initialized = false;

	/**
	 * First time hit would be expensive.
	 */
	public static String getCodeByProvinceName(Context ctx, String provinceName)
	{
		// Lookup is an exact, case-sensitive HashMap match; an unknown name yields null.
		Map<String, String> provinceMap = getProvinceNameToCodeMap(ctx);
		String retVal = provinceMap.get(provinceName);
		sLogger.debug("Mapping " + provinceName + " to " + retVal);
		return retVal;
	}

	private static synchronized Map<String, String> getProvinceCodeToNameMap(Context ctx)
	{
		if (!s_initialized)
		{
			loadProvinceMap(ctx);
		}
		return s_provinceCodeToNameMap;
	}

	public static String getProvinceNameByCode(Context ctx, String code)
	{
		Map<String, String> provinceMap = getProvinceCodeToNameMap(ctx);
		String retVal = provinceMap.get(code);
		sLogger.debug("Mapping " + code + " to " + retVal);
		return retVal;
	}

	private static synchronized Map<String, String> getProvinceNameToCodeMap(Context ctx)
	{
		if (!s_initialized)
		{
			loadProvinceMap(ctx);
		}
		return s_provinceNameToCodeMap;
	}

	/**
	 * Runs only under the class lock held by the synchronized getters.
	 */
	private static void loadProvinceMap(Context ctx)
	{
		Resources resources = ctx.getResources();
		InputStream is = null;
		try
		{
			is = resources.openRawResource(RawResourceIds.sf_state_code_map);
			Properties properties = new Properties();
			properties.load(is);
			// Each key is a code and its value the display name; if two codes share a name, the
			// name-to-code map keeps whichever comes last in this iteration.
			for (Object propertyCodeObj : properties.stringPropertyNames())
			{
				String propertyCode = propertyCodeObj.toString();
				String propertyL10n = properties.getProperty(propertyCode);
				s_provinceNameToCodeMap.put(propertyL10n, propertyCode);
				s_provinceCodeToNameMap.put(propertyCode, propertyL10n);
			}
			// Set only after every entry is stored, so a failed load is retried on the next call.
			s_initialized = true;
		}
		catch (IOException e)
		{
			sLogger.error("Error while loading state_code_map. ", e);
			// Besides logging, the failure is published as an event; callers just see null
			// lookups.
			CEventManager.publish(ctx, CThrowableEvent.makeAndLog(e));
		}
		finally
		{
			// Errors while closing are ignored so they cannot hide the load result.
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}
}
