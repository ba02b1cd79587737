/*
 * Holds one price record that is read from and written to a JSON object. It carries merchant
 * fields, a regular and a sale TagValuePrice, and some numeric values. newFromJSON creates an
 * empty instance and fills it through setFieldsFromJSON, which reads each key via JsonHelper and
 * stores it through the chaining setters. toJSON writes the same keys back, plus a fixed typeName.
 * equals and hashCode both work over the same ten fields, which keeps them consistent with each
 * other.
 */
package com.branetec.android.generated.bean;

import com.branetec.android.util.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceEntry {

	/**
	 * All ten fields start null and stay null until a setter assigns them. equals, hashCode and
	 * toJSON each handle null as a value of its own.
	 */
	private String mCobrand;
	private Long mMrchOid;
	/**
	 * mPrice and mSalePrice are nested objects. They are built by TagValuePrice.newFromJSON and
	 * written through their own toJSON, not through JsonHelper.
	 */
	private TagValuePrice mPrice;
	private TagValuePrice mSalePrice;
	private String mDeliveryMethod;
	private String mMrchdesc;
	private String mDisplayFormat;
	private String mMrchCategory;
	private Integer mCobrandMrchSetSize;
	private Long mPricingLevel;

	/**
	 * Returns null for a null argument instead of throwing, so a caller can pass an optional
	 * nested lookup straight in. Otherwise the new instance is filled by setFieldsFromJSON, which
	 * returns it.
	 */
	public static PriceEntry newFromJSON(JSONObject pJsonObject) throws JSONException {
		return pJsonObject == null ? null : new PriceEntry().setFieldsFromJSON(pJsonObject);
	}

	/**
	 * Uses instanceof, so an instance of a subclass can compare equal to a PriceEntry with the
	 * same ten field values. Each field is compared null-safely: two nulls match, a null against a
	 * non-null does not, and otherwise the field's own equals decides. The first field that
	 * differs ends the check with false.
	 */
	@Override
	public boolean equals(Object pObj) {
		if (this == pObj)
			return true;
		if (pObj == null)
			return false;
		if (!(pObj instanceof PriceEntry))
			return false;
		PriceEntry other = (PriceEntry) pObj;
		if (mCobrand == null) {
			if (other.mCobrand != null)
				return false;
		} else if (!mCobrand.equals(other.mCobrand))
			return false;
		if (mMrchOid == null) {
			if (other.mMrchOid != null)
				return false;
		} else if (!mMrchOid.equals(other.mMrchOid))
			return false;
		if (mPrice == null) {
			if (other.mPrice != null)
				return false;
		} else if (!mPrice.equals(other.mPrice))
			return false;
		if (mSalePrice == null) {
			if (other.mSalePrice != null)
				return false;
		} else if (!mSalePrice.equals(other.mSalePrice))
			return false;
		if (mDeliveryMethod == null) {
			if (other.mDeliveryMethod != null)
				return false;
		} else if (!mDeliveryMethod.equals(other.mDeliveryMethod))
			return false;
		if (mMrchdesc == null) {
			if (other.mMrchdesc != null)
				return false;
		} else if (!mMrchdesc.equals(other.mMrchdesc))
			return false;
		if (mDisplayFormat == null) {
			if (other.mDisplayFormat != null)
				return false;
		} else if (!mDisplayFormat.equals(other.mDisplayFormat))
			return false;
		if (mMrchCategory == null) {
			if (other.mMrchCategory != null)
				return false;
		} else if (!mMrchCategory.equals(other.mMrchCategory))
			return false;
		if (mCobrandMrchSetSize == null) {
			if (other.mCobrandMrchSetSize != null)
				return false;
		} else if (!mCobrandMrchSetSize.equals(other.mCobrandMrchSetSize))
			return false;
		if (mPricingLevel == null) {
			if (other.mPricingLevel != null)
				return false;
		} else if (!mPricingLevel.equals(other.mPricingLevel))
			return false;
		return true;
	}

	public String getCobrand() {
		return mCobrand;
	}

	public Integer getCobrandMrchSetSize() {
		return mCobrandMrchSetSize;
	}

	public String getDeliveryMethod() {
		return mDeliveryMethod;
	}

	public String getDisplayFormat() {
		return mDisplayFormat;
	}

	public String getMrchCategory() {
		return mMrchCategory;
	}

	public Long getMrchOid() {
		return mMrchOid;
	}

	public String getMrchdesc() {
		return mMrchdesc;
	}

	public TagValuePrice getPrice() {
		return mPrice;
	}

	public Long getPricingLevel() {
		return mPricingLevel;
	}

	public TagValuePrice getSalePrice() {
		return mSalePrice;
	}

	/**
	 * Folds the same ten fields that equals checks, in the same order, as result = 31 * result +
	 * fieldHash, using 0 for null, so equal entries hash alike. With ten steps the int product can
	 * exceed its range; it wraps silently without error, and equal objects still get equal hashes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (mCobrand == null ? 0 : mCobrand.hashCode());
		result = prime * result + (mMrchOid == null ? 0 : mMrchOid.hashCode());
		result = prime * result + (mPrice == null ? 0 : mPrice.hashCode());
		result = prime * result + (mSalePrice == null ? 0 : mSalePrice.hashCode());
		result = prime * result + (mDeliveryMethod == null ? 0 : mDeliveryMethod.hashCode());
		result = prime * result + (mMrchdesc == null ? 0 : mMrchdesc.hashCode());
		result = prime * result + (mDisplayFormat == null ? 0 : mDisplayFormat.hashCode());
		result = prime * result + (mMrchCategory == null ? 0 : mMrchCategory.hashCode());
		result = prime * result + (mCobrandMrchSetSize == null ? 0 : mCobrandMrchSetSize.hashCode());
		result = prime * result + (mPricingLevel == null ? 0 : mPricingLevel.hashCode());
		return result;
	}

	/**
	 * Every setter stores its argument as given and returns this, so calls can be chained, as
	 * setFieldsFromJSON does.
	 */
	public PriceEntry setCobrand(String pCobrand) {
		mCobrand = pCobrand;
		return this;
	}

	public PriceEntry setCobrandMrchSetSize(Integer pCobrandMrchSetSize) {
		mCobrandMrchSetSize = pCobrandMrchSetSize;
		return this;
	}
	public PriceEntry setDeliveryMethod(String pDeliveryMethod) {
		mDeliveryMethod = pDeliveryMethod;
		return this;
	}

	public PriceEntry setDisplayFormat(String pDisplayFormat) {
		mDisplayFormat = pDisplayFormat;
		return this;
	}

	/**
	 * Reads each field by its JSON key and assigns it through the setters, so parsed data takes
	 * the same path as direct assignment. The key names here match those written by toJSON, so
	 * each field is read back from the key it was written to. Returns this so newFromJSON can hand
	 * back the filled object.
	 */
	protected PriceEntry setFieldsFromJSON(JSONObject pJsonObject) throws JSONException {
		setCobrand(JsonHelper.getString(pJsonObject, "cobrand"));
		setMrchOid(JsonHelper.getLong(pJsonObject, "mrchOid"));
		// Each nested object is looked up by key first and then handed to
		// TagValuePrice.newFromJSON to build the sub-object.
		setPrice(TagValuePrice.newFromJSON(JsonHelper.getObject(pJsonObject, "price")));
		setSalePrice(TagValuePrice.newFromJSON(JsonHelper.getObject(pJsonObject, "salePrice")));
		setDeliveryMethod(JsonHelper.getString(pJsonObject, "deliveryMethod"));
		setMrchdesc(JsonHelper.getString(pJsonObject, "mrchdesc"));
		setDisplayFormat(JsonHelper.getString(pJsonObject, "displayFormat"));
		setMrchCategory(JsonHelper.getString(pJsonObject, "mrchCategory"));
		setCobrandMrchSetSize(JsonHelper.getInteger(pJsonObject, "cobrandMrchSetSize"));
		setPricingLevel(JsonHelper.getLong(pJsonObject, "pricingLevel"));
		return this;
	}

	public PriceEntry setMrchCategory(String pMrchCategory) {
		mMrchCategory = pMrchCategory;
		return this;
	}

	public PriceEntry setMrchOid(Long pMrchOid) {
		mMrchOid = pMrchOid;
		return this;
	}

	public PriceEntry setMrchdesc(String pMrchdesc) {
		mMrchdesc = pMrchdesc;
		return this;
	}

	public PriceEntry setPrice(TagValuePrice pPrice) {
		mPrice = pPrice;
		return this;
	}

	public PriceEntry setPricingLevel(Long pPricingLevel) {
		mPricingLevel = pPricingLevel;
		return this;
	}

	public PriceEntry setSalePrice(TagValuePrice pSalePrice) {
		mSalePrice = pSalePrice;
		return this;
	}

	/**
	 * Writes typeName first, then every field under the same key that setFieldsFromJSON reads.
	 * setFieldsFromJSON never reads typeName back.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject vResult = new JSONObject();
		vResult.put("typeName", "priceEntry");
		JsonHelper.put(vResult, "cobrand", mCobrand);
		JsonHelper.put(vResult, "mrchOid", mMrchOid);
		// The nested prices are written only when set, because calling toJSON on a null field
		// would throw a NullPointerException. An unset price is therefore absent from the output.
		if (mPrice != null) vResult.put("price", mPrice.toJSON());
		if (mSalePrice != null) vResult.put("salePrice", mSalePrice.toJSON());
		JsonHelper.put(vResult, "deliveryMethod", mDeliveryMethod);
		JsonHelper.put(vResult, "mrchdesc", mMrchdesc);
		JsonHelper.put(vResult, "displayFormat", mDisplayFormat);
		JsonHelper.put(vResult, "mrchCategory", mMrchCategory);
		JsonHelper.put(vResult, "cobrandMrchSetSize", mCobrandMrchSetSize);
		JsonHelper.put(vResult, "pricingLevel", mPricingLevel);
		return vResult;
	}
}
