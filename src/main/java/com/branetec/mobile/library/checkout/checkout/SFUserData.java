package com.branetec.mobile.library.checkout.checkout;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User data in Branetec flavor. This class also defines how {@link SFUserData} can be serialized.
 * 
 */
public class SFUserData implements IUserData, Serializable, Cloneable {

    /** Field names used for JSON persistence. */
    private static final String EMAIL = "email";
    private static final String FIRST_NAME = "firstname";
    private static final String LAST_NAME = "lastname";
    private static final String LAST_ORDER_DATE = "last_order_date";
    private static final String PHONE_NUMBER = "phone_number";

    /** Generated serial identifier */
    private static final long serialVersionUID = 2130095901282249762L;

    /**
     * This method is used for persistence to create an instance of {@link SFUserData} from a JSONObject.
     * 
     * @param userJSON
     *            JSONObject containing any previously persisted User data
     * @return Instance of {@link SFUserData} populated with information from JSON, includes an
     *         {@link SFUserAddressInfo} created using JSON as ShippingInfo
     */
    public static SFUserData newFromPersistedJSON(JSONObject userJSON) {
        // A JSONException from any step, including the address read, is rethrown as
        // IllegalArgumentException carrying the whole JSON text, so callers need not declare it.
        // isGuest and userDataType are not read here, so a restored instance is a non-guest of
        // type BRANETEC.
        try {
            SFUserData userData = new SFUserData();
            userData.setEmailAddress(JSONUtils.optString(userJSON, EMAIL));
            userData.setFirstName(JSONUtils.optString(userJSON, FIRST_NAME));
            userData.setLastName(JSONUtils.optString(userJSON, LAST_NAME));
            userData.setPhoneNumber(JSONUtils.optString(userJSON, PHONE_NUMBER));
            userData.setLastOrderDate(JSONUtils.optString(userJSON, LAST_ORDER_DATE));
            // Address fields are read from the same flat object as the user fields, matching
            // toJSONForPersistence, which writes the address into userJSON itself.
            userData.setShippingInfo(SFUserAddressInfo.newFromPersistedJSON(userJSON));
            return userData;
        } catch (JSONException e) {
            throw new IllegalArgumentException("Error creating UserData from json " + userJSON);
        }
    }

    /**
     * Not compared in equals, not hashed, not printed and not persisted to JSON.
     */
    private boolean isGuest;

    /** User Email address */
    private String emailAddress;

    /** User First Name */
    private String firstName;

    /** User Last Name */
    private String lastName;

    /** User Phone Number - Optional */
    private String phoneNumber;

    /** User LastOrderDate */
    private String lastOrderDate;

    /** Shipping Info */
    private SFUserAddressInfo shippingAddress;

