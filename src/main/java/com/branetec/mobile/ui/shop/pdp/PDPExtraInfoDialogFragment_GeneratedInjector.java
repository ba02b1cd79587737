/*
 * Entry point installed in the fragment component; a PDPExtraInfoDialogFragment is passed through
 * it so its injectable fields are filled from that component.
 */
package com.branetec.mobile.ui.shop.pdp;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PDPExtraInfoDialogFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface PDPExtraInfoDialogFragment_GeneratedInjector {
  void injectPDPExtraInfoDialogFragment(PDPExtraInfoDialogFragment pDPExtraInfoDialogFragment);
}
