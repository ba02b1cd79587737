package com.branetec.mobile.library.checkout.datamodel.account

import com.google.gson.annotations.SerializedName

/**
 * Visit information of the logged-in account, per regional site
 */
data class AccountVisits(

    var sourceContext: String = "",
    @SerializedName("/hp/sf/sf-us/branetec-us")
    var visitsInfoUS: VisitsInfo? = null,
    @SerializedName("/hp/sf/sf-uk/branetec-uk")
    var visitsInfoUK: VisitsInfo? = null,
    @SerializedName("/hp/sf/branetec_ie/snapfishie")
    var visitsInfoIE: VisitsInfo? = null,
    @SerializedName("/hp/sf/branetec_au/snapfishau")
    var visitsInfoAU: VisitsInfo? = null,
    @SerializedName("/hp/sf/branetec_nz/snapfishnz")
    var visitsInfoNZ: VisitsInfo? = null,
    @SerializedName("/hp/sf/branetec_de/snapfishde")
    var visitsInfoDE: VisitsInfo? = null,
    @SerializedName("/hp/sf/branetec_fr/snapfishfr")
    var visitsInfoFR: VisitsInfo? = null,
    @SerializedName("/hp/sf/branetec_it/snapfishit")
    var visitsInfoIT: VisitsInfo? = null
)
