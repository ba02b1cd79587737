/*
 * Exposes KeyModule's key string as a Factory. create returns one shared instance from a nested
 * holder class. provide checks that the module returned a non-null value.
 */
package com.branetec.mobile.ui.shop.pdp;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
@SuppressWarnings("ALL")
public final class PDPViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static PDPViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(PDPViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The JVM initializes INSTANCE lazily and thread-safely on the first access to this holder
   * class.
   */
  private static final class InstanceHolder {
    private static final PDPViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PDPViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
