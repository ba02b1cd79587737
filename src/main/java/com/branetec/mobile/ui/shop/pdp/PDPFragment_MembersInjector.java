/*
 * Sets four PDPFragment fields from providers: fontUtils, builderNavigationManager, afterpayUIUtil
 * and tileUtils. The constructor and create only store the providers, and nothing is resolved
 * until injectMembers runs. injectMembers takes one value from each provider per call. It writes
 * each value through a matching static method that assigns the field directly, so those fields
 * must be visible within this package.
 */
package com.branetec.mobile.ui.shop.pdp;

import com.branetec.mobile.library.checkout.afterpay.AfterpayUIUtil;
import com.branetec.mobile.library.checkout.datamodel.shop.TileUtils;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.component.util.BuilderNavigationManager;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class PDPFragment_MembersInjector implements MembersInjector<PDPFragment> {
  private final Provider<FontUtils> fontUtilsProvider;

  private final Provider<BuilderNavigationManager> builderNavigationManagerProvider;

  private final Provider<AfterpayUIUtil> afterpayUIUtilProvider;

  private final Provider<TileUtils> tileUtilsProvider;

  public PDPFragment_MembersInjector(Provider<FontUtils> fontUtilsProvider,
      Provider<BuilderNavigationManager> builderNavigationManagerProvider,
      Provider<AfterpayUIUtil> afterpayUIUtilProvider, Provider<TileUtils> tileUtilsProvider) {
    this.fontUtilsProvider = fontUtilsProvider;
    this.builderNavigationManagerProvider = builderNavigationManagerProvider;
    this.afterpayUIUtilProvider = afterpayUIUtilProvider;
    this.tileUtilsProvider = tileUtilsProvider;
  }

  /**
   * Equivalent to calling the constructor; the providers are stored as given.
   */
  public static MembersInjector<PDPFragment> create(Provider<FontUtils> fontUtilsProvider,
      Provider<BuilderNavigationManager> builderNavigationManagerProvider,
      Provider<AfterpayUIUtil> afterpayUIUtilProvider, Provider<TileUtils> tileUtilsProvider) {
    return new PDPFragment_MembersInjector(fontUtilsProvider, builderNavigationManagerProvider, afterpayUIUtilProvider, tileUtilsProvider);
  }

  @Override
  public void injectMembers(PDPFragment instance) {
    // Fields are written in this order; if a provider throws, the fields before it are already set
    // and the later ones stay unset.
    injectFontUtils(instance, fontUtilsProvider.get());
    injectBuilderNavigationManager(instance, builderNavigationManagerProvider.get());
    injectAfterpayUIUtil(instance, afterpayUIUtilProvider.get());
    injectTileUtils(instance, tileUtilsProvider.get());
  }

  /**
   * Each static injector can be called on its own to set a single field without the other
   * providers.
   */
  @InjectedFieldSignature("com.branetec.mobile.ui.shop.pdp.PDPFragment.afterpayUIUtil")
  public static void injectAfterpayUIUtil(PDPFragment instance, AfterpayUIUtil afterpayUIUtil) {
    instance.afterpayUIUtil = afterpayUIUtil;
  }

  @InjectedFieldSignature("com.branetec.mobile.ui.shop.pdp.PDPFragment.builderNavigationManager")
  public static void injectBuilderNavigationManager(PDPFragment instance,
      BuilderNavigationManager builderNavigationManager) {
    instance.builderNavigationManager = builderNavigationManager;
  }

  @InjectedFieldSignature("com.branetec.mobile.ui.shop.pdp.PDPFragment.fontUtils")
  public static void injectFontUtils(PDPFragment instance, FontUtils fontUtils) {
    instance.fontUtils = fontUtils;
  }

  @InjectedFieldSignature("com.branetec.mobile.ui.shop.pdp.PDPFragment.tileUtils")
  public static void injectTileUtils(PDPFragment instance, TileUtils tileUtils) {
    instance.tileUtils = tileUtils;
  }
}
