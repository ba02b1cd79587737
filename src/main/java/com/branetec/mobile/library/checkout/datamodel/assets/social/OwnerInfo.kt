package com.branetec.mobile.library.checkout.datamodel.assets.social

import com.google.gson.annotations.SerializedName

/**
 * Stores an owner's information.
 */
data class OwnerInfo(
    @SerializedName("dc")
    val dc: String?,
    /** Owner’s last name */
    @SerializedName("lastName")
    val lastName: String?,
    /** Owner’s account id */
    @SerializedName("accountId")
    val accountId: Long?,
    /** Owner’s email address */
    @SerializedName("email")
    val email: String?,
    /** Owner’s firstname */
    @SerializedName("firstName")
    val firstName: String?
)
