/*
 * Tells whether a SKU's builder product sub-category equals "allInOneCard", ignoring case.
 */
package com.branetec.mobile.library.builder.util;

import com.branetec.android.generated.v2.bean.SKUInfo;

public class SealAndSendUtil {

	public static String BUILDER_PRODUCT_SUB_CAT_ALL_IN_ONE="allInOneCard";
	
	/**
	 * A null SKU, attributes or sub-category gives false.
	 */
	public boolean isSealAndSendSku(SKUInfo sku){
		if(sku!=null && sku.getAttributes()!=null && sku.getAttributes().getBuilderProductSubCategory()!=null){
			if(sku.getAttributes().getBuilderProductSubCategory().equalsIgnoreCase(BUILDER_PRODUCT_SUB_CAT_ALL_IN_ONE)) {
				return true;
			}
		}
		return false;
	}
	
}
