package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Amounts are held as boxed Float, and any of them may be null. The two discounts are nested
 * Discount objects.
 */
public class CommerceCommon implements Serializable {

	private Float mProductTotal;
	private Float mProductTax;
	private Discount mProductDiscount;
	private Float mShippingTotal;
	private Float mShippingTax;
	private Discount mShippingDiscount;
	private Float mTotalRefund;

	/**
	 * Creates the object from JSON
	 * 
	 * @return JSON CommerceCommon, or null if the JSON is null
	 * @throws JSONException
	 */
	public static CommerceCommon newFromJSON(JSONObject json) throws JSONException {
		if (json == null) {
			return null;
		}
		// Fields are filled on a fresh instance, so nothing from an earlier object carries over.
		return new CommerceCommon().setFieldsFromJSON(json);
	}

	/**
	 * Default constructor
	 */
	public CommerceCommon() {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof CommerceCommon)) {
			return false;
		}
		CommerceCommon other = (CommerceCommon) obj;
		// Float.equals compares bit patterns, so NaN equals NaN while 0.0f and -0.0f are unequal.
		// A null amount equals only null.
		if (mProductTotal == null) {
			if (other.mProductTotal != null) {
				return false;
			}
		} else if (!mProductTotal.equals(other.mProductTotal)) {
			return false;
		}
		if (mProductTax == null) {
			if (other.mProductTax != null) {
				return false;
			}
		} else if (!mProductTax.equals(other.mProductTax)) {
			return false;
		}
		if (mProductDiscount == null) {
			if (other.mProductDiscount != null) {
				return false;
			}
		} else if (!mProductDiscount.equals(other.mProductDiscount)) {
			return false;
		}
		if (mShippingTotal == null) {
			if (other.mShippingTotal != null) {
				return false;
			}
		} else if (!mShippingTotal.equals(other.mShippingTotal)) {
			return false;
		}
		if (mShippingTax == null) {
			if (other.mShippingTax != null) {
				return false;
			}
		} else if (!mShippingTax.equals(other.mShippingTax)) {
			return false;
		}
		if (mShippingDiscount == null) {
			if (other.mShippingDiscount != null) {
				return false;
			}
		} else if (!mShippingDiscount.equals(other.mShippingDiscount)) {
			return false;
		}
		if (mTotalRefund == null) {
			if (other.mTotalRefund != null) {
				return false;
			}
		} else if (!mTotalRefund.equals(other.mTotalRefund)) {
			return false;
		}
		return true;
	}

	/**
	 * 
	 * @return the productDiscount
	 */
	public Discount getProductDiscount() {
		return mProductDiscount;
	}

	/**
	 * 
	 * @return the productTax
	 */
	public Float getProductTax() {
		return mProductTax;
	}

	/**
	 * 
	 * @return the productTotal
	 */
	public Float getProductTotal() {
		return mProductTotal;
	}

	/**
	 * 
	 * @return the shippingDiscount
	 */
	public Discount getShippingDiscount() {
		return mShippingDiscount;
	}

	/**
	 * 
	 * @return the shippingTax
	 */
	public Float getShippingTax() {
		return mShippingTax;
	}

	/**
	 * 
	 * @return the shippingTotal
	 */
	public Float getShippingTotal() {
		return mShippingTotal;
	}

	/**
	 * 
	 * @return the totalRefund
	 */
	public Float getTotalRefund() {
		return mTotalRefund;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// Uses the same fields as equals. Float.hashCode uses the same bits Float.equals compares,
		// which keeps the two consistent. A null field adds 0.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mProductTotal == null) ? 0 : mProductTotal.hashCode());
		result = prime * result + ((mProductTax == null) ? 0 : mProductTax.hashCode());
		result = prime * result + ((mProductDiscount == null) ? 0 : mProductDiscount.hashCode());
		result = prime * result + ((mShippingTotal == null) ? 0 : mShippingTotal.hashCode());
		result = prime * result + ((mShippingTax == null) ? 0 : mShippingTax.hashCode());
		result = prime * result + ((mShippingDiscount == null) ? 0 : mShippingDiscount.hashCode());
		result = prime * result + ((mTotalRefund == null) ? 0 : mTotalRefund.hashCode());
		return result;
	}

	/**
	 * Sets the field from JSON
	 * 
	 * @return CommerceCommon
	 * @throws JSONException
	 */
	protected CommerceCommon setFieldsFromJSON(JSONObject json) throws JSONException {
		// Every field is overwritten from json on each call.
		setProductTotal(JSONUtils.optFloat(json, "productTotal"));
		setProductTax(JSONUtils.optFloat(json, "productTax"));
		// Discount.newFromJSON is given whatever optJSONObject returns for this key.
		setProductDiscount(Discount.newFromJSON(JSONUtils.optJSONObject(json, "productDiscount")));
		setShippingTotal(JSONUtils.optFloat(json, "shippingTotal"));
		setShippingTax(JSONUtils.optFloat(json, "shippingTax"));
		setShippingDiscount(Discount.newFromJSON(JSONUtils.optJSONObject(json, "shippingDiscount")));
		setTotalRefund(JSONUtils.optFloat(json, "totalRefund"));

		return this;
	}

	/**
	 * 
	 * @param productDiscount
	 *            the productDiscount to set
	 * @return This Object instance (for the builder pattern)
	 */
	public CommerceCommon setProductDiscount(Discount productDiscount) {
		// Stores the Discount reference as given, so later changes to it show in this object.
		mProductDiscount = productDiscount;
		return this;
	}

	/**
	 * 
	 * @param productTax
	 *            the productTax to set
	 * @return This Object instance (for the builder pattern)
	 */
	public CommerceCommon setProductTax(Float productTax) {
		mProductTax = productTax;
		return this;
	}

	/**
	 * 
	 * @param productTotal
	 *            the productTotal to set
	 * @return This Object instance (for the builder pattern)
	 */
	public CommerceCommon setProductTotal(Float productTotal) {
		mProductTotal = productTotal;
		return this;
	}

	/**
	 * 
	 * @param shippingDiscount
	 *            the shippingDiscount to set
	 * @return This Object instance (for the builder pattern)
	 */
	public CommerceCommon setShippingDiscount(Discount shippingDiscount) {
		mShippingDiscount = shippingDiscount;
		return this;
	}

	/**
	 * 
	 * @param shippingTax
	 *            the shippingTax to set
	 * @return This Object instance (for the builder pattern)
	 */
	public CommerceCommon setShippingTax(Float shippingTax) {
		mShippingTax = shippingTax;
		return this;
	}

	/**
	 * 
	 * @param shippingTotal
	 *            the shippingTotal to set
	 * @return This Object instance (for the builder pattern)
	 */
	public CommerceCommon setShippingTotal(Float shippingTotal) {
		mShippingTotal = shippingTotal;
		return this;
	}

	/**
	 * 
	 * @param totalRefund
	 *            the totalRefund to set
	 * @return This Object instance (for the builder pattern)
	 */
	public CommerceCommon setTotalRefund(Float totalRefund) {
		mTotalRefund = totalRefund;
		return this;
	}

	/**
	 * This returns a JSONObject from the object's state that has been set.
	 * 
	 * @return JSONObject
	 * @throws JSONException
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		// The type marker is written first, with key "typeName" and value "commerceCommon".
		json.put("typeName", "commerceCommon");

		JSONUtils.putFloat(json, "productTotal", mProductTotal);
		JSONUtils.putFloat(json, "productTax", mProductTax);
		// Discounts are written only when non-null. Scalar fields are left to JSONUtils.putFloat.
		if (mProductDiscount != null) {
			json.put("productDiscount", mProductDiscount.toJSON());
		}
		JSONUtils.putFloat(json, "shippingTotal", mShippingTotal);
		JSONUtils.putFloat(json, "shippingTax", mShippingTax);
		if (mShippingDiscount != null) {
			json.put("shippingDiscount", mShippingDiscount.toJSON());
		}
		JSONUtils.putFloat(json, "totalRefund", mTotalRefund);

		return json;
	}

}
