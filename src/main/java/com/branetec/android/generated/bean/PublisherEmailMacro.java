/*
 * Holds a macro name and a description that pass through JSON as macroName and description, with a
 * publisherEmailMacro typeName tag on output. Unlike the Entry-based beans it has no parent state,
 * and parsing never throws JSONException.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PublisherEmailMacro {
    
	private String mDescription;

	private String mMacroName;

	/**
	 * A null json yields null; otherwise a new instance is filled from the two keys.
	 */
	public static PublisherEmailMacro newFromJSON(JSONObject json) {
		PublisherEmailMacro bean = null;

		if (json != null) {
			bean = new PublisherEmailMacro().setFieldsFromJSON(json);
		}

		return bean;
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}
		if(obj == null) {
			return false;
		}
		if(!(obj instanceof PublisherEmailMacro)) {
			return false;
		}
		PublisherEmailMacro other = (PublisherEmailMacro)obj;
		{
			if(mMacroName == null) {
				if(other.mMacroName != null) {
					return false;
				}
			}
			else if(!mMacroName.equals(other.mMacroName)) {
				return false;
			}
		}
		{
			if(mDescription == null) {
				if(other.mDescription != null) {
					return false;
				}
			}
			else if(!mDescription.equals(other.mDescription)) {
				return false;
			}
		}
		return true;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getMacroName() {
		return mMacroName;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int hash = 1;
		// With both fields null this gives (1*31+0)*31+0 = 961.
		hash = hash * prime + ((mMacroName == null) ? 0 : mMacroName.hashCode());
		hash = hash * prime + ((mDescription == null) ? 0 : mDescription.hashCode());
		return hash;
	}

	public PublisherEmailMacro setDescription(String description) {
		mDescription = description;
		return this;
	}

	/**
	 * Reads only the two keys; any typeName in the input is ignored.
	 */
	protected PublisherEmailMacro setFieldsFromJSON(JSONObject json) {
		setMacroName(JsonHelper.getString(json, "macroName"));
		setDescription(JsonHelper.getString(json, "description"));
		return this;
	}

	public PublisherEmailMacro setMacroName(String macroName) {
		mMacroName = macroName;
		return this;
	}

	public JSONObject toJSON() throws JSONException {
		// A fresh JSONObject is used because there is no parent output to extend.
		JSONObject json = new JSONObject();
	
		json.put("typeName", "publisherEmailMacro");
		
		JsonHelper.put(json, "macroName", mMacroName);
		JsonHelper.put(json, "description", mDescription);
		return json;
	}

}
