/*
 * Supplies CUiUtils from ApplicationModule with no dependencies. One shared factory instance is
 * handed out by create().
 */
package com.branetec.mobile.library.di;

import com.branetec.mobile.library.checkout.util.CUiUtils;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Unscoped and unqualified, so each get() asks the module again.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ApplicationModule_ProvideUiUtilsFactory implements Factory<CUiUtils> {
  @Override
  public CUiUtils get() {
    return provideUiUtils();
  }

  public static ApplicationModule_ProvideUiUtilsFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CUiUtils provideUiUtils() {
    // A null module result raises a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.INSTANCE.provideUiUtils());
  }

  /**
   * The JVM creates INSTANCE once, when create() first loads this holder.
   */
  private static final class InstanceHolder {
    private static final ApplicationModule_ProvideUiUtilsFactory INSTANCE = new ApplicationModule_ProvideUiUtilsFactory();
  }
}
