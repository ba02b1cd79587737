/*
 * Wraps a list of Store beans and a separate store count, and converts them to and from org.json
 * objects. setFieldsFromJSON turns each element of the "stores" array into a Store through
 * Store.newFromJSON, and toJSON calls each Store's toJSON to rebuild the array. The count is read
 * and written on its own and is never checked against the list size.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Stores implements Serializable {
	/**
	 * Starts empty; setStoresList may replace it with any list, null included.
	 */
	private List<Store> mStores;
	private Integer mStoresCount;

	/**
	 * @param json
	 * @return null if json is null
	 * @throws JSONException
	 */
	public static Stores newFromJSON(JSONObject json) throws JSONException {
		// Null input gives null, not an empty Stores.
		if (json == null) {
			return null;
		}
		return new Stores().setFieldsFromJSON(json);
	}

	public Stores() {
		mStores = new ArrayList<Store>();
	}

	/**
	 * Adds the stores.
	 */
	public Stores addStores(Store stores) {
		mStores.add(stores);
		return this;
	}
	
	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (object == null) {
			return false;
		}
		if (!(object instanceof Stores)) {
			return false;
		}
		Stores rhs = (Stores) object;
		if (mStores == null) {
			if (rhs.mStores != null) {
				return false;
			}
		} else if (!mStores.equals(rhs.mStores)) {
			return false;
		}
		if (mStoresCount == null) {
			if (rhs.mStoresCount != null) {
				return false;
			}
		} else if (!mStoresCount.equals(rhs.mStoresCount)) {
			return false;
		}
		return true;
	}

	public Integer getStoresCount() {
		return mStoresCount;
	}

	public List<Store> getStoresList() {
		return mStores;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// A new instance gives 31 + 1 = 32 for the empty list, then 32*31 + 0 = 992 with a null
		// count.
		int result = prime
				+ ((mStores == null) ? 0 : mStores.hashCode());
		result = prime * result
				+ ((mStoresCount == null) ? 0 : mStoresCount.hashCode());
		return result;
	}

	/**
	 * Set values from a JSON object.
	 * 
	 * @param json Source JSON object
	 * @throws JSONException
	 * @return This object
	 */
	protected Stores setFieldsFromJSON(JSONObject json) throws JSONException {
		{
			// Entries are appended to the current list, so loading into a bean that already holds
			// stores keeps the old ones first. newFromJSON avoids this by always starting from a
			// new instance.
			JSONArray array = JSONUtils.optJSONArray(json, "stores");
			if (array != null) {
				int count = array.length();
				for (int i = 0; i < count; i++) {
					// getJSONObject throws JSONException when an element is not an object, which
					// aborts the load partway through.
					Store bean = Store.newFromJSON(array.getJSONObject(i));
					addStores(bean);
				}
			}
		}
		setStoresCount(JSONUtils.optInteger(json, "storesCount"));
		return this;
	}
	
	public Stores setStoresCount(Integer storesCount) {
		mStoresCount = storesCount;
		return this;
	}

	public Stores setStoresList(List<Store> list) {
		mStores = list;
		return this;
	}
	
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();

		json.put("typeName", "stores");

		// Store
		if (mStores != null) {
			int count = mStores.size();
			// A null or empty list leaves the "stores" key out entirely.
			if (count != 0) {
				JSONArray array = new JSONArray();
				for (int i = 0; i < count; i++) {
					// A null entry in the list makes this throw NullPointerException.
					array.put(mStores.get(i).toJSON());
				}
				json.put("stores", array);
			}
		}
		JSONUtils.putInteger(json, "storesCount", mStoresCount);
		
		return json;
	}
}
