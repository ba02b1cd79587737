/*
 * Supplies OnlinePaymentConfigResource objects for dependency injection: on each get call it pulls
 * a CSFNetworkUtils from the held provider and passes it to the constructor.
 */
package com.branetec.mobile.library.checkout.api.v3;

import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;

import dagger.internal.Factory;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@ScopeMetadata
public final class OnlinePaymentConfigResource_Factory
    implements Factory<OnlinePaymentConfigResource> {

  private final Provider<CSFNetworkUtils> networkUtilsProvider;

  public OnlinePaymentConfigResource_Factory(Provider<CSFNetworkUtils> networkUtilsProvider) {

    this.networkUtilsProvider = networkUtilsProvider;
  }

  public static OnlinePaymentConfigResource_Factory create(Provider<CSFNetworkUtils> networkUtilsProvider) {
    return new OnlinePaymentConfigResource_Factory(networkUtilsProvider);
  }

  /**
   * Builds directly from a given CSFNetworkUtils without going through any provider.
   */
  public static OnlinePaymentConfigResource newInstance(CSFNetworkUtils networkUtils) {
    return new OnlinePaymentConfigResource(networkUtils);
  }

  @Override
  public OnlinePaymentConfigResource get() {
    // No scope is applied, so each call builds a new resource and asks the provider again.
    return newInstance(networkUtilsProvider.get());
  }
}
