/*
 * Represents a contact record on top of Entry's fields: an id, first and last name, email, a
 * nested AddressType and a phone number. setFieldsFromJSON reads the base fields first, then the
 * strings and the nested "address" object, which AddressType.newFromJSON parses. toJSON does the
 * reverse and writes the address as a nested object only when one is set. equals and hashCode walk
 * the same six fields in the same order, using AddressType's own equals and hashCode for the
 * address.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactType extends Entry {
	private String mContactId;
	private String mFirstName;
	private String mLastName;
	private String mEmail;
	/**
	 * A nested bean rather than a flat string; it is compared, hashed and serialised through its
	 * own methods.
	 */
	private AddressType mAddress;
	private String mPhoneNumber;

	public static ContactType newFromJSON(JSONObject object) throws JSONException {
		return object == null ? null : new ContactType().setFieldsFromJSON(object);
	}

	public boolean equals(Object object) {
		boolean result = true;

		if (this != object) {
			if (object == null) {
				result = false;
			} else if (!(object instanceof ContactType)) {
				result = false;
			} else {
				ContactType bean = (ContactType) object;
				// Fields are compared in declaration order and the first mismatch returns false; a
				// null field matches only a null field on the other side.
				if (mContactId == null) {
					if (bean.mContactId != null) {
						return false;
					}
				} else if (!mContactId.equals(bean.mContactId)) {
					return false;
				}
				if (mFirstName == null) {
					if (bean.mFirstName != null) {
						return false;
					}
				} else if (!mFirstName.equals(bean.mFirstName)) {
					return false;
				}
				if (mLastName == null) {
					if (bean.mLastName != null) {
						return false;
					}
				} else if (!mLastName.equals(bean.mLastName)) {
					return false;
				}
				if (mEmail == null) {
					if (bean.mEmail != null) {
						return false;
					}
				} else if (!mEmail.equals(bean.mEmail)) {
					return false;
				}
				if (mAddress == null) {
					if (bean.mAddress != null) {
						return false;
					}
				} else if (!mAddress.equals(bean.mAddress)) {
					return false;
				}
				// The last field only sets result instead of returning, so the outcome still
				// reaches the single return at the end.
				if (mPhoneNumber == null) {
					if (bean.mPhoneNumber != null) {
						result = false;
					}
				} else if (!mPhoneNumber.equals(bean.mPhoneNumber)) {
					result = false;
				}
			}
		}

		return result;
	}

	public AddressType getAddress() {
		return mAddress;
	}

	public String getContactId() {
		return mContactId;
	}

	public String getEmail() {
		return mEmail;
	}

	public String getFirstName() {
		return mFirstName;
	}

	public String getLastName() {
		return mLastName;
	}

	public String getPhoneNumber() {
		return mPhoneNumber;
	}

	public int hashCode() {
		int hash;
		// Seed with the first field's hash plus 31, then fold in each later field as hash * 31 +
		// field hash, with null counting as 0; with every field null the result is 31 to the sixth
		// power, 887503681, and larger values simply wrap as int arithmetic.
		if (mContactId == null) { hash = 0; } else { hash = mContactId.hashCode(); }
		hash = 31 + hash;
		if (mFirstName == null) { hash = hash * 31; } else { hash = hash * 31 + mFirstName.hashCode(); }
		if (mLastName == null) { hash = hash * 31; } else { hash = hash * 31 + mLastName.hashCode(); }
		if (mEmail == null) { hash = hash * 31; } else { hash = hash * 31 + mEmail.hashCode(); }
		if (mAddress == null) { hash = hash * 31; } else { hash = hash * 31 + mAddress.hashCode(); }
		if (mPhoneNumber == null) { hash = hash * 31; } else { hash = hash * 31 + mPhoneNumber.hashCode(); }

		return hash;
	}

	public ContactType setAddress(AddressType address) {
		mAddress = address;
		return this;
	}

	public ContactType setContactId(String contactId) {
		mContactId = contactId;
		return this;
	}

	public ContactType setEmail(String email) {
		mEmail = email;
		return this;
	}


	protected ContactType setFieldsFromJSON(JSONObject object) throws JSONException {
		super.setFieldsFromJSON(object);
		setContactId(JsonHelper.getString(object, "contactId"));
		setFirstName(JsonHelper.getString(object, "firstName"));
		setLastName(JsonHelper.getString(object, "lastName"));
		setEmail(JsonHelper.getString(object, "email"));
		// The nested object under "address" is handed to AddressType, so its parsing rules, not
		// this class's, decide the address contents.
		setAddress(AddressType.newFromJSON(JsonHelper.getJSONObject(object, "address")));
		setPhoneNumber(JsonHelper.getString(object, "phoneNumber"));
		return this;
	}

	public ContactType setFirstName(String firstName) {
		mFirstName = firstName;
		return this;
	}

	public ContactType setLastName(String lastName) {
		mLastName = lastName;
		return this;
	}

	public ContactType setPhoneNumber(String phoneNumber) {
		mPhoneNumber = phoneNumber;
		return this;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject object = super.toJSON();
		object.put("typeName", "contactType");
		JsonHelper.put(object, "contactId", mContactId);
		JsonHelper.put(object, "firstName", mFirstName);
		JsonHelper.put(object, "lastName", mLastName);
		JsonHelper.put(object, "email", mEmail);
		// The address is written through its own toJSON as a nested object, and the key is left
		// out entirely when no address is set.
		if (mAddress != null) {
			object.put("address", mAddress.toJSON());
		}
		JsonHelper.put(object, "phoneNumber", mPhoneNumber);
		return object;
	}

}
