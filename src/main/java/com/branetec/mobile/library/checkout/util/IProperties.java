/*
 * Contract for a holder of string and boolean properties, each stored and read by key, with each
 * kind also exposed as a map.
 */
package com.branetec.mobile.library.checkout.util;

import java.util.Map;

public interface IProperties
{
	public void addStringProperty(String key, String value);

	public void addBooleanProperty(String key, Boolean value);

	public Map<String, String> getStringProperties();

	public Map<String, Boolean> getBooleanProperties();

	public String getStringProperty(String key);

	public Boolean getBooleanProperty(String key);

}
