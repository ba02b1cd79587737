/*
 * Carries a request made of project, cart, store and retailer identifiers, three Boolean flags and
 * a list of SkusReq entries. newFromJSON creates an instance and fills it through
 * setFieldsFromJSON, which appends each element of the "skus" array via addSkus. toJSON reverses
 * this: each SkusReq writes itself through its own toJSON, and the array is placed under "skus".
 * equals and hashCode cover all eight fields in one shared order.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealPickupTimeReq implements java.io.Serializable {

	/*Read & Write Properties */
	private String mCart_id;
	private Boolean mFinal_request;
	private Boolean mIs_p2s;
	private Boolean mIs_s2s;
	private String mProject_id;
	private String mRetailer;
	/**
	 * Starts as an empty list so addSkus works on a fresh object; addSkus needs this list to be
	 * non-null, which setSkusList can change.
	 */
	private List<SkusReq> mSkus = new ArrayList<SkusReq>();
	private String mStore_id;


	/**
	 * Default constructor for a RealPickupTimeReq.
	 * Creates a new RealPickupTimeReq with an empty list of skus and null values for its other properties.
	 */
	public RealPickupTimeReq() { }

	/**
	 * Creates a RealPickupTimeReq from a JSON object.
	 *
	 * @param pJSONString - JSON object to be converted to a RealPickupTimeReq object, may be null
	 * @return the new RealPickupTimeReq, or null if pJSONString is null
	 * @throws JSONException
	 */
	public static RealPickupTimeReq newFromJSON(JSONObject pJSONString) throws JSONException {
		// A null input gives a null result rather than an empty request.
		if (null == pJSONString) {
			return null;
		}
		return new RealPickupTimeReq().setFieldsFromJSON(pJSONString);
	}

	/**
	 * Appends to whatever list the field currently refers to, including one passed to setSkusList,
	 * so that caller's list grows too; duplicates are kept.
	 */
	public RealPickupTimeReq addSkus(SkusReq element) { 
		mSkus.add(element);
		return this;
	}


	@Override
	public boolean equals (Object pThat) {
		if (this == pThat) return true;
		if (pThat == null) return false;
		if (!(pThat instanceof RealPickupTimeReq)) return false;
		RealPickupTimeReq pThatObject = (RealPickupTimeReq)pThat;
		if (this.mProject_id == null) {
			if (pThatObject.mProject_id != null) return false;
		}
		else if (!this.mProject_id.equals(pThatObject.mProject_id)) return false;
		if (this.mCart_id == null) {
			if (pThatObject.mCart_id != null) return false;
		}
		else if (!this.mCart_id.equals(pThatObject.mCart_id)) return false;
		// List.equals compares elements position by position, so the same skus in a different
		// order make two requests unequal.
		if (this.mSkus == null) {
			if (pThatObject.mSkus != null) return false;
		}
		else if (!this.mSkus.equals(pThatObject.mSkus)) return false;
		if (this.mStore_id == null) {
			if (pThatObject.mStore_id != null) return false;
		}
		else if (!this.mStore_id.equals(pThatObject.mStore_id)) return false;
		if (this.mRetailer == null) {
			if (pThatObject.mRetailer != null) return false;
		}
		else if (!this.mRetailer.equals(pThatObject.mRetailer)) return false;
		// Boolean flags are compared with equals, so a null flag never matches false.
		if (this.mFinal_request == null) {
			if (pThatObject.mFinal_request != null) return false;
		}
		else if (!this.mFinal_request.equals(pThatObject.mFinal_request)) return false;
		if (this.mIs_s2s == null) {
			if (pThatObject.mIs_s2s != null) return false;
		}
		else if (!this.mIs_s2s.equals(pThatObject.mIs_s2s)) return false;
		if (this.mIs_p2s == null) {
			if (pThatObject.mIs_p2s != null) return false;
		}
		else if (!this.mIs_p2s.equals(pThatObject.mIs_p2s)) return false;
		return true;
	}


	public String getCart_id() {
		return mCart_id;
	}

	public Boolean getFinal_request() {
		return mFinal_request;
	}

	public Boolean getIs_p2s() {
		return mIs_p2s;
	}

	public Boolean getIs_s2s() {
		return mIs_s2s;
	}

	public String getProject_id() {
		return mProject_id;
	}

	public String getRetailer() {
		return mRetailer;
	}

	public List<SkusReq> getSkusList() {
		return mSkus;
	}

	public String getStore_id() {
		return mStore_id;
	}

	/**
	 * Mirrors the field order of equals; the list's hash also depends on element order.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mProject_id == null) ? 0 : mProject_id.hashCode());
		result = prime * result + ((mCart_id == null) ? 0 : mCart_id.hashCode());
		result = prime * result + ((mSkus == null) ? 0 : mSkus.hashCode());
		result = prime * result + ((mStore_id == null) ? 0 : mStore_id.hashCode());
		result = prime * result + ((mRetailer == null) ? 0 : mRetailer.hashCode());
		result = prime * result + ((mFinal_request == null) ? 0 : mFinal_request.hashCode());
		result = prime * result + ((mIs_s2s == null) ? 0 : mIs_s2s.hashCode());
		result = prime * result + ((mIs_p2s == null) ? 0 : mIs_p2s.hashCode());
		return result;
	}

	public RealPickupTimeReq setCart_id(String value) {
		mCart_id = value;
		return this;
	}

	/**
	 * Scalar fields are overwritten, but skus are appended to the existing list, so parsing the
	 * same object twice with two skus leaves four entries.
	 */
	protected RealPickupTimeReq setFieldsFromJSON(JSONObject pJSONString) throws JSONException {
		setProject_id(JSONUtils.optString(pJSONString, "project_id"));
		setCart_id(JSONUtils.optString(pJSONString, "cart_id"));
		JSONArray array = JSONUtils.optJSONArray(pJSONString, "skus");
		// When optJSONArray gives null, the list keeps its current contents.
		if (array != null) {
			int arrayLength = array.length();
			for(int i = 0; i < arrayLength; i++) {
				// getJSONObject throws JSONException if an element is not an object, which ends
				// parsing with project_id and cart_id already set and earlier skus already added.
				addSkus(SkusReq.newFromJSON(array.getJSONObject(i)));
			}
		}
		setStore_id(JSONUtils.optString(pJSONString, "store_id"));
		setRetailer(JSONUtils.optString(pJSONString, "retailer"));
		setFinal_request(JSONUtils.optBoolean(pJSONString, "final_request"));
		setIs_s2s(JSONUtils.optBoolean(pJSONString, "is_s2s"));
		setIs_p2s(JSONUtils.optBoolean(pJSONString, "is_p2s"));
		return this;
	}

	public RealPickupTimeReq setFinal_request(Boolean value) {
		mFinal_request = value;
		return this;
	}

	public RealPickupTimeReq setIs_p2s(Boolean value) {
		mIs_p2s = value;
		return this;
	}

	public RealPickupTimeReq setIs_s2s(Boolean value) {
		mIs_s2s = value;
		return this;
	}

	public RealPickupTimeReq setProject_id(String value) {
		mProject_id = value;
		return this;
	}

	public RealPickupTimeReq setRetailer(String value) {
		mRetailer = value;
		return this;
	}

	/**
	 * Stores the given reference without copying, so later changes to that list show up in this
	 * request.
	 */
	public RealPickupTimeReq setSkusList(List<SkusReq> value) {
		mSkus = value;
		return this;
	}

	public RealPickupTimeReq setStore_id(String value) {
		mStore_id = value;
		return this;
	}


	public JSONObject toJSON() throws JSONException {
		JSONObject jSONObj = new JSONObject();
		jSONObj.put("typeName", "realPickupTimeReq");
		JSONUtils.putString(jSONObj, "project_id", mProject_id);
		JSONUtils.putString(jSONObj, "cart_id", mCart_id);
		// A null or empty list leaves out the "skus" key, so after a round trip through
		// newFromJSON both cases come back as an empty list.
		if (mSkus != null) {
			final int arraySize = mSkus.size();
			if (arraySize != 0) {
					JSONArray jarray = new JSONArray();
					for (int j = 0; j < arraySize; j++) {
						// Each element must be non-null, because its toJSON is called directly.
						jarray.put(mSkus.get(j).toJSON());
					}
					jSONObj.put("skus", jarray);	
			}
		}
		JSONUtils.putString(jSONObj, "store_id", mStore_id);
		JSONUtils.putString(jSONObj, "retailer", mRetailer);
		JSONUtils.putBoolean(jSONObj, "final_request", mFinal_request);
		JSONUtils.putBoolean(jSONObj, "is_s2s", mIs_s2s);
		JSONUtils.putBoolean(jSONObj, "is_p2s", mIs_p2s);
		return jSONObj;
	}
}
