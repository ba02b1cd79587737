package com.branetec.android.util;

import java.math.BigDecimal;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers through which the generated beans read and write their JSON fields.
 * <p>
 * Readers: a null object, a missing key or a JSON null give null. The get/read forms throw
 * JSONException when the value is there but of the wrong kind; the opt forms give null instead.
 * The string, long and URI readers never throw (beans read them where no JSONException is
 * declared): any present value is given as its string form, and a value that is no long or no
 * URI gives null.
 * <p>
 * Writers: a null value writes nothing and leaves any entry already under the key; lists are
 * written as JSON arrays, beans through their toJSON().
 */
public class JsonHelper {

	protected JsonHelper() {
	}

	private static boolean absent(final JSONObject json, final String key) {
		return json == null || key == null || !json.has(key) || json.isNull(key);
	}

	// ---------------------------------------------------------------- strings

	public static String getString(final JSONObject json, final String key) {
		if (absent(json, key)) {
			return null;
		}
		return json.optString(key);
	}

	public static String optString(final JSONObject json, final String key) {
		return getString(json, key);
	}

	public static String readString(final JSONObject json, final String key) {
		return getString(json, key);
	}

	public static List<String> getStringList(final JSONObject json, final String key)
		throws JSONException {
		final JSONArray array = getJSONArray(json, key);
		if (array == null) {
			return null;
		}
		final List<String> list = new ArrayList<String>(array.length());
		for (int i = 0; i < array.length(); i++) {
			list.add(array.isNull(i) ? null : array.getString(i));
		}
		return list;
	}

	public static List<String> readStringList(final JSONObject json, final String key)
		throws JSONException {
		return getStringList(json, key);
	}

	// ---------------------------------------------------------------- numbers

	public static Integer getInteger(final JSONObject json, final String key)
		throws JSONException {
		return absent(json, key) ? null : Integer.valueOf(json.getInt(key));
	}

	public static int getInt(final JSONObject json, final String key) throws JSONException {
		if (json == null) {
			throw new JSONException("No object to read " + key + " from");
		}
		return json.getInt(key);
	}

	public static Integer optInteger(final JSONObject json, final String key) {
		try {
			return getInteger(json, key);
		} catch (JSONException e) {
			return null;
		}
	}

	/** Like the string readers, declares no JSONException: a value that is no number gives null. */
	public static Long getLong(final JSONObject json, final String key) {
		if (absent(json, key)) {
			return null;
		}
		try {
			return Long.valueOf(json.getLong(key));
		} catch (JSONException e) {
			return null;
		}
	}

	public static Long optLong(final JSONObject json, final String key) {
		return getLong(json, key);
	}

	public static List<Long> getLongList(final JSONObject json, final String key)
		throws JSONException {
		final JSONArray array = getJSONArray(json, key);
		if (array == null) {
			return null;
		}
		final List<Long> list = new ArrayList<Long>(array.length());
		for (int i = 0; i < array.length(); i++) {
			list.add(array.isNull(i) ? null : Long.valueOf(array.getLong(i)));
		}
		return list;
	}

	public static Float getFloat(final JSONObject json, final String key) throws JSONException {
		return absent(json, key) ? null : Float.valueOf((float) json.getDouble(key));
	}

	public static Float optFloat(final JSONObject json, final String key) {
		try {
			return getFloat(json, key);
		} catch (JSONException e) {
			return null;
		}
	}

	/** Reads a number or a numeric string without going through double, so no digit is lost. */
	public static BigDecimal getBigDecimal(final JSONObject json, final String key)
		throws JSONException {
		if (absent(json, key)) {
			return null;
		}
		final Object value = json.get(key);
		if (value instanceof BigDecimal) {
			return (BigDecimal) value;
		}
		if (value instanceof Number || value instanceof String) {
			try {
				return new BigDecimal(value.toString().trim());
			} catch (NumberFormatException e) {
				throw new JSONException("Value " + value + " at " + key + " is not a number");
			}
		}
		throw new JSONException("Value " + value + " at " + key + " is not a number");
	}

