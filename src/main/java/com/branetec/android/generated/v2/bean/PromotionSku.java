package com.branetec.android.generated.v2.bean;

import com.branetec.android.util.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generated from promotionSku item which is a Map with the following fields:
 * <pre>
 * Field            Type                      
 * -----            ----                      
 * isCategory       <a href="../../../../../../../java/lang/Boolean.html">Boolean</a>
 * skuOrCategoryId  <a href="../../../../../../../java/lang/String.html">String</a>
 * </pre>
 *
 * @see #toJSON
 * @see #newFromJSON
 */
public class PromotionSku implements Serializable {

    /**
     * Constructs a PromotionSku with the following fields:
     * <pre>
     *    Field            Type                      
     *    -----            ----                      
     * </pre>
     *
     * @see #PromotionSku()
     */
    public PromotionSku() {
    }

    /**
     * Both fields start null because the constructor sets nothing. A null isCategory is distinct
     * from false in equals and hashCode.
     */
    private Boolean mIsCategory;
    private String mSkuOrCategoryId;

    /*
         * Generated getter and setter methods for single fields.
         */

    /**
     * Return the value of the isCategory field.
     */
    public Boolean getIsCategory() {
        return mIsCategory;
    }

    /**
     * Set the value of the isCategory field.
     *
     * @param pIsCategory a value for this field
     */
    public PromotionSku setIsCategory(Boolean pIsCategory) {
        mIsCategory = pIsCategory;
        return this;
    }

    /**
     * Return the value of the skuOrCategoryId field.
     */
    public String getSkuOrCategoryId() {
        return mSkuOrCategoryId;
    }

    /**
     * Set the value of the skuOrCategoryId field.
     *
     * @param pSkuOrCategoryId a value for this field
     */
    public PromotionSku setSkuOrCategoryId(String pSkuOrCategoryId) {
        mSkuOrCategoryId = pSkuOrCategoryId;
        return this;
    }

    /**
     * Returns true if all fields in the two objects are equal.
     */
    public boolean equals(Object o) {
        // Null-safe comparison of both fields; two nulls count as equal.
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (!(o instanceof PromotionSku))
            return false;
        final PromotionSku other = (PromotionSku) o;
        {
            if (this.mIsCategory == null) {
                if (other.mIsCategory != null)
                    return false;
            } else if (!this.mIsCategory.equals(other.mIsCategory))
                return false;
        }
        {
            if (this.mSkuOrCategoryId == null) {
                if (other.mSkuOrCategoryId != null)
                    return false;
            } else if (!this.mSkuOrCategoryId.equals(other.mSkuOrCategoryId))
                return false;
        }
        return true;
    }

    /**
     * Returns a combined hash code for all the object fields.
     */
    @Override
    public int hashCode() {
        // Example: with both fields null the result is 31 * (31 * 1 + 0) + 0 = 961. With
        // isCategory true (Boolean hash 1231) and no id it is 31 * (31 + 1231) = 39122.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mIsCategory == null) ? 0 : mIsCategory.hashCode());
        result = prime * result + ((mSkuOrCategoryId == null) ? 0 : mSkuOrCategoryId.hashCode());
        return result;
    }

    /**
     * Returns a new promotionSku with the fields set from a given JSON representation.
     *
     * @param pJSON a JSON representation of a promotionSku item
     */
    public static PromotionSku newFromJSON(JSONObject pJSON) throws JSONException {
        // Null input gives null, not an empty sku.
        if (pJSON == null)
            return null;
        return new PromotionSku().setFieldsFromJSON(pJSON);
    }

    /**
     * Sets this object's fields from a given JSON representation.
     *
     * @param pJSON a JSON representation of a promotionSku item
     */
    protected PromotionSku setFieldsFromJSON(JSONObject pJSON) throws JSONException {
        // Both fields are assigned on every call, so reusing an object keeps nothing from an
        // earlier parse.
        setIsCategory(JSONUtils.optBoolean(pJSON, "isCategory"));
        setSkuOrCategoryId(JSONUtils.optString(pJSON, "skuOrCategoryId"));

        return this;
    }

    /**
     * Returns a JSON representation of this object.
     */
    public JSONObject toJSON() throws JSONException {
        final JSONObject object = new JSONObject();
        // typeName is written to the output but never read back by setFieldsFromJSON.
        object.put("typeName", "promotionSku");
        {
            JSONUtils.putBoolean(object, "isCategory", mIsCategory);
        }
        {
            JSONUtils.putString(object, "skuOrCategoryId", mSkuOrCategoryId);
        }

        return object;
    }

}
