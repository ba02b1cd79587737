package com.branetec.mobile.library.checkout.datamodel.account

/**
 * Contains the basic account data
 *  All defaults are empty string "";
 */
data class AccountCore (
    var typeCode: String = "",
    var languageCode: String = "",
    var lastLoginDate: String = ""
)
