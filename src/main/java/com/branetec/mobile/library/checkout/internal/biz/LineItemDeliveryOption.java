/*
 * A delivery option name paired with the SKU shipping requests it applies to, read from and
 * written to JSON. setFieldsFromJSON appends each "skus" element through
 * LineItemShippingRequest.newFromJSON and reads "deliveryOption". toJSON writes sku, qty and
 * vendor for each request and leaves out empty parts. Setters return this so calls can be chained.
 */
package com.branetec.mobile.library.checkout.internal.biz;

import com.branetec.android.util.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LineItemDeliveryOption {
	private List<LineItemShippingRequest> mSkus = new ArrayList<LineItemShippingRequest >();
	private String mDeliveryOption;
	
	public static LineItemDeliveryOption newFromJSON(final JSONObject json) throws JSONException {
		// A null input gives null, not an empty instance.
		return (json == null ? null : new LineItemDeliveryOption().setFieldsFromJSON(json));
	}
	
	public LineItemDeliveryOption addSkus(LineItemShippingRequest value) {
		mSkus.add(value);
		return this;
	}
	public String getDeliveryOption() {
		return mDeliveryOption;
	}
	
	public List<LineItemShippingRequest> getSkusList() {
		return mSkus;
	}
	
	public LineItemDeliveryOption setDeliveryOption(String deliveryOption) {
		mDeliveryOption = deliveryOption;
		return this;
	}
	
	protected LineItemDeliveryOption setFieldsFromJSON(final JSONObject jobj) throws JSONException {
		JSONArray jsonArray = null;
		int numEls;
		
		
		// Entries are appended to the existing mSkus rather than replacing it. A missing or empty
		// "skus" array leaves the list unchanged.
		if((jsonArray = JSONUtils.optJSONArray(jobj, "skus")) != null)
		  {
			if((numEls=jsonArray.length()) > 0)
			  {
				for(int ii=0; ii < numEls; ii++)
				  {
					// getJSONObject throws JSONException if an array element is not an object.
					this.addSkus(LineItemShippingRequest.newFromJSON(jsonArray.getJSONObject(ii)));
				  }
			  }
		  }
		this.setDeliveryOption(JSONUtils.optString(jobj, "deliveryOption"));
		return this;
	}
	
	/**
	 * Stores the caller's list itself, so later addSkus calls change that list. A null list makes
	 * toJSON leave out "skus".
	 */
	public LineItemDeliveryOption setSkusList(List<LineItemShippingRequest> value) {
		mSkus = value;
		return this;
	}

	public JSONObject toJSON() throws JSONException {
		int numEls;
		JSONObject jobj = new JSONObject();
		
		
		// Each entry is built inline rather than through LineItemShippingRequest.toJSON. With
		// org.json, put with a null value removes the key, so sku "A", qty 2 and a null vendor
		// becomes {"sku":"A","qty":2}.
		if(mSkus != null && ((numEls = mSkus.size()) != 0))
	  {
		JSONArray jsonArray = new JSONArray();
		for(int ii=0;ii<numEls;ii++)
		  {
			JSONObject obj = new JSONObject();
			obj.put("sku", mSkus.get(ii).getSku());
			obj.put("qty", mSkus.get(ii).getQty());
			obj.put("vendor", mSkus.get(ii).getVendor());
			jsonArray.put(obj);
		  }
		jobj.put("skus", jsonArray);
		}

		// A null or "" delivery option is left out of the output entirely.
		if((mDeliveryOption != null) && (mDeliveryOption.length() > 0))
		{
		JSONUtils.putString(jobj, "deliveryOption", mDeliveryOption);
		}

		return jobj;
	}
}
