/*
 * Supplies an unscoped BuilderUtils binding by delegating to ApplicationModule with no inputs. One
 * stateless factory instance is shared by every create() call.
 */
package com.branetec.mobile.library.di;

import com.branetec.mobile.library.builder.util.BuilderUtils;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Empty scope and qualifier metadata: the binding is unqualified and unscoped, and each get() asks
 * the module again.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ApplicationModule_ProvideBuilderUtilsFactory implements Factory<BuilderUtils> {
  @Override
  public BuilderUtils get() {
    return provideBuilderUtils();
  }

  public static ApplicationModule_ProvideBuilderUtilsFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BuilderUtils provideBuilderUtils() {
    // Fails with a NullPointerException if the module yields null.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.INSTANCE.provideBuilderUtils());
  }

  /**
   * Created on first use of create() through JVM class initialization.
   */
  private static final class InstanceHolder {
    private static final ApplicationModule_ProvideBuilderUtilsFactory INSTANCE = new ApplicationModule_ProvideBuilderUtilsFactory();
  }
}
