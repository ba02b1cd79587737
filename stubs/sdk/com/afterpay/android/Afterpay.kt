// Stand-in for the Afterpay Android SDK (com.afterpay.android), a pay-later billing service that no
// registry serves: called members only. No checkout is reached: a checkout answers with no token
// (declined), unless a test itself calls Afterpay.approveCheckoutsForTest(true).
package com.afterpay.android

import android.content.Context
import android.content.Intent
import java.math.BigDecimal
import java.util.Locale

enum class AfterpayEnvironment { SANDBOX, PRODUCTION }

enum class CancellationStatus { USER_INITIATED, REQUEST_ERROR, INVALID_CHECKOUT_URL, LANGUAGE_NOT_SUPPORTED }

object Afterpay {
    const val EXTRA_CHECKOUT_URL = "com.afterpay.android.CHECKOUT_URL"
    const val EXTRA_ORDER_TOKEN = "com.afterpay.android.ORDER_TOKEN"
    const val EXTRA_CANCELLATION_STATUS = "com.afterpay.android.CANCELLATION_STATUS"

    internal var minimumAmount: BigDecimal? = null
    internal var maximumAmount: BigDecimal? = null
    internal var currencyCode: String? = null
    internal var locale: Locale? = null
    internal var environment: AfterpayEnvironment? = null
    private var approveCheckouts = false

    @JvmStatic
    fun setConfiguration(minimumAmount: String?, maximumAmount: String, currencyCode: String, locale: Locale,
                         environment: AfterpayEnvironment) {
        this.minimumAmount = minimumAmount?.toBigDecimal()
        this.maximumAmount = maximumAmount.toBigDecimal()
        this.currencyCode = currencyCode
        this.locale = locale
        this.environment = environment
    }

    /** An intent for the (absent) Afterpay checkout screen, carrying the checkout URL. */
    @JvmStatic
    fun createCheckoutIntent(context: Context, checkoutUrl: String): Intent =
        Intent("com.afterpay.android.CHECKOUT").setPackage(context.packageName).putExtra(EXTRA_CHECKOUT_URL, checkoutUrl)

    /** The order token of an approved checkout: null (declined) unless a test approved checkouts. */
    @JvmStatic
    fun parseCheckoutSuccessResponse(intent: Intent): String? =
        if (approveCheckouts) intent.getStringExtra(EXTRA_ORDER_TOKEN) else null

    @JvmStatic
    fun parseCheckoutCancellationResponse(intent: Intent): CancellationStatus? =
        intent.getStringExtra(EXTRA_CANCELLATION_STATUS)?.let { CancellationStatus.valueOf(it) } ?: CancellationStatus.REQUEST_ERROR

    /** Only a test calls this. */
    @JvmStatic
    fun approveCheckoutsForTest(approve: Boolean) {
        approveCheckouts = approve
    }
}
