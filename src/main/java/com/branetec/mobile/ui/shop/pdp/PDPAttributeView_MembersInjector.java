/*
 * Fills PDPAttributeView's fontUtils field from a FontUtils provider. injectMembers takes a fresh
 * value from the provider on each call and passes it to the static injectFontUtils. That method
 * assigns the field directly, so the field must be visible within this package.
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
public final class PDPAttributeView_MembersInjector implements MembersInjector<PDPAttributeView> {
  private final Provider<FontUtils> fontUtilsProvider;

  public PDPAttributeView_MembersInjector(Provider<FontUtils> fontUtilsProvider) {
    this.fontUtilsProvider = fontUtilsProvider;
  }

  public static MembersInjector<PDPAttributeView> create(
      Provider<FontUtils> fontUtilsProvider) {
    return new PDPAttributeView_MembersInjector(fontUtilsProvider);
  }

  @Override
  public void injectMembers(PDPAttributeView instance) {
    injectFontUtils(instance, fontUtilsProvider.get());
  }

  /**
   * The annotation records the fully qualified name of the field this method writes.
   */
  @InjectedFieldSignature("com.branetec.mobile.ui.shop.pdp.PDPAttributeView.fontUtils")
  public static void injectFontUtils(PDPAttributeView instance, FontUtils fontUtils) {
    instance.fontUtils = fontUtils;
  }
}
