/*
 * Holds one key/value string pair and converts it to and from a flat JSON object under the
 * "discoveryGroupMetadata" type name. It has no base class, and reading declares no JSONException.
 * DiscoveryGroup can therefore build an entry from each array element without extra handling.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryGroupMetadata {
	private String mKey;
	private String mValue;

	/**
	 * A null object yields null, which DiscoveryGroup's parsing then adds to its list as a null
	 * entry.
	 */
	public static DiscoveryGroupMetadata newFromJSON(JSONObject object) {
		return object == null ? null : new DiscoveryGroupMetadata().setFieldsFromJSON(object);
	}

	public boolean equals(Object object) {
		boolean result = true;

		if (this != object) {
			if (object == null) {
				result = false;
			} else if (!(object instanceof DiscoveryGroupMetadata)) {
				result = false;
			} else {
				DiscoveryGroupMetadata bean = (DiscoveryGroupMetadata) object;
				// The key is checked first and returns false on a mismatch; the value check only
				// sets result.
				if (mKey == null) {
					if (bean.mKey != null) {
						return false;
					}
				} else if (!mKey.equals(bean.mKey)) {
					return false;
				}
				if (mValue == null) {
					if (bean.mValue != null) {
						result = false;
					}
				} else if (!mValue.equals(bean.mValue)) {
					result = false;
				}
			}
		}

		return result;
	}

	public String getKey() {
		return mKey;
	}

	public String getValue() {
		return mValue;
	}

	public int hashCode() {
		int hash;
		// Key "a" with a null value gives (97 + 31) * 31 = 3968.
		if (mKey == null) { hash = 0; } else { hash = mKey.hashCode(); }
		hash = 31 + hash;
		if (mValue == null) { hash = hash * 31; } else { hash = hash * 31 + mValue.hashCode(); }

		return hash;
	}

	protected DiscoveryGroupMetadata setFieldsFromJSON(JSONObject object) {
		setKey(JsonHelper.getString(object, "key"));
		setValue(JsonHelper.getString(object, "value"));
		return this;
	}

	public DiscoveryGroupMetadata setKey(String key) {
		mKey = key;
		return this;
	}

	public DiscoveryGroupMetadata setValue(String value) {
		mValue = value;
		return this;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("typeName", "discoveryGroupMetadata");
		JsonHelper.put(object, "key", mKey);
		JsonHelper.put(object, "value", mValue);
		return object;
	}

}
