package com.branetec.mobile.library.checkout.datamodel.payment.afterpay

/**
 * Data class for the Afterpay configuration
 * @param minimumAmount - Minimum amount of an order (Eligibility threshold)
 * @param maximumAmount - Maximum amount of an order (Eligibility threshold)
 * @param currencyCode - Currency for total order amount.
 * @param resultCode - Validation for Afterpay Response
 */
data class AfterpayConfiguration(
    val minimumAmount: String?,
    val maximumAmount: String?,
    val currencyCode: String?,
    val resultCode: String?,
    var showAfterpayPricing: Boolean = true
) {
    /**
     * Valid only when resultCode matches "ok" in any case (null fails) and all three other strings
     * are non-empty; the amounts are never parsed, so non-numeric text still passes.
     */
    val isValid: Boolean
        get() = (resultCode.equals("ok", true)) and
                (!minimumAmount.isNullOrEmpty()) and
                (!maximumAmount.isNullOrEmpty()) and
                (!currencyCode.isNullOrEmpty())
}
