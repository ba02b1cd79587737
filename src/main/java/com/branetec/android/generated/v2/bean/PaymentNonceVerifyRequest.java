/*
 * Holds the fields of a payment nonce verification request and moves them between JSON and Java
 * serialization. The fields are an account id, a billing name and address, a phone, the nonce
 * itself, two ids, a deleted flag and two free-form JSON objects. newFromJSON builds an instance
 * through setFieldsFromJSON, and toJSON writes the same keys back plus a typeName entry. Setters
 * return the instance so calls can be chained. equals and hashCode cover the same seventeen
 * fields, and custom writeObject/readObject carry the two JSON fields that default serialization
 * skips.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentNonceVerifyRequest implements Serializable {
	private String mAccountId;
	private String mCity;
	private String mCountry;
	private Boolean mDeleted;
	/**
	 * Transient, so default serialization skips it; writeObject and readObject carry it as JSON
	 * text instead.
	 */
	private transient JSONObject mDeviceData;
	private String mFirstName;
	private String mLastName;
	private String mLine1;
	private String mLine2;
	private String mLine3;
	/**
	 * Transient like mDeviceData, and written just before it in the custom serialization stream.
	 */
	private transient JSONObject mMetadata;
	private Long mOrderId;
	private String mPaymentMethodNonce;
	private String mPhone;
	private String mState;
	private String mZip;
	private Long m_id;

	/**
	 * Returns null for a null input, so a caller can pass the result of an optional lookup
	 * straight in. Otherwise every field is filled from the object, and any JSONException from the
	 * helpers propagates to the caller.
	 */
	static public PaymentNonceVerifyRequest newFromJSON(JSONObject object) throws JSONException {
		if (object == null) {
			return null;
		}
		return new PaymentNonceVerifyRequest().setFieldsFromJSON(object);
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}

		if (object == null) {
			return false;
		}

	    if (!(object instanceof PaymentNonceVerifyRequest)) {
	        return false;
	    }

		PaymentNonceVerifyRequest obj = (PaymentNonceVerifyRequest)object;

		if (mAccountId == null) {
			if (obj.mAccountId != null) {
				return false;
			}
		}
		else if (!mAccountId.equals(obj.mAccountId)) {
			return false;
		}

		if (mFirstName == null) {
			if (obj.mFirstName != null) {
				return false;
			}
		}
		else if (!mFirstName.equals(obj.mFirstName)) {
			return false;
		}

		if (mLastName == null) {
			if (obj.mLastName != null) {
				return false;
			}
		}
		else if (!mLastName.equals(obj.mLastName)) {
			return false;
		}

		if (mLine1 == null) {
			if (obj.mLine1 != null) {
				return false;
			}
		}
		else if (!mLine1.equals(obj.mLine1)) {
			return false;
		}

		if (mLine2 == null) {
			if (obj.mLine2 != null) {
				return false;
			}
		}
		else if (!mLine2.equals(obj.mLine2)) {
			return false;
		}

		if (mLine3 == null) {
			if (obj.mLine3 != null) {
				return false;
			}
		}
		else if (!mLine3.equals(obj.mLine3)) {
			return false;
		}

		if (mCity == null) {
			if (obj.mCity != null) {
				return false;
			}
		}
		else if (!mCity.equals(obj.mCity)) {
			return false;
		}

		if (mState == null) {
			if (obj.mState != null) {
				return false;
			}
		}
		else if (!mState.equals(obj.mState)) {
			return false;
		}

		if (mZip == null) {
			if (obj.mZip != null) {
				return false;
			}
		}
		else if (!mZip.equals(obj.mZip)) {
			return false;
		}

		if (mCountry == null) {
			if (obj.mCountry != null) {
				return false;
			}
		}
		else if (!mCountry.equals(obj.mCountry)) {
			return false;
		}

		if (mPhone == null) {
			if (obj.mPhone != null) {
				return false;
			}
		}
		else if (!mPhone.equals(obj.mPhone)) {
			return false;
		}

		if (mPaymentMethodNonce == null) {
			if (obj.mPaymentMethodNonce != null) {
				return false;
			}
		}
		else if (!mPaymentMethodNonce.equals(obj.mPaymentMethodNonce)) {
			return false;
		}

		if (m_id == null) {
			if (obj.m_id != null) {
				return false;
			}
		}
		else if (!m_id.equals(obj.m_id)) {
			return false;
		}

		if (mMetadata == null) {
			if (obj.mMetadata != null) {
				return false;
			}
		}
		else if (!mMetadata.equals(obj.mMetadata)) {
			return false;
		}

		if (mDeviceData == null) {
			if (obj.mDeviceData != null) {
				return false;
			}
		}
		else if (!mDeviceData.equals(obj.mDeviceData)) {
			return false;
		}

		if (mDeleted == null) {
			if (obj.mDeleted != null) {
				return false;
			}
		}
		else if (!mDeleted.equals(obj.mDeleted)) {
			return false;
		}

		if (mOrderId == null) {
			if (obj.mOrderId != null) {
				return false;
			}
		}
		else if (!mOrderId.equals(obj.mOrderId)) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		int hash = 1;

		hash = 31 * hash + ((mAccountId == null) ? 0 : mAccountId.hashCode());
		hash = 31 * hash + ((mFirstName == null) ? 0 : mFirstName.hashCode());
		hash = 31 * hash + ((mLastName == null) ? 0 : mLastName.hashCode());
		hash = 31 * hash + ((mLine1 == null) ? 0 : mLine1.hashCode());
		hash = 31 * hash + ((mLine2 == null) ? 0 : mLine2.hashCode());
		hash = 31 * hash + ((mLine3 == null) ? 0 : mLine3.hashCode());
		hash = 31 * hash + ((mCity == null) ? 0 : mCity.hashCode());
		hash = 31 * hash + ((mState == null) ? 0 : mState.hashCode());
		hash = 31 * hash + ((mZip == null) ? 0 : mZip.hashCode());
		hash = 31 * hash + ((mCountry == null) ? 0 : mCountry.hashCode());
		hash = 31 * hash + ((mPhone == null) ? 0 : mPhone.hashCode());
		hash = 31 * hash + ((mPaymentMethodNonce == null) ? 0 : mPaymentMethodNonce.hashCode());
		hash = 31 * hash + ((m_id == null) ? 0 : m_id.hashCode());
		hash = 31 * hash + ((mMetadata == null) ? 0 : mMetadata.hashCode());
		hash = 31 * hash + ((mDeviceData == null) ? 0 : mDeviceData.hashCode());
		hash = 31 * hash + ((mDeleted == null) ? 0 : mDeleted.hashCode());
		hash = 31 * hash + ((mOrderId == null) ? 0 : mOrderId.hashCode());

		return hash;
	}

	public PaymentNonceVerifyRequest() {
		super();
	}

	/**
	 * Writes the default non-transient fields first, then metadata and device data as JSON strings
	 * (or null), in that order. readObject must read them back in exactly this order.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(mMetadata == null ? null : mMetadata.toString());
		out.writeObject(mDeviceData == null ? null : mDeviceData.toString());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Restores the non-transient fields before reading the two strings that writeObject
		// appended after them.
		in.defaultReadObject();
		String metadata = (String)in.readObject();
		String deviceData = (String)in.readObject();
		// A null string restores a null field. Text that does not parse becomes an IOException
		// carrying only the parse message, because readObject may only throw IOException or
		// ClassNotFoundException.
		try {
			mMetadata = (metadata == null) ? null : new JSONObject(metadata);
			mDeviceData = (deviceData == null) ? null : new JSONObject(deviceData);
		}
		catch (JSONException e) {
			throw new IOException(e.getMessage());
		}
	}

	public String getAccountId() {
		return mAccountId;
	}

	public String getCity() {
		return mCity;
	}

	public String getCountry() {
		return mCountry;
	}

	public Boolean getDeleted() {
		return mDeleted;
	}

	/**
	 * Returns the held JSONObject itself, so edits made through it change this request and its
	 * hash.
	 */
	public JSONObject getDeviceData() {
		return mDeviceData;
	}

	public String getFirstName() {
		return mFirstName;
	}

	public String getLastName() {
		return mLastName;
	}

	public String getLine1() {
		return mLine1;
	}

	public String getLine2() {
		return mLine2;
	}

	public String getLine3() {
		return mLine3;
	}

	/**
	 * Returns the held object itself, as getDeviceData does.
	 */
	public JSONObject getMetadata() {
		return mMetadata;
	}

	public Long getOrderId() {
		return mOrderId;
	}

	public String getPaymentMethodNonce() {
		return mPaymentMethodNonce;
	}

	public String getPhone() {
		return mPhone;
	}

	public String getState() {
		return mState;
	}

	public String getZip() {
		return mZip;
	}

	public Long get_id() {
		return m_id;
	}

	/**
	 * Like every setter here, stores the value as given, null included, and returns this so calls
	 * can be chained.
	 */
	public PaymentNonceVerifyRequest setAccountId(String accountId) {
		mAccountId = accountId;
		return this;
	}

	public PaymentNonceVerifyRequest setCity(String city) {
		mCity = city;
		return this;
	}

	public PaymentNonceVerifyRequest setCountry(String country) {
		mCountry = country;
		return this;
	}

	public PaymentNonceVerifyRequest setDeleted(Boolean deleted) {
		mDeleted = deleted;
		return this;
	}

	public PaymentNonceVerifyRequest setDeviceData(JSONObject deviceData) {
		mDeviceData = deviceData;
		return this;
	}

	/**
	 * Reads every field through the JSONUtils helpers under the same keys toJSON writes,
	 * overwriting whatever the instance held before. It returns this so newFromJSON can return the
	 * result directly.
	 */
	protected PaymentNonceVerifyRequest setFieldsFromJSON(JSONObject object) throws JSONException {
		setAccountId(JSONUtils.optString(object, "accountId"));
		setFirstName(JSONUtils.optString(object, "firstName"));
		setLastName(JSONUtils.optString(object, "lastName"));
		setLine1(JSONUtils.optString(object, "line1"));
		setLine2(JSONUtils.optString(object, "line2"));
		setLine3(JSONUtils.optString(object, "line3"));
		setCity(JSONUtils.optString(object, "city"));
		setState(JSONUtils.optString(object, "state"));
		setZip(JSONUtils.optString(object, "zip"));
		setCountry(JSONUtils.optString(object, "country"));
		setPhone(JSONUtils.optString(object, "phone"));
		setPaymentMethodNonce(JSONUtils.optString(object, "paymentMethodNonce"));
		set_id(JSONUtils.optLong(object, "_id"));
		setMetadata(JSONUtils.optJSONObject(object, "metadata"));
		setDeviceData(JSONUtils.optJSONObject(object, "deviceData"));
		setDeleted(JSONUtils.optBoolean(object, "deleted"));
		setOrderId(JSONUtils.optLong(object, "orderId"));
		return this;
	}

	public PaymentNonceVerifyRequest setFirstName(String firstName) {
		mFirstName = firstName;
		return this;
	}

	public PaymentNonceVerifyRequest setLastName(String lastName) {
		mLastName = lastName;
		return this;
	}

	public PaymentNonceVerifyRequest setLine1(String line1) {
		mLine1 = line1;
		return this;
	}

	public PaymentNonceVerifyRequest setLine2(String line2) {
		mLine2 = line2;
		return this;
	}

	public PaymentNonceVerifyRequest setLine3(String line3) {
		mLine3 = line3;
		return this;
	}

	public PaymentNonceVerifyRequest setMetadata(JSONObject metadata) {
		mMetadata = metadata;
		return this;
	}

	public PaymentNonceVerifyRequest setOrderId(Long orderId) {
		mOrderId = orderId;
		return this;
	}

	public PaymentNonceVerifyRequest setPaymentMethodNonce(String paymentMethodNonce) {
		mPaymentMethodNonce = paymentMethodNonce;
		return this;
	}

	public PaymentNonceVerifyRequest setPhone(String phone) {
		mPhone = phone;
		return this;
	}

	public PaymentNonceVerifyRequest setState(String state) {
		mState = state;
		return this;
	}

	public PaymentNonceVerifyRequest setZip(String zip) {
		mZip = zip;
		return this;
	}

	public PaymentNonceVerifyRequest set_id(Long _id) {
		m_id = _id;
		return this;
	}

	/**
	 * Builds a fresh object on each call, starting with a fixed typeName entry that
	 * setFieldsFromJSON never reads. Each field is then written through the JSONUtils put helpers
	 * under the keys setFieldsFromJSON expects, so the output can be fed back to newFromJSON.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("typeName", "paymentNonceVerifyRequest");
		JSONUtils.putString(object, "accountId", mAccountId);
		JSONUtils.putString(object, "firstName", mFirstName);
		JSONUtils.putString(object, "lastName", mLastName);
		JSONUtils.putString(object, "line1", mLine1);
		JSONUtils.putString(object, "line2", mLine2);
		JSONUtils.putString(object, "line3", mLine3);
		JSONUtils.putString(object, "city", mCity);
		JSONUtils.putString(object, "state", mState);
		JSONUtils.putString(object, "zip", mZip);
		JSONUtils.putString(object, "country", mCountry);
		JSONUtils.putString(object, "phone", mPhone);
		JSONUtils.putString(object, "paymentMethodNonce", mPaymentMethodNonce);
		JSONUtils.putLong(object, "_id", m_id);
		JSONUtils.putJSONObject(object, "metadata", mMetadata);
		JSONUtils.putJSONObject(object, "deviceData", mDeviceData);
		JSONUtils.putBoolean(object, "deleted", mDeleted);
		JSONUtils.putLong(object, "orderId", mOrderId);
		return object;
	}

}
