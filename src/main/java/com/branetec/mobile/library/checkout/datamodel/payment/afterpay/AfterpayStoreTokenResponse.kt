/*
 * Gson-mapped reply to storing an Afterpay token: an optional payment record plus a status
 * carrying a result code. All fields are nullable, so callers must handle missing values.
 */
package com.branetec.mobile.library.checkout.datamodel.payment.afterpay

import com.google.gson.annotations.SerializedName

data class AfterpayStoreTokenResponse(val payment: Payment?,
                                      val status: Status?) {

    /**
     * The id is read from the JSON key "_id". The tokens map reuses AfterpayTokenDetails.Token for
     * each entry.
     */
    data class Payment(val context: String?,
                       val accountId: String?,

                       @SerializedName("_id")
                       val id: Long?,
                       val tokens: Map<String, AfterpayTokenDetails.Token>?,
                       val testAccount: Boolean?,
                       val functionalTest: Boolean?)

    data class Status(val resultCode: String?)
}
