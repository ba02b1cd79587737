/*
 * Carries a guest's first name, last name and guid as a JSON-mapped value. newFromJSON creates an
 * instance and fills it through setFieldsFromJSON. toJSON writes the same three keys under a
 * guestCore typeName. equals and hashCode both use exactly these three fields. GuestGlobalInfo
 * embeds this type under its core key.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GuestCore implements Serializable {


	/**
	 * Creates a new instance of GuestCore, initialized by the given JSONObject
	 * 
	 * @param json
	 * @return GuestCore
	 * @throws JSONException
	 */
	public static GuestCore newFromJSON(JSONObject json) throws JSONException {
		// Returning null here lets GuestGlobalInfo pass a null core lookup straight through,
		// leaving its core null.
		if (json == null) return null;
		GuestCore bean = new GuestCore();
		bean.setFieldsFromJSON(json);
		return bean;
	}

	private String mFirstName;
	private String mLastName;
	private String mGuid;


	@Override
	public boolean equals(Object obj){
		if (this == obj) return true;
		if (obj == null) return false;
		// instanceof admits subclasses, so a subclass instance holding the same three strings
		// compares equal.
		if (!(obj instanceof GuestCore)) return false;
		GuestCore other = (GuestCore)obj;
		if (mFirstName == null) {
			if (other.mFirstName != null) return false;
		} else if (!mFirstName.equals(other.mFirstName)) return false;
		if (mLastName == null) {
			if (other.mLastName != null) return false;
		} else if (!mLastName.equals(other.mLastName)) return false;
		if (mGuid == null) {
			if (other.mGuid != null) return false;
		} else if (!mGuid.equals(other.mGuid)) return false;
		return true;
	}


	/**
	 * Returns firstName
	 * @return String
	 */
	public String getFirstName() {
		return mFirstName;
	}


	/**
	 * Returns guid
	 * @return String
	 */
	public String getGuid() {
		return mGuid;
	}


	/**
	 * Returns lastName
	 * @return String
	 */
	public String getLastName() {
		return mLastName;
	}



	@Override
	public int hashCode(){
		// Three null fields give 31*(31*(31*1+0)+0)+0 = 29791. Swapping firstName and lastName
		// changes the hash, because each field is multiplied by a different power of 31.
		final int prime = 31;
		int result = 1;
		result = prime * result + (( mFirstName == null ) ? 0 : mFirstName.hashCode());
		result = prime * result + (( mLastName == null ) ? 0 : mLastName.hashCode());
		result = prime * result + (( mGuid == null ) ? 0 : mGuid.hashCode());
		return result;
	}


	protected GuestCore setFieldsFromJSON(JSONObject json) throws JSONException {
		// Each key is read through JSONUtils.optString and overwrites any earlier value. What a
		// missing key produces is whatever that helper returns.
		setFirstName(JSONUtils.optString(json, "firstName"));
		setLastName(JSONUtils.optString(json, "lastName"));
		setGuid(JSONUtils.optString(json, "guid"));
		return this;
	}


	/**
	 * Sets firstName
	 * 
	 * @param firstName
	 * @return this
	 */
	public GuestCore setFirstName(String firstName) {
			this.mFirstName = firstName;
		return this;
	}


	/**
	 * Sets guid
	 * 
	 * @param guid
	 * @return this
	 */
	public GuestCore setGuid(String guid) {
			this.mGuid = guid;
		return this;
	}


	/**
	 * Sets lastName
	 * 
	 * @param lastName
	 * @return this
	 */
	public GuestCore setLastName(String lastName) {
			this.mLastName = lastName;
		return this;
	}


	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("typeName", "guestCore");
		JSONUtils.putString(json, "firstName", mFirstName);
		JSONUtils.putString(json, "lastName", mLastName);
		JSONUtils.putString(json, "guid", mGuid);
		return json;
	}


}
