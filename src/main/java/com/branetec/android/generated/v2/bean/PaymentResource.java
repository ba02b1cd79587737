/*
 * Wraps a single Payment together with a URI string and converts the pair to and from org.json
 * objects. newFromJSON builds the Payment from the nested "resource" object through
 * Payment.newFromJSON, and toJSON writes it back through Payment.toJSON with a "typeName" marker.
 * equals and hashCode cover both fields null-safely and in the same order.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentResource implements Serializable {

	private Payment mResource;
	private String mUri;

	/**
	 * Null input gives null; otherwise both fields are filled from the JSON.
	 */
	public static PaymentResource newFromJSON(JSONObject from)
			throws JSONException {
		return (from == null) ? null
				: new PaymentResource().setFieldsFromJSON(from);
	}

	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}

		if (object == null) {
			return false;
		}

		if (!(object instanceof PaymentResource)) {
			return false;
		}

		PaymentResource other = (PaymentResource) object;

		if (mResource == null) {
			if (other.mResource != null) {
				return false;
			}
		} else if (!mResource.equals(other.mResource)) {
			return false;
		}

		if (mUri == null) {
			if (other.mUri != null) {
				return false;
			}
		} else if (!mUri.equals(other.mUri)) {
			return false;
		}

		return true;
	}

	public Payment getResource() {
		return mResource;
	}

	public String getUri() {
		return mUri;
	}

	/**
	 * Worked case: with both fields null, result becomes 31*1+0 = 31, then 31*31+0 = 961.
	 */
	public int hashCode() {
		int result = 1;
		result = 31 * result + (mResource == null ? 0 : mResource.hashCode());
		result = 31 * result + (mUri == null ? 0 : mUri.hashCode());
		return result;
	}

	protected PaymentResource setFieldsFromJSON(JSONObject from)
			throws JSONException {
		// The Payment is parsed before the URI, so a JSONException from the nested parse leaves
		// the URI unset.
		setResource(Payment.newFromJSON(JSONUtils.optJSONObject(from, "resource")));
		setUri(JSONUtils.optString(from, "uri"));
		return this;
	}

	public PaymentResource setResource(Payment resource) {
		mResource = resource;
		return this;
	}

	public PaymentResource setUri(String uri) {
		mUri = uri;
		return this;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("typeName", "paymentResource");
		// The "resource" key is left out when there is no Payment, matching how the nested object
		// is read back.
		if (mResource != null) {
			object.put("resource", mResource.toJSON());
		}
		JSONUtils.putString(object, "uri", mUri);
		return object;
	}
}
