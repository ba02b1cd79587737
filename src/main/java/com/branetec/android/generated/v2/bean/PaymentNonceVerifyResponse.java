/*
 * Wraps the result of a payment nonce verification: a Payment and a status object, each built and
 * serialized by its own type. newFromJSON fills both through setFieldsFromJSON, and toJSON nests
 * their own toJSON output. equals and hashCode cover both parts.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentNonceVerifyResponse implements Serializable {
	private Payment mPayment;
	private PaymentNonceVerifyResponseStatus mStatus;

	/**
	 * A null input yields null rather than an empty response.
	 */
	static public PaymentNonceVerifyResponse newFromJSON(JSONObject object) throws JSONException {
		if (object == null) {
			return null;
		}
		return new PaymentNonceVerifyResponse().setFieldsFromJSON(object);
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}

		if (object == null) {
			return false;
		}

	    if (!(object instanceof PaymentNonceVerifyResponse)) {
	        return false;
	    }

		PaymentNonceVerifyResponse obj = (PaymentNonceVerifyResponse)object;

		if (mPayment == null) {
			if (obj.mPayment != null) {
				return false;
			}
		}
		else if (!mPayment.equals(obj.mPayment)) {
			return false;
		}

		if (mStatus == null) {
			if (obj.mStatus != null) {
				return false;
			}
		}
		else if (!mStatus.equals(obj.mStatus)) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		int hash = 1;

		hash = 31 * hash + ((mPayment == null) ? 0 : mPayment.hashCode());
		hash = 31 * hash + ((mStatus == null) ? 0 : mStatus.hashCode());

		return hash;
	}

	public PaymentNonceVerifyResponse() {
		super();
	}

	public Payment getPayment() {
		return mPayment;
	}

	public PaymentNonceVerifyResponseStatus getStatus() {
		return mStatus;
	}

	protected PaymentNonceVerifyResponse setFieldsFromJSON(JSONObject object) throws JSONException {
		// Each part is delegated to its own type's newFromJSON, so how a missing key is handled
		// depends on JSONUtils.optJSONObject and that type.
		setPayment(Payment.newFromJSON(JSONUtils.optJSONObject(object, "payment")));
		setStatus(PaymentNonceVerifyResponseStatus.newFromJSON(JSONUtils.optJSONObject(object, "status")));
		return this;
	}

	public PaymentNonceVerifyResponse setPayment(Payment payment) {
		mPayment = payment;
		return this;
	}

	public PaymentNonceVerifyResponse setStatus(PaymentNonceVerifyResponseStatus status) {
		mStatus = status;
		return this;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject object = new JSONObject();
		// This typeName entry is written for readers of the output and is not read back by
		// setFieldsFromJSON.
		object.put("typeName", "paymentNonceVerifyResponse");
		// A null part is left out of the output rather than written as a JSON null.
		if (mPayment != null) {
			object.put("payment", mPayment.toJSON());
		}
		if (mStatus != null) {
			object.put("status", mStatus.toJSON());
		}
		return object;
	}

}
