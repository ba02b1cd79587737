package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for excludedSku Auto-generated from JSON schema
 */
@SuppressWarnings("unused")
public class ExcludedSku implements Serializable {

	private Boolean	mIsCategory;
	private String	mSkuOrCategoryId;

	/**
	 * Constructs an ExcludedSku from JSON.
	 */
	public static ExcludedSku newFromJSON(JSONObject json)
	         throws JSONException {
		// A null input yields null, not an empty bean.
		if (json == null) {
			return null;
		}
		return new ExcludedSku().setFieldsFromJSON(json);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof ExcludedSku))
			return false;
		ExcludedSku other = (ExcludedSku)obj;
		// A null isCategory is distinct from false here, so an unset flag never equals an explicit
		// one.
		if (mIsCategory == null) {
			if (other.mIsCategory != null)
				return false;
		} else if (!mIsCategory.equals(other.mIsCategory))
			return false;
		if (mSkuOrCategoryId == null) {
			if (other.mSkuOrCategoryId != null)
				return false;
		} else if (!mSkuOrCategoryId.equals(other.mSkuOrCategoryId))
			return false;
		return true;
	}

	/**
	 * Boolean true specifies category and false specifies sku is excluded in commerce shipping options
	 * @return IsCategory
	 */
	public Boolean getIsCategory() {
		return mIsCategory;
	}

	/**
	 * Identifier of the category or the sku excluded from pricing 
	 * @return SkuOrCategoryId
	 */
	public String getSkuOrCategoryId() {
		return mSkuOrCategoryId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Boolean.hashCode is 1231 for true and 1237 for false. With isCategory true and no id,
		// the result is 31 * (31 * 1 + 1231) + 0 = 39122.
		result =
		         prime * result
		                  + ((mIsCategory == null) ? 0 : mIsCategory.hashCode());
		result =
		         prime
		                  * result
		                  + ((mSkuOrCategoryId == null) ? 0
		                           : mSkuOrCategoryId.hashCode());
		return result;
	}

	/**
	 * Sets the boolean true specifies category and false specifies sku is excluded in commerce shipping options
	 * @param isCategory
	 * @return
	 */
	public ExcludedSku setIsCategory(Boolean isCategory) {
		mIsCategory = isCategory;
		return this;

	}

	/**
	 * Sets this object's internal attributes from JSON.
	 */
	protected ExcludedSku setFieldsFromJSON(JSONObject json)
	         throws JSONException {
		setIsCategory(JSONUtils.optBoolean(json, "isCategory"));
		setSkuOrCategoryId(JSONUtils.optString(json, "skuOrCategoryId"));
		return this;
	}

	/**
	 * Sets the identifier of the category or the sku excluded from pricing 
	 * @param skuOrCategoryId
	 * @return
	 */
	public ExcludedSku setSkuOrCategoryId(String skuOrCategoryId) {
		mSkuOrCategoryId = skuOrCategoryId;
		return this;

	}

	/**
	 * Dumps this object in JSON form.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("typeName", "excludedSku");
		JSONUtils.putBoolean(json, "isCategory", mIsCategory);
		JSONUtils.putString(json, "skuOrCategoryId", mSkuOrCategoryId);
		return json;
	}

}
