/*
 * Holds one postal address as a mutable bean that implements accessors it overrides from
 * BaseAddress and converts to and from org.json objects. newFromJSON creates an instance and fills
 * it through setFieldsFromJSON, which lets BaseAddress read first and then reads nine string keys.
 * toJSON starts from the BaseAddress object and writes the same keys plus a typeName. equals and
 * hashCode cover the same nine fields in the same order.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressType extends BaseAddress {

  /**
   * Null in gives null out; otherwise it returns a new instance filled from j. It declares no
   * JSONException, unlike AccountType.newFromJSON.
   */
  public static AddressType newFromJSON(final JSONObject j) {

    return (j == null) ? null : new AddressType().setFieldsFromJSON(j);
  }

  private String mName;

  private String mStreet1;

  private String mStreet2;

  private String mStreet3;

  private String mCity;

  private String mProvince;

  private String mPostalCode;

  private String mCountry;

  private String mPhone;

  /** Constructs a new addressType object */
  public AddressType() {
    // do nothing
  }

  /**
   * Compares only the nine fields declared here, each null-safely. Anything held by BaseAddress is
   * ignored, and instanceof lets subclass instances compare equal.
   */
  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }

    if (o == null) {
      return false;
    }

    if (!(o instanceof AddressType)) {
      return false;
    }

    final AddressType other = (AddressType) o;

    if (mName == null) {
      if (other.mName != null) {
        return false;
      }
    } else if (!mName.equals(other.mName)) {
      return false;
    }

    if (mStreet1 == null) {
      if (other.mStreet1 != null) {
        return false;
      }
    } else if (!mStreet1.equals(other.mStreet1)) {
      return false;
    }

    if (mStreet2 == null) {
      if (other.mStreet2 != null) {
        return false;
      }
    } else if (!mStreet2.equals(other.mStreet2)) {
      return false;
    }

    if (mStreet3 == null) {
      if (other.mStreet3 != null) {
        return false;
      }
    } else if (!mStreet3.equals(other.mStreet3)) {
      return false;
    }

    if (mCity == null) {
      if (other.mCity != null) {
        return false;
      }
    } else if (!mCity.equals(other.mCity)) {
      return false;
    }

    if (mProvince == null) {
      if (other.mProvince != null) {
        return false;
      }
    } else if (!mProvince.equals(other.mProvince)) {
      return false;
    }

    if (mPostalCode == null) {
      if (other.mPostalCode != null) {
        return false;
      }
    } else if (!mPostalCode.equals(other.mPostalCode)) {
      return false;
    }

    if (mCountry == null) {
      if (other.mCountry != null) {
        return false;
      }
    } else if (!mCountry.equals(other.mCountry)) {
      return false;
    }

    if (mPhone == null) {
      if (other.mPhone != null) {
        return false;
      }
    } else if (!mPhone.equals(other.mPhone)) {
      return false;
    }

    return true;

  }

  /**
   * Each getter overrides a BaseAddress accessor and returns this class's own field, with no
   * fallback to superclass state.
   */
  @Override
  public String getCity() {
    return mCity;
  }

  @Override
  public String getCountry() {
    return mCountry;
  }

  @Override
  public String getName() {
    return mName;
  }

  @Override
  public String getPhone() {
    return mPhone;
  }

  @Override
  public String getPostalCode() {
    return mPostalCode;
  }

  @Override
  public String getProvince() {
    return mProvince;
  }

  @Override
  public String getStreet1() {
    return mStreet1;
  }

  @Override
  public String getStreet2() {
    return mStreet2;
  }

  @Override
  public String getStreet3() {
    return mStreet3;
  }

  /**
   * Uses the same 31-multiplier fold as AccountType, starting at 1 and following the field order
   * of equals. For example, with only city set to "A" (hash 65), the result after street3 is 31^4
   * = 923521 and after city is 923521 * 31 + 65 = 28629216. It is then multiplied by 31 four more
   * times, wrapping on overflow.
   */
  @Override
  public int hashCode() {
    int result = 1;

    result = 31 * result + ((mName == null) ? 0 : mName.hashCode());

    result = 31 * result + ((mStreet1 == null) ? 0 : mStreet1.hashCode());

    result = 31 * result + ((mStreet2 == null) ? 0 : mStreet2.hashCode());

    result = 31 * result + ((mStreet3 == null) ? 0 : mStreet3.hashCode());

    result = 31 * result + ((mCity == null) ? 0 : mCity.hashCode());

    result = 31 * result + ((mProvince == null) ? 0 : mProvince.hashCode());

    result = 31 * result + ((mPostalCode == null) ? 0 : mPostalCode.hashCode());

    result = 31 * result + ((mCountry == null) ? 0 : mCountry.hashCode());

    result = 31 * result + ((mPhone == null) ? 0 : mPhone.hashCode());

    return result;

  }

  /**
   * Declared to return AddressType, so chained calls stay typed as this class.
   */
  @Override
  public AddressType setCity(final String city) {
    mCity = city;
    return this;
  }

  @Override
  public AddressType setCountry(final String country) {
    mCountry = country;
    return this;
  }

  /**
   * BaseAddress reads its part first. These calls then set every field declared here, replacing
   * values from any earlier fill with whatever JsonHelper returns.
   */
  @Override
  protected AddressType setFieldsFromJSON(final JSONObject j) {

    super.setFieldsFromJSON(j);
    setName(JsonHelper.getString(j, "name"));
    setStreet1(JsonHelper.getString(j, "street1"));
    setStreet2(JsonHelper.getString(j, "street2"));
    setStreet3(JsonHelper.getString(j, "street3"));
    setCity(JsonHelper.getString(j, "city"));
    setProvince(JsonHelper.getString(j, "province"));
    // The key is camel-cased as postalCode, unlike the other all-lowercase keys. toJSON writes the
    // same spelling, so the two must change together.
    setPostalCode(JsonHelper.getString(j, "postalCode"));
    setCountry(JsonHelper.getString(j, "country"));
    setPhone(JsonHelper.getString(j, "phone"));
    return this;
  }

  @Override
  public AddressType setName(final String name) {
    mName = name;
    return this;
  }

  @Override
  public AddressType setPhone(final String phone) {
    mPhone = phone;
    return this;
  }

  @Override
  public AddressType setPostalCode(final String postalCode) {
    mPostalCode = postalCode;
    return this;
  }

  @Override
  public AddressType setProvince(final String province) {
    mProvince = province;
    return this;
  }

  @Override
  public AddressType setStreet1(final String street1) {
    mStreet1 = street1;
    return this;
  }

  @Override
  public AddressType setStreet2(final String street2) {
    mStreet2 = street2;
    return this;
  }

  @Override
  public AddressType setStreet3(final String street3) {
    mStreet3 = street3;
    return this;
  }

  /**
   * Adds to the object that BaseAddress.toJSON returns; the typeName put here replaces any value
   * the superclass put under that key.
   */
  @Override
  public JSONObject toJSON() throws JSONException {

    final JSONObject j = super.toJSON();

    j.put("typeName", "addressType");
    JsonHelper.putString(j, "name", mName);
    JsonHelper.putString(j, "street1", mStreet1);
    JsonHelper.putString(j, "street2", mStreet2);
    JsonHelper.putString(j, "street3", mStreet3);
    JsonHelper.putString(j, "city", mCity);
    JsonHelper.putString(j, "province", mProvince);
    JsonHelper.putString(j, "postalCode", mPostalCode);
    JsonHelper.putString(j, "country", mCountry);
    JsonHelper.putString(j, "phone", mPhone);

    return j;
  }
}
