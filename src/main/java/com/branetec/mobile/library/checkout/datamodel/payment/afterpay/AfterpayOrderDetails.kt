/*
 * Holds an Afterpay order's account, order id, requested amount, return and cancel URLs and
 * optional shipping address; orderId, returnURL and cancelURL have no defaults, so callers must
 * pass them, even as null.
 */
package com.branetec.mobile.library.checkout.datamodel.payment.afterpay

/**
 * Data class holding the Afterpay order details
 */
data class AfterpayOrderDetails(
    val context: String? = null,
    val accountId: String? = null,
    val orderId: Long?,
    val requestAmount: Double? = null,
    val returnURL: String?,
    val cancelURL: String?,
    val shippingAddress: ShippingAddress? = null
) {
    /**
     * Every field is nullable but has no default, so all twelve must be given at construction.
     */
    data class ShippingAddress(
        val firstname: String?,
        val lastname: String?,
        val street1: String?,
        val street2: String?,
        val street3: String?,
        val city: String?,
        val county: String?,
        val state: String?,
        val country: String?,
        val postalcode: String?,
        val email: String?,
        val phone: String?
    )
}
