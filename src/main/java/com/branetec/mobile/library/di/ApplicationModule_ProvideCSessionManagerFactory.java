/*
 * Supplies the CSessionManager binding from ApplicationModule with no dependencies. create()
 * always returns the same factory object held in InstanceHolder.
 */
package com.branetec.mobile.library.di;

import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Singleton scope is recorded here as metadata only: get() still calls the module on every
 * invocation, so the one shared instance must be kept outside this class.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ApplicationModule_ProvideCSessionManagerFactory implements Factory<CSessionManager> {
  @Override
  public CSessionManager get() {
    return provideCSessionManager();
  }

  public static ApplicationModule_ProvideCSessionManagerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CSessionManager provideCSessionManager() {
    // Rejects a null module result with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.INSTANCE.provideCSessionManager());
  }

  /**
   * The JVM initializes this holder once, on the first create() call.
   */
  private static final class InstanceHolder {
    private static final ApplicationModule_ProvideCSessionManagerFactory INSTANCE = new ApplicationModule_ProvideCSessionManagerFactory();
  }
}
