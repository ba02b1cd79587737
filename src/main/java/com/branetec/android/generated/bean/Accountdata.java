/*
 * Holds three optional strings nested inside an account, read from and written to org.json objects
 * under the same keys. newFromJSON fills a fresh instance through setFieldsFromJSON. toJSON builds
 * a new object with a typeName marker. equals and hashCode use the same three fields in the same
 * order, so equal objects hash alike.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class Accountdata {

  /**
   * Null input gives null, which AccountType stores as its accountdata field.
   */
  public static Accountdata newFromJSON(final JSONObject j) {

    return (j == null) ? null : new Accountdata().setFieldsFromJSON(j);
  }

  private String mTaxexempt;

  private String mMigratestatus;

  private String mDatacenter;

  /** Constructs a new accountdata object */
  public Accountdata() {
    // do nothing
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }

    if (o == null) {
      return false;
    }

    if (!(o instanceof Accountdata)) {
      return false;
    }

    final Accountdata other = (Accountdata) o;

    // Each field is compared null-safely: both null counts as a match, while exactly one null does
    // not.
    if (mTaxexempt == null) {
      if (other.mTaxexempt != null) {
        return false;
      }
    } else if (!mTaxexempt.equals(other.mTaxexempt)) {
      return false;
    }

    if (mMigratestatus == null) {
      if (other.mMigratestatus != null) {
        return false;
      }
    } else if (!mMigratestatus.equals(other.mMigratestatus)) {
      return false;
    }

    if (mDatacenter == null) {
      if (other.mDatacenter != null) {
        return false;
      }
    } else if (!mDatacenter.equals(other.mDatacenter)) {
      return false;
    }

    return true;

  }

  public String getDatacenter() {
    return mDatacenter;
  }

  public String getMigratestatus() {
    return mMigratestatus;
  }

  public String getTaxexempt() {
    return mTaxexempt;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and applies result = 31 * result + h for each field. With all three fields null
    // the result is 1 * 31 * 31 * 31 = 29791.
    int result = 1;

    result = 31 * result + ((mTaxexempt == null) ? 0 : mTaxexempt.hashCode());

    result = 31 * result + ((mMigratestatus == null) ? 0 : mMigratestatus.hashCode());

    result = 31 * result + ((mDatacenter == null) ? 0 : mDatacenter.hashCode());

    return result;

  }

  public Accountdata setDatacenter(final String datacenter) {
    mDatacenter = datacenter;
    return this;
  }

  /**
   * Unlike the AccountType version, this method calls no superclass reader, since the class
   * extends only Object, and it declares no JSONException.
   */
  protected Accountdata setFieldsFromJSON(final JSONObject j) {

    setTaxexempt(JsonHelper.getString(j, "taxexempt"));
    setMigratestatus(JsonHelper.getString(j, "migratestatus"));
    setDatacenter(JsonHelper.getString(j, "datacenter"));
    return this;
  }

  public Accountdata setMigratestatus(final String migratestatus) {
    mMigratestatus = migratestatus;
    return this;
  }

  public Accountdata setTaxexempt(final String taxexempt) {
    mTaxexempt = taxexempt;
    return this;
  }

  /**
   * Starts from an empty JSONObject rather than a superclass result, so typeName and the three
   * keys are its only entries.
   */
  public JSONObject toJSON() throws JSONException {

    final JSONObject j = new JSONObject();

    j.put("typeName", "accountdata");
    JsonHelper.putString(j, "taxexempt", mTaxexempt);
    JsonHelper.putString(j, "migratestatus", mMigratestatus);
    JsonHelper.putString(j, "datacenter", mDatacenter);

    return j;
  }
}
