/*
 * Holds six promotion attributes: five strings and an Integer priority. newFromJSON builds an
 * instance by running setFieldsFromJSON over the keys of a JSON object, and toJSON writes the same
 * keys back under a constant "typeName" of "properties". equals and hashCode cover all six fields
 * in the same order, treating null as a value of its own. Every setter returns this, so
 * construction and updates can be chained.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Properties implements java.io.Serializable {

	/*Read & Write Properties */
	private String mExclusivity;
	private Integer mPriority;
	private String mPromotionGroup;
	private String mPromotionStatus;
	private String mPromotionType;
	private String mRedemptionMethod;


	/**
	 * Default constructor for a Properties.
	 * Creates a new Properties with null values for all its properties.
	 */
	public Properties() { }

	/**
	 * Creates a Properties from a JSON object.
	 *
	 * @param pJSONString - JSON object to be converted to a Properties object, may be null
	 * @return the new Properties, or null if pJSONString is null
	 * @throws JSONException
	 */
	public static Properties newFromJSON(JSONObject pJSONString) throws JSONException {
		// A null input gives a null result rather than an empty Properties, so callers must check
		// the result before using it.
		if (null == pJSONString) {
			return null;
		}
		return new Properties().setFieldsFromJSON(pJSONString);
	}


	/**
	 * Uses instanceof rather than a class comparison, so an instance of a subclass with the same
	 * six values also compares equal from this side.
	 */
	@Override
	public boolean equals (Object pThat) {
		if (this == pThat) return true;
		if (pThat == null) return false;
		if (!(pThat instanceof Properties)) return false;
		Properties pThatObject = (Properties)pThat;
		if (this.mPromotionStatus == null) {
			if (pThatObject.mPromotionStatus != null) return false;
		}
		else if (!this.mPromotionStatus.equals(pThatObject.mPromotionStatus)) return false;
		if (this.mPromotionType == null) {
			if (pThatObject.mPromotionType != null) return false;
		}
		else if (!this.mPromotionType.equals(pThatObject.mPromotionType)) return false;
		if (this.mPromotionGroup == null) {
			if (pThatObject.mPromotionGroup != null) return false;
		}
		else if (!this.mPromotionGroup.equals(pThatObject.mPromotionGroup)) return false;
		if (this.mRedemptionMethod == null) {
			if (pThatObject.mRedemptionMethod != null) return false;
		}
		else if (!this.mRedemptionMethod.equals(pThatObject.mRedemptionMethod)) return false;
		if (this.mExclusivity == null) {
			if (pThatObject.mExclusivity != null) return false;
		}
		else if (!this.mExclusivity.equals(pThatObject.mExclusivity)) return false;
		// Priority is compared with Integer.equals, so two priorities match by numeric value even
		// when they are different boxed objects.
		if (this.mPriority == null) {
			if (pThatObject.mPriority != null) return false;
		}
		else if (!this.mPriority.equals(pThatObject.mPriority)) return false;
		return true;
	}


	public String getExclusivity() {
		return mExclusivity;
	}

	public Integer getPriority() {
		return mPriority;
	}

	public String getPromotionGroup() {
		return mPromotionGroup;
	}

	public String getPromotionStatus() {
		return mPromotionStatus;
	}

	public String getPromotionType() {
		return mPromotionType;
	}

	public String getRedemptionMethod() {
		return mRedemptionMethod;
	}

	/**
	 * Folds each field into the result in the order equals checks them; with all six fields null
	 * every step adds 0, so the result is 31 raised to the sixth power, 887503681.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mPromotionStatus == null) ? 0 : mPromotionStatus.hashCode());
		result = prime * result + ((mPromotionType == null) ? 0 : mPromotionType.hashCode());
		result = prime * result + ((mPromotionGroup == null) ? 0 : mPromotionGroup.hashCode());
		result = prime * result + ((mRedemptionMethod == null) ? 0 : mRedemptionMethod.hashCode());
		result = prime * result + ((mExclusivity == null) ? 0 : mExclusivity.hashCode());
		result = prime * result + ((mPriority == null) ? 0 : mPriority.hashCode());
		return result;
	}

	/**
	 * Like the other setters, it returns this, so a call such as new
	 * Properties().setPriority(1).setExclusivity(value) builds an object in one expression.
	 */
	public Properties setExclusivity(String value) {
		mExclusivity = value;
		return this;
	}

	/**
	 * Each field is assigned whatever JSONUtils reads for its key, so calling this on an existing
	 * object replaces all six earlier values rather than merging with them.
	 */
	protected Properties setFieldsFromJSON(JSONObject pJSONString) throws JSONException {
		setPromotionStatus(JSONUtils.optString(pJSONString, "promotionStatus"));
		setPromotionType(JSONUtils.optString(pJSONString, "promotionType"));
		setPromotionGroup(JSONUtils.optString(pJSONString, "promotionGroup"));
		setRedemptionMethod(JSONUtils.optString(pJSONString, "redemptionMethod"));
		setExclusivity(JSONUtils.optString(pJSONString, "exclusivity"));
		// Priority stays a boxed Integer so the field can hold null, which equals and hashCode
		// treat as distinct from any number.
		setPriority(JSONUtils.optInteger(pJSONString, "priority"));
		return this;
	}

	public Properties setPriority(Integer value) {
		mPriority = value;
		return this;
	}

	public Properties setPromotionGroup(String value) {
		mPromotionGroup = value;
		return this;
	}

	public Properties setPromotionStatus(String value) {
		mPromotionStatus = value;
		return this;
	}

	public Properties setPromotionType(String value) {
		mPromotionType = value;
		return this;
	}

	public Properties setRedemptionMethod(String value) {
		mRedemptionMethod = value;
		return this;
	}


	/**
	 * Writes the typeName tag first, then each field through the JSONUtils put helpers, using the
	 * same key names that setFieldsFromJSON reads.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject jSONObj = new JSONObject();
		jSONObj.put("typeName", "properties");
		JSONUtils.putString(jSONObj, "promotionStatus", mPromotionStatus);
		JSONUtils.putString(jSONObj, "promotionType", mPromotionType);
		JSONUtils.putString(jSONObj, "promotionGroup", mPromotionGroup);
		JSONUtils.putString(jSONObj, "redemptionMethod", mRedemptionMethod);
		JSONUtils.putString(jSONObj, "exclusivity", mExclusivity);
		JSONUtils.putInteger(jSONObj, "priority", mPriority);
		return jSONObj;
	}
}
