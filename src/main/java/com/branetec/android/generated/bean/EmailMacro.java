/*
 * Stores one macro name and value pair and maps it to and from a JSON object with keys "macroName"
 * and "macroValue". It stands alone rather than extending Entry, and its toJSON tags the output
 * "emailMacro", a name Entry.newFromJSON has no branch for and would reject with
 * IllegalArgumentException.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailMacro {

	private String						mMacroName;
	private String						mMacroValue;

	public EmailMacro() {}

	/**
	 * Two macros are equal when both strings match, with null on both sides counting as a match
	 * and null on one side as a difference.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;

		if (!(obj instanceof EmailMacro))
			return false;

		EmailMacro that = (EmailMacro)obj;
		if (this.mMacroName == null) {
			if (that.mMacroName != null)
				return false;
		}
		else if (!this.mMacroName.equals(that.mMacroName))
			return false;

		if (this.mMacroValue == null) {
			if (that.mMacroValue != null)
				return false;
		}
		else if (!this.mMacroValue.equals(that.mMacroValue))
			return false;

		return true;
	}

	public String getMacroName() {
		return mMacroName;
	}

	public String getMacroValue() {
		return mMacroValue;
	}

	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mMacroName == null) ? 0 : mMacroName.hashCode());
		result = prime * result + ((mMacroValue == null) ? 0 : mMacroValue.hashCode());
		// With both fields null this gives 31 * (31 * 1 + 0) + 0 = 961.
		return result;
	}

	public static EmailMacro newFromJSON(JSONObject jo) {
		return jo == null ? null : new EmailMacro().setFieldsFromJSON(jo);
	}

	public EmailMacro setMacroName(String macroName) {
		this.mMacroName = macroName;
		return this;
	}

	public EmailMacro setMacroValue(String macroValue) {
		this.mMacroValue = macroValue;
		return this;
	}

	/**
	 * Unlike the parsers that walk arrays, this one declares no JSONException, as it only reads
	 * two strings.
	 */
	protected EmailMacro setFieldsFromJSON(JSONObject jo) {
		setMacroName(JsonHelper.getString(jo, "macroName"));
		setMacroValue(JsonHelper.getString(jo, "macroValue"));
		return this;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("typeName", "emailMacro");
		JsonHelper.put(jo, "macroName", mMacroName);
		JsonHelper.put(jo, "macroValue", mMacroValue);
		return jo;
	}


}
