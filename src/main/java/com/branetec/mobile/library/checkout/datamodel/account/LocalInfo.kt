package com.branetec.mobile.library.checkout.datamodel.account

import com.google.gson.annotations.SerializedName

/**
 * Class that represents all the data related to
 * the account logged on the current mobile app
 */
data class LocalInfo (
    var countryContext: String = "",
    @SerializedName("core")
    var core: AccountCore? = null,
    @SerializedName("system")
    var system: AccountSystem? = null,
    @SerializedName("metadata")
    var metadata: MetadataAccount? = null,
    @SerializedName("visits")
    var visits: AccountVisits? = null


    )
