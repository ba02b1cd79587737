/*
 * Decides whether Afterpay checkout can be offered, loads the server's Afterpay configuration into
 * the Afterpay SDK, and requests and stores Afterpay tokens for orders. Each public method wraps
 * blocking resource calls in a Single built with Single.create, so nothing runs until
 * subscription, and it runs on the subscriber's scheduler. In getAfterpayConfiguration the checks
 * run in a fixed order, and the first one that fails ends the Single with an error before any
 * later request is made. Every method gets the current session from SFSessionManager, which
 * creates a guest session if there is none.
 */
package com.branetec.mobile.library.checkout.afterpay

import android.content.Context
import android.os.Build
import com.afterpay.android.Afterpay
import com.afterpay.android.AfterpayEnvironment
import com.branetec.mobile.library.checkout.api.v2.ecommerce.EcommerceResource
import com.branetec.mobile.library.checkout.api.v2.ecommerce.PaymentAfterpayResource
import com.branetec.mobile.library.checkout.auth.SFSessionManager
import com.branetec.mobile.library.checkout.datamodel.payment.afterpay.AfterpayConfiguration
import com.branetec.mobile.library.checkout.datamodel.payment.afterpay.AfterpayOrderDetails
import com.branetec.mobile.library.checkout.datamodel.payment.afterpay.AfterpayTokenDetails
import com.branetec.mobile.library.checkout.datamodel.payment.afterpay.AfterpayTokenResponse
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * support class for classes that use the Afterpay SDK
 * validates if afterpay is supported/enabled, gets afterpay configuration and config the afterpay sdk, and gets token and stores token
 */
