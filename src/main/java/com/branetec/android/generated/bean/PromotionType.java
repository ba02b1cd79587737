/*
 * Describes a promotion as an Entry subtype, with an identifier, a description, an isAdded flag
 * and an expiry date kept as a string. newFromJSON builds an instance, and setFieldsFromJSON first
 * lets Entry read its keys, then reads the four local ones. toJSON extends Entry's JSON and sets
 * typeName to promotionType. equals and hashCode agree on the four fields declared here.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionType extends Entry {

	private String mPromotionOid;
	private String mDescription;
	private Boolean mIsAdded;
	/**
	 * The expiry date stays a raw string; no code here parses or checks its format.
	 */
	private String mExpiryDate;

	/**
	 * Null input gives null; otherwise returns the instance filled by setFieldsFromJSON.
	 */
	public static PromotionType newFromJSON(JSONObject pJsonObject) throws JSONException {
		return pJsonObject == null ? null : new PromotionType().setFieldsFromJSON(pJsonObject);
	}

	/**
	 * Compares only the four fields declared here, null-safely, matching the fields hashCode uses.
	 */
	@Override
	public boolean equals(Object pObj) {
		if (this == pObj)
			return true;
		if (pObj == null)
			return false;
		if (!(pObj instanceof PromotionType))
			return false;
		PromotionType other = (PromotionType) pObj;
		if (mPromotionOid == null) {
			if (other.mPromotionOid != null)
				return false;
		} else if (!mPromotionOid.equals(other.mPromotionOid))
			return false;
		if (mDescription == null) {
			if (other.mDescription != null)
				return false;
		} else if (!mDescription.equals(other.mDescription))
			return false;
		if (mIsAdded == null) {
			if (other.mIsAdded != null)
				return false;
		} else if (!mIsAdded.equals(other.mIsAdded))
			return false;
		if (mExpiryDate == null) {
			if (other.mExpiryDate != null)
				return false;
		} else if (!mExpiryDate.equals(other.mExpiryDate))
			return false;
		return true;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getExpiryDate() {
		return mExpiryDate;
	}

	public Boolean getIsAdded() {
		return mIsAdded;
	}

	public String getPromotionOid() {
		return mPromotionOid;
	}

	/**
	 * With all four fields null, the result is 1 multiplied by 31 four times, 923521. Each
	 * non-null field adds its hash at its step.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (mPromotionOid == null ? 0 : mPromotionOid.hashCode());
		result = prime * result + (mDescription == null ? 0 : mDescription.hashCode());
		result = prime * result + (mIsAdded == null ? 0 : mIsAdded.hashCode());
		result = prime * result + (mExpiryDate == null ? 0 : mExpiryDate.hashCode());
		return result;
	}

	public PromotionType setDescription(String pDescription) {
		mDescription = pDescription;
		return this;
	}

	public PromotionType setExpiryDate(String pExpiryDate) {
		mExpiryDate = pExpiryDate;
		return this;
	}

	/**
	 * The super call must run first so that Entry's fields are filled before the local keys are
	 * read. Returning this with the narrower type lets newFromJSON return a PromotionType.
	 */
	@Override
	protected PromotionType setFieldsFromJSON(JSONObject pJsonObject) throws JSONException {
		super.setFieldsFromJSON(pJsonObject);
		setPromotionOid(JsonHelper.getString(pJsonObject, "promotionOid"));
		setDescription(JsonHelper.getString(pJsonObject, "description"));
		setIsAdded(JsonHelper.getBoolean(pJsonObject, "isAdded"));
		setExpiryDate(JsonHelper.getString(pJsonObject, "expiryDate"));
		return this;
	}

	public PromotionType setIsAdded(Boolean pIsAdded) {
		mIsAdded = pIsAdded;
		return this;
	}

	public PromotionType setPromotionOid(String pPromotionOid) {
		mPromotionOid = pPromotionOid;
		return this;
	}

	/**
	 * JSONObject.put replaces an existing key, so the typeName set here overrides any typeName
	 * that Entry wrote.
	 */
	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject vResult = super.toJSON();
		vResult.put("typeName", "promotionType");
		JsonHelper.put(vResult, "promotionOid", mPromotionOid);
		JsonHelper.put(vResult, "description", mDescription);
		JsonHelper.put(vResult, "isAdded", mIsAdded);
		JsonHelper.put(vResult, "expiryDate", mExpiryDate);
		return vResult;
	}
}
