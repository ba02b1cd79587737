/*
 * Builds an AfterpayDataManager from seven collaborators: an application Context, the Afterpay
 * payment and ecommerce API resources, common settings, the app-upgrade helper, the session
 * manager and the Splunk reporter. get() resolves every provider at call time and passes the
 * values to CommerceModule's provider method. The static provideAfterpayDataManager does the same
 * from plain values, for callers that already hold the dependencies. The binding is unscoped, and
 * the factory stores only providers, never a result.
 */
package com.branetec.mobile.library.di;

import android.content.Context;

import com.branetec.mobile.library.checkout.afterpay.AfterpayDataManager;
import com.branetec.mobile.library.checkout.api.v2.ecommerce.EcommerceResource;
import com.branetec.mobile.library.checkout.api.v2.ecommerce.PaymentAfterpayResource;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class CommerceModule_ProvideAfterpayDataManagerFactory implements Factory<AfterpayDataManager> {
  /**
   * The fields hold providers rather than instances, so each dependency is looked up again on
   * every get(), and any scoping of those dependencies is honoured.
   */
  private final Provider<Context> contextProvider;

  private final Provider<PaymentAfterpayResource> paymentAfterpayResourceProvider;

  private final Provider<CommonSettingsPreferences> commonSettingsPreferencesProvider;

  private final Provider<EcommerceResource> ecommerceResourceProvider;

  private final Provider<AppUpgradeHelper> appUpgradeHelperProvider;

  private final Provider<SFSessionManager> sessionManagerProvider;

  private final Provider<SplunkReporter> splunkReporterProvider;

  /**
   * The parameter order here must match the create() and provideAfterpayDataManager signatures;
   * swapping two providers of different types would not compile, but the order is also the order
   * in which they are resolved.
   */
  public CommerceModule_ProvideAfterpayDataManagerFactory(Provider<Context> contextProvider,
      Provider<PaymentAfterpayResource> paymentAfterpayResourceProvider,
      Provider<CommonSettingsPreferences> commonSettingsPreferencesProvider,
      Provider<EcommerceResource> ecommerceResourceProvider,
      Provider<AppUpgradeHelper> appUpgradeHelperProvider, Provider<SFSessionManager> sessionManagerProvider,
      Provider<SplunkReporter> splunkReporterProvider) {
    this.contextProvider = contextProvider;
    this.paymentAfterpayResourceProvider = paymentAfterpayResourceProvider;
    this.commonSettingsPreferencesProvider = commonSettingsPreferencesProvider;
    this.ecommerceResourceProvider = ecommerceResourceProvider;
    this.appUpgradeHelperProvider = appUpgradeHelperProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.splunkReporterProvider = splunkReporterProvider;
  }

  @Override
  public AfterpayDataManager get() {
    // Java evaluates arguments left to right, so on each call the providers resolve in a fixed
    // order: context, payment resource, settings, ecommerce resource, upgrade helper, session
    // manager, reporter. If one provider throws, the remaining ones are not resolved and no data
    // manager is built.
    return provideAfterpayDataManager(contextProvider.get(), paymentAfterpayResourceProvider.get(), commonSettingsPreferencesProvider.get(), ecommerceResourceProvider.get(), appUpgradeHelperProvider.get(), sessionManagerProvider.get(), splunkReporterProvider.get());
  }

  public static CommerceModule_ProvideAfterpayDataManagerFactory create(
      Provider<Context> contextProvider,
      Provider<PaymentAfterpayResource> paymentAfterpayResourceProvider,
      Provider<CommonSettingsPreferences> commonSettingsPreferencesProvider,
      Provider<EcommerceResource> ecommerceResourceProvider,
      Provider<AppUpgradeHelper> appUpgradeHelperProvider,
      Provider<SFSessionManager> sessionManagerProvider,
      Provider<SplunkReporter> splunkReporterProvider) {
    // Each create() call builds a new factory, unlike the dependency-free factories that share one
    // instance; this is needed because every factory keeps its own set of providers.
    return new CommerceModule_ProvideAfterpayDataManagerFactory(contextProvider, paymentAfterpayResourceProvider, commonSettingsPreferencesProvider, ecommerceResourceProvider, appUpgradeHelperProvider, sessionManagerProvider, splunkReporterProvider);
  }

  public static AfterpayDataManager provideAfterpayDataManager(Context context,
      PaymentAfterpayResource paymentAfterpayResource,
      CommonSettingsPreferences commonSettingsPreferences, EcommerceResource ecommerceResource,
      AppUpgradeHelper appUpgradeHelper, SFSessionManager sessionManager,
      SplunkReporter splunkReporter) {
    // checkNotNullFromProvides throws a NullPointerException if CommerceModule returns null, so a
    // null data manager never reaches an injection site.
    return Preconditions.checkNotNullFromProvides(CommerceModule.INSTANCE.provideAfterpayDataManager(context, paymentAfterpayResource, commonSettingsPreferences, ecommerceResource, appUpgradeHelper, sessionManager, splunkReporter));
  }
}
