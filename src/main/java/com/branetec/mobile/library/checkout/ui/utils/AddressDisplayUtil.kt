/*
 * Converts shipping addresses to and from JSON strings, and builds display text for addresses,
 * recipient names and delivery estimates. The address builders append only the fields that are not
 * null or empty, each with its own separator. They return null when nothing was appended and ""
 * when an exception is caught and logged. The country is shown only when isLocalAddress is false,
 * and it goes through the GB-to-UK mapping. isLocalAddress reads the active session's context, so
 * these builders need a session.
 */
package com.branetec.mobile.library.checkout.ui.utils

import android.content.Context

import com.branetec.android.generated.v2.bean.AddressType
import com.branetec.android.generated.v2.bean.Order
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.datamodel.address.Contact
import com.branetec.mobile.library.checkout.datamodel.delivery.EstimatedDeliveryDateList
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager
import com.branetec.mobile.library.checkout.util.CUiUtils
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences
import com.branetec.mobile.library.commons.logging.Logger

import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

class AddressDisplayUtil {

    /**
     * Parses a JSON string into an AddressType. Null input, an empty string and malformed JSON all
     * give null; only the JSON error is logged.
     */
    fun convert2ShippingType(shippingAddress: String?): AddressType? {
        if (shippingAddress == null) {
            return null
        }
        var result: AddressType? = null
        if (shippingAddress != "") {
            try {
                val jsonObj = JSONObject(shippingAddress)
                result = AddressType.newFromJSON(jsonObj)
            } catch (e: JSONException) {
                Logger.e("unable to conver to ShippingType: ${e.message}");
            }
        }
        return result;
    }

    /**
     * Serializes an address to JSON text. A null address or a serialization error gives "", and
     * convert2ShippingType maps "" back to null.
     */
    fun convertShippingType2String(addressType: AddressType?): String? {
        try {
            if (addressType != null) {
                val jsonObj = addressType.toJSON()
                return jsonObj.toString()
            }
        } catch (e: JSONException) {
            Logger.e("cannot convert shipping type to string: ", e)
        }
        return ""
    }

    /**
     * Only the code "GB" is changed, to "UK"; any other country code is returned as it is.
     */
    private fun fixUK_CountryCode(shipAddr: AddressType): String {
        return if (shipAddr.country == "GB") "UK" else shipAddr.country
    }

    /**
     * Only the first ship bin's delivery option is matched, and the first estimate with that
     * option wins. If the cart has no ship bins or no estimate matches, the fixed "4-15 days" text
     * is returned.
     */
    fun getEstimatedDeliveryDateForDeliveryOption(estimatedDeliveryDateList: EstimatedDeliveryDateList, cart: Order, datePattern: String): String {
        var estimatedDate = "4-15 days"
        if (cart.shipBinsList != null && cart.shipBinsList.size != 0) {
            val deliveryOption = cart.shipBinsList[0].deliveryOption
            for (estimate in estimatedDeliveryDateList.deliveryDates) {
                if (estimate.deliveryOption == deliveryOption) {
                    estimatedDate = CUiUtils.getFormattedDeliveryDate(estimate.maxEstimatedDeliveryDate, datePattern)
                    break
                }
            }
        }
        return estimatedDate
    }

    /**
     * Example: city "Leeds", empty state, zip "LS1" and country "GB", with an app locale in
     * another country, gives "Leeds LS1 UK". When city and state are both empty, the zip's leading
     * space starts the result.
     */
    fun getCityStateZipAddressDisplay(shippingAddress: AddressType): String? {
        try {
            val streetAddrDisplay = StringBuffer()
            if (!shippingAddress.city.isNullOrEmpty()) {
                streetAddrDisplay.append(shippingAddress.city)
            }
            if (!shippingAddress.state.isNullOrEmpty()) {
                // The comma goes between city and state only when both exist, so a state alone has
                // no leading comma.
                if (!shippingAddress.city.isNullOrEmpty()) {
                    streetAddrDisplay.append(", ")
                }
                streetAddrDisplay.append(shippingAddress.state)
            }
            if (!shippingAddress.zip.isNullOrEmpty()) {
                streetAddrDisplay.append(" " + shippingAddress.zip)
            }
            if (!isLocalAddress(shippingAddress)) {
                if (shippingAddress.country != null && shippingAddress.country != Locale.US.toString()) {
                    streetAddrDisplay.append(" " + fixUK_CountryCode(shippingAddress))
                }
            }
            return if (streetAddrDisplay.isNotEmpty()) streetAddrDisplay.toString() else null
        } catch (e: Exception) {
            Logger.e(e)
        }

        return ""
    }

