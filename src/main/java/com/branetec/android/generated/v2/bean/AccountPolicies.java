/*
 * Converts an account-policies JSON object to a bean and back; the bean holds three legal-notice
 * flags: terms and conditions, privacy notice and cookie notice. newFromJSON fills a new instance
 * through setFieldsFromJSON, which hands each nested object to AccountLegalNoticeFlag.newFromJSON.
 * toJSON does the reverse through each flag's own toJSON. equals and hashCode delegate to the
 * flags, so two instances match only when every flag matches or both are null.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountPolicies implements Serializable {
	private AccountLegalNoticeFlag mCookieNotice;
	private AccountLegalNoticeFlag mPrivacyNotice;
	private AccountLegalNoticeFlag mTermsConditions;

	/**
	 * A null source returns null rather than an empty bean.
	 */
	public static AccountPolicies newFromJSON(JSONObject source) throws JSONException {
		if (source != null) {
			return new AccountPolicies().setFieldsFromJSON(source);
		}
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof AccountPolicies))
			return false;
		AccountPolicies other = (AccountPolicies) obj;
		// Each flag is compared with its own equals; a null flag equals only another null flag.
		if (mTermsConditions == null) {
			if (other.mTermsConditions != null)
				return false;
		} else if (!mTermsConditions.equals(other.mTermsConditions))
			return false;
		if (mPrivacyNotice == null) {
			if (other.mPrivacyNotice != null)
				return false;
		} else if (!mPrivacyNotice.equals(other.mPrivacyNotice))
			return false;
		if (mCookieNotice == null) {
			if (other.mCookieNotice != null)
				return false;
		} else if (!mCookieNotice.equals(other.mCookieNotice))
			return false;
		return true;
	}

	public AccountLegalNoticeFlag getCookieNotice() {
		return mCookieNotice;
	}

	public AccountLegalNoticeFlag getPrivacyNotice() {
		return mPrivacyNotice;
	}

	public AccountLegalNoticeFlag getTermsConditions() {
		return mTermsConditions;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Fields are combined in the same order as in equals; a null flag contributes 0, so a bean
		// with all three flags null hashes to 31*31*31 = 29791.
		result = prime * result + ((mTermsConditions == null) ? 0 : mTermsConditions.hashCode());
		result = prime * result + ((mPrivacyNotice == null) ? 0 : mPrivacyNotice.hashCode());
		result = prime * result + ((mCookieNotice == null) ? 0 : mCookieNotice.hashCode());
		return result;
	}

	public AccountPolicies setCookieNotice(AccountLegalNoticeFlag inst) {
		mCookieNotice = inst;
		return this;
	}

	protected AccountPolicies setFieldsFromJSON(JSONObject source) throws JSONException {
		// The three keys are read independently, so their order here does not change the result.
		setTermsConditions(AccountLegalNoticeFlag.newFromJSON(JSONUtils.optJSONObject(source, "termsConditions")));
		setPrivacyNotice(AccountLegalNoticeFlag.newFromJSON(JSONUtils.optJSONObject(source, "privacyNotice")));
		setCookieNotice(AccountLegalNoticeFlag.newFromJSON(JSONUtils.optJSONObject(source, "cookieNotice")));
		return this;
	}

	public AccountPolicies setPrivacyNotice(AccountLegalNoticeFlag inst) {
		mPrivacyNotice = inst;
		return this;
	}

	public AccountPolicies setTermsConditions(AccountLegalNoticeFlag inst) {
		mTermsConditions = inst;
		return this;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject dest = new JSONObject();
		// "typeName" is written on output but never read back in setFieldsFromJSON.
		dest.put("typeName", "accountPolicies");
		// A null flag is left out of the JSON entirely instead of being written as a JSON null.
		if (mTermsConditions != null) {
			dest.put("termsConditions", mTermsConditions.toJSON());
		}
		if (mPrivacyNotice != null) {
			dest.put("privacyNotice", mPrivacyNotice.toJSON());
		}
		if (mCookieNotice != null) {
			dest.put("cookieNotice", mCookieNotice.toJSON());
		}
		return dest;
	}

}
