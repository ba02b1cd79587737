/*
 * Carries a token reply as nullable fields: the amount, order id, return and cancel URLs, a
 * payment token with its expiry, a redirect checkout URL, a result code and a shipping address.
 */
package com.branetec.mobile.library.checkout.datamodel.payment.afterpay

/**
 * expires stays a plain String and is never parsed into a date. shippingAddress reuses
 * AfterpayOrderDetails.ShippingAddress.
 */
data class AfterpayTokenResponse(val context: String?,
                                 val requestAmount: Double?,
                                 val accountId: String?,
                                 val orderId: Long?,
                                 val returnURL: String?,
                                 val cancelURL: String?,
                                 val paymentToken: String?,
                                 val expires: String?,
                                 val redirectCheckoutUrl: String?,
                                 val resultCode: String?,
                                 val shippingAddress: AfterpayOrderDetails.ShippingAddress?)
