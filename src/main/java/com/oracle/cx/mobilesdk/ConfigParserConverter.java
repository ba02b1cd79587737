/*
 * Converts raw configuration strings into typed values: booleans, doubles, ints, maps parsed from
 * JSON objects and string arrays parsed from JSON arrays.
 */
package com.oracle.cx.mobilesdk;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.oracle.cx.mobilesdk.utils.LogUtil;

class ConfigParserConverter
{
	private final static String LOG_TAG = "ORAConfigParserConverter";

	/**
	 * Any text other than "true", in any letter case, gives false and never throws.
	 */
	boolean toBoolean(String stringValue)
	{
		return Boolean.parseBoolean(stringValue);
	}

	/**
	 * Unlike toBoolean, this and toInt throw NumberFormatException on malformed text, so callers
	 * must check the value first.
	 */
	double toDouble(String stringValue)
	{
		return Double.parseDouble(stringValue);
	}

	int toInt(String stringValue)
	{
		return Integer.parseInt(stringValue);
	}

	/**
	 * Returns null rather than an empty map when the text is not a valid JSON object; the error is
	 * only logged.
	 */
	Map toMap(String value)
	{
		Map<String, Object> map = null;

		try
		{
			map = OraUtils.toMapOrEmpty(new JSONObject(value));
		} catch (JSONException e)
		{
			LogUtil.errorWithException(LOG_TAG, "JSONException", e);
		}

		return map;
	}

	String toStr(String stringValue)
	{
		return stringValue;
	}

	/**
	 * Malformed JSON yields an empty array. Each element goes through optString, so ["a",1] gives
	 * {"a","1"}.
	 */
	String[] toStringArray(final String value)
	{
		String[] res;

		try
		{
			final JSONArray array = new JSONArray(value);
			res = new String[array.length()];

			for (int i = 0; i < array.length(); i++)
			{
				res[i] = array.optString(i);
			}
		} catch (JSONException e)
		{
			LogUtil.errorWithException(LOG_TAG, "Invalid Json array " + value, e);
			res = new String[]{};
		}

		return res;
	}
}
