/*
 * Hilt module in the singleton component that assembles the Afterpay checkout data layer.
 * PaymentAfterpayResource is built on the CSFNetworkUtils supplied by ApplicationModule.
 * AfterpayDataManager then combines that resource with the e-commerce resource, common settings,
 * upgrade helper, session manager and Splunk reporter. None of these providers is scoped, so each
 * injection builds a new data manager and payment resource, while the e-commerce resource is
 * fetched through its getInstance() accessor each time.
 */
package com.branetec.mobile.library.di

import android.content.Context
import com.branetec.mobile.library.checkout.afterpay.AfterpayDataManager
import com.branetec.mobile.library.checkout.api.v2.ecommerce.EcommerceResource
import com.branetec.mobile.library.checkout.api.v2.ecommerce.PaymentAfterpayResource
import com.branetec.mobile.library.checkout.auth.SFSessionManager
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

@InstallIn(SingletonComponent::class)
@Module
object CommerceModule {

    @Provides
    fun provideEcommerceResource(): EcommerceResource {
        return EcommerceResource.getInstance()
    }

    @Provides
    fun providePaymentAfterpayResource(networkUtils: CSFNetworkUtils) = PaymentAfterpayResource(networkUtils)

    @Provides
    fun provideAfterpayDataManager(
        @ApplicationContext context: Context,
        paymentAfterpayResource: PaymentAfterpayResource,
        commonSettingsPreferences: CommonSettingsPreferences,
        ecommerceResource: EcommerceResource,
        appUpgradeHelper: AppUpgradeHelper,
        sessionManager: SFSessionManager,
        splunkReporter: SplunkReporter
    ) =
        AfterpayDataManager(
            context,
            paymentAfterpayResource,
            ecommerceResource,
            sessionManager,
            appUpgradeHelper,
            commonSettingsPreferences,
            splunkReporter
        )

}
