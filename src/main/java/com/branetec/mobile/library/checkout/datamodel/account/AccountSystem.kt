/*
 * Holds an account's creation and update dates as strings, empty by default.
 */
package com.branetec.mobile.library.checkout.datamodel.account

data class AccountSystem(
    var createDate: String = "",
    var updateDate: String = ""
)
