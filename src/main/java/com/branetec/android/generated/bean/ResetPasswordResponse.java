/*
 * Holds the fields of a reset-password reply as a serializable bean and converts it to and from
 * org.json objects. newFromJSON creates an empty instance and fills it through setFieldsFromJSON,
 * which reads each key with a JSONUtils opt helper. toJSON writes the same keys back, plus a
 * "typeName" marker. The setters return this so they can be chained, and equals and hashCode cover
 * the same nineteen fields so the two stay consistent. No field is validated or required.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable works here because every field is either a String or a java.net.URI, and both types
 * are serializable themselves.
 */
public class ResetPasswordResponse implements Serializable {

	/**
	 * Every field may be null: it starts null from the constructor and is then set to whatever the
	 * JSONUtils helper returns for its key. Any code reading a getter must handle null.
	 */
	private URI mOpenSocialEndPoint;
	private URI mUploadEndPoint;
	private URI mExternalAPIEndPoint;
	private String mExternalAPIToken;
	private String mOAuthToken;
	private String mOAuthTokenSecret;
	private String mUserId;
	private String mOriginalCountryCode;
	private String mOriginalCobrandName;
	private String mContextCobrandName;
	private String mOAuth2RefreshToken;
	private String mOAuth2AccessToken;
	/**
	 * The "2" endpoints come from their own keys, openSocialEndPoint2 and uploadEndPoint2, and are
	 * read separately from the first pair. One pair being present says nothing about the other.
	 */
	private URI mOpenSocialEndPoint2;
	private URI mUploadEndPoint2;
	/**
	 * The underscore-style fields map one-to-one onto underscore JSON keys such as
	 * non_secure_access_token. If a field is renamed, the key strings in setFieldsFromJSON and
	 * toJSON must stay the same.
	 */
	private String mNon_secure_access_token;
	private String mAccess_token;
	private String mRefresh_token;
	private URI mRest_end_point;
	private String mStatus;

	/**
	 * Returns null for a null input instead of throwing. Any JSONException from the field readers
	 * reaches the caller, and no partly built instance is returned.
	 */
	public static ResetPasswordResponse newFromJSON(JSONObject json) throws JSONException {
		return json == null ? null : new ResetPasswordResponse().setFieldsFromJSON(json);
	}

	/**
	 * Leaves all nineteen fields null. newFromJSON depends on this empty starting state before it
	 * fills the fields.
	 */
	public ResetPasswordResponse() {
	}

