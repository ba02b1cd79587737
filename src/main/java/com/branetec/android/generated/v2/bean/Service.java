/*
 * Pairs a service name with an optional nested Config and maps both to and from JSON. newFromJSON
 * fills a fresh instance, handing the object under "config" to Config.newFromJSON, and toJSON
 * mirrors that by embedding the Config's own JSON.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class Service {

	private Config mConfig;
	private String mName;

	/*
	 * Static Helper methods
	 */

	public static Service newFromJSON(final JSONObject json)
			throws JSONException {
		// Null input gives null, so an absent nested service stays null in whatever object holds
		// it.
		return json == null ? null : new Service().setFieldsFromJSON(json);
	}

	/*
	 * Methods
	 */

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof Service)) {
			return false;
		}
		final Service other = (Service) obj;
		if (this.mName == null) {
			if (other.mName != null) {
				return false;
			}
		} else if (!this.mName.equals(other.mName)) {
			return false;
		}
		// Config is compared with its own equals, so equality is deep only as far as Config's
		// equals goes.
		if (this.mConfig == null) {
			if (other.mConfig != null) {
				return false;
			}
		} else if (!this.mConfig.equals(other.mConfig)) {
			return false;
		}
		return true;
	}

	/*
	 * Gets and Sets
	 */

	public Config getConfig() {
		return this.mConfig;
	}

	public String getName() {
		return this.mName;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ (this.mName == null ? 0 : this.mName.hashCode());
		// With both fields null the result is 31 * (31 * 1 + 0) + 0 = 961.
		result = prime * result
				+ (this.mConfig == null ? 0 : this.mConfig.hashCode());
		return result;
	}

	public Service setConfig(final Config 	config) {
		this.mConfig = config;
		return this;
	}

	protected Service setFieldsFromJSON(final JSONObject json)
			throws JSONException {
		this.setName(JsonHelper.optString(json, "name"))
		.setConfig(Config.newFromJSON(JsonHelper.optJSONObject(json, "config")));
		return this;
	}

	public Service setName(final String 	name) {
		this.mName = name;
		return this;
	}

	public JSONObject toJSON() throws JSONException{

		final JSONObject json = new JSONObject();
		json.put("typeName", "service");

		JsonHelper.put(json, "name", this.mName);
        // The nested object is written only when present, so a null Config leaves the config key
        // out entirely instead of writing a JSON null.
        if (this.mConfig != null) {
            json.put("config", this.mConfig.toJSON());
        }

		return json;
	}
}
