/*
 * Supplies EcommerceResource from CommerceModule with no dependencies. A single stateless factory
 * is shared through create().
 */
package com.branetec.mobile.library.di;

import com.branetec.mobile.library.checkout.api.v2.ecommerce.EcommerceResource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * The binding is unscoped: nothing caches the module result, so every get() asks CommerceModule
 * for a resource again.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CommerceModule_ProvideEcommerceResourceFactory implements Factory<EcommerceResource> {
  @Override
  public EcommerceResource get() {
    return provideEcommerceResource();
  }

  public static CommerceModule_ProvideEcommerceResourceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static EcommerceResource provideEcommerceResource() {
    // Throws a NullPointerException if CommerceModule returns null.
    return Preconditions.checkNotNullFromProvides(CommerceModule.INSTANCE.provideEcommerceResource());
  }

  /**
   * Lazy holder: the JVM builds INSTANCE once, when create() first loads this class.
   */
  private static final class InstanceHolder {
    private static final CommerceModule_ProvideEcommerceResourceFactory INSTANCE = new CommerceModule_ProvideEcommerceResourceFactory();
  }
}
