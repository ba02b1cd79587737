/*
 * Holds a single cities string on top of the fields inherited from Entry, and converts it to and
 * from JSON. newFromJSON lets Entry read its fields first and then reads the "cities" key. toJSON
 * mirrors that: it starts from Entry's object and adds the "codCitiesType" type tag and the same
 * key.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CodCitiesType extends Entry {
	private String mCities;

	public static CodCitiesType newFromJSON(JSONObject object) throws JSONException {
		return object == null ? null : new CodCitiesType().setFieldsFromJSON(object);
	}

	public boolean equals(Object object) {
		boolean result = true;

		if (this != object) {
			if (object == null) {
				result = false;
			} else if (!(object instanceof CodCitiesType)) {
				result = false;
			} else {
				CodCitiesType bean = (CodCitiesType) object;
				if (mCities == null) {
					if (bean.mCities != null) {
						result = false;
					}
				} else if (!mCities.equals(bean.mCities)) {
					result = false;
				}
			}
		}

		return result;
	}

	public String getCities() {
		return mCities;
	}

	public int hashCode() {
		int hash;
		// Only mCities feeds the hash, matching equals, which also ignores inherited fields; a
		// null value gives 0 + 31 = 31.
		if (mCities == null) { hash = 0; } else { hash = mCities.hashCode(); }
		hash = 31 + hash;

		return hash;
	}

	public CodCitiesType setCities(String cities) {
		mCities = cities;
		return this;
	}


	protected CodCitiesType setFieldsFromJSON(JSONObject object) throws JSONException {
		super.setFieldsFromJSON(object);
		setCities(JsonHelper.getString(object, "cities"));
		return this;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject object = super.toJSON();
		object.put("typeName", "codCitiesType");
		JsonHelper.put(object, "cities", mCities);
		return object;
	}

}