	/**
	 * Compares field by field and treats two nulls as equal. Because it uses instanceof, a
	 * subclass instance can equal a plain one. Example: two beans whose only set field is status
	 * "ok" are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof ResetPasswordResponse)) {
			return false;
		}
		ResetPasswordResponse other = (ResetPasswordResponse) obj;
		// Each block stops at the first mismatch. Any field added to the class needs a block here
		// and a line in hashCode, or equal beans could hash differently.
		if (mOpenSocialEndPoint == null) {
			if (other.mOpenSocialEndPoint != null) {
				return false;
			}
		} else if (!mOpenSocialEndPoint.equals(other.mOpenSocialEndPoint)) {
			return false;
		}
		if (mUploadEndPoint == null) {
			if (other.mUploadEndPoint != null) {
				return false;
			}
		} else if (!mUploadEndPoint.equals(other.mUploadEndPoint)) {
			return false;
		}
		if (mExternalAPIEndPoint == null) {
			if (other.mExternalAPIEndPoint != null) {
				return false;
			}
		} else if (!mExternalAPIEndPoint.equals(other.mExternalAPIEndPoint)) {
			return false;
		}
		if (mExternalAPIToken == null) {
			if (other.mExternalAPIToken != null) {
				return false;
			}
		} else if (!mExternalAPIToken.equals(other.mExternalAPIToken)) {
			return false;
		}
		if (mOAuthToken == null) {
			if (other.mOAuthToken != null) {
				return false;
			}
		} else if (!mOAuthToken.equals(other.mOAuthToken)) {
			return false;
		}
		if (mOAuthTokenSecret == null) {
			if (other.mOAuthTokenSecret != null) {
				return false;
			}
		} else if (!mOAuthTokenSecret.equals(other.mOAuthTokenSecret)) {
			return false;
		}
		if (mUserId == null) {
			if (other.mUserId != null) {
				return false;
			}
		} else if (!mUserId.equals(other.mUserId)) {
			return false;
		}
		if (mOriginalCountryCode == null) {
			if (other.mOriginalCountryCode != null) {
				return false;
			}
		} else if (!mOriginalCountryCode.equals(other.mOriginalCountryCode)) {
			return false;
		}
		if (mOriginalCobrandName == null) {
			if (other.mOriginalCobrandName != null) {
				return false;
			}
		} else if (!mOriginalCobrandName.equals(other.mOriginalCobrandName)) {
			return false;
		}
		if (mContextCobrandName == null) {
			if (other.mContextCobrandName != null) {
				return false;
			}
		} else if (!mContextCobrandName.equals(other.mContextCobrandName)) {
			return false;
		}
		if (mOAuth2RefreshToken == null) {
			if (other.mOAuth2RefreshToken != null) {
				return false;
			}
		} else if (!mOAuth2RefreshToken.equals(other.mOAuth2RefreshToken)) {
			return false;
		}
		if (mOAuth2AccessToken == null) {
			if (other.mOAuth2AccessToken != null) {
				return false;
			}
		} else if (!mOAuth2AccessToken.equals(other.mOAuth2AccessToken)) {
			return false;
		}
		if (mOpenSocialEndPoint2 == null) {
			if (other.mOpenSocialEndPoint2 != null) {
				return false;
			}
		} else if (!mOpenSocialEndPoint2.equals(other.mOpenSocialEndPoint2)) {
			return false;
		}
		if (mUploadEndPoint2 == null) {
			if (other.mUploadEndPoint2 != null) {
				return false;
			}
		} else if (!mUploadEndPoint2.equals(other.mUploadEndPoint2)) {
			return false;
		}
		if (mNon_secure_access_token == null) {
			if (other.mNon_secure_access_token != null) {
				return false;
			}
		} else if (!mNon_secure_access_token.equals(other.mNon_secure_access_token)) {
			return false;
		}
		if (mAccess_token == null) {
			if (other.mAccess_token != null) {
				return false;
			}
		} else if (!mAccess_token.equals(other.mAccess_token)) {
			return false;
		}
		if (mRefresh_token == null) {
			if (other.mRefresh_token != null) {
				return false;
			}
		} else if (!mRefresh_token.equals(other.mRefresh_token)) {
			return false;
		}
		if (mRest_end_point == null) {
			if (other.mRest_end_point != null) {
				return false;
			}
		} else if (!mRest_end_point.equals(other.mRest_end_point)) {
			return false;
		}
		if (mStatus == null) {
			if (other.mStatus != null) {
				return false;
			}
		} else if (!mStatus.equals(other.mStatus)) {
			return false;
		}
		return true;
	}


	/**
	 * Getters hand back the stored reference. String and URI are immutable, so a caller cannot
	 * change the bean through a returned value.
	 */
	public String getAccess_token() {
		return mAccess_token;
	}
	
	public String getContextCobrandName() {
		return mContextCobrandName;
	}
	
	public URI getExternalAPIEndPoint() {
		return mExternalAPIEndPoint;
	}
	
	public String getExternalAPIToken() {
		return mExternalAPIToken;
	}
	
	public String getNon_secure_access_token() {
		return mNon_secure_access_token;
	}
	
	public String getOAuth2AccessToken() {
		return mOAuth2AccessToken;
	}
	
	public String getOAuth2RefreshToken() {
		return mOAuth2RefreshToken;
	}
	
	public String getOAuthToken() {
		return mOAuthToken;
	}
	
	public String getOAuthTokenSecret() {
		return mOAuthTokenSecret;
	}
	
	public URI getOpenSocialEndPoint() {
		return mOpenSocialEndPoint;
	}
	
	public URI getOpenSocialEndPoint2() {
		return mOpenSocialEndPoint2;
	}
	
	public String getOriginalCobrandName() {
		return mOriginalCobrandName;
	}
	
	public String getOriginalCountryCode() {
		return mOriginalCountryCode;
	}
	
	public String getRefresh_token() {
		return mRefresh_token;
	}
	
	public URI getRest_end_point() {
		return mRest_end_point;
	}
	
	public String getStatus() {
		return mStatus;
	}
	
	public URI getUploadEndPoint() {
		return mUploadEndPoint;
	}
	
	public URI getUploadEndPoint2() {
		return mUploadEndPoint2;
	}
	
	public String getUserId() {
		return mUserId;
	}
	
