/*
 * Supplies CommonSettingsPreferences by calling ApplicationModule with no arguments. The binding
 * is unscoped and unqualified, and one stateless factory instance is reused through create().
 */
package com.branetec.mobile.library.di;

import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * With no scope recorded, the factory caches nothing, so each get() is a fresh call into the
 * module.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ApplicationModule_ProvideCommonSettingsPreferencesFactory implements Factory<CommonSettingsPreferences> {
  @Override
  public CommonSettingsPreferences get() {
    return provideCommonSettingsPreferences();
  }

  public static ApplicationModule_ProvideCommonSettingsPreferencesFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CommonSettingsPreferences provideCommonSettingsPreferences() {
    // checkNotNullFromProvides turns a null from the module into a NullPointerException instead of
    // passing it on.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.INSTANCE.provideCommonSettingsPreferences());
  }

  /**
   * The holder class defers building INSTANCE until create() first runs.
   */
  private static final class InstanceHolder {
    private static final ApplicationModule_ProvideCommonSettingsPreferencesFactory INSTANCE = new ApplicationModule_ProvideCommonSettingsPreferencesFactory();
  }
}
