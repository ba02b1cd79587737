package com.branetec.mobile.library.checkout.datamodel.account

/**
 * Visit count and last login date of the logged-in account on one site
 */
data class VisitsInfo(

    var visitCount: Int = 0,
    var lastLoginDate: String = ""

)
