/*
 * Dagger factory that builds a PaymentAfterpayResource from the CSFNetworkUtils supplied by its
 * provider. get asks the provider for a value on every call and hands it to newInstance, which
 * just calls the constructor, while create wraps a provider in a new factory.
 */
package com.branetec.mobile.library.checkout.api.v2.ecommerce;

import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;

import dagger.internal.Factory;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class PaymentAfterpayResource_Factory implements Factory<PaymentAfterpayResource> {
  private final Provider<CSFNetworkUtils> networkUtilsProvider;

  public PaymentAfterpayResource_Factory(Provider<CSFNetworkUtils> networkUtilsProvider) {
    this.networkUtilsProvider = networkUtilsProvider;
  }

  @Override
  public PaymentAfterpayResource get() {
    // The provider is queried here, not in the constructor, so each get uses whatever instance the
    // provider yields at that moment.
    return newInstance(networkUtilsProvider.get());
  }

  public static PaymentAfterpayResource_Factory create(
      Provider<CSFNetworkUtils> networkUtilsProvider) {
    return new PaymentAfterpayResource_Factory(networkUtilsProvider);
  }

  public static PaymentAfterpayResource newInstance(CSFNetworkUtils networkUtils) {
    return new PaymentAfterpayResource(networkUtils);
  }
}
