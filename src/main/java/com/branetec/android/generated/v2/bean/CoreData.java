/*
 * Carries a record of seven string fields (a guid, first and last names, a home context, a referer
 * code, a primary email and a phone number) and maps it to and from org.json objects key by key.
 * newFromJSON builds a new instance and fills it through setFieldsFromJSON. toJSON writes each
 * field under the key it was read from, plus a typeName tag. equals and hashCode use all seven
 * fields, so two records are equal only when each field matches or is null on both sides.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CoreData implements Serializable {
  private String mGuid ;
  private String mFirstName ;
  private String mLastName ;
  private String mHomeContext ;
  private String mRefererSrcCode ;
  private String mPrimaryEmail ;
  private String mPhoneNumber ;

  /**
   * A null JSON object gives null rather than an empty record.
   */
  public static CoreData newFromJSON(JSONObject json) throws JSONException {
    if (json == null)
      return null;
    return new CoreData().setFieldsFromJSON(json);
  }

  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null)
      return false;
    if (!(o instanceof CoreData))
      return false;
    CoreData other = (CoreData) o;

    if (mGuid == null) {
      if (other.mGuid != null)
        return false;
    } else if (!mGuid.equals(other.mGuid))
      return false;
    if (mFirstName == null) {
      if (other.mFirstName != null)
        return false;
    } else if (!mFirstName.equals(other.mFirstName))
      return false;
    if (mLastName == null) {
      if (other.mLastName != null)
        return false;
    } else if (!mLastName.equals(other.mLastName))
      return false;
    if (mHomeContext == null) {
      if (other.mHomeContext != null)
        return false;
    } else if (!mHomeContext.equals(other.mHomeContext))
      return false;
    if (mRefererSrcCode == null) {
      if (other.mRefererSrcCode != null)
        return false;
    } else if (!mRefererSrcCode.equals(other.mRefererSrcCode))
      return false;
    if (mPrimaryEmail == null) {
      if (other.mPrimaryEmail != null)
        return false;
    } else if (!mPrimaryEmail.equals(other.mPrimaryEmail))
      return false;
    if (mPhoneNumber == null) {
      if (other.mPhoneNumber != null)
        return false;
    } else if (!mPhoneNumber.equals(other.mPhoneNumber))
      return false;
    return true;
  }

  public String getFirstName() {
    return mFirstName;
  }

  public String getGuid() {
    return mGuid;
  }

  public String getHomeContext() {
    return mHomeContext;
  }

  public String getLastName() {
    return mLastName;
  }

  public String getPhoneNumber() {
    return mPhoneNumber;
  }

  public String getPrimaryEmail() {
    return mPrimaryEmail;
  }

  public String getRefererSrcCode() {
    return mRefererSrcCode;
  }

  /**
   * Seven 31-multiplications overflow int. With every field null the value is 31^7 = 27512614111,
   * which wraps modulo 2^32 to 1742810335. Each field is weighted by a different power of 31, so
   * swapping values between firstName and lastName generally changes the hash.
   */
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((mGuid == null) ? 0 : mGuid.hashCode());
    result = prime * result + ((mFirstName == null) ? 0 : mFirstName.hashCode());
    result = prime * result + ((mLastName == null) ? 0 : mLastName.hashCode());
    result = prime * result + ((mHomeContext == null) ? 0 : mHomeContext.hashCode());
    result = prime * result + ((mRefererSrcCode == null) ? 0 : mRefererSrcCode.hashCode());
    result = prime * result + ((mPrimaryEmail == null) ? 0 : mPrimaryEmail.hashCode());
    result = prime * result + ((mPhoneNumber == null) ? 0 : mPhoneNumber.hashCode());
    return result;
  }

  /**
   * All seven fields are assigned on each call, so a parse overwrites any values set earlier
   * through the setters; what a missing key stores is whatever JSONUtils.optString returns.
   */
  protected CoreData setFieldsFromJSON(JSONObject json) throws JSONException {
    setGuid(JSONUtils.optString(json, "guid"));
    setFirstName(JSONUtils.optString(json, "firstName"));
    setLastName(JSONUtils.optString(json, "lastName"));
    setHomeContext(JSONUtils.optString(json, "homeContext"));
    setRefererSrcCode(JSONUtils.optString(json, "refererSrcCode"));
    setPrimaryEmail(JSONUtils.optString(json, "primaryEmail"));
    setPhoneNumber(JSONUtils.optString(json, "phoneNumber"));
    return this;
  }

  public CoreData setFirstName(String firstName) {
    this.mFirstName = firstName;
    return this;
  }

  public CoreData setGuid(String guid) {
    this.mGuid = guid;
    return this;
  }

  public CoreData setHomeContext(String homeContext) {
    this.mHomeContext = homeContext;
    return this;
  }

  public CoreData setLastName(String lastName) {
    this.mLastName = lastName;
    return this;
  }

  public CoreData setPhoneNumber(String phoneNumber) {
    this.mPhoneNumber = phoneNumber;
    return this;
  }

  public CoreData setPrimaryEmail(String primaryEmail) {
    this.mPrimaryEmail = primaryEmail;
    return this;
  }

  public CoreData setRefererSrcCode(String refererSrcCode) {
    this.mRefererSrcCode = refererSrcCode;
    return this;
  }

  /**
   * Keys match those read in setFieldsFromJSON one for one; typeName is extra and is not read
   * back.
   */
  public JSONObject toJSON() throws JSONException {
    JSONObject json = new JSONObject();
    json.put("typeName", "coreData");
    JSONUtils.putString(json, "guid" , mGuid);
    JSONUtils.putString(json, "firstName" , mFirstName);
    JSONUtils.putString(json, "lastName" , mLastName);
    JSONUtils.putString(json, "homeContext" , mHomeContext);
    JSONUtils.putString(json, "refererSrcCode" , mRefererSrcCode);
    JSONUtils.putString(json, "primaryEmail" , mPrimaryEmail);
    JSONUtils.putString(json, "phoneNumber" , mPhoneNumber);

    return json;
  }
}
