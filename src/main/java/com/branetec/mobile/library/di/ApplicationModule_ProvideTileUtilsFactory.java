/*
 * Supplies an unscoped TileUtils binding from ApplicationModule without dependencies. create()
 * returns the one shared factory.
 */
package com.branetec.mobile.library.di;

import com.branetec.mobile.library.checkout.datamodel.shop.TileUtils;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Unscoped: the factory caches nothing and asks the module again on each get().
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ApplicationModule_ProvideTileUtilsFactory implements Factory<TileUtils> {
  @Override
  public TileUtils get() {
    return provideTileUtils();
  }

  public static ApplicationModule_ProvideTileUtilsFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TileUtils provideTileUtils() {
    // Throws a NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.INSTANCE.provideTileUtils());
  }

  /**
   * The JVM builds INSTANCE once, on the first create() call.
   */
  private static final class InstanceHolder {
    private static final ApplicationModule_ProvideTileUtilsFactory INSTANCE = new ApplicationModule_ProvideTileUtilsFactory();
  }
}
