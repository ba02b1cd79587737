/*
 * Supplies an AfterpayUIUtil to the dependency graph. It pulls a Context, a FontUtils and a
 * CUiUtils from their providers and hands them to ApplicationModule's provider method. Callers get
 * a factory from the constructor or from create(), or call the static provideAfterpayUIUtils
 * directly to skip providers.
 */
package com.branetec.mobile.library.di;

import android.content.Context;

import com.branetec.mobile.library.checkout.afterpay.AfterpayUIUtil;
import com.branetec.mobile.library.checkout.util.CUiUtils;
import com.branetec.mobile.library.commons.Util.FontUtils;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class ApplicationModule_ProvideAfterpayUIUtilsFactory implements Factory<AfterpayUIUtil> {
  private final Provider<Context> contextProvider;

  private final Provider<FontUtils> fontUtilsProvider;

  private final Provider<CUiUtils> uiUtilsProvider;

  public ApplicationModule_ProvideAfterpayUIUtilsFactory(Provider<Context> contextProvider,
      Provider<FontUtils> fontUtilsProvider, Provider<CUiUtils> uiUtilsProvider) {
    this.contextProvider = contextProvider;
    this.fontUtilsProvider = fontUtilsProvider;
    this.uiUtilsProvider = uiUtilsProvider;
  }

  @Override
  public AfterpayUIUtil get() {
    // Java evaluates arguments left to right, so each call resolves the context, font and UI
    // providers in that order.
    return provideAfterpayUIUtils(contextProvider.get(), fontUtilsProvider.get(), uiUtilsProvider.get());
  }

  public static ApplicationModule_ProvideAfterpayUIUtilsFactory create(
      Provider<Context> contextProvider, Provider<FontUtils> fontUtilsProvider,
      Provider<CUiUtils> uiUtilsProvider) {
    return new ApplicationModule_ProvideAfterpayUIUtilsFactory(contextProvider, fontUtilsProvider, uiUtilsProvider);
  }

  public static AfterpayUIUtil provideAfterpayUIUtils(Context context, FontUtils fontUtils,
      CUiUtils uiUtils) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so a null
    // never enters the graph.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.INSTANCE.provideAfterpayUIUtils(context, fontUtils, uiUtils));
  }
}
