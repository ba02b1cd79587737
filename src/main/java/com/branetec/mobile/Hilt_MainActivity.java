/*
 * Injects the activity's dependencies through a lazily created ActivityComponentManager, triggered
 * by a context-available listener registered in the constructor. componentManager creates the
 * manager at most once using double-checked locking, inject guards against repeating injection,
 * and the default ViewModel factory is wrapped by Hilt's activity factory.
 */
package com.branetec.mobile;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.branetec.mobile.library.checkout.ui.SFActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_MainActivity extends SFActivity
    implements GeneratedComponentManagerHolder {

  /**
   * Volatile so that a manager published by one thread is seen fully built by the unlocked first
   * check in componentManager.
   */
  private volatile ActivityComponentManager componentManager;
  
  private final Object componentManagerLock = new Object();

  /**
   * Set before the injector call in inject, so a second context-available callback does nothing.
   */
  private boolean injected = false;

  
  Hilt_MainActivity() {
    // Registration happens in the constructor so the listener is in place before the activity
    // receives its context.
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
        @Override
        public void onContextAvailable(Context context) {
          inject();
        }
      });
  }
  
  /**
   * This method controls the creation of the {@link ActivityComponentManager}. Subclasses should
   * override with caution.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }
  
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Passes the superclass factory to DefaultViewModelFactories.getActivityFactory to be wrapped
    // rather than replaced.
    return DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
    }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((MainActivity_GeneratedInjector) generatedComponent())
              .injectMainActivity(UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // The second null check inside the lock stops two threads that both saw null from each
    // creating a manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }
}
