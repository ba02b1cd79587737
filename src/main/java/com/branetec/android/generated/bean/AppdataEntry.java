package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entity: AppdataEntry
 * 
 */
public class AppdataEntry extends Entry {

	private String mAcctOid;
	private String mKey;
	private String mValue;
	private List<Permission> mPerms;

	public AppdataEntry() {

		// Starting with an empty list lets addPerms and setFieldsFromJSON append on a new
		// instance; once setPermsList(null) has run, addPerms throws NullPointerException.
		mPerms = new ArrayList<Permission>();
	}

	/**
	 * Creates and initializes a new instance of AppdataEntry using the provided JSON.
	 * 
	 * @param json			a JSON definition of a AppdataEntry
	 * 
	 * @return				a newly constructed instance of AppdataEntry
	 * 
	 * @throws JSONException 
	 */
	public static AppdataEntry newFromJSON(JSONObject json) throws JSONException {

		AppdataEntry result	= null;

		if (json != null) {

			result = new AppdataEntry().setFieldsFromJSON(json);
		}

		return result;
	}

	/**
	 * Adds a new perm element to the value of the perms field
	 * 
	 * @param perm		a Permission object to use
	 * 
	 * @return			this AppdataEntry object,for command chaining
	 */
	public AppdataEntry addPerms(Permission perm) {
		// No duplicate check is made; a null perm is stored and would make toJSON throw
		// NullPointerException.
		mPerms.add(perm);
		return this;
	}

	@Override
	public boolean equals(Object other) {

		if (this == other) {

			return true;
		} else if (other == null) {

			return false;
		} else if (!(other instanceof AppdataEntry)) {

			return false;
		}

		final AppdataEntry that = (AppdataEntry)other;

		return (
			(this.mAcctOid == null ? that.mAcctOid == null : this.mAcctOid.equals(that.mAcctOid)) && 
  
			(this.mKey == null ? that.mKey == null : this.mKey.equals(that.mKey)) && 
  
			(this.mValue == null ? that.mValue == null : this.mValue.equals(that.mValue)) && 
  
			(this.mPerms == null ? that.mPerms == null : this.mPerms.equals(that.mPerms)) && 
  
			true);
	}

	/**
	 * @return		a String value representing the acctOid value
	 */
	public String getAcctOid() {

		return mAcctOid;
	}

	/**
	 * @return		a String value representing the key value
	 */
	public String getKey() {

		return mKey;
	}

	/**
	 * @return		a List&lt;Permission&gt; value representing the perms values
	 */
	public List<Permission> getPermsList() {

		// The live list is returned, not a copy; editing it changes equals and hashCode for this
		// entry.
		return mPerms;
	}

	/**
	 * @return		a String value representing the value value
	 */
	public String getValue() {

		return mValue;
	}

	@Override
	public int hashCode() {

		int result = 1;

		result = (result * 31) + (this.mAcctOid == null ? 0 : this.mAcctOid.hashCode());
		result = (result * 31) + (this.mKey == null ? 0 : this.mKey.hashCode());
		result = (result * 31) + (this.mValue == null ? 0 : this.mValue.hashCode());
		result = (result * 31) + (this.mPerms == null ? 0 : this.mPerms.hashCode());

		return result;
	}

	/**
	 * Initializes the acctOid field based on the provided parameter
	 * 
	 * @param acctOid		a String value representing the acctOid to use
	 * 
	 * @return				this AppdataEntry object, for command chaining
	 */
	public AppdataEntry setAcctOid(String acctOid) {

		mAcctOid = acctOid;

		return this;
	}

	/**
	 * Sets the fields of this AppdataEntry bean to match those
	 * of the provided parameter.
	 * 
	 * @param json		a JSON definition of a AppdataEntry
	 * 
	 * @return			this AppdataEntry, for command chaining
	 * 
	 * @throws JSONException			if thrown by AppdataEntry when parsing
	 */
	@Override
	protected AppdataEntry setFieldsFromJSON(JSONObject json) throws JSONException {

		super.setFieldsFromJSON(json);

		setAcctOid(JsonHelper.getString(json, "acctOid"));
		setKey(JsonHelper.getString(json, "key"));
		setValue(JsonHelper.getString(json, "value"));
		// Permissions from the JSON are added after any already present, so a second call on the
		// same instance duplicates them. A null result from getJSONArray leaves the list as it is,
		// and an element that is not an object makes getJSONObject throw JSONException.
		JSONArray jsonPermsArray = JsonHelper.getJSONArray(json, "perms");
		if (jsonPermsArray != null) {
			final int jsonPermsArrayLength = jsonPermsArray.length();
			for (int i = 0; i < jsonPermsArrayLength; i++) {
				addPerms(
					Permission.newFromJSON(jsonPermsArray.getJSONObject(i)));
			}
		}

		return this;
	}

	/**
	 * Initializes the key field based on the provided parameter
	 * 
	 * @param key		a String value representing the key to use
	 * 
	 * @return				this AppdataEntry object, for command chaining
	 */
	public AppdataEntry setKey(String key) {

		mKey = key;

		return this;
	}

	/**
	 * Assigns the specified List&lt;Permission&gt; object into the perms field
	 * 
	 * @param perms		a List&lt;Permission&gt; object to use
	 * 
	 * @return			this AppdataEntry object, for command chaining
	 */
	public AppdataEntry setPermsList(List<Permission> perms) {
		// Keeps the caller's list itself, null included; no copy is made.
		mPerms = perms;
		return this;
	}

	/**
	 * Initializes the value field based on the provided parameter
	 * 
	 * @param value		a String value representing the value to use
	 * 
	 * @return				this AppdataEntry object, for command chaining
	 */
	public AppdataEntry setValue(String value) {

		mValue = value;

		return this;
	}

	/**
	 * Creates a JSON representation of this AppdataEntry object
	 * using the values set on this object.
	 * 
	 * @return		a JSON representation of this AppdataEntry object
	 * 
	 * @throws JSONException 
	 */
	@Override
	public JSONObject toJSON() throws JSONException {

		JSONObject result = super.toJSON();

		// typeName is written after super.toJSON, so it replaces any value Entry put; it is
		// "AppdataEntry" with this exact capitalization.
		result.put("typeName", "AppdataEntry");

		JsonHelper.put(result, "acctOid", mAcctOid);
		JsonHelper.put(result, "key", mKey);
		JsonHelper.put(result, "value", mValue);
		// An empty or null perms list omits the key, and parsing that output yields the empty list
		// from the constructor rather than null.
		if (mPerms != null) {

			final int permsCount = mPerms.size();
			if (permsCount != 0) {

				JSONArray permsArray = new JSONArray();

				for (int i = 0; i < permsCount; i++) {

					permsArray.put(
						mPerms.get(i).toJSON());
				}

				result.put("perms", permsArray);
			}
		}

		return result;
	}
}
