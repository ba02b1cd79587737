/*
 * Serializable holder for one SKU's quantity and vendor in a shipping request. It is read from and
 * written to JSON with the same three keys, and setters return this for chaining.
 */
package com.branetec.mobile.library.checkout.internal.biz;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LineItemShippingRequest implements Serializable {
	/**
	 * Boxed so that a quantity missing from JSON can stay null.
	 */
	private Integer mQty;
	private String mSku;
	private String mVendor;
	
	public static LineItemShippingRequest newFromJSON(final JSONObject json) throws JSONException {
		// A null input gives null, not an empty instance.
		return (json == null ? null : new LineItemShippingRequest().setFieldsFromJSON(json));
	}
	
	public Integer getQty() {
		return mQty;
	}
	
	public String getSku() {
		return mSku;
	}
	
	public String getVendor() {
		return mVendor;
	}
	
	/**
	 * Reads the same "sku", "qty" and "vendor" keys that toJSON writes, so an instance survives a
	 * round trip.
	 */
	protected LineItemShippingRequest setFieldsFromJSON(final JSONObject jobj) throws JSONException {
		this.setSku(JSONUtils.optString(jobj, "sku"));
		
		this.setQty(JSONUtils.optInteger(jobj, "qty"));
		
		this.setVendor(JSONUtils.optString(jobj, "vendor"));
		return this;
	}
	
	public LineItemShippingRequest setQty(Integer value) {
		mQty = value;
		return this;
	}
	
	public LineItemShippingRequest setSku(String value) {
		mSku = value;
		return this;
	}
	
	public LineItemShippingRequest setVendor(String value) {
		mVendor = value;
		return this;
	}

	/**
	 * Writes through JSONUtils using the same keys that setFieldsFromJSON reads.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject jobj = new JSONObject();

		JSONUtils.putString(jobj, "sku", mSku);

		JSONUtils.putInteger(jobj, "qty", mQty);

		JSONUtils.putString(jobj, "vendor", mVendor);
		return jobj;
	}
}
