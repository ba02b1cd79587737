/*
 * Pairs a name and a doc URL with an ordered list of key/value metadata entries, and converts the
 * whole tree to and from JSON. Parsing appends one DiscoveryGroupMetadata per element of the
 * "metadata" array. toJSON writes each entry back through that entry's own toJSON. It has no base
 * class, so equality covers exactly these three fields.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryGroup {
	private String mGroupName;
	private String mDocUrl;
	/**
	 * Starts empty so parsing and addMetadata can append straight away; setMetadataList may
	 * replace it, even with null.
	 */
	private List<DiscoveryGroupMetadata> mMetadata = new ArrayList<DiscoveryGroupMetadata>();

	public static DiscoveryGroup newFromJSON(JSONObject object) throws JSONException {
		return object == null ? null : new DiscoveryGroup().setFieldsFromJSON(object);
	}

	/**
	 * Appends to whatever list is current, so after setMetadataList(null) this throws
	 * NullPointerException.
	 */
	public DiscoveryGroup addMetadata(DiscoveryGroupMetadata metadata) {
		mMetadata.add(metadata);
		return this;
	}

	public boolean equals(Object object) {
		boolean result = true;

		if (this != object) {
			if (object == null) {
				result = false;
			} else if (!(object instanceof DiscoveryGroup)) {
				result = false;
			} else {
				DiscoveryGroup bean = (DiscoveryGroup) object;
				if (mGroupName == null) {
					if (bean.mGroupName != null) {
						return false;
					}
				} else if (!mGroupName.equals(bean.mGroupName)) {
					return false;
				}
				if (mDocUrl == null) {
					if (bean.mDocUrl != null) {
						return false;
					}
				} else if (!mDocUrl.equals(bean.mDocUrl)) {
					return false;
				}
				// List.equals compares element by element, so the same entries in a different
				// order make the groups unequal.
				if (mMetadata == null) {
					if (bean.mMetadata != null) {
						result = false;
					}
				} else if (!mMetadata.equals(bean.mMetadata)) {
					result = false;
				}
			}
		}

		return result;
	}

	public String getDocUrl() {
		return mDocUrl;
	}

	public String getGroupName() {
		return mGroupName;
	}

	/**
	 * Returns the live list, so changes made through it show up in equals, hashCode and toJSON.
	 */
	public List<DiscoveryGroupMetadata> getMetadataList() {
		return mMetadata;
	}

	public int hashCode() {
		int hash;
		if (mGroupName == null) { hash = 0; } else { hash = mGroupName.hashCode(); }
		hash = 31 + hash;
		if (mDocUrl == null) { hash = hash * 31; } else { hash = hash * 31 + mDocUrl.hashCode(); }
		if (mMetadata == null) { hash = hash * 31; } else { hash = hash * 31 + mMetadata.hashCode(); }

		return hash;
	}

	public DiscoveryGroup setDocUrl(String docUrl) {
		mDocUrl = docUrl;
		return this;
	}

	protected DiscoveryGroup setFieldsFromJSON(JSONObject object) throws JSONException {
		setGroupName(JsonHelper.getString(object, "groupName"));
		setDocUrl(JsonHelper.getString(object, "docUrl"));
		JSONArray array = JsonHelper.getJSONArray(object, "metadata");
		if (array != null) {
			int count = array.length();
			// array.getJSONObject throws JSONException when an element is not an object, aborting
			// the parse with earlier entries already added.
			for (int i = 0; i < count; ++i) {
				addMetadata(DiscoveryGroupMetadata.newFromJSON(array.getJSONObject(i)));
			}
		}
		return this;
	}

	public DiscoveryGroup setGroupName(String groupName) {
		mGroupName = groupName;
		return this;
	}

	public DiscoveryGroup setMetadataList(List<DiscoveryGroupMetadata> metadata) {
		mMetadata = metadata;
		return this;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("typeName", "discoveryGroup");
		JsonHelper.put(object, "groupName", mGroupName);
		JsonHelper.put(object, "docUrl", mDocUrl);
		if (mMetadata != null) {
			int count = mMetadata.size();
			// An empty or null list writes no "metadata" key at all, so both give the same JSON.
			if (count != 0) {
				JSONArray array = new JSONArray();
				for (int i = 0; i < count; ++i) {
					array.put(mMetadata.get(i).toJSON());
				}
				object.put("metadata", array);
			}
		}
		return object;
	}

}
