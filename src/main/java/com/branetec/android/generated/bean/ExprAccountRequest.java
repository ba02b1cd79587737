/*
 * Carries the ten string fields of an account request and maps each onto a JSON key of the same
 * name without the m prefix. The fields cover first and last name, identity, password, campaign,
 * country code, terms, subscription, key and secret. It stands alone rather than extending Entry:
 * newFromJSON builds an empty request and sets every field through setFieldsFromJSON, and toJSON
 * writes all ten back under the tag "exprAccountRequest". Setters return this so a request can be
 * built in one chained expression.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ExprAccountRequest {

	private String mCampaignName;

	private String mCountryCode;

	private String mFirstName;

	private String mIdentity;

	private String mKey;

	private String mLastName;

	private String mPassword;

	private String mSecret;

	private String mSubscription;

	private String mTermsAndConditions;

	public ExprAccountRequest() {}

	/**
	 * Fields are compared in the order firstName, lastName, identity, password, campaignName,
	 * countryCode, termsAndConditions, subscription, key, secret, returning false at the first
	 * mismatch. A field that is null on both sides counts as equal, and one that is null on one
	 * side only counts as different.
	 */
	public boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof ExprAccountRequest)) {
            return false;
        }

        // The instanceof check above guarantees this cast succeeds, subclasses included.
        ExprAccountRequest that = (ExprAccountRequest) obj;
        if (this.mFirstName == null) {
            if (that.mFirstName != null) {
                return false;
            }
        } else if (!this.mFirstName.equals(that.mFirstName)) {
            return false;
        }
        if (this.mLastName == null) {
            if (that.mLastName != null) {
                return false;
            }
        } else if (!this.mLastName.equals(that.mLastName))
        {
            return false;
        }
        if (this.mIdentity == null) {
            if (that.mIdentity != null) {
                return false;
            }
        } else if (!this.mIdentity.equals(that.mIdentity)) {
            return false;
        }
        if (this.mPassword == null) {
            if (that.mPassword != null) {
                return false;
            }
        } else if (!this.mPassword.equals(that.mPassword)) {
            return false;
        }
        if (this.mCampaignName == null) {
            if (that.mCampaignName != null) {
                return false;
            }
        } else if (!this.mCampaignName.equals(that.mCampaignName)) {
            return false;
        }
        if (this.mCountryCode == null) {
            if (that.mCountryCode != null) {
                return false;
            }
        } else if (!this.mCountryCode.equals(that.mCountryCode)) {
            return false;
        }
        if (this.mTermsAndConditions == null) {
            if (that.mTermsAndConditions != null) {
                return false;
            }
        } else if (!this.mTermsAndConditions.equals(that.mTermsAndConditions)) {
            return false;
        }
        if (this.mSubscription == null) {
            if (that.mSubscription != null) {
                return false;
            }
        } else if (!this.mSubscription.equals(that.mSubscription)) {
            return false;
        }
        if (this.mKey == null) {
            if (that.mKey != null) {
                return false;
            }
        } else if (!this.mKey.equals(that.mKey)) {
            return false;
        }
        if (this.mSecret == null) {
            if (that.mSecret != null) {
                return false;
            }
        }
        else if (!this.mSecret.equals(that.mSecret)) {
            return false;
        }
        return true;
    }

	public String getCampaignName() {
		return mCampaignName;
	}

	public String getCountryCode() {
		return mCountryCode;
	}

	public String getFirstName() {
		return mFirstName;
	}

	public String getIdentity() {
		return mIdentity;
	}

	public String getKey() {
		return mKey;
	}

	public String getLastName() {
		return mLastName;
	}

	public String getPassword() {
		return mPassword;
	}

	public String getSecret() {
		return mSecret;
	}

	public String getSubscription() {
		return mSubscription;
	}

	public String getTermsAndConditions() {
		return mTermsAndConditions;
	}

	/**
	 * Folds the fields in the same order as equals, so equal requests always hash alike. Int
	 * arithmetic wraps silently on overflow, which only scrambles the value further. For firstName
	 * "a" (hash 97), the first step gives 31 * 1 + 97 = 128, and each later field multiplies the
	 * running value by 31 before adding its own hash.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;

		result = prime * result + ((mFirstName == null) ? 0 : mFirstName.hashCode());
		result = prime * result + ((mLastName == null) ? 0 : mLastName.hashCode());
		result = prime * result + ((mIdentity == null) ? 0 : mIdentity.hashCode());
		result = prime * result + ((mPassword == null) ? 0 : mPassword.hashCode());
		result = prime * result + ((mCampaignName == null) ? 0 : mCampaignName.hashCode());
		result = prime * result + ((mCountryCode == null) ? 0 : mCountryCode.hashCode());
		result = prime * result + ((mTermsAndConditions == null) ? 0 : mTermsAndConditions.hashCode());
		result = prime * result + ((mSubscription == null) ? 0 : mSubscription.hashCode());
		result = prime * result + ((mKey == null) ? 0 : mKey.hashCode());
		result = prime * result + ((mSecret == null) ? 0 : mSecret.hashCode());

		return result;
	}

	/**
	 * Returns null for a null object; otherwise all ten fields are set from the JSON, each taking
	 * whatever JsonHelper.getString yields for its key.
	 */
	public static ExprAccountRequest newFromJSON(JSONObject jo) {
		return jo == null ? null : new ExprAccountRequest().setFieldsFromJSON(jo);
	}

	/**
	 * Setters store the given reference with no checks, so null and empty strings are accepted as
	 * they are.
	 */
	public ExprAccountRequest setCampaignName(String campaignName) {
		this.mCampaignName = campaignName;
		return this;
	}

	public ExprAccountRequest setCountryCode(String countryCode) {
		this.mCountryCode = countryCode;
		return this;
	}

	/**
	 * Sets the fields in the same order as equals compares them; no JSONException is declared
	 * because only strings are read.
	 */
	protected ExprAccountRequest setFieldsFromJSON(JSONObject jo) {
		setFirstName(JsonHelper.getString(jo, "firstName"));
		setLastName(JsonHelper.getString(jo, "lastName"));
		setIdentity(JsonHelper.getString(jo, "identity"));
		setPassword(JsonHelper.getString(jo, "password"));
		setCampaignName(JsonHelper.getString(jo, "campaignName"));
		setCountryCode(JsonHelper.getString(jo, "countryCode"));
		setTermsAndConditions(JsonHelper.getString(jo, "termsAndConditions"));
		setSubscription(JsonHelper.getString(jo, "subscription"));
		setKey(JsonHelper.getString(jo, "key"));
		setSecret(JsonHelper.getString(jo, "secret"));

		return this;
	}

	public ExprAccountRequest setFirstName(String firstName) {
		this.mFirstName = firstName;
		return this;
	}

	public ExprAccountRequest setIdentity(String identity) {
		this.mIdentity = identity;
		return this;
	}

	public ExprAccountRequest setKey(String key) {
		this.mKey = key;
		return this;
	}

	public ExprAccountRequest setLastName(String lastName) {
		this.mLastName = lastName;
		return this;
	}

	public ExprAccountRequest setPassword(String password) {
		this.mPassword = password;
		return this;
	}

	public ExprAccountRequest setSecret(String secret) {
		this.mSecret = secret;
		return this;
	}

	public ExprAccountRequest setSubscription(String subscription) {
		this.mSubscription = subscription;
		return this;
	}

	public ExprAccountRequest setTermsAndConditions(String termsAndConditions) {
		this.mTermsAndConditions = termsAndConditions;
		return this;
	}

	/**
	 * Writes "typeName" first and then all ten fields through JsonHelper.put, password and secret
	 * included, as they are held; whether a null field produces a key is left to JsonHelper.put.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("typeName", "exprAccountRequest");
		JsonHelper.put(jo, "firstName", mFirstName);
		JsonHelper.put(jo, "lastName", mLastName);
		JsonHelper.put(jo, "identity", mIdentity);
		JsonHelper.put(jo, "password", mPassword);
		JsonHelper.put(jo, "campaignName", mCampaignName);
		JsonHelper.put(jo, "countryCode", mCountryCode);
		JsonHelper.put(jo, "termsAndConditions", mTermsAndConditions);
		JsonHelper.put(jo, "subscription", mSubscription);
		JsonHelper.put(jo, "key", mKey);
		JsonHelper.put(jo, "secret", mSecret);

		return jo;
	}


}
