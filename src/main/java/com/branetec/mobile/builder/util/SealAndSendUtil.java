/*
 * True only for SKUs whose builder product subcategory equals "allInOneCard" ignoring case; a null
 * SKU, attributes or subcategory gives false.
 */
package com.branetec.mobile.builder.util;

import com.branetec.android.generated.v2.bean.SKUInfo;

public class SealAndSendUtil
{
    public static String BUILDER_PRODUCT_SUB_CAT_ALL_IN_ONE = "allInOneCard";

    public boolean isSealAndSendSku(SKUInfo sku)
    {
        return sku != null && sku.getAttributes() != null && sku.getAttributes().getBuilderProductSubCategory() != null && sku.getAttributes().getBuilderProductSubCategory().equalsIgnoreCase(BUILDER_PRODUCT_SUB_CAT_ALL_IN_ONE);
    }
}
