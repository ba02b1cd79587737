/*
 * Extends Entry with an email address and a Boolean response flag, which are parsed and serialized
 * on top of the Entry state. setFieldsFromJSON lets Entry read its keys first and then reads
 * "email" and "responseCode". toJSON starts from the JSON that Entry produces and replaces its
 * typeName with "forgotPassword".
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends Entry {

  /**
   * Creates a new ForgotPassword instance populated with values from the passed in JSONObject.
   */
  public static ForgotPassword newFromJSON(JSONObject jsonObj) throws JSONException {

    return jsonObj == null ? null : new ForgotPassword().setFieldsFromJSON(jsonObj);
  }

  private String mEmail;

  /**
   * A Boolean rather than a boolean, so this field can hold null as well as true or false.
   */
  private Boolean mResponseCode;

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (!(obj instanceof ForgotPassword)) return false;
    ForgotPassword other = (ForgotPassword)obj;
    if (mEmail == null) {
      if (other.mEmail != null) return false;
    } else if (!mEmail.equals(other.mEmail)) return false;
    if (mResponseCode == null) {
      if (other.mResponseCode != null) return false;
    } else if (!mResponseCode.equals(other.mResponseCode)) return false;
    return true;
  }

  public String getEmail() {
    return mEmail;
  }

  public Boolean getResponseCode() {
    return mResponseCode;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((mEmail == null) ? 0 : mEmail.hashCode());
    result = prime * result + ((mResponseCode == null) ? 0 : mResponseCode.hashCode());
    return result;
  }

  public ForgotPassword setEmail(String aEmail) {
    mEmail = aEmail;
    return this;
  }

  @Override
  protected ForgotPassword setFieldsFromJSON(JSONObject jsonObj) throws JSONException {

    super.setFieldsFromJSON(jsonObj);
    setEmail(JsonHelper.getString(jsonObj, "email"));
    setResponseCode(JsonHelper.getBoolean(jsonObj, "responseCode"));

    return this;
  }

  public ForgotPassword setResponseCode(Boolean aResponseCode) {
    mResponseCode = aResponseCode;
    return this;
  }

  @Override
  public JSONObject toJSON() throws JSONException {
    JSONObject jsonObj = super.toJSON();

    // JSONObject.put replaces an existing key, so this overwrites any typeName the Entry JSON
    // already carried.
    jsonObj.put("typeName", "forgotPassword");

    JsonHelper.put(jsonObj, "email", mEmail);
    JsonHelper.put(jsonObj, "responseCode", mResponseCode);

    return jsonObj;
  }
}
