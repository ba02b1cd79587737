/*
 * A flat set of optional string attributes about the user. Each event sets only the ones it needs
 * and leaves the rest null.
 */
package com.branetec.mobile.library.checkout.internal.reporting.Analytics.property.account

import com.google.gson.annotations.SerializedName

class ProfileInfo {

    /**
     * The events shown set this to YES or NO.
     */
    @SerializedName("loginState")
    var loginState: String? = null

    @SerializedName("marketingOptIn")
    var marketingOptIn: String? = null

    @SerializedName("regType")
    var regType: String? = null

    @SerializedName("userAccount")
    var userAccount: String? = null

    @SerializedName("userPurchaseClass")
    var userPurchaseClass: String? = null

    @SerializedName("userType")
    var userType: String? = null
}
