/*
 * Holds one applied promotion's name, promotion id, account promotion id and discount amount as
 * nullable wrapper fields, and converts them to and from org.json objects. newFromJSON creates an
 * empty instance and fills it through setFieldsFromJSON, which reads each key via JSONUtils and
 * routes it through the chainable setters. toJSON writes the same four keys back plus a fixed
 * typeName tag. equals and hashCode use the same four fields, so equal instances always hash
 * alike.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

 /**
 * Contains the details of a promotion applied as a discount.
 *  
 */
public class DiscountDetails implements Serializable {

	private String mPromotionName;

	private Long mPromotionId;

	private Long mAccountPromotionId;

	private Float mDiscountAmount;

	/**
	 * Returns null for a null object instead of throwing, so callers parsing an optional nested
	 * value must check the result; otherwise every field is taken from jo.
	 */
	public static DiscountDetails newFromJSON(JSONObject jo) throws JSONException {
		if (jo == null) {
			return null;
		}
		return (new DiscountDetails()).setFieldsFromJSON(jo);
	}
	
	@Override
	public boolean equals(Object o) {
		if(o == null) {
			return false;
		}
		if(this == o) {
			return true;
		}
		if (!(o instanceof DiscountDetails)) {
			return false;
		}
		DiscountDetails that = (DiscountDetails) o;
		// Each block resets is_equal, treats two nulls as equal and a null against a non-null as
		// unequal, and returns false at the first field that differs.
		Boolean is_equal;
		// Compare this.mPromotionName and that.mPromotionName
		is_equal = true;
		if (this.mPromotionName == null) {
			if (that.mPromotionName != null) {
					is_equal = false;
			}
		} else if (!this.mPromotionName.equals(that.mPromotionName)) { 
			is_equal = false;
		}
		if (is_equal == false) { 
			return false;
		}
		// Compare this.mPromotionId and that.mPromotionId
		is_equal = true;
		if (this.mPromotionId == null) {
			if (that.mPromotionId != null) {
					is_equal = false;
			}
		} else if (!this.mPromotionId.equals(that.mPromotionId)) { 
			is_equal = false;
		}
		if (is_equal == false) { 
			return false;
		}
		// Compare this.mAccountPromotionId and that.mAccountPromotionId
		is_equal = true;
		if (this.mAccountPromotionId == null) {
			if (that.mAccountPromotionId != null) {
					is_equal = false;
			}
		} else if (!this.mAccountPromotionId.equals(that.mAccountPromotionId)) { 
			is_equal = false;
		}
		if (is_equal == false) { 
			return false;
		}
		// Compare this.mDiscountAmount and that.mDiscountAmount
		is_equal = true;
		// Float.equals compares bit patterns, so two NaN amounts count as equal while 0.0f and
		// -0.0f do not.
		if (this.mDiscountAmount == null) {
			if (that.mDiscountAmount != null) {
					is_equal = false;
			}
		} else if (!this.mDiscountAmount.equals(that.mDiscountAmount)) { 
			is_equal = false;
		}
		if (is_equal == false) { 
			return false;
		}
		return true;
	}

	public Long getAccountPromotionId() {
		return this.mAccountPromotionId;
	}

	public Float getDiscountAmount() {
		return this.mDiscountAmount;
	}

	public Long getPromotionId() {
		return this.mPromotionId;
	}

	public String getPromotionName() {
		return this.mPromotionName;
	}

	@Override
	public int hashCode() {
		// A 31-multiplier fold over the fields that equals compares, with null counting as 0; for
		// an instance whose four fields are all null the steps give 31, 961, 29791 and finally
		// 923521.
		final int prime = 31;
		int result = 1;
		result = prime * result
			+ ((this.mPromotionName == null) ? 0 : this.mPromotionName.hashCode());
		result = prime * result
			+ ((this.mPromotionId == null) ? 0 : this.mPromotionId.hashCode());
		result = prime * result
			+ ((this.mAccountPromotionId == null) ? 0 : this.mAccountPromotionId.hashCode());
		result = prime * result
			+ ((this.mDiscountAmount == null) ? 0 : this.mDiscountAmount.hashCode());
		return result;
	}

	public DiscountDetails setAccountPromotionId(Long mAccountPromotionId) {
		this.mAccountPromotionId = mAccountPromotionId;
		return this;
	}

	public DiscountDetails setDiscountAmount(Float mDiscountAmount) {
		this.mDiscountAmount = mDiscountAmount;
		return this;
	}

	/**
	 * Overwrites all four fields with whatever the JSONUtils readers return for each key, and
	 * returns this so newFromJSON can hand back the filled instance.
	 */
	protected DiscountDetails setFieldsFromJSON(JSONObject jo) throws JSONException {
		setPromotionName(JSONUtils.optString(jo, "promotionName"));
		setPromotionId(JSONUtils.optLong(jo, "promotionId"));
		setAccountPromotionId(JSONUtils.optLong(jo, "accountPromotionId"));
		setDiscountAmount(JSONUtils.optFloat(jo, "discountAmount"));
		return this;
	}

	public DiscountDetails setPromotionId(Long mPromotionId) {
		this.mPromotionId = mPromotionId;
		return this;
	}

	public DiscountDetails setPromotionName(String mPromotionName) {
		this.mPromotionName = mPromotionName;
		return this;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject jo = new JSONObject();
		// The typeName tag is written before the fields and is not read back by setFieldsFromJSON.
		jo.put("typeName", "discountDetails");

		JSONUtils.putString(jo, "promotionName", mPromotionName);
		JSONUtils.putLong(jo, "promotionId", mPromotionId);
		JSONUtils.putLong(jo, "accountPromotionId", mAccountPromotionId);
		JSONUtils.putFloat(jo, "discountAmount", mDiscountAmount);
		return jo;
	}

}
