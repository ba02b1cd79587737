/*
 * Helpers that turn checkout session, catalog and discount data into normalized strings and Bundle
 * entries for analytics reports. All functions sit in a stateless companion object. A screen value
 * passes through builderCategoryToScreenValue and then validateFirebaseReportValue. Purchase
 * status reads the session's last order date, and category names come from the CatalogDataManager
 * singleton. Blank values are kept out of bundles, and several lookups fall back to "unknown" or
 * an empty string.
 */
package com.branetec.mobile.library.checkout.internal.reporting.Analytics

import android.content.Context
import android.os.Bundle

import com.branetec.android.generated.v2.bean.Discount
import com.branetec.mobile.library.checkout.internal.biz.CatalogDataManager
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences
import com.branetec.mobile.library.checkout.util.BranetecUtils
import com.branetec.mobile.library.commons.Util.CurrencyUtil

class FirebaseHelper {
    companion object {
        /**
         * These four labels are the only values getPurchaseStatusForUser returns.
         */
        val firstTimePurchaser = "First Time Purchaser"
        val registeredNonPurchaser = "Registered Non Purchaser"
        val repeatPurchaser = "Repeat Purchaser"
        val unknownPurchaser = "Unknown"

        /**
         * Any exception, not only a null access, yields false, so a user whose account data cannot
         * be read counts as never having purchased.
         */
        private fun hasMadePurchase(session: CSFSession) = try {
            // nulls here, will be caught as exception
            !session.accountInfo.globalInfo.metadata.lastOrderDate.isNullOrBlank()
        } catch (e: Exception) {
            false
        }

        /**
         * Skips the put when the value is null or blank or the key is blank, so no empty parameter
         * is written.
         */
        fun addToBundle(key: String, value: String?, data: Bundle) {
            if (!value.isNullOrBlank() && key.isNotBlank()) {
                data.putString(key, value)
            }
        }

        // To reduce the number of category names we clean up the category name passed to filter out
        // any builder categories.
        fun builderCategoryToScreenValue(screenCategory: String?, catalogCategoryName: String?) =
            when {
                // Only a "builder" screen, in any case, is remapped, and the checks run in order.
                // So "Calendar Prints" gives "photo-calendars", and a name matching nothing
                // becomes "photo-gifts". Other screens return the catalog name unchanged, possibly
                // null.
                screenCategory.equals("builder", true) -> {
                    when {
                        catalogCategoryName?.contains("calendars", true)!! -> "photo-calendars"
                        catalogCategoryName.contains("prints", true) -> "prints"
                        catalogCategoryName.contains("cards", true) -> "cards"
                        catalogCategoryName.contains("books", true) -> "photo-books"
                        else -> "photo-gifts"
                    }
                }
                else -> catalogCategoryName
            }

        fun addRegionalCurrencyToBundle(countryCode: String?, bundle: Bundle) {
            if (countryCode.isNullOrBlank()) {
                return
            }

            // The lookup key is lowercased, and the currency it yields is uppercased before it
            // goes in under "currency".
            addToBundle("currency", CurrencyUtil.country_code_to_currency_map.getValue(countryCode.toLowerCase())?.toUpperCase(), bundle)
        }

        fun createFirebaseScreenValue(screenType: String?, firebaseScreen: String?): String {
            // ("builder", "Wall Calendars") gives "builder:photo-calendars", and (null, "Home
            // Decor") gives "unknown:home-decor". A null category name ends in ":unknown".
            val screen = builderCategoryToScreenValue(screenType, firebaseScreen)?.let { validateFirebaseReportValue(it) }

            return String.format("%s:%s", screenType ?: "unknown", screen ?: "unknown")
        }

        /**
         * The app locale is mapped to a country code, which is then lowercased.
         */
        fun getCountryCode(context: Context) = BranetecUtils.mapToBranetecCountryCode(
            CommonSettingsPreferences.getAppLocale(context)
        ).toLowerCase()

        // This gets the discount names as a delimited string (ie PromoA;PromoB;PromoC)
        // We need this since we don't have a list collection for a custom parameter in Firebase
        fun getDiscountNamesAsString(productDiscount: com.branetec.android.generated.v2.bean.Discount?, shippingDiscount: Discount?, delim: String): String {
            // Product promotion names come first, then shipping ones. toSet drops repeats but
            // keeps first-seen order, so [A, B] and [B, C] with ";" give "A;B;C". No discounts
            // give "".
            val nameList = mutableListOf<String>()

            productDiscount?.detailsList?.forEach {
                nameList += it.promotionName
            }

            shippingDiscount?.detailsList?.forEach {
                nameList += it.promotionName
            }

            return nameList.toSet().joinToString(delim)
        }

        /**
         * Returns the first run of digits: "sku123-45" gives "123", and a SKU with no digits gives
         * "".
         */
        fun getItemIdFromSkuId(skuId: String) = Regex("\\d+").findAll(skuId).firstOrNull()?.value ?: ""

        fun getItemPriceFromString(originalVal: String): Double? {
            // find takes the first match, trying a number with a separator before bare digits, so
            // "$12.99 each" gives 12.99. Text with no digit returns null.
            val priceMatch = Regex("(\\d+(,|\\.)\\d+)|(\\d+)").find(originalVal) ?: return null

            // A match with no dot or comma gets "0." in front, so "50" gives 0.5, while "12.99"
            // gives 12.99 and "12,99" gives 12.99.
            return if (priceMatch.value.contains(".") || priceMatch.value.contains(",")) {
                priceMatch.value.replace(',', '.').toDouble()
            } else {
                ("0." + priceMatch.value).toDouble()
            }
        }

        /**
         * Non-users are always Unknown. For a user, an order placed now with no recorded last
         * order date means first-time. Any recorded date means repeat, whether or not an order was
         * placed now.
         */
        fun getPurchaseStatusForUser(session: CSFSession, orderPlacedInSession: Boolean) = when {
            session.isUser -> {
                when {
                    orderPlacedInSession && !hasMadePurchase(session) -> firstTimePurchaser
                    hasMadePurchase(session) -> repeatPurchaser
                    else -> registeredNonPurchaser
                }
            }
            else -> unknownPurchaser
        }

        fun getScreenCategoryName(productCategoryId: String): String =
            if (CatalogDataManager.getInstance().catalog.getCategoryById(productCategoryId) != null) {
                CatalogDataManager.getInstance().catalog.getCategoryById(productCategoryId).name
            } else {
                "unknown"
            }

        fun getScreenCategoryNameForSku(skuId: String): String = CatalogDataManager.getInstance()
            .catalog.getCategoryNameForProduct(skuId)

        /**
         * Each run of whitespace, underscores or plus signs becomes one hyphen before lowercasing,
         * so "Photo_Books + Gifts" gives "photo-books-gifts".
         */
        fun validateFirebaseReportValue(value: String) = value.replace(Regex("(\\s|_|\\+)+"), "-").toLowerCase()
    }
}
