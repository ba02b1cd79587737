package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for types where instances carry addresses; newFromJSON picks the concrete subclass by typeName.
 */
public abstract class BaseAddress {

    /**
     * constructs instance of correct class based on typeName and scans for fields from JSON object
     */
    public static BaseAddress newFromJSON(JSONObject obj) {
        // Null input or a missing typeName yields null. Only "addressType" and
        // "publisherOrderAddress" are built, and any other name, including "baseAddress", throws
        // IllegalArgumentException. Unlike AttrValue.newFromJSON, this method declares no
        // JSONException.
        if (obj == null) {
            return null;
        }

        String typeName = JsonHelper.getString(obj, "typeName");
        if (typeName == null) {
            return null;
        } else if (typeName.equals("addressType")) {
            return AddressType.newFromJSON(obj);
        } else if (typeName.equals("publisherOrderAddress")) {
            return PublisherOrderAddress.newFromJSON(obj);
        } else {
            throw new IllegalArgumentException("Unexpected type: '" + typeName + "' while parsing BaseAddress");
        }
    }
    /**
     * Nine address strings shared by every subclass. Each may be null, and none is checked or
     * normalized here.
     */
    private String mCity;
    private String mCountry;
    private String mName;
    private String mPhone;
    private String mPostalCode;
    private String mProvince;
    private String mStreet1;
    private String mStreet2;
    private String mStreet3;

    /**
     * No-args ctor
     */
    public BaseAddress() {
    }

    /**
     * The check is instanceof BaseAddress, not the exact class. Under this method an AddressType
     * and a PublisherOrderAddress with the same nine fields compare equal, and fields declared in
     * subclasses take no part.
     */
    @Override
    public boolean equals(Object obj) {
        boolean equals = true;

        if (this == obj) {
            equals = true;
        } else if (obj == null) {
            equals = false;
        } else if (!(obj instanceof BaseAddress)) {
            equals = false;
        } else {
            BaseAddress other = (BaseAddress) obj;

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
        }

        return equals;
    }

    /**
     * field getter
     * 
     * @return the field value
     */
    public String getCity() {
        return mCity;
    }

    /**
     * field getter
     * 
     * @return the field value
     */
    public String getCountry() {
        return mCountry;
    }

    /**
     * field getter
     * 
     * @return the field value
     */
    public String getName() {
        return mName;
    }

    /**
     * field getter
     * 
     * @return the field value
     */
    public String getPhone() {
        return mPhone;
    }

    /**
     * field getter
     * 
     * @return the field value
     */
    public String getPostalCode() {
        return mPostalCode;
    }

    /**
     * field getter
     * 
     * @return the field value
     */
    public String getProvince() {
        return mProvince;
    }

    /**
     * field getter
     * 
     * @return the field value
     */
    public String getStreet1() {
        return mStreet1;
    }

    /**
     * field getter
     * 
     * @return the field value
     */
    public String getStreet2() {
        return mStreet2;
    }

    /**
     * field getter
     * 
     * @return the field value
     */
    public String getStreet3() {
        return mStreet3;
    }

    /**
     * Uses the same nine fields in the same order as equals, with null counting as 0. A field
     * added to one method has to be added to the other.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        final int PRIME_RESULT = 1;
        int result = PRIME_RESULT;
        result = prime * result + (mName == null ? 0 : mName.hashCode());
        result = prime * result + (mStreet1 == null ? 0 : mStreet1.hashCode());
        result = prime * result + (mStreet2 == null ? 0 : mStreet2.hashCode());
        result = prime * result + (mStreet3 == null ? 0 : mStreet3.hashCode());
        result = prime * result + (mCity == null ? 0 : mCity.hashCode());
        result = prime * result + (mProvince == null ? 0 : mProvince.hashCode());
        result = prime * result + (mPostalCode == null ? 0 : mPostalCode.hashCode());
        result = prime * result + (mCountry == null ? 0 : mCountry.hashCode());
        result = prime * result + (mPhone == null ? 0 : mPhone.hashCode());
        return result;
    }

    /**
     * field setter
     * 
     * @param the new field value
     */
    public BaseAddress setCity(String theValue) {
        // Setters return BaseAddress, so a chain started on a subclass continues with only
        // BaseAddress methods unless the subclass overrides them.
        mCity = theValue;
        return this;
    }

    /**
     * field setter
     * 
     * @param the new field value
     */
    public BaseAddress setCountry(String theValue) {
        mCountry = theValue;
        return this;
    }

    /**
     * sets fields from JSONObject
     * 
     * @return this
     */
    protected BaseAddress setFieldsFromJSON(JSONObject jsonObj) {

        // Reads the same nine keys toJSON writes, so these fields survive a round trip. typeName
        // is not read here; newFromJSON uses it to choose the class.
        this.setName(JsonHelper.getString(jsonObj, "name"));
        this.setStreet1(JsonHelper.getString(jsonObj, "street1"));
        this.setStreet2(JsonHelper.getString(jsonObj, "street2"));
        this.setStreet3(JsonHelper.getString(jsonObj, "street3"));
        this.setCity(JsonHelper.getString(jsonObj, "city"));
        this.setProvince(JsonHelper.getString(jsonObj, "province"));
        this.setPostalCode(JsonHelper.getString(jsonObj, "postalCode"));
        this.setCountry(JsonHelper.getString(jsonObj, "country"));
        this.setPhone(JsonHelper.getString(jsonObj, "phone"));

        return this;
    }

    /**
     * field setter
     * 
     * @param the new field value
     */
    public BaseAddress setName(String theValue) {
        mName = theValue;
        return this;
    }

    /**
     * field setter
     * 
     * @param the new field value
     */
    public BaseAddress setPhone(String theValue) {
        mPhone = theValue;
        return this;
    }

    /**
     * field setter
     * 
     * @param the new field value
     */
    public BaseAddress setPostalCode(String theValue) {
        mPostalCode = theValue;
        return this;
    }

    /**
     * field setter
     * 
     * @param the new field value
     */
    public BaseAddress setProvince(String theValue) {
        mProvince = theValue;
        return this;
    }

    /**
     * field setter
     * 
     * @param the new field value
     */
    public BaseAddress setStreet1(String theValue) {
        mStreet1 = theValue;
        return this;
    }

    /**
     * field setter
     * 
     * @param the new field value
     */
    public BaseAddress setStreet2(String theValue) {
        mStreet2 = theValue;
        return this;
    }

    /**
     * field setter
     * 
     * @param the new field value
     */
    public BaseAddress setStreet3(String theValue) {
        mStreet3 = theValue;
        return this;
    }

    /**
     * @return this instance's properties in a JSONObject with additional typeName property.
     */
    public JSONObject toJSON() throws JSONException {
        // Writes typeName "baseAddress", which newFromJSON rejects. A subclass building on this
        // object has to overwrite typeName, as ArgbColorChoice does with its parent's output.
        JSONObject jsonObj = new JSONObject();

        // add polymorphic subtype info
        jsonObj.put("typeName", "baseAddress");
        JsonHelper.put(jsonObj, "name", mName);
        JsonHelper.put(jsonObj, "street1", mStreet1);
        JsonHelper.put(jsonObj, "street2", mStreet2);
        JsonHelper.put(jsonObj, "street3", mStreet3);
        JsonHelper.put(jsonObj, "city", mCity);
        JsonHelper.put(jsonObj, "province", mProvince);
        JsonHelper.put(jsonObj, "postalCode", mPostalCode);
        JsonHelper.put(jsonObj, "country", mCountry);
        JsonHelper.put(jsonObj, "phone", mPhone);

        return jsonObj;
    }
}
