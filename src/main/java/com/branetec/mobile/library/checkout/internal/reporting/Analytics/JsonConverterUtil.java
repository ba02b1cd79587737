package com.branetec.mobile.library.checkout.internal.reporting.Analytics;

import com.branetec.mobile.library.commons.logging.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns JSON into the flat String map that Heap.track takes. Nested keys are merged into the top
 * level without a prefix. When keys clash, which value survives depends on map iteration order.
 */
public class JsonConverterUtil {

    /**
     * Convert HashMap of Objects to a flat map ensuring keys are Strings and values are all Strings.
     */
    protected Map<String, String> flattenHashMap(Map<String, Object> hashMap) {
        // Example: {"a":1,"b":{"c":true}} gives {"a":"1","c":"true"}. Null values become "null".
        Map<String, String> retMap = new HashMap<String, String>();

        // Iterate over a hashMap
        for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
            if (entry.getValue() instanceof HashMap) {
                // if we find a nested HashMap call recursively to flatten it
                Map<String, Object> tempMap = (HashMap) entry.getValue();

                Map<String, String> flattenedMap = flattenHashMap(tempMap);

                //then merge it into the return HashMap
                retMap.putAll(flattenedMap);
            } else {
                //ensure that all values are Strings instead of Objects
                retMap.put(entry.getKey(), "" + entry.getValue());
            }
        }

        return retMap;
    }

    /**
     * Convert JsonArray to a comma separated String.
     */
    protected String flattenJsonArray(JSONArray jsonArray) {
        // Example: [1,"x",2] gives "1, x, 2", and an empty array gives "".
        StringBuffer stringBuffer = new StringBuffer();

        // Iterate over a jsonArray
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                //append to string and ensure all values are strings instead of objects
                stringBuffer.append("" + jsonArray.get(i));

                //if the jsonArray has more than one item,
                //separate values with CSV if we aren't on the last element
                if (jsonArray.length() > 1 && i < jsonArray.length() - 1) {
                    stringBuffer.append(", ");
                }
            }
            catch (JSONException jsonException) {
                Logger.e("failed to parse JSON " + jsonException.getMessage());
            }
        }

        Logger.d("string composed of JSONArray: " + stringBuffer.toString());

        return stringBuffer.toString();
    }

    /**
     * Convert jsonObject to a map, turning arrays into Strings and nested objects into maps.
     */
    protected HashMap<String, Object> flattenJsonData(JSONObject jsonObject) {
        // Returns an empty map when the object has no nested object or array; jsonToMap only calls
        // it otherwise.
        HashMap<String, Object> retMap = new HashMap<String, Object>();

        if (hasComplexData(jsonObject)) {
            Iterator<String> keysIterator = jsonObject.keys();
            // Iterate over jsonObject keys
            while (keysIterator.hasNext()) {
                try {
                    // Loop to get the dynamic key
                    String key = keysIterator.next();
                    if (jsonObject.optJSONArray(key) != null) {
                        JSONArray tempJsonArray = jsonObject.getJSONArray(key);

                        String stringFromJson = flattenJsonArray(tempJsonArray);
                        retMap.put(key, stringFromJson);
                    }

                    //another JSONObject so parse it into a nested map
                    else if (jsonObject.optJSONObject(key) != null) {
                        JSONObject tempJsonObject = jsonObject.getJSONObject(key);
                        // Only one level is unpacked. Values inside the nested object are stored
                        // as they are, so deeper objects or arrays later become their JSON text.
                        HashMap<String, Object> flattenedHash = parseJsonObject(tempJsonObject);

                        retMap.put(key, flattenedHash);
                    }
                    //final process case
                    else {
                        retMap.put(key, jsonObject.get(key));
                    }
                }
                catch (JSONException jsonException) {
                    Logger.e("failed to parse JSON " + jsonException.getMessage());
                }
            }
        }

        return retMap;
    }

    /**
     * Convert the jsonObject to a Map<String, String> where the complex elements (JSONArrays, or nested JSONObjects)
     * are flattened to a CSV style string
     *
     * @param jsonObject to flatten
     * @return map
     */
    public Map<String, String> flattenJsonStruct(JSONObject jsonObject) {
        // Returns null for null or JSONObject.NULL input, so callers must handle a null map.
        Map<String, String> stringMap = null;

        if (jsonObject != null && jsonObject != JSONObject.NULL) {
            //create an object hashMap first then convert to a string hashMap that heap expects
            Map<String, Object> intermediateMap = jsonToMap(jsonObject);
            stringMap = new HashMap<String, String>();

            //manually add each k/v pair, casting all values as strings
            for (Map.Entry<String, Object> entry : intermediateMap.entrySet()) {
                // Only a nested HashMap is merged. Other values, including arrays already joined
                // into strings, are stored through string concatenation.
                if (entry.getValue() instanceof HashMap) {
                    Logger.d(" heap report, casting HashMap: " + entry.getClass().getName());

                    // if we find a nested HashMap flatten it
                    Map<String, Object> tempMap = (HashMap) entry.getValue();

                    Map<String, String> flattenedMap = flattenHashMap(tempMap);

                    //then merge it into the return HashMap
                    stringMap.putAll(flattenedMap);
                }
                else {
                    //ensure all values cast as Strings.
                    stringMap.put(entry.getKey(), "" + entry.getValue());
                    Logger.d(" heap report, reporting: " + entry.getKey() + " " + entry.getValue());
                }
            }
        }

        return stringMap;
    }

    /**
     * True if any top-level value is a JSONObject or JSONArray; deeper nesting is not examined.
     */
    protected boolean hasComplexData(JSONObject j) {
        Iterator<String> keysItr = j.keys();

        while (keysItr.hasNext()) {
            String key = keysItr.next();

            if (j.optJSONObject(key) != null || j.optJSONArray(key) != null) {
                return true;
            }
        }

        return false;
    }

    public HashMap<String, Object> jsonToMap(JSONObject jsonObject) {
        if (hasComplexData(jsonObject)) {
            return flattenJsonData(jsonObject);
        } else {
            return parseJsonObject(jsonObject);
        }
    }

    /**
     * Copies top-level values unchanged, including JSONObject.NULL and nested JSON.
     */
    protected HashMap<String, Object> parseJsonObject(JSONObject jsonObject) {
        HashMap<String, Object> retMap = new HashMap<String, Object>();
        Iterator<String> keysIterator = jsonObject.keys();

        // Iterate over jsonObject keys
        while (keysIterator.hasNext()) {
            try {
                // Loop to get the dynamic key
                String key = keysIterator.next();
                retMap.put(key, jsonObject.get(key));
            }
            catch (JSONException jsonException) {
                Logger.e("failed to parse JSON " + jsonException.getMessage());
            }
        }

        return retMap;
    }
}
