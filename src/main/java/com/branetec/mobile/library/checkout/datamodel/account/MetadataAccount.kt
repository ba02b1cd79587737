package com.branetec.mobile.library.checkout.datamodel.account

/**
 * Metadata of the logged-in account, such as its preferred payment type
 */
data class MetadataAccount(
    var preferedPaymentType: String = ""
)
