/*
 * Looks up a SKU's pickup time in the Gson-parsed P2S or S2S maps. Each lookup scans the map
 * values for an id matching ignoring case and takes the first key of that entry's pickupTimes map.
 * It returns that key raw or reformatted through formatDate, and an empty string when nothing
 * matches.
 */
package com.branetec.mobile.library.checkout.datamodel.retail

import com.google.gson.annotations.SerializedName
import com.branetec.mobile.library.commons.logging.Logger
import java.text.SimpleDateFormat

data class RetailPickupSku(
	@SerializedName("P2S")
	val p2S: Map<String, RetailSkuCommerceProduct>? = null,
	@SerializedName("S2S")
	val s2S: Map<String, RetailSkuCommerceProduct>? = null
){
	/**
	 * Only the first key in the map's iteration order is used; a null skuId matches an entry only
	 * if that entry's id is also null.
	 */
	fun getPrintToStorePickupTimes(skuId: String?, dateFormat: String): String {
		p2S?.let {
			for ((_, value) in it) {
				if (value.id.equals(skuId, true)) {

					value.pickupTimes?.let {
						for (key in it.keys) {
							return formatDate(key, dateFormat)
						}
					}
				}
			}
		}
		return ""
	}

	/**
	 * Same search as the P2S lookup, but over S2S with a non-null skuId.
	 */
	fun getShipToStorePickupTimes(skuId: String, dateFormat: String): String {
		s2S?.let {
			for ((_, value) in it) {
				if (value.id.equals(skuId, true)) {

					val times = value.pickupTimes
					if (times != null) {
						for (key in times.keys) {
							return formatDate(key, dateFormat)
						}
					}
				}
			}
		}
		return ""
	}

	/**
	 * Returns the matched P2S key exactly as stored, without any date formatting.
	 */
	fun getSkuPickupTime(skuId: String?): String {
		p2S?.let {
			for ((_, value) in it) {
				if (value.id.equals(skuId, true)) {

					value.pickupTimes?.let {
						for (key in it.keys) {
							return key
						}
					}
				}
			}
		}
		return ""
	}

	/**
	 * Keys are parsed as timestamps with milliseconds and a numeric zone offset such as +0000.
	 */
	private fun formatDate(storePickupTime: String, dateFormat: String): String {
		return formatDate(storePickupTime, "yyyy-MM-dd'T'HH:mm:ss.SSSZ", dateFormat)
	}

	/**
	 * A blank time returns empty, and a blank input pattern returns the time unchanged.
	 */
	fun formatDate(storePickupTime: String, dateInFormat: String, dateOutFormat: String): String {
		if (storePickupTime.isNotBlank()) {
			if (dateInFormat.isBlank())
				return storePickupTime
			val formatter = SimpleDateFormat(dateInFormat)

			// Used only when no output pattern is given.
			var dateformatOutput = SimpleDateFormat("hh:mm aa EEE MMM d")
			if (!dateOutFormat.isBlank())
				dateformatOutput = SimpleDateFormat(dateOutFormat)

			try {
				var myDate = formatter.parse(storePickupTime)!!
				// Uppercases the day-period marker, so "09:15 am" becomes "09:15 AM".
				return dateformatOutput.format(myDate).toString().replace("am", "AM").replace("pm", "PM")

			} catch (e: Exception) {
				Logger.d("Exception parsing date: " + e.message)
				Logger.e(e)
				// On a parse failure, the error is logged and the original string is shown
				// unchanged.
				return storePickupTime
			}
		}
		return ""
	}
}
