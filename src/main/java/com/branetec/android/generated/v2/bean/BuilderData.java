package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data bean for a builder page: page details, an ordered list of layer items, and the builder UX
 * page rules kept as an unparsed JSONObject. It is read with newFromJSON and written with toJSON.
 */
public class BuilderData {

	/**
	 * Returns a new BuilderData from the data found in the JSONObject containing
	 * the correct keys. Returns null when JSONObject is null.
	 * 
	 * @param json
	 *            the object to read the JSON from
	 * @return a new instance of BuilderData
	 * @throws JSONException
	 */
	public static BuilderData newFromJSON(JSONObject json) throws JSONException {
		// A null input gives null rather than an empty bean, so callers must check the result.
		if (json == null) {
			return null;
		}
		return new BuilderData().setFieldsFromJSON(json);
	}

	/**
	 * Starts as an empty list so addLayeredItems works on a new instance. After
	 * setLayeredItemsList(null), addLayeredItems throws NullPointerException.
	 */
	private List<LayerItem> mLayeredItems = new ArrayList<LayerItem>();
	private JSONObject mBuilderUXPageRules;

	private PageDetails mPageDetails;

	/**
	 * Add the passed in LayerItem to the layered items list field for this BuilderData.
	 * 
	 * @param val
	 *            LayerItem to be added to the list field of this object
	 */
	public BuilderData addLayeredItems(LayerItem val) {
		mLayeredItems.add(val);
		return this;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof BuilderData)) {
			return false;
		}
		BuilderData other = (BuilderData) obj;
		// Each field is compared null-safely. The list comparison depends on order, so the same
		// items in a different order are not equal.
		if (mPageDetails == null) {
			if (other.mPageDetails != null) {
				return false;
			}
		}
		else if (!mPageDetails.equals(other.mPageDetails)) {
			return false;
		}
		if (mLayeredItems == null) {
			if (other.mLayeredItems != null) {
				return false;
			}
		}
		else if (!mLayeredItems.equals(other.mLayeredItems)) {
			return false;
		}
		if (mBuilderUXPageRules == null) {
			if (other.mBuilderUXPageRules != null) {
				return false;
			}
		}
		else if (other.mBuilderUXPageRules == null || !mBuilderUXPageRules.toString().equals(other.mBuilderUXPageRules.toString())) {
			return false;
		}
		return true;
	}
	/**
	 * @return the builderUXPageRules
	 */
	public JSONObject getBuilderUXPageRules() {
		return mBuilderUXPageRules;
	}
	/**
	 * Returns the layered items list field for this object. The list field
	 * returned is mutable so the client can perform mutable changes to the list
	 * with the exception of assigning the list. To assign a list val call
	 * setLayeredItemsList(List<LayerItem> val). If the list field is null then this
	 * will return null. No exceptions are thrown.
	 * 
	 * @return the layeredItems
	 */
	public List<LayerItem> getLayeredItemsList() {
		return mLayeredItems;
	}

	/**
	 * @return the pageDetails
	 */
	public PageDetails getPageDetails() {
		return mPageDetails;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same three fields as equals, so equal beans hash alike.
		result = prime * result + ((mPageDetails == null) ? 0 : mPageDetails.hashCode());
		result = prime * result + ((mLayeredItems == null) ? 0 : mLayeredItems.hashCode());
		result = prime * result + ((mBuilderUXPageRules == null) ? 0 : mBuilderUXPageRules.toString().hashCode());
		return result;
	}
	/**
	 * @param builderUXPageRules	 the builderUXPageRules to set
	 */
	public BuilderData setBuilderUXPageRules(JSONObject builderUXPageRules) {
		mBuilderUXPageRules = builderUXPageRules;
		return this;
	}

	/**
	 * Pulls the known key values out of the JSONObject and sets them on this
	 * BuilderData, which is then returned.
	 * 
	 * @param json
	 *            the object to read the JSON from
	 * @return this BuilderData
	 * @throws JSONException
	 */
	protected BuilderData setFieldsFromJSON(JSONObject json) throws JSONException {
		// Keys are appended to the current state: layered items are added to the existing list,
		// not swapped in, so calling this on a filled instance adds to its items.
		setPageDetails(PageDetails.newFromJSON(JsonHelper.optJsonObject(json, "pageDetails")));
		JSONArray jsonArrayLayeredItems = JsonHelper.optJsonArray(json, "layeredItems");
		if (jsonArrayLayeredItems != null) {
			int size = jsonArrayLayeredItems.length();
			for (int i = 0; i < size; i++) {
				// getJSONObject throws JSONException if an element is not an object, which ends
				// the whole parse.
				addLayeredItems(LayerItem.newFromJSON(jsonArrayLayeredItems.getJSONObject(i)));
			}
		}
		setBuilderUXPageRules(JsonHelper.optJsonObject(json, "builderUXPageRules"));
		return this;
	}
	
	/**
	 * Sets the passed in List of LayerItem as the layered items list for the object. If
	 * null is passed in this sets the list to null.
	 * 
	 * @param val
	 *            the list to set
	 */
	public BuilderData setLayeredItemsList(List<LayerItem> val) {
		mLayeredItems = val;
		return this;
	}

	/**
	 * @param pageDetails	 the pageDetails to set
	 */
	public BuilderData setPageDetails(PageDetails pageDetails) {
		mPageDetails = pageDetails;
		return this;
	}

	/**
	 * Returns a new JSONObject containing this object as a JSonObject.
	 * 
	 * @return the a JSonObject representation
	 * @throws JSONException
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		// The typeName tag is written but never read back by setFieldsFromJSON.
		json.put("typeName", "builderData");
		if (mPageDetails != null) {
			json.put("pageDetails", mPageDetails.toJSON());
		}
		if (mLayeredItems != null) {
			int size = mLayeredItems.size();
			// Both null and empty lists leave out the key. Reading that output back gives an empty
			// list, so a bean with a null list does not equal its round-tripped copy.
			if (size != 0) {
				JSONArray jsonArrayItems = new JSONArray();
				for (int i = 0; i < size; i++) {
					jsonArrayItems.put(mLayeredItems.get(i).toJSON());
				}
				json.put("layeredItems", jsonArrayItems);
			}
		}
		JsonHelper.putValue(json, "builderUXPageRules", mBuilderUXPageRules);
		return json;
	}

}
