/*
 * Reads and writes optional string fields on an org.json JSONObject, using null for absent values
 * in both directions.
 */
package com.branetec.mobile.library.commons.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONCommonUtils 
{
	public final static String optString(final JSONObject json, final String name) throws JSONException
    {	   
        // A null object, a missing key or a JSON null all give null rather than an empty string.
        if(json != null && json.has(name) && !json.isNull(name))
        {
            return json.optString(name, null);
        }
        return null;
    }
    
    public final static void putString(final JSONObject json, final String name, final String value) throws JSONException
    {
        if(value != null)
        {
            json.put(name, value);
        }
    }
 
}