	/**
	 * Uses the usual 31-multiplier fold in field order, and int overflow wraps silently. With
	 * every field null the result is 31 to the 19th power wrapped to int. If only mStatus is set,
	 * its String hash is added once to that same base, because mStatus is folded in last.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The field order here decides the hash value but not its correctness. The only rule is
		// that it covers exactly the fields that equals compares.
		result = prime * result + ((mOpenSocialEndPoint == null) ? 0 : mOpenSocialEndPoint.hashCode());
		result = prime * result + ((mUploadEndPoint == null) ? 0 : mUploadEndPoint.hashCode());
		result = prime * result + ((mExternalAPIEndPoint == null) ? 0 : mExternalAPIEndPoint.hashCode());
		result = prime * result + ((mExternalAPIToken == null) ? 0 : mExternalAPIToken.hashCode());
		result = prime * result + ((mOAuthToken == null) ? 0 : mOAuthToken.hashCode());
		result = prime * result + ((mOAuthTokenSecret == null) ? 0 : mOAuthTokenSecret.hashCode());
		result = prime * result + ((mUserId == null) ? 0 : mUserId.hashCode());
		result = prime * result + ((mOriginalCountryCode == null) ? 0 : mOriginalCountryCode.hashCode());
		result = prime * result + ((mOriginalCobrandName == null) ? 0 : mOriginalCobrandName.hashCode());
		result = prime * result + ((mContextCobrandName == null) ? 0 : mContextCobrandName.hashCode());
		result = prime * result + ((mOAuth2RefreshToken == null) ? 0 : mOAuth2RefreshToken.hashCode());
		result = prime * result + ((mOAuth2AccessToken == null) ? 0 : mOAuth2AccessToken.hashCode());
		result = prime * result + ((mOpenSocialEndPoint2 == null) ? 0 : mOpenSocialEndPoint2.hashCode());
		result = prime * result + ((mUploadEndPoint2 == null) ? 0 : mUploadEndPoint2.hashCode());
		result = prime * result + ((mNon_secure_access_token == null) ? 0 : mNon_secure_access_token.hashCode());
		result = prime * result + ((mAccess_token == null) ? 0 : mAccess_token.hashCode());
		result = prime * result + ((mRefresh_token == null) ? 0 : mRefresh_token.hashCode());
		result = prime * result + ((mRest_end_point == null) ? 0 : mRest_end_point.hashCode());
		result = prime * result + ((mStatus == null) ? 0 : mStatus.hashCode());
		return result;
	}

	/**
	 * Like every setter in the class, this one accepts null, stores the argument as given and
	 * returns this, so calls can be chained.
	 */
	public ResetPasswordResponse setAccess_token(String accessToken) {
		this.mAccess_token = accessToken;
		return this;
	}

	public ResetPasswordResponse setContextCobrandName(String cobrandName) {
		this.mContextCobrandName = cobrandName;
		return this;
	}

	public ResetPasswordResponse setExternalAPIEndPoint(URI endPoint) {
		this.mExternalAPIEndPoint = endPoint;
		return this;
	}

	public ResetPasswordResponse setExternalAPIToken(String token) {
		this.mExternalAPIToken = token;
		return this;
	}
	
	/**
	 * Overwrites all nineteen fields with what the helpers return, including for keys the JSON
	 * lacks. Calling it on a filled instance therefore replaces the values rather than merging. It
	 * returns this so newFromJSON can return the result directly. Being protected, a subclass can
	 * override it and call the super method first.
	 */
	protected ResetPasswordResponse setFieldsFromJSON(JSONObject json) throws JSONException {
		// Endpoint keys go through optURI and token or name keys through optString. A field's type
		// must match the helper used, because the setter's parameter type is fixed.
		setOpenSocialEndPoint(JSONUtils.optURI(json, "openSocialEndPoint"));
		setUploadEndPoint(JSONUtils.optURI(json, "uploadEndPoint"));
		setExternalAPIEndPoint(JSONUtils.optURI(json, "externalAPIEndPoint"));
		setExternalAPIToken(JSONUtils.optString(json, "externalAPIToken"));
		setOAuthToken(JSONUtils.optString(json, "oAuthToken"));
		setOAuthTokenSecret(JSONUtils.optString(json, "oAuthTokenSecret"));
		setUserId(JSONUtils.optString(json, "userId"));
		setOriginalCountryCode(JSONUtils.optString(json, "originalCountryCode"));
		setOriginalCobrandName(JSONUtils.optString(json, "originalCobrandName"));
		setContextCobrandName(JSONUtils.optString(json, "contextCobrandName"));
		setOAuth2RefreshToken(JSONUtils.optString(json, "oAuth2RefreshToken"));
		setOAuth2AccessToken(JSONUtils.optString(json, "oAuth2AccessToken"));
		setOpenSocialEndPoint2(JSONUtils.optURI(json, "openSocialEndPoint2"));
		setUploadEndPoint2(JSONUtils.optURI(json, "uploadEndPoint2"));
		// The last four string keys and rest_end_point use the underscore spelling. That differs
		// from the camel-case keys above, so the keys cannot be derived from one naming rule.
		setNon_secure_access_token(JSONUtils.optString(json, "non_secure_access_token"));
		setAccess_token(JSONUtils.optString(json, "access_token"));
		setRefresh_token(JSONUtils.optString(json, "refresh_token"));
		setRest_end_point(JSONUtils.optURI(json, "rest_end_point"));
		// status is read last, but every key is read on its own, so the order of these calls does
		// not affect the result.
		setStatus(JSONUtils.optString(json, "status"));
		return this;
	}

