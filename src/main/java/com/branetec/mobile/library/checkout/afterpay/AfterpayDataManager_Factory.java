/*
 * Builds AfterpayDataManager instances for Dagger from seven injected providers. The constructor,
 * or the static create method, only stores the providers. Each call to get() then asks every
 * provider for a value and passes the results to newInstance, which calls the AfterpayDataManager
 * constructor. Nothing is cached here, so whether the dependencies are shared depends on how the
 * providers themselves are bound.
 */
package com.branetec.mobile.library.checkout.afterpay;

import android.content.Context;

import com.branetec.mobile.library.checkout.api.v2.ecommerce.EcommerceResource;
import com.branetec.mobile.library.checkout.api.v2.ecommerce.PaymentAfterpayResource;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper;

import dagger.internal.Factory;
import dagger.internal.ScopeMetadata;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@ScopeMetadata
@DaggerGenerated
@QualifierMetadata
public final class AfterpayDataManager_Factory implements Factory<AfterpayDataManager> {
  /**
   * The provider fields are read on every get() call and never reassigned, so one factory can be
   * reused for any number of instances.
   */
  private final Provider<Context> contextProvider;

  private final Provider<PaymentAfterpayResource> paymentAfterpayResourceProvider;

  private final Provider<EcommerceResource> ecommerceResourceProvider;

  private final Provider<SFSessionManager> sessionManagerProvider;

  private final Provider<AppUpgradeHelper> appUpgradeHelperProvider;

  private final Provider<CommonSettingsPreferences> commonSettingsPreferencesProvider;

  private final Provider<SplunkReporter> splunkReporterProvider;

  /**
   * The providers are only stored here and not called. No dependency is resolved until get() runs,
   * so construction order does not matter for cycles.
   */
  public AfterpayDataManager_Factory(
      Provider<Context> contextProvider,
      Provider<PaymentAfterpayResource> paymentAfterpayResourceProvider,
      Provider<EcommerceResource> ecommerceResourceProvider,
      Provider<SFSessionManager> sessionManagerProvider,
      Provider<AppUpgradeHelper> appUpgradeHelperProvider,
      Provider<CommonSettingsPreferences> commonSettingsPreferencesProvider,
      Provider<SplunkReporter> splunkReporterProvider) {
    this.contextProvider = contextProvider;
    this.paymentAfterpayResourceProvider = paymentAfterpayResourceProvider;
    this.ecommerceResourceProvider = ecommerceResourceProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.appUpgradeHelperProvider = appUpgradeHelperProvider;
    this.commonSettingsPreferencesProvider = commonSettingsPreferencesProvider;
    this.splunkReporterProvider = splunkReporterProvider;
  }

  @Override
  public AfterpayDataManager get() {
    return newInstance(contextProvider.get(), paymentAfterpayResourceProvider.get(), ecommerceResourceProvider.get(), sessionManagerProvider.get(), appUpgradeHelperProvider.get(), commonSettingsPreferencesProvider.get(), splunkReporterProvider.get());
  }

  /**
   * A static entry point equal to the constructor, used by Dagger wiring code that builds
   * factories without calling the constructor directly.
   */
  public static AfterpayDataManager_Factory create(
      Provider<Context> contextProvider,
      Provider<PaymentAfterpayResource> paymentAfterpayResourceProvider,
      Provider<EcommerceResource> ecommerceResourceProvider,
      Provider<SFSessionManager> sessionManagerProvider,
      Provider<AppUpgradeHelper> appUpgradeHelperProvider,
      Provider<CommonSettingsPreferences> commonSettingsPreferencesProvider,
      Provider<SplunkReporter> splunkReporterProvider) {
    return new AfterpayDataManager_Factory(contextProvider, paymentAfterpayResourceProvider, ecommerceResourceProvider, sessionManagerProvider, appUpgradeHelperProvider, commonSettingsPreferencesProvider, splunkReporterProvider);
  }

  /**
   * Lets code that already holds resolved dependencies build the manager without providers. The
   * argument order must match the AfterpayDataManager constructor, because the values are passed
   * straight through.
   */
  public static AfterpayDataManager newInstance(Context context,
      PaymentAfterpayResource paymentAfterpayResource, EcommerceResource ecommerceResource,
      SFSessionManager sessionManager, AppUpgradeHelper appUpgradeHelper,
      CommonSettingsPreferences commonSettingsPreferences, SplunkReporter splunkReporter) {
    return new AfterpayDataManager(context, paymentAfterpayResource, ecommerceResource, sessionManager, appUpgradeHelper, commonSettingsPreferences, splunkReporter);
  }
}
