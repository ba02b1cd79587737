/*
 * Supplies the AppUpgradeHelper binding. It delegates to ApplicationModule and needs no
 * dependencies, and create() hands out one shared, stateless factory.
 */
package com.branetec.mobile.library.di;

import com.branetec.mobile.library.commons.Util.AppUpgradeHelper;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * The binding is singleton-scoped, yet get() caches nothing and calls the module each time, so the
 * single instance has to be kept outside this class.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ApplicationModule_ProvideAppUpgradeHelperFactory implements Factory<AppUpgradeHelper> {
  @Override
  public AppUpgradeHelper get() {
    return provideAppUpgradeHelper();
  }

  public static ApplicationModule_ProvideAppUpgradeHelperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AppUpgradeHelper provideAppUpgradeHelper() {
    // A null result from the module becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.INSTANCE.provideAppUpgradeHelper());
  }

  /**
   * This is the lazy holder idiom: the JVM builds INSTANCE once, when create() first touches this
   * class.
   */
  private static final class InstanceHolder {
    private static final ApplicationModule_ProvideAppUpgradeHelperFactory INSTANCE = new ApplicationModule_ProvideAppUpgradeHelperFactory();
  }
}
