/*
 * Describes one kind of merchandise by id, description, product type and category, plus optional
 * singular and plural display descriptions, and converts it to and from JSON. newFromJSON and
 * toJSON use the same key constants, so a toJSON result read back through newFromJSON rebuilds the
 * same fields. The display descriptions are extra: equals and hashCode ignore them, and
 * getLocalizedDesc falls back to the plain description unless both are set. There are no setters,
 * so the copy constructor is the way to attach display descriptions to an existing instance.
 */
package com.branetec.mobile.library.checkout.checkout;

import com.branetec.android.util.JSONUtils;
import com.branetec.mobile.library.checkout.util.BranetecUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds data specific to a type of merchandise (such as prints, or books)
 * 
 */
public final class Merchandise {

    /**
     * JSON keys shared by newFromJSON and toJSON; renaming one stops JSON written under the old
     * key from being read back.
     */
    private static final String APP_MRCH_DESC_PLURAL = "app_mrch_desc_plural";
    private static final String APP_MRCH_DESC_SINGULAR = "app_mrch_desc_singular";
    private static final String MRCHID = "mrchId";
    private static final String MRCH_CATEGORY = "mrch_category";
    private static final String MRCH_DESC = "mrch_desc";
    private static final String MRCH_PRODUCT_TYPE = "mrch_product_type";
    private Long mrchId;
    private String mrchDesc;
    private String mrchCategory;
    private String productType;

    /**
     * Optional display descriptions; they stay null when the public four-argument constructor is
     * used.
     */
    private String appDescSingular, appDescPlural;

    /**
     * Leaves both display descriptions null, so getLocalizedDesc returns mrchDesc for every
     * quantity.
     */
    public Merchandise(Long mrchId, String mrchDesc, String productType, String mrchCategory) {

        this.mrchId = mrchId;
        this.mrchDesc = mrchDesc;
        this.productType = productType;
        this.mrchCategory = mrchCategory;
    }

    private Merchandise(Long mrchId, String mrchDesc, String productType, String mrchCategory, String appDescSingular,
            String appDescPlural) {

        this.mrchId = mrchId;
        this.mrchDesc = mrchDesc;
        this.productType = productType;
        this.mrchCategory = mrchCategory;
        this.appDescSingular = appDescSingular;
        this.appDescPlural = appDescPlural;
    }

    /**
     * Copies the four identifying fields from m and replaces only the display descriptions, so the
     * result equals m because equals ignores them. m must not be null, since its getters are
     * called directly.
     */
    public Merchandise(Merchandise m, String appDescSingular, String appDescPlural) {

        this.mrchId = m.getMrchId();
        this.mrchDesc = m.getMrchDesc();
        this.productType = m.getProductType();
        this.mrchCategory = m.getMrchCategory();
        this.appDescSingular = appDescSingular;
        this.appDescPlural = appDescPlural;
    }

    /**
     * Builds a Merchandise from a JSON object. If the localized descriptions can't be read, only the basic fields are
     * used.
     * 
     * @throws JSONException
     */
    public static final Merchandise newFromJSON(JSONObject obj) throws JSONException {

        Long mrchId = JSONUtils.optLong(obj, MRCHID);
        String desc = JSONUtils.optString(obj, MRCH_DESC);
        String productType = JSONUtils.optString(obj, MRCH_PRODUCT_TYPE);
        String category = JSONUtils.optString(obj, MRCH_CATEGORY);

        // If reading either display description throws, the catch drops both and control falls
        // through to the four-argument constructor below, so the basic fields still come through.
        try {
            String appDescSingular = JSONUtils.optString(obj, APP_MRCH_DESC_SINGULAR);
            String appDescPlural = JSONUtils.optString(obj, APP_MRCH_DESC_PLURAL);
            return new Merchandise(mrchId, desc, productType, category, appDescSingular, appDescPlural);
        }
        catch (Exception e) {
            // Ignore.
        }

        return new Merchandise(mrchId, desc, productType, category);
    }

    /**
     * Compares category, product type, description and id, each null-aware; the display
     * descriptions are not compared, matching hashCode.
     */
    @Override
    public boolean equals(Object obj) {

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
        }
        else if (!mrchCategory.equals(other.mrchCategory)) {
            return false;
        }
        if (productType == null) {
            if (other.productType != null) {
                return false;
            }
        }
        else if (!productType.equals(other.productType)) {
            return false;
        }
        if (mrchDesc == null) {
            if (other.mrchDesc != null) {
                return false;
            }
        }
        else if (!mrchDesc.equals(other.mrchDesc)) {
            return false;
        }
        if (mrchId == null) {
            if (other.mrchId != null) {
                return false;
            }
        }
        else if (!mrchId.equals(other.mrchId)) {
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
     * Both display descriptions must pass BranetecUtils.isEmpty as non-empty, otherwise mrchDesc
     * is returned whatever qty is. With both set, only qty above 1 picks the plural: qty 2 gives
     * appDescPlural, while qty 1, 0 or a negative value gives appDescSingular.
     */
    public String getLocalizedDesc(int qty) {

        if (BranetecUtils.isEmpty(appDescSingular) || BranetecUtils.isEmpty(appDescPlural)) {
            return this.mrchDesc;
        }

        return (qty > 1) ? appDescPlural : appDescSingular;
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
     * Folds in the same four fields as equals, in the same order, using 0 for null, so equal
     * objects get equal hashes.
     */
    @Override
    public int hashCode() {

        final int prime = 31;
        int result = 1;
        result = prime * result + ((mrchCategory == null) ? 0 : mrchCategory.hashCode());
        result = prime * result + ((productType == null) ? 0 : productType.hashCode());
        result = prime * result + ((mrchDesc == null) ? 0 : mrchDesc.hashCode());
        result = prime * result + ((mrchId == null) ? 0 : mrchId.hashCode());
        return result;
    }

    public JSONObject toJSON() throws JSONException {

        JSONObject obj = new JSONObject();
        JSONUtils.putLong(obj, MRCHID, mrchId);
        JSONUtils.putString(obj, MRCH_DESC, mrchDesc);
        JSONUtils.putString(obj, MRCH_PRODUCT_TYPE, productType);
        JSONUtils.putString(obj, MRCH_CATEGORY, mrchCategory);

        // A JSONException while writing the display descriptions is swallowed, so the returned
        // object still holds the four basic fields but may lack one or both display keys.
        try {
            JSONUtils.putString(obj, APP_MRCH_DESC_SINGULAR, appDescSingular);
            JSONUtils.putString(obj, APP_MRCH_DESC_PLURAL, appDescPlural);
        }
        catch (JSONException jex) {
            // Nothing to do here but ignore this.
        }

        return obj;
    }

    /**
     * Lists only id, description and product type; category and the display descriptions are left
     * out.
     */
    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();
        builder.append("mrchId=").append(mrchId).append(";");
        builder.append("mrchDesc=").append(mrchDesc).append(";");
        builder.append("mrchProductType=").append(productType).append(";");
        return builder.toString();
    }

}
