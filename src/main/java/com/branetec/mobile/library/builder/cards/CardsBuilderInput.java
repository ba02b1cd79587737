/*
 * Holds the values the cards builder starts from: the project, design, SKU details, pricing list,
 * builder state, widget visibility and launch source, all stored by the base input type.
 */
package com.branetec.mobile.library.builder.cards;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.builder.common.BaseBuilderInput;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpoints;

import java.util.List;

/**
 * Structure for all the input values that the cards builder activity needs to initialize.
 */
public class CardsBuilderInput extends BaseBuilderInput {

    public CardsBuilderInput(Project project, Project design, SKUInfo skuInfo,
            List<SKUInfo> pricing, BuilderUtils.BuilderState builderState,
            boolean widgetsAreHidden, CEndpoints cEndpoints,
            BuilderUtils.BuilderLaunchedFrom builderLaunchedFrom) {
        // Arguments are passed to the base constructor in their declared order.
        super(project, design, skuInfo, pricing, builderState, widgetsAreHidden,
                builderLaunchedFrom);
    }
}
