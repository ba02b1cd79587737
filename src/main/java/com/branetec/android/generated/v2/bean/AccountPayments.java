/*
 * Converts an account-payments JSON object to a bean and back; the bean holds a next-reference
 * string and a list of payment resources. newFromJSON fills a fresh instance through
 * setFieldsFromJSON, which appends each array element through addResources. toJSON walks the same
 * list and asks each element for its own JSON. equals and hashCode compare the same two fields.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountPayments implements Serializable {
	private String mNextRef;
	/**
	 * Starts as an empty list, so addResources can append without a null check; setResourcesList
	 * can replace it with the caller's list, even null.
	 */
	private List<PaymentResource> mResources = new ArrayList<PaymentResource>();

	/**
	 * A null source yields null instead of an exception, so an absent nested object stays absent.
	 */
	public static AccountPayments newFromJSON(JSONObject source) throws JSONException {
		if (source != null) {
			return new AccountPayments().setFieldsFromJSON(source);
		}
		return null;
	}

	/**
	 * Appends and never replaces, which is why newFromJSON always fills a new instance.
	 */
	public AccountPayments addResources(PaymentResource inst) {
		mResources.add(inst);
		return this;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof AccountPayments))
			return false;
		AccountPayments other = (AccountPayments) obj;
		if (mNextRef == null) {
			if (other.mNextRef != null)
				return false;
		} else if (!mNextRef.equals(other.mNextRef))
			return false;
		if (mResources == null) {
			if (other.mResources != null)
				return false;
		} else if (!mResources.equals(other.mResources))
			return false;
		return true;
	}

	public String getNextRef() {
		return mNextRef;
	}

	/**
	 * Hands out the live list, so caller edits change equals, hashCode and toJSON results.
	 */
	public List<PaymentResource> getResourcesList() {
		return mResources;
	}

	@Override
	public int hashCode() {
		// Example: a new instance has a null reference and an empty list, whose hash is 1, giving
		// 31*(31*1+0)+1 = 962.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mNextRef == null) ? 0 : mNextRef.hashCode());
		result = prime * result + ((mResources == null) ? 0 : mResources.hashCode());
		return result;
	}

	protected AccountPayments setFieldsFromJSON(JSONObject source) throws JSONException {
		setNextRef(JSONUtils.optString(source, "nextRef"));
		JSONArray resourcesInJSON = JSONUtils.optJSONArray(source, "resources");
		if (resourcesInJSON != null) {
			int arraySize = resourcesInJSON.length();
			// Elements are added in array order; getJSONObject throws JSONException if an element
			// is not an object.
			for (int i=0; i<arraySize; i++) {
				addResources(PaymentResource.newFromJSON(resourcesInJSON.getJSONObject(i)));
			}
		}
		return this;
	}

	public AccountPayments setNextRef(String inst) {
		mNextRef = inst;
		return this;
	}

	public AccountPayments setResourcesList(List<PaymentResource> inst) {
		mResources = inst;
		return this;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject dest = new JSONObject();
		dest.put("typeName", "accountPayments");
		JSONUtils.putString(dest, "nextRef", mNextRef);
		if (mResources != null) {
			int arraySize = mResources.size();
			// No "resources" key is written when the list is empty, so an empty list and a null
			// list produce the same JSON.
			if (arraySize != 0) {
				JSONArray resourcesInJSON = new JSONArray();
				for (int i=0; i<arraySize; i++) {
					resourcesInJSON.put(mResources.get(i).toJSON());
				}
				dest.put("resources", resourcesInJSON);
			}
		}
		return dest;
	}

}
