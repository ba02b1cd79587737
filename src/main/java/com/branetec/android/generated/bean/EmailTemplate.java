/*
 * Describes an email template by code, name and description plus a list of PublisherEmailMacro
 * entries, and maps it to and from JSON. newFromJSON builds an empty template and fills it through
 * setFieldsFromJSON. That method reads the three strings and then appends one macro per element of
 * the "macro" array. toJSON writes the same keys and tags the result "emailTemplate". Setters
 * return this so calls can be chained.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmailTemplate {

	private String						mDescription;

	/**
	 * Begins as an empty list so addMacro works without setup; after setMacroList(null), addMacro
	 * throws NullPointerException.
	 */
	private List<PublisherEmailMacro>	mMacro	= new ArrayList<PublisherEmailMacro>();

	private String						mTemplateCode;

	private String						mTemplateName;

	public EmailTemplate() {}

	public EmailTemplate addMacro(PublisherEmailMacro macro) {
		this.mMacro.add(macro);
		return this;
	}

	/**
	 * Compares code, name, description, then the macro list, stopping at the first difference;
	 * list equality needs the same macros in the same order.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;

		if (!(obj instanceof EmailTemplate))
			return false;

		EmailTemplate that = (EmailTemplate)obj;
		if (this.mTemplateCode == null) {
			if (that.mTemplateCode != null)
				return false;
		}
		else if (!this.mTemplateCode.equals(that.mTemplateCode))
			return false;

		if (this.mTemplateName == null) {
			if (that.mTemplateName != null)
				return false;
		}
		else if (!this.mTemplateName.equals(that.mTemplateName))
			return false;

		if (this.mDescription == null) {
			if (that.mDescription != null)
				return false;
		}
		else if (!this.mDescription.equals(that.mDescription))
			return false;

		if (this.mMacro == null) {
			if (that.mMacro != null)
				return false;
		}
		else if (!this.mMacro.equals(that.mMacro))
			return false;

		return true;
	}

	public String getDescription() {
		return mDescription;
	}

	/**
	 * Hands out the live list, so outside edits change this template's equality, hash and JSON
	 * output.
	 */
	public List<PublisherEmailMacro> getMacroList() {
		return mMacro;
	}

	public String getTemplateCode() {
		return mTemplateCode;
	}

	public String getTemplateName() {
		return mTemplateName;
	}

	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mTemplateCode == null) ? 0 : mTemplateCode.hashCode());
		result = prime * result + ((mTemplateName == null) ? 0 : mTemplateName.hashCode());
		result = prime * result + ((mDescription == null) ? 0 : mDescription.hashCode());
		// For a new template with all strings null and an empty list (hash 1), the steps give 31,
		// 961, 29791, then 29791 * 31 + 1 = 923522.
		result = prime * result + ((mMacro == null) ? 0 : mMacro.hashCode());
		return result;
	}

	public static EmailTemplate newFromJSON(JSONObject jo) throws JSONException {
		return jo == null ? null : new EmailTemplate().setFieldsFromJSON(jo);
	}

	public EmailTemplate setDescription(String description) {
		this.mDescription = description;
		return this;
	}

	protected EmailTemplate setFieldsFromJSON(JSONObject jo) throws JSONException {
		setTemplateCode(JsonHelper.getString(jo, "templateCode"));
		setTemplateName(JsonHelper.getString(jo, "templateName"));
		setDescription(JsonHelper.getString(jo, "description"));

		// Macros are appended to the existing list, so any already present are kept; getJSONObject
		// throws JSONException if an element is not an object.
		JSONArray macro = JsonHelper.getJSONArray(jo, "macro");
		if (macro != null) {
			for (int i = 0, len = macro.length(); i < len; i++)
				addMacro(PublisherEmailMacro.newFromJSON(macro.getJSONObject(i)));
		}
		return this;
	}

	public EmailTemplate setMacroList(List<PublisherEmailMacro> macroList) {
		this.mMacro = macroList;
		return this;
	}

	public EmailTemplate setTemplateCode(String templateCode) {
		this.mTemplateCode = templateCode;
		return this;
	}

	public EmailTemplate setTemplateName(String templateName) {
		this.mTemplateName = templateName;
		return this;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("typeName", "emailTemplate");
		JsonHelper.put(jo, "templateCode", mTemplateCode);
		JsonHelper.put(jo, "templateName", mTemplateName);
		JsonHelper.put(jo, "description", mDescription);

		// A null or empty list writes no "macro" key, and parsing such output gives back an empty
		// list.
		if (mMacro != null) {
			int macroLen = mMacro.size();
			if (macroLen != 0) {
				JSONArray macroArray = new JSONArray();
				for (int i = 0; i < macroLen; i++) {
					PublisherEmailMacro e = mMacro.get(i);
					macroArray.put(e.toJSON());
				}
				jo.put("macro", macroArray);
			}
		}
		return jo;
	}


}
