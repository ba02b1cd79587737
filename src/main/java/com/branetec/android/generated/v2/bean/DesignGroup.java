package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bean with two string fields, designType and id.
 */
public class DesignGroup {

	/**
	 * Returns a new DesignGroup from the data found in the JSONObject containing
	 * the correct keys. Returns null when JSONObject is null.
	 * 
	 * @param json
	 *            the object to read the JSON from
	 * @return a new instance of DesignGroup
	 */
	public static DesignGroup newFromJSON(JSONObject json) {
		// A null input gives null, not an empty DesignGroup.
		if (json == null) {
			return null;
		}
		return new DesignGroup().setFieldsFromJSON(json);
	}

	private String mDesignType;
	private String mId;

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof DesignGroup)) {
			return false;
		}
		DesignGroup other = (DesignGroup) obj;
		if (mDesignType == null) {
			if (other.mDesignType != null) {
				return false;
			}
		}
		else if (!mDesignType.equals(other.mDesignType)) {
			return false;
		}
		if (mId == null) {
			if (other.mId != null) {
				return false;
			}
		}
		else if (!mId.equals(other.mId)) {
			return false;
		}
		return true;
	}
	/**
	 * @return the designType
	 */
	public String getDesignType() {
		return mDesignType;
	}
	/**
	 * @return the id
	 */
	public String getId() {
		return mId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same fields as equals, so equal groups hash alike.
		result = prime * result + ((mDesignType == null) ? 0 : mDesignType.hashCode());
		result = prime * result + ((mId == null) ? 0 : mId.hashCode());
		return result;
	}
	/**
	 * @param designType	 the designType to set
	 */
	public DesignGroup setDesignType(String designType) {
		mDesignType = designType;
		return this;
	}

	/**
	 * Pulls the known key values out of the JSONObject and sets them on this
	 * DesignGroup, which is then returned.
	 * 
	 * @param json
	 *            the object to read the JSON from
	 * @return this DesignGroup
	 */
	protected DesignGroup setFieldsFromJSON(JSONObject json) {
		setDesignType(JsonHelper.optString(json, "designType"));
		setId(JsonHelper.optString(json, "id"));
		return this;
	}
	
	/**
	 * @param id	 the id to set
	 */
	public DesignGroup setId(String id) {
		mId = id;
		return this;
	}

	/**
	 * Returns a new JSONObject containing this object as a JSonObject.
	 * 
	 * @return the a JSonObject representation
	 * @throws JSONException
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		// The typeName tag is written for output only; setFieldsFromJSON does not read it.
		json.put("typeName", "designGroup");
		JsonHelper.putValue(json, "designType", mDesignType);
		JsonHelper.putValue(json, "id", mId);
		return json;
	}

}
