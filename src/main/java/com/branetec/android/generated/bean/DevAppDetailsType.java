/*
 * Stores six string values (account oid, app name, app key, app secret, access URL and country)
 * next to the fields Entry manages. JSON parsing and output both defer to Entry first, then handle
 * the six keys one by one, using the same names as the fields. equals and hashCode walk the fields
 * in that same order. Adding a field therefore means updating parsing, output, equals and hashCode
 * together.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class DevAppDetailsType extends Entry {
	private String mAccountOid;
	private String mAppName;
	private String mAppKey;
	/**
	 * Included in equals, hashCode and toJSON like every other field, so any JSON this bean
	 * produces carries it.
	 */
	private String mAppSecret;
	private String mAccessUrl;
	private String mCountry;

	public static DevAppDetailsType newFromJSON(JSONObject object) throws JSONException {
		return object == null ? null : new DevAppDetailsType().setFieldsFromJSON(object);
	}

	public boolean equals(Object object) {
		boolean result = true;

		if (this != object) {
			if (object == null) {
				result = false;
			} else if (!(object instanceof DevAppDetailsType)) {
				result = false;
			} else {
				DevAppDetailsType bean = (DevAppDetailsType) object;
				// Each string is compared with String.equals, so differences in case or whitespace
				// count; null equals only null.
				if (mAccountOid == null) {
					if (bean.mAccountOid != null) {
						return false;
					}
				} else if (!mAccountOid.equals(bean.mAccountOid)) {
					return false;
				}
				if (mAppName == null) {
					if (bean.mAppName != null) {
						return false;
					}
				} else if (!mAppName.equals(bean.mAppName)) {
					return false;
				}
				if (mAppKey == null) {
					if (bean.mAppKey != null) {
						return false;
					}
				} else if (!mAppKey.equals(bean.mAppKey)) {
					return false;
				}
				if (mAppSecret == null) {
					if (bean.mAppSecret != null) {
						return false;
					}
				} else if (!mAppSecret.equals(bean.mAppSecret)) {
					return false;
				}
				if (mAccessUrl == null) {
					if (bean.mAccessUrl != null) {
						return false;
					}
				} else if (!mAccessUrl.equals(bean.mAccessUrl)) {
					return false;
				}
				// The country check comes last and assigns result rather than returning, ending at
				// the shared return.
				if (mCountry == null) {
					if (bean.mCountry != null) {
						result = false;
					}
				} else if (!mCountry.equals(bean.mCountry)) {
					result = false;
				}
			}
		}

		return result;
	}

	public String getAccessUrl() {
		return mAccessUrl;
	}

	public String getAccountOid() {
		return mAccountOid;
	}

	public String getAppKey() {
		return mAppKey;
	}

	public String getAppName() {
		return mAppName;
	}

	public String getAppSecret() {
		return mAppSecret;
	}

	public String getCountry() {
		return mCountry;
	}

	public int hashCode() {
		int hash;
		// Fold order matches equals; with all six fields null the hash is 31^6 = 887503681, and
		// larger sums wrap around as ordinary int arithmetic.
		if (mAccountOid == null) { hash = 0; } else { hash = mAccountOid.hashCode(); }
		hash = 31 + hash;
		if (mAppName == null) { hash = hash * 31; } else { hash = hash * 31 + mAppName.hashCode(); }
		if (mAppKey == null) { hash = hash * 31; } else { hash = hash * 31 + mAppKey.hashCode(); }
		if (mAppSecret == null) { hash = hash * 31; } else { hash = hash * 31 + mAppSecret.hashCode(); }
		if (mAccessUrl == null) { hash = hash * 31; } else { hash = hash * 31 + mAccessUrl.hashCode(); }
		if (mCountry == null) { hash = hash * 31; } else { hash = hash * 31 + mCountry.hashCode(); }

		return hash;
	}

	public DevAppDetailsType setAccessUrl(String accessUrl) {
		mAccessUrl = accessUrl;
		return this;
	}

	public DevAppDetailsType setAccountOid(String accountOid) {
		mAccountOid = accountOid;
		return this;
	}

	public DevAppDetailsType setAppKey(String appKey) {
		mAppKey = appKey;
		return this;
	}

	public DevAppDetailsType setAppName(String appName) {
		mAppName = appName;
		return this;
	}

	public DevAppDetailsType setAppSecret(String appSecret) {
		mAppSecret = appSecret;
		return this;
	}

	public DevAppDetailsType setCountry(String country) {
		mCountry = country;
		return this;
	}


	protected DevAppDetailsType setFieldsFromJSON(JSONObject object) throws JSONException {
		// Entry reads its own keys first; the six keys that follow are read independently, so
		// their order among themselves does not change the result.
		super.setFieldsFromJSON(object);
		setAccountOid(JsonHelper.getString(object, "accountOid"));
		setAppName(JsonHelper.getString(object, "appName"));
		setAppKey(JsonHelper.getString(object, "appKey"));
		setAppSecret(JsonHelper.getString(object, "appSecret"));
		setAccessUrl(JsonHelper.getString(object, "accessUrl"));
		setCountry(JsonHelper.getString(object, "country"));
		return this;
	}

	public JSONObject toJSON() throws JSONException {
		// Start from Entry's object so the base keys are kept; the put that follows replaces any
		// typeName already present with this class's tag.
		JSONObject object = super.toJSON();
		object.put("typeName", "devAppDetailsType");
		JsonHelper.put(object, "accountOid", mAccountOid);
		JsonHelper.put(object, "appName", mAppName);
		JsonHelper.put(object, "appKey", mAppKey);
		JsonHelper.put(object, "appSecret", mAppSecret);
		JsonHelper.put(object, "accessUrl", mAccessUrl);
		JsonHelper.put(object, "country", mCountry);
		return object;
	}

}
