/*
 * Base class for PDPAttributeView that fills the view's dependencies from a view-scoped component
 * during construction. Each of the four constructors calls inject() right after super. inject()
 * obtains the component lazily through componentManager() and passes this view, cast to
 * PDPAttributeView, to injectPDPAttributeView. The injected flag limits injection to once per
 * instance.
 */
package com.branetec.mobile.ui.shop.pdp;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_PDPAttributeView extends ConstraintLayout implements GeneratedComponentManagerHolder {
  private ViewComponentManager componentManager;

  private boolean injected = false;

  Hilt_PDPAttributeView(Context context) {
    super(context);
    inject();
  }

  protected ViewComponentManager createComponentManager() {
    // The false argument selects a view component without fragment bindings.
    return new ViewComponentManager(this, false);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before the injection call, so a re-entrant inject() returns without
      // injecting twice.
      injected = true;
      ((PDPAttributeView_GeneratedInjector) generatedComponent()).injectPDPAttributeView((PDPAttributeView) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final ViewComponentManager componentManager() {
    // Created on first use, which is the first inject() call from a constructor.
    if (componentManager == null) {
      componentManager = createComponentManager();
    }
    return componentManager;
  }

  Hilt_PDPAttributeView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    inject();
  }

  Hilt_PDPAttributeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    inject();
  }

  @TargetApi(21)
  Hilt_PDPAttributeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    inject();
  }
}