    /**
     * Each part is trimmed of characters at or below a space. For example, company "Acme" with
     * line1 "1 Main St" gives "Acme, 1 Main St". A company name alone leaves a trailing ", ".
     */
    fun getStreetAddressDisplay(shippingAddress: AddressType): String? {
        try {
            val streetAddrDisplay = StringBuffer()
            shippingAddress.companyName?.let {
                if(!it.isNullOrEmpty()){
                   val displayCompanyName = it.trim { c -> c <= ' ' }
                    streetAddrDisplay.append(displayCompanyName + ", ")
                }
            }
            shippingAddress.line1?.let {
                if(!it.isNullOrEmpty()) {
                    val displayLine1 = it.trim { c -> c <= ' ' }
                    streetAddrDisplay.append(displayLine1)
                }
            }
            shippingAddress.line2?.let {
                if(!it.isNullOrEmpty()){
                    val displayLine2 = it.trim { c -> c <= ' ' }
                    streetAddrDisplay.append(" " + displayLine2)
                }
            }
            shippingAddress.line3?.let {
                if(!it.isNullOrEmpty()){
                    val displayLine3 = it.trim { c -> c <= ' ' }
                    streetAddrDisplay.append(" " + displayLine3)
                }
            }
            return if (streetAddrDisplay.isNotEmpty()) streetAddrDisplay.toString() else null

        } catch(e: Exception) {
            Logger.e(e)
        }

        return ""
    }

    /**
     * Each contact adds either its address's first and last name or the text of its first line.
     * For example, a contact with first name "F" and last name "L", then a text-only contact "T",
     * gives "F L, T".
     */
    fun getListOfRecipientNames(addresses: List<Contact>): String? {
        var remaining = addresses.size
        val stringBuffer = StringBuffer()
        for (contact in addresses) {
            // remaining counts the contacts after this one, so no ", " follows the last entry.
            remaining--
            val address = contact.addressType
            if (address != null) {
                if (address.firstName != null) {
                    stringBuffer.append(address.firstName)
                }
                // This checks the whole buffer, not the current name. A later contact with no
                // first name still gets a space after the previous separator.
                if (stringBuffer.isNotEmpty()) {
                    stringBuffer.append(" ")
                }
                if (address.lastName != null) {
                    stringBuffer.append(address.lastName)
                }
            }
            else if (contact.linesOfText != null) {
                val linesOfText = contact.linesOfText
                if(!linesOfText!!.isEmpty()) {
                    stringBuffer.append(contact.linesOfText!![0].text)
                }
            }
            if (remaining > 0 && stringBuffer.isNotEmpty()) {
                stringBuffer.append(", ")
            }
        }
        return if (stringBuffer.isNotEmpty()) stringBuffer.toString() else null
    }

    /**
     * Reads the PO box flag from a boolean resource. It falls back to true if the lookup throws.
     */
    fun canShipToPOBox(context: Context): Boolean {
        var result = true
        try {
            result = context.resources.getBoolean(R.bool.sf_can_deliver_to_po_box)
        } catch (e: Exception) {
            Logger.e(e)
        }

        return result
    }

