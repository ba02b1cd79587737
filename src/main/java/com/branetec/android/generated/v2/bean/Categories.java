/*
 * Holds one page of category results: nextRef and prevRef strings plus an ordered list of
 * CategoryResources. newFromJSON builds a fresh instance and setFieldsFromJSON fills it, turning
 * each element of the resources array into a CategoryResources through that class's own
 * newFromJSON. toJSON walks the list the other way, calling each element's toJSON. Equality and
 * hashing cover both refs and the whole list, with elements compared in order.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Categories implements Serializable{

	private String mNextRef;
	private String mPrevRef;
	private List<CategoryResources> mResources;
	
	public Categories() {
		super();
		this.mResources = new ArrayList<CategoryResources>();
		
	}

	/**
	 * Needs mResources to be non-null; setResourcesList can leave it null, and this call then
	 * fails.
	 */
	public Categories addResources(CategoryResources resources){
		this.mResources.add(resources);
		return this;

	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof Categories))
			return false;
		Categories other = (Categories) obj;
		if (mNextRef == null) {
			if (other.mNextRef != null)
				return false;
		} else if (!mNextRef.equals(other.mNextRef))
			return false;
		if (mPrevRef == null) {
			if (other.mPrevRef != null)
				return false;
		} else if (!mPrevRef.equals(other.mPrevRef))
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

	public String getPrevRef() {
		return mPrevRef;
	}
	
	/**
	 * Returns the live list, so edits through it change equals and hashCode for this object.
	 */
	public List<CategoryResources> getResourcesList(){
		return mResources;

	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mNextRef == null) ? 0 : mNextRef.hashCode());
		result = prime * result + ((mPrevRef == null) ? 0 : mPrevRef.hashCode());
		result = prime * result + ((mResources == null) ? 0 : mResources.hashCode());
		return result;
	}
	protected Categories setFieldsFromJSON(JSONObject json) throws JSONException {
		setNextRef(JSONUtils.optString(json, "nextRef"));
		setPrevRef(JSONUtils.optString(json, "prevRef"));
		// Elements are appended to the existing list rather than replacing it, so calling this on
		// an instance that already holds resources keeps them; newFromJSON avoids that by always
		// starting from an empty list.
		JSONArray jsonArray = JSONUtils.optJSONArray(json, "resources");
		if (jsonArray != null) {
			int len = jsonArray.length();
			for (int i = 0; i < len; ++i) {
				// getJSONObject throws JSONException when an element is not an object, which
				// aborts the whole parse with nothing returned.
				this.addResources(CategoryResources.newFromJSON(jsonArray.getJSONObject(i)));
			}
		}
		return this;
	}

	public static Categories newFromJSON(JSONObject json) throws JSONException {
		if (json == null) return null;
		return new Categories().setFieldsFromJSON(json);
	}

	public Categories setNextRef(String nextRef) {
		this.mNextRef = nextRef;
		return this;
	}
	public Categories setPrevRef(String prevRef) {
		this.mPrevRef = prevRef;
		return this;
	}

	public Categories setResourcesList(List<CategoryResources> resources){
		this.mResources = resources;
		return this;

	}
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("typeName", "categories");
		JSONUtils.putString(json, "nextRef", mNextRef);
		JSONUtils.putString(json, "prevRef", mPrevRef);
		// The resources key is written only when the list is non-null and has at least one
		// element; each element must be non-null or its toJSON call fails.
		if (mResources != null) {
			int len = mResources.size();
			if (len != 0) {
				JSONArray jArray = new JSONArray();
				for(int i = 0; i < len; ++i) {
					jArray.put(mResources.get(i).toJSON());
				}
				json.put("resources", jArray);
			}
		}
		return json;
	}

}
