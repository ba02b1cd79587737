package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for errorsType Auto-generated from JSON schema
 */
@SuppressWarnings("unused")
public class ErrorsType implements Serializable {

	private String	mCommerceErrorCode;
	private String	mDescription;

	/**
	 * Constructs an ErrorsType from JSON.
	 */
	public static ErrorsType newFromJSON(JSONObject json) throws JSONException {
		// A null input yields null rather than an empty bean, so callers must null-check the
		// result.
		if (json == null) {
			return null;
		}
		return new ErrorsType().setFieldsFromJSON(json);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof ErrorsType))
			return false;
		ErrorsType other = (ErrorsType)obj;
		// Equality is field by field, and two nulls count as equal. Keep this field set identical
		// to the one hashed in hashCode.
		if (mCommerceErrorCode == null) {
			if (other.mCommerceErrorCode != null)
				return false;
		} else if (!mCommerceErrorCode.equals(other.mCommerceErrorCode))
			return false;
		if (mDescription == null) {
			if (other.mDescription != null)
				return false;
		} else if (!mDescription.equals(other.mDescription))
			return false;
		return true;
	}

	/**
	 * Corresponding error code of validation failed from Commerce Server
	 * @return CommerceErrorCode
	 */
	public String getCommerceErrorCode() {
		return mCommerceErrorCode;
	}

	/**
	 * High level detail of the error
	 * @return Description
	 */
	public String getDescription() {
		return mDescription;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Each step is 31 * result + field hash, with null contributing 0. With both fields null
		// the result is 31 * (31 * 1 + 0) + 0 = 961. The fields are mutable, so changing one while
		// the bean sits in a hash-based collection makes it unreachable there.
		result =
		         prime
		                  * result
		                  + ((mCommerceErrorCode == null) ? 0
		                           : mCommerceErrorCode.hashCode());
		result =
		         prime * result
		                  + ((mDescription == null) ? 0 : mDescription.hashCode());
		return result;
	}

	/**
	 * Sets the corresponding error code of validation failed from Commerce Server
	 * @param commerceErrorCode
	 * @return
	 */
	public ErrorsType setCommerceErrorCode(String commerceErrorCode) {
		mCommerceErrorCode = commerceErrorCode;
		return this;

	}

	/**
	 * Sets the high level detail of the error
	 * @param description
	 * @return
	 */
	public ErrorsType setDescription(String description) {
		mDescription = description;
		return this;

	}

	/**
	 * Sets this object's internal attributes from JSON.
	 */
	protected ErrorsType setFieldsFromJSON(JSONObject json)
	         throws JSONException {
		setCommerceErrorCode(JSONUtils.optString(json, "commerceErrorCode"));
		setDescription(JSONUtils.optString(json, "description"));
		return this;
	}

	/**
	 * Dumps this object in JSON form.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		// typeName is written as a fixed marker and is never read back by setFieldsFromJSON.
		json.put("typeName", "errorsType");
		JSONUtils.putString(json, "commerceErrorCode", mCommerceErrorCode);
		JSONUtils.putString(json, "description", mDescription);
		return json;
	}

}
