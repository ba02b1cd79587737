package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bean holding three ordered lists of Cdn entries, stored under the JSON keys "www", "static-cdn"
 * and "dynamic-cdn".
 */
public class Config {

	/**
	 * Returns a new Config from the data found in the JSONObject containing
	 * the correct keys. Returns null when JSONObject is null.
	 * 
	 * @param json
	 *            the object to read the JSON from
	 * @return a new instance of Config
	 * @throws JSONException
	 */
	public static Config newFromJSON(JSONObject json) throws JSONException {
		if (json == null) {
			return null;
		}
		return new Config().setFieldsFromJSON(json);
	}

	/**
	 * The JSON keys use hyphens ("dynamic-cdn") while the field names use underscores. The key
	 * strings in setFieldsFromJSON and toJSON must stay in step.
	 */
	private List<Cdn> mDynamic_cdn = new ArrayList<Cdn>();
	private List<Cdn> mStatic_cdn = new ArrayList<Cdn>();
	private List<Cdn> mWww = new ArrayList<Cdn>();

	/**
	 * Add the passed in Cdn to the dynamic cdn list field for this Config.
	 * 
	 * @param val
	 *            Cdn to be added to the list field of this object
	 */
	public Config addDynamic_cdn(Cdn val) {
		mDynamic_cdn.add(val);
		return this;
	}

	/**
	 * Add the passed in Cdn to the static cdn list field for this Config.
	 * 
	 * @param val
	 *            Cdn to be added to the list field of this object
	 */
	public Config addStatic_cdn(Cdn val) {
		mStatic_cdn.add(val);
		return this;
	}

	/**
	 * Add the passed in Cdn to the www list field for this Config.
	 * 
	 * @param val
	 *            Cdn to be added to the list field of this object
	 */
	public Config addWww(Cdn val) {
		mWww.add(val);
		return this;
	}

	/**
	 * The lists are compared in order, so two configs holding the same Cdns in a different order
	 * are not equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof Config)) {
			return false;
		}
		Config other = (Config) obj;
		if (mWww == null) {
			if (other.mWww != null) {
				return false;
			}
		}
		else if (!mWww.equals(other.mWww)) {
			return false;
		}
		if (mStatic_cdn == null) {
			if (other.mStatic_cdn != null) {
				return false;
			}
		}
		else if (!mStatic_cdn.equals(other.mStatic_cdn)) {
			return false;
		}
		if (mDynamic_cdn == null) {
			if (other.mDynamic_cdn != null) {
				return false;
			}
		}
		else if (!mDynamic_cdn.equals(other.mDynamic_cdn)) {
			return false;
		}
		return true;
	}
	/**
	 * Returns the dynamic cdn list field for this object. The list field
	 * returned is mutable so the client can perform mutable changes to the list
	 * with the exception of assigning the list. To assign a list val call
	 * setDynamic_cdnList(List<Cdn> val). If the list field is null then this
	 * will return null. No exceptions are thrown.
	 * 
	 * @return the dynamic_cdn
	 */
	public List<Cdn> getDynamic_cdnList() {
		return mDynamic_cdn;
	}

	/**
	 * Returns the static cdn list field for this object. The list field
	 * returned is mutable so the client can perform mutable changes to the list
	 * with the exception of assigning the list. To assign a list val call
	 * setStatic_cdnList(List<Cdn> val). If the list field is null then this
	 * will return null. No exceptions are thrown.
	 * 
	 * @return the static_cdn
	 */
	public List<Cdn> getStatic_cdnList() {
		return mStatic_cdn;
	}

	/**
	 * Returns the www list field for this object. The list field
	 * returned is mutable so the client can perform mutable changes to the list
	 * with the exception of assigning the list. To assign a list val call
	 * setWwwList(List<Cdn> val). If the list field is null then this
	 * will return null. No exceptions are thrown.
	 * 
	 * @return the www
	 */
	public List<Cdn> getWwwList() {
		return mWww;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the same fields as equals, in the same order, so equal configs hash alike.
		result = prime * result + ((mWww == null) ? 0 : mWww.hashCode());
		result = prime * result + ((mStatic_cdn == null) ? 0 : mStatic_cdn.hashCode());
		result = prime * result + ((mDynamic_cdn == null) ? 0 : mDynamic_cdn.hashCode());
		return result;
	}
	/**
	 * Sets the passed in List of Cdn as the dynamic cdn list for the object. If
	 * null is passed in this sets the list to null.
	 * 
	 * @param val
	 *            the list to set
	 */
	public Config setDynamic_cdnList(List<Cdn> val) {
		// Passing null here makes a later addDynamic_cdn throw NullPointerException. The same
		// holds for the other two list setters.
		mDynamic_cdn = val;
		return this;
	}

