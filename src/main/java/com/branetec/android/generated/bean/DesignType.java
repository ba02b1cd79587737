package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Standalone bean, not an Entry, so toJSON starts from an empty object and no base fields are read
 * or written.
 */
public class DesignType {
	private String mType;
	private String mId;

	/**
	 * Declares no JSONException, unlike the Entry beans, because only string lookups are made.
	 */
	public static DesignType newFromJSON(JSONObject object) {
		return object == null ? null : new DesignType().setFieldsFromJSON(object);
	}

	public boolean equals(Object object) {
		boolean result = true;

		if (this != object) {
			if (object == null) {
				result = false;
			} else if (!(object instanceof DesignType)) {
				result = false;
			} else {
				DesignType bean = (DesignType) object;
				if (mType == null) {
					if (bean.mType != null) {
						return false;
					}
				} else if (!mType.equals(bean.mType)) {
					return false;
				}
				if (mId == null) {
					if (bean.mId != null) {
						result = false;
					}
				} else if (!mId.equals(bean.mId)) {
					result = false;
				}
			}
		}

		return result;
	}

	public String getId() {
		return mId;
	}

	public String getType() {
		return mType;
	}

	public int hashCode() {
		int hash;
		// A null type and a null id hash to 961. A null type alone gives 31 before the id is mixed
		// in.
		if (mType == null) { hash = 0; } else { hash = mType.hashCode(); }
		hash = 31 + hash;
		if (mId == null) { hash = hash * 31; } else { hash = hash * 31 + mId.hashCode(); }

		return hash;
	}

	protected DesignType setFieldsFromJSON(JSONObject object) {
		setType(JsonHelper.getString(object, "type"));
		setId(JsonHelper.getString(object, "id"));
		return this;
	}

	public DesignType setId(String id) {
		mId = id;
		return this;
	}

	public DesignType setType(String type) {
		mType = type;
		return this;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("typeName", "designType");
		JsonHelper.put(object, "type", mType);
		JsonHelper.put(object, "id", mId);
		return object;
	}

}
