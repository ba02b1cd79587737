/*
 * Holds a key and value string pair and converts it to and from org.json objects. newFromJSON
 * fills a fresh instance through the chaining setters, and equals and hashCode compare both
 * strings.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Auto generated bean class for Branetec SDK communication 
 */
public class Tag implements Serializable {
	private String mKey;
	private String mValue;

	/**
	 * A null argument gives null rather than an empty Tag.
	 */
	public static Tag newFromJSON(JSONObject jsonArg) throws JSONException {
		if (jsonArg == null) {
			return null;
		}
		return new Tag().setFieldsFromJSON(jsonArg);
	}
	/**
	 *  setters
	 */
	public Tag setKey(String arg) {
		mKey = arg;
		return this;
	}
	public Tag setValue(String arg) {
		mValue = arg;
		return this;
	}

	/**
	 *  getters
	 */
	public String getKey() {
		return this.mKey;
	}
	public String getValue() {
		return this.mValue;
	}

	protected Tag setFieldsFromJSON(JSONObject jsonArg) throws JSONException {
		setKey(JSONUtils.optString(jsonArg, "key"));
		setValue(JSONUtils.optString(jsonArg, "value"));
		return this;
	}


	public JSONObject toJSON() throws JSONException {
		JSONObject jsonArg = new JSONObject();


		// Unlike the surrounding beans, no typeName entry is written, so the output holds exactly
		// the two keys that setFieldsFromJSON reads back.
		JSONUtils.putString(jsonArg, "key", mKey);
		JSONUtils.putString(jsonArg, "value", mValue);

		return jsonArg;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Null fields add 0 at their step, so a Tag with both strings null hashes to 31 * (31 * 1
		// + 0) + 0 = 961; equals matches only when each string is equal, case included, or both
		// are null.
		result = prime * result + ((mKey == null) ? 0 : mKey.hashCode());
		result = prime * result + ((mValue == null) ? 0 : mValue.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof Tag))
			return false;
		Tag other = (Tag) obj;
		if (mKey == null) {
			if (other.mKey != null)
				return false;
		} else if (!mKey.equals(other.mKey))
			return false;
		if (mValue == null) {
			if (other.mValue != null)
				return false;
		} else if (!mValue.equals(other.mValue))
			return false;
		return true;
	}
}
