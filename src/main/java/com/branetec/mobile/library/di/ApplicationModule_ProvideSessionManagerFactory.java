/*
 * Supplies the SFSessionManager binding from ApplicationModule with no dependencies. create()
 * always hands back the shared factory from InstanceHolder.
 */
package com.branetec.mobile.library.di;

import com.branetec.mobile.library.checkout.auth.SFSessionManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * The scope is singleton, but get() itself calls the module every time, so keeping one instance
 * has to happen outside this class.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ApplicationModule_ProvideSessionManagerFactory implements Factory<SFSessionManager> {
  @Override
  public SFSessionManager get() {
    return provideSessionManager();
  }

  public static ApplicationModule_ProvideSessionManagerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SFSessionManager provideSessionManager() {
    // Throws a NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.INSTANCE.provideSessionManager());
  }

  /**
   * The JVM initializes INSTANCE once, on the first create() call.
   */
  private static final class InstanceHolder {
    private static final ApplicationModule_ProvideSessionManagerFactory INSTANCE = new ApplicationModule_ProvideSessionManagerFactory();
  }
}
