/*
 * Builder input for prints that adds a position to the project, SKUs, builder state and launch
 * source held by BaseBuilderInput.
 */
package com.branetec.mobile.builder.prints;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.builder.common.BaseBuilderInput;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.internal.datamodel.CEndpoints;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class PrintsBuilderInput extends BaseBuilderInput {

    /**
     * Package-visible and changeable after construction through setPosition; no range check is
     * done here.
     */
    @SuppressWarnings("WeakerAccess")
    int mPosition;

    /**
     * The position is stored as given, while the other arguments except endpoints go to the base
     * constructor.
     */
    @SuppressWarnings("WeakerAccess")
    public PrintsBuilderInput(Project project, Project originalProject, SKUInfo selectedSKU, final List<SKUInfo> availableSKUs,
                              BuilderUtils.BuilderState builderState, CEndpoints endpoints, boolean isEditMode,
                              final int position, BuilderUtils.BuilderLaunchedFrom builderLaunchedFrom) {
        super(project, originalProject, selectedSKU, availableSKUs, builderState, isEditMode, builderLaunchedFrom);

        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(final int position) {
        mPosition = position;
    }

}