    /**
     * Every instance starts as BRANETEC, and no setter is shown, so only clone assigns it.
     */
    private EUserDataType userDataType = EUserDataType.BRANETEC;

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // An exact class match rather than instanceof, so a subclass instance never equals an
        // SFUserData and equals stays symmetric.
        if (SFUserData.class != obj.getClass()) {
            return false;
        }
        SFUserData other = (SFUserData) obj;
        if (emailAddress == null) {
            if (other.emailAddress != null) {
                return false;
            }
        } else if (!emailAddress.equals(other.emailAddress)) {
            return false;
        }
        if (firstName == null) {
            if (other.firstName != null) {
                return false;
            }
        } else if (!firstName.equals(other.firstName)) {
            return false;
        }
        if (lastName == null) {
            if (other.lastName != null) {
                return false;
            }
        } else if (!lastName.equals(other.lastName)) {
            return false;
        }
        if (phoneNumber == null) {
            if (other.phoneNumber != null) {
                return false;
            }
        } else if (!phoneNumber.equals(other.phoneNumber)) {
            return false;
        }
        if (lastOrderDate == null) {
            if (other.lastOrderDate != null) {
                return false;
            }
        } else if (!lastOrderDate.equals(other.lastOrderDate)) {
            return false;
        }
        if (shippingAddress == null) {
            if (other.shippingAddress != null) {
                return false;
            }
        } else if (!shippingAddress.equals(other.shippingAddress)) {
            return false;
        }
        if (userDataType != other.userDataType) {
            return false;
        }
        return true;
    }

    @Override
    public String getEmailAddress() {
        return emailAddress;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    public String getLastOrderDate() {
        return lastOrderDate;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    public SFUserAddressInfo getShippingAddress() {
        return shippingAddress;
    }

    public EUserDataType getUserDataType() {
        return userDataType;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Must cover the same fields as equals; a field added to one needs adding to the other.
        // With every String and the address null, the result is 31^6 = 887,503,681 before the enum
        // term, and the next multiply by 31 wraps past the int range, which is harmless because
        // only consistency matters. Enum hash codes are identity based, so the value can differ
        // between runs and must not be stored.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((emailAddress == null) ? 0 : emailAddress.hashCode());
        result = prime * result + ((firstName == null) ? 0 : firstName.hashCode());
        result = prime * result + ((lastName == null) ? 0 : lastName.hashCode());
        result = prime * result + ((phoneNumber == null) ? 0 : phoneNumber.hashCode());
        result = prime * result + ((lastOrderDate == null) ? 0 : lastOrderDate.hashCode());
        result = prime * result + ((shippingAddress == null) ? 0 : shippingAddress.hashCode());
        result = prime * result + ((userDataType == null) ? 0 : userDataType.hashCode());
        return result;
    }

    @Override
    public boolean isGuest() {
        return isGuest;
    }

    /**
     * This method is used to verify that Shipping info is filled with the required fields.
     * 
     * @return true if fields are filled as required.
     */
    public boolean isShippingInfoFilled() {
        // A null address counts as not filled.
        return shippingAddress != null && shippingAddress.isUserAddressFilled();
    }

    /**
     * Set User EmailAddress
     * 
     * @param emailAddress
     *            EmailAddress
     * @return
     */
    public SFUserData setEmailAddress(String emailAddress) {
        // The setters return this so calls can be chained, as clone does.
        this.emailAddress = emailAddress;
        return this;
    }

    /**
     * Set User First Name
     * 
     * @param firstName
     *            FirstName
     * @return
     */
    public SFUserData setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it cannot be part of a chain.
     */
    public void setIsGuest(boolean isGuest) {
        this.isGuest = isGuest;
    }

    /**
     * Set User Last Name
     * 
     * @param lastName
     *            LastName
     * @return
     */
    public SFUserData setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    /**
     * Set lastOrderDate
     * 
     * @param lastOrderDate
     *            lastOrderDate
     * @return
     */
    public SFUserData setLastOrderDate(String lastOrderDate) {
        this.lastOrderDate = lastOrderDate;
        return this;
    }

    /**
     * Set User Phone Number
     * 
     * @param phoneNumber
     *            User Phone Number
     * @return
     */
    public SFUserData setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    /**
     * Set UserAddressInfo required for Order's Shipping
     * 
     * @param shippingInfo
     *            Information about User Shipping
     * @return
     */
    public SFUserData setShippingInfo(SFUserAddressInfo shippingInfo) {
        this.shippingAddress = shippingInfo;
        return this;
    }

    /**
     * This method is used to persist the UserData into a JSONObject.
     * 
     * @return persisted user data
     * @throws JSONException
     */
    public JSONObject toJSONForPersistence() throws JSONException {

        // Keys must stay identical to the ones read in newFromPersistedJSON, or persisted data
        // will not round-trip.
        JSONObject userJSON = new JSONObject();

        JSONUtils.putString(userJSON, EMAIL, emailAddress);
        JSONUtils.putString(userJSON, FIRST_NAME, firstName);
        JSONUtils.putString(userJSON, LAST_NAME, lastName);
        JSONUtils.putString(userJSON, PHONE_NUMBER, phoneNumber);
        JSONUtils.putString(userJSON, LAST_ORDER_DATE, lastOrderDate);

        // The address writes its keys into the same object, so its key names must not collide with
        // the five user keys above.
        if (shippingAddress != null) {
            shippingAddress.toJSONForPersistence(userJSON);
        }

        return userJSON;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "UserData [emailAddress=" + emailAddress + ", firstName=" + firstName + ", lastName=" + lastName
                + ", phoneNumber=" + phoneNumber + ", lastOrderDate=" + lastOrderDate + ", shippingAddress="
                + shippingAddress + ", userDataType=" + userDataType + "]";
    }

    @Override
    public SFUserData clone() {
        try {
            // Object.clone already makes a shallow copy of every field, including isGuest; the
            // setter calls reassign the same values. shippingAddress is not copied, so the clone
            // and the original share one SFUserAddressInfo.
            SFUserData cloned = (SFUserData) super.clone();
            cloned.setEmailAddress(emailAddress).setFirstName(firstName).setLastName(lastName).setPhoneNumber(phoneNumber)
                    .setLastOrderDate(lastOrderDate);
            cloned.userDataType = userDataType;
            return cloned;
        } catch (CloneNotSupportedException e) {
            // should not happen
            throw new AssertionError("Clone method is not supported.");
        }

    }

}
