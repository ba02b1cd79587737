package com.branetec.android.util;

import com.branetec.android.NVPairs;

import java.math.BigDecimal;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers for reading and writing JSONObject fields. Readers accept a null object and
 * return null for a missing key or a JSON null. Writers skip a null value and leave any existing
 * entry for the key in place, but they need a non-null target object.
 */
public class JSONUtils {

	/**
	 * Extracts from the JSONObject object the JSONObject, or null if the specified key
	 * does not exists.
	 * 
	 * @param json JSONObject from which to extract the obj
	 * @param key the key within the JSONObject to extract.
	 * 
	 * @return JSONObject object, or null if the specified key does not exists
	 */
	public static final JSONObject optJSONObject(final JSONObject json, final String key) {
		if (json == null) {
			return null;
		} else {
			return json.optJSONObject(key);
		}
	}

	/**
	 * Extracts from the JSONObject object the BigDecimal (read as a long), or null if the
	 * specified key does not exist
	 * 
	 * @param json JSONObject from which to extract the value
	 * @param key the key within the JSONObject to extract.
	 * 
	 * @return extracted value, or null if one of the parameters is null, the key does not
	 * exists in the JSONObject, or the value associated is null
	 * 
	 * @throws JSONException if value can not be converted to as expected.
	 */
	public static final BigDecimal optBigDecimal(final JSONObject json, final String key)
		throws JSONException {
		if (json == null) {
			return null;
		} else if (!json.has(key)) {
			return null;
		} else if (json.isNull(key)) {
			return null;
		} else {
			// getLong truncates a fractional number before it is wrapped, so 12.75 is read back as
			// 12 and the BigDecimal never carries a scale from the JSON.
			return new BigDecimal(json.getLong(key));
		}
	}

	/**
	 * Extracts from the JSONObject object the Boolean, or null if the specified key does not
	 * exists.
	 * 
	 * @param json JSONObject from which to extract the value
	 * @param key the key within the JSONObject to extract.
	 * 
	 * @return extracted value or null if one of the parameters is null or the key
	 * does not exists in the JSONObject or the value associated is null
	 * 
	 * @throws JSONException if value can not be converted to as expected.
	 */
	public static final Boolean optBoolean(final JSONObject json, final String key)
		throws JSONException {
		if (json == null) {
			return null;
		} else if (!json.has(key)) {
			return null;
		} else if (json.isNull(key)) {
			return null;
		} else {
			// getBoolean also accepts the strings "true" and "false"; any other value throws
			// JSONException.
			return json.getBoolean(key);
		}
	}

	/**
	 * Extracts from the JSONObject object the Float, or null if the specified key does not
	 * exist
	 * 
	 * @param json JSONObject from which to extract the value
	 * @param key the key within the JSONObject to extract.
	 * 
	 * @return extracted value, or null if one of the parameters is null, the key does not
	 * exists in the JSONObject, or the value associated is null
	 * 
	 * @throws JSONException if value can not be converted to as expected.
	 */
	public static final Float optFloat(final JSONObject json, final String key)
		throws JSONException {
		if (json == null) {
			return null;
		} else if (!json.has(key)) {
			return null;
		} else if (json.isNull(key)) {
			return null;
		} else {
			// The number is read as a double and then narrowed. Precision beyond about seven
			// significant digits is lost, and a magnitude above Float.MAX_VALUE, such as 1e39,
			// becomes Infinity.
			final double doubleValue = json.getDouble(key);
			return new Float((float) doubleValue);
		}
	}

