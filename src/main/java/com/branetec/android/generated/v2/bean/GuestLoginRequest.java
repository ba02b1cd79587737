/*
 * Models a guest login body made of a password string and a nested GuestGlobalInfo.
 * setFieldsFromJSON reads the password and builds the nested object through
 * GuestGlobalInfo.newFromJSON, which in turn builds its GuestCore, so one parse walks three
 * levels. toJSON walks the same levels back out. equals and hashCode cover both fields, including
 * the nested chain.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GuestLoginRequest implements Serializable {


	/**
	 * Creates a new instance of GuestLoginRequest, initialized by the given JSONObject
	 * 
	 * @param json
	 * @return GuestLoginRequest
	 * @throws JSONException
	 */
	public static GuestLoginRequest newFromJSON(JSONObject json) throws JSONException {
		if (json == null) return null;
		GuestLoginRequest bean = new GuestLoginRequest();
		bean.setFieldsFromJSON(json);
		return bean;
	}


	private String mPassword;
	private GuestGlobalInfo mGlobalInfo;


	@Override
	public boolean equals(Object obj){
		if (this == obj) return true;
		if (obj == null) return false;
		if (!(obj instanceof GuestLoginRequest)) return false;
		GuestLoginRequest other = (GuestLoginRequest)obj;
		// The password takes part in equality and hashing as an ordinary string, so two requests
		// that differ only in password are unequal.
		if (mPassword == null) {
			if (other.mPassword != null) return false;
		} else if (!mPassword.equals(other.mPassword)) return false;
		if (mGlobalInfo == null) {
			if (other.mGlobalInfo != null) return false;
		} else if (!mGlobalInfo.equals(other.mGlobalInfo)) return false;
		return true;
	}


	/**
	 * Returns globalInfo
	 * @return GuestGlobalInfo
	 */
	public GuestGlobalInfo getGlobalInfo() {
		return mGlobalInfo;
	}


	/**
	 * Returns password
	 * @return String
	 */
	public String getPassword() {
		return mPassword;
	}



	@Override
	public int hashCode(){
		// Two null fields give 31*(31*1+0)+0 = 961. A non-null globalInfo contributes its own
		// hash, which in turn comes from its core.
		final int prime = 31;
		int result = 1;
		result = prime * result + (( mPassword == null ) ? 0 : mPassword.hashCode());
		result = prime * result + (( mGlobalInfo == null ) ? 0 : mGlobalInfo.hashCode());
		return result;
	}


	protected GuestLoginRequest setFieldsFromJSON(JSONObject json) throws JSONException {
		setPassword(JSONUtils.optString(json, "password"));
		// If the globalInfo lookup yields null, the null check in GuestGlobalInfo.newFromJSON
		// leaves mGlobalInfo null.
		setGlobalInfo(GuestGlobalInfo.newFromJSON(JSONUtils.optJSONObject(json, "globalInfo")));
		return this;
	}


	/**
	 * Sets globalInfo
	 * 
	 * @param globalInfo
	 * @return this
	 */
	public GuestLoginRequest setGlobalInfo(GuestGlobalInfo globalInfo) {
			this.mGlobalInfo = globalInfo;
		return this;
	}


	/**
	 * Sets password
	 * 
	 * @param password
	 * @return this
	 */
	public GuestLoginRequest setPassword(String password) {
			this.mPassword = password;
		return this;
	}


	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("typeName", "guestLoginRequest");
		JSONUtils.putString(json, "password", mPassword);
		// Only a non-null globalInfo is written. The password goes through JSONUtils.putString,
		// which decides how a null password is written.
		if (mGlobalInfo != null) json.put("globalInfo", mGlobalInfo.toJSON());
		return json;
	}


}
