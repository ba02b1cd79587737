/*
 * Wraps an update date string and an EndpointProviders set, parsing both from org.json through
 * newFromJSON and setFieldsFromJSON and writing them back with toJSON. It uses the same null-in,
 * null-out factory and null-tolerant equals and hashCode as the providers class.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Endpoints implements Serializable {
	/**
	 * Returns null for null input; otherwise the new instance's fields come from the updateDate
	 * and providers keys.
	 */
	public static Endpoints newFromJSON(JSONObject json) throws JSONException {
		Endpoints instance = null;
		if (json != null) {
			instance = new Endpoints().setFieldsFromJSON(json);
		}
		return instance;
	}

	private String mUpdateDate;
	private EndpointProviders mProviders;
	
	public Endpoints() {
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (!(o instanceof Endpoints))
			return false;
		Endpoints other = (Endpoints) o;
		if (mUpdateDate == null) {
			if (other.mUpdateDate != null)
				return false;
		} else if (!mUpdateDate.equals(other.mUpdateDate))
			return false;
		if (mProviders == null) {
			if (other.mProviders != null)
				return false;
		} else if (!mProviders.equals(other.mProviders))
			return false;
		return true;
	}

	public EndpointProviders getProviders() {
		return mProviders;
	}
	
	public String getUpdateDate() {
		return mUpdateDate;
	}
	
	/**
	 * With both fields null, the result is 31*(31*1+0)+0 = 961.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mUpdateDate == null) ? 0 : mUpdateDate.hashCode());
		result = prime * result + ((mProviders == null) ? 0 : mProviders.hashCode());
		return result;
	}
	
	protected Endpoints setFieldsFromJSON(JSONObject json) throws JSONException {
		setUpdateDate(JSONUtils.optString(json, "updateDate"));
		// EndpointProviders.newFromJSON returns null for a null argument, so providers stays null
		// when no sub-object is passed along.
		setProviders(EndpointProviders.newFromJSON(JSONUtils.optJSONObject(json, "providers")));
		return this;
	}
	
	public Endpoints setProviders(EndpointProviders pProviders) {
		mProviders = pProviders;
		return this;
	}
	
	public Endpoints setUpdateDate(String pUpdateDate) {
		mUpdateDate = pUpdateDate;
		return this;
	}
	
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		// typeName is written for output only, and setFieldsFromJSON never reads it back.
		json.put("typeName", "endpoints");
        JSONUtils.putString(json, "updateDate", this.mUpdateDate);
        if (mProviders != null) json.put("providers", mProviders.toJSON());
		return json;
	}
	
}
