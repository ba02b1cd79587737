/*
 * Carries no data: it reads nothing from JSON, writes only a typeName, and any two instances are
 * equal with hash 1.
 */
package com.branetec.android.generated.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class RestrictionRule {

	public static RestrictionRule newFromJSON(JSONObject json) {
		return (json == null) ? null : new RestrictionRule().setFieldsFromJSON(json);
	}

	public RestrictionRule() {
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof RestrictionRule))
			return false;
		RestrictionRule other = (RestrictionRule) obj;
		// With no fields to compare, every RestrictionRule equals every other one, and the
		// constant hash of 1 keeps hashCode consistent with that.
		return true;
	}

	@Override
	public int hashCode() {
		return 1;
	}

	protected RestrictionRule setFieldsFromJSON(JSONObject json) {
		return this;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("typeName", "restrictionRule");
		return json;
	}

}
