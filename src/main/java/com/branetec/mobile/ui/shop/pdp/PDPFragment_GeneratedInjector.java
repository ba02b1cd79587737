/*
 * Entry point in the fragment component through which a PDPFragment is passed to have its
 * injectable fields filled.
 */
package com.branetec.mobile.ui.shop.pdp;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PDPFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface PDPFragment_GeneratedInjector {
  void injectPDPFragment(PDPFragment pDPFragment);
}
