/*
 * Builds the application's Dagger component through an ApplicationComponentManager and injects the
 * application into it once, at the start of onCreate. generatedComponent and componentManager are
 * final, so subclasses share this single manager.
 */
package com.branetec.mobile;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_HpBranetecApp extends Application
    implements GeneratedComponentManagerHolder {
  /**
   * The supplier passes this application into ApplicationContextModule, so the component it builds
   * is tied to this instance.
   */
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
	      @Override public Object get() {
	        return DaggerHpBranetecApp_HiltComponents_SingletonC.builder()
	            .applicationContextModule(new ApplicationContextModule(Hilt_HpBranetecApp.this)).build();
	      }
	    });
  
  private boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }
  
  protected void hiltInternalInject() {
    // The injected flag makes repeated calls a no-op, so members are injected only once.
    if (!injected) {
      injected = true;
      ((HpBranetecApp_GeneratedInjector) generatedComponent())
              .injectHpBranetecApp(UnsafeCasts.unsafeCast(this));
    }
  }

  @CallSuper
  @Override
  public void onCreate() {
	// Runs before super.onCreate, so a subclass that calls this method first, as @CallSuper
	// requires, finds its fields already injected.
	hiltInternalInject();
    super.onCreate();
    
  }
  
  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }
}