	/**
	 * Extracts from the JSONObject if the specified key exists a JSONArray as a List<Float>
	 * null otherwise.
	 * 
	 * @param json JSONObject from which to extract the value
	 * @param key the key within the JSONObject to extract.
	 * 
	 * @return extracted values, null if one of the parameters is null, the key does not
	 * exists in the JSONObject, or the value associated with the key is null. Note that
	 * if the JSONArray is empty the list will be empty, not null
	 * 
	 * @throws JSONException if value can not be converted to as expected.
	 */
	public static final List<Float> optFloatList(final JSONObject json, final String key)
		throws JSONException {
		if (json == null) {
			return null;
		} else if (!json.has(key)) {
			return null;
		} else if (json.isNull(key)) {
			return null;
		} else {
			// getJSONArray throws JSONException when the value is present but is not an array, so
			// a lone number does not become a one-element list.
			final JSONArray array = json.getJSONArray(key);
			final List<Float> rc = new ArrayList<Float>();;
			int i;
			final int len = array.length();

			for (i = 0; i < len; ++i) {
				// Each element passes through its double's decimal text before becoming a Float,
				// so 2.5 becomes "2.5" and then 2.5f. A non-numeric element throws JSONException
				// from getDouble, and no partial list is returned.
				rc.add(Float.valueOf(String.valueOf(array.getDouble(i))));
			}
			return rc;
		}
	}

	/**
	 * Extracts from the JSONObject object the int, or null if the specified key does not
	 * exist
	 * 
	 * @param json JSONObject from which to extract the value
	 * @param key the key within the JSONObject to extract.
	 * 
	 * @return extracted values or null if one of the parameters is null, or the key 
	 * does not exists in the JSONObject, or the value associated is null
	 * 
	 * @throws JSONException if value can not be converted to the expected type
	 */
	public static final Integer optInteger(final JSONObject json, final String key)
		throws JSONException {
		if (json == null) {
			return null;
		} else if (!json.has(key)) {
			return null;
		} else if (json.isNull(key)) {
			return null;
		} else {
			return Integer.valueOf(json.getInt(key));
		}
	}

	/**
	 * Extracts from the JSONObject if the specified key a JSONArray as a List<JSONObject>
	 * null otherwise.
	 * 
	 * @param json JSONObject from which to extract the value
	 * @param key the key within the JSONObject to extract.
	 * 
	 * @return extracted values, null if one of the parameters is null, the key does
	 * not exists in the JSONObject, or the value associated with the key is null. Note that
	 * if the JSONArray is empty the list will be empty, not null
	 * 
	 * @throws JSONException if value can not be converted to as expected.
	 */
	public static final List<JSONObject> optJSONObjectList(final JSONObject json,
		final String key)
		throws JSONException {
		if (json == null) {
			return null;
		} else if (!json.has(key)) {
			return null;
		} else if (json.isNull(key)) {
			return null;
		} else {
			// A non-array value throws here rather than being wrapped; optJSONArray is the reader
			// that wraps.
			final JSONArray array = json.getJSONArray(key);
			final List<JSONObject> rc = new ArrayList<JSONObject>();;
			int i;
			final int len = array.length();

			for (i = 0; i < len; ++i) {
				// Every element must be a JSON object; a number, a string or a JSON null element
				// throws JSONException.
				rc.add(array.getJSONObject(i));
			}
			return rc;
		}
	}

    /**
     * Extracts from the JSONObject object the JSONArray, or null if the specified key does not exists.
     * Note: If the object contains singular JSONObject instead of JSONObject Array, a JSONArray of
     * the single member will be returned.
     *
     * @param json JSONObject from which to extract the obj array
     * @param key the key within the JSONObject to extract.
     *
     * @return JSONArray object, or null if the specified key does not exists
     */
    public static final JSONArray optJSONArray(final JSONObject json, final String key)
            throws JSONException {
        if (json == null) {
            return null;
        } else if (!json.has(key)) {
            return null;
        } else if (json.get(key) == null) {
            return null;
        } else {
            Object obj = json.get(key);
            // A JSON null comes back as the JSONObject.NULL sentinel rather than Java null, so it
            // is caught here; otherwise it would be wrapped into a one-element array.
            if (obj == JSONObject.NULL) {
                return null;
            } else if (obj instanceof JSONArray) {
                return (JSONArray)obj;
            } else {
                // Any non-array value is wrapped, whether object, string or number, so
                // {"k":{"a":1}} yields [{"a":1}] and {"k":5} yields [5].
                JSONArray array = new JSONArray();
                array.put(obj);
                return array;
            }
        }
    }

