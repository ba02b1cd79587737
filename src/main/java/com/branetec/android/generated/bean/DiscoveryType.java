/*
 * Holds an ordered list of DiscoveryGroup items as an Entry subtype and converts it to and from
 * org.json objects. newFromJSON creates an empty instance and fills it through setFieldsFromJSON.
 * That method runs the Entry step first and then appends one group per element of the "discovery"
 * array. toJSON does the reverse and tags the result "discoveryType" so Entry.newFromJSON can
 * route it back here.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryType extends Entry {

	/**
	 * Starts empty so addDiscovery and parsing can append straight away; after
	 * setDiscoveryList(null), addDiscovery throws NullPointerException.
	 */
	private List<DiscoveryGroup> mDiscovery = new ArrayList<DiscoveryGroup>();

	public DiscoveryType() {
		super();
	}

	public DiscoveryType addDiscovery(DiscoveryGroup discovery) {
		this.mDiscovery.add(discovery);
		return this;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;

		if (!(obj instanceof DiscoveryType))
			return false;

		DiscoveryType that = (DiscoveryType)obj;
		if (this.mDiscovery == null) {
			if (that.mDiscovery != null)
				return false;
		}
		else if (!this.mDiscovery.equals(that.mDiscovery))
			return false;

		return true;
	}

	/**
	 * Returns the live list, so changes made by the caller show up in this object's equals,
	 * hashCode and toJSON.
	 */
	public List<DiscoveryGroup> getDiscoveryList() {
		return mDiscovery;
	}

	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With an empty list, List.hashCode gives 1, so the result is 31 * 1 + 1 = 32.
		result = prime * result + ((mDiscovery == null) ? 0 : mDiscovery.hashCode());
		return result;
	}

	public static DiscoveryType newFromJSON(JSONObject jo) throws JSONException {
		return jo == null ? null : new DiscoveryType().setFieldsFromJSON(jo);
	}

	public DiscoveryType setDiscoveryList(List<DiscoveryGroup> discoveryList) {
		this.mDiscovery = discoveryList;
		return this;
	}

	protected DiscoveryType setFieldsFromJSON(JSONObject jo) throws JSONException {
		super.setFieldsFromJSON(jo);

		// Elements are appended to whatever the list already holds, and a missing array leaves it
		// unchanged; getJSONObject throws JSONException when an element is not an object.
		JSONArray discovery = JsonHelper.getJSONArray(jo, "discovery");
		if (discovery != null) {
			for (int i = 0, len = discovery.length(); i < len; i++)
				addDiscovery(DiscoveryGroup.newFromJSON(discovery.getJSONObject(i)));
		}
		return this;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject jo = super.toJSON();
		// Overwrites the "Entry" name written by super.toJSON with the value Entry.newFromJSON
		// dispatches on.
		jo.put("typeName", "discoveryType");

		if (mDiscovery != null) {
			int discoveryLen = mDiscovery.size();
			// A null or empty list writes no "discovery" key, and parsing that output yields an
			// empty list.
			if (discoveryLen != 0) {
				JSONArray discoveryArray = new JSONArray();
				for (int i = 0; i < discoveryLen; i++) {
					DiscoveryGroup e = mDiscovery.get(i);
					discoveryArray.put(e.toJSON());
				}
				jo.put("discovery", discoveryArray);
			}
		}
		return jo;
	}


}
