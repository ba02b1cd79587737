/*
 * Supplies PaymentAfterpayResource by fetching a CSFNetworkUtils from its provider and passing it
 * to CommerceModule. The binding is unscoped and unqualified, and the factory keeps only the
 * provider, never a built resource.
 */
package com.branetec.mobile.library.di;

import com.branetec.mobile.library.checkout.api.v2.ecommerce.PaymentAfterpayResource;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CommerceModule_ProvidePaymentAfterpayResourceFactory implements Factory<PaymentAfterpayResource> {
  /**
   * Stored as a provider, so the network utilities are looked up on every get() and not captured
   * once at construction.
   */
  private final Provider<CSFNetworkUtils> networkUtilsProvider;

  public CommerceModule_ProvidePaymentAfterpayResourceFactory(
      Provider<CSFNetworkUtils> networkUtilsProvider) {
    this.networkUtilsProvider = networkUtilsProvider;
  }

  @Override
  public PaymentAfterpayResource get() {
    // The provider is resolved on every call, so each get() may receive a different
    // CSFNetworkUtils if that binding is unscoped.
    return providePaymentAfterpayResource(networkUtilsProvider.get());
  }

  public static CommerceModule_ProvidePaymentAfterpayResourceFactory create(
      Provider<CSFNetworkUtils> networkUtilsProvider) {
    // Unlike the dependency-free factories, each create() call returns a new factory bound to the
    // given provider.
    return new CommerceModule_ProvidePaymentAfterpayResourceFactory(networkUtilsProvider);
  }

  public static PaymentAfterpayResource providePaymentAfterpayResource(
      CSFNetworkUtils networkUtils) {
    // checkNotNullFromProvides turns a null from CommerceModule into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(CommerceModule.INSTANCE.providePaymentAfterpayResource(networkUtils));
  }
}
