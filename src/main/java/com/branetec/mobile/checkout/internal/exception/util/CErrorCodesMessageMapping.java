/*
 * Maps server error codes, mostly coupon and promotion failures, to Android string resource ids
 * for user messages. The map is filled once in the static block and only read afterwards. Any code
 * not in the map gets a generic could-not-be-applied message.
 */
package com.branetec.mobile.checkout.internal.exception.util;

import com.branetec.mobile.R;

import java.util.HashMap;
import java.util.Map;

/**
 * This class contains mapping for error code vs user friendly messages.
 */

public class CErrorCodesMessageMapping {
	
	/**
	 * Keys are exact, case-sensitive server error codes and values are R.string ids.
	 */
	private static final Map<String,Integer> mapErrorCodeMessageMapping;
	
	
	static {

		mapErrorCodeMessageMapping = new HashMap<String,Integer>();
		
		// For coupon code
		mapErrorCodeMessageMapping.put("PreviouslyDiscounted", R.string.sf_coupon_code_previously_discounted_err);
		mapErrorCodeMessageMapping.put("NoMatchingSkus", R.string.sf_coupon_code_no_matching_skus_err);
		mapErrorCodeMessageMapping.put("NoMatchingDeliveryOption", R.string.sf_coupon_code_no_matching_delivery_option_err);
		mapErrorCodeMessageMapping.put("NoShippingAmountToDiscount", R.string.sf_coupon_code_no_shipping_amount_to_discount_err);
		mapErrorCodeMessageMapping.put("InsufficientOrderAmount", R.string.sf_coupon_code_in_sufficient_order_amount_err);
		mapErrorCodeMessageMapping.put("ComputedDiscountIsZero", R.string.sf_coupon_code_computed_discount_is_zero_err);
		mapErrorCodeMessageMapping.put("InsufficientSkuQuantity", R.string.sf_coupon_code_insufficient_sku_quantity_err);
		mapErrorCodeMessageMapping.put("GrantingPromotionError", R.string.sf_coupon_code_granting_promotion_error_err);
		mapErrorCodeMessageMapping.put("InvalidPromotionTime", R.string.sf_coupon_code_invalid_promotion_time_err);
		mapErrorCodeMessageMapping.put("InvalidPromotion", R.string.sf_coupon_code_invalid_promotion_err);
		mapErrorCodeMessageMapping.put("PromotionUseCountExceeded", R.string.sf_coupon_code_promotion_use_count_exceeded_err);
		mapErrorCodeMessageMapping.put("PromotionUseUntilDateExceeded", R.string.sf_coupon_code_promotion_use_until_date_exceeded_err);
        // Invalid Coupon
		mapErrorCodeMessageMapping.put("BadPromotionConfiguration", R.string.sf_coupon_code_bad_promotion_configuration_err);
		mapErrorCodeMessageMapping.put("PromotionNotActive", R.string.sf_coupon_code_promotion_not_active_err);
		// UnknownError has its own generic coupon message, which differs from the fallback used
		// for codes missing from the map.
		mapErrorCodeMessageMapping.put("UnknownError", R.string.sf_coupon_code_generic_error);
	}
	
	public static int getUserFriendlyErrorMessage(final String errorCode) {
		
		// containsKey is checked before get because get on a missing key gives null, and unboxing
		// that null into the int return would throw. A null code is not a key, so it also gets the
		// fallback.
		if(mapErrorCodeMessageMapping.containsKey(errorCode)) {
			return mapErrorCodeMessageMapping.get(errorCode);
		}
		
		return R.string.sf_coupon_code_could_not_be_applied_message;
	}
}