	/**
	 * Extracts from the JSONObject object the long, or null if the specified key does not
	 * exist
	 * 
	 * @param json JSONObject from which to extract the value
	 * @param key the key within the JSONObject to extract.
	 * 
	 * @return extracted values or null if one of the parameters is null, or the key 
	 * does not exists in the JSONObject, or the value associated is null
	 * 
	 * @throws JSONException if value can not be converted to the expected type
	 */
	public static final Long optLong(final JSONObject json, final String key)
		throws JSONException {
		if (json == null) {
			return null;
		} else if (!json.has(key)) {
			return null;
		} else if (json.isNull(key)) {
			return null;
		} else {
			// getLong truncates fractions, so 3.9 is returned as 3.
			final long rc = json.getLong(key);
			return Long.valueOf(rc);
		}
	}

	/**
	 * Extracts from a JSONObject if the specified key a JSONArray as a List<Long>
	 * null otherwise.
	 * 
	 * @param json JSONObject from which to extract the value
	 * @param key the key within the JSONObject to extract.
	 * 
	 * @return extracted values, null if one of the parameters is null, the key does
	 * not exists in the JSONObject, or the value associated with the key is null. Note that
	 * if the JSONArray is empty the list will be empty, not null
	 * 
	 * @throws JSONException if value can not be converted to as expected.
	 */
	public static final List<Long> optLongList(final JSONObject json, final String key)
		throws JSONException {
		if (json == null) {
			return null;
		} else if (!json.has(key)) {
			return null;
		} else if (json.isNull(key)) {
			return null;
		} else {
			final JSONArray array = json.getJSONArray(key);
			final List<Long> rc = new ArrayList<>();
			int i;
			final int len = array.length();

			for (i = 0; i < len; ++i) {
				// Elements are truncated the same way as in optLong; a non-numeric element throws
				// JSONException and no partial list is returned.
				rc.add(Long.valueOf(array.getLong(i)));
			}
			return rc;
		}
	}

	/**
	 * Extracts from the JSONObject object the NVPairs, or null if the specified key
	 * does not exists
	 * 
	 * @param json JSONObject from which to extract the NVPairs
	 * @param key the key within the JSONObject to extract.
	 * 
	 * @return extracted NVPairs, or null self if one of the parameters is null
	 * or the key does not exists in the JSONObject or the value associated is null
	 * 
	 * @throws JSONException if value can not be converted to as expected.
	 */
	public static final NVPairs optNVPairs(final JSONObject json, final String key)
		throws JSONException {
		if (json == null) {
			return null;
		} else if (!json.has(key)) {
			return null;
		} else if (json.isNull(key)) {
			return null;
		} else {
			// The value must be a JSON object; any other type makes getJSONObject throw before
			// NVPairs sees it.
			return NVPairs.newFromJSON(json.getJSONObject(key));
		}
	}

	/**
	 * Extracts from the JSONObject object the String, or null if the specified key does not
	 * exist
	 * 
	 * @param json JSONObject from which to extract the value
	 * @param key the key within the JSONObject to extract.
	 * 
	 * @return extracted values or null if one of the parameters is null, or the key
	 * does not exists in the JSONObject, or the value associated is null
	 * 
	 * @throws JSONException if value can not be converted to the expected type
	 */
	public static final String optString(final JSONObject json, final String key)
		throws JSONException {
		if (json == null) {
			return null;
		} else if (!json.has(key)) {
			return null;
		} else if (json.isNull(key)) {
			return null;
		} else {
			// Missing keys and JSON null were excluded above. A non-string value is returned as
			// its text, so 5 comes back as "5".
			return json.optString(key, null);
		}
	}

	/**
	 * Extracts from the JSONObject object a JSONArray as a List<String>, or null if the
	 * specified key does not exists
	 * 
	 * @param json JSONObject from which to extract the value
	 * @param key the key within the JSONObject to extract.
	 * 
	 * @return extracted values, or null if one of the parameters is null, or the key
	 * does not exists in the JSONObject, or the value associated is null
	 * 
	 * @throws JSONException if value can not be converted to as expected.
	 */
	public static final List<String> optStringList(final JSONObject json,
		final String key)
		throws JSONException {
		if (json == null) {
			return null;
		} else if (!json.has(key)) {
			return null;
		} else if (json.isNull(key)) {
			return null;
		} else {
			final JSONArray array = json.getJSONArray(key);
			final List<String> rc = new ArrayList<String>();;
			int i;
			final int len = array.length();

			for (i = 0; i < len; ++i) {
				rc.add(array.getString(i));
			}
			return rc;
		}
	}

