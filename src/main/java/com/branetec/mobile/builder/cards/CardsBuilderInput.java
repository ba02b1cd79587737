/*
 * Holds the input for the card builder. The constructor hands the project, saved project, SKU,
 * related SKUs, builder state, gift mode and launch origin to BaseBuilderInput and adds no state
 * of its own.
 */
package com.branetec.mobile.builder.cards;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.builder.common.BaseBuilderInput;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.internal.datamodel.CEndpoints;

import java.util.List;

public class CardsBuilderInput extends BaseBuilderInput {

  public CardsBuilderInput(
      Project project,
      Project savedProject,
      SKUInfo sku,
      List<SKUInfo> relatedSkuList,
      BuilderUtils.BuilderState state,
      boolean receiveGiftMode,
      CEndpoints endpoints,
      BuilderUtils.BuilderLaunchedFrom launchedFrom) {
    super(project, savedProject, sku, relatedSkuList, state, receiveGiftMode, launchedFrom);
  }
}
