/*
 * Wraps a list of Translation beans and converts it to and from JSON under the key translation,
 * without any parent class. newFromJSON creates an empty instance, setFieldsFromJSON appends one
 * Translation per array element, and toJSON writes the array back only when the list is non-empty.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TranslatedString {
private List<Translation> mTranslation = new ArrayList<Translation>();
	
public static TranslatedString newFromJSON(JSONObject json) throws JSONException {
	return json == null ? null : new TranslatedString().setFieldsFromJSON(json);
}
public TranslatedString addTranslation(Translation translation) {
	this.mTranslation.add(translation);
	return this;
}
@Override public boolean equals(Object obj) {
	if (this == obj) {
		return true;
	}
	if (obj == null) {
		return false;
	}
	if (!(obj instanceof TranslatedString)) {
		return false;
	}
	TranslatedString other = (TranslatedString) obj;
	if (this.mTranslation == null) {
		if (other.mTranslation != null) {
			return false;
		}
	} else if (!this.mTranslation.equals(other.mTranslation)) {
		return false;
	}
	
	return true;
}
/*
 * Gets a reference to the field translation
 */
public List<Translation> getTranslationList() {
	return this.mTranslation;
}
@Override public int hashCode() {
	final int prime = 31;
	int result = 1;
	// An empty list hashes to 1, giving 31 + 1 = 32; a null list gives 31.
	result = prime * result + ((mTranslation == null) ? 0 : mTranslation.hashCode());
	return result;
}
/**
 * Parsed entries are added after any already in the list rather than replacing them.
 */
protected TranslatedString setFieldsFromJSON(JSONObject json) throws JSONException {
	{
		JSONArray valuesJSON =
			JsonHelper.getArray(json, "translation");
		if (valuesJSON != null) {
			int jsonArraySize = valuesJSON.length();
			for (int ii = 0; ii < jsonArraySize; ii++) {
				this.addTranslation(Translation.newFromJSON(valuesJSON.getJSONObject(ii)));
			}
		}
	}
	
	return this;
}
/*
 * sets the field translation to the specified value; 
 * returns a reference to the same TranslatedString, as a convenience
 */
public TranslatedString setTranslationList(List<Translation> translationValue) {
	// The list is stored by reference, so the caller's later changes affect this bean.
	this.mTranslation = translationValue;
	return this;
}
public JSONObject toJSON() throws JSONException {
	// Starts from a new object because this class has no parent JSON to extend.
	final JSONObject json = new JSONObject();
	json.put("typeName", "translatedString");
	if (this.mTranslation != null) {
		int translationSize = this.mTranslation.size();
		// Leaving out the key for an empty list still round-trips: newFromJSON on the output
		// starts with an empty list, so the result is equal.
		if (translationSize != 0) {
			JSONArray jsonArray = new JSONArray();
			for (int ii = 0; ii < translationSize; ii++) {
				Translation translationItem = this.mTranslation.get(ii);
				JSONObject translationItemAsJSON = 
					translationItem.toJSON();
				jsonArray.put(translationItemAsJSON);
			}
			json.put("translation", jsonArray);
		}
	}
	
	return json;
}
}
