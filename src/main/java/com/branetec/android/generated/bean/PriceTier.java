/*
 * Holds one pricing tier: low and high bounds, a price, an isAdditional flag and a unit amount,
 * each of which may be null. newFromJSON fills a new instance through setFieldsFromJSON and the
 * chaining setters. toJSON writes the same keys back with the typeName priceTier. equals and
 * hashCode cover the same five fields.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceTier {

	/**
	 * Amounts are BigDecimal, so equality is scale-sensitive. A low of 1.0 and one of 1.00 are
	 * numerically equal, but BigDecimal.equals returns false for them and their hash codes differ.
	 */
	private BigDecimal mLow;
	private BigDecimal mHigh;
	private BigDecimal mPrice;
	private Boolean mIsAdditional;
	private BigDecimal mUnits;

	/**
	 * Gives null for null input; any other object yields an instance filled by setFieldsFromJSON.
	 */
	public static PriceTier newFromJSON(JSONObject pJsonObject) throws JSONException {
		return pJsonObject == null ? null : new PriceTier().setFieldsFromJSON(pJsonObject);
	}

	/**
	 * Compares the five fields null-safely in declaration order; the first field that differs
	 * returns false.
	 */
	@Override
	public boolean equals(Object pObj) {
		if (this == pObj)
			return true;
		if (pObj == null)
			return false;
		if (!(pObj instanceof PriceTier))
			return false;
		PriceTier other = (PriceTier) pObj;
		if (mLow == null) {
			if (other.mLow != null)
				return false;
		} else if (!mLow.equals(other.mLow))
			return false;
		if (mHigh == null) {
			if (other.mHigh != null)
				return false;
		} else if (!mHigh.equals(other.mHigh))
			return false;
		if (mPrice == null) {
			if (other.mPrice != null)
				return false;
		} else if (!mPrice.equals(other.mPrice))
			return false;
		if (mIsAdditional == null) {
			if (other.mIsAdditional != null)
				return false;
		} else if (!mIsAdditional.equals(other.mIsAdditional))
			return false;
		if (mUnits == null) {
			if (other.mUnits != null)
				return false;
		} else if (!mUnits.equals(other.mUnits))
			return false;
		return true;
	}

	public BigDecimal getHigh() {
		return mHigh;
	}

	public Boolean getIsAdditional() {
		return mIsAdditional;
	}

	public BigDecimal getLow() {
		return mLow;
	}

	public BigDecimal getPrice() {
		return mPrice;
	}

	public BigDecimal getUnits() {
		return mUnits;
	}

	/**
	 * With all five fields null, each step only multiplies by 31, so the result is 31 to the fifth
	 * power, 28629151. Any non-null field adds its own hash at its step.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (mLow == null ? 0 : mLow.hashCode());
		result = prime * result + (mHigh == null ? 0 : mHigh.hashCode());
		result = prime * result + (mPrice == null ? 0 : mPrice.hashCode());
		result = prime * result + (mIsAdditional == null ? 0 : mIsAdditional.hashCode());
		result = prime * result + (mUnits == null ? 0 : mUnits.hashCode());
		return result;
	}

	/**
	 * The key names match those written by toJSON, so each field comes back from the key it was
	 * written under. Returns this for newFromJSON.
	 */
	protected PriceTier setFieldsFromJSON(JSONObject pJsonObject) throws JSONException {
		setLow(JsonHelper.getBigDecimal(pJsonObject, "low"));
		setHigh(JsonHelper.getBigDecimal(pJsonObject, "high"));
		setPrice(JsonHelper.getBigDecimal(pJsonObject, "price"));
		setIsAdditional(JsonHelper.getBoolean(pJsonObject, "isAdditional"));
		setUnits(JsonHelper.getBigDecimal(pJsonObject, "units"));
		return this;
	}

	public PriceTier setHigh(BigDecimal pHigh) {
		mHigh = pHigh;
		return this;
	}

	public PriceTier setIsAdditional(Boolean pIsAdditional) {
		mIsAdditional = pIsAdditional;
		return this;
	}

	public PriceTier setLow(BigDecimal pLow) {
		mLow = pLow;
		return this;
	}

	public PriceTier setPrice(BigDecimal pPrice) {
		mPrice = pPrice;
		return this;
	}

	public PriceTier setUnits(BigDecimal pUnits) {
		mUnits = pUnits;
		return this;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject vResult = new JSONObject();
		vResult.put("typeName", "priceTier");
		JsonHelper.put(vResult, "low", mLow);
		JsonHelper.put(vResult, "high", mHigh);
		JsonHelper.put(vResult, "price", mPrice);
		JsonHelper.put(vResult, "isAdditional", mIsAdditional);
		JsonHelper.put(vResult, "units", mUnits);
		return vResult;
	}
}
