/*
 * Builds the string values that go into analytics event bundles: screen names, currency codes,
 * discount names, item ids, prices and purchaser labels. Every helper sits in the companion object
 * and none keeps mutable state, so they can be called in any order. createFirebaseScreenValue
 * passes a category name through builderCategoryToScreenValue and then validateFirebaseReportValue
 * before joining it to the screen type. getPurchaseStatusForUser uses hasMadePurchase on the
 * session's account metadata to pick one of the four label constants.
 */
package com.branetec.mobile.checkout.internal.reporting.Analytics

import android.content.Context
import android.os.Bundle
import com.branetec.android.generated.v2.bean.Discount
import com.branetec.mobile.checkout.internal.biz.CatalogDataManager
import com.branetec.mobile.checkout.internal.datamodel.CSFSession
import com.branetec.mobile.checkout.util.CommonSettingsPreferences
import com.branetec.mobile.checkout.util.BranetecUtils
import com.branetec.mobile.commons.Util.CurrencyUtil

class FirebaseHelper  {
    companion object {
        val unknownPurchaser = "Unknown"
        val firstTimePurchaser = "First Time Purchaser"
        val registeredNonPurchaser = "Registered Non Purchaser"
        val repeatPurchaser = "Repeat Purchaser"

        fun addRegionalCurrencyToBundle(countryCode : String?, bundle: Bundle) {
            if (countryCode != null && !countryCode.isBlank()) {
                // The country code is lowercased for the lookup and the currency found is
                // uppercased; a null result is dropped by addToBundle.
                val code = CurrencyUtil.country_code_to_currency_map.getValue(countryCode.toLowerCase())?.toUpperCase()
                addToBundle("currency", code , bundle)
            }
        }

        fun addToBundle(key: String, value: String?, data : Bundle) {
            // TODO: Figure out what should happen when values are null or blank!
            if (value != null && !value.isBlank() && !key.isBlank()) {
                // Reached only when key and value are both non-blank, so an earlier value under
                // the key is otherwise left in place.
                data.putString(key, value)
            }
        }

        //maps a builder screen's category name to its screen value
        fun builderCategoryToScreenValue(screenCategory : String?, catalogCategoryName : String?) : String?{
            var screenName : String? = catalogCategoryName
            // A screen category other than "builder", in any letter case and including null,
            // returns the catalog name unchanged.
            if (screenCategory.equals("builder", ignoreCase = true))
                when {
                    // Under builder the catalog name must be non-null. The checks run in order, so
                    // "Greeting Cards" gives "cards" and "Mugs" falls through to "photo-gifts".
                    catalogCategoryName!!.contains("calendars", ignoreCase = true) -> screenName = "photo-calendars"
                    catalogCategoryName.contains("prints", ignoreCase = true) -> screenName = "prints"
                    catalogCategoryName.contains("cards", ignoreCase = true) -> screenName = "cards"
                    catalogCategoryName.contains("books", ignoreCase = true) -> screenName = "photo-books"
                    else -> screenName = "photo-gifts"
                }

            return screenName
        }

        fun createFirebaseScreenValue(screenType : String?, firebaseScreen : String?) : String {
            val builderValue = builderCategoryToScreenValue(screenType, firebaseScreen)
            val categoryScreenName = builderValue?.let { validateFirebaseReportValue(it) }
            // For example, "builder" with "Photo Books" gives "builder:photo-books", and a null
            // screen type gives "unknown:" plus the cleaned name.
            return String.format("%s:%s", screenType ?: "unknown", categoryScreenName ?:"unknown" )
        }

        //returns the app's country code in lower case
        fun getCountryCode(context: Context) : String {
            return BranetecUtils.mapToBranetecCountryCode(CommonSettingsPreferences.getAppLocale(context)).toLowerCase()
        }

        fun getDiscountNamesAsString(productDiscount : Discount?, shippingDiscount : Discount?, delim : String) : String {
            val names = ArrayList<String>()
            if(productDiscount?.detailsList != null)
                productDiscount.detailsList.mapTo(names) { it -> it.promotionName}
            if(shippingDiscount?.detailsList != null)
                shippingDiscount.detailsList.mapTo(names) { it -> it.promotionName}
            // distinct keeps the first occurrence in order, so a promotion listed on both the
            // product and the shipping discount appears once.
            return names.distinct().joinToString(delim)
        }

        fun getItemIdFromSkuId(skuId : String) : String {
            val pattern = Regex("\\d+")
            // Takes the first run of digits, so "sku-123-45" gives "123", and a SKU with no digits
            // gives an empty string.
            return pattern.findAll(skuId).firstOrNull()?.value ?: ""
        }

        //a value without a '.' is read as the fractional part
        fun getItemPriceFromString(originalVal : String) : Double? {
            val pattern = Regex("(\\d+(,|\\.)\\d+)|(\\d+)")
            val match = pattern.find(originalVal)
            return if (match != null) {
                // A comma is read as the decimal mark, so "$12,50" gives 12.5; a string with no
                // digits returns null.
                if(match.value.contains(".") || match.value.contains(","))
                    match.value.replace(',', '.').toDouble()
                else
                    "0.${match.value}".toDouble()

            } else {
                null
            }
        }

        private fun hasMadePurchase(session : CSFSession): Boolean {
            try {
                val lastOrderDate = session.accountInfo?.globalInfo?.metadata?.lastOrderDate
                // A non-blank last order date is what counts as a past purchase.
                if(lastOrderDate != null && !lastOrderDate.isBlank())
                    return true
            } catch (e : Exception) {
                // Any exception while reading the metadata is treated as no purchase.
                return false
            }
            return false
        }

        public fun getPurchaseStatusForUser(session : CSFSession, orderPlacedInSession : Boolean) : String
        {
            if(session.isUser)
            {
                // A user ordering in this session with no recorded order is a first-time
                // purchaser, a recorded order makes a repeat purchaser, and any other user is a
                // registered non-purchaser.
                if(orderPlacedInSession && !hasMadePurchase(session))
                    return firstTimePurchaser
                else
                    if(hasMadePurchase(session))
                        return repeatPurchaser
                    return registeredNonPurchaser
            }
            return unknownPurchaser
        }

        public fun getScreenCategoryName(productCategoryId : String) : String {

            // Looks the category up by id in the shared catalog instance and returns its name.
            return CatalogDataManager.getInstance().getCatalog().getCategoryById(productCategoryId).name
        }

         public fun validateFirebaseReportValue(value : String) : String {

            // Each run of whitespace, underscores or plus signs becomes one hyphen before
            // lowercasing, so "Photo_Gifts + More" gives "photo-gifts-more".
            val invalidChars = Regex("(\\s|_|\\+)+")
            return invalidChars.replace(value, "-").toLowerCase()
        }
    }


}
