package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bean for one CDN entry of a service Config ("www", "static-cdn", "dynamic-cdn"): its uri.
 */
public class Cdn {

	/**
	 * Returns a new Cdn from the data found in the JSONObject containing
	 * the correct keys. Returns null when JSONObject is null.
	 * 
	 * @param json
	 *            the object to read the JSON from
	 * @return a new instance of Cdn
	 */
	public static Cdn newFromJSON(JSONObject json) {
		if (json == null) {
			return null;
		}
		return new Cdn().setFieldsFromJSON(json);
	}

	private String mUri;

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Cdn)) {
			return false;
		}
		Cdn other = (Cdn) obj;
		return mUri == null ? other.mUri == null : mUri.equals(other.mUri);
	}

	/**
	 * @return the uri
	 */
	public String getUri() {
		return mUri;
	}

	@Override
	public int hashCode() {
		return 31 + ((mUri == null) ? 0 : mUri.hashCode());
	}

	/**
	 * Pulls the known key values out of the JSONObject and sets them on this
	 * Cdn, which is then returned.
	 * 
	 * @param json
	 *            the object to read the JSON from
	 * @return this Cdn
	 */
	protected Cdn setFieldsFromJSON(JSONObject json) {
		setUri(JsonHelper.optString(json, "uri"));
		return this;
	}

	/**
	 * @param uri	 the uri to set
	 */
	public Cdn setUri(String uri) {
		mUri = uri;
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
		json.put("typeName", "cdn");
		JsonHelper.putValue(json, "uri", mUri);
		return json;
	}

}
