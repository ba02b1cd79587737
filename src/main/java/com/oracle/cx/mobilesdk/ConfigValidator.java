/*
 * Checks that a config string parses as an int above zero; "0" and "-3" give false, and "abc"
 * gives false with a log entry.
 */
package com.oracle.cx.mobilesdk;

import com.oracle.cx.mobilesdk.utils.LogUtil;

class ConfigValidator
{
	private final static String LOG_TAG = "ORAConfigValidator";

	boolean isPositiveInteger(String value)
	{
		try
		{
			return Integer.parseInt(value) > 0;
		} catch (NumberFormatException e)
		{
			LogUtil.errorWithException(LOG_TAG, "NumberFormatException: " + value, e);
			return false;
		}
	}
}
