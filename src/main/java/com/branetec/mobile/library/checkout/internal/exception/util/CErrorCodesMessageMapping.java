/*
 * Turns coupon error codes into Android string resource ids for messages shown to the user. A
 * static table is filled once when the class loads, mapping each known code to its resource.
 * getUserFriendlyErrorMessage looks a code up there and falls back to a general could-not-apply
 * message for any code the table lacks.
 */
package com.branetec.mobile.library.checkout.internal.exception.util;

import com.branetec.mobile.library.R;

import java.util.HashMap;
import java.util.Map;

public class CErrorCodesMessageMapping {
    /**
     * Written only in the static initializer and only read afterwards, so lookups need no locking
     * once class initialization has finished.
     */
    private static final Map<String, Integer> mapErrorCodeMessageMapping =
            new HashMap<String, Integer>();

    static {
    		// Keys match exactly and case-sensitively, so "previouslydiscounted" would miss this
    		// entry and get the fallback message.
    		mapErrorCodeMessageMapping.put("PreviouslyDiscounted",
                    R.string.sf_coupon_code_previously_discounted_err);
            mapErrorCodeMessageMapping.put("NoMatchingSkus",
                    R.string.sf_coupon_code_no_matching_skus_err);
            mapErrorCodeMessageMapping.put("NoMatchingDeliveryOption",
                    R.string.sf_coupon_code_no_matching_delivery_option_err);
            mapErrorCodeMessageMapping.put("NoShippingAmountToDiscount",
                    R.string.sf_coupon_code_no_shipping_amount_to_discount_err);
            mapErrorCodeMessageMapping.put("InsufficientOrderAmount",
                    R.string.sf_coupon_code_in_sufficient_order_amount_err);
            mapErrorCodeMessageMapping.put("ComputedDiscountIsZero",
                    R.string.sf_coupon_code_computed_discount_is_zero_err);
            mapErrorCodeMessageMapping.put("InsufficientSkuQuantity",
                    R.string.sf_coupon_code_insufficient_sku_quantity_err);
            mapErrorCodeMessageMapping.put("GrantingPromotionError",
                    R.string.sf_coupon_code_granting_promotion_error_err);
            mapErrorCodeMessageMapping.put("InvalidPromotionTime",
                    R.string.sf_coupon_code_invalid_promotion_time_err);
            mapErrorCodeMessageMapping.put("InvalidPromotion",
                    R.string.sf_coupon_code_invalid_promotion_err);
            mapErrorCodeMessageMapping.put("PromotionUseCountExceeded",
                    R.string.sf_coupon_code_promotion_use_count_exceeded_err);
            mapErrorCodeMessageMapping.put("PromotionUseUntilDateExceeded",
                    R.string.sf_coupon_code_promotion_use_until_date_exceeded_err);
            mapErrorCodeMessageMapping.put("BadPromotionConfiguration",
                    R.string.sf_coupon_code_bad_promotion_configuration_err);
            mapErrorCodeMessageMapping.put("PromotionNotActive",
                    R.string.sf_coupon_code_promotion_not_active_err);
            // UnknownError has its own generic coupon message, distinct from the fallback returned
            // for codes missing from the table.
            mapErrorCodeMessageMapping.put("UnknownError",
                    R.string.sf_coupon_code_generic_error);
    	
    }

    /**
     * Returns the user-friendly error message for argument code
     *
     * @param code
     *            The ecommerce code which needs to be rendered to the user.
     * @return the string resource id of the message
     */
    public static int getUserFriendlyErrorMessage(String code) {
        // Checking containsKey before get avoids unboxing a null Integer, which would throw
        // NullPointerException for unmapped codes. A null code is handled too: HashMap accepts
        // null keys, and since none is stored, null takes the fallback. Example: "NoMatchingSkus"
        // returns sf_coupon_code_no_matching_skus_err, while "Expired" returns
        // sf_coupon_code_could_not_be_applied_message.
        if (mapErrorCodeMessageMapping.containsKey(code)) {
            return mapErrorCodeMessageMapping.get(code);
        } else {
            return R.string.sf_coupon_code_could_not_be_applied_message;
        }
    }
}
