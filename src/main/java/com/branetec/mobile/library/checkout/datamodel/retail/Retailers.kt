/*
 * Wraps a single map from each retailer key to that retailer's attributes.
 */
package com.branetec.mobile.library.checkout.datamodel.retail

import com.google.gson.annotations.SerializedName

data class Retailers(@SerializedName("retailers") val retailers: Map<String, RetailerAttributes>? = null)
