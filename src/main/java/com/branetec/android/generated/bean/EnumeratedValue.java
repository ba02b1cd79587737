/*
 * Extends AllowedValue with a supplementalMrchId number and a string value, mapped to JSON under
 * "supplementalMrchId" and "value". Parsing and serialising run the superclass step first and then
 * handle these two fields, and toJSON overwrites the type name with "enumeratedValue".
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class EnumeratedValue extends AllowedValue {

	/**
	 * Boxed Long, so an unset id stays null and is kept apart from zero in equals and hashCode.
	 */
	private Long	mSupplementalMrchId;

	private String	mValue;

	public EnumeratedValue() {
		super();
	}

	/**
	 * Only the two fields declared here are compared, so anything held by the superclass plays no
	 * part in equality or in hashCode.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;

		if (!(obj instanceof EnumeratedValue))
			return false;

		EnumeratedValue that = (EnumeratedValue)obj;
		if (this.mSupplementalMrchId == null) {
			if (that.mSupplementalMrchId != null)
				return false;
		}
		else if (!this.mSupplementalMrchId.equals(that.mSupplementalMrchId))
			return false;

		if (this.mValue == null) {
			if (that.mValue != null)
				return false;
		}
		else if (!this.mValue.equals(that.mValue))
			return false;

		return true;
	}

	public Long getSupplementalMrchId() {
		return mSupplementalMrchId;
	}

	public String getValue() {
		return mValue;
	}

	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mSupplementalMrchId == null) ? 0 : mSupplementalMrchId.hashCode());
		// For id 5 and a null value, Long.hashCode of 5 is 5, so 31 * 1 + 5 = 36, then 31 * 36 + 0
		// = 1116.
		result = prime * result + ((mValue == null) ? 0 : mValue.hashCode());
		return result;
	}

	public static EnumeratedValue newFromJSON(JSONObject jo) throws JSONException {
		return jo == null ? null : new EnumeratedValue().setFieldsFromJSON(jo);
	}

	protected EnumeratedValue setFieldsFromJSON(JSONObject jo) throws JSONException {
		// The superclass step runs first, so its fields are set before these two are read.
		super.setFieldsFromJSON(jo);
		setSupplementalMrchId(JsonHelper.getLong(jo, "supplementalMrchId"));
		setValue(JsonHelper.getString(jo, "value"));
		return this;
	}

	public EnumeratedValue setSupplementalMrchId(Long supplementalMrchId) {
		this.mSupplementalMrchId = supplementalMrchId;
		return this;
	}

	public EnumeratedValue setValue(String value) {
		this.mValue = value;
		return this;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject jo = super.toJSON();
		// Put after super.toJSON so this name replaces any type name the superclass wrote.
		jo.put("typeName", "enumeratedValue");
		JsonHelper.put(jo, "supplementalMrchId", mSupplementalMrchId);
		JsonHelper.put(jo, "value", mValue);
		return jo;
	}


}
