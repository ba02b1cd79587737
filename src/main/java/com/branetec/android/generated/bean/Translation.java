package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One locale and value pair inside a TranslatedString. Both strings may be null.
 */
public class Translation {
private String mLocale;
private String mValue;
	
/**
 * Declares no JSONException because parsing only reads strings through JsonHelper.
 */
public static Translation newFromJSON(JSONObject json) {
	return json == null ? null : new Translation().setFieldsFromJSON(json);
}
@Override public boolean equals(Object obj) {
	if (this == obj) {
		return true;
	}
	if (obj == null) {
		return false;
	}
	if (!(obj instanceof Translation)) {
		return false;
	}
	Translation other = (Translation) obj;
	// A null field equals only a null field. Both locale and value must match.
	if (this.mLocale == null) {
		if (other.mLocale != null) {
			return false;
		}
	} else if (!this.mLocale.equals(other.mLocale)) {
		return false;
	}
	if (this.mValue == null) {
		if (other.mValue != null) {
			return false;
		}
	} else if (!this.mValue.equals(other.mValue)) {
		return false;
	}
	
	return true;
}
/*
 * Gets a reference to the field locale
 */
public String getLocale() {
	return this.mLocale;
}
/*
 * Gets a reference to the field value
 */
public String getValue() {
	return this.mValue;
}
@Override public int hashCode() {
	final int prime = 31;
	int result = 1;
	// The order of fields matters for the value. A null locale and null value give 31*31 = 961.
	result = prime * result + ((mLocale == null) ? 0 : mLocale.hashCode());
	result = prime * result + ((mValue == null) ? 0 : mValue.hashCode());
	return result;
}
protected Translation setFieldsFromJSON(JSONObject json) {
	this.setLocale(JsonHelper.getString(json, "locale"));
	this.setValue(JsonHelper.getString(json, "value"));
	
	return this;
}
/*
 * sets the field locale to the specified value; 
 * returns a reference to the same Translation, as a convenience
 */
public Translation setLocale(String localeValue) {
	this.mLocale = localeValue;
	return this;
}
/*
 * sets the field value to the specified value; 
 * returns a reference to the same Translation, as a convenience
 */
public Translation setValue(String valueValue) {
	this.mValue = valueValue;
	return this;
}
public JSONObject toJSON() throws JSONException {
	final JSONObject json = new JSONObject();
	// This type marker is written alongside the two string fields.
	json.put("typeName", "translation");
	JsonHelper.putString(json, "locale", this.mLocale);
	JsonHelper.putString(json, "value", this.mValue);
	
	return json;
}
}
