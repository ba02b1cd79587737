/*
 * Wraps a single CategoryInfo under the key resource, serving as the element type that Categories
 * parses from and writes to its resources array.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryResources implements Serializable {

	private CategoryInfo mResource;

	public CategoryResources() {
		super();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof CategoryResources))
			return false;
		CategoryResources other = (CategoryResources) obj;
		if (mResource == null) {
			if (other.mResource != null)
				return false;
		} else if (!mResource.equals(other.mResource))
			return false;
		return true;
	}

	public CategoryInfo getResource() {
		return mResource;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With a null resource this gives 31*1+0 = 31.
		result = prime * result + ((mResource == null) ? 0 : mResource.hashCode());
		return result;
	}
	protected CategoryResources setFieldsFromJSON(JSONObject json) throws JSONException {
		// CategoryInfo.newFromJSON returns null for a null object, so mResource stays null
		// whenever JSONUtils yields no nested object.
		setResource(CategoryInfo.newFromJSON(JSONUtils.optJSONObject(json, "resource")));
		return this;
	}

	public static CategoryResources newFromJSON(JSONObject json) throws JSONException {
		if (json == null) return null;
		return new CategoryResources().setFieldsFromJSON(json);
	}

	public CategoryResources setResource(CategoryInfo resource) {
		this.mResource = resource;
		return this;
	}
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("typeName", "categoryResources");
		// A null resource is left out rather than written as a JSON null, so the output then holds
		// only typeName.
		if (mResource != null) {
			json.put("resource", mResource.toJSON());
		}
		return json;
	}

}
