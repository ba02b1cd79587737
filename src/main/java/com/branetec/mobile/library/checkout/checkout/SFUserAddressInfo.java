/*
 * Holds one postal address as seven string fields and moves it between memory and JSON under fixed
 * key names. toJSONForPersistence writes the fields into a caller's JSONObject and
 * newFromPersistedJSON rebuilds an instance from those same keys, so the two must stay in step.
 * equals and hashCode compare by all seven field values, and isUserAddressFilled applies
 * completeness and format checks before an address is accepted.
 */
package com.branetec.mobile.library.checkout.checkout;

import com.branetec.android.util.JSONUtils;
import com.branetec.mobile.library.checkout.util.BranetecUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances carry no validation on assignment: any field may be null or empty until
 * isUserAddressFilled is asked, and Serializable lets the whole object travel with the fields as
 * they stand.
 */
public class SFUserAddressInfo implements Serializable, Cloneable {

    /**
     * The key constants are the persisted format itself, read by newFromPersistedJSON and written
     * by toJSONForPersistence; renaming one leaves JSON saved under the old name unread, so that
     * field comes back as whatever optString yields for a missing key.
     */
    private static final String STREET_ADDRESS2 = "streetAddress2";

    private static final String CITY = "city";

    private static final String COUNTRY = "country";

    private static final String POSTAL_CODE = "postalCode";

    private static final String PROVINCE = "province";

    private static final String STREET_ADDRESS1 = "streetAddress1";

    private static final String STREET_ADDRESS3 = "streetAddress3";

    /**
     * Fixed explicitly so serialized instances keep matching this class; changing it makes any
     * previously serialized form fail to deserialize.
     */
    private static final long serialVersionUID = 2130095905682249762L;

    /**
     * Reads the keys written by toJSONForPersistence. A JSONException becomes
     * IllegalArgumentException with the JSON text in the message, and the original exception is
     * not attached as its cause.
     */
    public static SFUserAddressInfo newFromPersistedJSON(final JSONObject aJsonObj) {

        try {
            // Starts from the no-argument constructor, so a field is only ever filled from its own
            // key.
            final SFUserAddressInfo userAddrInfo = new SFUserAddressInfo();
            userAddrInfo.setStreetAddress1(JSONUtils.optString(aJsonObj, STREET_ADDRESS1));
            userAddrInfo.setStreetAddress2(JSONUtils.optString(aJsonObj, STREET_ADDRESS2));
            userAddrInfo.setStreetAddress3(JSONUtils.optString(aJsonObj, STREET_ADDRESS3));
            userAddrInfo.setCity(JSONUtils.optString(aJsonObj, CITY));
            userAddrInfo.setProvince(JSONUtils.optString(aJsonObj, PROVINCE));
            userAddrInfo.setPostalCode(JSONUtils.optString(aJsonObj, POSTAL_CODE));
            userAddrInfo.setCountry(JSONUtils.optString(aJsonObj, COUNTRY));
            return userAddrInfo;
        } catch (final JSONException e) {
            throw new IllegalArgumentException("Error creating UserAddressInfo from json "
                    + aJsonObj);
        }
    }
    private String city;

    private String country;

    private String postalCode;

    private String province;

    private String streetAddress1;

    private String streetAddress2;

    private String streetAddress3;

    /**
     * Leaves every field null; newFromPersistedJSON relies on this constructor and fills the
     * fields through the setters.
     */
    public SFUserAddressInfo() {

    }

