/*
 * Supplies FontUtils from ApplicationModule with no inputs. create() returns the same stateless
 * factory each time.
 */
package com.branetec.mobile.library.di;

import com.branetec.mobile.library.commons.Util.FontUtils;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Unscoped and unqualified: each get() goes straight to the module with no caching.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ApplicationModule_ProvideFontUtilsFactory implements Factory<FontUtils> {
  @Override
  public FontUtils get() {
    return provideFontUtils();
  }

  public static ApplicationModule_ProvideFontUtilsFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FontUtils provideFontUtils() {
    // Throws a NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.INSTANCE.provideFontUtils());
  }

  /**
   * The JVM creates INSTANCE once, when create() first loads this holder.
   */
  private static final class InstanceHolder {
    private static final ApplicationModule_ProvideFontUtilsFactory INSTANCE = new ApplicationModule_ProvideFontUtilsFactory();
  }
}
