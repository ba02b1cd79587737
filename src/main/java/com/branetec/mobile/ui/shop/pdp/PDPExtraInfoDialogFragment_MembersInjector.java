/*
 * Sets PDPExtraInfoDialogFragment's fontUtils field from the FontUtils provider given to the
 * constructor or create. injectMembers resolves the provider and hands the value to the static
 * injectFontUtils, which writes the field directly.
 */
package com.branetec.mobile.ui.shop.pdp;

import com.branetec.mobile.library.commons.Util.FontUtils;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class PDPExtraInfoDialogFragment_MembersInjector implements MembersInjector<PDPExtraInfoDialogFragment> {
  private final Provider<FontUtils> fontUtilsProvider;

  public PDPExtraInfoDialogFragment_MembersInjector(Provider<FontUtils> fontUtilsProvider) {
    this.fontUtilsProvider = fontUtilsProvider;
  }

  public static MembersInjector<PDPExtraInfoDialogFragment> create(
      Provider<FontUtils> fontUtilsProvider) {
    return new PDPExtraInfoDialogFragment_MembersInjector(fontUtilsProvider);
  }

  @Override
  public void injectMembers(PDPExtraInfoDialogFragment instance) {
    // get() is called on every injection, so whether fragments share one FontUtils depends on how
    // that binding is scoped.
    injectFontUtils(instance, fontUtilsProvider.get());
  }

  @InjectedFieldSignature("com.branetec.mobile.ui.shop.pdp.PDPExtraInfoDialogFragment.fontUtils")
  public static void injectFontUtils(PDPExtraInfoDialogFragment instance, FontUtils fontUtils) {
    instance.fontUtils = fontUtils;
  }
}
