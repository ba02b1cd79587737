/*
 * Groups Token entries, each pairing a processor with a token string, in a string-keyed map.
 * context and accountId default to null.
 */
package com.branetec.mobile.library.checkout.datamodel.payment.afterpay

data class AfterpayTokenDetails(val context: String? = null,
                                val accountId: String? = null,
                                val tokens: Map<String, Token>?) {

    data class Token(val processor: String?,
                     val token: String?)
}
