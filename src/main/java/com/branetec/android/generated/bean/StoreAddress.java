/*
 * Models a store's address lines, city, state, phone, zip code and a Float distance, with JSON
 * conversion in both directions and value-based equality. newFromJSON creates an empty instance,
 * and setFieldsFromJSON copies eight keys through JsonHelper getters into the chained setters.
 * toJSON writes the same eight keys back under a "typeName" of "storeAddress". equals and hashCode
 * walk the fields in one fixed order, so a new field must be added to both of them and to both
 * JSON methods to keep round trips and hashing consistent.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreAddress {
    private String mCity;
    /**
     * Boxed, so it can be null as well as any float value. equals compares it with Float.equals,
     * under which NaN equals NaN and 0.0f differs from -0.0f.
     */
    private Float mDistanceFromSource;
    private String mLine1;
    private String mLine2;
    private String mLine3;
    private String mPhone;
    private String mState;
    private String mZipCode;

    /**
     * Returns null for a null object, so callers that chain further calls must check for it first.
     */
    public static StoreAddress newFromJSON(JSONObject json) throws JSONException {
        return json == null ? null : new StoreAddress().setFieldsFromJSON(json);
    }

    @Override
    public boolean equals(Object obj) {
        // result starts true, and each field check after the first runs only while result is still
        // true. The first mismatching field decides false, and later fields are not examined.
        boolean result = true;
        if (this == obj) {
            result = true;
        } else if (obj == null) {
            result = false;
        } else if (!(obj instanceof StoreAddress)) {
            result = false;
        } else {
            StoreAddress other = (StoreAddress) obj;
            // Two null values of a field count as equal. A null on only one side counts as
            // different.
            if (this.mLine1 == null) {
                if (other.mLine1 != null) {
                    result = false;
                } else {
                    result = true;
                }
            } else if (!this.mLine1.equals(other.mLine1)) {
                result = false;
            } else {
                result = true;
            }
            if (result) {
                if (this.mLine2 == null) {
                    if (other.mLine2 != null) {
                        result = false;
                    } else {
                        result = true;
                    }
                } else if (!this.mLine2.equals(other.mLine2)) {
                    result = false;
                } else {
                    result = true;
                }
            }
            if (result) {
                if (this.mLine3 == null) {
                    if (other.mLine3 != null) {
                        result = false;
                    } else {
                        result = true;
                    }
                } else if (!this.mLine3.equals(other.mLine3)) {
                    result = false;
                } else {
                    result = true;
                }
            }
            if (result) {
                if (this.mCity == null) {
                    if (other.mCity != null) {
                        result = false;
                    } else {
                        result = true;
                    }
                } else if (!this.mCity.equals(other.mCity)) {
                    result = false;
                } else {
                    result = true;
                }
            }
            if (result) {
                if (this.mState == null) {
                    if (other.mState != null) {
                        result = false;
                    } else {
                        result = true;
                    }
                } else if (!this.mState.equals(other.mState)) {
                    result = false;
                } else {
                    result = true;
                }
            }
            if (result) {
                if (this.mPhone == null) {
                    if (other.mPhone != null) {
                        result = false;
                    } else {
                        result = true;
                    }
                } else if (!this.mPhone.equals(other.mPhone)) {
                    result = false;
                } else {
                    result = true;
                }
            }
            if (result) {
                if (this.mZipCode == null) {
                    if (other.mZipCode != null) {
                        result = false;
                    } else {
                        result = true;
                    }
                } else if (!this.mZipCode.equals(other.mZipCode)) {
                    result = false;
                } else {
                    result = true;
                }
            }
            // The distance is compared last, with Float.equals on the boxed values rather than
            // with ==.
            if (result) {
                if (this.mDistanceFromSource == null) {
                    if (other.mDistanceFromSource != null) {
                        result = false;
                    } else {
                        result = true;
                    }
                } else if (!this.mDistanceFromSource.equals(other.mDistanceFromSource)) {
                    result = false;
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    public String getCity() {
        return this.mCity;
    }

    public Float getDistanceFromSource() {
        return this.mDistanceFromSource;
    }

    public String getLine1() {
        return this.mLine1;
    }

    public String getLine2() {
        return this.mLine2;
    }

    public String getLine3() {
        return this.mLine3;
    }

    public String getPhone() {
        return this.mPhone;
    }

    public String getState() {
        return this.mState;
    }

    public String getZipCode() {
        return this.mZipCode;
    }

    @Override
    public int hashCode() {
        int i;
        int i2 = 0;
        // Each field's hash, with null counting as 0, is added to the running value, which is then
        // multiplied by 31 before the next field. With every field null, the value is 961 after
        // line1 and 29791 after line2. The later multiplications wrap under int overflow, and the
        // result is still the same for equal objects.
        int result = ((this.mLine1 == null ? 0 : this.mLine1.hashCode()) + 31) * 31;
        if (this.mLine2 == null) {
            i = 0;
        } else {
            i = this.mLine2.hashCode();
        }
        result = (result + i) * 31;
        if (this.mLine3 == null) {
            i = 0;
        } else {
            i = this.mLine3.hashCode();
        }
        result = (result + i) * 31;
        if (this.mCity == null) {
            i = 0;
        } else {
            i = this.mCity.hashCode();
        }
        result = (result + i) * 31;
        if (this.mState == null) {
            i = 0;
        } else {
            i = this.mState.hashCode();
        }
        result = (result + i) * 31;
        if (this.mPhone == null) {
            i = 0;
        } else {
            i = this.mPhone.hashCode();
        }
        result = (result + i) * 31;
        if (this.mZipCode == null) {
            i = 0;
        } else {
            i = this.mZipCode.hashCode();
        }
        result = (result + i) * 31;
        // The distance is added last with no further multiplication, and i2 stays 0 when it is
        // null.
        if (this.mDistanceFromSource != null) {
            i2 = this.mDistanceFromSource.hashCode();
        }
        return result + i2;
    }

    public StoreAddress setCity(String city) {
        this.mCity = city;
        return this;
    }

    public StoreAddress setDistanceFromSource(Float distanceFromSource) {
        this.mDistanceFromSource = distanceFromSource;
        return this;
    }

    /**
     * Each key is read independently, by the same name toJSON writes, so both methods must change
     * together. The "typeName" tag is not checked, so any object carrying these keys is accepted.
     */
    protected StoreAddress setFieldsFromJSON(JSONObject json) throws JSONException {
        setLine1(JsonHelper.getString(json, "line1"));
        setLine2(JsonHelper.getString(json, "line2"));
        setLine3(JsonHelper.getString(json, "line3"));
        setCity(JsonHelper.getString(json, "city"));
        setState(JsonHelper.getString(json, "state"));
        setPhone(JsonHelper.getString(json, "phone"));
        setZipCode(JsonHelper.getString(json, "zipCode"));
        // The distance alone is read with getFloat. The other seven fields are all read as
        // strings.
        setDistanceFromSource(JsonHelper.getFloat(json, "distanceFromSource"));
        return this;
    }

    public StoreAddress setLine1(String line1) {
        this.mLine1 = line1;
        return this;
    }

    public StoreAddress setLine2(String line2) {
        this.mLine2 = line2;
        return this;
    }

    public StoreAddress setLine3(String line3) {
        this.mLine3 = line3;
        return this;
    }

    public StoreAddress setPhone(String phone) {
        this.mPhone = phone;
        return this;
    }

    public StoreAddress setState(String state) {
        this.mState = state;
        return this;
    }

    public StoreAddress setZipCode(String zipCode) {
        this.mZipCode = zipCode;
        return this;
    }

    /**
     * Builds a new object on each call. Every field goes through JsonHelper.put whether or not it
     * is null, in the same order as the reader.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("typeName", "storeAddress");
        JsonHelper.put(json, "line1", this.mLine1);
        JsonHelper.put(json, "line2", this.mLine2);
        JsonHelper.put(json, "line3", this.mLine3);
        JsonHelper.put(json, "city", this.mCity);
        JsonHelper.put(json, "state", this.mState);
        JsonHelper.put(json, "phone", this.mPhone);
        JsonHelper.put(json, "zipCode", this.mZipCode);
        JsonHelper.put(json, "distanceFromSource", this.mDistanceFromSource);
        return json;
    }
}
