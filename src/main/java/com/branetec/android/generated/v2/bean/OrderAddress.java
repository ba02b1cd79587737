/*
 * Holds a postal address (contact name, company, three street lines, city, province, postal code,
 * country and phone, all nullable strings) plus an optional numeric address id, and converts it to
 * and from an org.json JSONObject. Callers build one with chained setters or with newFromJSON,
 * which creates an empty instance and fills every field through setFieldsFromJSON. toJSON writes
 * the same keys back out after a fixed typeName marker. equals and hashCode read the same eleven
 * fields, so equal addresses always produce the same hash.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field starts as null and stays null until a setter or setFieldsFromJSON assigns it;
 * nothing here checks that any field is present or non-empty.
 */
public class OrderAddress implements Serializable {

    /**
     * 
     * required(false)
     */
    private String mName;

    public String getName() {
        return mName;
    }

    /**
     * Each setter stores its argument as given, null included, and returns this so calls can be
     * chained, for example new OrderAddress().setName(n).setCity(c).
     */
    public OrderAddress setName(String name) {
        mName = name;
        return this;
    }

    /**
     * 
     * required(false)
     */
    private String mCompanyName;

    public String getCompanyName() {
        return mCompanyName;
    }

    public OrderAddress setCompanyName(String companyName) {
        mCompanyName = companyName;
        return this;
    }

    /**
     * 
     * required(false)
     */
    private String mStreet1;

    public String getStreet1() {
        return mStreet1;
    }

    public OrderAddress setStreet1(String street1) {
        mStreet1 = street1;
        return this;
    }

    /**
     * 
     * required(false)
     */
    private String mStreet2;

    public String getStreet2() {
        return mStreet2;
    }

    public OrderAddress setStreet2(String street2) {
        mStreet2 = street2;
        return this;
    }

    /**
     * 
     * required(false)
     */
    private String mStreet3;

    public String getStreet3() {
        return mStreet3;
    }

    public OrderAddress setStreet3(String street3) {
        mStreet3 = street3;
        return this;
    }

    /**
     * 
     * required(false)
     */
    private String mCity;

    public String getCity() {
        return mCity;
    }

    public OrderAddress setCity(String city) {
        mCity = city;
        return this;
    }

    /**
     * 
     * required(false)
     */
    private String mProvince;

    public String getProvince() {
        return mProvince;
    }

    public OrderAddress setProvince(String province) {
        mProvince = province;
        return this;
    }

    /**
     * 
     * required(false)
     */
    private String mPostalCode;

    public String getPostalCode() {
        return mPostalCode;
    }

    public OrderAddress setPostalCode(String postalCode) {
        mPostalCode = postalCode;
        return this;
    }

    /**
     * 
     * required(false)
     */
    private String mCountry;

    public String getCountry() {
        return mCountry;
    }

    public OrderAddress setCountry(String country) {
        mCountry = country;
        return this;
    }

    /**
     * 
     * required(false)
     */
    private String mPhone;

    public String getPhone() {
        return mPhone;
    }

    public OrderAddress setPhone(String phone) {
        mPhone = phone;
        return this;
    }

    /**
     * 
     * required(false)
     */
    private Long mAddressId;

    public Long getAddressId() {
        return mAddressId;
    }

    /**
     * A null addressId is kept distinct from any number: it compares equal only to another null
     * and adds 0 to hashCode.
     */
    public OrderAddress setAddressId(Long addressId) {
        mAddressId = addressId;
        return this;
    }

    /**
     * Builds a new JSONObject on each call and writes every field key through JSONUtils after the
     * type marker.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // Written with JSONObject.put directly, so it is present in every output even when all
        // other fields are null; setFieldsFromJSON never reads it back.
        json.put("typeName", "orderAddress");
        JSONUtils.putString(json, "name", mName);
        JSONUtils.putString(json, "companyName", mCompanyName);
        JSONUtils.putString(json, "street1", mStreet1);
        JSONUtils.putString(json, "street2", mStreet2);
        JSONUtils.putString(json, "street3", mStreet3);
        JSONUtils.putString(json, "city", mCity);
        JSONUtils.putString(json, "province", mProvince);
        JSONUtils.putString(json, "postalCode", mPostalCode);
        JSONUtils.putString(json, "country", mCountry);
        JSONUtils.putString(json, "phone", mPhone);
        JSONUtils.putLong(json, "addressId", mAddressId);

        return json;
    }

    /**
     * Returns null instead of throwing when given null, so callers must check the result.
     */
    public static OrderAddress newFromJSON(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        return new OrderAddress().setFieldsFromJSON(json);
    }

