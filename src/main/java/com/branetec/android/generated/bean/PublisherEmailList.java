/*
 * Wraps an ordered list of EmailTemplate objects as an Entry subtype that reads and writes them as
 * JSON under the emailTemplate key, tagging its output with typeName publisherEmailList. Parsing
 * goes from newFromJSON to setFieldsFromJSON, with Entry handling its own fields first; equality
 * and hashing depend on the list alone.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublisherEmailList extends Entry {
    
	private List<EmailTemplate> mEmailTemplate = new ArrayList<EmailTemplate>();

	public static PublisherEmailList newFromJSON(JSONObject json) throws JSONException {
		PublisherEmailList bean = null;

		if (json != null) {
			bean = new PublisherEmailList().setFieldsFromJSON(json);
		}

		return bean;
	}

	/**
	 * Appends to the current list, so it throws NullPointerException if setEmailTemplateList has
	 * set null.
	 */
	public PublisherEmailList addEmailTemplate(EmailTemplate emailTemplate) {
		mEmailTemplate.add(emailTemplate);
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
		if(!(obj instanceof PublisherEmailList)) {
			return false;
		}
		PublisherEmailList other = (PublisherEmailList)obj;
		{
			if(mEmailTemplate == null) {
				if(other.mEmailTemplate != null) {
					return false;
				}
			}
			else if(!mEmailTemplate.equals(other.mEmailTemplate)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the held list itself, so edits by the caller change this bean.
	 */
	public List<EmailTemplate> getEmailTemplateList() {
		return mEmailTemplate;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int hash = 1;
		// For an empty list this gives 1*31+1 = 32.
		hash = hash * prime + ((mEmailTemplate == null) ? 0 : mEmailTemplate.hashCode());
		return hash;
	}

	public PublisherEmailList setEmailTemplateList(List<EmailTemplate> emailTemplate) {
		mEmailTemplate = emailTemplate;
		return this;
	}

	@Override
	protected PublisherEmailList setFieldsFromJSON(JSONObject json) throws JSONException {
		super.setFieldsFromJSON(json);
		{
			JSONArray array = JsonHelper.getJSONArray(json, "emailTemplate");
			if(array != null) {
				int arrayLength = array.length();
				for(int i = 0; i < arrayLength; i++) {
					// Templates are appended in array order; a non-object element makes
					// getJSONObject throw JSONException.
					addEmailTemplate(EmailTemplate.newFromJSON(array.getJSONObject(i)));
				}
			}
		}
		return this;
	}

	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject json = super.toJSON();
	
		json.put("typeName", "publisherEmailList");
		
		{
			if(mEmailTemplate != null) {
				int listSize = mEmailTemplate.size();
				// Null and empty lists both omit the key, so the output for them is identical.
				if(listSize != 0) {
					JSONArray array = new JSONArray();
					for(int i = 0; i < listSize; i++) {
						array.put(mEmailTemplate.get(i).toJSON());
					}
					json.put("emailTemplate", array);
				}
			}
		}
		return json;
	}

}
