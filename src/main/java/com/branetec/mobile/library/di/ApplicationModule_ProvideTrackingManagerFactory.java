/*
 * Supplies the TrackingManager binding from ApplicationModule with no dependencies. create()
 * always returns the same stateless factory from InstanceHolder.
 */
package com.branetec.mobile.library.di;

import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Singleton scope is recorded here, yet get() calls the module on every invocation, so holding a
 * single instance must be done outside this class.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ApplicationModule_ProvideTrackingManagerFactory implements Factory<TrackingManager> {
  @Override
  public TrackingManager get() {
    return provideTrackingManager();
  }

  public static ApplicationModule_ProvideTrackingManagerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TrackingManager provideTrackingManager() {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.INSTANCE.provideTrackingManager());
  }

  /**
   * The JVM initializes INSTANCE lazily, on first access.
   */
  private static final class InstanceHolder {
    private static final ApplicationModule_ProvideTrackingManagerFactory INSTANCE = new ApplicationModule_ProvideTrackingManagerFactory();
  }
}
