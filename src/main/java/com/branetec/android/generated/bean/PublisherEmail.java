/*
 * Models a publisher email on top of Entry: a template code, a status string and an ordered list
 * of EmailMacro objects, read from and written to JSON. newFromJSON creates an instance and fills
 * it through setFieldsFromJSON, which lets Entry read its fields before reading this class's keys.
 * toJSON likewise extends Entry's output. equals and hashCode use only the three fields declared
 * here, not inherited state.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublisherEmail extends Entry {
    
	/**
	 * Starts empty so addMacros works on a new bean; setMacrosList may replace it with another
	 * list or with null.
	 */
	private List<EmailMacro> mMacros = new ArrayList<EmailMacro>();

	private String mTemplateCode;

	private String mStatus;

	public static PublisherEmail newFromJSON(JSONObject json) throws JSONException {
		PublisherEmail bean = null;

		if (json != null) {
			bean = new PublisherEmail().setFieldsFromJSON(json);
		}

		return bean;
	}

	public PublisherEmail addMacros(EmailMacro macros) {
		mMacros.add(macros);
		return this;
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}
		if(obj == null) {
			return false;
		}
		if(!(obj instanceof PublisherEmail)) {
			return false;
		}
		PublisherEmail other = (PublisherEmail)obj;
		{
			if(mTemplateCode == null) {
				if(other.mTemplateCode != null) {
					return false;
				}
			}
			else if(!mTemplateCode.equals(other.mTemplateCode)) {
				return false;
			}
		}
		{
			if(mStatus == null) {
				if(other.mStatus != null) {
					return false;
				}
			}
			else if(!mStatus.equals(other.mStatus)) {
				return false;
			}
		}
		{
			if(mMacros == null) {
				if(other.mMacros != null) {
					return false;
				}
			}
			else if(!mMacros.equals(other.mMacros)) {
				return false;
			}
		}
		return true;
	}

	public List<EmailMacro> getMacrosList() {
		return mMacros;
	}

	public String getStatus() {
		return mStatus;
	}

	public String getTemplateCode() {
		return mTemplateCode;
	}

	@Override
	public int hashCode() {
		// Uses the same fields in the same order as equals; with both strings null and an empty
		// list the result is ((1*31+0)*31+0)*31+1 = 29792, since an empty list hashes to 1.
		final int prime = 31;
		int hash = 1;
		hash = hash * prime + ((mTemplateCode == null) ? 0 : mTemplateCode.hashCode());
		hash = hash * prime + ((mStatus == null) ? 0 : mStatus.hashCode());
		hash = hash * prime + ((mMacros == null) ? 0 : mMacros.hashCode());
		return hash;
	}

	@Override
	protected PublisherEmail setFieldsFromJSON(JSONObject json) throws JSONException {
		super.setFieldsFromJSON(json);
		setTemplateCode(JsonHelper.getString(json, "templateCode"));
		setStatus(JsonHelper.getString(json, "status"));
		{
			JSONArray array = JsonHelper.getJSONArray(json, "macros");
			if(array != null) {
				int arrayLength = array.length();
				for(int i = 0; i < arrayLength; i++) {
					// Macros are appended in array order after any already held; an element that
					// is not a JSON object makes getJSONObject throw JSONException.
					addMacros(EmailMacro.newFromJSON(array.getJSONObject(i)));
				}
			}
		}
		return this;
	}

	public PublisherEmail setMacrosList(List<EmailMacro> macros) {
		mMacros = macros;
		return this;
	}

	public PublisherEmail setStatus(String status) {
		mStatus = status;
		return this;
	}

	public PublisherEmail setTemplateCode(String templateCode) {
		mTemplateCode = templateCode;
		return this;
	}

	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject json = super.toJSON();
	
		// Put after super.toJSON, so this tag replaces any typeName the parent wrote.
		json.put("typeName", "publisherEmail");
		
		JsonHelper.put(json, "templateCode", mTemplateCode);
		JsonHelper.put(json, "status", mStatus);
		{
			if(mMacros != null) {
				int listSize = mMacros.size();
				// An empty list writes no macros key; parsing that output leaves the default empty
				// list.
				if(listSize != 0) {
					JSONArray array = new JSONArray();
					for(int i = 0; i < listSize; i++) {
						array.put(mMacros.get(i).toJSON());
					}
					json.put("macros", array);
				}
			}
		}
		return json;
	}

}
