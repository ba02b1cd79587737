/*
 * Supplies an RxJava CompositeDisposable from ApplicationModule. No dependencies are needed, and
 * every create() call shares one stateless factory.
 */
package com.branetec.mobile.library.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The binding is unscoped: the factory caches nothing, so every get() asks the module again, and
 * any sharing depends only on what the module returns.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ApplicationModule_ProvideCompositeDisposableFactory implements Factory<CompositeDisposable> {
  @Override
  public CompositeDisposable get() {
    return provideCompositeDisposable();
  }

  public static ApplicationModule_ProvideCompositeDisposableFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CompositeDisposable provideCompositeDisposable() {
    // Throws a NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.INSTANCE.provideCompositeDisposable());
  }

  /**
   * The JVM builds INSTANCE once, on first access through create().
   */
  private static final class InstanceHolder {
    private static final ApplicationModule_ProvideCompositeDisposableFactory INSTANCE = new ApplicationModule_ProvideCompositeDisposableFactory();
  }
}
