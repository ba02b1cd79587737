/*
 * Holds a nine-part postal return address as plain strings and converts it to and from org.json
 * objects. newFromJSON builds an empty instance and fills every field through setFieldsFromJSON,
 * while toJSON writes the same nine keys back plus a fixed typeName tag that parsing never reads.
 * The setters return this, so both the parser and callers can set several fields in one chained
 * expression. equals and hashCode cover the same nine fields, so instances holding equal strings
 * compare equal and hash alike.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ReturnAddressType {

	/**
	 * All fields start null and stay null until a setter or the JSON parser assigns them; the
	 * setters store values as given, without checks or trimming.
	 */
	private String mAddress1;
	private String mAddress2;
	private String mAddress3;
	private String mCity;
	private String mCompany;
	private String mCountry;
	private String mName;
	private String mState;
	private String mZip;

	/*
	 * Static Helper methods
	 */

	public static ReturnAddressType newFromJSON(final JSONObject json) {
		// A null input yields null rather than an empty address, so a parent reading an optional
		// nested address gets null. No JSONException is declared because this parse reads only
		// strings, unlike the sibling beans that parse nested objects.
		return json == null ? null
				: new ReturnAddressType().setFieldsFromJSON(json);
	}

	/*
	 * Methods
	 */

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// The instanceof test, rather than a getClass comparison, lets a subclass instance compare
		// equal when its nine fields match; a null obj was already rejected above.
		if (!(obj instanceof ReturnAddressType)) {
			return false;
		}
		final ReturnAddressType other = (ReturnAddressType) obj;
		// Each field pair is compared null-safely: two nulls match, a null and a non-null differ,
		// and otherwise String.equals decides, so case and surrounding spaces matter.
		if (this.mName == null) {
			if (other.mName != null) {
				return false;
			}
		} else if (!this.mName.equals(other.mName)) {
			return false;
		}
		if (this.mCompany == null) {
			if (other.mCompany != null) {
				return false;
			}
		} else if (!this.mCompany.equals(other.mCompany)) {
			return false;
		}
		if (this.mAddress1 == null) {
			if (other.mAddress1 != null) {
				return false;
			}
		} else if (!this.mAddress1.equals(other.mAddress1)) {
			return false;
		}
		if (this.mAddress2 == null) {
			if (other.mAddress2 != null) {
				return false;
			}
		} else if (!this.mAddress2.equals(other.mAddress2)) {
			return false;
		}
		if (this.mAddress3 == null) {
			if (other.mAddress3 != null) {
				return false;
			}
		} else if (!this.mAddress3.equals(other.mAddress3)) {
			return false;
		}
		if (this.mCity == null) {
			if (other.mCity != null) {
				return false;
			}
		} else if (!this.mCity.equals(other.mCity)) {
			return false;
		}
		if (this.mState == null) {
			if (other.mState != null) {
				return false;
			}
		} else if (!this.mState.equals(other.mState)) {
			return false;
		}
		if (this.mZip == null) {
			if (other.mZip != null) {
				return false;
			}
		} else if (!this.mZip.equals(other.mZip)) {
			return false;
		}
		if (this.mCountry == null) {
			if (other.mCountry != null) {
				return false;
			}
		} else if (!this.mCountry.equals(other.mCountry)) {
			return false;
		}
		return true;
	}

	/*
	 * Gets and Sets
	 */

	public String getAddress1() {
		return this.mAddress1;
	}

	public String getAddress2() {
		return this.mAddress2;
	}

	public String getAddress3() {
		return this.mAddress3;
	}

	public String getCity() {
		return this.mCity;
	}

	public String getCompany() {
		return this.mCompany;
	}

	public String getCountry() {
		return this.mCountry;
	}

	public String getName() {
		return this.mName;
	}

	public String getState() {
		return this.mState;
	}

	public String getZip() {
		return this.mZip;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Fields are folded in the same order equals checks them, each null adding 0, so with name
		// and company both null the running result goes 1, 31, 961; reordering these steps changes
		// the hash values but not their agreement with equals.
		result = prime * result
				+ (this.mName == null ? 0 : this.mName.hashCode());
		result = prime * result
				+ (this.mCompany == null ? 0 : this.mCompany.hashCode());
		result = prime * result
				+ (this.mAddress1 == null ? 0 : this.mAddress1.hashCode());
		result = prime * result
				+ (this.mAddress2 == null ? 0 : this.mAddress2.hashCode());
		result = prime * result
				+ (this.mAddress3 == null ? 0 : this.mAddress3.hashCode());
		result = prime * result
				+ (this.mCity == null ? 0 : this.mCity.hashCode());
		result = prime * result
				+ (this.mState == null ? 0 : this.mState.hashCode());
		result = prime * result
				+ (this.mZip == null ? 0 : this.mZip.hashCode());
		result = prime * result
				+ (this.mCountry == null ? 0 : this.mCountry.hashCode());
		return result;
	}

	public ReturnAddressType setAddress1(final String 	address1) {
		this.mAddress1 = address1;
		return this;
	}

	public ReturnAddressType setAddress2(final String 	address2) {
		this.mAddress2 = address2;
		return this;
	}

	public ReturnAddressType setAddress3(final String 	address3) {
		this.mAddress3 = address3;
		return this;
	}

	public ReturnAddressType setCity(final String 	city) {
		this.mCity = city;
		return this;
	}

	public ReturnAddressType setCompany(final String 	company) {
		this.mCompany = company;
		return this;
	}

	public ReturnAddressType setCountry(final String 	country) {
		this.mCountry = country;
		return this;
	}

	protected ReturnAddressType setFieldsFromJSON(final JSONObject json) {
		// Reads each of the nine keys through JsonHelper.optString and chains the setters in the
		// equals order; whatever optString returns for a key is stored as is, overwriting any
		// earlier value.
		this.setName(JsonHelper.optString(json, "name"))
		.setCompany(JsonHelper.optString(json, "company"))
		.setAddress1(JsonHelper.optString(json, "address1"))
		.setAddress2(JsonHelper.optString(json, "address2"))
		.setAddress3(JsonHelper.optString(json, "address3"))
		.setCity(JsonHelper.optString(json, "city"))
		.setState(JsonHelper.optString(json, "state"))
		.setZip(JsonHelper.optString(json, "zip"))
		.setCountry(JsonHelper.optString(json, "country"));
		return this;
	}

	public ReturnAddressType setName(final String 	name) {
		this.mName = name;
		return this;
	}

	public ReturnAddressType setState(final String 	state) {
		this.mState = state;
		return this;
	}

	public ReturnAddressType setZip(final String 	zip) {
		this.mZip = zip;
		return this;
	}

	public JSONObject toJSON() throws JSONException{

		final JSONObject json = new JSONObject();
		// The typeName entry tags the object's kind for readers of the JSON; setFieldsFromJSON
		// does not look at it.
		json.put("typeName", "returnAddressType");

		// String fields go through JsonHelper.put rather than json.put, so how a null field shows
		// up in the output is decided by that helper.
		JsonHelper.put(json, "name", this.mName);
		JsonHelper.put(json, "company", this.mCompany);
		JsonHelper.put(json, "address1", this.mAddress1);
		JsonHelper.put(json, "address2", this.mAddress2);
		JsonHelper.put(json, "address3", this.mAddress3);
		JsonHelper.put(json, "city", this.mCity);
		JsonHelper.put(json, "state", this.mState);
		JsonHelper.put(json, "zip", this.mZip);
		JsonHelper.put(json, "country", this.mCountry);

		return json;
	}
}
