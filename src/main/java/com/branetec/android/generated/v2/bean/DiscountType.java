/*
 * Describes a promotion's discount method, purchase type and ordered list of DiscountTier objects,
 * and converts it to and from org.json objects. setFieldsFromJSON reads the two strings, then
 * builds each tier through DiscountTier.newFromJSON and appends it. toJSON nests each tier's own
 * toJSON output in a discountTiers array. equals and hashCode include the list, so they depend on
 * tier order and on each tier's equals and hashCode.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

 /**
 * Contains the discount method, purchase type and discount tiers of a promotion.
 *  
 */
public class DiscountType implements Serializable {

	private String mDiscountMethod;

	private String mPurchaseType;

	/**
	 * Starts as an empty list so addDiscountTiers and parsing can append without a null check;
	 * setDiscountTiersList can replace it, including with null.
	 */
	private List<DiscountTier>  mDiscountTiers = new ArrayList<DiscountTier>();

	public static DiscountType newFromJSON(JSONObject jo) throws JSONException {
		if (jo == null) {
			return null;
		}
		return (new DiscountType()).setFieldsFromJSON(jo);
	}
	
	/**
	 * Appends to whatever list is current, so a list earlier passed to setDiscountTiersList is
	 * modified too.
	 */
	public DiscountType addDiscountTiers(DiscountTier discountTier) {
		mDiscountTiers.add(discountTier);
		return this;
	}

	@Override
	public boolean equals(Object o) {
		if(o == null) {
			return false;
		}
		if(this == o) {
			return true;
		}
		if (!(o instanceof DiscountType)) {
			return false;
		}
		DiscountType that = (DiscountType) o;
		Boolean is_equal;
		// Compare this.mDiscountMethod and that.mDiscountMethod
		is_equal = true;
		if (this.mDiscountMethod == null) {
			if (that.mDiscountMethod != null) {
					is_equal = false;
			}
		} else if (!this.mDiscountMethod.equals(that.mDiscountMethod)) { 
			is_equal = false;
		}
		if (is_equal == false) { 
			return false;
		}
		// Compare this.mPurchaseType and that.mPurchaseType
		is_equal = true;
		if (this.mPurchaseType == null) {
			if (that.mPurchaseType != null) {
					is_equal = false;
			}
		} else if (!this.mPurchaseType.equals(that.mPurchaseType)) { 
			is_equal = false;
		}
		if (is_equal == false) { 
			return false;
		}
		// Compare this.mDiscountTiers and that.mDiscountTiers
		is_equal = true;
		if (this.mDiscountTiers == null) {
			if (that.mDiscountTiers != null) {
					is_equal = false;
			}
		} else if (!this.mDiscountTiers.equals(that.mDiscountTiers)) { 
			is_equal = false;
		}
		if (is_equal == false) { 
			return false;
		}
		return true;
	}

	public String getDiscountMethod() {
		return this.mDiscountMethod;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this object and its equals
	 * and hashCode results.
	 */
	public List<DiscountTier> getDiscountTiersList() {
		return this.mDiscountTiers;
	}

	public String getPurchaseType() {
		return this.mPurchaseType;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
			+ ((this.mDiscountMethod == null) ? 0 : this.mDiscountMethod.hashCode());
		result = prime * result
			+ ((this.mPurchaseType == null) ? 0 : this.mPurchaseType.hashCode());
		result = prime * result
			+ ((this.mDiscountTiers == null) ? 0 : this.mDiscountTiers.hashCode());
		return result;
	}

	public DiscountType setDiscountMethod(String mDiscountMethod) {
		this.mDiscountMethod = mDiscountMethod;
		return this;
	}

	public DiscountType setDiscountTiersList(List<DiscountTier> mDiscountTiers) {
		this.mDiscountTiers = mDiscountTiers;
		return this;
	}

	protected DiscountType setFieldsFromJSON(JSONObject jo) throws JSONException {
		setDiscountMethod(JSONUtils.optString(jo, "discountMethod"));
		setPurchaseType(JSONUtils.optString(jo, "purchaseType"));
		// Tiers are appended, not replaced: a fresh instance from newFromJSON ends with one entry
		// per array element, but an instance that already has tiers keeps them ahead of the parsed
		// ones. getJSONObject throws JSONException for an element that is not an object.
		JSONArray j_discountTiers = JSONUtils.optJSONArray(jo, "discountTiers");
		if ( j_discountTiers != null ) {
			int len = j_discountTiers.length();
			for ( int i = 0; i < len; i++ )
			{
				addDiscountTiers(DiscountTier.newFromJSON(j_discountTiers.getJSONObject(i)));
			}
		}
		return this;
	}

	public DiscountType setPurchaseType(String mPurchaseType) {
		this.mPurchaseType = mPurchaseType;
		return this;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("typeName", "discountType");

		JSONUtils.putString(jo, "discountMethod", mDiscountMethod);
		JSONUtils.putString(jo, "purchaseType", mPurchaseType);
		// The discountTiers key is written only for a non-null, non-empty list, so an empty list
		// and a null one both serialize without it; parsing that output leaves the default empty
		// list.
		if (mDiscountTiers != null) {
			int size = mDiscountTiers.size();
			if (size != 0) {
				JSONArray j_discountTiers = new JSONArray();
				for (int i = 0; i < size; i++) {
					j_discountTiers.put(mDiscountTiers.get(i).toJSON());
				}
				jo.put("discountTiers", j_discountTiers);
			}
		}
		return jo;
	}

}
