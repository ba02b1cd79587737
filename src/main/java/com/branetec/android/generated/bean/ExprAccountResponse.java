/*
 * Holds an account or authorization reply as plain strings, built from a JSONObject by newFromJSON
 * and written back by toJSON. Parsing runs from newFromJSON into setFieldsFromJSON, which passes
 * each JSON key through its fluent setter. toJSON reverses this with the same keys plus a
 * "typeName" tag. Several values appear twice, once in camelCase and once in snake_case, and each
 * spelling is stored, compared and serialized on its own. equals and hashCode cover all fifteen
 * fields, so two instances that match field by field act as the same hash key as long as neither
 * is changed afterwards.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ExprAccountResponse {

  /**
   * Creates a new ExprAccountResponse instance populated with values from the passed in JSONObject.
   */
  public static ExprAccountResponse newFromJSON(JSONObject jsonObj) {

    // A null argument returns null rather than an empty instance, so callers must null-check the
    // result. Unlike the other beans here, this factory declares no JSONException.
    return jsonObj == null ? null : new ExprAccountResponse().setFieldsFromJSON(jsonObj);
  }

  private String mAuthCode;

  /**
   * Two spellings of one value are kept apart: mAccessToken is filled only from key "accessToken"
   * and mAccess_token only from "access_token". Nothing here copies one into the other, so a reply
   * that uses one spelling leaves the other at whatever JsonHelper.getString yields for that key.
   * The same holds for the refresh token, the expiry and the three end point pairs below.
   */
  private String mAccessToken;

  private String mAccess_token;

  private String mAccessTokenSecret;

  private String mRefreshToken;

  private String mRefresh_token;

  /**
   * The expiry is held as a String rather than a number, so any arithmetic on it needs the caller
   * to parse it first.
   */
  private String mExpiresIn;

  private String mExpires_in;

  private String mRestEndPoint;

  private String mUploadEndPoint;

  private String mExtAPIEndPoint;

  private String mRest_end_point;

  private String mUpload_end_point;

  private String mExtapi_end_point;

  private String mUserId;

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (!(obj instanceof ExprAccountResponse)) return false;
    ExprAccountResponse other = (ExprAccountResponse)obj;
    if (mAuthCode == null) {
      if (other.mAuthCode != null) return false;
    } else if (!mAuthCode.equals(other.mAuthCode)) return false;
    if (mAccessToken == null) {
      if (other.mAccessToken != null) return false;
    } else if (!mAccessToken.equals(other.mAccessToken)) return false;
    if (mAccess_token == null) {
      if (other.mAccess_token != null) return false;
    } else if (!mAccess_token.equals(other.mAccess_token)) return false;
    if (mAccessTokenSecret == null) {
      if (other.mAccessTokenSecret != null) return false;
    } else if (!mAccessTokenSecret.equals(other.mAccessTokenSecret)) return false;
    if (mRefreshToken == null) {
      if (other.mRefreshToken != null) return false;
    } else if (!mRefreshToken.equals(other.mRefreshToken)) return false;
    if (mRefresh_token == null) {
      if (other.mRefresh_token != null) return false;
    } else if (!mRefresh_token.equals(other.mRefresh_token)) return false;
    if (mExpiresIn == null) {
      if (other.mExpiresIn != null) return false;
    } else if (!mExpiresIn.equals(other.mExpiresIn)) return false;
    if (mExpires_in == null) {
      if (other.mExpires_in != null) return false;
    } else if (!mExpires_in.equals(other.mExpires_in)) return false;
    if (mRestEndPoint == null) {
      if (other.mRestEndPoint != null) return false;
    } else if (!mRestEndPoint.equals(other.mRestEndPoint)) return false;
    if (mUploadEndPoint == null) {
      if (other.mUploadEndPoint != null) return false;
    } else if (!mUploadEndPoint.equals(other.mUploadEndPoint)) return false;
    if (mExtAPIEndPoint == null) {
      if (other.mExtAPIEndPoint != null) return false;
    } else if (!mExtAPIEndPoint.equals(other.mExtAPIEndPoint)) return false;
    if (mRest_end_point == null) {
      if (other.mRest_end_point != null) return false;
    } else if (!mRest_end_point.equals(other.mRest_end_point)) return false;
    if (mUpload_end_point == null) {
      if (other.mUpload_end_point != null) return false;
    } else if (!mUpload_end_point.equals(other.mUpload_end_point)) return false;
    if (mExtapi_end_point == null) {
      if (other.mExtapi_end_point != null) return false;
    } else if (!mExtapi_end_point.equals(other.mExtapi_end_point)) return false;
    if (mUserId == null) {
      if (other.mUserId != null) return false;
    } else if (!mUserId.equals(other.mUserId)) return false;
    return true;
  }

  public String getAccessToken() {
    return mAccessToken;
  }
  
  public String getAccessTokenSecret() {
    return mAccessTokenSecret;
  }

  public String getAccess_token() {
    return mAccess_token;
  }

  public String getAuthCode() {
    return mAuthCode;
  }
  
  public String getExpiresIn() {
    return mExpiresIn;
  }

  public String getExpires_in() {
    return mExpires_in;
  }

  public String getExtAPIEndPoint() {
    return mExtAPIEndPoint;
  }

  public String getExtapi_end_point() {
    return mExtapi_end_point;
  }

  public String getRefreshToken() {
    return mRefreshToken;
  }

  public String getRefresh_token() {
    return mRefresh_token;
  }

  public String getRestEndPoint() {
    return mRestEndPoint;
  }

  public String getRest_end_point() {
    return mRest_end_point;
  }

  public String getUploadEndPoint() {
    return mUploadEndPoint;
  }

  public String getUpload_end_point() {
    return mUpload_end_point;
  }

  public String getUserId() {
    return mUserId;
  }
  
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((mAuthCode == null) ? 0 : mAuthCode.hashCode());
    result = prime * result + ((mAccessToken == null) ? 0 : mAccessToken.hashCode());
    result = prime * result + ((mAccess_token == null) ? 0 : mAccess_token.hashCode());
    result = prime * result + ((mAccessTokenSecret == null) ? 0 : mAccessTokenSecret.hashCode());
    result = prime * result + ((mRefreshToken == null) ? 0 : mRefreshToken.hashCode());
    result = prime * result + ((mRefresh_token == null) ? 0 : mRefresh_token.hashCode());
    result = prime * result + ((mExpiresIn == null) ? 0 : mExpiresIn.hashCode());
    result = prime * result + ((mExpires_in == null) ? 0 : mExpires_in.hashCode());
    result = prime * result + ((mRestEndPoint == null) ? 0 : mRestEndPoint.hashCode());
    result = prime * result + ((mUploadEndPoint == null) ? 0 : mUploadEndPoint.hashCode());
    result = prime * result + ((mExtAPIEndPoint == null) ? 0 : mExtAPIEndPoint.hashCode());
    result = prime * result + ((mRest_end_point == null) ? 0 : mRest_end_point.hashCode());
    result = prime * result + ((mUpload_end_point == null) ? 0 : mUpload_end_point.hashCode());
    result = prime * result + ((mExtapi_end_point == null) ? 0 : mExtapi_end_point.hashCode());
    result = prime * result + ((mUserId == null) ? 0 : mUserId.hashCode());
    return result;
  }

  /**
   * Each setter stores its argument as given and returns this, so calls can be chained and
   * setFieldsFromJSON can return the instance after its last step.
   */
  public ExprAccountResponse setAccessToken(String aAccessToken) {
    mAccessToken = aAccessToken;
    return this;
  }

  public ExprAccountResponse setAccessTokenSecret(String aAccessTokenSecret) {
    mAccessTokenSecret = aAccessTokenSecret;
    return this;
  }
  
  public ExprAccountResponse setAccess_token(String aAccess_token) {
    mAccess_token = aAccess_token;
    return this;
  }

  public ExprAccountResponse setAuthCode(String aAuthCode) {
    mAuthCode = aAuthCode;
    return this;
  }

  public ExprAccountResponse setExpiresIn(String aExpiresIn) {
    mExpiresIn = aExpiresIn;
    return this;
  }

  public ExprAccountResponse setExpires_in(String aExpires_in) {
    mExpires_in = aExpires_in;
    return this;
  }

  public ExprAccountResponse setExtAPIEndPoint(String aExtAPIEndPoint) {
    mExtAPIEndPoint = aExtAPIEndPoint;
    return this;
  }

  public ExprAccountResponse setExtapi_end_point(String aExtapi_end_point) {
    mExtapi_end_point = aExtapi_end_point;
    return this;
  }

  /**
   * Copies fifteen keys from jsonObj into the matching fields through the setters, overwriting
   * earlier values, and returns this so that newFromJSON can hand back the instance in one
   * expression. It is protected so a subclass can extend the parsing. The "typeName" key that
   * toJSON writes is never read back.
   */
  protected ExprAccountResponse setFieldsFromJSON(JSONObject jsonObj) {

    setAuthCode(JsonHelper.getString(jsonObj, "authCode"));
    setAccessToken(JsonHelper.getString(jsonObj, "accessToken"));
    setAccess_token(JsonHelper.getString(jsonObj, "access_token"));
    setAccessTokenSecret(JsonHelper.getString(jsonObj, "accessTokenSecret"));
    setRefreshToken(JsonHelper.getString(jsonObj, "refreshToken"));
    setRefresh_token(JsonHelper.getString(jsonObj, "refresh_token"));
    setExpiresIn(JsonHelper.getString(jsonObj, "expiresIn"));
    setExpires_in(JsonHelper.getString(jsonObj, "expires_in"));
    setRestEndPoint(JsonHelper.getString(jsonObj, "restEndPoint"));
    setUploadEndPoint(JsonHelper.getString(jsonObj, "uploadEndPoint"));
    setExtAPIEndPoint(JsonHelper.getString(jsonObj, "extAPIEndPoint"));
    setRest_end_point(JsonHelper.getString(jsonObj, "rest_end_point"));
    setUpload_end_point(JsonHelper.getString(jsonObj, "upload_end_point"));
    setExtapi_end_point(JsonHelper.getString(jsonObj, "extapi_end_point"));
    setUserId(JsonHelper.getString(jsonObj, "userId"));

    return this;
  }

  public ExprAccountResponse setRefreshToken(String aRefreshToken) {
    mRefreshToken = aRefreshToken;
    return this;
  }

  public ExprAccountResponse setRefresh_token(String aRefresh_token) {
    mRefresh_token = aRefresh_token;
    return this;
  }

  public ExprAccountResponse setRestEndPoint(String aRestEndPoint) {
    mRestEndPoint = aRestEndPoint;
    return this;
  }

  public ExprAccountResponse setRest_end_point(String aRest_end_point) {
    mRest_end_point = aRest_end_point;
    return this;
  }

  public ExprAccountResponse setUploadEndPoint(String aUploadEndPoint) {
    mUploadEndPoint = aUploadEndPoint;
    return this;
  }

  public ExprAccountResponse setUpload_end_point(String aUpload_end_point) {
    mUpload_end_point = aUpload_end_point;
    return this;
  }

  public ExprAccountResponse setUserId(String aUserId) {
    mUserId = aUserId;
    return this;
  }
  
  /**
   * Builds a new JSONObject on each call, using the same key names that setFieldsFromJSON reads,
   * so the output can be parsed back with newFromJSON. The extra typeName entry is ignored on the
   * way in.
   */
  public JSONObject toJSON() throws JSONException {
    JSONObject jsonObj = new JSONObject();

    // Writes a constant tag naming this bean type ahead of the field keys. setFieldsFromJSON never
    // reads it, so it only matters to whatever consumes the JSON.
    jsonObj.put("typeName", "exprAccountResponse");

    JsonHelper.put(jsonObj, "authCode", mAuthCode);
    JsonHelper.put(jsonObj, "accessToken", mAccessToken);
    JsonHelper.put(jsonObj, "access_token", mAccess_token);
    JsonHelper.put(jsonObj, "accessTokenSecret", mAccessTokenSecret);
    JsonHelper.put(jsonObj, "refreshToken", mRefreshToken);
    JsonHelper.put(jsonObj, "refresh_token", mRefresh_token);
    JsonHelper.put(jsonObj, "expiresIn", mExpiresIn);
    JsonHelper.put(jsonObj, "expires_in", mExpires_in);
    JsonHelper.put(jsonObj, "restEndPoint", mRestEndPoint);
    JsonHelper.put(jsonObj, "uploadEndPoint", mUploadEndPoint);
    JsonHelper.put(jsonObj, "extAPIEndPoint", mExtAPIEndPoint);
    JsonHelper.put(jsonObj, "rest_end_point", mRest_end_point);
    JsonHelper.put(jsonObj, "upload_end_point", mUpload_end_point);
    JsonHelper.put(jsonObj, "extapi_end_point", mExtapi_end_point);
    JsonHelper.put(jsonObj, "userId", mUserId);

    return jsonObj;
  }
}
