/*
 * Maps server fault code strings to string resource ids for user-facing coupon error messages. The
 * map is filled once in a static initializer when the class loads and is read only through the
 * single lookup method. Codes are matched exactly and case-sensitively. An unknown code yields 0
 * instead of an id, so callers must check for 0 before resolving a message.
 */
package com.branetec.internal.exception.util;

import com.branetec.StringIds;

import java.util.HashMap;
import java.util.Map;

public class CErrorCodesMessageMapping 
{
	/**
	 * Written only in the static block and never exposed, so the set of codes is fixed after class
	 * loading; keys are the raw fault strings and values are StringIds constants.
	 */
	private static final Map<String, Integer> mapErrorCodeMessageMapping;
	static
	{
		mapErrorCodeMessageMapping=new HashMap<String, Integer>();
		mapErrorCodeMessageMapping.put("PreviouslyDiscounted", StringIds.sf_coupon_code_previously_discounted_err);
		mapErrorCodeMessageMapping.put("NoMatchingDeliveryOption", StringIds.sf_coupon_code_no_matching_skus_err);
		mapErrorCodeMessageMapping.put("NoMatchingDeliveryOption", StringIds.sf_coupon_code_no_matching_delivery_option_err);
		mapErrorCodeMessageMapping.put("NoShippingAmountToDiscount", StringIds.sf_coupon_code_no_shipping_amount_to_discount_err);
		mapErrorCodeMessageMapping.put("InsufficientOrderAmount", StringIds.sf_coupon_code_in_sufficient_order_amount_err);
		mapErrorCodeMessageMapping.put("ComputedDiscountIsZero", StringIds.sf_coupon_code_computed_discount_is_zero_err);
		mapErrorCodeMessageMapping.put("InsufficientSkuQuantity", StringIds.sf_coupon_code_insufficient_sku_quantity_err);
		mapErrorCodeMessageMapping.put("GrantingPromotionError", StringIds.sf_coupon_code_granting_promotion_error_err);
		mapErrorCodeMessageMapping.put("InvalidPromotionTime", StringIds.sf_coupon_code_invalid_promotion_time_err);
		mapErrorCodeMessageMapping.put("PromotionUseCountExceeded", StringIds.sf_coupon_code_promotion_use_count_exceeded_err);
		mapErrorCodeMessageMapping.put("PromotionUseUntilDateExceeded", StringIds.sf_coupon_code_promotion_use_until_date_exceeded_err);
		mapErrorCodeMessageMapping.put("PromotionNotActive", StringIds.sf_coupon_code_promotion_not_active_err);
		mapErrorCodeMessageMapping.put("BadPromotionConfiguration", StringIds.sf_coupon_code_bad_promotion_configuration_err);
		mapErrorCodeMessageMapping.put("NoMatchingSkus", StringIds.sf_coupon_code_no_matching_skus_err);
		mapErrorCodeMessageMapping.put("InvalidPromotion", StringIds.sf_coupon_code_invalid_err);

	}
	/**
	 * Calls containsKey before get so a missing Integer is never unboxed; a null or unmapped
	 * faultCode returns 0.
	 */
	public static int getUserFrindlyErrorMessage(String faultCode)
	{
		if(mapErrorCodeMessageMapping.containsKey(faultCode)){
			return mapErrorCodeMessageMapping.get(faultCode);
		}
		return 0;
	}
}
