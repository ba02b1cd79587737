/*
 * Models one promotion tier as a Float minimum, a Float discount and a Long maximum discount, and
 * converts it to and from org.json objects. newFromJSON fills a fresh instance through
 * setFieldsFromJSON and the chainable setters, toJSON writes the same keys plus a typeName tag,
 * and equals and hashCode cover all three fields.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

 /**
 * One tier of a promotion: a minimum, the discount granted from it and the maximum discount.
 *  
 */
public class DiscountTier implements Serializable {

	private Float mMinimum;

	private Float mDiscount;

	private Long mMaxDiscount;

	/**
	 * Null input yields null rather than an empty tier; DiscountType calls this for each element
	 * of its discountTiers array.
	 */
	public static DiscountTier newFromJSON(JSONObject jo) throws JSONException {
		if (jo == null) {
			return null;
		}
		return (new DiscountTier()).setFieldsFromJSON(jo);
	}
	
	@Override
	public boolean equals(Object o) {
		if(o == null) {
			return false;
		}
		if(this == o) {
			return true;
		}
		if (!(o instanceof DiscountTier)) {
			return false;
		}
		DiscountTier that = (DiscountTier) o;
		// Fields are compared null-safely in order, leaving at the first mismatch; Float.equals
		// compares bit patterns, so a NaN minimum or discount matches another NaN while 0.0f and
		// -0.0f differ.
		Boolean is_equal;
		// Compare this.mMinimum and that.mMinimum
		is_equal = true;
		if (this.mMinimum == null) {
			if (that.mMinimum != null) {
					is_equal = false;
			}
		} else if (!this.mMinimum.equals(that.mMinimum)) { 
			is_equal = false;
		}
		if (is_equal == false) { 
			return false;
		}
		// Compare this.mDiscount and that.mDiscount
		is_equal = true;
		if (this.mDiscount == null) {
			if (that.mDiscount != null) {
					is_equal = false;
			}
		} else if (!this.mDiscount.equals(that.mDiscount)) { 
			is_equal = false;
		}
		if (is_equal == false) { 
			return false;
		}
		// Compare this.mMaxDiscount and that.mMaxDiscount
		is_equal = true;
		if (this.mMaxDiscount == null) {
			if (that.mMaxDiscount != null) {
					is_equal = false;
			}
		} else if (!this.mMaxDiscount.equals(that.mMaxDiscount)) { 
			is_equal = false;
		}
		if (is_equal == false) { 
			return false;
		}
		return true;
	}

	public Float getDiscount() {
		return this.mDiscount;
	}

	public Long getMaxDiscount() {
		return this.mMaxDiscount;
	}

	public Float getMinimum() {
		return this.mMinimum;
	}

	@Override
	public int hashCode() {
		// With all three fields null the fold gives 31, 961 and then 29791; tiers that equals
		// reports as equal always yield the same value.
		final int prime = 31;
		int result = 1;
		result = prime * result
			+ ((this.mMinimum == null) ? 0 : this.mMinimum.hashCode());
		result = prime * result
			+ ((this.mDiscount == null) ? 0 : this.mDiscount.hashCode());
		result = prime * result
			+ ((this.mMaxDiscount == null) ? 0 : this.mMaxDiscount.hashCode());
		return result;
	}

	public DiscountTier setDiscount(Float mDiscount) {
		this.mDiscount = mDiscount;
		return this;
	}

	/**
	 * maxDiscount is read with optLong while minimum and discount use optFloat, matching the field
	 * types; changing a field's type means changing its reader here and its writer in toJSON
	 * together.
	 */
	protected DiscountTier setFieldsFromJSON(JSONObject jo) throws JSONException {
		setMinimum(JSONUtils.optFloat(jo, "minimum"));
		setDiscount(JSONUtils.optFloat(jo, "discount"));
		setMaxDiscount(JSONUtils.optLong(jo, "maxDiscount"));
		return this;
	}

	public DiscountTier setMaxDiscount(Long mMaxDiscount) {
		this.mMaxDiscount = mMaxDiscount;
		return this;
	}

	public DiscountTier setMinimum(Float mMinimum) {
		this.mMinimum = mMinimum;
		return this;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("typeName", "discountTier");

		JSONUtils.putFloat(jo, "minimum", mMinimum);
		JSONUtils.putFloat(jo, "discount", mDiscount);
		JSONUtils.putLong(jo, "maxDiscount", mMaxDiscount);
		return jo;
	}

}