	/**
	 * Extracts from the JSONObject object the URI, or null if the specified key
	 * does not exists
	 * 
	 * @param json JSONObject from which to extract the value
	 * @param key the key within the JSONObject to extract.
	 * 
	 * @return extracted value, or null if one of the parameters is null, or the key
	 * does not exists in the JSONObject, or the value associated is null
	 * 
	 * @throws JSONException if value can not be converted to as expected.
	 */
	public static final URI optURI(final JSONObject json, final String key)
		throws JSONException {
		if (json == null) {
			return null;
		} else if (!json.has(key)) {
			return null;
		} else if (json.isNull(key)) {
			return null;
		} else {
			try {
				// A string that is not a valid URI, such as one containing a space, is reported as
				// a JSONException naming the key, so callers handle only one exception type.
				return new URI(json.getString(key));
			} catch (final URISyntaxException e) {
				final JSONException e2 = new JSONException("Bad URI value for " + key);
				
				// Keeps the original URISyntaxException reachable through getCause.
				e2.initCause(e);
				throw e2;
			}
		}
	}

	/**
	 * Puts in the specified JSONObject object the specified value for the specified key
	 * 
	 * @param json JSONObject to put the value on
	 * @param key the key within the JSONObject to associate the value to.
	 * @param value the BigDecimal to add to the JSONObject to the specified key
	 * 
	 * @throws JSONException if value can not be converted to the expected type
	 */
	public static final void putBigDecimal(final JSONObject json, final String key,
		final BigDecimal value)
		throws JSONException {
		if (value == null) {
			return;
		}
		// longValue drops the fraction, so 12.75 is stored as 12; a value outside the long range
		// keeps only its low-order 64 bits.
		json.put(key, value.longValue());
	}

	/**
	 * Puts a list of BigDecimal to the specified json for the specified key
	 * 
	 * @param json JSONObject to put the value on
	 * @param key the key within the JSONObject to associate the value to.
	 * @param list the List of values to add to the JSONObject for the specified key
	 * 
	 * @throws JSONException if value can not be converted to as expected.
	 */
	public static final void putBigDecimalList(final JSONObject json,
		final String key,
		final List<BigDecimal> list)
		throws JSONException {
		if (list == null) {
			return;
		}
		final JSONArray array = new JSONArray();

		final Iterator<BigDecimal> itr = list.iterator();
		while (itr.hasNext()) {
			// A null element throws NullPointerException here, after earlier elements were added
			// to the array but before anything is put on json.
			array.put(itr.next().longValue());
		}

		json.put(key, array);
	}

	/**
	 * Puts in the specified JSONObject object the specified value for the specified key
	 * 
	 * @param json JSONObject to put the value on
	 * @param key the key within the JSONObject to associate the value to.
	 * @param value the Boolean to add to the JSONObject to the specified key
	 * 
	 * @throws JSONException if value can not be converted to the expected type
	 */
	public static final void putBoolean(final JSONObject json, final String key,
		final Boolean value)
		throws JSONException {
		if (value == null) {
			return;
		}
		json.put(key, value.booleanValue());
	}

	/**
	 * Puts a list of Boolean to the specified json for the specified key
	 * 
	 * @param json JSONObject to put the value on
	 * @param key the key within the JSONObject to associate the value to.
	 * @param list the List of values to add to the JSONObject for the specified key
	 * 
	 * @throws JSONException if value can not be converted to as expected.
	 */
	public static final void putBooleanList(final JSONObject json,
		final String key,
		final List<Boolean> list)
		throws JSONException {
		if (list == null) {
			return;
		}
		final JSONArray array = new JSONArray();

		final Iterator<Boolean> itr = list.iterator();
		while (itr.hasNext()) {
			// Elements must be non-null, because unboxing a null throws NullPointerException
			// before json is touched.
			array.put(itr.next().booleanValue());
		}

		json.put(key, array);
	}