    /**
     * Each non-null value is appended unless it is ".". A space is then added whenever the buffer
     * is non-empty, so the result ends with a space. For example, ("F", ".", "L") gives "F  L ":
     * the skipped "." still adds a space. Each value is logged at debug level.
     */
    fun manageNameDisplay(vararg vals: String?): String? {
        val addrDisplay = StringBuffer()
        for (i in vals) {
            Logger.d("user name is: $i")
            if (i != null) {
                if (i != ".") {
                    addrDisplay.append(i)
                }
                if (addrDisplay.isNotEmpty()) {
                    addrDisplay.append(" ")
                }
            }
        }
        return if (addrDisplay.isNotEmpty()) addrDisplay.toString() else null
    }

    /**
     * Combines the street part of getStreetAddressDisplay with the city, state, zip and country
     * part of getCityStateZipAddressDisplay, using the same rules. For example, line1 "1 Main St",
     * city "Leeds", zip "LS1" and country "GB" give "1 Main St, Leeds LS1 UK".
     */
    fun manageStreetAddressDisplay(shippingAddress: AddressType): String? {
        try {
            val addrDisplay = StringBuffer()
            if (!shippingAddress.companyName.isNullOrEmpty()) {
                val displayCompanyName = shippingAddress.companyName!!.trim { it <= ' ' }
                addrDisplay.append(displayCompanyName + ", ")
            }
            if (!shippingAddress.line1.isNullOrEmpty()) {
                val displayLine1 = shippingAddress.line1!!.trim { it <= ' ' }
                addrDisplay.append(displayLine1)
            }
            if (!shippingAddress.line2.isNullOrEmpty()) {
                val displayLine2 = shippingAddress.line2!!.trim { it <= ' ' }
                addrDisplay.append(" $displayLine2")
            }
            if (!shippingAddress.line3.isNullOrEmpty()) {
                val displayLine3 = shippingAddress.line3!!.trim { it <= ' ' }
                addrDisplay.append(" $displayLine3")
            }
            // The ", " joining the two parts is added only after a non-empty street part. An
            // address with only a city does not start with a comma.
            if (addrDisplay.isNotEmpty()) {
                addrDisplay.append(", ")
            }
            if (!shippingAddress.city.isNullOrEmpty()) {
                addrDisplay.append(shippingAddress.city)
            }
            if (!shippingAddress.state.isNullOrEmpty()) {
                if (!shippingAddress.city.isNullOrEmpty()) {
                    addrDisplay.append(", ")
                }
                addrDisplay.append(shippingAddress.state)
            }
            if (!shippingAddress.zip.isNullOrEmpty()) {
                addrDisplay.append(" " + shippingAddress.zip)
            }
            if (!isLocalAddress(shippingAddress)) {
                if (shippingAddress.country != null && shippingAddress.country != Locale.US.toString()) {
                    addrDisplay.append(" " + fixUK_CountryCode(shippingAddress))
                }
            }
            Logger.d("user address is: $addrDisplay")
            return if (addrDisplay.isNotEmpty()) addrDisplay.toString() else null
        } catch (e: Exception) {
            Logger.e(e)
        }

        return ""
    }

    /**
     * An address counts as local when its country equals the country of the app locale. A null
     * country is never local.
     */
    private fun isLocalAddress(shipAddr: AddressType): Boolean {
        val appLocale = CommonSettingsPreferences.getAppLocale(CSessionManager.getActiveSession().context)
        val countryCode = appLocale.country
        return shipAddr.country != null && shipAddr.country == countryCode
    }

    /**
     * Null and "" both count as empty.
     */
    fun isNonEmptyString(aString: String?): Boolean {
        return !aString.isNullOrEmpty()
    }

    /**
     * Needs line1 or line2, plus city and zip. State and country are not checked, so an address
     * without them can still be complete.
     */
    fun isCompleteAddress(anAddress: AddressType?): Boolean {
        return anAddress != null &&
                (isNonEmptyString(anAddress.line1) || isNonEmptyString(anAddress.line2)) &&
                isNonEmptyString(anAddress.city) &&
                isNonEmptyString(anAddress.zip)
    }

}
