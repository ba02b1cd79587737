/*
 * Carries one nullable Boolean flag, read from and written to the "codOptionAvailable" key,
 * alongside the fields Entry handles. Parsing and serialising both let the base class go first and
 * then add this class's own key. A JSON round trip therefore keeps the base fields and the flag
 * together.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CodOptionType extends Entry {
	private Boolean mCodOptionAvailable;

	public static CodOptionType newFromJSON(JSONObject object) throws JSONException {
		return object == null ? null : new CodOptionType().setFieldsFromJSON(object);
	}

	public boolean equals(Object object) {
		boolean result = true;

		if (this != object) {
			if (object == null) {
				result = false;
			} else if (!(object instanceof CodOptionType)) {
				result = false;
			} else {
				CodOptionType bean = (CodOptionType) object;
				// A null flag equals only another null flag; neither Boolean.TRUE nor
				// Boolean.FALSE ever matches null.
				if (mCodOptionAvailable == null) {
					if (bean.mCodOptionAvailable != null) {
						result = false;
					}
				} else if (!mCodOptionAvailable.equals(bean.mCodOptionAvailable)) {
					result = false;
				}
			}
		}

		return result;
	}

	public Boolean getCodOptionAvailable() {
		return mCodOptionAvailable;
	}

	public int hashCode() {
		int hash;
		if (mCodOptionAvailable == null) { hash = 0; } else { hash = mCodOptionAvailable.hashCode(); }
		// A null flag gives 31; otherwise the result is Boolean's own hash plus 31, and inherited
		// fields play no part.
		hash = 31 + hash;

		return hash;
	}

	public CodOptionType setCodOptionAvailable(Boolean codOptionAvailable) {
		mCodOptionAvailable = codOptionAvailable;
		return this;
	}


	protected CodOptionType setFieldsFromJSON(JSONObject object) throws JSONException {
		super.setFieldsFromJSON(object);
		setCodOptionAvailable(JsonHelper.getBoolean(object, "codOptionAvailable"));
		return this;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject object = super.toJSON();
		object.put("typeName", "codOptionType");
		JsonHelper.put(object, "codOptionAvailable", mCodOptionAvailable);
		return object;
	}

}