	/**
	 * Puts in the specified JSONObject object the specified value for the specified key
	 * 
	 * @param json JSONObject to put the value on
	 * @param key the key within the JSONObject to associate the value to.
	 * @param value the Float to add to the JSONObject to the specified key
	 * 
	 * @throws JSONException if value can not be converted to the expected type
	 */
	public static final void putFloat(final JSONObject json, final String key,
		final Float value)
		throws JSONException {
		if (value == null) {
			return;
		}
		// The float is widened to double on the way in, so 0.1f is stored as 0.10000000149011612.
		// NaN or infinite values raise JSONException.
		json.put(key, value.floatValue());
	}

	/**
	 * Puts a list of Float to the specified json for the specified key
	 * 
	 * @param json JSONObject to put the value on
	 * @param key the key within the JSONObject to associate the value to.
	 * @param list the List of values to add to the JSONObject for the specified key
	 * 
	 * @throws JSONException if value can not be converted to as expected.
	 */
	public static final void putFloatList(final JSONObject json, final String key,
		final List<Float> list)
		throws JSONException {
		if (list == null) {
			return;
		}
		final JSONArray array = new JSONArray();

		final Iterator<Float> itr = list.iterator();
		while (itr.hasNext()) {
			// Each element is widened to double as in putFloat. A non-finite element throws
			// JSONException and a null one throws NullPointerException, in both cases before json
			// is changed.
			array.put(itr.next().floatValue());
		}

		json.put(key, array);
	}

	/**
	 * Puts in the specified JSONObject object the specified value for the specified key
	 * 
	 * @param json JSONObject to put the value on
	 * @param key the key within the JSONObject to associate the value to.
	 * @param value the Integer to add to the JSONObject to the specified key
	 * 
	 * @throws JSONException if value can not be converted to the expected type
	 */
	public static final void putInteger(final JSONObject json, final String key,
		final Integer value)
		throws JSONException {
		if (value == null) {
			return;
		}
		json.put(key, value.intValue());
	}

	/**
	 * Puts a list of Integer to the specified json for the specified key
	 * 
	 * @param json JSONObject to put the value on
	 * @param key the key within the JSONObject to associate the value to.
	 * @param list the List of values to add to the JSONObject for the specified key
	 * 
	 * @throws JSONException if value can not be converted to as expected.
	 */
	public static final void putIntegerList(final JSONObject json,
		final String key,
		final List<Integer> list)
		throws JSONException {
		if (list == null) {
			return;
		}
		final JSONArray array = new JSONArray();

		Integer value;
		final Iterator<Integer> itr = list.iterator();
		while (itr.hasNext()) {
			value = itr.next();
			// A null element throws NullPointerException on unboxing.
			array.put(value.intValue());
		}

		json.put(key, array);
	}

	/**
	 * Puts in the specified JSONObject object the specified value for the specified key
	 * 
	 * @param json JSONObject to put the value on
	 * @param key the key within the JSONObject to associate the value to.
	 * @param value the JSONObject to add to the JSONObject to the specified key
	 * 
	 * @throws JSONException if value can not be converted to the expected type
	 */
	public static final void putJSONObject(final JSONObject json, final String key,
		final JSONObject value)
		throws JSONException {
		if (value == null) {
			return;
		}
		json.put(key, value);
	}

	/**
	 * Puts a list of JSONObject to the specified json for the specified key
	 * 
	 * @param json JSONObject to put the value on
	 * @param key the key within the JSONObject to associate the value to.
	 * @param list the List of values to add to the JSONObject for the specified key
	 * 
	 * @throws JSONException if value can not be converted to as expected.
	 */
	public static final void putJSONObjectList(final JSONObject json, final String key,
		final List<JSONObject> list)
		throws JSONException {
		if (list == null) {
			return;
		}
		final JSONArray array = new JSONArray();

		final Iterator<JSONObject> itr = list.iterator();
		while (itr.hasNext()) {
			array.put(itr.next());
		}

		json.put(key, array);
	}

	/**
	 * Puts in the specified JSONObject object the specified value for the specified key
	 * 
	 * @param json JSONObject to put the value on
	 * @param key the key within the JSONObject to associate the value to.
	 * @param value the Long to add to the JSONObject to the specified key
	 * 
	 * @throws JSONException if value can not be converted to the expected type
	 */
	public static final void putLong(final JSONObject json, final String key,
		final Long value)
		throws JSONException {
		if (value == null) {
			return;
		}
		json.put(key, value.longValue());
	}

