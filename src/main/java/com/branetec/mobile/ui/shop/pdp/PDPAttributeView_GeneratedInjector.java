/*
 * Entry point in the view component; Hilt_PDPAttributeView.inject() passes a PDPAttributeView
 * through it to have its fields filled.
 */
package com.branetec.mobile.ui.shop.pdp;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PDPAttributeView.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface PDPAttributeView_GeneratedInjector {
  void injectPDPAttributeView(PDPAttributeView pDPAttributeView);
}
