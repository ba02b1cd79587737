/*
 * Supplies CSFNetworkUtils from ApplicationModule with no dependencies. One stateless factory
 * instance is shared through create().
 */
package com.branetec.mobile.library.di;

import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * The empty scope metadata marks the binding as unscoped, and nothing caches the module result
 * between get() calls.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ApplicationModule_ProvideNetworkUtilsFactory implements Factory<CSFNetworkUtils> {
  @Override
  public CSFNetworkUtils get() {
    return provideNetworkUtils();
  }

  public static ApplicationModule_ProvideNetworkUtilsFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CSFNetworkUtils provideNetworkUtils() {
    // checkNotNullFromProvides converts a null module result into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.INSTANCE.provideNetworkUtils());
  }

  /**
   * Lazy holder: the JVM builds INSTANCE on first access via create().
   */
  private static final class InstanceHolder {
    private static final ApplicationModule_ProvideNetworkUtilsFactory INSTANCE = new ApplicationModule_ProvideNetworkUtilsFactory();
  }
}
