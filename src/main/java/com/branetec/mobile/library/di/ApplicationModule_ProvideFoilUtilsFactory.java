/*
 * Supplies an unscoped FoilUtil binding by delegating to ApplicationModule with no dependencies. A
 * single shared factory comes from create().
 */
package com.branetec.mobile.library.di;

import com.branetec.mobile.library.builder.util.FoilUtil;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * No scope is recorded, and get() calls the module on every request.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ApplicationModule_ProvideFoilUtilsFactory implements Factory<FoilUtil> {
  @Override
  public FoilUtil get() {
    return provideFoilUtils();
  }

  public static ApplicationModule_ProvideFoilUtilsFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FoilUtil provideFoilUtils() {
    // A null from the module raises a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.INSTANCE.provideFoilUtils());
  }

  /**
   * Initialized lazily by the JVM on the first create() call.
   */
  private static final class InstanceHolder {
    private static final ApplicationModule_ProvideFoilUtilsFactory INSTANCE = new ApplicationModule_ProvideFoilUtilsFactory();
  }
}