    /**
     * Compares all seven fields, treating two nulls as equal; the getClass test means an instance
     * of a subclass never equals a base instance, even with identical fields.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final SFUserAddressInfo other = (SFUserAddressInfo) obj;
        if (city == null) {
            if (other.city != null) {
                return false;
            }
        } else if (!city.equals(other.city)) {
            return false;
        }
        if (country == null) {
            if (other.country != null) {
                return false;
            }
        } else if (!country.equals(other.country)) {
            return false;
        }
        if (postalCode == null) {
            if (other.postalCode != null) {
                return false;
            }
        } else if (!postalCode.equals(other.postalCode)) {
            return false;
        }
        if (province == null) {
            if (other.province != null) {
                return false;
            }
        } else if (!province.equals(other.province)) {
            return false;
        }
        if (streetAddress1 == null) {
            if (other.streetAddress1 != null) {
                return false;
            }
        } else if (!streetAddress1.equals(other.streetAddress1)) {
            return false;
        }
        if (streetAddress2 == null) {
            if (other.streetAddress2 != null) {
                return false;
            }
        } else if (!streetAddress2.equals(other.streetAddress2)) {
            return false;
        }
        if (streetAddress3 == null) {
            if (other.streetAddress3 != null) {
                return false;
            }
        } else if (!streetAddress3.equals(other.streetAddress3)) {
            return false;
        }
        return true;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getProvince() {
        return province;
    }

    public String getStreetAddress1() {
        return streetAddress1;
    }

    public String getStreetAddress2() {
        return streetAddress2;
    }

    public String getStreetAddress3() {
        return streetAddress3;
    }

    /**
     * Folds the same seven fields that equals compares, each null counting as 0, so equal objects
     * always hash alike; a field added to equals must be added here too.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (city == null ? 0 : city.hashCode());
        result = prime * result + (country == null ? 0 : country.hashCode());
        result = prime * result + (postalCode == null ? 0 : postalCode.hashCode());
        result = prime * result + (province == null ? 0 : province.hashCode());
        result = prime * result + (streetAddress1 == null ? 0 : streetAddress1.hashCode());
        result = prime * result + (streetAddress2 == null ? 0 : streetAddress2.hashCode());
        result = prime * result + (streetAddress3 == null ? 0 : streetAddress3.hashCode());
        return result;
    }

    public boolean isUserAddressFilled() {
        if (BranetecUtils.isEmpty(streetAddress1) || BranetecUtils.isEmpty(city)
                || BranetecUtils.isEmpty(province) || BranetecUtils.isEmpty(postalCode)
                || BranetecUtils.isEmpty(country)) {
            return false;
        }

        // The length is measured after trimming, so " GB " passes while "USA" returns false.
        if (country.trim().length() > 2) {
            // country is not a 2-letter country code, bad.
            return false;
        }
        // An exact, case-sensitive match. "us" or " US" skips the US-only checks.
        if (country.equals("US")) {
            // Like country, the state is measured after trimming, so "CA" passes and "Calif"
            // fails.
            if (province.trim().length() > 2) {
                // US state name is not 2-letter, bad.
                return false;
            }

            // Verify postal code,
            try {
                // Check postal code
                Integer.parseInt(postalCode);
                // Reached only when parsing succeeded, so "94105" passes, "123456" fails here on
                // length, and "94105-1234" or " 94105" never gets this far because parseInt throws
                // on the hyphen or the untrimmed space.
                if (postalCode.length() > 5) {
                    return false;
                }

            } catch (final NumberFormatException e) {
                // Non-numeric US codes, including letters, spaces or an empty string, end here as
                // not filled.
                return false;
            }
        }
        // Non-US addresses skip the province and postal code format checks, so any non-empty
        // values pass.
        return true;
    }

    public void setCity(final String aCity) {
        city = aCity;
    }

    public void setCountry(final String aCountry) {
        country = aCountry;
    }

    public void setPostalCode(final String aPostalCode) {
        postalCode = aPostalCode;
    }

    public void setProvince(final String aProvince) {
        province = aProvince;
    }

    public void setStreetAddress1(final String aStreetAddress1) {
        streetAddress1 = aStreetAddress1;
    }

    public void setStreetAddress2(final String aStreetAddress2) {
        streetAddress2 = aStreetAddress2;
    }

    public void setStreetAddress3(final String aStreetAddress3) {
        streetAddress3 = aStreetAddress3;
    }

    /**
     * Adds the fields to the caller's object and returns that same object, so it can be combined
     * with other keys.
     */
    public JSONObject toJSONForPersistence(final JSONObject aJsonObj) throws JSONException {
        // Keys are written in the same order and under the same constants that
        // newFromPersistedJSON reads, and existing keys with these names in aJsonObj are
        // overwritten.
        JSONUtils.putString(aJsonObj, STREET_ADDRESS1, streetAddress1);
        JSONUtils.putString(aJsonObj, STREET_ADDRESS2, streetAddress2);
        JSONUtils.putString(aJsonObj, STREET_ADDRESS3, streetAddress3);
        JSONUtils.putString(aJsonObj, CITY, city);
        JSONUtils.putString(aJsonObj, PROVINCE, province);
        JSONUtils.putString(aJsonObj, POSTAL_CODE, postalCode);
        JSONUtils.putString(aJsonObj, COUNTRY, country);

        return aJsonObj;
    }

    @Override
    public String toString() {
        // Null fields appear as the text "null", and the label is "UserAddressInfo" rather than
        // the class name.
        return "UserAddressInfo [streetAddress1=" + streetAddress1 + ", streetAddress2="
                + streetAddress2 + ", streetAddress3=" + streetAddress3 + ", city=" + city
                + ", province=" + province + ", postalCode=" + postalCode + ", country=" + country
                + "]";
    }

    @Override
    protected SFUserAddressInfo clone() throws CloneNotSupportedException {
        // super.clone already copies every field. The fields are immutable Strings, so the copy
        // shares no mutable state with the original.
        final SFUserAddressInfo clone = (SFUserAddressInfo) super.clone();
        // These setters reassign values the copy already holds from super.clone, so the result
        // does not depend on them; postalCode reaches the copy through super.clone alone.
        clone.setStreetAddress1(streetAddress1);
        clone.setStreetAddress2(streetAddress2);
        clone.setStreetAddress3(streetAddress3);
        clone.setCity(city);
        clone.setProvince(province);
        clone.setCountry(country);
        return clone;
    }

}