	/**
	 * Puts a list of Long to the specified json for the specified key
	 * 
	 * @param json JSONObject to put the value on
	 * @param key the key within the JSONObject to associate the value to.
	 * @param list the List of values to add to the JSONObject for the specified key
	 * 
	 * @throws JSONException if value can not be converted to as expected.
	 */
	public static final void putLongList(final JSONObject json,
		final String key,
		final List<Long> list)
		throws JSONException {
		if (list == null) {
			return;
		}
		final JSONArray array = new JSONArray();

		Long value;
		final Iterator<Long> itr = list.iterator();
		while (itr.hasNext()) {
			value = itr.next();
			// A null element throws NullPointerException on unboxing.
			array.put(value.longValue());
		}

		json.put(key, array);
	}

	/**
	 * Puts in the specified JSONObject object the specified NVPairs for the specified key
	 * as a JSONObject
	 * 
	 * @param json JSONObject to put the value on
	 * @param key the key within the JSONObject to associate the value to.
	 * @param pairs NVPairs to add to the JSONObject as a JSONObject
	 * 
	 * @throws JSONException if value can not be converted to as expected.
	 */
	public static final void putNVPairs(final JSONObject json, final String key,
		final NVPairs pairs)
		throws JSONException {
		if (pairs == null) {
			return;
		}
		json.put(key, pairs.toJSON());
	}

	/**
	 * Puts in the specified JSONObject object the specified string for the specified key
	 * 
	 * @param json JSONObject to put the value on
	 * @param key the key within the JSONObject to associate the value to.
	 * @param value the String to add to the JSONObject for the specified key
	 * 
	 * @throws JSONException if value can not be converted to as expected.
	 */
	public static final void putString(final JSONObject json, final String key,
		final String value)
		throws JSONException {
		if (value == null) {
			return;
		}

		json.put(key, value);
	}

	/**
	 * Puts a list of String to the specified json for the specified key
	 * 
	 * @param json JSONObject to put the value on
	 * @param key the key within the JSONObject to associate the value to.
	 * @param list the List of values to add to the JSONObject for the specified key
	 * 
	 * @throws JSONException if value can not be converted to as expected.
	 */
	public static final void putStringList(final JSONObject json,
		final String key,
		final List<String> list)
		throws JSONException {
		// An empty list writes nothing and leaves the key absent, whereas the other list writers
		// store an empty array.
		if ((list == null) || (list.size() == 0)) {
			return;
		}
		final JSONArray array = new JSONArray();

		final Iterator<String> itr = list.iterator();
		while (itr.hasNext()) {
			array.put(itr.next());
		}

		json.put(key, array);
	}

	/**
	 * Puts in the specified JSONObject object the specified URI for the specified key
	 * 
	 * @param json JSONObject to put the value on
	 * @param key the key within the JSONObject to associate the value to.
	 * @param value the URI to add to the JSONObject for the specified key
	 * 
	 * @throws JSONException if value can not be converted to as expected.
	 */
	public static final void putURI(final JSONObject json, final String key, final URI value)
		throws JSONException {
		if (value == null) {
			return;
		}

		// Stored as its string form, which optURI parses back.
		json.put(key, value.toString());
	}

	/**
	 * Puts a list of URI to the specified json for the specified key
	 * 
	 * @param json JSONObject to put the value on
	 * @param key the key within the JSONObject to associate the value to.
	 * @param list the List of values to add to the JSONObject for the specified key
	 * 
	 * @throws JSONException if value can not be converted to as expected.
	 */
	public static final void putURIList(final JSONObject json, final String key,
		final List<URI> list)
		throws JSONException {
		if (list == null) {
			return;
		}
		final JSONArray array = new JSONArray();

		final Iterator<URI> itr = list.iterator();
		while (itr.hasNext()) {
			// Each URI is stored as its string form; a null element throws NullPointerException.
			array.put(itr.next().toString());
		}

		json.put(key, array);
	}
}
