package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bean holding a name, a context string and an ordered list of Service entries.
 */
public class Endpoint {

	/**
	 * Returns a new Endpoint from the data found in the JSONObject containing
	 * the correct keys. Returns null when JSONObject is null.
	 * 
	 * @param json
	 *            the object to read the JSON from
	 * @return a new instance of Endpoint
	 * @throws JSONException
	 */
	public static Endpoint newFromJSON(JSONObject json) throws JSONException {
		if (json == null) {
			return null;
		}
		return new Endpoint().setFieldsFromJSON(json);
	}

	private String mContext;
	private String mName;
	/**
	 * Starts empty so addServices works at once. After setServicesList(null), addServices throws
	 * NullPointerException.
	 */
	private List<Service> mServices = new ArrayList<Service>();

	/**
	 * Add the passed in Service to the services list field for this Endpoint.
	 * 
	 * @param val
	 *            Service to be added to the list field of this object
	 */
	public Endpoint addServices(Service val) {
		mServices.add(val);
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
		if (!(obj instanceof Endpoint)) {
			return false;
		}
		// Strings and the service list are compared null-safely. The list comparison depends on
		// order.
		Endpoint other = (Endpoint) obj;
		if (mName == null) {
			if (other.mName != null) {
				return false;
			}
		}
		else if (!mName.equals(other.mName)) {
			return false;
		}
		if (mContext == null) {
			if (other.mContext != null) {
				return false;
			}
		}
		else if (!mContext.equals(other.mContext)) {
			return false;
		}
		if (mServices == null) {
			if (other.mServices != null) {
				return false;
			}
		}
		else if (!mServices.equals(other.mServices)) {
			return false;
		}
		return true;
	}
	/**
	 * @return the context
	 */
	public String getContext() {
		return mContext;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return mName;
	}
	/**
	 * Returns the services list field for this object. The list field
	 * returned is mutable so the client can perform mutable changes to the list
	 * with the exception of assigning the list. To assign a list val call
	 * setServicesList(List<Service> val). If the list field is null then this
	 * will return null. No exceptions are thrown.
	 * 
	 * @return the services
	 */
	public List<Service> getServicesList() {
		return mServices;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the same fields as equals, so equal endpoints hash alike.
		result = prime * result + ((mName == null) ? 0 : mName.hashCode());
		result = prime * result + ((mContext == null) ? 0 : mContext.hashCode());
		result = prime * result + ((mServices == null) ? 0 : mServices.hashCode());
		return result;
	}
	/**
	 * @param context	 the context to set
	 */
	public Endpoint setContext(String context) {
		mContext = context;
		return this;
	}

	/**
	 * Pulls the known key values out of the JSONObject and sets them on this
	 * Endpoint, which is then returned.
	 * 
	 * @param json
	 *            the object to read the JSON from
	 * @return this Endpoint
	 * @throws JSONException
	 */
	protected Endpoint setFieldsFromJSON(JSONObject json) throws JSONException {
		setName(JsonHelper.optString(json, "name"));
		setContext(JsonHelper.optString(json, "context"));
		// A missing "services" key leaves the current list as it is. A present one is appended to
		// it rather than replacing it.
		JSONArray jsonArrayServices = JsonHelper.optJsonArray(json, "services");
		if (jsonArrayServices != null) {
			int size = jsonArrayServices.length();
			for (int i = 0; i < size; i++) {
				// A non-object element makes getJSONObject throw JSONException, which ends the
				// parse.
				addServices(Service.newFromJSON(jsonArrayServices.getJSONObject(i)));
			}
		}
		return this;
	}
	
	/**
	 * @param name	 the name to set
	 */
	public Endpoint setName(String name) {
		mName = name;
		return this;
	}

	/**
	 * Sets the passed in List of Service as the services list for the object. If
	 * null is passed in this sets the list to null.
	 * 
	 * @param val
	 *            the list to set
	 */
	public Endpoint setServicesList(List<Service> val) {
		mServices = val;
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
		json.put("typeName", "endpoint");
		JsonHelper.putValue(json, "name", mName);
		JsonHelper.putValue(json, "context", mContext);
		if (mServices != null) {
			int size = mServices.size();
			// An empty or null services list writes no key, and both read back as an empty list.
			if (size != 0) {
				JSONArray jsonArrayItems = new JSONArray();
				for (int i = 0; i < size; i++) {
					// A null Service in the list throws NullPointerException here.
					jsonArrayItems.put(mServices.get(i).toJSON());
				}
				json.put("services", jsonArrayItems);
			}
		}
		return json;
	}

}
