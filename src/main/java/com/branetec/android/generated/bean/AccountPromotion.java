/*
 * Holds one promotion record for an account as 25 string properties and converts it to and from
 * org.json objects. newFromJSON creates an instance and has setFieldsFromJSON copy each named key
 * into its field through the setters. toJSON writes the same keys back, plus a typeName marker.
 * equals and hashCode both cover every field, so two instances holding the same values compare
 * equal and hash alike. Every value, including quantities, dates and the active flag, is kept as
 * the string JsonHelper returned; nothing here parses or validates it.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountPromotion {

	/**
	 * Returns null rather than an empty instance when given null, so callers must check the result
	 * before use.
	 */
	public static AccountPromotion newFromJSON(JSONObject pJsonObj) {
		AccountPromotion accountPromotionObj = null;
		if (pJsonObj != null) {
			// setFieldsFromJSON returns this, which lets construction and population happen in one
			// expression.
			accountPromotionObj = new AccountPromotion().setFieldsFromJSON(pJsonObj);
		}
		return accountPromotionObj;
	}

	/**
	 * Each field defaults to null, meaning no value has been set; equals and hashCode treat null
	 * as an ordinary comparable value rather than an error.
	 */
	private String mProductType = null;
	private String mPromotionOid = null;
	private String mPromotionName = null;
	private String mPromotionDescription = null;
	private String mTriggerStartDate = null;
	private String mTriggerEndDate = null;
	private String mRedemptionPeriod = null;
	private String mMrchOid = null;
	private String mSku = null;
	private String mMrchDescription = null;
	private String mDiscountMrchDescription = null;
	private String mDiscountMrchSku = null;
	private String mMaxGrantableQuantity = null;
	private String mPromotionShortDescription = null;
	private String mPromotionTypeCode = null;
	private String mCouponOid = null;
	private String mCouponCode = null;
	private String mCouponDescription = null;
	private String mIsActive = null;
	private String mGrantedDate = null;
	private String mGrantedQuantity = null;
	private String mCobrandName = null;
	private String mWebsiteName = null;
	private String mExpireDate = null;
	private String mRemainingQuantity = null;
	/**
	 * Leaves every field null until the setters or setFieldsFromJSON fill it.
	 */
	public AccountPromotion() {
	}

	/**
	 * Field-by-field equality over all 25 properties, in the same order hashCode uses; two nulls
	 * count as equal, and a null on one side only makes the objects unequal. Any field added to
	 * the class must go into both this method and hashCode, or equal objects could hash
	 * differently.
	 */
	@Override
	public boolean equals(Object pObj) {
		if (this == pObj) {
			return true;
		}
		if (pObj == null) {
			return false;
		}
		// instanceof is also false for null, so either this check or the one above turns away a
		// null argument.
		if (!(pObj instanceof AccountPromotion)) {
			return false;
		}
		AccountPromotion other = (AccountPromotion) pObj;
		// Every block below repeats this pattern: when this side is null the other must be null
		// too, otherwise String.equals decides, which is exact and case-sensitive, so "Y" and "y"
		// differ.
		if (mProductType == null) {
			if (other.mProductType != null) {
				return false;
			}
		} else if (!mProductType.equals(other.mProductType)) {
			return false;
		}
		if (mPromotionOid == null) {
			if (other.mPromotionOid != null) {
				return false;
			}
		} else if (!mPromotionOid.equals(other.mPromotionOid)) {
			return false;
		}
		if (mPromotionName == null) {
			if (other.mPromotionName != null) {
				return false;
			}
		} else if (!mPromotionName.equals(other.mPromotionName)) {
			return false;
		}
		if (mPromotionDescription == null) {
			if (other.mPromotionDescription != null) {
				return false;
			}
		} else if (!mPromotionDescription.equals(other.mPromotionDescription)) {
			return false;
		}
		if (mTriggerStartDate == null) {
			if (other.mTriggerStartDate != null) {
				return false;
			}
		} else if (!mTriggerStartDate.equals(other.mTriggerStartDate)) {
			return false;
		}
		if (mTriggerEndDate == null) {
			if (other.mTriggerEndDate != null) {
				return false;
			}
		} else if (!mTriggerEndDate.equals(other.mTriggerEndDate)) {
			return false;
		}
		if (mRedemptionPeriod == null) {
			if (other.mRedemptionPeriod != null) {
				return false;
			}
		} else if (!mRedemptionPeriod.equals(other.mRedemptionPeriod)) {
			return false;
		}
		if (mMrchOid == null) {
			if (other.mMrchOid != null) {
				return false;
			}
		} else if (!mMrchOid.equals(other.mMrchOid)) {
			return false;
		}
		if (mSku == null) {
			if (other.mSku != null) {
				return false;
			}
		} else if (!mSku.equals(other.mSku)) {
			return false;
		}
		if (mMrchDescription == null) {
			if (other.mMrchDescription != null) {
				return false;
			}
		} else if (!mMrchDescription.equals(other.mMrchDescription)) {
			return false;
		}
		if (mDiscountMrchDescription == null) {
			if (other.mDiscountMrchDescription != null) {
				return false;
			}
		} else if (!mDiscountMrchDescription.equals(other.mDiscountMrchDescription)) {
			return false;
		}
		if (mDiscountMrchSku == null) {
			if (other.mDiscountMrchSku != null) {
				return false;
			}
		} else if (!mDiscountMrchSku.equals(other.mDiscountMrchSku)) {
			return false;
		}
		if (mMaxGrantableQuantity == null) {
			if (other.mMaxGrantableQuantity != null) {
				return false;
			}
		} else if (!mMaxGrantableQuantity.equals(other.mMaxGrantableQuantity)) {
			return false;
		}
		if (mPromotionShortDescription == null) {
			if (other.mPromotionShortDescription != null) {
				return false;
			}
		} else if (!mPromotionShortDescription.equals(other.mPromotionShortDescription)) {
			return false;
		}
		if (mPromotionTypeCode == null) {
			if (other.mPromotionTypeCode != null) {
				return false;
			}
		} else if (!mPromotionTypeCode.equals(other.mPromotionTypeCode)) {
			return false;
		}
		if (mCouponOid == null) {
			if (other.mCouponOid != null) {
				return false;
			}
		} else if (!mCouponOid.equals(other.mCouponOid)) {
			return false;
		}
		if (mCouponCode == null) {
			if (other.mCouponCode != null) {
				return false;
			}
		} else if (!mCouponCode.equals(other.mCouponCode)) {
			return false;
		}
		if (mCouponDescription == null) {
			if (other.mCouponDescription != null) {
				return false;
			}
		} else if (!mCouponDescription.equals(other.mCouponDescription)) {
			return false;
		}
		if (mIsActive == null) {
			if (other.mIsActive != null) {
				return false;
			}
		} else if (!mIsActive.equals(other.mIsActive)) {
			return false;
		}
		if (mGrantedDate == null) {
			if (other.mGrantedDate != null) {
				return false;
			}
		} else if (!mGrantedDate.equals(other.mGrantedDate)) {
			return false;
		}
		if (mGrantedQuantity == null) {
			if (other.mGrantedQuantity != null) {
				return false;
			}
		} else if (!mGrantedQuantity.equals(other.mGrantedQuantity)) {
			return false;
		}
		if (mCobrandName == null) {
			if (other.mCobrandName != null) {
				return false;
			}
		} else if (!mCobrandName.equals(other.mCobrandName)) {
			return false;
		}
		if (mWebsiteName == null) {
			if (other.mWebsiteName != null) {
				return false;
			}
		} else if (!mWebsiteName.equals(other.mWebsiteName)) {
			return false;
		}
		if (mExpireDate == null) {
			if (other.mExpireDate != null) {
				return false;
			}
		} else if (!mExpireDate.equals(other.mExpireDate)) {
			return false;
		}
		if (mRemainingQuantity == null) {
			if (other.mRemainingQuantity != null) {
				return false;
			}
		} else if (!mRemainingQuantity.equals(other.mRemainingQuantity)) {
			return false;
		}
		// Reached only when all 25 fields matched.
		return true;
	}

	/**
	 * Getters return the stored string as is, null included; nothing converts quantities or dates
	 * to numbers or date types.
	 */
	public String getCobrandName() {
		return mCobrandName;
	}

	public String getCouponCode() {
		return mCouponCode;
	}

	public String getCouponDescription() {
		return mCouponDescription;
	}

	public String getCouponOid() {
		return mCouponOid;
	}

	public String getDiscountMrchDescription() {
		return mDiscountMrchDescription;
	}

	public String getDiscountMrchSku() {
		return mDiscountMrchSku;
	}

	public String getExpireDate() {
		return mExpireDate;
	}

	public String getGrantedDate() {
		return mGrantedDate;
	}

	public String getGrantedQuantity() {
		return mGrantedQuantity;
	}

	public String getIsActive() {
		return mIsActive;
	}

	public String getMaxGrantableQuantity() {
		return mMaxGrantableQuantity;
	}

	public String getMrchDescription() {
		return mMrchDescription;
	}

	public String getMrchOid() {
		return mMrchOid;
	}

	public String getProductType() {
		return mProductType;
	}

	public String getPromotionDescription() {
		return mPromotionDescription;
	}

	public String getPromotionName() {
		return mPromotionName;
	}

	public String getPromotionOid() {
		return mPromotionOid;
	}

	public String getPromotionShortDescription() {
		return mPromotionShortDescription;
	}

	public String getPromotionTypeCode() {
		return mPromotionTypeCode;
	}

	public String getRedemptionPeriod() {
		return mRedemptionPeriod;
	}

	public String getRemainingQuantity() {
		return mRemainingQuantity;
	}

	public String getSku() {
		return mSku;
	}

	public String getTriggerEndDate() {
		return mTriggerEndDate;
	}

	public String getTriggerStartDate() {
		return mTriggerStartDate;
	}

	public String getWebsiteName() {
		return mWebsiteName;
	}

	/**
	 * Folds the same fields equals compares, multiplying by 31 at each step, with a null field
	 * contributing 0; int overflow wraps silently, which is harmless for hashing. For example, if
	 * only productType is "a" (hash 97), the first step gives 31*1+97 = 128, and each of the 24
	 * later fields then multiplies the running value by 31 and adds its own hash. Because the
	 * setters change these fields, changing one after the object is placed in a HashSet or used as
	 * a HashMap key leaves it filed under the old hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Order matters: the same strings held in different fields give a different result,
		// because each earlier contribution is multiplied by 31 once more for every later field.
		result = prime * result + ((mProductType == null) ? 0 : mProductType.hashCode());
		result = prime * result + ((mPromotionOid == null) ? 0 : mPromotionOid.hashCode());
		result = prime * result + ((mPromotionName == null) ? 0 : mPromotionName.hashCode());
		result = prime * result + ((mPromotionDescription == null) ? 0 : mPromotionDescription.hashCode());
		result = prime * result + ((mTriggerStartDate == null) ? 0 : mTriggerStartDate.hashCode());
		result = prime * result + ((mTriggerEndDate == null) ? 0 : mTriggerEndDate.hashCode());
		result = prime * result + ((mRedemptionPeriod == null) ? 0 : mRedemptionPeriod.hashCode());
		result = prime * result + ((mMrchOid == null) ? 0 : mMrchOid.hashCode());
		result = prime * result + ((mSku == null) ? 0 : mSku.hashCode());
		result = prime * result + ((mMrchDescription == null) ? 0 : mMrchDescription.hashCode());
		result = prime * result + ((mDiscountMrchDescription == null) ? 0 : mDiscountMrchDescription.hashCode());
		result = prime * result + ((mDiscountMrchSku == null) ? 0 : mDiscountMrchSku.hashCode());
		result = prime * result + ((mMaxGrantableQuantity == null) ? 0 : mMaxGrantableQuantity.hashCode());
		result = prime * result
				+ ((mPromotionShortDescription == null) ? 0 : mPromotionShortDescription.hashCode());
		result = prime * result + ((mPromotionTypeCode == null) ? 0 : mPromotionTypeCode.hashCode());
		result = prime * result + ((mCouponOid == null) ? 0 : mCouponOid.hashCode());
		result = prime * result + ((mCouponCode == null) ? 0 : mCouponCode.hashCode());
		result = prime * result + ((mCouponDescription == null) ? 0 : mCouponDescription.hashCode());
		result = prime * result + ((mIsActive == null) ? 0 : mIsActive.hashCode());
		result = prime * result + ((mGrantedDate == null) ? 0 : mGrantedDate.hashCode());
		result = prime * result + ((mGrantedQuantity == null) ? 0 : mGrantedQuantity.hashCode());
		result = prime * result + ((mCobrandName == null) ? 0 : mCobrandName.hashCode());
		result = prime * result + ((mWebsiteName == null) ? 0 : mWebsiteName.hashCode());
		result = prime * result + ((mExpireDate == null) ? 0 : mExpireDate.hashCode());
		result = prime * result + ((mRemainingQuantity == null) ? 0 : mRemainingQuantity.hashCode());
		return result;
	}

	/**
	 * Setters store the reference as given, null included, and return this so calls can be
	 * chained.
	 */
	public AccountPromotion setCobrandName(String pCobrandName) {
		mCobrandName = pCobrandName;
		return this;
	}

	public AccountPromotion setCouponCode(String pCouponCode) {
		mCouponCode = pCouponCode;
		return this;
	}

	public AccountPromotion setCouponDescription(String pCouponDescription) {
		mCouponDescription = pCouponDescription;
		return this;
	}

	public AccountPromotion setCouponOid(String pCouponOid) {
		mCouponOid = pCouponOid;
		return this;
	}

	public AccountPromotion setDiscountMrchDescription(String pDiscountMrchDescription) {
		mDiscountMrchDescription = pDiscountMrchDescription;
		return this;
	}

	public AccountPromotion setDiscountMrchSku(String pDiscountMrchSku) {
		mDiscountMrchSku = pDiscountMrchSku;
		return this;
	}

	public AccountPromotion setExpireDate(String pExpireDate) {
		mExpireDate = pExpireDate;
		return this;
	}

	/**
	 * Copies 25 string values from the named keys into the fields, overwriting whatever was set
	 * before, and returns this so newFromJSON can hand back the result directly. It is protected
	 * so a subclass can override it. What happens for a missing or non-string key is decided by
	 * JsonHelper.getString. The key names here must match the ones toJSON writes, or a value would
	 * be lost when an object's JSON is read back. The typeName key is not read.
	 */
	protected AccountPromotion setFieldsFromJSON(JSONObject pJsonObj) {
		// Each call writes a separate field, so their order does not change the result; it follows
		// the order of the field declarations.
		setProductType(JsonHelper.getString(pJsonObj,"productType"));
		setPromotionOid(JsonHelper.getString(pJsonObj,"promotionOid"));
		setPromotionName(JsonHelper.getString(pJsonObj,"promotionName"));
		setPromotionDescription(JsonHelper.getString(pJsonObj,"promotionDescription"));
		setTriggerStartDate(JsonHelper.getString(pJsonObj,"triggerStartDate"));
		setTriggerEndDate(JsonHelper.getString(pJsonObj,"triggerEndDate"));
		setRedemptionPeriod(JsonHelper.getString(pJsonObj,"redemptionPeriod"));
		setMrchOid(JsonHelper.getString(pJsonObj,"mrchOid"));
		setSku(JsonHelper.getString(pJsonObj,"sku"));
		setMrchDescription(JsonHelper.getString(pJsonObj,"mrchDescription"));
		setDiscountMrchDescription(JsonHelper.getString(pJsonObj,"discountMrchDescription"));
		setDiscountMrchSku(JsonHelper.getString(pJsonObj,"discountMrchSku"));
		setMaxGrantableQuantity(JsonHelper.getString(pJsonObj,"maxGrantableQuantity"));
		setPromotionShortDescription(JsonHelper.getString(pJsonObj,"promotionShortDescription"));
		setPromotionTypeCode(JsonHelper.getString(pJsonObj,"promotionTypeCode"));
		setCouponOid(JsonHelper.getString(pJsonObj,"couponOid"));
		setCouponCode(JsonHelper.getString(pJsonObj,"couponCode"));
		setCouponDescription(JsonHelper.getString(pJsonObj,"couponDescription"));
		setIsActive(JsonHelper.getString(pJsonObj,"isActive"));
		setGrantedDate(JsonHelper.getString(pJsonObj,"grantedDate"));
		setGrantedQuantity(JsonHelper.getString(pJsonObj,"grantedQuantity"));
		setCobrandName(JsonHelper.getString(pJsonObj,"cobrandName"));
		setWebsiteName(JsonHelper.getString(pJsonObj,"websiteName"));
		setExpireDate(JsonHelper.getString(pJsonObj,"expireDate"));
		setRemainingQuantity(JsonHelper.getString(pJsonObj,"remainingQuantity"));
		return this;
	}

	public AccountPromotion setGrantedDate(String pGrantedDate) {
		mGrantedDate = pGrantedDate;
		return this;
	}

	public AccountPromotion setGrantedQuantity(String pGrantedQuantity) {
		mGrantedQuantity = pGrantedQuantity;
		return this;
	}

	public AccountPromotion setIsActive(String pIsActive) {
		mIsActive = pIsActive;
		return this;
	}

	public AccountPromotion setMaxGrantableQuantity(String pMaxGrantableQuantity) {
		mMaxGrantableQuantity = pMaxGrantableQuantity;
		return this;
	}

	public AccountPromotion setMrchDescription(String pMrchDescription) {
		mMrchDescription = pMrchDescription;
		return this;
	}

	public AccountPromotion setMrchOid(String pMrchOid) {
		mMrchOid = pMrchOid;
		return this;
	}

	public AccountPromotion setProductType(String pProductType) {
		mProductType = pProductType;
		return this;
	}

	public AccountPromotion setPromotionDescription(String pPromotionDescription) {
		mPromotionDescription = pPromotionDescription;
		return this;
	}

	public AccountPromotion setPromotionName(String pPromotionName) {
		mPromotionName = pPromotionName;
		return this;
	}

	public AccountPromotion setPromotionOid(String pPromotionOid) {
		mPromotionOid = pPromotionOid;
		return this;
	}

	public AccountPromotion setPromotionShortDescription(String pPromotionShortDescription) {
		mPromotionShortDescription = pPromotionShortDescription;
		return this;
	}

	public AccountPromotion setPromotionTypeCode(String pPromotionTypeCode) {
		mPromotionTypeCode = pPromotionTypeCode;
		return this;
	}

	public AccountPromotion setRedemptionPeriod(String pRedemptionPeriod) {
		mRedemptionPeriod = pRedemptionPeriod;
		return this;
	}

	public AccountPromotion setRemainingQuantity(String pRemainingQuantity) {
		mRemainingQuantity = pRemainingQuantity;
		return this;
	}

	public AccountPromotion setSku(String pSku) {
		mSku = pSku;
		return this;
	}

	public AccountPromotion setTriggerEndDate(String pTriggerEndDate) {
		mTriggerEndDate = pTriggerEndDate;
		return this;
	}

	public AccountPromotion setTriggerStartDate(String pTriggerStartDate) {
		mTriggerStartDate = pTriggerStartDate;
		return this;
	}

	public AccountPromotion setWebsiteName(String pWebsiteName) {
		mWebsiteName = pWebsiteName;
		return this;
	}

	/**
	 * Builds a fresh JSONObject on each call; the values are immutable strings, so changing the
	 * returned object does not affect this instance. The typeName marker tells this shape apart
	 * from others such as accountPromotionList. Each property goes out under the key
	 * setFieldsFromJSON reads, so adding a field means editing both methods as well as equals and
	 * hashCode.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("typeName","accountPromotion");
		// Keys are written in field-declaration order, but JSONObject is an unordered collection,
		// so serialized text may list them differently.
		JsonHelper.putString(jsonObj,"productType",mProductType);
		JsonHelper.putString(jsonObj,"promotionOid",mPromotionOid);
		JsonHelper.putString(jsonObj,"promotionName",mPromotionName);
		JsonHelper.putString(jsonObj,"promotionDescription",mPromotionDescription);
		JsonHelper.putString(jsonObj,"triggerStartDate",mTriggerStartDate);
		JsonHelper.putString(jsonObj,"triggerEndDate",mTriggerEndDate);
		JsonHelper.putString(jsonObj,"redemptionPeriod",mRedemptionPeriod);
		JsonHelper.putString(jsonObj,"mrchOid",mMrchOid);
		JsonHelper.putString(jsonObj,"sku",mSku);
		JsonHelper.putString(jsonObj,"mrchDescription",mMrchDescription);
		JsonHelper.putString(jsonObj,"discountMrchDescription",mDiscountMrchDescription);
		JsonHelper.putString(jsonObj,"discountMrchSku",mDiscountMrchSku);
		JsonHelper.putString(jsonObj,"maxGrantableQuantity",mMaxGrantableQuantity);
		JsonHelper.putString(jsonObj,"promotionShortDescription",mPromotionShortDescription);
		JsonHelper.putString(jsonObj,"promotionTypeCode",mPromotionTypeCode);
		JsonHelper.putString(jsonObj,"couponOid",mCouponOid);
		JsonHelper.putString(jsonObj,"couponCode",mCouponCode);
		JsonHelper.putString(jsonObj,"couponDescription",mCouponDescription);
		JsonHelper.putString(jsonObj,"isActive",mIsActive);
		JsonHelper.putString(jsonObj,"grantedDate",mGrantedDate);
		JsonHelper.putString(jsonObj,"grantedQuantity",mGrantedQuantity);
		JsonHelper.putString(jsonObj,"cobrandName",mCobrandName);
		JsonHelper.putString(jsonObj,"websiteName",mWebsiteName);
		JsonHelper.putString(jsonObj,"expireDate",mExpireDate);
		JsonHelper.putString(jsonObj,"remainingQuantity",mRemainingQuantity);
		// The caller owns the returned object; AccountPromotionList.toJSON places one of these per
		// record into its array.
		return jsonObj;
	}

}