open class AfterpayDataManager @Inject constructor(
  private val context: Context,
  private val paymentAfterpayResource: PaymentAfterpayResource,
  private val ecommerceResource: EcommerceResource,
  private val sessionManager: SFSessionManager,
  private val appUpgradeHelper: AppUpgradeHelper,
  private val commonSettingsPreferences: CommonSettingsPreferences,
  private val splunkReporter: SplunkReporter
) {


  private fun enableAfterpayPricing(session: CSFSession): Boolean {
    return isAfterpayPricingAdEnabled(session)
  }


  /**
   * The order is API level, then app version, then a payment-options request, then the
   * configuration request. On success the SDK is configured on the main thread, and the rest of
   * the chain then switches to the io scheduler.
   */
  open fun getAfterpayConfiguration(): Single<AfterpayConfiguration> {
    return Single.create(SingleOnSubscribe<AfterpayConfiguration> {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        it.onError(Throwable("afterpay is disabled for android versions below " +
                "${Build.VERSION_CODES.N}"))
        return@SingleOnSubscribe
      }
      if (isAfterpayDevDisabled()) {
        it.onError(Throwable("afterpay is dev disabled"))
        return@SingleOnSubscribe
      }
      // A throw here, including a failed cast, happens inside create, so RxJava delivers it to the
      // subscriber as onError.
      val csfSession = sessionManager.getCurrentSessionOrCreateGuestSessionNonStatic(context) as CSFSession

      if (!isAfterpayEnabled(csfSession)) {
        it.onError(Throwable("afterpay is disabled"))
        return@SingleOnSubscribe
      }

      if (!isAfterpayPaymentOptionSupported(csfSession)) {
        it.onError(Throwable("afterpay not supported"))
        return@SingleOnSubscribe
      }
      val afterpayConfiguration = paymentAfterpayResource.getAfterpayConfiguration(csfSession)
      // Pricing ads use their own minimum app version, separate from the one that gates Afterpay.
      // So payment can be enabled while pricing stays hidden.
      afterpayConfiguration.showAfterpayPricing = enableAfterpayPricing(csfSession)
      if (afterpayConfiguration.isValid) {
        it.onSuccess(afterpayConfiguration)
      } else {
        val errorMessage = "afterpay is disabled for android versions below " +
                "${Build.VERSION_CODES.N}"
        val t = Throwable(errorMessage)
        // An invalid configuration is reported to Splunk before the error is passed to the
        // subscriber.
        splunkReporter.reportAppErrorEvent("AfterpayConfigError", javaClass.simpleName, t.message, t)
        it.onError(t)
      }
    }).observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { afterpayConfig -> updateAfterpaySDKConfiguration(afterpayConfig) }
            .observeOn(Schedulers.io())
  }

  fun getAfterpayToken(orderId: Long): Single<AfterpayTokenResponse> {
    return Single.create(SingleOnSubscribe<AfterpayTokenResponse> {
      val csfSession = sessionManager.getCurrentSessionOrCreateGuestSessionNonStatic(context) as CSFSession
      // Sends the order id with fixed success and cancel return addresses, and emits the server
      // response unchanged.
      it.onSuccess(paymentAfterpayResource.getAfterpayToken(csfSession, AfterpayOrderDetails(orderId = orderId, returnURL = "http://www.photoshop-store.example/androidSDK/afterpaySuccess.html", cancelURL = "http://www.photoshop-store.example/androidSDK/afterpayCancel.html")))
    })
  }

  fun storeAfterpayToken(afterpayToken: String): Single<Long> {
    return Single.create { emitter: SingleEmitter<Long> ->
      val csfSession =
        sessionManager.getCurrentSessionOrCreateGuestSessionNonStatic(context) as CSFSession

      // The token is placed under the "afterpay" key, with processor "AfterPay".
      val afterpayTokenRequest = AfterpayTokenDetails(tokens = mapOf("afterpay" to AfterpayTokenDetails.Token(processor = "AfterPay", token = afterpayToken)))
      val response = paymentAfterpayResource.storeAfterpayToken(
        csfSession,
        afterpayTokenRequest
      )

      val responseStatus = response.status!!
      // The result code is compared ignoring case, so "OK" also succeeds. A missing status,
      // payment or payment id throws inside create and reaches the subscriber as onError.
      if (responseStatus.resultCode.equals("ok", true)) {
        val responsePayment = response.payment!!
        emitter.onSuccess(responsePayment.id!!)
      } else {
        emitter.onError(Throwable("result code: ${response.status?.resultCode}"))
      }
    }
  }


  private fun updateAfterpaySDKConfiguration(afterpayConfiguration: AfterpayConfiguration) {

    val minCheckoutAmount = afterpayConfiguration.minimumAmount
    // Maximum amount and currency must be present here. Minimum amount is passed through as it is,
    // and the SDK is always set to the production environment.
    val maxCheckoutAmount = afterpayConfiguration.maximumAmount!!
    val currency = afterpayConfiguration.currencyCode!!
    val appLocale = commonSettingsPreferences.getAppLocaleNonStatic(context)

    Afterpay.setConfiguration(
        minCheckoutAmount, maxCheckoutAmount, currency, appLocale,
            AfterpayEnvironment.PRODUCTION)

  }

  // Returns allowMax when the configured amounts cannot be parsed
  @JvmOverloads
  open fun isInvalidAmountRangeForAfterpay(orderTotal: Float, afterpayConfiguration: AfterpayConfiguration, allowMax: Boolean = true): Boolean {
    try {
      // The maximum is checked first, so a total above it returns true without parsing the
      // minimum. Example: with minimum "35" and maximum "2000", a total of 20 gives true and 500
      // gives false.
      if (orderTotal > afterpayConfiguration.maximumAmount!!.toFloat() ||
          orderTotal < afterpayConfiguration.minimumAmount!!.toFloat()) {
        return true
      }
    } catch(e: Exception) {
      splunkReporter.reportAppErrorEvent("AfterpayParseError", javaClass.simpleName, e.message, e)
      return allowMax
    }
    return false
  }

   private fun isAfterpayDevDisabled(): Boolean {
    return false
  }

  private fun isAfterpayEnabled(csfSession: CSFSession): Boolean {
    // Afterpay stays enabled unless the installed app version is behind afterpayMinAppVersion from
    // the session's application metadata.
    return !appUpgradeHelper.isCurrentAppVersionBehind(
            csfSession.applicationMetaData.afterpayMinAppVersion, context, true)
  }

  private fun isAfterpayPaymentOptionSupported(csfSession: CSFSession): Boolean {
    val paymentOptionsResponse = ecommerceResource.getPaymentOptions(csfSession)
    // Method names are lowercased before matching, so "AfterPay" or "AFTERPAY" from the server
    // both count as supported.
    return paymentOptionsResponse.paymentMethods.map { it.lowercase() }.contains("afterpay")
  }


  private fun isAfterpayPricingAdEnabled(csfSession: CSFSession): Boolean {
    return !appUpgradeHelper.isCurrentAppVersionBehind(
            csfSession.applicationMetaData.afterpayPricingAdMinAppVersion, context, true)
  }


}