	public static BigDecimal optBigDecimal(final JSONObject json, final String key) {
		try {
			return getBigDecimal(json, key);
		} catch (JSONException e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- booleans

	public static Boolean getBoolean(final JSONObject json, final String key)
		throws JSONException {
		return absent(json, key) ? null : Boolean.valueOf(json.getBoolean(key));
	}

	public static Boolean readBoolean(final JSONObject json, final String key)
		throws JSONException {
		return getBoolean(json, key);
	}

	public static Boolean optBoolean(final JSONObject json, final String key) {
		try {
			return getBoolean(json, key);
		} catch (JSONException e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- URIs

	/** Declares no JSONException: a value that is no valid URI gives null. */
	public static URI getUri(final JSONObject json, final String key) {
		final String value = getString(json, key);
		if (value == null) {
			return null;
		}
		try {
			return new URI(value);
		} catch (URISyntaxException e) {
			return null;
		}
	}

	public static URI optUri(final JSONObject json, final String key) {
		return getUri(json, key);
	}

	// ---------------------------------------------------------------- objects and arrays

	public static JSONObject getJSONObject(final JSONObject json, final String key)
		throws JSONException {
		return absent(json, key) ? null : json.getJSONObject(key);
	}

	public static JSONObject getJsonObject(final JSONObject json, final String key)
		throws JSONException {
		return getJSONObject(json, key);
	}

	public static JSONObject getObject(final JSONObject json, final String key)
		throws JSONException {
		return getJSONObject(json, key);
	}

	public static JSONObject readObject(final JSONObject json, final String key)
		throws JSONException {
		return getJSONObject(json, key);
	}

	public static JSONObject optJSONObject(final JSONObject json, final String key) {
		return json == null || key == null ? null : json.optJSONObject(key);
	}

	public static JSONObject optJsonObject(final JSONObject json, final String key) {
		return optJSONObject(json, key);
	}

	public static JSONObject optObject(final JSONObject json, final String key) {
		return optJSONObject(json, key);
	}

	public static JSONArray getJSONArray(final JSONObject json, final String key)
		throws JSONException {
		return absent(json, key) ? null : json.getJSONArray(key);
	}

	public static JSONArray getArray(final JSONObject json, final String key)
		throws JSONException {
		return getJSONArray(json, key);
	}

	public static JSONArray optJSONArray(final JSONObject json, final String key) {
		return json == null || key == null ? null : json.optJSONArray(key);
	}

	public static JSONArray optJsonArray(final JSONObject json, final String key) {
		return optJSONArray(json, key);
	}

	public static JSONArray optArray(final JSONObject json, final String key) {
		return optJSONArray(json, key);
	}

	// ---------------------------------------------------------------- writers

	/**
	 * Writes value under key unless it is null. Collections become JSON arrays; an object with a
	 * public toJSON() (a bean) is written as what that returns.
	 */
	public static void put(final JSONObject json, final String key, final Object value)
		throws JSONException {
		if (value == null) {
			return;
		}
		json.put(key, toJsonValue(value));
	}

	public static void putValue(final JSONObject json, final String key, final Object value)
		throws JSONException {
		put(json, key, value);
	}

	public static void putOpt(final JSONObject json, final String key, final Object value)
		throws JSONException {
		put(json, key, value);
	}

	public static void write(final JSONObject json, final String key, final Object value)
		throws JSONException {
		put(json, key, value);
	}

	public static void putString(final JSONObject json, final String key, final String value)
		throws JSONException {
		put(json, key, value);
	}

	public static void putBoolean(final JSONObject json, final String key, final Boolean value)
		throws JSONException {
		put(json, key, value);
	}

	public static void putLong(final JSONObject json, final String key, final Long value)
		throws JSONException {
		put(json, key, value);
	}

	public static void putBigDecimal(final JSONObject json, final String key,
		final BigDecimal value) throws JSONException {
		put(json, key, value);
	}

	public static void putStringList(final JSONObject json, final String key,
		final List<String> value) throws JSONException {
		put(json, key, value);
	}

	public static void putLongList(final JSONObject json, final String key,
		final List<Long> value) throws JSONException {
		put(json, key, value);
	}

	private static Object toJsonValue(final Object value) throws JSONException {
		if (value == null) {
			return JSONObject.NULL;
		}
		if (value instanceof JSONObject || value instanceof JSONArray || value instanceof String
			|| value instanceof Boolean || value instanceof Number) {
			return value;
		}
		if (value instanceof URI || value instanceof Enum || value instanceof Character) {
			return value.toString();
		}
		if (value instanceof Collection) {
			final JSONArray array = new JSONArray();
			for (Object item : (Collection<?>) value) {
				array.put(toJsonValue(item));
			}
			return array;
		}
		try {
			return value.getClass().getMethod("toJSON").invoke(value);
		} catch (NoSuchMethodException e) {
			return value.toString();
		} catch (ReflectiveOperationException e) {
			final Throwable cause = e.getCause();
			if (cause instanceof JSONException) {
				throw (JSONException) cause;
			}
			throw new JSONException("Cannot write " + value.getClass().getName() + ": " + cause);
		}
	}
}