	/**
	 * Pulls the known key values out of the JSONObject and sets them on this
	 * Config, which is then returned.
	 * 
	 * @param json
	 *            the object to read the JSON from
	 * @return this Config
	 * @throws JSONException
	 */
	protected Config setFieldsFromJSON(JSONObject json) throws JSONException {
		// A missing array leaves its list unchanged. Present arrays are appended to whatever the
		// lists already hold.
		JSONArray jsonArrayWww = JsonHelper.optJsonArray(json, "www");
		if (jsonArrayWww != null) {
			int size = jsonArrayWww.length();
			for (int i = 0; i < size; i++) {
				// getJSONObject throws JSONException for a non-object element, so one bad entry
				// fails the whole Config parse.
				addWww(Cdn.newFromJSON(jsonArrayWww.getJSONObject(i)));
			}
		}
		JSONArray jsonArrayStatic_cdn = JsonHelper.optJsonArray(json, "static-cdn");
		if (jsonArrayStatic_cdn != null) {
			int size = jsonArrayStatic_cdn.length();
			for (int i = 0; i < size; i++) {
				addStatic_cdn(Cdn.newFromJSON(jsonArrayStatic_cdn.getJSONObject(i)));
			}
		}
		JSONArray jsonArrayDynamic_cdn = JsonHelper.optJsonArray(json, "dynamic-cdn");
		if (jsonArrayDynamic_cdn != null) {
			int size = jsonArrayDynamic_cdn.length();
			for (int i = 0; i < size; i++) {
				addDynamic_cdn(Cdn.newFromJSON(jsonArrayDynamic_cdn.getJSONObject(i)));
			}
		}
		return this;
	}
	
	/**
	 * Sets the passed in List of Cdn as the static cdn list for the object. If
	 * null is passed in this sets the list to null.
	 * 
	 * @param val
	 *            the list to set
	 */
	public Config setStatic_cdnList(List<Cdn> val) {
		mStatic_cdn = val;
		return this;
	}

	/**
	 * Sets the passed in List of Cdn as the www list for the object. If
	 * null is passed in this sets the list to null.
	 * 
	 * @param val
	 *            the list to set
	 */
	public Config setWwwList(List<Cdn> val) {
		mWww = val;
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
		// This typeName tag is output only; setFieldsFromJSON ignores it.
		json.put("typeName", "config");
		if (mWww != null) {
			int size = mWww.size();
			// An empty list writes no key, as does a null one. Either way the list reads back as
			// empty, so null does not survive a round trip.
			if (size != 0) {
				JSONArray jsonArrayItems = new JSONArray();
				for (int i = 0; i < size; i++) {
					// A null element in the list throws NullPointerException here.
					jsonArrayItems.put(mWww.get(i).toJSON());
				}
				json.put("www", jsonArrayItems);
			}
		}
		if (mStatic_cdn != null) {
			int size = mStatic_cdn.size();
			if (size != 0) {
				JSONArray jsonArrayItems = new JSONArray();
				for (int i = 0; i < size; i++) {
					jsonArrayItems.put(mStatic_cdn.get(i).toJSON());
				}
				json.put("static-cdn", jsonArrayItems);
			}
		}
		if (mDynamic_cdn != null) {
			int size = mDynamic_cdn.size();
			if (size != 0) {
				JSONArray jsonArrayItems = new JSONArray();
				for (int i = 0; i < size; i++) {
					jsonArrayItems.put(mDynamic_cdn.get(i).toJSON());
				}
				json.put("dynamic-cdn", jsonArrayItems);
			}
		}
		return json;
	}

}