	public ResetPasswordResponse setNon_secure_access_token(String nonSecureAccessToken) {
		this.mNon_secure_access_token = nonSecureAccessToken;
		return this;
	}

	public ResetPasswordResponse setOAuth2AccessToken(String token) {
		this.mOAuth2AccessToken = token;
		return this;
	}

	public ResetPasswordResponse setOAuth2RefreshToken(String token) {
		this.mOAuth2RefreshToken = token;
		return this;
	}

	public ResetPasswordResponse setOAuthToken(String token) {
		this.mOAuthToken = token;
		return this;
	}

	public ResetPasswordResponse setOAuthTokenSecret(String tokenSecret) {
		this.mOAuthTokenSecret = tokenSecret;
		return this;
	}

	public ResetPasswordResponse setOpenSocialEndPoint(URI endPoint) {
		this.mOpenSocialEndPoint = endPoint;
		return this;
	}
	
	public ResetPasswordResponse setOpenSocialEndPoint2(URI endPoint) {
		this.mOpenSocialEndPoint2 = endPoint;
		return this;
	}

	public ResetPasswordResponse setOriginalCobrandName(String cobrandName) {
		this.mOriginalCobrandName = cobrandName;
		return this;
	}

	public ResetPasswordResponse setOriginalCountryCode(String countryCode) {
		this.mOriginalCountryCode = countryCode;
		return this;
	}

	public ResetPasswordResponse setRefresh_token(String refreshToken) {
		this.mRefresh_token = refreshToken;
		return this;
	}

	public ResetPasswordResponse setRest_end_point(URI restEndPoint) {
		this.mRest_end_point = restEndPoint;
		return this;
	}

	/**
	 * status is kept as a free-form String. The class does not check it or compare it against
	 * known values.
	 */
	public ResetPasswordResponse setStatus(String status) {
		this.mStatus = status;
		return this;
	}

	public ResetPasswordResponse setUploadEndPoint(URI endPoint) {
		this.mUploadEndPoint = endPoint;
		return this;
	}
	
	public ResetPasswordResponse setUploadEndPoint2(URI endPoint) {
		this.mUploadEndPoint2 = endPoint;
		return this;
	}
	
	public ResetPasswordResponse setUserId(String userId) {
		this.mUserId = userId;
		return this;
	}
	
	/**
	 * Builds a new JSONObject on each call, so changing the returned object does not affect the
	 * bean.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		// typeName is written as a fixed label but is never read by setFieldsFromJSON. A round
		// trip through toJSON and newFromJSON ignores it.
		json.put("typeName", "resetPasswordResponse");
		// The key strings must match those in setFieldsFromJSON exactly, or a value written here
		// would not be read back on the next parse.
		JSONUtils.putURI(json, "openSocialEndPoint", mOpenSocialEndPoint);
		JSONUtils.putURI(json, "uploadEndPoint", mUploadEndPoint);
		JSONUtils.putURI(json, "externalAPIEndPoint", mExternalAPIEndPoint);
		JSONUtils.putString(json, "externalAPIToken", mExternalAPIToken);
		JSONUtils.putString(json, "oAuthToken", mOAuthToken);
		JSONUtils.putString(json, "oAuthTokenSecret", mOAuthTokenSecret);
		JSONUtils.putString(json, "userId", mUserId);
		JSONUtils.putString(json, "originalCountryCode", mOriginalCountryCode);
		JSONUtils.putString(json, "originalCobrandName", mOriginalCobrandName);
		JSONUtils.putString(json, "contextCobrandName", mContextCobrandName);
		JSONUtils.putString(json, "oAuth2RefreshToken", mOAuth2RefreshToken);
		JSONUtils.putString(json, "oAuth2AccessToken", mOAuth2AccessToken);
		JSONUtils.putURI(json, "openSocialEndPoint2", mOpenSocialEndPoint2);
		JSONUtils.putURI(json, "uploadEndPoint2", mUploadEndPoint2);
		JSONUtils.putString(json, "non_secure_access_token", mNon_secure_access_token);
		JSONUtils.putString(json, "access_token", mAccess_token);
		JSONUtils.putString(json, "refresh_token", mRefresh_token);
		JSONUtils.putURI(json, "rest_end_point", mRest_end_point);
		// Whether a null field produces a key at all is decided by JSONUtils.putString and putURI,
		// not by this method.
		JSONUtils.putString(json, "status", mStatus);		
		return json;
	}

}
