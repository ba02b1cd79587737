/*
 * Wraps a single GuestCore under the JSON key core. Parsing and writing both delegate to
 * GuestCore. equals and hashCode defer to the core's own methods, so two wrappers match when their
 * cores are equal or both are null.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GuestGlobalInfo implements Serializable {


	/**
	 * Creates a new instance of GuestGlobalInfo, initialized by the given JSONObject
	 * 
	 * @param json
	 * @return GuestGlobalInfo
	 * @throws JSONException
	 */
	public static GuestGlobalInfo newFromJSON(JSONObject json) throws JSONException {
		if (json == null) return null;
		GuestGlobalInfo bean = new GuestGlobalInfo();
		bean.setFieldsFromJSON(json);
		return bean;
	}

	private GuestCore mCore;


	@Override
	public boolean equals(Object obj){
		if (this == obj) return true;
		if (obj == null) return false;
		if (!(obj instanceof GuestGlobalInfo)) return false;
		GuestGlobalInfo other = (GuestGlobalInfo)obj;
		if (mCore == null) {
			if (other.mCore != null) return false;
		} else if (!mCore.equals(other.mCore)) return false;
		return true;
	}


	/**
	 * Returns core
	 * @return GuestCore
	 */
	public GuestCore getCore() {
		return mCore;
	}



	@Override
	public int hashCode(){
		final int prime = 31;
		int result = 1;
		// With a null core the result is 31*1+0 = 31.
		result = prime * result + (( mCore == null ) ? 0 : mCore.hashCode());
		return result;
	}


	/**
	 * Sets core
	 * 
	 * @param core
	 * @return this
	 */
	public GuestGlobalInfo setCore(GuestCore core) {
			this.mCore = core;
		return this;
	}


	protected GuestGlobalInfo setFieldsFromJSON(JSONObject json) throws JSONException {
		// If the core lookup yields null, GuestCore.newFromJSON returns null and the core is set
		// to null.
		setCore(GuestCore.newFromJSON(JSONUtils.optJSONObject(json, "core")));
		return this;
	}


	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("typeName", "guestGlobalInfo");
		// A null core leaves the key out entirely rather than writing a JSON null.
		if (mCore != null) json.put("core", mCore.toJSON());
		return json;
	}


}