    /**
     * Assigns all eleven fields from their matching keys, overwriting whatever this instance held
     * before, and returns this so newFromJSON can return the filled object in one expression;
     * being protected, it is reachable from subclasses and the same package.
     */
    protected OrderAddress setFieldsFromJSON(JSONObject json) throws JSONException {
        setName(JSONUtils.optString(json, "name"));
        setCompanyName(JSONUtils.optString(json, "companyName"));
        setStreet1(JSONUtils.optString(json, "street1"));
        setStreet2(JSONUtils.optString(json, "street2"));
        setStreet3(JSONUtils.optString(json, "street3"));
        setCity(JSONUtils.optString(json, "city"));
        setProvince(JSONUtils.optString(json, "province"));
        setPostalCode(JSONUtils.optString(json, "postalCode"));
        setCountry(JSONUtils.optString(json, "country"));
        setPhone(JSONUtils.optString(json, "phone"));
        setAddressId(JSONUtils.optLong(json, "addressId"));

        return this;
    }

    /**
     * Compares field by field in declaration order and returns at the first mismatch; strings use
     * String.equals, so case and surrounding spaces count, and addressId uses Long.equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Because the check uses instanceof and not an exact class check, a subclass instance with
        // the same field values compares equal to a plain OrderAddress.
        if (!(obj instanceof OrderAddress))
            return false;
        OrderAddress other = (OrderAddress) obj;
        // Each field follows the same pattern: two nulls match, one null against a value does not,
        // and otherwise the values are compared with equals.
        if (mName == null) {
            if (other.mName != null)
                return false;
        } else if (!mName.equals(other.mName))
            return false;
        if (mCompanyName == null) {
            if (other.mCompanyName != null)
                return false;
        } else if (!mCompanyName.equals(other.mCompanyName))
            return false;
        if (mStreet1 == null) {
            if (other.mStreet1 != null)
                return false;
        } else if (!mStreet1.equals(other.mStreet1))
            return false;
        if (mStreet2 == null) {
            if (other.mStreet2 != null)
                return false;
        } else if (!mStreet2.equals(other.mStreet2))
            return false;
        if (mStreet3 == null) {
            if (other.mStreet3 != null)
                return false;
        } else if (!mStreet3.equals(other.mStreet3))
            return false;
        if (mCity == null) {
            if (other.mCity != null)
                return false;
        } else if (!mCity.equals(other.mCity))
            return false;
        if (mProvince == null) {
            if (other.mProvince != null)
                return false;
        } else if (!mProvince.equals(other.mProvince))
            return false;
        if (mPostalCode == null) {
            if (other.mPostalCode != null)
                return false;
        } else if (!mPostalCode.equals(other.mPostalCode))
            return false;
        if (mCountry == null) {
            if (other.mCountry != null)
                return false;
        } else if (!mCountry.equals(other.mCountry))
            return false;
        if (mPhone == null) {
            if (other.mPhone != null)
                return false;
        } else if (!mPhone.equals(other.mPhone))
            return false;
        if (mAddressId == null) {
            if (other.mAddressId != null)
                return false;
        } else if (!mAddressId.equals(other.mAddressId))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Folds each field into the result with the multiply-by-31 step, using 0 for null, in the
        // same order that equals checks them. For an address with only mName set to "a" (hash 97),
        // the first step gives 31*1+97=128, and each of the ten null fields that follow multiplies
        // by 31 and adds 0, ending at 128*31^10 with int overflow wrapping silently.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mName == null) ? 0 : mName.hashCode());
        result = prime * result + ((mCompanyName == null) ? 0 : mCompanyName.hashCode());
        result = prime * result + ((mStreet1 == null) ? 0 : mStreet1.hashCode());
        result = prime * result + ((mStreet2 == null) ? 0 : mStreet2.hashCode());
        result = prime * result + ((mStreet3 == null) ? 0 : mStreet3.hashCode());
        result = prime * result + ((mCity == null) ? 0 : mCity.hashCode());
        result = prime * result + ((mProvince == null) ? 0 : mProvince.hashCode());
        result = prime * result + ((mPostalCode == null) ? 0 : mPostalCode.hashCode());
        result = prime * result + ((mCountry == null) ? 0 : mCountry.hashCode());
        result = prime * result + ((mPhone == null) ? 0 : mPhone.hashCode());
        result = prime * result + ((mAddressId == null) ? 0 : mAddressId.hashCode());
        return result;
    }
}
