package com.branetec.checkout;

import com.branetec.android.json.JsonHelper;
import com.branetec.util.BranetecUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Merchandise contains the information needed to obtain the price of a product
 * and the description of a product.
 */
public final class Merchandise
{

    private static final String APP_MRCH_DESC_PLURAL = "app_mrch_desc_plural";

    private static final String APP_MRCH_DESC_SINGULAR = "app_mrch_desc_singular";

    private static final String MRCHID = "mrchId";
    private static final String MRCH_CATEGORY = "mrch_category";
    private static final String MRCH_DESC = "mrch_desc";
    private static final String MRCH_PRODUCT_TYPE = "mrch_product_type";

    /**
     * If reading either app description throws, the four-field constructor is used and both
     * descriptions stay null. The basic fields are read outside the try, so their failures are not
     * caught.
     */
    public static final Merchandise newFromJSON(JSONObject aJSONObject)
    {
        Long mrchId = JsonHelper.getLong(aJSONObject, MRCHID);
        String mrchDesc = JsonHelper.getString(aJSONObject, MRCH_DESC);
        String productType = JsonHelper.getString(aJSONObject, MRCH_PRODUCT_TYPE);
        String mrchCategory = JsonHelper.getString(aJSONObject, MRCH_CATEGORY);

        Merchandise merch = null;
        try
        {
            String appDescSingular = JsonHelper.getString(aJSONObject, APP_MRCH_DESC_SINGULAR);
            String appDescPlural = JsonHelper.getString(aJSONObject, APP_MRCH_DESC_PLURAL);
            merch = new Merchandise(mrchId, mrchDesc, productType, mrchCategory, appDescSingular,
                appDescPlural);
        }
        catch (Exception e)
        {
            merch = new Merchandise(mrchId, mrchDesc, productType, mrchCategory);
        }
        return merch;
    }

    private String appDescPlural;
    private String appDescSingular;
    private String mrchCategory;
    private String mrchDesc;
    private Long mrchId;
    private String productType;

    /**
     * Clones a Merchandise and sets the app descriptions.
     * 
     * @param aMerchandise a Merchandise object representing a product.
     * @param aAppDescSingular the singular description of the item.
     * @param aAppDescPlural the plural description of the item.
     */

    public Merchandise(Merchandise aMerchandise, String aAppDescSingular, String aAppDescPlural)
    {
        mrchId = aMerchandise.getMrchId();
        mrchDesc = aMerchandise.getMrchDesc();
        productType = aMerchandise.getProductType();
        mrchCategory = aMerchandise.getMrchCategory();
        appDescSingular = aAppDescSingular;
        appDescPlural = aAppDescPlural;
    }

    /**
     * Minimal constructor, without app descriptions.
     * 
     * @param aMrchId The id that can be used to obtain a price.
     * @param aMrchDesc The generic product description found from the price request.
     * @param aProductType The product type, used to obtain the price and description.
     * @param aMrchCategory The category, used to obtain the price and description.
     */
    public Merchandise(Long aMrchId, String aMrchDesc, String aProductType, String aMrchCategory)
    {
        mrchId = aMrchId;
        mrchDesc = aMrchDesc;
        productType = aProductType;
        mrchCategory = aMrchCategory;
    }

    /**
     * Full constructor, including app descriptions.
     * 
     * @param aMrchId The id that can be used to obtain a price.
     * @param aMrchDesc The generic product description found from the price request.
     * @param aProductType The product type, used to obtain the price and description.
     * @param aMrchCategory The category, used to obtain the price and description.
     * @param aAppDescSingular the singular description of the item.
     * @param aAppDescPlural the plural description of the item.
     */
    private Merchandise(Long aMrchId, String aMrchDesc, String aProductType, String aMrchCategory,
                        String aAppDescSingular, String aAppDescPlural)
    {
        mrchId = aMrchId;
        mrchDesc = aMrchDesc;
        productType = aProductType;
        mrchCategory = aMrchCategory;
        appDescSingular = aAppDescSingular;
        appDescPlural = aAppDescPlural;
    }

    /**
     * App descriptions are ignored, so two items that differ only in localized text are equal.
     * hashCode uses the same four fields.
     */
    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        Merchandise other = (Merchandise) obj;
        if (mrchCategory == null)
        {
            if (other.mrchCategory != null)
            {
                return false;
            }
        }
        else if (!mrchCategory.equals(other.mrchCategory))
        {
            return false;
        }
        if (productType == null)
        {
            if (other.productType != null)
            {
                return false;
            }
        }
        else if (!productType.equals(other.productType))
        {
            return false;
        }
        if (mrchDesc == null)
        {
            if (other.mrchDesc != null)
            {
                return false;
            }
        }
        else if (!mrchDesc.equals(other.mrchDesc))
        {
            return false;
        }
        if (mrchId == null)
        {
            if (other.mrchId != null)
            {
                return false;
            }
        }
        else if (!mrchId.equals(other.mrchId))
        {
            return false;
        }
        return true;
    }

    public String getAppDescPlural()
    {
        return appDescPlural;
    }

    public String getAppDescSingular()
    {
        return appDescSingular;
    }

    /**
     * Attempts to returns a localized string description for the merchandise or
     * the generic mrch_desc.
     * 
     * @param numberOfItems the number of items that are being considered.
     * @return The correct singular or plural description based on the number of
     *         items.
     */
    public String getLocalizedDesc(int numberOfItems)
    {
        String description;

        if (BranetecUtils.isEmpty(appDescSingular) || BranetecUtils.isEmpty(appDescPlural))
        {
            description = mrchDesc;
        }
        else
        {
            description = numberOfItems > 1 ? appDescPlural : appDescSingular;
        }
        return description;
    }

    /**
     * @return the mrch_category for this merchandise element.
     */
    public String getMrchCategory()
    {
        return mrchCategory;
    }

    /**
     * @return the mrch_desc for this merchandise element.
     */
    public String getMrchDesc()
    {
        return mrchDesc;
    }

    /**
     * @return the mrchId for this merchandise element.
     */
    public Long getMrchId()
    {
        return mrchId;
    }

    /**
     * @return the mrch_product_type for this merchandise element.
     */
    public String getProductType()
    {
        return productType;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mrchCategory == null) ? 0 : mrchCategory.hashCode());
        result = prime * result + ((productType == null) ? 0 : productType.hashCode());
        result = prime * result + ((mrchDesc == null) ? 0 : mrchDesc.hashCode());
        result = prime * result + ((mrchId == null) ? 0 : mrchId.hashCode());
        return result;
    }

    /**
     * Converts this object to a JSONObject.
     */
    public JSONObject toJSON() throws JSONException
    {
        JSONObject json = new JSONObject();
        JsonHelper.put(json, MRCHID, mrchId);
        JsonHelper.put(json, MRCH_DESC, mrchDesc);
        JsonHelper.put(json, MRCH_PRODUCT_TYPE, productType);
        JsonHelper.put(json, MRCH_CATEGORY, mrchCategory);
        try
        {
            JsonHelper.put(json, APP_MRCH_DESC_SINGULAR, appDescSingular);
            JsonHelper.put(json, APP_MRCH_DESC_PLURAL, appDescPlural);
        }
        catch (JSONException e)
        {
            // The app descriptions are optional; failures here are ignored.
        }
        return json;
    }

    /**
     * Category and app descriptions are not included.
     */
    @Override
    public String toString()
    {
        return "mrchId=" + mrchId + ";mrchDesc=" + mrchDesc + ";mrchProductType=" + productType
               + ";";
    }
}
