/*
 * Holds one account record as a mutable bean that is built from, and written back to, org.json
 * objects. newFromJSON creates an empty instance and fills it through setFieldsFromJSON. That
 * method lets the Entry superclass read its part first, then stores twelve strings, a string list
 * and a nested Accountdata through their chained setters. toJSON writes the same keys, starting
 * from the object that Entry.toJSON returns. equals and hashCode use the same fourteen fields in
 * the same order, so objects that equals calls equal also hash alike.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountType extends Entry {

  /**
   * Returns null for null input, so an absent object passes through as null; otherwise it returns
   * the fresh instance filled from j.
   */
  public static AccountType newFromJSON(final JSONObject j) throws JSONException {

    return (j == null) ? null : new AccountType().setFieldsFromJSON(j);
  }

  private String mOid;

  private String mLanguage;

  private String mCountry;

  private String mLastlogin;

  private String mCreated;

  private String mLastupdate;

  private String mFirstname;

  private String mLastname;

  /**
   * Starts as an empty list so that addIdentities works on a new object. setIdentitiesList
   * replaces the reference, even with null, and after that addIdentities throws
   * NullPointerException.
   */
  private List<String> mIdentities = new ArrayList<String>();

  private String mSalutation;

  private String mCustomersegment;

  private String mHomecontext;

  private String mPhone;

  /**
   * Nested object; it is null until set, or when the lookup in setFieldsFromJSON yields null.
   */
  private Accountdata mAccountdata;

  /** Constructs a new accountType object */
  public AccountType() {
    // do nothing
  }

  /**
   * Compares only the fields declared here, each null-safely: two nulls match, but a null and a
   * non-null do not. State held by Entry takes no part. Because the check uses instanceof, a
   * subclass instance can compare equal to an AccountType.
   */
  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }

    if (o == null) {
      return false;
    }

    if (!(o instanceof AccountType)) {
      return false;
    }

    final AccountType other = (AccountType) o;

    if (mOid == null) {
      if (other.mOid != null) {
        return false;
      }
    } else if (!mOid.equals(other.mOid)) {
      return false;
    }

    if (mLanguage == null) {
      if (other.mLanguage != null) {
        return false;
      }
    } else if (!mLanguage.equals(other.mLanguage)) {
      return false;
    }

    if (mCountry == null) {
      if (other.mCountry != null) {
        return false;
      }
    } else if (!mCountry.equals(other.mCountry)) {
      return false;
    }

    if (mLastlogin == null) {
      if (other.mLastlogin != null) {
        return false;
      }
    } else if (!mLastlogin.equals(other.mLastlogin)) {
      return false;
    }

    if (mCreated == null) {
      if (other.mCreated != null) {
        return false;
      }
    } else if (!mCreated.equals(other.mCreated)) {
      return false;
    }

    if (mLastupdate == null) {
      if (other.mLastupdate != null) {
        return false;
      }
    } else if (!mLastupdate.equals(other.mLastupdate)) {
      return false;
    }

    if (mFirstname == null) {
      if (other.mFirstname != null) {
        return false;
      }
    } else if (!mFirstname.equals(other.mFirstname)) {
      return false;
    }

    if (mLastname == null) {
      if (other.mLastname != null) {
        return false;
      }
    } else if (!mLastname.equals(other.mLastname)) {
      return false;
    }

    // List equality goes element by element in order, so the same identities in a different order
    // make two objects unequal.
    if (mIdentities == null) {
      if (other.mIdentities != null) {
        return false;
      }
    } else if (!mIdentities.equals(other.mIdentities)) {
      return false;
    }

    if (mSalutation == null) {
      if (other.mSalutation != null) {
        return false;
      }
    } else if (!mSalutation.equals(other.mSalutation)) {
      return false;
    }

    if (mCustomersegment == null) {
      if (other.mCustomersegment != null) {
        return false;
      }
    } else if (!mCustomersegment.equals(other.mCustomersegment)) {
      return false;
    }

    if (mHomecontext == null) {
      if (other.mHomecontext != null) {
        return false;
      }
    } else if (!mHomecontext.equals(other.mHomecontext)) {
      return false;
    }

    if (mPhone == null) {
      if (other.mPhone != null) {
        return false;
      }
    } else if (!mPhone.equals(other.mPhone)) {
      return false;
    }

    // Delegates to Accountdata.equals, which compares its three strings the same null-safe way.
    if (mAccountdata == null) {
      if (other.mAccountdata != null) {
        return false;
      }
    } else if (!mAccountdata.equals(other.mAccountdata)) {
      return false;
    }

    return true;

  }

  public Accountdata getAccountdata() {
    return mAccountdata;
  }

  public String getCountry() {
    return mCountry;
  }

  public String getCreated() {
    return mCreated;
  }

  public String getCustomersegment() {
    return mCustomersegment;
  }

  public String getFirstname() {
    return mFirstname;
  }

  public String getHomecontext() {
    return mHomecontext;
  }

  /**
   * Returns the held list itself, not a copy, so changes made through it alter this object and its
   * hash code.
   */
  public List<String> getIdentitiesList() {
    return mIdentities;
  }

  public String getLanguage() {
    return mLanguage;
  }

  public String getLastlogin() {
    return mLastlogin;
  }

  public String getLastname() {
    return mLastname;
  }

  public String getLastupdate() {
    return mLastupdate;
  }

  public String getOid() {
    return mOid;
  }

  public String getPhone() {
    return mPhone;
  }

  public String getSalutation() {
    return mSalutation;
  }

  /**
   * Folds in each field's hash as result = 31 * result + h, starting at 1, in the same field order
   * as equals; int overflow wraps silently. With every field null each step adds 0, so the result
   * is 31 raised to the fourteenth power, wrapped to int.
   */
  @Override
  public int hashCode() {
    int result = 1;

    result = 31 * result + ((mOid == null) ? 0 : mOid.hashCode());

    result = 31 * result + ((mLanguage == null) ? 0 : mLanguage.hashCode());

    result = 31 * result + ((mCountry == null) ? 0 : mCountry.hashCode());

    result = 31 * result + ((mLastlogin == null) ? 0 : mLastlogin.hashCode());

    result = 31 * result + ((mCreated == null) ? 0 : mCreated.hashCode());

    result = 31 * result + ((mLastupdate == null) ? 0 : mLastupdate.hashCode());

    result = 31 * result + ((mFirstname == null) ? 0 : mFirstname.hashCode());

    result = 31 * result + ((mLastname == null) ? 0 : mLastname.hashCode());

    // Hashes the list's contents, so mutating the list while this object sits in a hash set or map
    // changes its hash.
    result = 31 * result + ((mIdentities == null) ? 0 : mIdentities.hashCode());

    result = 31 * result + ((mSalutation == null) ? 0 : mSalutation.hashCode());

    result = 31 * result + ((mCustomersegment == null) ? 0 : mCustomersegment.hashCode());

    result = 31 * result + ((mHomecontext == null) ? 0 : mHomecontext.hashCode());

    result = 31 * result + ((mPhone == null) ? 0 : mPhone.hashCode());

    result = 31 * result + ((mAccountdata == null) ? 0 : mAccountdata.hashCode());

    return result;

  }

  public AccountType setAccountdata(final Accountdata accountdata) {
    mAccountdata = accountdata;
    return this;
  }

  public AccountType setCountry(final String country) {
    mCountry = country;
    return this;
  }

  public AccountType setCreated(final String created) {
    mCreated = created;
    return this;
  }

  public AccountType setCustomersegment(final String customersegment) {
    mCustomersegment = customersegment;
    return this;
  }

  /**
   * Runs the Entry reader first, then sets this type's fields from their keys. The AccountType
   * return type lets newFromJSON hand back the result directly.
   */
  @Override
  protected AccountType setFieldsFromJSON(final JSONObject j) throws JSONException {

    super.setFieldsFromJSON(j);
    setOid(JsonHelper.getString(j, "oid"));
    setLanguage(JsonHelper.getString(j, "language"));
    setCountry(JsonHelper.getString(j, "country"));
    setLastlogin(JsonHelper.getString(j, "lastlogin"));
    setCreated(JsonHelper.getString(j, "created"));
    setLastupdate(JsonHelper.getString(j, "lastupdate"));
    setFirstname(JsonHelper.getString(j, "firstname"));
    setLastname(JsonHelper.getString(j, "lastname"));
    // Replaces the initial empty list with whatever getStringList returns, so mIdentities is null
    // afterwards if that call yields null.
    setIdentitiesList(JsonHelper.getStringList(j, "identities"));
    setSalutation(JsonHelper.getString(j, "salutation"));
    setCustomersegment(JsonHelper.getString(j, "customersegment"));
    setHomecontext(JsonHelper.getString(j, "homecontext"));
    setPhone(JsonHelper.getString(j, "phone"));
    // The nested object goes through Accountdata.newFromJSON, which turns a null lookup result
    // into a null field rather than an empty Accountdata.
    setAccountdata(Accountdata.newFromJSON(JsonHelper.getJSONObject(j, "accountdata")));
    return this;
  }

  public AccountType setFirstname(final String firstname) {
    mFirstname = firstname;
    return this;
  }

  public AccountType setHomecontext(final String homecontext) {
    mHomecontext = homecontext;
    return this;
  }

  /**
   * Stores the caller's list by reference, so later addIdentities calls append to that same list.
   */
  public AccountType setIdentitiesList(final List<String> identities) {
    mIdentities = identities;
    return this;
  }

  /**
   * Appends to the current list; duplicates are kept, and a null list makes this throw
   * NullPointerException.
   */
  public AccountType addIdentities(final String singlevalue) {
    mIdentities.add(singlevalue);
    return this;
  }

  public AccountType setLanguage(final String language) {
    mLanguage = language;
    return this;
  }

  public AccountType setLastlogin(final String lastlogin) {
    mLastlogin = lastlogin;
    return this;
  }

  public AccountType setLastname(final String lastname) {
    mLastname = lastname;
    return this;
  }

  public AccountType setLastupdate(final String lastupdate) {
    mLastupdate = lastupdate;
    return this;
  }

  public AccountType setOid(final String oid) {
    mOid = oid;
    return this;
  }

  public AccountType setPhone(final String phone) {
    mPhone = phone;
    return this;
  }

  public AccountType setSalutation(final String salutation) {
    mSalutation = salutation;
    return this;
  }

  /**
   * Extends the object that Entry.toJSON returns. JSONObject.put overwrites an existing key, so
   * the typeName put here replaces any typeName the superclass wrote.
   */
  @Override
  public JSONObject toJSON() throws JSONException {

    final JSONObject j = super.toJSON();

    j.put("typeName", "accountType");
    JsonHelper.putString(j, "oid", mOid);
    JsonHelper.putString(j, "language", mLanguage);
    JsonHelper.putString(j, "country", mCountry);
    JsonHelper.putString(j, "lastlogin", mLastlogin);
    JsonHelper.putString(j, "created", mCreated);
    JsonHelper.putString(j, "lastupdate", mLastupdate);
    JsonHelper.putString(j, "firstname", mFirstname);
    JsonHelper.putString(j, "lastname", mLastname);
    JsonHelper.putStringList(j, "identities", mIdentities);
    JsonHelper.putString(j, "salutation", mSalutation);
    JsonHelper.putString(j, "customersegment", mCustomersegment);
    JsonHelper.putString(j, "homecontext", mHomecontext);
    JsonHelper.putString(j, "phone", mPhone);

    // Written only when present, so a null Accountdata leaves the key out. The nested object
    // carries its own typeName of accountdata.
    if (mAccountdata != null) {
      j.put("accountdata", mAccountdata.toJSON());
    }

    return j;
  }
}
