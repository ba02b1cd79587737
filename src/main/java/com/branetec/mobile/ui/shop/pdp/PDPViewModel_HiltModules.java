/*
 * Registers PDPViewModel for Hilt's view-model lookup, keyed by its fully qualified class name.
 * BindsModule, in the view-model component, maps that key to the PDPViewModel binding. KeyModule,
 * in the activity-retained component, adds the same string to the key set. The two strings must
 * match exactly for the lookup to find the binding.
 */
package com.branetec.mobile.ui.shop.pdp;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

@OriginatingElement(
    topLevelClass = PDPViewModel.class
)
public final class PDPViewModel_HiltModules {
  /**
   * Private constructors keep the holder class and both modules from being instantiated.
   */
  private PDPViewModel_HiltModules() {}

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @StringKey("com.branetec.mobile.ui.shop.pdp.PDPViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(PDPViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.branetec.mobile.ui.shop.pdp.PDPViewModel";
    }
  }
}
