/*
 * Models a merchandise item with an id, description, product type and category, plus optional
 * singular and plural app descriptions used for quantity-dependent display text. newFromJSON and
 * toJSON convert to and from a JSONObject under the same six keys. In both directions the two
 * app-description keys are handled in their own try block, so a failure there still leaves the
 * four core fields. Equality and hashing cover only the four core fields.
 */
package com.branetec.mobile.checkout.checkout;

import com.branetec.android.util.JSONUtils;
import com.branetec.mobile.checkout.util.BranetecUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class Merchandise {

    private static final String APP_MRCH_DESC_PLURAL = "app_mrch_desc_plural";
    private static final String APP_MRCH_DESC_SINGULAR = "app_mrch_desc_singular";
    private static final String MRCHID = "mrchId"; //NOPMD

    private static final String MRCH_CATEGORY = "mrch_category"; //NOPMD
    private static final String MRCH_DESC = "mrch_desc";

    private static final String MRCH_PRODUCT_TYPE = "mrch_product_type"; //NOPMD

    /**
     * Optional; stays null when built with the four-argument constructor or when reading the app
     * descriptions in newFromJSON fails.
     */
    private String appDescPlural;

    private String appDescSingular;

    private String mrchCategory;

    private String mrchDesc;

    private Long mrchId;

    private String productType;

    public Merchandise(final Long aMerchId, final String aMerchDesc, final String aProductType,
            final String aMrchCategory) {
        mrchId = aMerchId;
        mrchDesc = aMerchDesc;
        productType = aProductType;
        mrchCategory = aMrchCategory;
    }

    /**
     * Copies the four core fields from aMerchandise and attaches new app descriptions; the result
     * equals aMerchandise because equals ignores the app descriptions.
     */
    public Merchandise(final Merchandise aMerchandise, final String appDescSingular,
            final String appDescPlural) {
        mrchId = aMerchandise.getMrchId();
        mrchDesc = aMerchandise.getMrchDesc();
        productType = aMerchandise.getProductType();
        mrchCategory = aMerchandise.getMrchCategory();
        this.appDescSingular = appDescSingular;
        this.appDescPlural = appDescPlural;
    }

    /**
     * Private, so the six-field form is built only by newFromJSON.
     */
    private Merchandise(final Long aMerchId, final String aMerchDesc, final String aProductType,
            final String aMrchCategory, final String appDescSingular,
            final String appDescPlural) {
        mrchId = aMerchId;
        mrchDesc = aMerchDesc;
        productType = aProductType;
        mrchCategory = aMrchCategory;
        this.appDescSingular = appDescSingular;
        this.appDescPlural = appDescPlural;
    }

    public static final Merchandise newFromJSON(final JSONObject aJsonObj) throws JSONException {
        // The four core fields are read outside the try, so a JSONException from them propagates
        // to the caller instead of being absorbed.
        final Long merchId = JSONUtils.optLong(aJsonObj, MRCHID);
        final String merchDesc = JSONUtils.optString(aJsonObj, MRCH_DESC);
        final String productType = JSONUtils.optString(aJsonObj, MRCH_PRODUCT_TYPE);
        final String merchCategory = JSONUtils.optString(aJsonObj, MRCH_CATEGORY);

        // Any exception while reading the app descriptions is absorbed here, and the item is
        // rebuilt from the core fields alone, leaving both app descriptions null.
        try {
            final String appDescSing = JSONUtils.optString(aJsonObj, APP_MRCH_DESC_SINGULAR);
            final String appDescPl = JSONUtils.optString(aJsonObj, APP_MRCH_DESC_PLURAL);

            return new Merchandise(merchId, merchDesc, productType, merchCategory, appDescSing,
                    appDescPl);
        } catch (final Exception e) {
            return new Merchandise(merchId, merchDesc, productType, merchCategory);
        }
    }

    /**
     * Compares category, product type, description and id, each null-safe, where two nulls count
     * as equal; the app descriptions are ignored.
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
        final Merchandise other = (Merchandise) obj;
        if (mrchCategory == null) {
            if (other.mrchCategory != null) {
                return false;
            }
        } else if (!mrchCategory.equals(other.mrchCategory)) {
            return false;
        }
        if (productType == null) {
            if (other.productType != null) {
                return false;
            }
        } else if (!productType.equals(other.productType)) {
            return false;
        }
        if (mrchDesc == null) {
            if (other.mrchDesc != null) {
                return false;
            }
        } else if (!mrchDesc.equals(other.mrchDesc)) {
            return false;
        }
        if (mrchId == null) {
            if (other.mrchId != null) {
                return false;
            }
        } else if (!mrchId.equals(other.mrchId)) {
            return false;
        }
        return true;
    }

    public String getAppDescPlural() {
        return appDescPlural;
    }

    public String getAppDescSingular() {
        return appDescSingular;
    }

    /**
     * Falls back to mrchDesc unless neither app description is empty per BranetecUtils.isEmpty;
     * otherwise a quantity of 2 or more gives the plural and any smaller value, including 0 and
     * negatives, gives the singular, e.g. 3 gives appDescPlural and 1 gives appDescSingular.
     */
    public String getLocalizedDesc(final int aQuantity) {
        if (BranetecUtils.isEmpty(appDescSingular) || BranetecUtils.isEmpty(appDescPlural)) {
            return mrchDesc;
        }

        if (aQuantity > 1) {
            return appDescPlural;
        }
        return appDescSingular;
    }

    public String getMrchCategory() {
        return mrchCategory;
    }

    public String getMrchDesc() {
        return mrchDesc;
    }

    public Long getMrchId() {
        return mrchId;
    }

    public String getProductType() {
        return productType;
    }

    /**
     * Mixes the same four fields as equals with multiplier 31, a null field adding 0, so equal
     * objects hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (mrchCategory == null ? 0 : mrchCategory.hashCode());
        result = prime * result + (productType == null ? 0 : productType.hashCode());
        result = prime * result + (mrchDesc == null ? 0 : mrchDesc.hashCode());
        result = prime * result + (mrchId == null ? 0 : mrchId.hashCode());
        return result;
    }

    public JSONObject toJSON() throws JSONException {
        final JSONObject aJsonObj = new JSONObject();

        // Core fields are written outside the try, so a JSONException here reaches the caller.
        JSONUtils.putLong(aJsonObj, MRCHID, mrchId);
        JSONUtils.putString(aJsonObj, MRCH_DESC, mrchDesc);
        JSONUtils.putString(aJsonObj, MRCH_PRODUCT_TYPE, productType);
        JSONUtils.putString(aJsonObj, MRCH_CATEGORY, mrchCategory);

        // A JSONException while writing the app descriptions is swallowed, and the object is
        // returned with whatever keys were put so far.
        try {
            JSONUtils.putString(aJsonObj, APP_MRCH_DESC_SINGULAR, appDescSingular);
            JSONUtils.putString(aJsonObj, APP_MRCH_DESC_PLURAL, appDescPlural);
        } catch (final JSONException e) {
        }
        return aJsonObj;
    }

    @Override
    public String toString() {
        // Leaves out the category and both app descriptions.
        return "mrchId=" + mrchId + ";" + "mrchDesc=" + mrchDesc + ";" + "mrchProductType="
                + productType + ";";
    }
}
