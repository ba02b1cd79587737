/*
 * Turns a JSONObject into a flat String-to-String map of event properties. flattenJsonStruct calls
 * jsonToMap, which uses flattenJsonData when any top-level value is an object or array and uses
 * parseJsonObject otherwise. Arrays become comma-separated strings and nested objects become
 * HashMaps; flattenHashMap then merges the nested entries into the top level under their own keys.
 * The class keeps no state, so one instance can be reused, as HeapAnalytics does.
 */
package com.branetec.mobile.checkout.internal.reporting.Analytics;

import com.branetec.mobile.checkout.util.CLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonConverterUtil {

    private static final CLogger sLogger = CLogger.getInstance(JsonConverterUtil.class.getSimpleName());

    /**
     * Null or JSONObject.NULL gives null, not an empty map. Example:
     * {"a":1,"b":{"c":2},"d":["x","y"]} becomes a=1, c=2, d="x, y", and the parent key b is lost.
     * When a nested key collides with another key, the value that wins depends on HashMap
     * iteration order.
     */
    public Map<String, String> flattenJsonStruct(JSONObject jsonObject) {
        Map<String, String> stringMap = null;

        if (jsonObject != null && jsonObject != JSONObject.NULL) {
            HashMap<String, Object> properties = jsonToMap(jsonObject);

            stringMap = new HashMap<>();
            for (Map.Entry<String, Object> entry : properties.entrySet()) {
                if (entry.getValue() instanceof HashMap) {
                    sLogger.debug(" heap report, casting HashMap: "+entry.getClass().getName());
                    Map<String, String> complexMap = flattenHashMap((HashMap<String, Object>) entry.getValue());
                    stringMap.putAll(complexMap);
                } else {
                    // Other values are stringified by concatenation, so JSONObject.NULL becomes
                    // "null".
                    stringMap.put(entry.getKey(), "" + entry.getValue());
                    sLogger.debug(" heap report, reporting: "+entry.getKey()+" "+entry.getValue());
                }
            }
        }

        return stringMap;
    }

    public HashMap<String, Object> jsonToMap(JSONObject jsonData) {
        if (hasComplexData(jsonData))
            return flattenJsonData(jsonData);
        else return parseJsonObject(jsonData);
    }

    /**
     * Copies top-level values as they are, without recursion; a key that raises a JSONException is
     * logged and skipped.
     */
    protected HashMap<String,Object> parseJsonObject(JSONObject jsonData) {
        //add all known values to a map, then return
        HashMap<String,Object> map = new HashMap<>();

        Iterator keys = jsonData.keys();
        while (keys.hasNext()) {
            try {
                String key = (String) keys.next();
                map.put(key,jsonData.get(key));
            } catch (JSONException e) {
                sLogger.error("failed to parse JSON "+e.getMessage());
            }
        }

        return map;
    }

    //if we have ANY entry that is a JSON array, it is turned into a string of the form "value1, value2, etc";
    //nested JSON objects are turned into maps of their values
    protected HashMap<String,Object> flattenJsonData(JSONObject jsonData) {
        HashMap<String,Object> map = new HashMap<>();
        // Because of this repeated check, a call on an object holding only plain values returns an
        // empty map, not a copy.
        if (hasComplexData(jsonData)) {
            Iterator keys = jsonData.keys();
            while (keys.hasNext()) {
                try {
                    String key = (String) keys.next();
                    // Arrays are checked before objects. A nested object is read only one level
                    // deep through parseJsonObject, so objects or arrays deeper inside it stay as
                    // JSONObject or JSONArray values and later reach the map as their JSON text.
                    if (jsonData.optJSONArray(key)!=null ) {
                        String keyString = flattenJsonArray(jsonData.getJSONArray(key));
                        map.put(key,keyString);
                    } else if (jsonData.optJSONObject(key)!=null) {
                        HashMap<String,Object> item = parseJsonObject(jsonData.getJSONObject(key));
                        map.put(key,item);
                    } else {
                        map.put(key,jsonData.get(key));
                    }
                } catch (JSONException e) {
                    sLogger.error("failed to parse JSON "+e.getMessage());
                }
            }
        }
        return map;
    }

    /**
     * Stops at the first key whose value is an object or array; an empty object counts as plain.
     */
    protected boolean hasComplexData(JSONObject jsonData) {
        Iterator keys = jsonData.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            if (jsonData.optJSONObject(key)!=null || jsonData.optJSONArray(key)!=null) return true;
        }

        return false;
    }

    /**
     * Recurses into nested HashMaps and keeps only leaf keys, so the nesting path is lost and a
     * later equal key overwrites an earlier one.
     */
    protected Map<String, String> flattenHashMap(Map<String, Object> in) {
        Map<String, String> flatMap = new HashMap<>();
        for (Map.Entry<String, Object> entry : in.entrySet()) {
            if (entry.getValue() instanceof HashMap) {
                Map<String, String> child = flattenHashMap((HashMap<String, Object>) entry.getValue());
                flatMap.putAll(child);
            } else {
                flatMap.put(entry.getKey(), "" + entry.getValue());
            }
        }
        return flatMap;
    }

    //turns the array in a string based array, separated by ", " between entries given this:
    //{
    //    "arrayKey": ["firstValue","secondValue","thirdValue"]
    //}
    //this will return
    //"firstValue, secondValue, thirdValue"
    //this is NOT a real json string, its just a way to describe our format
    protected String flattenJsonArray(JSONArray valueArray) {
        // Joins elements with ", " and adds no separator after the last: [] gives an empty string,
        // ["a"] gives a, and [1,"b"] gives "1, b". An element whose get throws is logged and left
        // out together with its separator.
        StringBuffer buffer = new StringBuffer();
        for (int i=0; i<(valueArray.length()); i++) {
            try {
                buffer.append("" + valueArray.get(i));
                if (valueArray.length()>1 && i<(valueArray.length()-1)) {
                    buffer.append(", ");
                }
            } catch (JSONException e) {
                sLogger.error("failed to parse JSON "+e.getMessage());
            }
        }
        sLogger.debug("string composed of JSONArray: "+buffer.toString());
        return buffer.toString();
    }

}
