/*
 * Supplies BuilderNavigationManager instances to Dagger. get() pulls a Context from the provider
 * and passes it to the constructor, and the static create and newInstance helpers offer those same
 * two steps separately. The metadata annotations record the activity scope and the ActivityContext
 * qualifier that apply to the constructor's argument.
 */
package com.branetec.mobile.library.component.util;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.hilt.android.scopes.ActivityScoped")
@QualifierMetadata("dagger.hilt.android.qualifiers.ActivityContext")
@DaggerGenerated
public final class BuilderNavigationManager_Factory implements Factory<BuilderNavigationManager> {
  private final Provider<Context> contextProvider;

  public BuilderNavigationManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BuilderNavigationManager get() {
    // Builds a new instance on each call, since the factory keeps no instance of its own.
    return newInstance(contextProvider.get());
  }

  public static BuilderNavigationManager_Factory create(Provider<Context> contextProvider) {
    return new BuilderNavigationManager_Factory(contextProvider);
  }

  public static BuilderNavigationManager newInstance(Context context) {
    return new BuilderNavigationManager(context);
  }
}
