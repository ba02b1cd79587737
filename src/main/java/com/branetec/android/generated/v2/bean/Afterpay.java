/*
 * Models a record with no fields: every instance equals every other and hashes to 1. It reads
 * nothing from JSON and writes only a "typeName" of "afterpay".
 */
package com.branetec.android.generated.v2.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Afterpay implements Serializable {

	/**
	 * A null input gives null back; any other object yields a fresh empty instance.
	 */
	public static Afterpay newFromJSON(JSONObject jsonObj)
			throws JSONException {
		if (jsonObj == null) {
			return null;
		} else {
			return new Afterpay().setFieldsFromJSON(jsonObj);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false;
		} else if (!(obj instanceof Afterpay)) {
			return false;
		}
		Afterpay other = (Afterpay) obj;
		return true;
	}

	@Override
	public int hashCode() {
		return 1;
	}

	protected Afterpay setFieldsFromJSON(JSONObject jsonObj)
			throws JSONException {
		return this;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("typeName", "afterpay");
		return jsonObj;
	}
}
