/*
 * Supplies a DesignDataManager by fetching a Context from its provider and passing it to
 * ApplicationModule. The static provideDesignDataManager does the same work without a provider.
 * Each get() resolves the context again, and nothing is cached.
 */
package com.branetec.mobile.library.di;

import android.content.Context;

import com.branetec.mobile.library.builder.common.DesignDataManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class ApplicationModule_ProvideDesignDataManagerFactory implements Factory<DesignDataManager> {
  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideDesignDataManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DesignDataManager get() {
    // The context provider is resolved on every call, never stored.
    return provideDesignDataManager(contextProvider.get());
  }

  public static ApplicationModule_ProvideDesignDataManagerFactory create(
      Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideDesignDataManagerFactory(contextProvider);
  }

  public static DesignDataManager provideDesignDataManager(Context context) {
    // checkNotNullFromProvides throws a NullPointerException if the module gives back null for
    // this context.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.INSTANCE.provideDesignDataManager(context));
  }
}
