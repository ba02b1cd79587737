/*
 * Looks up promotion resources and wallet entries, and converts a resource into a local Promo. The
 * lookups scan lists in order and return the first match, or null or false when nothing matches.
 * getPromoName builds a name that carries the month and year of the given date.
 */
package com.branetec.mobile.library.component.util

import com.branetec.android.generated.v2.bean.PromotionWallet
import com.branetec.android.generated.v2.bean.Resource
import com.branetec.android.generated.v2.bean.WalletEntry
import com.branetec.mobile.library.checkout.component.promomanager.local.Promo

import java.text.SimpleDateFormat
import java.util.Date

class PromoUtil {

    fun findPromoResourceByName(promoName: String?, resources: List<Resource>?): Resource? {
        // A blank name or an empty list returns null without scanning. A resource whose name is
        // null throws at the non-null assertion.
        if (!promoName.isNullOrBlank() && !resources.isNullOrEmpty()) {

            for (r in resources) {
                if (r.resource.name!! == promoName) {
                    return r
                }
            }
        }
        return null
    }

    fun findPromoInList(promoWallet: PromotionWallet, promotionId: Long): WalletEntry? {

        promoWallet.walletEntriesList.forEach {
            if (it.promotionId.equals(promotionId))
                return it
        }
        return null
    }

    fun getPromoName(appLocale: String? = "en_US", currentDate: Date?): String {

        // The suffix is the two-digit month followed by the two-digit year, such as "0324". en_US
        // gets the 100FREE prefix and any other non-blank locale gets the 50FREE prefix. A blank
        // locale or a null date returns an empty string.
        if (!appLocale.isNullOrBlank() && currentDate != null) {
            val formatter = SimpleDateFormat("MMyy")
            val formattedDate = formatter.format(currentDate)

            return if (appLocale == "en_US") {
                "M_100FREE_${formattedDate}"
            } else {
                "M_50FREE_${formattedDate}"
            }
        }
        return ""
    }

    fun isPromoRedeemedOrExpired(promo: Promo, promoWallet: PromotionWallet): Boolean {
        // Gives the same result as isPromoInWallet; this method makes no date check.
        return isPromoInWallet(promo, promoWallet)
    }

    fun isPromoInWallet(promo: Promo, promoWallet: PromotionWallet): Boolean {
        promoWallet.walletEntriesList.forEach {
            // Only the first code is compared, and an empty codes collection throws.
            if (it.promotionId.equals(promo.codes[0]))
                return true
        }
        return false
    }

    fun parseResourceToPromo(promoResource: Resource?): Promo? {
        var promo: Promo? = null
        // Returns null when the resource or its inner resource is null. Otherwise it copies the
        // schedule dates and adds the resource id as the code that isPromoInWallet compares
        // against wallet promotionIds.
        if (promoResource?.resource != null) {
            promo = Promo().apply {
                val endDate = promoResource.resource.schedule.endDate
                val startDate = promoResource.resource.schedule.startDate

                setEndDate(endDate)
                setStartDate(startDate)
                codes.add(promoResource.resource.get_id())
            }
        }
        return promo
    }
}
