/*
 * Holds one address record (postal lines, locality, contact names, phone, email and tag lists, and
 * record metadata) as a mutable, serializable bean that converts to and from org.json objects.
 * newFromJSON creates an instance and fills every field through setFieldsFromJSON. toJSON writes
 * the same fields back under the same keys, plus a "typeName" marker. Setters and add methods
 * return this, so calls can be chained. equals and hashCode both cover all twenty-one fields, so
 * instances whose fields all match compare equal and hash alike.
 */
package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressType implements Serializable {
	/**
	 * Each list starts as an empty ArrayList so addEmails, addPhones and addTags work on a new
	 * instance. The list setters and setFieldsFromJSON can later replace it with any list,
	 * including one the caller still holds.
	 */
	private List<String> mEmails = new ArrayList<>(); 
	private List<String> mPhones = new ArrayList<>(); 
	private List<String> mTags = new ArrayList<>(); 
	/**
	 * This is a boxed Long, and mDeleted is a boxed Boolean, so null is a valid value; equals and
	 * hashCode each handle null explicitly.
	 */
	private Long m_id;
	private String mAccountId;
	private String mCompanyName;
	private String mLine1;
	private String mLine2;
	private String mLine3;
	private String mCounty;
	private String mCity;
	private String mState;
	private String mZip;
	private String mCountry;
	private String mFirstName;
	private String mLastName;
	private String mVerificationFlag;
	private String mCreateDate;
	private String mUpdateDate;
	private Boolean mDeleted;
	private String mContext;

	/**
	 * Returns null for a null input instead of throwing, so callers can pass an optional nested
	 * object straight through. Any JSONException raised while reading fields propagates, and no
	 * partial object is returned.
	 */
	public static AddressType newFromJSON(JSONObject jsonObj) throws JSONException {
		if (jsonObj == null) {
			return null;
		} else {
			return new AddressType().setFieldsFromJSON(jsonObj);
		}
	}

	/**
	 * Appends to whichever list is currently held, so after setEmailsList the element lands in the
	 * caller's own list. If that list is null or unmodifiable, the call throws.
	 */
	public AddressType addEmails(String element) {
		mEmails.add(element);
		return this;
	}

	public AddressType addPhones(String element) {
		mPhones.add(element);
		return this;
	}

	public AddressType addTags(String element) {
		mTags.add(element);
		return this;
	}

	/**
	 * Compares all twenty-one fields with a null-safe pattern: two nulls match, null against
	 * non-null fails, and otherwise the field's own equals decides. The instanceof check accepts
	 * subclasses. The three lists compare element by element in order, so ["a","b"] differs from
	 * ["b","a"].
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false;
		} else if (!(obj instanceof AddressType)) {
			return false;
		}
		AddressType other = (AddressType) obj;
		if (m_id == null) {
			if (other.m_id != null) {
				return false;
			}
		} else if (!m_id.equals(other.m_id)) {
			return false;
		}
		if (mAccountId == null) {
			if (other.mAccountId != null) {
				return false;
			}
		} else if (!mAccountId.equals(other.mAccountId)) {
			return false;
		}
		if (mCompanyName == null) {
			if (other.mCompanyName != null) {
				return false;
			}
		} else if (!mCompanyName.equals(other.mCompanyName)) {
			return false;
		}
		if (mLine1 == null) {
			if (other.mLine1 != null) {
				return false;
			}
		} else if (!mLine1.equals(other.mLine1)) {
			return false;
		}
		if (mLine2 == null) {
			if (other.mLine2 != null) {
				return false;
			}
		} else if (!mLine2.equals(other.mLine2)) {
			return false;
		}
		if (mLine3 == null) {
			if (other.mLine3 != null) {
				return false;
			}
		} else if (!mLine3.equals(other.mLine3)) {
			return false;
		}
		if (mCounty == null) {
			if (other.mCounty != null) {
				return false;
			}
		} else if (!mCounty.equals(other.mCounty)) {
			return false;
		}
		if (mCity == null) {
			if (other.mCity != null) {
				return false;
			}
		} else if (!mCity.equals(other.mCity)) {
			return false;
		}
		if (mState == null) {
			if (other.mState != null) {
				return false;
			}
		} else if (!mState.equals(other.mState)) {
			return false;
		}
		if (mZip == null) {
			if (other.mZip != null) {
				return false;
			}
		} else if (!mZip.equals(other.mZip)) {
			return false;
		}
		if (mCountry == null) {
			if (other.mCountry != null) {
				return false;
			}
		} else if (!mCountry.equals(other.mCountry)) {
			return false;
		}
		if (mFirstName == null) {
			if (other.mFirstName != null) {
				return false;
			}
		} else if (!mFirstName.equals(other.mFirstName)) {
			return false;
		}
		if (mLastName == null) {
			if (other.mLastName != null) {
				return false;
			}
		} else if (!mLastName.equals(other.mLastName)) {
			return false;
		}
		if (mPhones == null) {
			if (other.mPhones != null) {
				return false;
			}
		} else if (!mPhones.equals(other.mPhones)) {
			return false;
		}
		if (mEmails == null) {
			if (other.mEmails != null) {
				return false;
			}
		} else if (!mEmails.equals(other.mEmails)) {
			return false;
		}
		if (mTags == null) {
			if (other.mTags != null) {
				return false;
			}
		} else if (!mTags.equals(other.mTags)) {
			return false;
		}
		if (mVerificationFlag == null) {
			if (other.mVerificationFlag != null) {
				return false;
			}
		} else if (!mVerificationFlag.equals(other.mVerificationFlag)) {
			return false;
		}
		if (mCreateDate == null) {
			if (other.mCreateDate != null) {
				return false;
			}
		} else if (!mCreateDate.equals(other.mCreateDate)) {
			return false;
		}
		if (mUpdateDate == null) {
			if (other.mUpdateDate != null) {
				return false;
			}
		} else if (!mUpdateDate.equals(other.mUpdateDate)) {
			return false;
		}
		if (mDeleted == null) {
			if (other.mDeleted != null) {
				return false;
			}
		} else if (!mDeleted.equals(other.mDeleted)) {
			return false;
		}
		if (mContext == null) {
			if (other.mContext != null) {
				return false;
			}
		} else if (!mContext.equals(other.mContext)) {
			return false;
		}
		return true;
	}

	public Long get_id() {
		return m_id;
	}

	public String getAccountId() {
		return mAccountId;
	}

	public String getCompanyName() {
		return mCompanyName;
	}

	public String getLine1() {
		return mLine1;
	}

	public String getLine2() {
		return mLine2;
	}

	public String getLine3() {
		return mLine3;
	}

	public String getCounty() {
		return mCounty;
	}

	public String getCity() {
		return mCity;
	}

	public String getState() {
		return mState;
	}

	public String getZip() {
		return mZip;
	}

	public String getCountry() {
		return mCountry;
	}

	public String getFirstName() {
		return mFirstName;
	}

	public String getLastName() {
		return mLastName;
	}

	/**
	 * Returns the held list itself, not a copy. Adding or removing through it changes this object
	 * and therefore its equals and hashCode results; getPhonesList and getTagsList behave the same
	 * way.
	 */
	public List<String> getEmailsList() {
		return mEmails;
	}

	public List<String> getPhonesList() {
		return mPhones;
	}

	public List<String> getTagsList() {
		return mTags;
	}

	public String getVerificationFlag() {
		return mVerificationFlag;
	}

	public String getCreateDate() {
		return mCreateDate;
	}

	public String getUpdateDate() {
		return mUpdateDate;
	}

	public Boolean getDeleted() {
		return mDeleted;
	}

	public String getContext() {
		return mContext;
	}

	/**
	 * Folds each field into result with a multiply-by-31 step, in the same order equals checks
	 * them, with null mapped to 0, so equal objects give equal hashes. Example: with every field
	 * null the value is 31 raised to the 21st power, wrapped by int overflow; if only m_id is 5,
	 * the first step gives 31*1+5 = 36 before the other twenty multiplications. Because the lists
	 * are included, mutating one changes the hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((m_id == null) ? 0 : m_id.hashCode());
		result = prime * result + ((mAccountId == null) ? 0 : mAccountId.hashCode());
		result = prime * result + ((mCompanyName == null) ? 0 : mCompanyName.hashCode());
		result = prime * result + ((mLine1 == null) ? 0 : mLine1.hashCode());
		result = prime * result + ((mLine2 == null) ? 0 : mLine2.hashCode());
		result = prime * result + ((mLine3 == null) ? 0 : mLine3.hashCode());
		result = prime * result + ((mCounty == null) ? 0 : mCounty.hashCode());
		result = prime * result + ((mCity == null) ? 0 : mCity.hashCode());
		result = prime * result + ((mState == null) ? 0 : mState.hashCode());
		result = prime * result + ((mZip == null) ? 0 : mZip.hashCode());
		result = prime * result + ((mCountry == null) ? 0 : mCountry.hashCode());
		result = prime * result + ((mFirstName == null) ? 0 : mFirstName.hashCode());
		result = prime * result + ((mLastName == null) ? 0 : mLastName.hashCode());
		result = prime * result + ((mPhones == null) ? 0 : mPhones.hashCode());
		result = prime * result + ((mEmails == null) ? 0 : mEmails.hashCode());
		result = prime * result + ((mTags == null) ? 0 : mTags.hashCode());
		result = prime * result + ((mVerificationFlag == null) ? 0 : mVerificationFlag.hashCode());
		result = prime * result + ((mCreateDate == null) ? 0 : mCreateDate.hashCode());
		result = prime * result + ((mUpdateDate == null) ? 0 : mUpdateDate.hashCode());
		result = prime * result + ((mDeleted == null) ? 0 : mDeleted.hashCode());
		result = prime * result + ((mContext == null) ? 0 : mContext.hashCode());
		return result;
	}

	/**
	 * Setters store the argument as given, with no validation or trimming, and return this for
	 * chaining.
	 */
	public AddressType set_id(Long value) {
		this.m_id = value;
		return this;
	}

	public AddressType setAccountId(String value) {
		this.mAccountId = value;
		return this;
	}

	public AddressType setCompanyName(String value) {
		this.mCompanyName = value;
		return this;
	}

	public AddressType setLine1(String value) {
		this.mLine1 = value;
		return this;
	}

	public AddressType setLine2(String value) {
		this.mLine2 = value;
		return this;
	}

	public AddressType setLine3(String value) {
		this.mLine3 = value;
		return this;
	}

	public AddressType setCounty(String value) {
		this.mCounty = value;
		return this;
	}

	public AddressType setCity(String value) {
		this.mCity = value;
		return this;
	}

	public AddressType setState(String value) {
		this.mState = value;
		return this;
	}

	public AddressType setZip(String value) {
		this.mZip = value;
		return this;
	}

	public AddressType setCountry(String value) {
		this.mCountry = value;
		return this;
	}

	public AddressType setFirstName(String value) {
		this.mFirstName = value;
		return this;
	}

	public AddressType setLastName(String value) {
		this.mLastName = value;
		return this;
	}

	/**
	 * Keeps the caller's list reference rather than copying it, so later changes to that list show
	 * up here. null is accepted: hashCode then counts the field as 0, while addEmails would throw.
	 */
	public AddressType setEmailsList(List<String> value) {
		mEmails = value;
		return this;
	}

	public AddressType setPhonesList(List<String> value) {
		mPhones = value;
		return this;
	}

	public AddressType setTagsList(List<String> value) {
		mTags = value;
		return this;
	}

	public AddressType setVerificationFlag(String value) {
		this.mVerificationFlag = value;
		return this;
	}

	public AddressType setCreateDate(String value) {
		this.mCreateDate = value;
		return this;
	}

	public AddressType setUpdateDate(String value) {
		this.mUpdateDate = value;
		return this;
	}

	public AddressType setDeleted(Boolean value) {
		this.mDeleted = value;
		return this;
	}

	public AddressType setContext(String value) {
		this.mContext = value;
		return this;
	}

	/**
	 * Overwrites every field, lists included, through JSONUtils helpers using the keys "_id",
	 * "accountId" and so on. These keys match the ones toJSON writes, so toJSON output fed back
	 * here fills the same fields; the "typeName" entry is not read. Returns this so newFromJSON
	 * can chain the call on a fresh instance.
	 */
	protected AddressType setFieldsFromJSON(JSONObject jsonObj) throws JSONException {
		set_id(JSONUtils.optLong(jsonObj, "_id"));
		setAccountId(JSONUtils.optString(jsonObj, "accountId"));
		setCompanyName(JSONUtils.optString(jsonObj, "companyName"));
		setLine1(JSONUtils.optString(jsonObj, "line1"));
		setLine2(JSONUtils.optString(jsonObj, "line2"));
		setLine3(JSONUtils.optString(jsonObj, "line3"));
		setCounty(JSONUtils.optString(jsonObj, "county"));
		setCity(JSONUtils.optString(jsonObj, "city"));
		setState(JSONUtils.optString(jsonObj, "state"));
		setZip(JSONUtils.optString(jsonObj, "zip"));
		setCountry(JSONUtils.optString(jsonObj, "country"));
		setFirstName(JSONUtils.optString(jsonObj, "firstName"));
		setLastName(JSONUtils.optString(jsonObj, "lastName"));
		setPhonesList(JSONUtils.optStringList(jsonObj, "phones"));
		setEmailsList(JSONUtils.optStringList(jsonObj, "emails"));
		setTagsList(JSONUtils.optStringList(jsonObj, "tags"));
		setVerificationFlag(JSONUtils.optString(jsonObj, "verificationFlag"));
		setCreateDate(JSONUtils.optString(jsonObj, "createDate"));
		setUpdateDate(JSONUtils.optString(jsonObj, "updateDate"));
		setDeleted(JSONUtils.optBoolean(jsonObj, "deleted"));
		setContext(JSONUtils.optString(jsonObj, "context"));
		return this;
	}

	/**
	 * Builds a new JSONObject on each call. It first adds "typeName" set to "AddressType", which
	 * setFieldsFromJSON ignores, then writes every field through JSONUtils under the same keys
	 * setFieldsFromJSON reads.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("typeName", "AddressType");
		JSONUtils.putLong(jsonObj, "_id", m_id);
		JSONUtils.putString(jsonObj, "accountId", mAccountId);
		JSONUtils.putString(jsonObj, "companyName", mCompanyName);
		JSONUtils.putString(jsonObj, "line1", mLine1);
		JSONUtils.putString(jsonObj, "line2", mLine2);
		JSONUtils.putString(jsonObj, "line3", mLine3);
		JSONUtils.putString(jsonObj, "county", mCounty);
		JSONUtils.putString(jsonObj, "city", mCity);
		JSONUtils.putString(jsonObj, "state", mState);
		JSONUtils.putString(jsonObj, "zip", mZip);
		JSONUtils.putString(jsonObj, "country", mCountry);
		JSONUtils.putString(jsonObj, "firstName", mFirstName);
		JSONUtils.putString(jsonObj, "lastName", mLastName);
		JSONUtils.putStringList(jsonObj, "phones", mPhones);
		JSONUtils.putStringList(jsonObj, "emails", mEmails);
		JSONUtils.putStringList(jsonObj, "tags", mTags);
		JSONUtils.putString(jsonObj, "verificationFlag", mVerificationFlag);
		JSONUtils.putString(jsonObj, "createDate", mCreateDate);
		JSONUtils.putString(jsonObj, "updateDate", mUpdateDate);
		JSONUtils.putBoolean(jsonObj, "deleted", mDeleted);
		JSONUtils.putString(jsonObj, "context", mContext);
		return jsonObj;
	}
}
