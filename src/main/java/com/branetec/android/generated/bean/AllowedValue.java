package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract Entity: AllowedValue
 * 
 */
public abstract class AllowedValue {

	private Long mSupplementalMrchId;

	/**
	 * Creates and initializes a new instance of AllowedValue using the provided JSON.
	 * 
	 * @param json			a JSON definition of an AllowedValue
	 * 
	 * @return				a newly constructed instance of the domain object indicated by the typeName
	 *         in the provided JSON
	 * 
	 * @throws JSONException 
	 */
	public static AllowedValue newFromJSON(JSONObject json) throws JSONException {

		AllowedValue result	= null;

		if (json != null) {

			// The concrete subtype is chosen by typeName. A null json or a missing typeName gives
			// null; an unknown name throws IllegalArgumentException, which is unchecked and so not
			// covered by the declared JSONException.
			String typeName = JsonHelper.getString(json, "typeName");

			if (typeName != null) {

				// Names are matched case-sensitively with equals, so "NumericRange" would fall
				// through to the exception.
				if (typeName.equals("argbColorChoice")) {

					result = ArgbColorChoice.newFromJSON(json);

				} else if (typeName.equals("numericRange")) {

					result = NumericRange.newFromJSON(json);

				} else if (typeName.equals("enumeratedValue")) {

					result = EnumeratedValue.newFromJSON(json);

				} else {

					throw new IllegalArgumentException(
						"Unexpected type: '" + typeName + "' while parsing AllowedValue");
				}
			}
		}

		return result;
	}

	/**
	 * Compares only supplementalMrchId, and the instanceof test admits any AllowedValue subtype,
	 * so instances of different subclasses can be equal here.
	 */
	@Override
	public boolean equals(Object other) {

		if (this == other) {

			return true;
		} else if (other == null) {

			return false;
		} else if (!(other instanceof AllowedValue)) {

			return false;
		}

		final AllowedValue that = (AllowedValue)other;

		return (
			(this.mSupplementalMrchId == null ? that.mSupplementalMrchId == null : this.mSupplementalMrchId.equals(that.mSupplementalMrchId)) && 
  
			true);
	}

	/**
	 * @return		a Long value representing the supplementalMrchId value
	 */
	public Long getSupplementalMrchId() {

		return mSupplementalMrchId;
	}

	@Override
	public int hashCode() {

		int result = 1;

		// A null id hashes to 31; an id of 7 hashes to 31 + 7 = 38, since Long.hashCode of a small
		// non-negative value is the value itself.
		result = (result * 31) + (this.mSupplementalMrchId == null ? 0 : this.mSupplementalMrchId.hashCode());

		return result;
	}

	/**
	 * Sets the fields of this AllowedValue bean to match those
	 * of the provided parameter.
	 * 
	 * @param json		a JSON definition of a AllowedValue
	 * 
	 * @return			this AllowedValue, for command chaining
	 * 
	 * @throws JSONException			if thrown by AllowedValue when parsing
	 */
	protected AllowedValue setFieldsFromJSON(JSONObject json) throws JSONException {

		setSupplementalMrchId(JsonHelper.getLong(json, "supplementalMrchId"));

		return this;
	}

	/**
	 * Initializes the supplementalMrchId field based on the provided parameter
	 * 
	 * @param supplementalMrchId		a Long value representing the supplementalMrchId to use
	 * 
	 * @return				this AllowedValue object, for command chaining
	 */
	public AllowedValue setSupplementalMrchId(Long supplementalMrchId) {

		mSupplementalMrchId = supplementalMrchId;

		return this;
	}

	/**
	 * Creates a JSON representation of this AllowedValue object
	 * using the values set on this object.
	 * 
	 * @return		a JSON representation of this AllowedValue object
	 * 
	 * @throws JSONException 
	 */
	public JSONObject toJSON() throws JSONException {

		JSONObject result = new JSONObject();

		result.put("typeName", "allowedValue");

		JsonHelper.put(result, "supplementalMrchId", mSupplementalMrchId);

		return result;
	}
}
