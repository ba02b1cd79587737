/*
 * Holds one payment record as 21 string fields and 2 Boolean fields and converts it to and from a
 * JSONObject whose keys are the lowercase field names, tagged with typeName "paymentType".
 * newFromJSON creates an empty instance and fills it through setFieldsFromJSON, which runs the
 * Entry superclass's reading first and then assigns every field via JsonHelper. toJSON mirrors
 * this by extending the superclass's object. All setters return the instance so calls can be
 * chained. equals and hashCode cover exactly the 23 fields in one fixed order and ignore whatever
 * state Entry holds.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentType extends Entry {
    /**
     * Every field is a nullable reference with no default, so a fresh instance has all 23 null;
     * equals, hashCode and both JSON methods treat null as an ordinary value.
     */
    private String mOid;
    private String mAccountoid;
    private String mSecuritynumber;
    private String mCardnumber;
    private String mCardtype;
    private String mCreated;
    /**
     * Expiry month and year are strings, not numbers, so "1" and "01" are different values for
     * equals and hashCode and are written back exactly as stored.
     */
    private String mExpmonth;
    private String mIpaddress;
    private String mExpyear;
    private String mLastupdate;
    private String mPhone;
    private String mFirstname;
    private String mLastname;
    private String mFullname;
    private String mStreet1;
    private String mStreet2;
    private String mStreet3;
    private String mCity;
    private String mState;
    private String mCountry;
    private String mPostalcode;
    /**
     * A boxed Boolean rather than boolean, so unset (null) stays distinct from false through
     * equals, hashCode and JSON conversion.
     */
    private Boolean mInvalidcard;
    private Boolean mSavecctoaccount;

    public static PaymentType newFromJSON(final JSONObject json) throws JSONException {
        // Null input yields null, not an empty instance; a JSONException from parsing reaches the
        // caller.
        return json == null ? null : new PaymentType().setFieldsFromJSON(json);
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Uses instanceof rather than a class comparison, so a subclass instance with equal fields
        // also passes. There is no call to super.equals, so Entry's fields never affect the
        // result.
        if (!(obj instanceof PaymentType)) {
            return false;
        }
        final PaymentType other = (PaymentType) obj;
        // Each block below repeats the same null-safe test: both null counts as equal, one null
        // fails, otherwise equals on the values decides. The first differing field returns false
        // and the remaining checks are skipped.
        if (this.mOid == null) {
            if (other.mOid != null) {
                return false;
            }
        } else if (!this.mOid.equals(other.mOid)) {
            return false;
        }
        if (this.mAccountoid == null) {
            if (other.mAccountoid != null) {
                return false;
            }
        } else if (!this.mAccountoid.equals(other.mAccountoid)) {
            return false;
        }
        if (this.mSecuritynumber == null) {
            if (other.mSecuritynumber != null) {
                return false;
            }
        } else if (!this.mSecuritynumber.equals(other.mSecuritynumber)) {
            return false;
        }
        if (this.mCardnumber == null) {
            if (other.mCardnumber != null) {
                return false;
            }
        } else if (!this.mCardnumber.equals(other.mCardnumber)) {
            return false;
        }
        // String comparisons are exact and case-sensitive, so "Visa" and "VISA" as card types make
        // two objects unequal.
        if (this.mCardtype == null) {
            if (other.mCardtype != null) {
                return false;
            }
        } else if (!this.mCardtype.equals(other.mCardtype)) {
            return false;
        }
        if (this.mCreated == null) {
            if (other.mCreated != null) {
                return false;
            }
        } else if (!this.mCreated.equals(other.mCreated)) {
            return false;
        }
        if (this.mExpmonth == null) {
            if (other.mExpmonth != null) {
                return false;
            }
        } else if (!this.mExpmonth.equals(other.mExpmonth)) {
            return false;
        }
        if (this.mIpaddress == null) {
            if (other.mIpaddress != null) {
                return false;
            }
        } else if (!this.mIpaddress.equals(other.mIpaddress)) {
            return false;
        }
        if (this.mExpyear == null) {
            if (other.mExpyear != null) {
                return false;
            }
        } else if (!this.mExpyear.equals(other.mExpyear)) {
            return false;
        }
        if (this.mLastupdate == null) {
            if (other.mLastupdate != null) {
                return false;
            }
        } else if (!this.mLastupdate.equals(other.mLastupdate)) {
            return false;
        }
        if (this.mPhone == null) {
            if (other.mPhone != null) {
                return false;
            }
        } else if (!this.mPhone.equals(other.mPhone)) {
            return false;
        }
        if (this.mFirstname == null) {
            if (other.mFirstname != null) {
                return false;
            }
        } else if (!this.mFirstname.equals(other.mFirstname)) {
            return false;
        }
        if (this.mLastname == null) {
            if (other.mLastname != null) {
                return false;
            }
        } else if (!this.mLastname.equals(other.mLastname)) {
            return false;
        }
        if (this.mFullname == null) {
            if (other.mFullname != null) {
                return false;
            }
        } else if (!this.mFullname.equals(other.mFullname)) {
            return false;
        }
        if (this.mStreet1 == null) {
            if (other.mStreet1 != null) {
                return false;
            }
        } else if (!this.mStreet1.equals(other.mStreet1)) {
            return false;
        }
        if (this.mStreet2 == null) {
            if (other.mStreet2 != null) {
                return false;
            }
        } else if (!this.mStreet2.equals(other.mStreet2)) {
            return false;
        }
        if (this.mStreet3 == null) {
            if (other.mStreet3 != null) {
                return false;
            }
        } else if (!this.mStreet3.equals(other.mStreet3)) {
            return false;
        }
        if (this.mCity == null) {
            if (other.mCity != null) {
                return false;
            }
        } else if (!this.mCity.equals(other.mCity)) {
            return false;
        }
        if (this.mState == null) {
            if (other.mState != null) {
                return false;
            }
        } else if (!this.mState.equals(other.mState)) {
            return false;
        }
        if (this.mCountry == null) {
            if (other.mCountry != null) {
                return false;
            }
        } else if (!this.mCountry.equals(other.mCountry)) {
            return false;
        }
        if (this.mPostalcode == null) {
            if (other.mPostalcode != null) {
                return false;
            }
        } else if (!this.mPostalcode.equals(other.mPostalcode)) {
            return false;
        }
        // Boolean.equals compares the wrapped value, so two distinct Boolean objects both holding
        // true are equal, while null against false fails.
        if (this.mInvalidcard == null) {
            if (other.mInvalidcard != null) {
                return false;
            }
        } else if (!this.mInvalidcard.equals(other.mInvalidcard)) {
            return false;
        }
        if (this.mSavecctoaccount == null) {
            if (other.mSavecctoaccount != null) {
                return false;
            }
        } else if (!this.mSavecctoaccount.equals(other.mSavecctoaccount)) {
            return false;
        }
        // Reached only when all 23 fields matched.
        return true;
    }

    /**
     * Getters return the stored references directly; null means the field was never set or was set
     * to null.
     */
    public String getAccountoid() {
        return this.mAccountoid;
    }

    public String getCardnumber() {
        return this.mCardnumber;
    }

    public String getCardtype() {
        return this.mCardtype;
    }

    public String getCity() {
        return this.mCity;
    }

    public String getCountry() {
        return this.mCountry;
    }

    public String getCreated() {
        return this.mCreated;
    }

    public String getExpmonth() {
        return this.mExpmonth;
    }

    public String getExpyear() {
        return this.mExpyear;
    }

    public String getFirstname() {
        return this.mFirstname;
    }

    public String getFullname() {
        return this.mFullname;
    }

    /**
     * Returns the wrapper, so a caller unboxing it into a boolean must handle null first.
     */
    public Boolean getInvalidcard() {
        return this.mInvalidcard;
    }

    public String getIpaddress() {
        return this.mIpaddress;
    }

    public String getLastname() {
        return this.mLastname;
    }

    public String getLastupdate() {
        return this.mLastupdate;
    }

    public String getOid() {
        return this.mOid;
    }

    public String getPhone() {
        return this.mPhone;
    }

    public String getPostalcode() {
        return this.mPostalcode;
    }

    public Boolean getSavecctoaccount() {
        return this.mSavecctoaccount;
    }

    public String getSecuritynumber() {
        return this.mSecuritynumber;
    }

    public String getState() {
        return this.mState;
    }

    public String getStreet1() {
        return this.mStreet1;
    }

    public String getStreet2() {
        return this.mStreet2;
    }

    public String getStreet3() {
        return this.mStreet3;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Starts at 1, and for each field, in the same order as equals, multiplies the running
        // total by 31 and adds the field's hash, or 0 for null, with silent int wraparound. Equal
        // objects therefore get equal hashes, and position matters: the same string in mOid or in
        // mAccountoid gives different results.
        final int prime = 31;
        int result = 1;
        // Example: with only mOid set to "a", whose hashCode is 97, this step gives 31*1+97 = 128.
        // Each of the remaining 22 steps multiplies by 31 and adds 0.
        result = prime * result + (this.mOid == null ? 0 : this.mOid.hashCode());
        result = prime * result + (this.mAccountoid == null ? 0 : this.mAccountoid.hashCode());
        result = prime * result + (this.mSecuritynumber == null ? 0 : this.mSecuritynumber.hashCode());
        result = prime * result + (this.mCardnumber == null ? 0 : this.mCardnumber.hashCode());
        result = prime * result + (this.mCardtype == null ? 0 : this.mCardtype.hashCode());
        result = prime * result + (this.mCreated == null ? 0 : this.mCreated.hashCode());
        result = prime * result + (this.mExpmonth == null ? 0 : this.mExpmonth.hashCode());
        result = prime * result + (this.mIpaddress == null ? 0 : this.mIpaddress.hashCode());
        result = prime * result + (this.mExpyear == null ? 0 : this.mExpyear.hashCode());
        result = prime * result + (this.mLastupdate == null ? 0 : this.mLastupdate.hashCode());
        result = prime * result + (this.mPhone == null ? 0 : this.mPhone.hashCode());
        result = prime * result + (this.mFirstname == null ? 0 : this.mFirstname.hashCode());
        result = prime * result + (this.mLastname == null ? 0 : this.mLastname.hashCode());
        result = prime * result + (this.mFullname == null ? 0 : this.mFullname.hashCode());
        result = prime * result + (this.mStreet1 == null ? 0 : this.mStreet1.hashCode());
        result = prime * result + (this.mStreet2 == null ? 0 : this.mStreet2.hashCode());
        result = prime * result + (this.mStreet3 == null ? 0 : this.mStreet3.hashCode());
        result = prime * result + (this.mCity == null ? 0 : this.mCity.hashCode());
        result = prime * result + (this.mState == null ? 0 : this.mState.hashCode());
        result = prime * result + (this.mCountry == null ? 0 : this.mCountry.hashCode());
        result = prime * result + (this.mPostalcode == null ? 0 : this.mPostalcode.hashCode());
        // Boolean.hashCode is 1231 for true and 1237 for false, so null (0), false and true give
        // three distinct contributions.
        result = prime * result + (this.mInvalidcard == null ? 0 : this.mInvalidcard.hashCode());
        // As the last field, its hash is added without any further multiplication.
        result = prime * result + (this.mSavecctoaccount == null ? 0 : this.mSavecctoaccount.hashCode());
        return result;
    }

    /**
     * Like every setter here, stores the argument as given, null included, and returns this so
     * calls chain, as in new PaymentType().setCity(city).setCountry(country).
     */
    public PaymentType setAccountoid(final String accountoid) {
        this.mAccountoid = accountoid;
        return this;
    }

    public PaymentType setCardnumber(final String cardnumber) {
        this.mCardnumber = cardnumber;
        return this;
    }

    public PaymentType setCardtype(final String cardtype) {
        this.mCardtype = cardtype;
        return this;
    }

    public PaymentType setCity(final String city) {
        this.mCity = city;
        return this;
    }

    public PaymentType setCountry(final String country) {
        this.mCountry = country;
        return this;
    }

    public PaymentType setCreated(final String created) {
        this.mCreated = created;
        return this;
    }

    public PaymentType setExpmonth(final String expmonth) {
        this.mExpmonth = expmonth;
        return this;
    }

    public PaymentType setExpyear(final String expyear) {
        this.mExpyear = expyear;
        return this;
    }

    @Override
    protected PaymentType setFieldsFromJSON(final JSONObject json) throws JSONException {
        // Superclass fields are read first. Then each of the 23 fields is assigned
        // unconditionally, so any value set before this call is replaced by whatever JsonHelper
        // returns for that key.
        super.setFieldsFromJSON(json);
        // Keys are the lowercase field names and match those written by toJSON, so toJSON output
        // fed back to newFromJSON refills the same fields.
        setOid(JsonHelper.getString(json, "oid"));
        setAccountoid(JsonHelper.getString(json, "accountoid"));
        setSecuritynumber(JsonHelper.getString(json, "securitynumber"));
        setCardnumber(JsonHelper.getString(json, "cardnumber"));
        setCardtype(JsonHelper.getString(json, "cardtype"));
        setCreated(JsonHelper.getString(json, "created"));
        setExpmonth(JsonHelper.getString(json, "expmonth"));
        setIpaddress(JsonHelper.getString(json, "ipaddress"));
        setExpyear(JsonHelper.getString(json, "expyear"));
        setLastupdate(JsonHelper.getString(json, "lastupdate"));
        setPhone(JsonHelper.getString(json, "phone"));
        setFirstname(JsonHelper.getString(json, "firstname"));
        setLastname(JsonHelper.getString(json, "lastname"));
        setFullname(JsonHelper.getString(json, "fullname"));
        setStreet1(JsonHelper.getString(json, "street1"));
        setStreet2(JsonHelper.getString(json, "street2"));
        setStreet3(JsonHelper.getString(json, "street3"));
        setCity(JsonHelper.getString(json, "city"));
        setState(JsonHelper.getString(json, "state"));
        setCountry(JsonHelper.getString(json, "country"));
        setPostalcode(JsonHelper.getString(json, "postalcode"));
        // The two flags are read through getBoolean into Boolean wrappers, which keeps null
        // possible.
        setInvalidcard(JsonHelper.getBoolean(json, "invalidcard"));
        setSavecctoaccount(JsonHelper.getBoolean(json, "savecctoaccount"));
        return this;
    }

    public PaymentType setFirstname(final String firstname) {
        this.mFirstname = firstname;
        return this;
    }

    public PaymentType setFullname(final String fullname) {
        this.mFullname = fullname;
        return this;
    }

    /**
     * Passing null returns the flag to the unset state, which is distinct from Boolean.FALSE.
     */
    public PaymentType setInvalidcard(final Boolean invalidcard) {
        this.mInvalidcard = invalidcard;
        return this;
    }

    public PaymentType setIpaddress(final String ipaddress) {
        this.mIpaddress = ipaddress;
        return this;
    }

    public PaymentType setLastname(final String lastname) {
        this.mLastname = lastname;
        return this;
    }

    public PaymentType setLastupdate(final String lastupdate) {
        this.mLastupdate = lastupdate;
        return this;
    }

    public PaymentType setOid(final String oid) {
        this.mOid = oid;
        return this;
    }

    public PaymentType setPhone(final String phone) {
        this.mPhone = phone;
        return this;
    }

    public PaymentType setPostalcode(final String postalcode) {
        this.mPostalcode = postalcode;
        return this;
    }

    public PaymentType setSavecctoaccount(final Boolean savecctoaccount) {
        this.mSavecctoaccount = savecctoaccount;
        return this;
    }

    public PaymentType setSecuritynumber(final String securitynumber) {
        this.mSecuritynumber = securitynumber;
        return this;
    }

    public PaymentType setState(final String state) {
        this.mState = state;
        return this;
    }

    public PaymentType setStreet1(final String street1) {
        this.mStreet1 = street1;
        return this;
    }

    public PaymentType setStreet2(final String street2) {
        this.mStreet2 = street2;
        return this;
    }

    public PaymentType setStreet3(final String street3) {
        this.mStreet3 = street3;
        return this;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        // Starting from the superclass's object keeps its entries. The typeName put afterwards
        // replaces any typeName already there, since JSONObject.put overwrites an existing key.
        final JSONObject json = super.toJSON();
        json.put("typeName", "paymentType");
        // Fields are written under the same keys and in the same order used by setFieldsFromJSON;
        // how a null value is handled is up to JsonHelper.putString.
        JsonHelper.putString(json, "oid", this.mOid);
        JsonHelper.putString(json, "accountoid", this.mAccountoid);
        JsonHelper.putString(json, "securitynumber", this.mSecuritynumber);
        JsonHelper.putString(json, "cardnumber", this.mCardnumber);
        JsonHelper.putString(json, "cardtype", this.mCardtype);
        JsonHelper.putString(json, "created", this.mCreated);
        JsonHelper.putString(json, "expmonth", this.mExpmonth);
        JsonHelper.putString(json, "ipaddress", this.mIpaddress);
        JsonHelper.putString(json, "expyear", this.mExpyear);
        JsonHelper.putString(json, "lastupdate", this.mLastupdate);
        JsonHelper.putString(json, "phone", this.mPhone);
        JsonHelper.putString(json, "firstname", this.mFirstname);
        JsonHelper.putString(json, "lastname", this.mLastname);
        JsonHelper.putString(json, "fullname", this.mFullname);
        JsonHelper.putString(json, "street1", this.mStreet1);
        JsonHelper.putString(json, "street2", this.mStreet2);
        JsonHelper.putString(json, "street3", this.mStreet3);
        JsonHelper.putString(json, "city", this.mCity);
        JsonHelper.putString(json, "state", this.mState);
        JsonHelper.putString(json, "country", this.mCountry);
        JsonHelper.putString(json, "postalcode", this.mPostalcode);
        // The flags go through putBoolean, which pairs with getBoolean on the reading side.
        JsonHelper.putBoolean(json, "invalidcard", this.mInvalidcard);
        JsonHelper.putBoolean(json, "savecctoaccount", this.mSavecctoaccount);
        // Returns the same object the superclass created, now extended with this class's entries.
        return json;
    }
}
